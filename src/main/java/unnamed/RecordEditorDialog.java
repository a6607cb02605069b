/*
 * A modeless Swing dialog that edits a list of data rows (a DataSet record) for one CurveResource
 * at a time, shows the rows in a three-column table, and writes every record to a file in the
 * storage directory. showFor gets the singleton, closes any open tracker dialog and the current
 * editing session, and then buildLayout finds or creates the record for the curve and builds the
 * form, table and buttons. Row edits (append, insert, remove, apply a computed matrix) refresh the
 * table, which also rewrites the file, and set the modified flag. save and confirmClose use that
 * flag to commit the rows or roll them back. Application change events update or drop records and
 * close the editor when its curve goes away, and render draws the current record for bound items
 * while the dialog is showing.
 */
package unnamed;

import annotation.NonNull;
import annotation.Nullable;
import measure.Matrix;
import geometry.Matrix4;
import math.Rotation;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * Implements the key, render, model-observer and change-listener callbacks so the application can
 * route events here; the constructor registers the instance with Application and the event bus.
 */
public class RecordEditorDialog extends JDialog implements KeyHandler, Renderer2, ModelObserver, @NonNull ModelChangeListener, ChangeListener2, ChangeObserver {
    private static final String[] strings;
    private static final String disableTag;
    private static final String enableTag;
    private static final String dependentTag;
    private static final long serialVersionUID = 1L;
    /**
     * Mirrors the last makeVisible or makeHidden call. isActive reports it to the renderer side,
     * and removeRecord hides the dialog only while it is true.
     */
    private boolean visible = false;
    private DefaultTableModel tableModel;
    private static final String[] columnNames;
    private JTable table;
    private JScrollPane scrollPane;
    private final Map<CurveResource, Event2> itemMap = new HashMap<>();
    /**
     * Curve being edited; setCurrentItem keeps its selected flag set and clears the flag on the
     * curve it replaces.
     */
    private CurveResource selectedItem;
    /**
     * Record shown in the table. It is null until buildLayout runs and is set back to null by
     * removeRecord, so methods that read it assume a layout has been built.
     */
    DataSet currentRecord;
    /**
     * Records for all curves, written together by saveToFile. buildLayout matches entries by
     * equals, while findRecord matches by identity.
     */
    private List<DataSet> records;
    /**
     * True after a row edit until save or a confirmed close. It decides whether confirmClose
     * prompts, and components named with dependentTag follow it in setEnabledRecursive.
     */
    private boolean modified = false;
    /**
     * Flipped by the toggle button; while false, render draws nothing for bound items.
     */
    private boolean expandedView = true;
    private static RecordEditorDialog instance;
    private JButton saveButton;
    private JButton applyButton;
    /**
     * Rows built once in buildLayout for the initial model; refreshTable rebuilds rows from
     * currentRecord and does not read this field.
     */
    private Object[][] rows;
    private static final String fontName;
    /**
     * Bound to Escape in registerEscapeKey, so Escape goes through the same confirmation path as
     * closing the dialog.
     */
    private transient ActionListener escapeAction = event -> confirmClose();
    /**
     * A new list holding the same DataRow objects as the record, taken at save time and when the
     * table is first built. restoreRecords puts it back, which undoes row additions and removals
     * but not changes made inside the shared row objects.
     */
    private List<DataRow> backupItems;
    private JLabel statusLabel;
    private JPanel buttonPanel;

