package unnamed;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Shows the marks of a site, as points seen from above, for the document it was updated with last.
 */
public class SiteViewer extends JComponent {
	private static final long serialVersionUID = 1L;

	private final SiteController controller;
	private transient Document2 document;

	public SiteViewer(SiteController controller) {
		this.controller = controller;
	}

	/** Shows the marks again, for {@code document}. */
	public void update(Document2 document) {
		this.document = document;
		repaint();
	}

	public Document2 getDocument() {
		return document;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		List<SiteController.Mark> marks = new ArrayList<>(controller.getMarks());
		for (SiteController.Mark m : marks) {
			if (m.getPosition() == null)
				continue;
			int x = getWidth() / 2 + (int) m.getPosition().x;
			int y = getHeight() / 2 - (int) m.getPosition().y;
			g.fillOval(x - 3, y - 3, 6, 6);
		}
	}
}
