package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geom.ScreenPoint;
import net.miginfocom.swing.MigLayout;

class LedgerRowMouseListener implements MouseListener {
	final GroupEditor table;
	LedgerRowMouseListener(GroupEditor table) {
		this.table = table;
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {}
	@Override
	public void mousePressed(MouseEvent e) {
		int[] prevPtr = Flags.stored();
		new ScreenPoint(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (prevPtr == null) break;
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		int r = this.table.table.getSelectedRow();
		int c = this.table.table.getSelectedColumn();
		Body l = this.table.group.events.get(r);
		//nested action for deleting the entry of the selected row
		if (c == this.table.indexByName.get(s[0])) {
			String message = s[7];
			String title = s[16];
			//confirm
			int confirmation = JOptionPane.showConfirmDialog(table, message, title, JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == confirmation) {
				this.table.tableModel.removeRow(r);
				this.table.group.removeEvent(l);
				//renumber the remaining entries
				int tmp = 0;
				for (Body evt : this.table.group.getEvents()) {
					evt.setId(tmp);
					evt.setName(s[23] + tmp);
					this.table.tableModel.setValueAt(tmp, tmp, 0);
					tmp++;
				}
				if (prevPtr != null) return;
			} else {
				return;
			}
		}
		//nested action for changing the duration of the entry
		if (c == this.table.indexByName.get(s[27])) {
			String windowTitle = s[13];
			JFrame valueEditor = new JFrame(windowTitle);
			JPanel wrapper = new JPanel();
			JPanel changePidPanel = new JPanel();
			wrapper.add(changePidPanel, s[10]);
			changePidPanel.setLayout(new MigLayout("", s[18], s[4]));
			changePidPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), s[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			JLabel durationLabel = new JLabel(s[21]);
			changePidPanel.add(durationLabel, s[6]);
			long l1 = l.getDuration();
			DurationUnit base = Formatter.largestUnit(l1);
			double p1 = l1/DurationUnit.convert(1, base);
			JTextField valueBox = new JTextField();
			valueBox.setText("" + p1);
			valueBox.setColumns(10);
			changePidPanel.add(valueBox, s[2]);
			//unit selector
			JComboBox<DurationUnit> unitBox = new JComboBox<>(DurationUnit.values());
			unitBox.setSelectedItem(base);
			changePidPanel.add(unitBox, s[22]);
			//operation selector
			String[] options = new String[]{s[24], s[11], s[26]};
			JComboBox<String> transitionBox = new JComboBox<>(options);
			changePidPanel.add(transitionBox, s[5]);
			JPanel controlPanel = new JPanel();
			wrapper.add(controlPanel, s[25]);
			
			//computes the new duration from the entered value, unit and operation and updates the cell
			JButton btnOk = new JButton(s[8]);
			btnOk.addActionListener(ev -> {
				int[] fromPtr = Flags.stored();
				double p2 = Double.parseDouble(valueBox.getText());
				int[] cmpPtr = fromPtr;
				DurationUnit diff = (DurationUnit) unitBox.getSelectedItem();
				long amount = (long) DurationUnit.convert(p2, diff);
				String method = (String) transitionBox.getSelectedItem();
				long newD = 0;
				if (method.equals(s[1])) {
					newD = amount;
					if (cmpPtr != null) {
						l.setDuration(newD);
						this.table.tableModel.setValueAt(Formatter.format(newD), r, c);
						valueEditor.setVisible(false);
						return;
					}
				}
				if (method.equals(s[19])) {
					newD = l.getDuration() + amount;
					if (cmpPtr != null) {
						l.setDuration(newD);
						this.table.tableModel.setValueAt(Formatter.format(newD), r, c);
						valueEditor.setVisible(false);
						return;
					}
				}
				if (method.equals(s[20])) {
					newD = l.getDuration() - amount;
				}
				l.setDuration(newD);
				this.table.tableModel.setValueAt(Formatter.format(newD), r, c);
				valueEditor.setVisible(false);
			});
			controlPanel.setLayout(new MigLayout("", s[3], s[17]));
			controlPanel.add(btnOk, s[12]);
			//button that closes the editor without changes
			JButton btnCancel = new JButton(s[14]);
			btnCancel.addActionListener(ev -> {
				valueEditor.setVisible(false);
			});
			controlPanel.add(btnCancel, s[9]);
			valueEditor.setAlwaysOnTop(true);
			valueEditor.setBounds(100, 100, 450, 200);
			valueEditor.add(wrapper);
			valueEditor.setLocationRelativeTo(null);
			valueEditor.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			valueEditor.setVisible(true);
		}
	}
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	
	private static final String[] s;

	//decodes the string table from two encoded blocks
	static {
		String[] decoded = new String[28];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0002';
		int pos = -1;
		int key = 76;
		boolean lastBlob = false;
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
					mask = 22;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 45;
					break;
				case 5:
					mask = 66;
					break;
				default:
					mask = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < blobLength) {
				partLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			//the second block uses another key
			blob = "";
			blobLength = "".length();
			partLength = '\u0007';
			pos = -1;
			key = 60;
			lastBlob = true;
		}
		s = decoded;
	}

}
