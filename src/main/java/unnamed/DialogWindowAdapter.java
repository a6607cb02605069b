package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Closes a {@link RecordEditorDialog} from its window's close button as its Escape key does: the dialog asks
 * first when it has changes that were not saved.
 */
class DialogWindowAdapter extends WindowAdapter {
	private final RecordEditorDialog dialog;

	DialogWindowAdapter(RecordEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		JComponent root = dialog.getRootPane();
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(escape);
		Action close = key != null ? root.getActionMap().get(key) : null;
		if (close != null)
			close.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "close"));
	}
}
