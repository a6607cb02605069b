package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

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

public class ItemListDialog extends JDialog implements DataListener2, KeyHandler {
    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel;
    private JPanel tablePanel;
    private JLabel messageLabel;
    private JButton addButton;
    private JButton removeButton;
    private JLabel rowCountLabel;
    private ChangeEvent2 model;
    private ItemTable itemTable;
    ActionListener escapeAction;
    private JButton saveButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private boolean saved;
    private static final String[] strings;

    // decodes the packed string table: two encoded parts, each made of length-prefixed chunks
    static {
        String[] table = new String[35];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int mask = 1;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int key;
                switch (idx % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 114;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (mask ^ key));
                idx++;
            } while (idx < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\f';
            pos = -1;
            mask = 110;
            secondPart = true;
        }
        strings = table;
    }

    /**
     * Returns true if items have been saved.
     */
    public boolean getSaved() {
        return saved;
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new StartupTask());
    }

    /** Create the dialog.
     * @param model the model whose items are edited
     * @param owner the owner window, may be null
     */
    public ItemListDialog(@NotNull ChangeEvent2 model, @Nullable Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        contentPanel = new JPanel();
        escapeAction = e -> cancel();
        saved = false;

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(Messages2.getString(strings[16]));

        try {
            this.model = model;


            // register ESC to fire Close Action
            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[32], strings[17], strings[5]));
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(contentPanel, strings[2]);
            contentPanel.setLayout(new MigLayout(strings[14], strings[19], strings[3]));

            messageLabel = new JLabel(Messages2.getString(strings[11]));
            messageLabel.setFont(new Font(strings[8], Font.BOLD, 12));
            this.contentPanel.add(messageLabel, strings[1]);

            removeButton = new JButton(Messages2.getString(strings[27]));
            removeButton.addActionListener(event -> {
                int selectedRow = itemTable.getTable().getSelectedRow();
                if (selectedRow >= 0) selectedRow = itemTable.getTable().convertRowIndexToModel(selectedRow);
                // only allow to remove enabled entries
                EditState mode = model.getEditState(selectedRow);
                if (mode == EditState.ENABLED)
                    itemTable.getTableModel().removeRow(selectedRow);
                updateRowCount();
            });

            removeButton.setIcon(IconLoader.getIcon(strings[30], strings[33], 24));
            this.contentPanel.add(removeButton, strings[31]);


            addButton = new JButton(" " + Messages2.getString(strings[25]));
            addButton.setIcon(IconLoader.getIcon(strings[13], strings[0], 16));
            addButton.addActionListener(event -> {
                itemTable.addItem(new Item2());
                updateRowCount();
                // start edit
                JXTable table = itemTable.getTable();
                int row = table.getRowCount() - 1;
                int col = table.convertColumnIndexToView(ItemColumns.nameColumn.getIndex());
                itemTable.getTable().setRowSelectionInterval(row, row);
                editCell(table, row, col);
            });
            this.contentPanel.add(addButton, strings[18]);


            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            this.contentPanel.add(tablePanel, strings[15]);
            tablePanel.setLayout(new MigLayout(strings[14], strings[5], strings[29]));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[28]);

            itemTable = new ItemTable(this.model);
            scrollPane.setViewportView(itemTable.getTable());

            rowCountLabel = new JLabel(strings[21]);
            contentPanel.add(rowCountLabel, strings[23]);

            itemTable.getTable().getSelectionModel().addListSelectionListener(selectionListener());

            // configure the ID and edit mode columns
            itemTable.configureColumn(ItemColumns.idColumn.getIndex());
            itemTable.configureColumn(ItemColumns.editModeColumn.getIndex());

            TableColumnModel cols = itemTable.getTable().getColumnModel();

            cols.getColumn(ItemColumns.activeColumn.getIndex()).setPreferredWidth(30);
            cols.getColumn(ItemColumns.publicColumn.getIndex()).setPreferredWidth(30);
            cols.getColumn(ItemColumns.idColumn.getIndex()).setPreferredWidth(20);
            cols.getColumn(ItemColumns.nameColumn.getIndex()).setPreferredWidth(100);
            cols.getColumn(ItemColumns.XColumn.getIndex()).setPreferredWidth(50);
            cols.getColumn(ItemColumns.YColumn.getIndex()).setPreferredWidth(50);
            cols.getColumn(ItemColumns.ZColumn.getIndex()).setPreferredWidth(50);
            cols.getColumn(ItemColumns.inDataSysColumn.getIndex()).setPreferredWidth(30);
            cols.getColumn(ItemColumns.commentColumn.getIndex()).setPreferredWidth(100);
            itemTable.getTable().setAutoCreateRowSorter(true);


            setLocationRelativeTo(owner);

            // update item list
            List<Item2> items = this.model.getItems();
            for(Item2 item : items) {
                itemTable.addItem(item);
            }
            itemTable.setNextItemId(this.model.getNextItemId());
            removeButton.setEnabled(false);

            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, strings[6]);
            buttonPanel.setLayout(new MigLayout(strings[14], strings[4], strings[5]));

            cancelButton = new JButton(Messages2.getString(strings[12]));
            cancelButton.addActionListener(event -> cancel());
            cancelButton.setIcon(IconLoader.getIcon(strings[13], strings[9], 16));
            buttonPanel.add(cancelButton, strings[26]);

            saveButton = new JButton(Messages2.getString(strings[20]));
            saveButton.addActionListener(event -> {
                save();
            });
            saveButton.setIcon(IconLoader.getIcon(strings[13], strings[7], 16));
            buttonPanel.add(saveButton, strings[34]);

            // register the dialog as data listener
            AppContext2.getInstance().addListener(this);
        } catch (Exception e) {
            Log.LOGGER.error(strings[22], e.getMessage());
        }

    }

    private ListSelectionListener selectionListener() {
        return event -> {
            if (!event.getValueIsAdjusting()) {
                updateButtons();
            }
        };
    }

    private void editCell(JXTable table, int row, int col) {
        table.scrollRectToVisible(new Rectangle(table.getCellRect(row, col, true)));
        table.changeSelection(row, col, false, false);
        table.editCellAt(row, col);

        Component editor = table.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField tf = (JTextField) editor;
            tf.setText(strings[24] + (row + 1));
            tf.selectAll();
        }
    }

    /**
     * Enables the add and remove buttons according to the current selection.
     */
    protected void updateButtons() {
        int row = itemTable.getTable().getSelectedRow();
        Item2 item = itemTable.getItemModel().getItemAt(row);
        boolean isVisible = (item != null) && model.isEditingAllowed() && item.isEditable();
        addButton.setEnabled(model.isEditingAllowed());
        removeButton.setEnabled(isVisible);
    }

    /**
     * Closes the dialog without saving.
     */
    public void cancel() {
        saved = false;
        dispose();
    }


    /**
     * Writes the table items back to the model and closes the dialog.
     */
    public void save() {
        // Add/restore items saved in table model
        List<Item2> itemTableList = itemTable.getItems();
        int currModelListSize = model.getItemCount();
        int itemTableListSize = itemTableList.size();

        int userItemsCount = 0;

        // iterate through table items
        for (int i = 0; i < itemTableListSize; i++) {
            Item2 item = itemTableList.get(i);
            if (i < currModelListSize) {
                // update existing model item
                Item2 modelItem = model.getItem(i);
                if (modelItem.isEditable()) {
                    modelItem.copyFrom(item);
                } else {
                    // only the name may be modified
                    modelItem.setName(item.getName());
                }
                model.setItem(i, modelItem); // update item
            } else {
                // append new model item
                model.addItem(item.copy());
            }

            if (item.getType() == ItemType.USER_DEFINED) {
                userItemsCount++;
            }
        }

        // remove the model items whose rows were removed from the table
        for (int i = currModelListSize - 1; i >= itemTableListSize; i--) {
            model.removeItem(i);
        }

        model.setUserItemCount(userItemsCount);

        // set next user item id
        model.setNextItemId(itemTable.getNextItemId(), true);
        model.setChanged(false);

        // rebuild buttons
        App.getInstance().rebuildButtons();

        saved = true;
        dispose();
    }

    @Override
    public void onDataChanged(final DataEvent event) {
        itemTable.refresh();
    }

    private void updateRowCount() {
        rowCountLabel.setText(strings[10] + (this.itemTable.getTable().getRowCount()));
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return true;
    }

    @Override
    public void dispose() {
        AppContext2.getInstance().removeListener(this);
        super.dispose();
    }

}
