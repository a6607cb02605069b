package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse event listener for table cell interaction.
 * 
 * Logs the selected row and column indices at DEBUG level on mouse presses.
 * 
 */
class CellDebugMouseListener extends MouseAdapter {
	/** Reference back to the owner for accessing its table. */
	final ThreadGuard owner;
	
	private static final String[] messages;
	
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 46;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 102;
					break;
				}
				chars[index] = (char) (chars[index] ^ (88 ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		messages = decoded;
	}
	
	/**
	 * Create a mouse listener for debugging table cells.
	 * 
	 * @param owner the instance whose table is monitored
	 */
	CellDebugMouseListener(ThreadGuard owner) {
		this.owner = owner;
	}
	
	/**
	 * Handle mouse press events on table cells.
	 * 
	 * Logs the selected row and column indices at DEBUG level for the right
	 * button, and for the left button when the guard flag is set. Other mouse
	 * buttons are ignored.
	 * 
	 * @param e the mouse event containing click position and button information
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		final int row = this.owner.table
				.getSelectedRow();
		int val = ThreadGuard.getGuardFlag();
		final int col = this.owner.table
				.getSelectedColumn();
		
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if(val != 0) break;
			else return;
		case MouseEvent.BUTTON3:
			break;
		default:
			// other buttons are ignored
			return;
		}
		
		Log.logger.debug(messages[0] + row + messages[1] + col);
	}
}
