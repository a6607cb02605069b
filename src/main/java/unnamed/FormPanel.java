package unnamed;

import measure.Angle;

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

public class FormPanel extends JPanel {

    private static int limit;

    // Decodes the string table used by the layout and labels.
    static {
        String[] decoded = new String[83];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000e';
        int position = -1;
        outer: while (true) {
            int key = 114;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < dataLength) {
                                        partLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    limit = 400;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < dataLength) {
                                        partLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    partLength = '\b';
                                    position = -1;
                                    break;
                            }
                            key = 82;
                            position++;
                            part = data.substring(position, position + partLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int charKey = currentKey;
                    int charIndex = index;
                    while (true) {
                        char current = chars[charIndex];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 111;
                                break;
                            case 1:
                                mask = 78;
                                break;
                            case 2:
                                mask = 109;
                                break;
                            case 3:
                                mask = 50;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 114;
                                break;
                            default:
                                mask = 34;
                                break;
                        }
                        chars[charIndex] = (char) (current ^ (charKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        charKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }
    }

    private static final long serialVersionUID = 1L;
    private JTextField pageTextField;
    private JTextField labelTextField;
    private JTextField nameTextField;
    FormPanel self;
    private JTextField valueTextField;
    private JTable resultTable;
    private static final String[] strings;

    /**
     * Create the panel.
     */
    public FormPanel() {
        self = this;
        boolean platformFlag;
        setLayout(new MigLayout(strings[49], strings[70], strings[64]));
        // Topbar
        {
            JPanel topbarPanel = new JPanel();
            add(topbarPanel, strings[58]);
            topbarPanel.setLayout(new MigLayout(strings[74], strings[8], strings[17]));
            // MenuToggle
            {
                JPanel menuToggleContainer = new JPanel();
                topbarPanel.add(menuToggleContainer, strings[60]);
                menuToggleContainer.add(new JToggleButton(""));
            }
            // Toggles
            {
                JPanel toggleButtonPanel = new JPanel();
                topbarPanel.add(toggleButtonPanel, strings[35]);
                toggleButtonPanel.setLayout(new MigLayout("", strings[76], strings[22]));
                toggleButtonPanel.add(new JToggleButton(""), strings[11]);
                toggleButtonPanel.add(new JToggleButton(""), strings[72]);
                JToggleButton thirdToggleButton = new JToggleButton("");
                platformFlag = AppInfo.isPrimaryFlagSet();
                toggleButtonPanel.add(thirdToggleButton, strings[50]);
                toggleButtonPanel.add(new JButton(""), strings[33]);
            }
            {
                topbarPanel.add(new JCheckBox(strings[73]), strings[44]);
            }
        }
        // Dashboard
        {
            {
                JPanel dashboardPanel = new JPanel();
                dashboardPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                add(dashboardPanel, strings[75]);
                dashboardPanel.setLayout(new MigLayout("", strings[62], strings[27]));
                // Name
                {
                    JPanel nameRowPanel = new JPanel();
                    dashboardPanel.add(nameRowPanel, strings[39]);
                    nameRowPanel.setLayout(new MigLayout(strings[74], strings[79], strings[20]));
                    nameRowPanel.add(new JLabel(strings[51]), strings[68]);

                    nameTextField = new JTextField();
                    nameTextField.setColumns(10);
                    nameRowPanel.add(nameTextField, strings[23]);

                }
                // Info: Value
                {
                    JPanel valueRowPanel = new JPanel();
                    dashboardPanel.add(valueRowPanel, strings[46]);
                    valueRowPanel.setLayout(new MigLayout(strings[74], strings[0], strings[77]));
                    valueRowPanel.add(new JLabel(strings[53]), strings[48]);

                    valueTextField = new JTextField();
                    valueTextField.setColumns(10);
                    valueRowPanel.add(valueTextField, strings[5]);
                }
                // Page
                {
                    JPanel pageRowPanel = new JPanel();
                    dashboardPanel.add(pageRowPanel, strings[67]);
                    pageRowPanel.setLayout(new MigLayout(strings[74], strings[0], strings[6]));
                    // Caption and icon toggle
                    {
                        JPanel pageLabelPanel = new JPanel();
                        pageRowPanel.add(pageLabelPanel, strings[13]);
                        pageLabelPanel.setLayout(new MigLayout(strings[74], strings[2], strings[63]));
                        pageLabelPanel.add(new JLabel(strings[66]), strings[40]);
                        // Icon toggle
                        {
                            JToggleButton pageToggleButton = new JToggleButton("");
                            pageLabelPanel.add(pageToggleButton, strings[19]);
                            pageToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
                            pageToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
                            pageToggleButton.setMargin(new Insets(0, 0, 0, 0));
                            pageToggleButton.setBorderPainted(false);
                            pageToggleButton.setFocusPainted(false);
                            pageToggleButton.setContentAreaFilled(false);
                            pageToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                            pageToggleButton.setIcon(IconLoader.load(strings[38], strings[36], 16));
                            pageToggleButton.setSelectedIcon(IconLoader.load(strings[69], strings[26], 16));
                        }
                    }
                    // Input Text
                    {
                        pageTextField = new JTextField();
                        pageRowPanel.add(pageTextField, strings[71]);
                        pageTextField.setColumns(10);
                    }
                }
                // Label
                {
                    JPanel labelRowPanel = new JPanel();
                    dashboardPanel.add(labelRowPanel, strings[34]);
                    labelRowPanel.setLayout(new MigLayout(strings[74], strings[0], strings[30]));
                    // Caption and icon toggle
                    {
                        JPanel labelNameRowPanel = new JPanel();
                        labelRowPanel.add(labelNameRowPanel, strings[13]);
                        labelNameRowPanel.setLayout(new MigLayout(strings[74], strings[65], strings[42]));
                        // Caption
                        {
                            JLabel labelLabel = new JLabel(strings[78]);
                            labelLabel.setHorizontalAlignment(SwingConstants.LEFT);
                            labelNameRowPanel.add(labelLabel, strings[31]);
                        }
                        // Icon toggle
                        {
                            JToggleButton labelToggleButton = new JToggleButton("");
                            labelNameRowPanel.add(labelToggleButton, strings[29]);
                            labelToggleButton.setMargin(new Insets(0, 0, 0, 0));
                            labelToggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
                            labelToggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
                            labelToggleButton.setFocusPainted(false);
                            labelToggleButton.setContentAreaFilled(false);
                            labelToggleButton.setBorderPainted(false);
                            labelToggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
                            labelToggleButton.setIcon(IconLoader.load(strings[69], strings[28], 16));
                            labelToggleButton.setSelectedIcon(IconLoader.load(strings[69], strings[9], 16));
                        }
                    }
                    // Text area
                    {
                        JTextArea labelArea = new JTextArea();
                        labelArea.setText(strings[16]);
                        labelArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
                        labelRowPanel.add(labelArea, strings[71]);
                    }
                }
                // Actions
                {
                    JPanel actionsPanel = new JPanel();
                    dashboardPanel.add(actionsPanel, strings[12]);
                    actionsPanel.setLayout(new MigLayout(strings[74], strings[0], strings[3]));
                    // Caption and input
                    {
                        actionsPanel.add(new JLabel(strings[18]), strings[56]);
                        labelTextField = new JTextField();
                        labelTextField.setColumns(10);
                        actionsPanel.add(labelTextField, strings[15]);
                    }
                    // Button
                    {
                        actionsPanel.add(new JButton(strings[4]), strings[55]);
                    }
                }
            }
        }
        // PositionEditor
        {
            JPanel showPanel = new JPanel();
            add(showPanel, strings[80]);
            showPanel.setLayout(new MigLayout("", strings[0], strings[77]));
            {
                JLabel positionLabel = new JLabel(strings[24]);
                showPanel.add(positionLabel, strings[41]);
            }
            {
                PointField positionEditor = new PointField(Messages.editorLabel, false, FieldKind.POSITION3, EditState.ENABLED, null);
                showPanel.add(positionEditor, strings[71]);
                positionEditor.setValue(new Angle(500480.123, 600879.345, 7000.678));
            }
        }
        // Result table
        {
            JPanel resultPanel = new JPanel();
            add(resultPanel, strings[25]);
            resultPanel.setLayout(new MigLayout("", strings[62], strings[62]));
            {
                JScrollPane resultScrollPane = new JScrollPane();
                resultPanel.add(resultScrollPane, strings[13]);
                {
                    resultTable = new JTable();
                    resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    resultTable.setBackground(SystemColor.controlLtHighlight);
                    resultTable.setBorder(null);
                    resultTable.setCellSelectionEnabled(true);
                    resultTable.setModel(new ResultTableModel(this,
                            new Object[][]{
                                {null, null, null, null, ""},
                                {null, null, null, null, null},
                                {null, null, null, null, null},
                                {null, null, null, null, null},},
                            new String[]{
                                strings[59], strings[7], strings[37], strings[57], strings[14]
                            }
                    )
                    );
                    resultTable.getColumnModel().getColumn(0).setPreferredWidth(25);
                    resultTable.getColumnModel().getColumn(0).setMinWidth(25);
                    resultTable.getColumnModel().getColumn(0).setMaxWidth(25);
                    resultTable.getColumnModel().getColumn(1).setPreferredWidth(60);
                    resultTable.getColumnModel().getColumn(2).setPreferredWidth(150);
                    resultTable.getColumnModel().getColumn(2).setMinWidth(60);
                    resultTable.getColumnModel().getColumn(4).setResizable(false);
                    resultTable.getColumnModel().getColumn(4).setPreferredWidth(40);
                    resultTable.getColumnModel().getColumn(4).setMinWidth(25);
                    resultTable.getColumnModel().getColumn(4).setMaxWidth(40);
                    resultScrollPane.setViewportView(resultTable);
                }
            }
        }
        // Footer panel
        {
            JPanel footerPanel = new JPanel();
            add(footerPanel, strings[1]);
            footerPanel.setLayout(new MigLayout("", strings[21], strings[32]));

            footerPanel.add(new JLabel(strings[45]), strings[41]);
            JLabel netZapLabel = new JLabel(strings[10]);
            footerPanel.add(netZapLabel, strings[52]);
            footerPanel.add(new JLabel(strings[82]), strings[43]);
            footerPanel.add(new JLabel(strings[47]), strings[81]);

            footerPanel.add(new JLabel(strings[61]), strings[54]);
        }
        if (platformFlag) {
            AppState.handle(new int[2]);
        }
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new AppStarter());
    }
}
