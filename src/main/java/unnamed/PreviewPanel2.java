package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The preview of a tool panel: a button for each item offered (made from its {@link ButtonFactory}),
 * each in a cell of the given size. While the preview is not active, none of its buttons is selected.
 */
public class PreviewPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private boolean active;

	/**
	 * @param items the items offered, or null for none
	 * @param cellSize the size of each item's cell
	 */
	public PreviewPanel2(List<ButtonFactory> items, Dimension cellSize) {
		super(new PanelLayout(0));
		if (items != null)
			for (ButtonFactory item : items) {
				AbstractButton button = item.createButton();
				button.setPreferredSize(cellSize);
				button.addActionListener(e -> setActive(true));
				add(button);
			}
	}

	public boolean isActive() {
		return active;
	}

	/** Marks the preview as in use or not; when it is not, its buttons are deselected. */
	public void setActive(boolean active) {
		this.active = active;
		if (!active)
			for (Component c : getComponents())
				if (c instanceof AbstractButton)
					((AbstractButton) c).setSelected(false);
	}

	/** Enables or disables the preview with all its buttons. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component c : getComponents())
			c.setEnabled(enabled);
	}
}
