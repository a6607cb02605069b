/*
 * Builds a modal, always-on-top dialog for picking a date, a time of day, or both, starting from a
 * given date or the current time. The constructor creates a date picker and hour, minute and
 * second spinners every time but shows only the panels the mode asks for, so the confirm handler
 * can read all of them in any mode. On confirm, the day from the picker is merged with the spinner
 * values into the shared calendar field, which getDate returns and isConfirmed reports on. Because
 * the dialog is modal, passing visible true blocks the constructor until the dialog is disposed,
 * so callers can read the result right after construction.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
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

public class DateTimePickerDialog extends JDialog {
    /**
     * Mode codes for the constructor; any other value falls to the switch default and behaves like
     * date-and-time.
     */
    public static final int MODE_DATE_ONLY = 0;
    public static final int MODE_TIME_ONLY = 1;
    public static final int MODE_DATE_TIME = 2;

    /**
     * Set to true only by the confirm button; cancel or closing the window leaves it false.
     */
    private boolean confirmed;
    /**
     * Holds the starting date and, after confirm, the merged result; getDate reads from it.
     */
    private Calendar calendar;

    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;

    /**
     * The shorter constructors fill in the current time and/or visible true, and each ends in the
     * four-argument constructor.
     */
    public DateTimePickerDialog(final int mode) {
        this(mode, new Date());
    }

    public DateTimePickerDialog(final int mode, final boolean visible) {
        this(mode, new Date(), visible);
    }

    public DateTimePickerDialog(final int mode, final Date date) {
        this(mode, date, true);
    }

    public DateTimePickerDialog(final int mode, final Date date, final boolean visible) {
        final int[] seed = RentalFrame.getSeed();
        confirmed = false;

        // The title follows the mode; in the two single-part modes a null from RentalFrame.getSeed
        // replaces it with strings[19], the same title date-and-time mode uses.
        switch (mode) {
            case MODE_DATE_ONLY: {
                setTitle(strings[16]);
                if(seed == null) {
                    setTitle(strings[19]);
                }

                break;
            }
            case MODE_TIME_ONLY: {
                setTitle(strings[2]);
                if(seed == null) {
                    setTitle(strings[19]);
                }

                break;
            }
            case MODE_DATE_TIME:
            default: {
                setTitle(strings[19]);

                break;
            }
        }
        // Modal, so setVisible(true) at the end waits until a button calls dispose.
        setModal(true);

        final JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new MigLayout("", strings[22], strings[7]));
        setContentPane(contentPanel);

        final JPanel mainPanel = new JPanel();
        contentPanel.add(mainPanel, strings[0]);
        final JButton ok = new JButton(strings[18]);
        mainPanel.setLayout(new MigLayout("", strings[4], strings[10]));
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[5],
                                             TitledBorder.CENTER, TitledBorder.TOP, null, null));
        // The spinners are seeded from this calendar's HOUR_OF_DAY (0 to 23), MINUTE and SECOND in
        // the default time zone.
        calendar = Calendar.getInstance();
        calendar.setTime(date);

        final JPanel datePanel = new JPanel();
        final JXDatePicker datePicker = new JXDatePicker();
        datePicker.setDate(calendar.getTime());
        final SimpleDateFormat formatter = new SimpleDateFormat(strings[12]);
        datePicker.setFormats(formatter);

        datePanel.add(datePicker);
        // In time-only mode the picker is built but hidden, so its date stays the starting day and
        // confirm keeps that day.
        if(mode != MODE_TIME_ONLY) {
            mainPanel.add(datePanel, strings[8]);
        }

        final JPanel timePanel = new JPanel();
        timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        timePanel.add(new JLabel(strings[20]));

        // Each spinner model receives this dialog and the starting value of its field.
        hourSpinner = new JSpinner(new HourSpinnerModel(this,
            calendar.get(Calendar.HOUR_OF_DAY)));
        timePanel.add(hourSpinner);

        timePanel.add(new JLabel(strings[3]));

        minuteSpinner = new JSpinner(new MinuteSpinnerModel(this,
            calendar.get(Calendar.MINUTE)));
        timePanel.add(minuteSpinner);

        timePanel.add(new JLabel(strings[11]));

        secondSpinner = new JSpinner(new SecondSpinnerModel(this,
            calendar.get(Calendar.SECOND)));
        timePanel.add(secondSpinner);

        // In date-only mode the spinners are hidden and untouched, so confirm keeps the starting
        // hour, minute and second.
        if(mode != MODE_DATE_ONLY) {
            mainPanel.add(timePanel, strings[9]);
        }

        final JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[14]);
        final JButton confirm = new JButton(strings[15]);

        confirm.addActionListener(event -> {
            confirmed = true;
            final Calendar c = Calendar.getInstance();
            // A cleared picker returns null, and falling back to calendar keeps the previous day
            // instead of failing.
            c.setTime(datePicker.getDate() != null ? datePicker.getDate() : calendar.getTime());

            // Only year through second are set, so the starting date's milliseconds carry over;
            // spinners at 14, 5 and 9 give 14:05:09 on the picked day.
            calendar.set(
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DATE), ((Number) hourSpinner
                    .getValue()).intValue(), ((Number) minuteSpinner
                                                  .getValue()).intValue(),
                ((Number) secondSpinner.getValue()).intValue());
            dispose();
        });
        buttonPanel.setLayout(new MigLayout("", strings[1],
                                            strings[17]));
        buttonPanel.add(confirm, strings[13]);
        final JButton cancel = new JButton(strings[6]);

        // Cancel leaves calendar alone, so getDate still returns the starting date.
        cancel.addActionListener(event -> {
            confirmed = false;
            dispose();
        });
        buttonPanel.add(cancel, strings[21]);
        pack();

        // Centres the dialog on the screen: a 1920-wide screen and a 400-wide dialog give x =
        // (1920 - 400) / 2 = 760.
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
        setAlwaysOnTop(true);
        
        // Shown only after pack and positioning, so it appears at its final size and place; with
        // visible false the caller must show it.
        setVisible(visible);
        if(ArrayUtil.getFlags() == null) {
            RentalFrame.setSeed(new int[1]);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Returns a new Date from the shared calendar on each call; before confirm this is the
     * starting date.
     */
    public Date getDate() {
        return calendar.getTime();
    }
    
    private static final String[] strings;
    
    static {
        // Decodes the XOR-encoded string table; after the first entry, each entry is preceded by its length
        final String[] stringField = new String[23];
        int stringIndex = 0;
        String primaryString = "";
        int primaryLength = primaryString.length();
        char partLength = (char) 14;
        int offset = -1;
        int xorKey = 0x5e;
        boolean secondaryString = false;
        while(true)
        {
            offset++;
            final char[] xorChars = primaryString.substring(offset, offset + partLength).toCharArray();
            int xorFactor = 0;
            do
            {
                // Each char is combined with the current key and a value picked by its position
                // mod 7, so the pattern repeats every seven chars.
                xorChars[xorFactor] = (char) (xorChars[xorFactor] ^ (xorKey ^ switch(xorFactor % 7)
                {
                    case 0 -> 0x3e;
                    case 1 -> 0x66;
                    case 2 -> 0x2f;
                    case 3 -> 0x02;
                    case 4 -> 0x59;
                    case 5 -> 0x38;
                    default -> 0x76;
                }));
                xorFactor++;
            }
            while(xorFactor < xorChars.length);
            stringField[stringIndex++] = new String(xorChars).intern();
            // The offset moves past the entry just read; if text remains, the char there gives the
            // next entry's length.
            if((offset += partLength) < primaryLength)
            {
                partLength = primaryString.charAt(offset);
                continue;
            }
            // The second pass ends the loop; the first pass switches to the second source with its
            // own first length and key.
            if(secondaryString)
            {
                break;
            }
            primaryString = "";
            primaryLength = primaryString.length();
            partLength = (char) 25;
            offset = -1;
            xorKey = 0x23;
            secondaryString = true;
        }
        
        // Static initialisation runs before any constructor, so the table is filled before the
        // titles and labels read it.
        strings = stringField;
    }
}
