/*
 * Builds a Swing panel from nested MigLayout sub-panels: a strip of toggle buttons and a check
 * box, a bordered editing area of labelled text fields and a text area, a point field, a
 * five-column results table and a row of labels. Every label text and layout constraint is read by
 * index from the static strings table, which the class initializer fills before any constructor
 * runs. The constructor samples AppState.current() before building any component. If that returned
 * null, it passes a fresh two-element array to AppState.apply once everything is added.
 */
package unnamed;

import measure.Angle;
import measure.Locatable;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Components are created and wired once in the constructor; apart from the fields declared here,
 * they are reachable only through their parent containers.
 */
public class ContactPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField codeField;
	private JTextField phoneField;
	private JTextField nameField;
	/**
	 * Points back at the panel once the constructor has run; the constructor itself never reads
	 * it.
	 */
	ContactPanel self;
	private static int stringLimit;
	private JTextField emailField;
	private JTable table;
	/**
	 * Filled once by the static initializer and shared by every instance; the indices used below
	 * run from 0 to 82, matching the 83 slots allocated there.
	 */
	private static final String[] strings;

	/*
	 * The strings are stored packed: each chunk is prefixed by its length and
	 * XOR-decoded with a pass key and a 7-step mask.
	 */
	static {
		// Slots are filled in order by i, one per decoded chunk, across both passes.
		String[] decoded = new String[83];
		int i = 0;
		String the_string = "";
		int rl = the_string.length();
		char rcv = '\r';
		int constant_value = 123;
		boolean secondPass = false;
		// hs is the index of the current length prefix. Starting at -1 makes the first chunk begin
		// at index 0, with its length taken from the initial rcv of 13 rather than from a prefix
		// character.
		int hs = -1;
		while (true) {
			hs++;
			char[] string_chars = the_string.substring(hs, hs + rcv).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 46;
						break;
				}
				// Each character's key is the pass constant XOR the mask chosen by position modulo
				// 7; in the first pass position 0 uses 123 ^ 40 = 83, and in the second pass
				// position 1 uses 80 ^ 122 = 42.
				string_chars[j] = (char) (string_chars[j] ^ (constant_value ^ mask));
				j++;
			} while (j < string_chars.length);
			decoded[i++] = new String(string_chars).intern();
			// Stepping hs by the chunk length lands on the next length prefix, whose char value
			// becomes the next chunk's length; a prefix char of value 5 makes the next chunk five
			// characters long.
			if ((hs += rcv) < rl) {
				rcv = the_string.charAt(hs);
				continue;
			}
			// The loop runs over two separate packed inputs, and this flag stops it after the
			// second one ends.
			if (secondPass) {
				break;
			}
			// The second pass restarts with its own input, a first-chunk length of 21 and a
			// constant of 80. Because i keeps counting, its strings follow the first pass's
			// strings in the array.
			secondPass = true;
			the_string = "";
			rl = the_string.length();
			rcv = '\u0015';
			constant_value = 80;
			hs = -1;
		}
		strings = decoded;
		stringLimit = 400;
	}
	
	/**
	 * Create the panel.
	 */
	public ContactPanel() {
		this.self = this;
		// Each add call on this panel passes a constraint string from the table, which places that
		// section in this layout.
		setLayout(new MigLayout(strings[66], strings[62], strings[79]));
		
		JPanel toolsPane = new JPanel();
		add(toolsPane, strings[74]);
		toolsPane.setLayout(new MigLayout(strings[1], strings[4], strings[54]));
		
		JPanel AddPane = new JPanel();
		toolsPane.add(AddPane, strings[73]);
		
		JToggleButton tglbtnAdd = new JToggleButton("");
		AddPane.add(tglbtnAdd);
		
		JPanel midTSPane = new JPanel();
		toolsPane.add(midTSPane, strings[19]);
		midTSPane.setLayout(new MigLayout("", strings[7], strings[20]));
		
		JToggleButton tglbtnEdit = new JToggleButton("");
		midTSPane.add(tglbtnEdit, strings[31]);
		
		JToggleButton tglbtnDelte = new JToggleButton("");
		midTSPane.add(tglbtnDelte, strings[14]);
		
		JToggleButton tglbtnUnlock = new JToggleButton("");
		midTSPane.add(tglbtnUnlock, strings[8]);
		
		JButton btnLike = new JButton("");
		midTSPane.add(btnLike, strings[81]);
		
		JCheckBox lockChk = new JCheckBox(strings[55]);
		// Read before any component is built; the result is checked only at the end of the
		// constructor.
		int[] state = AppState.current();
		toolsPane.add(lockChk, strings[50]);
		
		JPanel EditPane = new JPanel();
		EditPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(EditPane, strings[44]);
		EditPane.setLayout(new MigLayout("", strings[32], strings[30]));
		
		JPanel namePane = new JPanel();
		EditPane.add(namePane, strings[68]);
		namePane.setLayout(new MigLayout(strings[1], strings[51], strings[25]));
		
		JLabel lblName = new JLabel(strings[12]);
		namePane.add(lblName, strings[77]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		namePane.add(nameField, strings[70]);
		
		JPanel mailPane = new JPanel();
		EditPane.add(mailPane, strings[15]);
		mailPane.setLayout(new MigLayout(strings[1], strings[26], strings[48]));
		
		JLabel lblEmail = new JLabel(strings[22]);
		mailPane.add(lblEmail, strings[17]);
		
		emailField = new JTextField();
		emailField.setColumns(10);
		mailPane.add(emailField, strings[27]);
		
		JPanel ContactEditPane = new JPanel();
		EditPane.add(ContactEditPane, strings[69]);
		ContactEditPane
				.setLayout(new MigLayout(strings[1], strings[26], strings[61]));
		
		JPanel countryCodePane = new JPanel();
		ContactEditPane.add(countryCodePane, strings[75]);
		countryCodePane.setLayout(new MigLayout(strings[1], strings[71],
				strings[23]));
		
		JLabel lblCountry = new JLabel(strings[9]);
		countryCodePane.add(lblCountry, strings[78]);
		
 		JToggleButton tglbtnSearch = new JToggleButton("");
 		countryCodePane.add(tglbtnSearch, strings[82]);
 		// Flattened so that only its icon is drawn: no margin, border, focus ring or filled
 		// background, with any text to the left and content pushed right.
 		tglbtnSearch.setHorizontalTextPosition(SwingConstants.LEFT);
 		tglbtnSearch.setHorizontalAlignment(SwingConstants.RIGHT);
 		tglbtnSearch.setMargin(new Insets(0, 0, 0, 0));
 		tglbtnSearch.setBorderPainted(false);
 		tglbtnSearch.setFocusPainted(false);
 		tglbtnSearch.setContentAreaFilled(false);
 		tglbtnSearch.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
 		
 		tglbtnSearch.setIcon( IconLoader.load(strings[29],strings[36] ,16));
 		tglbtnSearch.setSelectedIcon( IconLoader.load(strings[35],strings[56] ,16));
 		
 		codeField = new JTextField();
 		// The field goes into ContactEditPane beside countryCodePane, not inside it, so the label
 		// and toggle keep their own sub-panel.
 		ContactEditPane.add(codeField, strings[37]);
		codeField.setColumns(10);
 		
  		
 		JPanel AddressEditPane = new JPanel();
 		EditPane.add(AddressEditPane, strings[16]);
 		AddressEditPane.setLayout(new MigLayout(strings[1], strings[26], strings[64]));
 		
 		JPanel addressPane = new JPanel();
 		AddressEditPane.add(addressPane, strings[75]);
 		addressPane.setLayout(new MigLayout(strings[1], strings[76], strings[28]));
 		
 		JLabel lblAddres = new JLabel(strings[53]);
 		lblAddres.setHorizontalAlignment(SwingConstants.LEFT);
 		addressPane.add(lblAddres, strings[57]);
 		
 		JToggleButton tglbtnGoogle = new JToggleButton("");
 		addressPane.add(tglbtnGoogle, strings[52]);
 		tglbtnGoogle.setMargin(new Insets(0, 0, 0, 0));
 		tglbtnGoogle.setHorizontalTextPosition(SwingConstants.LEFT);
 		tglbtnGoogle.setHorizontalAlignment(SwingConstants.RIGHT);
 		tglbtnGoogle.setFocusPainted(false);
 		tglbtnGoogle.setContentAreaFilled(false);
 		tglbtnGoogle.setBorderPainted(false);
 		tglbtnGoogle.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
 		
		tglbtnGoogle.setIcon( IconLoader.load(strings[35],strings[60] ,16));
		tglbtnGoogle.setSelectedIcon( IconLoader.load(strings[35],strings[41] ,16));
		
 		// Starts with preset text from the table and a grey line border; unlike the text fields,
 		// it is not kept in a field.
 		JTextArea addressArea = new JTextArea();
 		addressArea.setText(strings[46]);
 		addressArea.setBorder( BorderFactory.createLineBorder(Color.GRAY));
 		AddressEditPane.add(addressArea, strings[37]);
 		
 		JPanel Phonepane = new JPanel();
 		EditPane.add(Phonepane, strings[80]);
 		Phonepane.setLayout(new MigLayout(strings[1], strings[26], strings[21]));
 		
 		JLabel lblPhone = new JLabel(strings[6]);
 		Phonepane.add(lblPhone, strings[11]);
 		
 		phoneField = new JTextField();
 		phoneField.setColumns(10);
 		Phonepane.add(phoneField, strings[49]);
 		
 		JButton btnSend = new JButton(strings[38]);
 		Phonepane.add(btnSend, strings[63]);
 		
 		JPanel ResPanel = new JPanel();
 		add(ResPanel, strings[2]);
 		ResPanel.setLayout(new MigLayout("", strings[26], strings[48]));
 		
 		JLabel lblMark = new JLabel(strings[67]);
 		ResPanel.add(lblMark, strings[39]);
 		
 		final PointField MarkField = new PointField(Messages.DEFAULT,false,FieldKind.POSITION3,EditState.ENABLED,null);
 		ResPanel.add(MarkField, strings[37]);
 		
 		// The Angle is cast to Locatable for setValue, and its three coordinates become the
 		// field's initial value.
 		MarkField.setValue((Locatable) new Angle(500480.123, 600879.345, 7000.678));	
 		
 		JPanel resultsPane = new JPanel();
 		add(resultsPane, strings[0]);
 		resultsPane.setLayout(new MigLayout("", strings[32], strings[32]));
 		

 		JScrollPane scrollPane = new JScrollPane();
 		resultsPane.add(scrollPane, strings[75]);
 		
 		table = new JTable();
 		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 		table.setBackground(SystemColor.controlLtHighlight);
 		table.setBorder(null);
 		table.setCellSelectionEnabled(true);
 		// The model gets this panel, four placeholder rows of five cells and five header strings;
 		// only the first row's last cell is an empty string, and every other cell is null.
 		table.setModel(new ResultTableModel(this,
 				new Object[][] {
 					{null, null, null, null, ""},
 					{null, null, null, null, null},
 					{null, null, null, null, null},
 					{null, null, null, null, null},
 				},
 				new String[] {
 					strings[33], strings[5], strings[42], strings[58], strings[18]
 				}
 			));
 		// Column 0 is pinned to 25 pixels because its preferred, minimum and maximum widths match;
 		// column 3 keeps default sizing.
 		table.getColumnModel().getColumn(0).setPreferredWidth(25);
 		table.getColumnModel().getColumn(0).setMinWidth(25);
 		table.getColumnModel().getColumn(0).setMaxWidth(25);
 		table.getColumnModel().getColumn(1).setPreferredWidth(60);
 		table.getColumnModel().getColumn(2).setPreferredWidth(150);
 		table.getColumnModel().getColumn(2).setMinWidth(60);
 		// Column 4 cannot be dragged and stays between 25 and 40 pixels wide.
 		table.getColumnModel().getColumn(4).setResizable(false);
 		table.getColumnModel().getColumn(4).setPreferredWidth(40);
 		table.getColumnModel().getColumn(4).setMinWidth(25);
 		table.getColumnModel().getColumn(4).setMaxWidth(40);
 		scrollPane.setViewportView(table);
 		
 		JPanel descriptionPane = new JPanel();
 		add(descriptionPane, strings[34]);
 		descriptionPane.setLayout(new MigLayout("", strings[40], strings[72]));
 		
 		JLabel lblAddr = new JLabel(strings[43]);
 		descriptionPane.add(lblAddr, strings[39]);
 		
 		JLabel lblCity = new JLabel(strings[59]);
 		descriptionPane.add(lblCity, strings[65]);
 		
 		JLabel lblRegoion = new JLabel(strings[24]);
 		descriptionPane.add(lblRegoion, strings[47]);
 		
 		JLabel lblCountry2 = new JLabel(strings[13]);
 		descriptionPane.add(lblCountry2, strings[10]);
 		
		JLabel lblMap = new JLabel(strings[45]);
		descriptionPane.add(lblMap, strings[3]);
		// A new two-element array is applied only when the earlier AppState.current() returned
		// null, after all components exist.
		if (state == null) {
			AppState.apply(new int[2]);
		}
	}

	/**
	 * Queues AppStarter2 to run on the event dispatch thread and returns; it does not build a
	 * ContactPanel itself.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater( new AppStarter2());
	}

}
