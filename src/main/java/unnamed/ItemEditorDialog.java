/*
 * Modal Swing dialog that shows the annotations of a Camera2 model in a table, lets the user add
 * and remove rows, and writes the rows back into the model only when OK is pressed. The
 * constructor builds the layout, fills a TableWrapper from the model's annotations and restores
 * its saved table state. Selection events then drive button enablement through updateButtonStates.
 * The dialog registers with AppContext while open so model events refresh the table, and every
 * close path goes through dispose, which removes that registration.
 */
package unnamed;

import f.NonNull;
import f.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class ItemEditorDialog extends JDialog implements EditorListener, unnamed.KeyHandler {
    private static final long serialVersionUID = 2627537664082565699L;

    private final JPanel contentPanel = new JPanel();
    private JPanel tablePanel;
    private JLabel infoLabel;
    private JButton addButton;
    private JButton removeButton;
    private JLabel rowCountLabel;
    private Camera2 dataModel;
    private TableWrapper tableHolder;
    /**
     * Bound to Escape in the constructor, so the key closes the dialog exactly like the Cancel
     * button.
     */
    ActionListener escapeListener = e -> cancel();
    private JButton btnOk;
    private JButton btnCancel;
    private JPanel buttonPanel;
    /**
     * Stays false unless saveChanges ran; because the dialog is modal, callers can read it through
     * isConfirmed once setVisible returns.
     */
    private boolean confirmed = false;
    /**
     * Filled once by the static block and indexed 0 to 34 for layout constraints, icon names and
     * keys passed to Localizer.translate.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[35];
        // The second call starts at the count returned by the first, so its entries are appended
        // after the first block's instead of overwriting them.
        int count = unpackStrings("", 6, 17, decoded, 0);
        unpackStrings("", 19, 61, decoded, count);
        STRINGS = decoded;
    }

    // Splits a packed block into length-prefixed segments and decodes each one
    private static int unpackStrings(String packed, int firstLength, int seed, String[] target, int count) {
        // The first segment's length comes from firstLength, and each later length is the char
        // just before its segment; the method returns the next free slot in target.
        int length = packed.length();
        int segmentLength = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                // The key cycles every seven chars, so index 9 uses keyAt(2) combined with the
                // seed.
                chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
            } while (++index < chars.length);
            // Interning makes equal decoded strings share one instance.
            target[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= length) {
                return count;
            }
            // The length char is consumed here and skipped by start++, so it never becomes part of
            // a segment.
            segmentLength = packed.charAt(start);
            start++;
        }
    }

    /**
     * Positions 0 to 5 each have their own value; position 6 and anything else fall to the
     * default.
     */
    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 59;
            case 1:
                return 42;
            case 2:
                return 25;
            case 3:
                return 5;
            case 4:
                return 107;
            case 5:
                return 57;
            default:
                return 31;
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Runs StartupTask on the event dispatch thread, where Swing components must be created.
        EventQueue.invokeLater(new StartupTask());
    }

    /**
     * Create the dialog.
     */
    public ItemEditorDialog(@NonNull Camera2 dataModel, @Nullable Window parent) {
        // APPLICATION_MODAL blocks the caller's setVisible until dispose; parent may be null, and
        // setLocationRelativeTo(null) then centres the dialog on screen.
        super(parent, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Localizer.translate(STRINGS[10]));

        try  {
            this.dataModel = dataModel;
            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane().registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(STRINGS[5], STRINGS[23], STRINGS[12]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, STRINGS[16]);
            contentPanel.setLayout(new MigLayout(STRINGS[1],STRINGS[25],STRINGS[7]));

            infoLabel = new JLabel(Localizer.translate(STRINGS[32]));
            infoLabel.setFont(new Font(STRINGS[0], Font.BOLD, 12));
            contentPanel.add(infoLabel, STRINGS[18]);

            this.removeButton = new JButton(Localizer.translate(STRINGS[15]));
            // Uses the selected view row; the row is removed only when the model reports ENABLED
            // access for that index, and the count label is refreshed afterwards.
            removeButton.addActionListener(arg -> {
            	int index = tableHolder.getTable().getSelectedRow();
            	if (dataModel.getEditAccess(index) == EditAccess.ENABLED)
            		tableHolder.getRowEditor().removeRow(index);
                updateRowCount();
            });
            removeButton.setIcon(IconLoader.loadIcon(STRINGS[4], STRINGS[29], 24));
            contentPanel.add(removeButton, STRINGS[2]);

            {
                addButton = new JButton(" " + Localizer.translate(STRINGS[19]));

                addButton.setIcon(IconLoader.loadIcon(STRINGS[17], STRINGS[13], 16));
                // After appending, the new row is the last view row; its name column is converted
                // to a view index because hidden or moved columns shift view positions.
                addButton.addActionListener(arg -> {
					tableHolder.addAnnotation(new Annotation());
                    updateRowCount();
                    JXTable table = tableHolder.getTable();
                    int rowIndex = table.getRowCount() - 1;
                    int colIndex = table.convertColumnIndexToView(ItemColumns.nameColumn.getIndex());
                    tableHolder.getTable().setRowSelectionInterval(rowIndex, rowIndex);
                    startCellEditing(table, rowIndex, colIndex);
                });
                contentPanel.add(addButton, STRINGS[8]);
            }

            {
                tablePanel = new JPanel();
                tablePanel.setBounds(0, 115, 584, 326);
                contentPanel.add(tablePanel, STRINGS[28]);
                tablePanel.setLayout(new MigLayout(STRINGS[1], STRINGS[12], STRINGS[6]));
                {
                    JScrollPane scrollPane = new JScrollPane();
                    tablePanel.add(scrollPane, STRINGS[21]);
                    // The table is set as the scroll pane's viewport so it scrolls and shows its
                    // header.
                    tableHolder = new TableWrapper(dataModel);
                    scrollPane.setViewportView(tableHolder.getTable());
                }
            }
            {
                rowCountLabel = new JLabel(STRINGS[26]); // will be set later in updateRowCount
                contentPanel.add(rowCountLabel, STRINGS[30]);
            }

            tableHolder.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
            // Hidden columns leave the view but are still reachable through the model by these
            // indexes.
            tableHolder.hideColumn(ItemColumns.idColumn.getIndex());
            tableHolder.hideColumn(ItemColumns.editModeColumn.getIndex());

            TableColumnModel tcm = tableHolder.getTable().getColumnModel();
            tcm.getColumn(ItemColumns.activeColumn.getIndex()).setPreferredWidth(30);
            tcm.getColumn(ItemColumns.publicColumn.getIndex()).setPreferredWidth(30);
            tcm.getColumn(ItemColumns.idColumn.getIndex()).setPreferredWidth(20);
            tcm.getColumn(ItemColumns.nameColumn.getIndex()).setPreferredWidth(100);
            tcm.getColumn(ItemColumns.XColumn.getIndex()).setPreferredWidth(50);
            tcm.getColumn(ItemColumns.YColumn.getIndex()).setPreferredWidth(50);
            tcm.getColumn(ItemColumns.ZColumn.getIndex()).setPreferredWidth(50);
            tcm.getColumn(ItemColumns.inDataSysColumn.getIndex()).setPreferredWidth(30);
            tcm.getColumn(ItemColumns.commentColumn.getIndex()).setPreferredWidth(100);

            // With sorting on, view row order can differ from model order once a header is
            // clicked.
            tableHolder.getTable().setAutoCreateRowSorter(true);

            setLocationRelativeTo(parent);

            for (Annotation annotation : dataModel.getAnnotations()) {
                tableHolder.addAnnotation(annotation);
            }
            // Restoring runs after the rows are loaded, so saved sort and column settings apply to
            // the filled table.
            tableHolder.restoreState(dataModel.getTableState());
            // Stays disabled until a selection event finds an editable row.
            removeButton.setEnabled(false);
            {
                buttonPanel = new JPanel();
                contentPanel.add(buttonPanel, STRINGS[27]);
                buttonPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[31], STRINGS[12]));
                {
                    btnCancel = new JButton(Localizer.translate(STRINGS[22]));
                    btnCancel.addActionListener(arg -> cancel());
                    btnCancel.setIcon(IconLoader.loadIcon(STRINGS[17], STRINGS[24], 16));
                    buttonPanel.add(btnCancel, STRINGS[11]);
                }
                {
                    btnOk = new JButton(Localizer.translate(STRINGS[9]));
                    btnOk.addActionListener(arg -> saveChanges());
                    btnOk.setIcon(IconLoader.loadIcon(STRINGS[17], STRINGS[3], 16));
                    buttonPanel.add(btnOk, STRINGS[34]);
                }
            }


            // Makes onDataChanged receive model events while the dialog is open.
            AppContext.getInstance().addListener(this);
        }
        catch(Exception e) {
            Log.logger.error(STRINGS[20], e.getMessage());
        }
    }

    private ListSelectionListener createSelectionListener() {
        return event -> {
            // Skips the intermediate events of a drag selection, so buttons update once per
            // finished change.
            if (!event.getValueIsAdjusting()) {
                updateButtonStates();
            }
        };
    }

    private void startCellEditing(JXTable table, int rowIndex, int colIndex) {
        // Scroll first so the cell is visible, move the selection to it, then open the editor on
        // it.
        table.scrollRectToVisible(new Rectangle(table.getCellRect(rowIndex, colIndex, true)));
        table.changeSelection(rowIndex, colIndex, false, false);
        table.editCellAt(rowIndex, colIndex);
        Component editor = table.getEditorComponent();
        // Only a text-field editor gets the default name, which is STRINGS[14] plus the one-based
        // row number, e.g. view row 4 gets suffix 5; selectAll lets typing replace it.
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField jtf = (JTextField) editor;
            jtf.setText(STRINGS[14] + (rowIndex + 1));
            jtf.selectAll();
        }
    }

	protected void updateButtonStates() {
		// Remove is enabled only when a row maps to an annotation, the model allows editing and
		// that annotation is editable; Add depends only on the model.
		boolean activeAndNotFocal = false;
		int row = tableHolder.getTable().getSelectedRow();
		Annotation selected = tableHolder.getTableModel().getAnnotationAt(row);
		if (selected != null && dataModel.isEditingAllowed() && selected.isEditable())
			activeAndNotFocal = true;
		addButton.setEnabled(dataModel.isEditingAllowed());
		removeButton.setEnabled(activeAndNotFocal);
	}

    public void cancel(){
        // Clearing the flag marks the outcome as cancelled before the overridden dispose
        // unregisters the listener.
        confirmed = false;
        dispose();
    }

    public void saveChanges() {
        int nauto = 0;
        java.util.List<Annotation> models = tableHolder.getAnnotations();
        int annsSize = dataModel.getAnnotationCount();
        int modSize = models.size();
        // Rows are merged by position: e.g. a model with 3 annotations and a table with 5 rows
        // updates indexes 0 to 2 in place and appends copies for 3 and 4.
        for (int i = 0; i < modSize; i++) {
            Annotation mod = models.get(i);
            if (i < annsSize) {
                Annotation ann = dataModel.getAnnotation(i);
                // An editable annotation takes every field from the row; a non-editable one keeps
                // its data and takes only the row's placement.
                if(ann.isEditable()) {
                    ann.copyFrom(mod);
                } else {
                    ann.setPlacement(mod.getPlacement());
                }
                dataModel.setAnnotation(i, ann);
            } else {
                dataModel.addAnnotation(mod.copy());
            }
            // Counts USER_DEFINED rows across the whole table, new and existing alike, for
            // setUserDefinedCount.
            if (mod.getKind() == ElementKind.USER_DEFINED)
                nauto++;
        }

        dataModel.setUserDefinedCount(nauto);
        // Selection, modified flag and view refresh are all applied before closing, so the flag is
        // set only after the model is updated.
        dataModel.setSelection(tableHolder.getSelection(), true);
        dataModel.setModified(false);
        Application.getInstance().refreshViews();
        confirmed = true;
        dispose();
    }

	@Override
	public void onDataChanged(ModelEvent event) {
		// Reloads the table from the model on each model event.
		tableHolder.refresh();
	}

    private void updateRowCount() {
        // Counts view rows, so the label reflects the table as displayed.
        rowCountLabel.setText(STRINGS[33] + tableHolder.getTable().getRowCount());
    }

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// Reports every key event as handled.
		return true;
	}

	@Override
	public void dispose() {
		// Unregistering before super.dispose stops model events reaching a closed dialog; cancel,
		// saveChanges and the close box all end here.
		AppContext.getInstance().removeListener(this);
		super.dispose();
	}

}
