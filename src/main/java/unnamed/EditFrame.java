/*
 * Shows an always-on-top frame that edits the title and start time of one entry held by a
 * repository, or creates a new entry. In the constructor, the entry is taken from the repository
 * only when exactly one item is selected, and its title prefills the text field. The date button
 * stores a picker in a field; the OK handler reads that picker only if it was opened, then saves
 * through the repository and hides the frame. All visible texts and layout constraints come from
 * the static string table filled at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EditFrame extends JFrame implements KeyHandler, MouseListener {

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new EditFrameLauncher());
	}

	PlacedItem			   repository	= null;
	private JPanel		contentPanel;
	private Project2			   controller	  = null;
	private DateTimeDialog picker;
	private Entry		entry		  = null;

	/**
	 * Create the frame.
	 */
	public EditFrame(Project2 pController, PlacedItem pRepository) {
		super();
		// The title is set before the null check, so with a null repository the frame keeps only
		// its title, gets no content pane and is not made visible here.
		setTitle(strings[34]);
		contentPanel = new JPanel();
		controller = pController;
		repository = pRepository;
		if (repository == null)
			return;
		JPanel panel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[23], strings[3]));
		contentPanel.add(panel, strings[35]);
		setContentPane(contentPanel);
		addWindowFocusListener(new FocusHandler(this, controller));
		// With zero or several selected items, entry stays null, the field starts empty and OK
		// builds a new Entry.
		if (repository.getSelectionCount() == 1)
			entry = repository.getSelection();
		panel.setLayout(new MigLayout("", strings[31], strings[20]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		panel.add(new JLabel(strings[28]), strings[19]);
		final JTextField Title = new JTextField();
		Title.setText(entry != null ? entry.getTitle() : "");
		Title.setColumns(10);
		panel.add(Title, strings[4]);
		panel.add(new JLabel(strings[9]), strings[33]);
		JButton btnNewButton_2 = new JButton(strings[21]);
		// Each click replaces picker with a new dialog, so OK uses only the most recent one; its
		// initial date is the entry's start or the current time.
		btnNewButton_2.addActionListener(aRow -> {
			Object TempDate = null;
			if (entry != null)
				TempDate = entry.getStart().getTime();
			else
				TempDate = new Date();
			picker = new DateTimeDialog(2, (Date) TempDate);
		});
		panel.add(btnNewButton_2, strings[13]);
		JPanel panel_1 = new JPanel();
		contentPanel.add(panel_1, strings[16]);
		JButton okButton = new JButton(strings[29]);
		// Both start and end receive the same picked date, so the saved entry spans no time;
		// without a picker both keep their current values.
		okButton.addActionListener(aRow -> {
			String Name = Title.getText();
			if (entry == null)
				entry = new Entry();
			entry.setTitle(Name);
			if (picker != null) {
				entry.getStart().setTime(picker.getDate());
				entry.getEnd().setTime(picker.getDate());
			}
			repository.save(entry);
			setVisible(false);
		});
		panel_1.setLayout(new MigLayout("", strings[10], strings[2]));
		panel_1.add(okButton, strings[36]);
		JButton cancelButton = new JButton(strings[12]);
		cancelButton.addActionListener(aRow -> {
			setVisible(false);
		});
		panel_1.add(cancelButton, strings[27]);
		// The help button's message is the text assembled by getSummary, built once while the
		// frame is constructed.
		JButton btnHelp = ButtonFactory.createButton(null, strings[7], strings[7], strings[7], strings[7], strings[5], null, new ActionHandler(this, ""), new Messages(getSummary()),
				32);
		btnHelp.setSelected(false);
		panel_1.add(btnHelp, strings[6]);

		setAlwaysOnTop(true);
		// pack runs last, so the 450x300 bounds only decide where setLocationRelativeTo centres
		// the frame before pack resizes it to its preferred size.
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String getSummary() {
		// Parts are appended in a fixed table order; the optional part wraps strings[22] between
		// strings[1] and strings[32] and is added only when that entry is non-null.
		String Summary = strings[22];
		String Dummy = strings[17] + strings[11];
		if (Summary != null)
			Dummy = Dummy + strings[1] + Summary + strings[32];
		Dummy = Dummy + strings[0];
		Dummy = Dummy + strings[8];
		Dummy = Dummy + strings[14];
		Dummy = Dummy + strings[24];
		Dummy = Dummy + strings[15];
		Dummy = Dummy + strings[18];
		Dummy = Dummy + strings[26];
		Dummy = Dummy + strings[25];
		return Dummy;
	}

	@Override
	public boolean onKeyPressed(KeyEvent evt) {
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private static final String[] strings;

	// unpacks the string table from two packed blocks of length-prefixed parts
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Only the first part's length is given here; each later length is read from the character
		// that follows the previous part.
		int partLength = 11;
		int pos = -1;
		int salt = 90;
		boolean lastBlock = false;
		while (true) {
			// pos starts at -1, so this step lands on index 0 for the first part and steps over
			// the length character for every later part.
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int idx = 0;
			do {
				int key;
				switch (idx % 7) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 29;
					break;
				case 4:
					key = 42;
					break;
				case 5:
					key = 107;
					break;
				default:
					key = 11;
					break;
				}
				// Each character is XORed with salt XOR a seven-value key cycle; for idx 8, 8 % 7
				// = 1 picks 57, and 90 ^ 57 = 99 is the mask.
				chars[idx] = (char) (chars[idx] ^ (salt ^ key));
			} while (++idx < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a part, pos points at the next length character; once it passes the block end,
			// the second block starts with its own length 13 and salt 92, and ending that block
			// stops the loop.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			partLength = 13;
			pos = -1;
			salt = 92;
			lastBlock = true;
		}
		// The table must end with all 37 slots filled, since the constructor and getSummary index
		// up to strings[36].
		strings = decoded;
	}

}
