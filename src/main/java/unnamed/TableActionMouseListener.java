/*
 * Handles mouse presses on a CustomDataDialog's table. A right press always proceeds, a left press
 * only when the shared label is non-null, and other buttons are ignored. Column 0 asks for
 * confirmation, then drops the row and the matching item from the dialog's item. Columns 2 and 3
 * look up an editable or a catalog by the cell text through the owner view and open a ContextMenu
 * at the press point. The dialog texts come from a string table built once in the static
 * initializer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geom.ScreenPoint;

/*
 * listener class that acts on each cell being clicked
 */
class TableActionMouseListener implements MouseListener {
	final CustomDataDialog container;
	TableActionMouseListener(CustomDataDialog table) {
		this.container = table;
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {}
	@Override
	public void mousePressed(MouseEvent e) {
		// Read once per press; it decides whether the left button is handled.
		String prevPtr = CustomDataDialog.getSharedLabel();
		ScreenPoint p = new ScreenPoint(e.getX(), e.getY());
		// BUTTON3 always falls through to the cell handling; BUTTON1 does so only when prevPtr is
		// non-null.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (prevPtr != null) break;
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		int r = this.container.table.getSelectedRow();
		int c = this.container.table.getSelectedColumn();
		//this case dynamically finds the source object of the selected cell
		if (c == 0) {
			// The cell text is the lookup key for findItem, and the same text later identifies the
			// item to remove.
			String eName = (String) this.container.tableModel.getValueAt(r, c);
			Item4 evt = this.container.item.findItem(eName);
			String message = s[1];
			// Modal yes/no dialog centred on the container; s[0] is the title and s[1] the
			// message.
			int confirmation = JOptionPane.showConfirmDialog(this.container, message, s[0], JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == confirmation) {
				// The table row is removed before the item; choosing No or closing the dialog
				// returns with nothing changed.
				this.container.tableModel.removeRow(r);
				this.container.item.removeItem(evt);
			} else return;
			if (prevPtr == null) return;
		}
		if (c == 2) {
			String eName = (String) this.container.table.getValueAt(r, c);
			Editable evt = CustomDataDialog.getOwnerView(this.container).getEditable(eName);
			// The menu is placed at the press coordinates, which are relative to the component
			// that received the event.
			new ContextMenu(e.getComponent(), evt, (int)p.x, (int)p.y).display();
			if (prevPtr == null) return;
		}
		if (c == 3) {
			String eName = (String) this.container.table.getValueAt(r, c);
			Group evt = CustomDataDialog.getOwnerView(this.container).getCatalog(eName);
			new ContextMenu(e.getComponent(), evt, (int)p.x, (int)p.y).display();
		}
	}
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	
	private static final String[] s;

	//decodes the string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u001b';
		int pos = -1;
		// Each pass takes a chunk of partLength chars and XORs each char with 34 combined with one
		// of seven masks chosen by index % 7. The char after the chunk gives the next chunk's
		// length, and the loop stops at the end of blob.
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 119;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 8;
					break;
				}
				chars[index] = (char) (chars[index] ^ (34 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) >= blobLength) {
				break;
			}
			partLength = blob.charAt(pos);
		}
		s = decoded;
	}
}
