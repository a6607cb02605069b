/*
 * Moves the dialog's coordinate panel into or out of the given panel when a check box fires, then
 * lays out and repaints that panel and its parent. When the box is cleared and the shared label
 * from CustomDataDialog is non-null, the panel is removed and added straight back.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/*
 * listener class that adds or removes the coordinate panel
 * depending on status of check box itself
 */
class CheckBoxToggleListener implements ActionListener {
	/**
	 * Dialog that owns coordinatePanel; the field is read at each event, so a replaced panel is
	 * picked up.
	 */
	final CustomDataDialog container;
	private final JPanel panel;

	CheckBoxToggleListener(CustomDataDialog modal,
			JPanel panel) {
		this.container = modal;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast requires the listener to be attached only to a JCheckBox; any other source
		// throws ClassCastException.
		JCheckBox wid = (JCheckBox) e.getSource();
		String labelGeo = CustomDataDialog.getSharedLabel();
		if (!wid.isSelected()) {
			this.panel.remove(this.container.coordinatePanel);
			if (labelGeo != null) this.panel.add(this.container.coordinatePanel, label);
		} else {
			this.panel.add(this.container.coordinatePanel, label);
		}
		// Layout must be recomputed after the add or remove before repainting; the parent is also
		// refreshed because the panel's size may change. 50 is the repaint delay limit in
		// milliseconds.
		this.panel.validate();
		this.panel.repaint(50);
		this.panel.getParent().validate();
		this.panel.getParent().repaint(50);
	}
	private static final String label;
	//decodes the layout constraint
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 86;
				break;
			case 2:
				mask = 4;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 37;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 31;
				break;
			}
			chars[index] = (char) (chars[index] ^ (120 ^ mask));
			index++;
		} while (index < chars.length);
		label = new String(chars).intern();
	}
}
