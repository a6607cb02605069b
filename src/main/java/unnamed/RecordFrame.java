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

@SuppressWarnings("serial")
public class RecordFrame extends JFrame implements
        KeyHandler, MouseListener {

    private JPanel contentPanel;
    private JTextField textField;

    protected JTable table;
    protected ItemStore session;
    protected Application config;

    protected DefaultTableModel tableModel;

    protected MainWindow3 parent;
    protected Book event;
    protected Account schedule;
    protected HashMap<String, Account> entriesByName;

    protected JComboBox combo;
    protected JTextField nameField;
    protected DateTimeDialog startPicker;
    protected DateTimeDialog endPicker;
    protected JTextField detailField;
    protected JPanel buttonPanel;
    protected JPanel groupPanel;
    protected JPanel pickerPanel;
    protected JPanel listPanel;
    protected JScrollPane tableScroll;

    protected JPanel mainPanel;
    private JScrollPane scroll;
    protected JCheckBox checkBox;

    private static final String[] STRINGS;

    // Decodes the string table in two blocks of length-prefixed parts.
    static {
        String[] decoded = new String[73];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setKey("");
        char partLength = '\u000e';
        int pos = -1;
        int mask = 91;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 22;
                        break;
                    case 1:
                        salt = 119;
                        break;
                    case 2:
                        salt = 102;
                        break;
                    case 3:
                        salt = 27;
                        break;
                    case 4:
                        salt = 8;
                        break;
                    case 5:
                        salt = 30;
                        break;
                    default:
                        salt = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u000f';
            pos = -1;
            mask = 12;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public HashMap<String, Account> getEntriesByName() {
        return entriesByName;
    }

    public static void main(String[] args) {

        EventQueue.invokeLater(new AppLauncher());
    }

    public ItemStore getSession() {
        return session;
    }

    public void setSession(ItemStore session) {
        this.session = session;
    }

    public List<Book> getItems() {
        return session.getBooks();

    }

    /**
     * Create the frame.
     */

    public RecordFrame(String title, MainWindow3 parent, Account schedule) {

        entriesByName = new HashMap<String, Account>();
        buttonPanel = new JPanel();

        this.parent = parent;
        this.session = parent.getController();
        this.config = this.session.getAppState();
        this.schedule = schedule;
        if (this.schedule != null) {
            this.event = this.schedule.getBook();
        }

        setTitle(title);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();

        scroll = new JScrollPane(contentPanel);
        setContentPane(scroll);

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        contentPanel.setLayout(new MigLayout(
                "", // Layout Constraints
                STRINGS[26], // Column constraints
                STRINGS[2])); // Row constraints

        if (event != null) {

            startPicker = new DateTimeDialog(2, event.getCalendar().getTime(), false);
            endPicker = new DateTimeDialog(2, event.getCalendar().getTime(), false);
        } else {

            startPicker = new DateTimeDialog(2, false);
            endPicker = new DateTimeDialog(2, false);
        }

        mainPanel = new JPanel();
        contentPanel.add(mainPanel, STRINGS[22]);
        mainPanel.setLayout(new MigLayout(
                "", // Layout Constraints
                STRINGS[26], // Column constraints
                STRINGS[72])); // Row constraints

        groupPanel = new JPanel();
        groupPanel.setLayout(new MigLayout(
                "", // Layout Constraints
                STRINGS[26], // Column constraints
                STRINGS[72])); // Row constraints
        groupPanel.setBorder(new TitledBorder(
                new EtchedBorder(
                        EtchedBorder.LOWERED,
                        Color.DARK_GRAY, null),
                STRINGS[65], TitledBorder.CENTER,
                TitledBorder.TOP,
                null,
                null));

        mainPanel.add(groupPanel, STRINGS[6]);

        pickerPanel = new JPanel();
        pickerPanel.setLayout(new MigLayout("",// Layout Constraints
                STRINGS[26],// Column constraints
                STRINGS[72]));// Row constraints
        pickerPanel.setBorder(new TitledBorder(
                new EtchedBorder(
                        EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                STRINGS[12], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        mainPanel.add(pickerPanel, STRINGS[4]);

        listPanel = new JPanel();
        listPanel.setLayout(new MigLayout(
                "", // Layout Constraints
                STRINGS[26], // Column constraints
                STRINGS[72])); // Row constraints
        listPanel.setBorder(new TitledBorder(
                new EtchedBorder(
                        EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                STRINGS[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        tableScroll = new JScrollPane();
        listPanel.add(tableScroll, STRINGS[6]);
        mainPanel.add(listPanel, STRINGS[70]);

        buttonPanel.setLayout(new MigLayout(
                "", // Layout Constraints
                STRINGS[54], // Column constraints
                STRINGS[35])); // Row constraints
        contentPanel.add(buttonPanel, STRINGS[45]);

        addWindowFocusListener(new FocusRefresher(this));

        validate();
        repaint(50L);
    }

    public void initComponents() {

        buildInputs();
        buildButtons();
    }

    protected void buildInputs() {

        buildNameRow();
        buildDetailRow();
        buildTable();
    }

    protected void buildNameRow() {

        final JLabel lblName = new JLabel(STRINGS[71]);
        groupPanel.add(lblName, STRINGS[52]);

        nameField = new JTextField();
        nameField.setText(
                (schedule != null) ? schedule.getTargetName() : "");

        groupPanel.add(nameField, STRINGS[16]);
        nameField.setColumns(10);
    }

    protected void buildDetailRow() {

        final JLabel lblCategory = new JLabel(STRINGS[50]);
        pickerPanel.add(lblCategory, STRINGS[0]);

        detailField = new JTextField();
        detailField.setText("");
        pickerPanel.add(detailField, STRINGS[31]);
        detailField.setColumns(10);

        final JPanel dayPanel = new JPanel();

        dayPanel.setLayout(new MigLayout("", // Layout Constraints
                STRINGS[49], // Column constraints
                STRINGS[7])); // Row constraints

        final JLabel lblDay = new JLabel(STRINGS[59]);
        pickerPanel.add(lblDay, STRINGS[21]);

        checkBox = new JCheckBox(STRINGS[68], true);
        pickerPanel.add(checkBox, STRINGS[39]);
        checkBox.addActionListener(new PanelToggler(this, dayPanel));

        final JButton btnStart = new JButton(STRINGS[3]);

        btnStart.addActionListener(e -> startPicker.setVisible(true));

        dayPanel.add(btnStart, STRINGS[15]);
        final JButton btnEnd = new JButton(STRINGS[29]);
        btnEnd.addActionListener(e -> endPicker.setVisible(true));
        dayPanel.add(btnEnd, STRINGS[40]);

        final JButton btnAdd = new JButton(STRINGS[47]);
        btnAdd.addActionListener(e -> {

            final String text = detailField.getText();

            boolean cat = checkBox.isSelected();

            Date start = startPicker.getDate();
            Date end = endPicker.getDate();

            final long diff = end.getTime() - start.getTime();

            final Condition condition = new Condition(
                    (schedule.getConditions().size() + 1) + "",
                    text,
                    schedule.getCalendar().getTimeInMillis(),
                    cat,
                    start.getTime(), end.getTime());

            schedule.getConditions().add(condition);

            tableModel.addRow(new Object[]{
                    condition.getId(),
                    condition.getText(),
                    DecimalFormatter.formatCalendar(condition.getCreated()),
                    DateTimeUtil.formatDateWith(new Date(
                            condition.getStart()), STRINGS[48]),

                    DateTimeUtil.formatDateWith(new Date(
                            condition.getEnd()), STRINGS[18])
            });
        });

        pickerPanel.add(btnAdd, STRINGS[60]);

        final JSeparator separator = new JSeparator();
        pickerPanel.add(separator, STRINGS[61]);
        final JSeparator separator_1 = new JSeparator();
        pickerPanel.add(separator_1, STRINGS[44]);
    }

    protected void buildTable() {

        Object[] colArr = columnNames();
        tableModel = new ResultTableModel(this,
                null, colArr);

        loadRows();

        table = new EntryTable(this, tableModel);
        tableScroll.setViewportView(table);

        bindTableListener();

    }

    protected void bindTableListener() {

        table.addMouseListener(new RowClickHandler(this));
    }

    protected void loadRows() {

        if (schedule != null && schedule.getConditions().size() > 0) {

            for (final Condition condition : schedule.getConditions()) {

                tableModel.addRow(new Object[]{
                        condition.getId(),
                        condition.getText(),
                        DecimalFormatter.formatCalendar(condition.getCreated()),
                        DateTimeUtil.formatDateWith(new Date(
                                condition.getStart()), STRINGS[18]),

                        DateTimeUtil.formatDateWith(new Date(
                                condition.getEnd()), STRINGS[18])
                });
            }
        }
    }

    protected Object[] columnNames() {
        return new Object[]{
                STRINGS[27],
                STRINGS[13],
                STRINGS[64],
                STRINGS[28],
                STRINGS[24]};
    }

    protected void buildButtons() {

        contentPanel.add(buttonPanel, STRINGS[30]);

        buildActionButtons();
        buildToggleButton();
    }

    protected void buildActionButtons() {

        final JButton btnClose = new JButton(STRINGS[25]);

        btnClose.addActionListener(e ->
                setVisible(false));
        buttonPanel.add(btnClose, STRINGS[41]);

        final JButton btnBack = new JButton(STRINGS[1]);

        btnBack.addActionListener(e ->
                setVisible(false));
        buttonPanel.add(btnBack, STRINGS[5]);
    }

    private void buildToggleButton() {

        String icon = null;
        String text = "";
        String tip = "";
        int size = 32;

        text = STRINGS[55];
        tip = STRINGS[62];

        final Messages localizer = new Messages(null, buildDescription());

        final JButton toggle = ButtonFactory.create(null,
                text,
                text,
                text,
                text,
                tip,
                icon,
                new ActionHandler(this, "")
                , localizer, size);

        toggle.setSelected(false);
        buttonPanel.add(toggle, STRINGS[69]);
    }

    public String buildDescription() {

        String extra = STRINGS[57];
        String result = STRINGS[51] +
                STRINGS[23];

        if (extra != null) {

            result += STRINGS[67] + extra + STRINGS[20];
        }

        result += STRINGS[32];
        result += STRINGS[46];
        result += STRINGS[17];
        result += STRINGS[14];
        result += STRINGS[10];
        result += STRINGS[33];
        result += STRINGS[63];
        result += STRINGS[19];
        result += STRINGS[53];
        result += STRINGS[34];
        result += STRINGS[56];
        result += STRINGS[19];
        result += STRINGS[36];
        result += STRINGS[58];
        result += STRINGS[42];
        result += STRINGS[19];
        result += STRINGS[38];
        result += STRINGS[66];
        result += STRINGS[19];
        result += STRINGS[11];
        result += STRINGS[9];
        result += STRINGS[19];
        result += STRINGS[37];
        result += STRINGS[43];

        return result;
    }


    @Override
    public boolean consumeKey(KeyEvent event) {

        switch (event.getKeyCode()) {

            case KeyEvent.VK_CONTROL:

                return true;

        }
        return true;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    private static String key;


    public static void setKey(String key) {
        RecordFrame.key = key;
    }

    public static String getKey() {
        return key;
    }

}
