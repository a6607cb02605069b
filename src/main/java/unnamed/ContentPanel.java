package unnamed;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JPanel;

/**
 * The content of the {@link ImageImportDialog}: when a part is added to it or taken away, the dialog is
 * fitted to its content again.
 */
public class ContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ContentPanel(ImageImportDialog dialog) {
		addContainerListener(new ContainerListener() {
			@Override
			public void componentAdded(ContainerEvent e) {
				if (dialog.isDisplayable())
					dialog.resizeToContent();
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				if (dialog.isDisplayable())
					dialog.resizeToContent();
			}
		});
	}
}
