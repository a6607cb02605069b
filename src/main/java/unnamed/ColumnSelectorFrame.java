/*
 * Presents a window that lists every CheckResult as a table row, with one column per EdfMode
 * marking whether that result is active after LicenseEvents.check is called for the mode, and it
 * can write that grid to a file. Checkboxes above the table choose which mode columns show: hidden
 * columns are squeezed to zero width, not removed from the model. The export button asks for a
 * save location, replaces an existing file only after confirmation, and writes the table's headers
 * and cells line by line. main either writes a similar report headlessly from its arguments or
 * sets the look and feel and starts the UI through AppStarter. All visible text comes from the
 * strings table that the static initializer fills.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class ColumnSelectorFrame extends JFrame {
    private static final long serialVersionUID = -1385175209613859822L;
    public Style titleStyle;
    public Style bodyStyle;
    public Style noteStyle;
    private HeaderPanel header;
    private JPanel buttonPanel;
    private JPanel columnPanel;
    private JButton exportButton;
    /**
     * Dialog outcome for callers; close resets it to CANCEL_OPTION, and no other line in this
     * class assigns it.
     */
    public int result = JOptionPane.CANCEL_OPTION;
    public String exportPath = "";
    /**
     * Registered on the root pane in the constructor, so Escape hides the window just as Cancel
     * does.
     */
    ActionListener escapeAction = event -> close();
    private JXTable table;
    private JScrollPane tableScroll;
    private ColumnSelectorFrame self;
    /**
     * Indexed by table column number; slots 0 and 1 stay null because the id and title columns
     * have no checkbox.
     */
    private JCheckBox[] columnBoxes;
    private final int closeOperation;

    /**
     * Builds the empty layout only; populateColumns must run afterwards to fill columnPanel and
     * the table model, since it relies on columnPanel, table and exportButton existing.
     */
    public ColumnSelectorFrame() {
        closeOperation = JFrame.DISPOSE_ON_CLOSE;
        setDefaultCloseOperation(closeOperation);

        self = this;

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rPane = this.getRootPane();

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component currently has focus.
        rPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        setIconImage(Toolkit.getDefaultToolkit().getImage(ColumnSelectorFrame.class.getResource(strings[43])));

        addWindowListener(new CloseHandler(this));

        setTitle(strings[45]);

        setSize(888, 795);

        getContentPane().setLayout(new MigLayout("", strings[20], strings[5]));

        {
            header = new HeaderPanel();
            getContentPane().add(header, strings[12]);
        }

        {
            columnPanel = new JPanel();
            columnPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(columnPanel, strings[6]);
            columnPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        }

        {
            tableScroll = new JScrollPane();
            getContentPane().add(tableScroll, strings[18]);

            table = new JXTable();
            tableScroll.setViewportView(table);
        }

        {
            buttonPanel = new JPanel();
            buttonPanel.setBorder(null);
            getContentPane().add(buttonPanel, strings[46]);
            buttonPanel.setLayout(new MigLayout(strings[25], strings[33], strings[16]));

            {
                JPanel buttonContainer = new JPanel();
                buttonPanel.add(buttonContainer, strings[0]);
                buttonContainer.setLayout(new MigLayout(strings[26], strings[39], strings[8]));

                JButton cancelButton = new JButton(strings[47]);
                cancelButton.setActionCommand(strings[1]);
                cancelButton.setIcon(IconLoader.loadIcon(strings[13], strings[40], 16));
                cancelButton.addActionListener(event -> close());
                buttonContainer.add(cancelButton, strings[17]);

                ActionListener handler1 = event -> onExport();

                exportButton = new JButton(strings[54]);
                exportButton.setFont(new Font(strings[28], Font.BOLD, 11));
                exportButton.setActionCommand(strings[53]);
                exportButton.setIcon(IconLoader.loadIcon(strings[36], strings[52], 16));
                exportButton.addActionListener(handler1);
                // Making export the default button lets Enter trigger an export from anywhere in
                // the frame.
                this.getRootPane().setDefaultButton(exportButton);

                buttonContainer.add(exportButton, strings[29]);
            }

        }
    }

    /**
     * Replaces the table model with a fresh one of two leading columns plus one per EdfMode, so
     * with N modes both the model and columnBoxes have N+2 slots; only the four modes in
     * defaultModes start checked.
     */
    final void populateColumns() {
        DefaultTableModel model = new DefaultTableModel(0, 0);

        columnBoxes = new JCheckBox[EdfMode.values().length + 2];
        // index starts at -1 and is bumped before each addColumn, so it always equals the column
        // being added: 0 and 1 for the fixed columns, 2 for the first mode.
        int index = -1;
        index++;
        model.addColumn(strings[9]);
        index++;
        model.addColumn(strings[32]);

        EdfMode[] options = EdfMode.values();
        EdfMode[] defaultModes = {EdfMode.DISCOVERPLUS, EdfMode.STANDARD, EdfMode.EXPERT, EdfMode.EDFAVANCEE};

        for (EdfMode mode : options) {
            index++;
            boolean isDefault = false;
            for (EdfMode defaultMode : defaultModes) {
                if (mode.equals(defaultMode)) isDefault = true;
            }
            // Copied per iteration so each listener receives its own column number.
            int thisIndex = index;
            columnBoxes[index] = new JCheckBox(mode.getLabel());
            columnBoxes[index].setSelected(isDefault);
            columnBoxes[index].addActionListener(new ColumnToggleListener(this, thisIndex));
            columnPanel.add(columnBoxes[index]);
            model.addColumn(mode.getLabel());
        }

        String[] values = new String[EdfMode.values().length + 2];

        for (CheckResult cr : CheckResult.values()) {
            // i restarts at 0 for every row; id and title fill columns 0 and 1, and ++i then puts
            // mode k at column k+2, matching the header order built above.
            int i = 0;
            values[i] = cr.getId();
            i++;
            values[i] = cr.getTitle();
            for (EdfMode mode : EdfMode.values()) {
                LicenseEvents.check(mode);
                if (mode.equals(EdfMode.EXPERT)) if (cr == CheckResult.ExportFormat_STEP)
                    System.out.println(true);

                // isActive is read right after check runs for the same mode, so each cell shows
                // the state for that mode; active cells get strings[21], others stay empty.
                values[++i] = (cr.isActive() ? strings[21] : "");
            }
            model.addRow(values);
        }

        table.setModel(model);

        // The id and title columns get fixed width bounds and are never hidden.
        TableColumn indexCol = table.getColumnModel().getColumn(0);
        indexCol.setMinWidth(100);
        indexCol.setMaxWidth(200);
        indexCol.setPreferredWidth(150);

        TableColumn nameCol = table.getColumnModel().getColumn(1);
        nameCol.setMinWidth(150);
        nameCol.setMaxWidth(250);
        nameCol.setPreferredWidth(200);

        // Mode columns start 70 to 100 pixels wide, or zero wide when their checkbox is unchecked.
        for (int i = 2; i < EdfMode.values().length + 2; i++)
            setColumnWidths(i, 70, 100);

        exportButton.setEnabled(true);
        self.validate();
        self.toFront();
    }

    /**
     * Hides a column by forcing min, max and preferred width to 0 when its checkbox is unchecked;
     * otherwise the column is min wide and may grow to max, e.g. 70 and 100 from populateColumns.
     */
    private void setColumnWidths(int idx, int min, int max) {
        JCheckBox c = columnBoxes[idx];
        // Columns 0 and 1 have no checkbox, so calls for them only print a message.
        if (c == null) {
            System.err.println(strings[11] + idx);
            return;
        }
        if (idx > table.getColumnModel().getColumnCount()) {
            System.err.println(strings[55] + idx);
            return;
        }
        TableColumn column = table.getColumnModel().getColumn(idx);
        if (!columnBoxes[idx].isSelected()) {
            min = 0;
            max = 0;
        }

        column.setMinWidth(min);
        column.setMaxWidth(max);
        column.setPreferredWidth(min);
        self.validate();
    }

    private void refreshColumn(int idx, boolean show) {
        table.getColumnModel().getColumn(idx);
        columnBoxes[idx].isSelected();
        self.validate();
    }

    private void onExport() {
        exportTable();
    }

    /**
     * Only hides the frame without disposing it, so the same instance and its table can be shown
     * again.
     */
    final void close() {
        this.result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Writes the check grid without a UI; mode names must equal EdfMode labels exactly, and an
     * empty list selects every mode.
     */
    public static void writeReport(String path, ArrayList<String> modes) throws FileNotFoundException, IllegalArgumentException {
        File outFile = new File(path);
        String delim = "";
        try (PrintWriter writer = new PrintWriter(outFile)) {
            // Sized for all modes; slots left unfilled when fewer names are given stay null and
            // are skipped in the header and rows.
            EdfMode[] eModes = new EdfMode[EdfMode.values().length];
            int index = 0;
            boolean success = modes.isEmpty();
            if (!success) {
                // validations counts names processed and index counts names matched, so they
                // differ at the first unknown name: for STANDARD then FOO, after FOO validations
                // is 2 and index is 1, which throws.
                int validations = 0;
                for (String mode : modes) {
                    for (EdfMode testMode : EdfMode.values()) {
                        if (mode.equals(testMode.getLabel())) {
                            eModes[index] = testMode;
                            index++;
                            break;
                        }
                    }
                    validations++;
                    if (validations != index)
                        throw new IllegalArgumentException(mode + strings[19]);
                }
            } else {
                eModes = EdfMode.values();
            }
            // The header starts with strings[58] and then each chosen label, prefixed by delim.
            StringBuilder header = new StringBuilder(strings[58]);
            for (EdfMode mode : eModes)
                header.append(((mode == null) ? "" : (delim + mode.getLabel())));
            header.append(delim);
            writer.println(header.toString());
            for (CheckResult cr : CheckResult.values()) {
                StringBuilder row = new StringBuilder("");
                row.append((cr.getId() + delim + cr.getTitle()));
                for (EdfMode mode : eModes) {
                    String flag = "";
                    if (mode != null) {
                        // Same check-then-isActive order as populateColumns, so file cells agree
                        // with the table for the same mode.
                        LicenseEvents.check(mode);
                        flag = (cr.isActive()) ? strings[4] : "";
                    }
                    row.append((delim + flag));
                }
                row.append(delim);
                writer.println(row.toString());
            }
        }
    }

    /**
     * When the first argument matches strings[35], args[1] is the report path and any further
     * arguments are mode names; in that case the UI is never started.
     */
    public static void main(String[] args) {
        if (args.length > 0)
            if (args[0].equals(strings[35])) {
                if (args.length < 2)
                    throw new IllegalArgumentException(strings[10]);
                String reportPath = args[1];
                ArrayList<String> modesToExport = new ArrayList<>();
                // Walks args[2] onward; i+2 keeps the index inside the array.
                for (int i = 0; i + 2 < args.length; i++) {
                    String mode = args[i + 2];
                    // Names are upper-cased before writeReport compares them with the labels.
                    if (!modesToExport.contains(mode))
                        modesToExport.add(args[i + 2].toUpperCase());
                }
                try {
                    writeReport(reportPath, modesToExport);
                    System.out.println(strings[23] + reportPath);
                } catch (FileNotFoundException ex) {
                    System.err.println(strings[30] + reportPath);
                } catch (IllegalArgumentException error) {
                    System.err.println(error.getMessage());
                }
                return;
            }
        // Theme properties must be set before setLookAndFeel; if either step fails, the error is
        // only logged and the default look is used.
        Properties props = new Properties();
        props.put(strings[31], "");
        props.put(strings[56], strings[44]);
        props.put(strings[48], strings[27]);
        props.put(strings[7], strings[27]);
        props.put(strings[37], strings[34]);
        props.put(strings[3], strings[15]);
        props.put(strings[42], strings[41]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(strings[24]);
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
        }

        // The UI is built on the event dispatch thread through AppStarter.
        EventQueue.invokeLater(new AppStarter());
    }

    /**
     * Proposes docsPath/name+ext and returns null when the dialog is cancelled. If the chosen
     * name's extension differs from ext, ignoring case, ext is appended: with an ext of .xyz,
     * out.txt becomes out.txt.xyz.
     */
    private File chooseFile(Path docsPath, String name, String ext) {
        File desiredFile = docsPath.resolve(name + ext).toFile();
        FileChooser choose = new FileChooser(docsPath.toFile());
        choose.setDialogTitle(Messages2.get(strings[22]));
        choose.setMultiSelectionEnabled(false);
        choose.setAcceptAllFileFilterUsed(false);
        choose.setFileSelectionMode(JFileChooser.FILES_ONLY);
        choose.setDialogType(JFileChooser.SAVE_DIALOG);
        choose.setSelectedFile(desiredFile);
        File selectedFile = null;
        if (choose.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            selectedFile = choose.getSelectedFile();
            if (!("." + FilenameUtils.getExtension(selectedFile.getName())).equalsIgnoreCase(ext))
                selectedFile = new File(selectedFile + ext);
        }
        return selectedFile;
    }

    /**
     * Returns false on cancel, a declined overwrite, a failed delete or an IOException, and true
     * once the file is written. The save folder comes from the system property named by
     * strings[14].
     */
    private boolean exportTable() {
        Path docsPath = Paths.get(System.getProperty(strings[14]));
        final String name = strings[50];
        final String ext = strings[49];

        File f = chooseFile(docsPath, name, ext);
        if (f == null)
            return false;
        boolean delfile = true;

        // An existing file is deleted before writing, and only after the user confirms with OK.
        if (f.exists()) {
            int delanswer = JOptionPane.showConfirmDialog(this, strings[59], strings[2], JOptionPane.OK_CANCEL_OPTION);
            if (delanswer != JOptionPane.OK_OPTION)
                return false;
            else {
                try {
                    delfile = f.delete();
                } catch (Exception error) {
                    delfile = false;
                }
            }
        }

        // delfile stays true when no file existed, so only a failed or refused delete reaches this
        // error.
        if (!delfile) {
            JOptionPane.showMessageDialog(this, strings[38] + name + strings[51], strings[57], JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {
            FileWriter fw = new FileWriter(f, false);
            PrintWriter out = new PrintWriter(fw);
            String delim = "";

            table.getRowCount();
            // JTable counts columns in its column model, so zero-width hidden mode columns are
            // still written.
            int cols = table.getColumnCount();

            Object[] colNames = new Object[table.getColumnCount()];
            Object[] rowNames = new Object[table.getRowCount()];

            StringBuilder firstRow = new StringBuilder();

            // Each header name is followed by delim, so the line also ends with one.
            for (int i = 0; i < cols; i++)
                firstRow.append(table.getColumnName(i) + delim);
            out.println(firstRow);

            for (int i = 0; i < table.getRowCount(); i++) {
                StringBuilder row = new StringBuilder();
                for (int j = 0; j < cols; j++)
                    row.append((String) table.getValueAt(i, j) + delim);
                out.println(row);
            }
            // Closing the PrintWriter flushes the buffered text before the underlying FileWriter
            // is closed.
            out.close();
            fw.close();
        } catch (IOException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }
        return true;
    }

    /**
     * Filled once by the static initializer; every UI label, message and format string in this
     * class reads it by index.
     */
    private static final String[] strings;

    static {
        // Decodes the XOR-encoded string table, stored as two length-prefixed blocks
        String[] table = new String[60];
        // Strings go into table in the order they are produced, which fixes the index each one has
        // in strings.
        int index = 0;
        String data = "";
        int length = data.length();
        char partLength = ' ';
        // pos starts at -1 and is bumped before each substring; for later segments this skips the
        // length character that precedes each segment.
        int pos = -1;
        int key = 59;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            // The do-while runs at least once, so every segment yields at least one character.
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 'q';
                        break;
                    case 2:
                        mask = 'u';
                        break;
                    case 3:
                        mask = 'M';
                        break;
                    case 4:
                        mask = 'm';
                        break;
                    case 5:
                        mask = 'B';
                        break;
                    default:
                        mask = 14;
                }
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // values by the character's position inside its segment.
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            pos += partLength;
            // While data remains, the character at pos gives the next segment's length.
            if (pos < length) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            // After the first block is used up, the data, the key and the first segment length
            // switch to the second block; lastBlock ends the loop once that block is done.
            data = "";
            length = data.length();
            partLength = '\u0014';
            pos = -1;
            key = 12;
            lastBlock = true;
        }
        strings = table;
    }

}
