/*
 * Shows a modal dialog for picking a date, a time of day, or both, starting from a given Date or
 * the current moment. Every label, title, date pattern and layout constraint comes from a static
 * string table built by XOR-decoding when the class loads. The OK handler merges the date picker's
 * day with the three spinners into one Calendar, and isConfirmed and getDate then report the
 * choice. With autoShowDialog true, the constructor blocks until the user closes the dialog, so
 * callers read the result right after construction.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {
	
	/**
	 * Any modus other than MODE_DATE and MODE_TIME, including MODE_DATE_TIME, shows both the date
	 * and the time panels and takes the fallback title.
	 */
	public final static int MODE_DATE = 0;
	public final static int MODE_TIME = 1;
	public final static int MODE_DATE_TIME = 2;
	
	/**
	 * Becomes true only in the OK handler; cancel sets it back to false.
	 */
	private boolean confirmed = false;
	
	/**
	 * Holds the initial date until OK overwrites its fields, so after cancel getDate still returns
	 * the starting value.
	 */
	private Calendar calendar;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	
	private static final String[] strings;

	static {
		// The array size must cover the entries written by both blocks, because decodeBlock writes
		// past count without checking the bounds.
		String[] decoded = new String[23];
		// two encoded blocks of length-prefixed segments, each with its own first length and key
		int count = decodeBlock("", 6, 110, decoded, 0);
		decodeBlock("", 6, 113, decoded, count);
		strings = decoded;
	}

	/**
	 * Each segment of segmentLength chars is XOR-decoded and interned into target[count]. The char
	 * right after a segment gives, as its char code, the length of the next one. The method
	 * returns the next free index, so a second block can continue filling the same array.
	 */
	private static int decodeBlock(String data, int segmentLength, int key, String[] target, int count) {
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				// The mask position restarts at 0 for each segment, so each segment's first char
				// uses mask(0).
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= data.length())
				return count;
			segmentLength = data.charAt(position);
			position++;
		}
	}

	/**
	 * Cycles through seven values by index modulo 7, so index 8 uses the same value as index 1.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 69;
		case 1:
			return 74;
		case 2:
			return 2;
		case 3:
			return 36;
		case 4:
			return 87;
		case 5:
			return 57;
		default:
			return 55;
		}
	}

	public DateTimeDialog(int modus) {
		this(modus, new Date());
	}

	public DateTimeDialog(int modus, boolean autoShowDialog) {
		this(modus, new Date(), autoShowDialog);
	}
	
	public DateTimeDialog(int modus, Date date) {
		this(modus, date, true);
	}
	
	public DateTimeDialog(int modus, Date date, boolean autoShowDialog) {
		// The title depends on the mode and on whether RecordFrame.getKey() returned null; a null
		// key forces the fallback title in every mode.
		String key = RecordFrame.getKey();
		if (modus == MODE_DATE) {
			setTitle(strings[22]);
			if (key == null)
				setTitle(strings[16]);
		} else if (modus == MODE_TIME) {
			setTitle(strings[5]);
			if (key == null)
				setTitle(strings[16]);
		} else
			setTitle(strings[16]);
		setModal(true);
		JPanel panel_date_dialog = new JPanel();
		panel_date_dialog.setLayout(new MigLayout("", strings[0], strings[17]));
		setContentPane(panel_date_dialog);

		JPanel panel_date_picker = new JPanel();
		panel_date_dialog.add(panel_date_picker, strings[6]);
		JButton button_ok = new JButton(strings[1]);
		 // set layout, column/row/gap-size
		panel_date_picker.setLayout(new MigLayout("", strings[20], strings[12])); 
		 // create new etchedBorder
		panel_date_picker.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY , null), strings[9], 
		 TitledBorder.CENTER, TitledBorder.TOP, null, null)); 
		
		// The picker and all three spinners are seeded from this Calendar, so fields the mode
		// hides keep their initial values when OK merges them.
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		JPanel panel_datePicker = new JPanel();
		final JXDatePicker datePicker = new JXDatePicker();
		datePicker.setDate(calendar.getTime());
		datePicker.setFormats(new DateFormat[] {new SimpleDateFormat(strings[13])});
		panel_datePicker.add(datePicker);
		// In MODE_TIME the picker is never shown, but it still holds the initial date, so OK keeps
		// the original day.
		if (modus != MODE_TIME)
			panel_date_picker.add(panel_datePicker, strings[7]);

		JPanel panel_time_picker = new JPanel();
		panel_time_picker.setLayout(new FlowLayout(FlowLayout.CENTER));
		JLabel label_hour = new JLabel(strings[8]);
		panel_time_picker.add(label_hour);
		HourSpinnerModel hourSpinnerModel = new HourSpinnerModel(this, calendar.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(hourSpinnerModel);
		panel_time_picker.add(hourSpinner);

		JLabel label_minute = new JLabel(strings[11]);
		panel_time_picker.add(label_minute);
		MinuteSpinnerModel minuteSpinnerModel = new MinuteSpinnerModel(this, calendar.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteSpinnerModel);
		panel_time_picker.add(minuteSpinner);
		
		JLabel label_second = new JLabel(strings[19]);
		panel_time_picker.add(label_second);
		SecondSpinnerModel secondSpinnerModel = new SecondSpinnerModel(this, calendar.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondSpinnerModel);
		panel_time_picker.add(secondSpinner);
		// The spinners exist in every mode; in MODE_DATE they stay hidden and OK writes back the
		// starting hour, minute and second.
		if (modus != MODE_DATE)
			panel_date_picker.add(panel_time_picker, strings[4]);

		JPanel panel_btn = new JPanel();
		panel_date_dialog.add(panel_btn, strings[14]);
		button_ok = new JButton(strings[10]);
		button_ok.addActionListener(event -> {
			DateTimeDialog.this.confirmed = true;
			Calendar newDate = Calendar.getInstance();
			// If the picker's field has been cleared, getDate returns null and the current
			// calendar value supplies the day instead.
			newDate.setTime(datePicker.getDate() != null ? datePicker.getDate() : calendar.getTime());
			// Only year through second are set, so the milliseconds of the original date survive
			// the change.
			calendar.set(newDate.get(Calendar.YEAR), 
					newDate.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH), 
					((Number) hourSpinner.getValue()).intValue(), 
					((Number) minuteSpinner.getValue()).intValue(), 
					((Number) secondSpinner.getValue()).intValue());
			DateTimeDialog.this.dispose();
		});
		panel_btn.setLayout(new MigLayout("", strings[2], strings[18])); 
		panel_btn.add(button_ok, strings[3]);
		JButton button_cancel = new JButton(strings[21]);
		button_cancel.addActionListener(event -> {
			DateTimeDialog.this.confirmed = false;
			DateTimeDialog.this.dispose();
		});
		panel_btn.add(button_cancel, strings[15]);

		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the dialog on the default screen: a 1920x1080 screen and a 400x300 dialog give
		// the location (760, 390).
		setLocation((d.width - getWidth()) / 2, (d.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		// Because the dialog is modal, setVisible(true) returns only after OK or cancel disposes
		// it.
		setVisible(autoShowDialog);
		// This reset runs after the user's choice when the dialog was shown here, and at once when
		// autoShowDialog is false.
		if (AppState.getInstance() != null)
			RecordFrame.setKey("");
	}

	
    public boolean isConfirmed() {
		return this.confirmed;
	}
    
	/**
	 * Returns the starting date until OK is pressed, and the merged value afterwards.
	 */
	public Date getDate() {
		return this.calendar.getTime();
	}

}