    static {
        // Decodes the string table: each part is read as length-prefixed chunks XORed with a key
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '+';
        int index = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '.';
            index = -1;
            key = 6;
            secondPart = true;
        }
        strings = decoded;
        enableTag = strings[34];
        disableTag = strings[39];
        dependentTag = strings[27];
        fontName = strings[38];
        columnNames = new String[]{
                Messages.format(strings[1]),
                Messages.format(strings[49]),
                Messages.format(strings[52])
        };
    }

    public RecordEditorDialog(Window window) {
        super(window, ModalityType.APPLICATION_MODAL);
        records = new ArrayList<>();
        setLocationRelativeTo(window);
        setModal(false);
        // Closing from the title bar does nothing by itself, so the window listener and the Escape
        // path decide whether unsaved rows are kept or rolled back.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        registerWindowListener();
        registerEscapeKey();
        Application.current().addModelObserver(this);
        registerListeners();
    }

    /**
     * Creates the dialog on first use, owned by the application's main frame, and returns the same
     * instance on later calls.
     */
    public static RecordEditorDialog getInstance() {
        if (instance == null) {
            instance = new RecordEditorDialog(Application.current().getMainFrame());
        }
        return instance;
    }

    /**
     * Shows a warning and returns when there is no main window. If the editor is already showing,
     * it first closes the tracker dialog and runs confirmClose, which prompts only when rows are
     * modified. A null curve is logged as an error; otherwise the layout is rebuilt for the new
     * curve.
     */
    public static void showFor(@Nullable CurveResource curve) {
        String signalledError = null;
        if (MainWindow3.getInstance() == null) {
            JOptionPane.showMessageDialog(
                    Application.current().getMainFrame(),
                    Messages.format(strings[13]), Messages.format(strings[17]), JOptionPane.WARNING_MESSAGE);
            return;
        }
        getInstance();
        if (getInstance().isShowing()) {
            ViewManager tracker = MainWindow3.getInstance().getTracker();
            if (tracker.getDialog().isShowing()) {
                tracker.closeDialog();
                tracker.getDialog().dispose();
            }
            // Simulate close button
            getInstance().confirmClose();
        }

        if (curve == null) {
            signalledError = strings[31];
        } else {
            getInstance().buildLayout(curve);
            return;
        }
        Log.logger.error(signalledError);
    }

    /**
     * Moves the selected flag from the previous curve to the new one. A BoundResource is updated
     * and has its bounds refreshed so that render has current bounds to draw against.
     */
    private void setCurrentItem(CurveResource curve) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        selectedItem = curve;
        if (selectedItem != null) {
            selectedItem.setSelected(true);
        }
        if (selectedItem instanceof BoundResource) {
            BoundResource boundItem = (BoundResource) selectedItem;
            boundItem.update(true, true);
            boundItem.refreshBounds();
        }
    }

    /**
     * Rebuilds the whole content pane for one curve. It reuses the record whose curve equals the
     * item, or creates one with a single blank row and the curve's properties and adds it to
     * records. It then builds the table, buttons and status label, and packs the dialog.
     */
    private void buildLayout(@NonNull CurveResource item) {
        setTitle(Messages.format(strings[16]));
        JPanel mainPanel = new JPanel(new BorderLayout());
        FormLayoutFactory factory = new FormLayoutFactory(
                strings[3],
                strings[51],
                strings[50]
        );
        JPanel formPanel = new JPanel(factory.createLayout());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));

        setCurrentItem(item);
        // Cleared before the lookup so a record left from a previously edited curve is never
        // reused for this one.
        currentRecord = null;
        for (DataSet record : records) {
            CurveResource curveResource = record.getCurve();
            if (selectedItem.equals(curveResource)) {
                currentRecord = record;
                break;
            }
        }

        if (currentRecord == null) {
            currentRecord = new DataSet();
            DataRow dataRow = new DataRow(); // Add blank row
            currentRecord.addRow(dataRow);
            currentRecord.setCurve(selectedItem);
            currentRecord.setProperties(selectedItem.getProperties());
            records.add(currentRecord);
        }

        rows = buildRows(currentRecord);
        tableModel = createTableModel(rows);
        table = new JTable(tableModel);
        // Only edits in checkColumn reach the data. The cell value is cast to Boolean and stored
        // as the row's active flag. Events for all columns, such as the structure change fired by
        // setDataVector (column -1), do not match and are ignored.
        tableModel.addTableModelListener(e -> {
            int row = e.getFirstRow();
            int column = e.getColumn();

            if (column == checkColumn) {
                Boolean newValue = (Boolean) tableModel.getValueAt(row, column);
                DataRow dataRow = currentRecord.getRow(row);
                if (dataRow == null) {
                    return;
                }

                dataRow.setActive(newValue);
                Application.current().refresh();
            }
        });
        table.getSelectionModel().addListSelectionListener(e -> Application.current().refresh());
        createSaveButton();
        // Components are added in form order (label, curve combo, apply button, table, append
        // button, toggle), each placed by a constraint string that the FormLayoutFactory layout
        // understands.
        addLabel(formPanel, strings[7]);
        List<CurveResource> itemList = new ArrayList<>();
        itemList.add(item);
        addItemCombo(formPanel, strings[37], itemList);
        addApplyButton(formPanel, strings[14]);
        configureTable(table, formPanel, strings[8]);
        addAppendButton(formPanel, strings[15]);
        addToggleButton(formPanel, strings[20]);
        addStatusLabel();
        buttonPanel.add(saveButton);
        TitledBorder titledBorder = ComponentUtil.createTitledBorder(
                strings[54], Color.GRAY, 2,
                new Font(fontName, Font.BOLD, 14)
        );
        formPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(10, 10, 0, 10),
                titledBorder
        ));

        mainPanel.add(formPanel);
        mainPanel.add(buttonPanel, strings[43]);
        setContentPane(mainPanel);
        pack();
        // The size just computed by pack becomes the minimum, so the user cannot shrink the dialog
        // below its natural layout.
        setMinimumSize(getSize());
        makeVisible();
        Application.current().refresh();
    }

    /**
     * The event names given to the button factory are chosen from expandedView when the button is
     * created. Clicking flips the flag and refreshes the application so render applies the new
     * mode.
     */
    private void addToggleButton(JPanel panel, String constraints) {
        Messages tooltip = new Messages(strings[23]);
        String event1 = expandedView ? strings[42] : strings[35];
        String event2 = !expandedView ? strings[57] : strings[9];
        List<String> enabledEvents = ButtonFactory.buttonList(event1, event2, event2, event1);
        JToggleButton toggleButton = ButtonFactory.createToggleButton(
                Messages.TOGGLE_ICON, enabledEvents, "", null, null, tooltip,
                32
        );
        toggleButton.setName(strings[30]);
        toggleButton.addActionListener(e -> {
            expandedView = !expandedView;
            Application.current().refresh();
        });
        panel.add(toggleButton, constraints);
    }

    /**
     * Must run after buttonPanel exists and before the save button is added; in the right-aligned
     * FlowLayout the label then sits to the left of the save button. Its initial state reflects
     * whether all rows are valid.
     */
    private void addStatusLabel() {
        statusLabel = new JLabel();
        Font labelFont = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12.0F);
        statusLabel.setFont(labelFont);
        setStatus(allItemsValid());
        buttonPanel.add(statusLabel);
    }

    private DefaultTableModel createTableModel(Object[][] rows) {
        return new RowTableModel2(this, rows, columnNames);
    }

    /**
     * Starts disabled; setSaveEnabled(true) turns it on after a row edit.
     */
    private void createSaveButton() {
        saveButton = new JButton(Messages.format(strings[0]));
        saveButton.setName(strings[4]);
        saveButton.setEnabled(false);
        saveButton.addActionListener(e -> save());
    }

    /**
     * Replaces the model data with rows rebuilt from currentRecord and resizes the scroll pane to
     * fit every row. Column widths are set again because setDataVector fires a structure change
     * that rebuilds the table's columns. It ends by writing all records to disk, so every table
     * refresh persists.
     */
    private void refreshTable() {
        tableModel.setDataVector(buildRows(currentRecord), columnNames);
        resizeTable(table, scrollPane);
        setColumnWidths();
        saveToFile();
    }

    /**
     * Index of the third column, the only column whose edits are copied back to the DataRow.
     */
    int checkColumn = 2;

    private void setColumnWidths() {
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    /**
     * Builds one array per row: a prefix with a 1-based row number, the record's label for that
     * index, and the row summary. For example, a record with 3 rows yields the numbers 1, 2 and 3
     * in the first column.
     */
    private static Object[][] buildRows(@NonNull DataSet record) {
        int numberOfRows = record.getRowCount();
        Object[][] rows = new Object[numberOfRows][3]; // 3 columns
        for (int i = 0; i < numberOfRows; i++) {
            DataRow matrixRow = record.getRow(i);
            rows[i][0] = strings[25] + (i + 1);
            rows[i][1] = record.getLabel(i);
            rows[i][2] = matrixRow.getSummary();
        }
        return rows;
    }

    /**
     * Resets the active project's properties when there is a project, clears the tool selection
     * and releases the manipulator. It then takes the current rows as the new rollback baseline
     * (which also writes the file), clears the modified flag, and enables apply only when every
     * row is valid.
     */
    private void save() {
        ProjectSession project;
        PropertyMap properties;
        project = ProjectSession.active();
        properties = project != null ? project.getProperties() : null;
        if (properties != null) {
            properties.reset();
        }
        ToolManager.instance().clearSelection();
        Application.current().execute(Command.RELEASE_MANIPULATOR, null);
        backupRecords();
        setSaveEnabled(false);
        applyButton.setEnabled(allItemsValid());
    }

    /**
     * Returns false if any row is inactive or incomplete. An empty record has no rows to fail, so
     * it returns true.
     */
    private boolean allItemsValid() {
        boolean result = true;
        for (DataRow matrixRow : currentRecord.getRows()) {
            if (!matrixRow.isActive() || !matrixRow.isComplete()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Both branches set the icon, text and colour and then revalidate and repaint the button
     * panel; the invalid branch only returns earlier.
     */
    private void setStatus(boolean validated) {
        if (validated) {
            final Icon icon = CollectionUtils.loadIcon(strings[40]);
            final String label = Messages.format(strings[36]);
            statusLabel.setIcon(icon);
            statusLabel.setText(label);
            statusLabel.setForeground(Color.GREEN);
        } else {
            final Icon icon = CollectionUtils.loadIcon(strings[5]);
            final String label = Messages.format(strings[41]);
            statusLabel.setIcon(icon);
            statusLabel.setText(label);
            statusLabel.setForeground(Color.WHITE);
            buttonPanel.revalidate();
            buttonPanel.repaint();
            return;
        }
        buttonPanel.revalidate();
        buttonPanel.repaint();
    }

    /**
     * The baseline is written to disk at once through saveToFile.
     */
    private void backupRecords() {
        backupItems = new ArrayList<>(currentRecord.getRows());
        saveToFile();
    }

    /**
     * Does nothing before the first backup, so the rows stay as they are.
     */
    private void restoreRecords() {
        if (backupItems != null) {
            currentRecord.setRows(backupItems);
        }
    }

    /**
     * Keeps the modified flag and the save button's enabled state in step.
     */
    private void setSaveEnabled(boolean status) {
        modified = status;
        saveButton.setEnabled(status);
    }

    /**
     * The scroll pane is created before refreshTable because resizeTable sizes it. backupRecords
     * runs after the first refresh so the rollback baseline is the set of rows as opened. Every
     * column gets the same centring renderer.
     */
    private void configureTable(JTable table, JPanel panel, String constraints) {
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);
        JTableHeader header = table.getTableHeader();
        header.setFont(new Font(fontName, Font.BOLD, 12));
        header.setBackground(Color.GRAY);
        header.setForeground(Color.WHITE);
        table.addMouseListener(createTableMouseListener(table));
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }
        scrollPane = new JScrollPane(table);
        refreshTable();
        backupRecords();
        panel.add(scrollPane, constraints);
    }

    private MouseAdapter createTableMouseListener(JTable table) {
        return new RowRightClickListener(this, table);
    }


    /**
     * Sets the pane's preferred height to rows × row height plus the header height. For example, 4
     * rows at 30 px with a 24 px header gives 144. The width is left at the pane's current width,
     * which is 0 before it has been laid out. pack then resizes the dialog to the new height.
     */
    private void resizeTable(JTable table, JScrollPane scrollPane) {
        int rowHeight = table.getRowHeight();
        int numberOfRows = table.getRowCount();
        int tableHeight = numberOfRows * rowHeight;
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        int totalHeight = tableHeight + headerHeight;
        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
        scrollPane.revalidate();
        scrollPane.repaint();
        pack();
    }

    /**
     * Apply starts enabled only when every row is active and complete, and row edits disable it
     * again.
     */
    private void addApplyButton(JPanel panel, String constraints) {
        Messages tooltip = new Messages(strings[48]);
        List<String> enabledEvents = ButtonFactory.buttonList(strings[10]);
        applyButton = ButtonFactory.createButton(tooltip, enabledEvents, "", null, null, null, 16);
        applyButton.setEnabled(allItemsValid());
        applyButton.addActionListener(e -> applyChanges());
        panel.add(applyButton, constraints);
    }

    /**
     * Resets the same project and tool state as save, then hands the record's event to the tracker
     * and positions it with the store's origin, offset and scale when an event exists. It clears
     * the tracker, sets its position, and finally disables this dialog's components by name. It
     * does not touch the modified flag or write the file.
     */
    public void applyChanges() {
        PropertyMap properties;
        ProjectSession project;
        project = ProjectSession.active();
        properties = project != null ? project.getProperties() : null;
        if (properties != null) {
            properties.reset();
        }
        ToolManager.instance().clearSelection();
        Application.current().execute(Command.RELEASE_MANIPULATOR, null);
        MainWindow3 mainWindow = MainWindow3.getInstance();
        ItemStore store = mainWindow.getController();
        ViewManager trackingDialog = mainWindow.getTracker();
        Event2 selectedEvent = currentRecord.getEvent();
        trackingDialog.setEvent(selectedEvent);
        if (selectedEvent != null) {
            trackingDialog.setEventPosition(selectedEvent, true, store.getOrigin(), store.getOffset(), store.getScale());
        }
        trackingDialog.clear();
        trackingDialog.setPosition(store.getOrigin(), store.getOffset(), store.getScale());
        setEnabledRecursive(this, false);
    }

    /**
     * Recurses into children before deciding the component itself. A name matching disableTag
     * forces off, enableTag forces on, dependentTag follows the modified flag, and anything else,
     * including components with no name, takes the enabled argument.
     */
    public void setEnabledRecursive(Container container, boolean enabled) {
        for (Component component : container.getComponents()) {
            if (component instanceof Container) {
                setEnabledRecursive((Container) component, enabled);
            }
            if (disableTag.equals(component.getName())) {
                component.setEnabled(false);
            } else if (enableTag.equals(component.getName())) {
                component.setEnabled(true);
            } else if (dependentTag.equals(component.getName())) {
                component.setEnabled(modified);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    private void addAppendButton(JPanel panel, String constraints) {
        JButton button = new JButton(Messages.format(strings[44]));
        button.addActionListener(e -> appendItem());
        panel.add(button, constraints);
    }

    /**
     * Inserts a new row just below the selection. With no selection, getSelectedRow returns -1, so
     * the row goes in at index 0. The record is then marked modified and not valid without being
     * checked again.
     */
    private void insertAfterSelected() {
        DataRow dataRow = new DataRow();
        int selectedRow = table.getSelectedRow();
        currentRecord.insertRow(selectedRow + 1, dataRow);
        refreshTable();
        setSaveEnabled(true);
        applyButton.setEnabled(false);
        setStatus(false);
        Application.current().refresh();
    }

    /**
     * Adds a new row at the end and, like insertAfterSelected, marks the record modified and not
     * valid.
     */
    private void appendItem() {
        DataRow dataRow = new DataRow();
        currentRecord.addRow(dataRow);
        refreshTable();
        setSaveEnabled(true);
        applyButton.setEnabled(false);
        setStatus(false);
        Application.current().refresh();
    }

    /**
     * Does nothing when the selected row has no matrix. Otherwise it binds the selected curve to a
     * new Matrix built from the row's matrix, together with the record's properties.
     */
    private void editSelectedEntry() {
        int selectedRow = table.getSelectedRow();
        DataRow entry = currentRecord.getRow(selectedRow);
        Matrix4 matrix = entry.getMatrix();
        if (matrix == null) {
            return;
        }
        Task.bind(
                selectedItem,
                new Matrix(matrix),
                currentRecord.getProperties()
        );
    }

    /**
     * Removes the selected row and re-checks validity instead of forcing the invalid state. The
     * context menu offers this only for rows after the first.
     */
    private void removeSelected() {
        int selectedRow = table.getSelectedRow();
        currentRecord.removeRow(selectedRow);
        refreshTable();
        setStatus(allItemsValid());
        setSaveEnabled(true);
        Application.current().refresh();
    }

    /**
     * The combo is enabled only when the list does not hold exactly one item. buildLayout passes a
     * single curve, so there it is disabled.
     */
    public void addItemCombo(JPanel panel, String constraints, List<CurveResource> items) {
        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setName(strings[19]);
        items.forEach(item -> comboBox.addItem(item.getName()));
        comboBox.setPreferredSize(new Dimension(150, 25));
        comboBox.setEnabled(items.size() != 1);
        panel.add(comboBox, constraints);
    }

    /**
     * The label text comes from the string table; the constraints argument only positions it.
     */
    public void addLabel(JPanel panel, String constraints) {
        JLabel label = new JLabel(Messages.format(strings[21]));
        label.setFont(new Font(strings[12], Font.BOLD, 14));
        panel.add(label, constraints);
    }

    /**
     * Flips between shown and hidden based on the visible flag.
     */
    private void updateVisibility() {
        if (visible) {
            makeHidden();
            return;
        }
        makeVisible();
    }

    private void makeVisible() {
        visible = true;
        setVisible(visible);
    }

    private void makeHidden() {
        visible = false;
        setVisible(visible);
    }

    /**
     * Hides the dialog, unbinds the curve by passing a null matrix, and clears its selected flag
     * before releasing the window. currentRecord is left intact, so confirmClose can still restore
     * and save after calling this.
     */
    @Override
    public void dispose() {
        makeHidden();
        Task.bind(
                selectedItem,
                null,
                currentRecord.getProperties()
        );
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        Application.current().refresh();
        super.dispose();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // Returns false so key events are never consumed here.
        return false;
    }

    protected void registerEscapeKey() {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        rootPane.registerKeyboardAction(
                escapeAction,
                stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );
    }

    /**
     * Builds the context menu from the table selection at the time of the call, in the order edit,
     * apply computed settings, insert or append, remove. The filter argument is not consulted.
     */
    @Override
    public List<Event> getMenuItems(Filter filter) {
        List<Event> result = new ArrayList<>();
        addEditAction(result);
        addMainItems(result);
        addInsertAction(result);
        addRemoveAction(result);
        return result;
    }

    private void addMainItems(List<Event> result) {
        // This entry is added whatever the selection is.
        addMenuEntry(result, strings[26], strings[55], this::applyComputedSettings);
    }

    /**
     * Recomputes the matrix of the selected row from the selected curve's current properties and
     * applies it to the row. Rows that getRow does not return are skipped, and the table is
     * refreshed only when asked.
     */
    private void updateSelected(boolean refresh) {
        int row = table.getSelectedRow();
        DataRow entry = currentRecord.getRow(row);
        if (entry != null) {
            PropertyMap properties = selectedItem.getProperties();
            Matrix4 matrix = selectedItem.computeTransform(properties);
            entry.setMatrix(matrix);
            entry.apply();
            if (refresh) {
                refreshTable();
            }
        }
    }

    /**
     * For a BoundResource it returns a new matrix built from the item's matrix. Otherwise it
     * returns the camera matrix multiplied by the inverse of the matrix stored in the record's
     * properties; for example, if the stored matrix is the identity, the result equals the camera
     * matrix. A null result falls back to the identity.
     */
    private Matrix4 computeTemplate() {
        PropertyMap cameraProperties = selectedItem.getProperties();
        Matrix4 target;
        if (selectedItem instanceof BoundResource) {
            BoundResource currentItem = (BoundResource) selectedItem;
            target = new Matrix4(currentItem.getMatrix());
        } else {
            Matrix4 cameraMatrix = (Matrix4) cameraProperties.get(strings[53]);
            Matrix4 recordMatrix = MatrixUtil.inverse((Matrix4) currentRecord.getProperties().get(strings[2]));
            target = MatrixUtil.multiply(
                    cameraMatrix,
                    recordMatrix
            );
        }
        return target != null ? target : MatrixUtil.identity();
    }

    /**
     * Sets and commits the computed matrix on the selected row. updateSelected(false) then sets
     * the row's matrix again from the curve's transform and applies it, and the refresh, modified
     * flag and status follow.
     */
    private void applyComputedSettings() {
        int row = table.getSelectedRow();
        DataRow entry = currentRecord.getRow(row);
        Matrix4 derived = computeTemplate();
        entry.setMatrix(derived);
        entry.commit();
        updateSelected(false);
        refreshTable();
        setSaveEnabled(true);
        setStatus(allItemsValid());
        Application.current().refresh();
    }

    /**
     * Appends when the selection is the last row and inserts after the selection otherwise. For
     * example, with 3 rows a selection at index 2 appends, index 0 inserts at 1, and no selection
     * (-1) inserts at 0.
     */
    private void addInsertAction(List<Event> result) {
        int row = table.getSelectedRow();
        int rowCount = table.getRowCount();
        boolean isLastRow = row == rowCount - 1;
        addMenuEntry(result, strings[29], strings[24], isLastRow
                ? this::appendItem
                : this::insertAfterSelected);
    }

    private void addRemoveAction(List<Event> result) {
        int row = table.getSelectedRow();
        // row > 0 leaves out both the first row and the no-selection value -1.
        if (row > 0) {
            addMenuEntry(result, strings[45], strings[18], this::removeSelected);
        }
    }

    /**
     * Offers the edit entry only when the selected row exists and is active.
     */
    private void addEditAction(List<Event> result) {
        int row = table.getSelectedRow();
        DataRow entry = currentRecord.getRow(row);
        if (entry == null || !entry.isActive()) {
            return;
        }
        addMenuEntry(result, strings[22], strings[6], this::editSelectedEntry);
    }

    public void addMenuEntry(List<Event> target, String title, String tooltip, Runnable runnable) {
        Messages message = new Messages(title);
        target.add(new MenuEntry(message, tooltip, runnable));
    }

    /**
     * Returns false when the dialog is hidden, when the item has no bounds, or when the collapsed
     * view is set. Otherwise it computes the bounds and asks the current record to draw itself
     * with the selected table row. It returns true even when there is no record to draw.
     */
    @Override
    public boolean render(Graphics2D graphics, RenderContext context, ConstantResource boundItem) {
        if (!isShowing()) {
            return false;
        }
        if (boundItem != null && boundItem.getBounds() != null) {
            if (!expandedView) {
                return false;
            }
            Vector3 min = new Vector3();
            Rotation max = new Rotation();
            Vector3 size = new Vector3();
            boundItem.getBounds().computeBounds(min, max, size, null);
            if (currentRecord != null) {
                int row = table.getSelectedRow();
                currentRecord.render(
                        graphics, context, boundItem, row
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Ignores the item; the renderer is active exactly while the dialog is visible.
     */
    @Override
    public boolean isActive(ConstantResource item) {
        return visible;
    }

    /**
     * result starts at 0, which equals JOptionPane.YES_OPTION and OK_OPTION, so an unmodified
     * dialog closes without a prompt. When the user confirms with OK (0) the dialog closes, Cancel
     * (2) keeps it open. On close the modified flag is cleared, the rows are rolled back to the
     * last backup and the file is rewritten.
     */
    private void confirmClose() {
        int result = 0;
        if (modified) {
            String message = Messages.format(strings[33]);
            String title = Messages.format(strings[32]);
            int type = JOptionPane.OK_CANCEL_OPTION;
            result = JOptionPane.showConfirmDialog(this, message, title, type);
        }
        if (result == JOptionPane.YES_OPTION) {
            dispose();
            setSaveEnabled(false);
            restoreRecords();
            saveToFile();
        }
    }

    /**
     * Removes the event from the tracker, then each task's group, then the event itself and the
     * record's curve from the controller.
     */
    public void unregisterRecord(MainWindow3 mainWindow, Event2 eventDelegate) {
        ViewManager tracker = mainWindow.getTracker();
        ItemStore controller = mainWindow.getController();
        tracker.removeEvent(eventDelegate);
        eventDelegate.getTasks().forEach(task -> {
            Group path = task.getPath();
            if (path != null) {
                controller.removeGroup(path);
            }
        });
        controller.removeEvent(eventDelegate);
        controller.removeCurve(currentRecord.getCurve());
    }

    protected void registerWindowListener() {
        addWindowListener(new DialogWindowAdapter(this));
    }

    /**
     * Acts only when the target equals the current record's curve. It closes the tracker dialog if
     * it is showing, then goes through confirmClose, so unsaved rows can still be kept by
     * cancelling.
     */
    public void closeIfCurrent(@NonNull CurveResource target) {

        if (currentRecord == null) {
            return;
        }

        ViewManager trackingDialog = MainWindow3.getInstance().getTracker();
        IntervalFrame dialog = trackingDialog.getDialog();
        if (target.equals(currentRecord.getCurve())) {
            if (dialog.isShowing()) {
                trackingDialog.closeDialog();
                trackingDialog.getDialog().dispose();
            }
            if (isShowing()) {
                confirmClose();
            }
        }
    }

    @Override
    public boolean accepts(long currentTime, long endTime) {
        // Always declines, whatever the times given.
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void onSelectionChanged(ModelEvent source, ModelEvent event) {

    }

    /**
     * Reacts only when the changed event is the current record's linked event. The curve is
     * selected temporarily while the event is unregistered, and its earlier selected state is
     * restored afterwards. The dialog's enabled state then follows the tracker.
     */
    @Override
    public void onModelChanged(ModelChangeListener changeEvent) {
        if (changeEvent instanceof Event2) {
            Event2 eventDelegate = (Event2) changeEvent;
            ViewManager trackingDialog = MainWindow3.getInstance().getTracker();
            Event2 linkedEvent = currentRecord.getLinkedEvent();
            if (eventDelegate.equals(linkedEvent)) {
                CurveResource currentItem = currentRecord.getCurve();
                boolean state = currentItem != null && currentItem.isSelected();
                if (currentItem != null) {
                    currentItem.setSelected(true);
                }
                unregisterRecord(MainWindow3.getInstance(), eventDelegate);
                if (currentItem != null) {
                    currentItem.setSelected(state);
                }
                setEnabledRecursive(this, trackingDialog.isEnabled());
            }
        }
    }

    /**
     * Builds the path from a format string, the storage directory and a file name, and writes all
     * records with version 1. Returns the writer's result, or false after logging when an
     * IOException is thrown. The options map is filled but not passed on.
     */
    public boolean saveToFile() {
        File file = Paths.get(String.format(strings[47],
                AppConfig.getInstance().getStorage().getDirectory(), strings[11])).toFile();
        Map<String, Object> options =
                new HashMap<>(1);
        String key = strings[56];
        options.put(key, true);
        try {
            SaveData saveData = new SaveData(1, getRecords());
            return NumberParser.write(file.toPath(), saveData);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
        return false;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DataSet> getRecords() {
        return records;
    }

    public void setRecords(List<DataSet> records) {
        this.records = records;
    }

    private void registerListeners() {
        Application.current().addChangeListener(this);
        AppContext2.getEventBus().addListener(this);
    }

    /**
     * Matches curves by identity. If no record in the list matches, it falls back to currentRecord
     * when that record belongs to the target, which covers a current record absent from the list.
     */
    private DataSet findRecord(CurveResource target) {
        DataSet result = null;
        if (target == null) {
            return null;
        }

        if (!CollectionUtils.isEmpty(records)) {
            for (DataSet record : records) {
                if (record.getCurve() == target) {
                    result = record;
                    break;
                }
            }
        }
        if (result == null) {
            if (currentRecord != null && currentRecord.getCurve() == target) {
                result = currentRecord;
            }
        }

        return result;
    }

    /**
     * Returns false when no record exists for the target. Otherwise it drops the record,
     * unregisters every controller event equal to its linked event, hides the dialog and clears
     * the current state if this was the visible record, and saves.
     */
    public boolean removeRecord(@NonNull CurveResource target) {
        DataSet targetRecord = findRecord(target);

        if (targetRecord == null) {
            return false;
        }

        if (!CollectionUtils.isEmpty(records)) {
            records.remove(targetRecord);
        }

        MainWindow3 mainWindow = MainWindow3.getInstance();
        ItemStore controller = mainWindow.getController();

        for (Event2 delegate : controller.findEvents(event -> event.equals(targetRecord.getLinkedEvent()))) {
            unregisterRecord(mainWindow, delegate);
        }

        if (currentRecord == targetRecord && visible) {
            makeHidden();
            currentRecord = null;
            selectedItem = null;
        }
        saveToFile();
        return true;
    }

    @Override
    public void onChange(ChangeEvent2 event) {

        ChangeKind kind;

        switch (kind = event.getKind()) {
            // Ignores curves that are currently selected. It takes delta = current × initial⁻¹
            // from the matrices for the stored and the live properties, stores delta⁻¹ as the
            // record's transform, and makes the live properties the new baseline. For example,
            // unchanged properties give an identity delta and an identity transform.
            case MATRIX_MODIFIED: {

                Camera2 target = event.getTarget();
                if (target == null || target.isSelected()) {
                    return;
                }

                DataSet record = findRecord(target);
                if (record == null) {
                    return;
                }
                Matrix4 initial = target.matrixFor(record.getProperties());
                Matrix4 current = target.matrixFor(target.getProperties());
                Matrix4 delta = MatrixUtil.multiply(
                        current, MatrixUtil.inverse(initial)
                );
                if (delta != null) {
                    String msg = strings[46] + target.getName() + strings[28] + delta;
                    Log.logger.debug(msg);
                    record.setTransform(
                            MatrixUtil.inverse(delta)
                    );
                    record.setProperties(target.getProperties());
                    saveToFile();
                }
                break;
            }
            // A deleted item first closes the editor if it is the current curve and then loses its
            // record.
            case ITEM_DELETED:

                Camera2 target = event.getTarget();
                if (target == null) {
                    return;
                }

                closeIfCurrent(target);
                removeRecord(target);
        }
    }

    /**
     * For matrix changes it acts only on the END phase when the event carries a matrix, storing
     * its inverse as the record's transform. GROUP_REMOVED handles a single resource.
     * GROUPS_REMOVED breaks out to the batch code below, and every other kind returns.
     */
    @Override
    public void onMultiChange(MultiChangeEvent multiEvent) {
        ChangeInfo info;
        switch (multiEvent.getKind()) {
            case MATRIX_MODIFIED: {
                info = multiEvent.getInfo();
                CurveResource target = info != null ? info.getResource() : null;

                if (target == null || target.isSelected()) {
                    return;
                }
                DataSet record = findRecord(target);
                if (record == null || multiEvent.getKind() != ChangeKind.MATRIX_MODIFIED) {
                    return;
                }
                switch (multiEvent.getPhase()) {
                    case END:
                        Matrix matrix = multiEvent.hasMatrix() ? multiEvent.getMatrix() : null;
                        Matrix4 delta = matrix != null ? new Matrix4(matrix) : null;
                        if (delta == null) {
                            return;
                        }
                        record.setTransform(
                                MatrixUtil.inverse(delta)
                        );
                        record.setProperties(target.getProperties());
                        saveToFile();
                        break;
                    default:
                        break;
                }
                return;
            }
            case GROUP_REMOVED: {

                info = multiEvent.getInfo();
                if (info == null) {
                    return;
                }

                BoundResource target = info.getResource();

                if (target == null) {
                    return;
                }
                closeIfCurrent(target);
                removeRecord(target);
                return;
            }
            case GROUPS_REMOVED:
                break;
            default:
                return;
        }
        List<CurveResource> removed;
        List<CurveResource> added;
        // Curves from both the added and the removed lists are gathered in a set, so a curve
        // listed twice is closed and removed only once.
        Set<CurveResource> result = new HashSet<>();
        if (!CollectionUtils.isEmpty((added = multiEvent.getAdded()))) {
            result.addAll(added);

        }
        if (!CollectionUtils.isEmpty((removed = multiEvent.getRemoved()))) {
            result.addAll(removed);
        }

        for (CurveResource target : result) {
            closeIfCurrent(target);
            removeRecord(target);
        }
    }

}
