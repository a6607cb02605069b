package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a combo box of folders: it shows an entry as its path and gives what the user typed
 * as text, so that a path typed by hand is taken as it is.
 */
public class PathComboEditor extends BasicComboBoxEditor {

	@Override
	public void setItem(Object item) {
		super.setItem(item == null ? "" : item.toString());
	}

	/** @return the path in the editor, as text */
	@Override
	public Object getItem() {
		return editor.getText().trim();
	}
}
