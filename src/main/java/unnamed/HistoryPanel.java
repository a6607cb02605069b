/*
 * Shows the markers of a schedule as table rows and lets the user add new ones. The superclass
 * constructor receives the arguments; this class then titles the two bordered panels it inherited.
 * buildDetailRow lays out fields seeded from the schedule target's matrix, a checkbox, start and
 * end picker buttons, and an insert button. Inserting builds a Marker, appends it to
 * schedule.getMarkers() and adds a matching row to tableModel. loadRows fills the table from the
 * existing markers, and columnNames gives the six headers those rows line up with.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.Matrix4;
import net.miginfocom.swing.MigLayout;

public class HistoryPanel extends RecordFrame {

	public HistoryPanel(String string, MainWindow3 mainWindow3, Account task) {
		super(string, mainWindow3, task);

		groupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[0], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		pickerPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings4[10], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// Runs once the borders are on groupPanel and pickerPanel, which the superclass
		// constructor must already have created.
		initComponents();
	}

	@Override
	protected void buildDetailRow() {
		Matrix4 savedMatrix4 = schedule.getTarget().getMatrix();
		// A mutable counter starting at 5 that is handed to addPointFields. Its value after that
		// call is spliced into the layout constraints below, so the label, checkbox and insert
		// button are placed relative to wherever the point fields ended.
		AtomicInteger fieldCount = new AtomicInteger(5);
		FieldRow detailRow = FormUtils.addPointFields(pickerPanel, strings4[20], strings4[24], savedMatrix4, fieldCount);
		detailRow.initFields();
		detailRow.setFieldsVisible(true);
		detailRow.setFieldsEditable(true);

		JPanel panelStartEndButtons = new JPanel();
		panelStartEndButtons.setLayout(new MigLayout("", strings4[12], strings4[3]));
		JLabel lblImmediateRestart = new JLabel(strings4[9]);
		pickerPanel.add(lblImmediateRestart, strings4[5]+String.valueOf(fieldCount)+strings4[26]);
		lblImmediateRestart.setToolTipText(buildDescription());
		// Starts selected. PanelToggler receives the start/end button panel so the checkbox can
		// act on that panel.
		checkBox = new JCheckBox(strings4[21], true);
		pickerPanel.add(checkBox, strings4[8]+String.valueOf(fieldCount)+strings4[23]);
		checkBox.addActionListener(new PanelToggler(this, panelStartEndButtons));

		JButton buttonStart = new JButton(strings4[13]);
		buttonStart.addActionListener(e -> {
			startPicker.setVisible(true);
		});
		panelStartEndButtons.add(buttonStart, strings4[25]);

		JButton buttonEnd = new JButton(strings4[16]);
		buttonEnd.addActionListener(e -> {
			endPicker.setVisible(true);
		});
		panelStartEndButtons.add(buttonEnd, strings4[4]);

		JButton btnInsertIntoPoints = new JButton(strings4[18]);
		// Reads the field, checkbox and both pickers only when the button is clicked, so the
		// latest edits are used.
		btnInsertIntoPoints.addActionListener(e -> {
			String title = detailRow.textField.getText();
			boolean isImmediate = checkBox.isSelected();
			Date startTime = startPicker.getDate();
			Date endTime = endPicker.getDate();

			Matrix4 mtx = detailRow.matrix;
			// The id is one more than the current marker count, so with 3 markers the new one gets
			// "4". The schedule calendar's current millis go in beside the start and end times.
			Marker m = new Marker("" + (schedule.getMarkers().size() + 1), title, mtx, schedule.getCalendar().getTimeInMillis(),
					isImmediate, startTime.getTime(), endTime.getTime());
			schedule.getMarkers().add(m);
			tableModel.addRow(new Object[] { m.getId(), m.getTitle(), m.getMatrix().toString(),
					FormUtils.formatDuration(m.getDuration()), DateUtil.format(new Date(m.getStartTime()), strings4[22]),
					DateUtil.format(new Date(m.getEndTime()), strings4[14]) });
		});
		// Moves the counter two steps on, e.g. from 5 to 7, so the insert button is placed past
		// the label and checkbox.
		fieldCount.set(fieldCount.get() + 2);
		pickerPanel.add(btnInsertIntoPoints, strings4[1]+String.valueOf(fieldCount)+strings4[6]+String.valueOf(fieldCount)+strings4[23]);
	}

	@Override
	protected Object[] columnNames() {
		return new Object[] { strings4[15], strings4[11], strings4[7],
				strings4[2], strings4[17], strings4[19] };
	}

	@Override
	protected void loadRows() {
		String key = getKey();
		if (this.schedule.getMarkers().size() > 0) {
			for (Marker marker : this.schedule.getMarkers()) {
				// Fills the columns in header order: id, title, matrix text, formatted duration,
				// then start and end times formatted with the same pattern argument.
				Object vals[] = new Object[6];
				vals[0] = marker.getId();
				vals[1] = marker.getTitle();
				vals[2] = marker.getMatrix().toString();
				vals[3] = FormUtils.formatDuration(marker.getDuration());
				vals[4] = DateUtil.format(new Date(marker.getStartTime()), strings4[14]);
				vals[5] = DateUtil.format(new Date(marker.getEndTime()), strings4[14]);
				this.tableModel.addRow(vals);
			}
		}

	}

	/**
	 * Labels, layout constraints and format arguments, all read by index in this class.
	 */
	private static final String[] strings4;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[27];
		int count = 0;
		String source = "";
		int length = source.length();
		char size = '\u001b';
		int index = -1;
		int magic = 49;
		boolean lastPart = false;
		while (true) {
			index++;
			String word = source.substring(index, index + size);
			char[] array = word.toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 49;
						break;
					case 1:
						key = 1;
						break;
					case 2:
						key = 70;
						break;
					case 3:
						key = 120;
						break;
					case 4:
						key = 114;
						break;
					case 5:
						key = 63;
						break;
					default:
						key = 95;
						break;
				}
				array[i] = (char) (array[i] ^ (magic ^ key));
				i++;
			} while (i < array.length);
			decoded[count++] = new String(array).intern();
			index += size;
			if (index < length) {
				size = source.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			length = source.length();
			size = '\u0014';
			index = -1;
			magic = 32;
			lastPart = true;
		}
		strings4 = decoded;
	}
}
