/*
 * Specialises RentalFrame to list and add reminders for an item. The constructor titles the
 * inherited name and booking panels and then calls initialize. buildDateRow lays out matrix
 * fields, a recurring checkbox, start and end picker buttons and a save button in the booking
 * panel. Saving builds a Reminder from these inputs, appends it to the item's reminder list and
 * adds a matching six-column row to the table. loadRows fills the same table from the existing
 * reminders, in the column order given by columnNames.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import net.miginfocom.swing.MigLayout;

public class EventPanel extends RentalFrame {

	public EventPanel(String pCaption, MainWindow2 pMain, Item4 pItem) {
		super(pCaption, pMain, pItem);

		nameRow.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings5[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		bookingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings5[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		initialize();
	}

	@Override
	protected void buildDateRow() {
		Matrix4 REF = this.item.getSettings().getDefaultMatrix();
		// The row counter is one shared mutable object: addFields and RepeatListener receive the
		// same instance, and each constraint string embeds its current value, because
		// AtomicInteger prints as its number.
		AtomicInteger RowIdx = new AtomicInteger(5);
		FormFields Fields = Formatter.addFields(this.bookingPanel, strings5[24], strings5[14], REF, RowIdx);

		Fields.init();
		Fields.setEditable(true);
		Fields.setActive(true);

		JPanel DatePanel = new JPanel();
		DatePanel.setLayout(new MigLayout("", strings5[16], strings5[17]));
		JLabel Label = new JLabel(strings5[6]);
		this.bookingPanel.add(Label, strings5[10] + RowIdx + strings5[5]);
		Label.setToolTipText(this.buildHelpText());

		this.recurringBox = new JCheckBox(strings5[11], true);
		this.bookingPanel.add(this.recurringBox, strings5[7] + RowIdx + strings5[4]);
		// The date panel is not added to the booking panel here; it is handed only to the checkbox
		// listener together with the shared row counter.
		this.recurringBox.addActionListener(new RepeatListener(this, DatePanel, RowIdx));

		JButton StartBtn = new JButton(strings5[3]);
		StartBtn.addActionListener(aRow -> {
			startPicker.setVisible(true);
		});
		DatePanel.add(StartBtn, strings5[1]);

		JButton EndBtn = new JButton(strings5[15]);
		EndBtn.addActionListener(aRow -> {
			endPicker.setVisible(true);
		});
		DatePanel.add(EndBtn, strings5[21]);

		JButton SaveBtn = new JButton(strings5[18]);
		SaveBtn.addActionListener(aRow -> {
			String Name = Fields.nameField.getText();
			boolean Recurr = this.recurringBox.isSelected();
			Date Start = this.startPicker.getDate();
			Date Stop = this.endPicker.getDate();
			Matrix4 matrix = Fields.matrix;

			// The id is the list size plus one, taken before the add; with three reminders the new
			// one gets id "4".
			Reminder Entry = new Reminder("" + (item.getReminders().size() + 1), Name, matrix, this.item.getCalendar().getTimeInMillis(), Recurr, Start.getTime(), Stop.getTime());
			item.getReminders().add(Entry);
			Object[] Row = new Object[6];
			Row[0] = Entry.getId();
			Row[1] = Entry.getName();
			Row[2] = Entry.getMatrix().toString();
			Row[3] = Formatter.format(Entry.getRecurrence());
			// The start column here uses the format from strings5[26], while the end column uses
			// strings5[20].
			Row[4] = DateTimeUtil.formatDateWith(new Date(Entry.getStartTime()), strings5[26]);
			Row[5] = DateTimeUtil.formatDateWith(new Date(Entry.getEndTime()), strings5[20]);
			this.tableModel.addRow(Row);

		});
		// The save button is placed two rows below the row counter's current value, and that same
		// value is used for both embedded positions.
		RowIdx.set(RowIdx.get() + 2);
		this.bookingPanel.add(SaveBtn, strings5[0] + RowIdx + strings5[12] + RowIdx + strings5[4]);
	}

	@Override
	protected Object[] columnNames() {
		// The six headers line up with the six slots filled per reminder by the save handler and
		// loadRows.
		return new Object[] { strings5[2], strings5[23], strings5[8], strings5[19], strings5[13], strings5[9] };
	}

	@Override
	protected void loadRows() {
		int[] seed = getSeed();
		// The size check guarantees at least one element, so the unchecked first next() in the
		// no-seed case cannot run past the end.
		if (this.item.getReminders().size() > 0) {
			Iterator<Reminder> it = this.item.getReminders().iterator();
			// without a seed the first row is read before any hasNext check
			boolean checkNext = seed != null;
			while (true) {
				// Checks and reads alternate, so each row is added only after hasNext confirmed
				// it, except the first row when no seed is given; the loop ends only through the
				// return.
				if (checkNext) {
					if (it.hasNext() == false)
						return;
					checkNext = false;
				} else {
					Reminder r = (Reminder) it.next();
					Object[] row = new Object[6];
					row[0] = r.getId();
					row[1] = r.getName();
					row[2] = r.getMatrix().toString();
					row[3] = Formatter.format(r.getRecurrence());
					row[4] = DateTimeUtil.formatDateWith(new Date(r.getStartTime()), strings5[20]);
					row[5] = DateTimeUtil.formatDateWith(new Date(r.getEndTime()), strings5[20]);
					this.tableModel.addRow(row);
					checkNext = true;
				}
			}
		}

	}

	private static final String[] strings5;

	// unpacks the string table from two packed blocks of length-prefixed parts
	static {
		String[] decoded = new String[27];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Seven is the first part's length; later lengths come from the character after each part,
		// and the second block starts with 27 and salt 33.
		int partLength = 7;
		int pos = -1;
		int salt = 25;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int idx = 0;
			do {
				int key;
				switch (idx % 7) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 88;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 9;
					break;
				case 4:
					key = 113;
					break;
				case 5:
					key = 39;
					break;
				default:
					key = 16;
					break;
				}
				// The mask is salt XOR a key chosen by idx % 7; at idx 0, 25 ^ 29 = 4.
				chars[idx] = (char) (chars[idx] ^ (salt ^ key));
			} while (++idx < chars.length);
			decoded[count++] = new String(chars).intern();
			// pos now sits on the next part's length character; leaving the second block ends the
			// loop, with all 27 slots expected to be filled.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			partLength = 27;
			pos = -1;
			salt = 33;
			lastBlock = true;
		}
		strings5 = decoded;
	}
}
