package unnamed;

import java.awt.Cursor;

import javax.swing.JPanel;

/**
 * The canvas a view draws its page on: it keeps what the user picked on it.
 */
public class ViewCanvas extends JPanel {
	private static final long serialVersionUID = 1L;
	private transient volatile HitResult selection;

	/** @return what the user picked last, or null */
	public HitResult getSelection() {
		return selection;
	}

	public void setSelection(HitResult selection) {
		this.selection = selection;
		repaint();
	}

	/** Forgets what was picked and shows the default cursor again. */
	public void reset() {
		selection = null;
		setCursor(Cursor.getDefaultCursor());
		repaint();
	}
}
