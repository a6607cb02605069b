package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class RentalFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField searchField;
	protected JTable table;
	protected Project2 session;
	protected App store;
	protected DefaultTableModel tableModel;
	protected MainWindow2 context;
	protected PlacedItem currentRental;
	protected Item4 item;
	protected HashMap<String, Item4> itemsByName = new HashMap<>();
	protected JComboBox itemCombo;
	protected JTextField nameField;
	protected DateTimePickerDialog startPicker;
	protected DateTimePickerDialog endPicker;
	protected JTextField notesField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel nameRow;
	protected JPanel bookingPanel;
	protected JPanel tablePanel;
	protected JScrollPane tableScroll;
	protected JPanel sectionsPanel;
	private JScrollPane scrollPane;
	protected JCheckBox flagBox;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MainLauncher());
	}

	public Project2 getSession() {
		return session;
	}

	public void setSession(Project2 session) {
		this.session = session;
	}

	public HashMap<String, Item4> getItemsByName() {
		return itemsByName;
	}

	public List<PlacedItem> getRentals() {
		return session.getRentals();
	}

	/**
	 * Create the frame.
	 */
	public RentalFrame(String title, MainWindow2 context, Item4 item) {

		this.context = context;

		this.session = this.context.getController();

		this.store = session.getApp();
		this.item = item;
		if(item!=null)
			this.currentRental = (PlacedItem) item.getSelection();
		this.setTitle(title);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[30], strings[0]));

		if(currentRental!=null) {
			startPicker = new DateTimePickerDialog(2,
					currentRental.getCalendar().getTime(), false);
			endPicker = new DateTimePickerDialog(2,
					currentRental.getCalendar().getTime(), false);
		}
		else {
			startPicker = new DateTimePickerDialog(2, false);
			endPicker = new DateTimePickerDialog(2, false);
		}

		sectionsPanel = new JPanel();
		contentPanel.add(sectionsPanel, strings[65]);
		sectionsPanel.setLayout(new MigLayout("", strings[12], strings[56]));

		nameRow = new JPanel();
		nameRow.setLayout(new MigLayout("", strings[12], strings[60]));

		nameRow.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[26], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionsPanel.add(nameRow, strings[5]);

		bookingPanel = new JPanel();
		bookingPanel.setLayout(new MigLayout("", strings[12], strings[60]));

		bookingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionsPanel.add(bookingPanel, strings[50]);

		tablePanel = new JPanel();
		tablePanel.setLayout(new MigLayout("", strings[12], strings[60]));

		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[59], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tableScroll = new JScrollPane();
		tablePanel.add(tableScroll, strings[5]);
		sectionsPanel.add(tablePanel, strings[20]);


		buttonPanel.setLayout(new MigLayout("", strings[55], strings[6]));
		contentPanel.add(buttonPanel, strings[35]);
		addWindowFocusListener(new FocusHandler(this));
		validate();
		repaint(50);
	}


	public void initialize() {
		buildPanels();
		layoutButtons();
	}

	protected void buildPanels() {
		buildNameRow();
		buildDateRow();
		buildTable();
	}

	protected void buildNameRow() {
		JLabel label = new JLabel(strings[27]);
		nameRow.add(label, strings[68]);

		nameField = new JTextField();
		nameField.setText(item!=null?item.getName():"");
		nameRow.add(nameField, strings[22]);
		nameField.setColumns(10);
	}

	protected void buildDateRow() {

		JLabel noteLbl = new JLabel(strings[40]);
		bookingPanel.add(noteLbl, strings[36]);
		notesField = new JTextField();
		notesField.setText("");
		bookingPanel.add(notesField, strings[58]);
		notesField.setColumns(10);

		JPanel pickerPanel = new JPanel();
		pickerPanel.setLayout(new MigLayout("", strings[12], strings[60]));

		JLabel flagLbl = new JLabel(strings[48]);
		bookingPanel.add(flagLbl, strings[34]);

		flagBox = new JCheckBox(strings[7], true);
		bookingPanel.add(flagBox, strings[66]);
		flagBox.addActionListener(new CheckBoxHandler(this, pickerPanel));

		JButton startBtn = new JButton(strings[62]);
		startBtn.addActionListener(event -> startPicker.setVisible(true));
		pickerPanel.add(startBtn, strings[54]);

		JButton endBtn = new JButton(strings[8]);
		endBtn.addActionListener(event -> endPicker.setVisible(true));
		pickerPanel.add(endBtn, strings[42]);

		JButton addRentalBtn = new JButton(strings[70]);
		addRentalBtn.addActionListener(event -> {
			String note = notesField.getText();
			boolean sched = flagBox.isSelected();
			Date start = startPicker.getDate();
			Date final_ = endPicker.getDate();
			long duration = final_.getTime() - start.getTime();

			String id = item.getBookings().size() + 1 + "";
			Booking booking = new Booking(id, note, item.getCalendar()
					.getTimeInMillis(), sched, start.getTime(), final_
							.getTime());

			item.getBookings().add(booking);
			tableModel.addRow(new Object[] { booking.getId(),
					booking.getNote(),
					Formatter.format(booking.getType()),
					DateTimeUtil.formatDateWith(new Date(booking.getStart()), strings[69]),
					DateTimeUtil.formatDateWith(new Date(booking.getEnd()), strings[69])});

		});
		bookingPanel.add(addRentalBtn, strings[63]);

		JSeparator topSep = new JSeparator();
		bookingPanel.add(topSep, strings[64]);
		JSeparator bottomSep = new JSeparator();
		bookingPanel.add(bottomSep, strings[17]);

	}

	protected void buildTable() {
		Object[] columnNames = columnNames();
		tableModel = new BookingTableModel(this, null, columnNames);
		loadRows();
		table = new BookingTable(this, tableModel);
		tableScroll.setViewportView(table);
		addTableListener();
	}

	protected void addTableListener() {
		table.addMouseListener(new TableMouseHandler(this));
	}

	protected void loadRows() {
		if(item!=null && item.getBookings().size()>0)

			for (Booking rent : item.getBookings()) {

				tableModel.addRow(new Object[] { rent.getId(),
						rent.getNote(),
						Formatter.format(rent.getType()),
						DateTimeUtil.formatDateWith(new Date(rent.getStart()), strings[61]),
						DateTimeUtil.formatDateWith(new Date(rent.getEnd()), strings[69])});
			}
	}

	protected Object[] columnNames() {
		return new Object[] { strings[28], strings[19], strings[16], strings[18], strings[37] };
	}

	protected void layoutButtons() {
		contentPanel.add(buttonPanel, strings[52]);
		buildButtons();
		buildHelpButton();
	}

	protected void buildButtons() {
		JButton okButton = new JButton(strings[53]);
		okButton.addActionListener(event -> setVisible(false));
		buttonPanel.add(okButton, strings[10]);
		JButton cancelButton = new JButton(strings[23]);
		cancelButton.addActionListener(event -> setVisible(false));
		buttonPanel.add(cancelButton, strings[38]);
	}

	private void buildHelpButton() {
		String accName = "";
		String accDesc = "";
		int dims = 32;
		String label = strings[29];
		String tooltip = strings[14];
		String msgName = label;
		String mnemonic = label;
		String dlgHeader = label;
		String source = null;
		String appNs = this.buildHelpText();
		Messages dlgMessages = new Messages(source, appNs);
		ExportAction helpAction = new ExportAction(this, "");
		int buttonDim = dims;
		JButton info = ButtonFactory.createButton(source, msgName, label, mnemonic,
				dlgHeader, tooltip, source, helpAction,
				dlgMessages, buttonDim);
		info.setSelected(false);
		buttonPanel.add(info, strings[31]);
	}

	public String buildHelpText() {
		String ns = strings[21];
		String layer = strings[71] + strings[25];
		if (ns != null)
			layer += strings[49] + ns + strings[46];
		layer += strings[32] + strings[9] + strings[33] + strings[57]
				+ strings[44] + strings[39] + strings[67];
		layer += strings[24] + strings[11] + strings[41] + strings[47];
		layer += strings[24] + strings[51] + strings[13] + strings[45];
		layer += strings[24] + strings[15] + strings[2];
		layer += strings[24] + strings[1] + strings[4];
		layer += strings[24] + strings[43];
		return layer + strings[72];
	}

	/**
	 * @see KeyHandler#acceptKey(KeyEvent)
	 */
	@Override
	public boolean acceptKey(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	private static int[] seed;

	public static void setSeed(int[] s) {
		seed = s;
	}

	public static int[] getSeed() {
		return seed;
	}

	private static final String[] strings;

    // Decodes the obfuscated string table: chunks of the first blob use key 100,
    // chunks of the second blob use key 126.
    static {
        String[] decoded = new String[73];
        int count = 0;
        RentalFrame.setSeed(new int[2]);
        String strset = "";
        int length = "".length();
        char c = '\u000e';
        int offset = -1;
        int key = 100;
        boolean secondSet = false;
        while (true) {
            offset++;
            char[] chars = strset.substring(offset, offset + c).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 37;
                    break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += c) < length) {
                c = strset.charAt(offset);
                continue;
            }
            if (secondSet) {
                break;
            }
            strset = "";
            length = "".length();
            c = '\u0006';
            offset = -1;
            key = 126;
            secondSet = true;
        }

        strings = decoded;
    }
}
