/*
 * Builds a modal Swing dialog that lists item pairs from a BoundResource in a sortable table and
 * preselects the pair matching the resource's current selection. OK passes the chosen row back to
 * the resource, saves application state and closes the dialog, while Cancel, Escape or the
 * window's close button close it without touching the resource. While open, the dialog is
 * registered with the application context, and each model update event refreshes the table. All
 * layout constraints, label keys, font and icon names come from a static string array that the
 * class fills once when it loads.
 */
package unnamed;

import f.Nullable;
import f.e_2;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

/**
 * This dialog allows user to select an item from the list of items from the specified
 * {@link BoundResource}.
 */
public class ItemPickerDialog extends JDialog implements EditorListener, KeyHandler {

    private static final long serialVersionUID = 1L;

    private final JPanel contentPanel = new JPanel();
    private JPanel listPanel;
    private JLabel titleLabel;
    private JLabel infoLabel;
    /**
     * Supplies the items and the current selection when the dialog is built, and receives the
     * chosen item in confirm().
     */
    private BoundResource dataSource;
    private ItemTable table;
    /**
     * Bound to the Escape key on the root pane; it does the same thing as the Cancel button.
     */
    ActionListener escapeListener;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Becomes true only in confirm(). Every other way of closing leaves it false.
     */
    private boolean confirmed;

    /**
     * Because the dialog is application-modal, setVisible(true) blocks until dispose(), so callers
     * read this right after that call returns.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Creates the dialog for the specified {@link BoundResource}.
     * @param dataSource the resource that supplies the items and receives the selection
     * @param parent the parent window of this dialog
     */
    public ItemPickerDialog(@Nullable BoundResource dataSource, @e_2 Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        escapeListener = event -> cancel();
        confirmed = false;
        // DISPOSE_ON_CLOSE makes the window's close button call the overridden dispose(), so
        // unregistering still happens and confirmed stays false.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Localizer.translate(strings[14]));
        // Each step below runs inside this try. An exception stops the remaining setup and is only
        // logged, so the constructor still returns.
        try {
            this.dataSource = dataSource;

            KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever component inside the dialog has
            // focus.
            rootPane.registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[5], strings[3], strings[7]));
            {
                contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
                getContentPane().add(contentPanel, strings[23]);
                {
                    contentPanel.setLayout(new MigLayout(strings[8], strings[24], strings[9]));
                    titleLabel = new JLabel(Localizer.translate(strings[6]));
                    titleLabel.setFont(new Font(strings[13], Font.BOLD, 12));
                    contentPanel.add(titleLabel, strings[21]);
                }
                {
                    listPanel = new JPanel();
                    listPanel.setBounds(0, 115, 584, 326);
                    contentPanel.add(listPanel, strings[17]);
                    listPanel.setLayout(new MigLayout(strings[8], strings[7], strings[19]));
                    {
                        JScrollPane listScrollPane = new JScrollPane();
                        listPanel.add(listScrollPane, strings[2]);
                        table = new ItemTable();
                        listScrollPane.setViewportView(table.getTable());
                    }
                    infoLabel = new JLabel(strings[12]);
                    contentPanel.add(infoLabel, strings[16]);
                    // Added only after the table exists. The listener calls onRowSelected once for
                    // each completed selection change.
                    table.getTable().getSelectionModel().addListSelectionListener(createSelectionListener());
                    TableColumnModel cm = table.getTable().getColumnModel();
                    // Widths are looked up by ItemColumn model index. The row sorter added below
                    // reorders rows only, so these indexes stay valid.
                    cm.getColumn(ItemColumn.activeColumn.getIndex()).setPreferredWidth(30);
                    cm.getColumn(ItemColumn.inDataSysColumn.getIndex()).setPreferredWidth(30);
                    cm.getColumn(ItemColumn.itemNameColumn.getIndex()).setPreferredWidth(100);
                    cm.getColumn(ItemColumn.nameColumn.getIndex()).setPreferredWidth(100);
                    cm.getColumn(ItemColumn.commentColumn.getIndex()).setPreferredWidth(100);
                    table.getTable().setAutoCreateRowSorter(true);
                }
                setLocationRelativeTo(parent);

                // Fill the table with the items of the data source and select the current one.
                Pair<Object, Object> dataSourceItem = dataSource.getSelection();

                // -1 stays the value when nothing matches, which leaves no row selected.
                int selectedIndex = -1;
                List itemSources = dataSource.getItems();
                if (!CollectionUtils.isEmpty(itemSources)) {
                    for (int i = 0; i < itemSources.size(); ++i) {
                        // Every element is cast to a Pair. Any other element type throws here, and
                        // the catch below handles it.
                        Pair<Object, Object> item = (Pair<Object, Object>)itemSources.get(i);
                        table.addItem(item);
                        if (dataSourceItem != null) {
                            // Compares with == (identity), not equals(). If several items match,
                            // the last one wins: with a list [A, B, C] where both A and C hold the
                            // selection's key and value objects, selectedIndex ends as 2.
                            if ((item.getKey() == dataSourceItem.getKey()) && item.getValue() == dataSourceItem.getValue()) {
                                selectedIndex = i;
                            }
                        }
                    }
                }
                // The index is a position in the data source list, which matches the order the
                // items were added to the table.
                table.setSelectedIndex(selectedIndex);
            }
            {
                buttonPanel = new JPanel();
                contentPanel.add(buttonPanel, strings[4]);
                buttonPanel.setLayout(new MigLayout(strings[8], strings[1], strings[7]));
                {
                    cancelButton = new JButton(Localizer.translate(strings[0]));
                    cancelButton.addActionListener(event -> cancel());
                    cancelButton.setIcon(IconLoader.getIcon(strings[22], strings[15], 16));
                    buttonPanel.add(cancelButton, strings[25]);
                }
                {
                    okButton = new JButton(Localizer.translate(strings[10]));
                    okButton.addActionListener(event -> confirm());
                    okButton.setIcon(IconLoader.getIcon(strings[11], strings[26], 16));
                    buttonPanel.add(okButton, strings[20]);
                }
            }

            // Lets the application context deliver onUpdate events to this dialog. dispose()
            // undoes this.
            AppContext.getInstance().register(this);
        } catch (Exception e) {
            // Only the exception's message is logged, not its stack trace.
            Log.logger.error(strings[18], e.getMessage());
        }
    }

    private ListSelectionListener createSelectionListener() {
        return event -> {
            // Skips the intermediate events fired while a selection is still being dragged.
            if (!event.getValueIsAdjusting()) {
                onRowSelected();
            }
        };
    }

    /**
     * Selection change event listener.
     */
    protected void onRowSelected() {
        // getSelectedRow returns a view index, or -1 when nothing is selected. After the user
        // sorts the table, this index can differ from the model index.
        int rowIndex = table.getTable().getSelectedRow();
    }

    public void cancel() {
        confirmed = false;
        dispose();
    }

    /**
     * Order matters here. If select() or save() throws, confirmed stays false and the dialog stays
     * open.
     */
    public void confirm() {
        dataSource.select(table.getSelectedItem());
        Application.getState().save();
        confirmed = true;
        dispose();
    }

    @Override
    public void onUpdate(ModelEvent event) {
        table.refresh();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Returns true for every key event without looking at it.
        return true;
    }

    @Override
    public void dispose() {
        // Runs for each way of closing (OK, Cancel, Escape and the close button), so the
        // registration made in the constructor is always removed.
        AppContext.getInstance().unregister(this);
        super.dispose();
    }

    /**
     * Holds 27 entries, filled by the static block below. The constructor reads them by fixed
     * index.
     */
    private static final String[] strings;

    static {
        // Each decoded segment fills the next slot in order.
        String[] decrypted = new String[27];

        int decryptedIndex = 0;
        int xorKey = 26;
        boolean secondText = false;

        // Starts at -1 because the loop increments it before reading each segment. That step also
        // moves past the length character in front of every segment after the first.
        int encryptedTextIndex = -1;
        String encryptedText = "";

        int encryptedTextLength = encryptedText.length();

        // each part is preceded by its length, the first part has a fixed one
        char nextTextStartOffset = '(';

        while (true) {
            encryptedTextIndex = encryptedTextIndex + 1;
            String encryptedSubString = encryptedText.substring(encryptedTextIndex, encryptedTextIndex + nextTextStartOffset);

            char[] encryptedChars = encryptedSubString.toCharArray();
            int encryptedCharCount = encryptedChars.length;
            int encryptedCharIndex = 0;

            do {
                char currentChar = encryptedChars[encryptedCharIndex];
                int key;
                // The per-character key cycles through seven values by position: a character at
                // position 8 uses case 1, since 8 % 7 = 1.
                switch (encryptedCharIndex % 7) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 34;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 125;
                        break;
                }

                // Each character is XORed with the text-wide xorKey combined with the positional
                // key.
                encryptedChars[encryptedCharIndex] = (char) (currentChar ^ (xorKey ^ key));
                encryptedCharIndex++;
            } while (encryptedCharIndex < encryptedCharCount);

            // intern() makes equal decoded strings share one instance.
            String decryptedString = new String(encryptedChars).intern();
            decrypted[decryptedIndex++] = decryptedString;
            // Moves to the character right after the segment, which holds the next segment's
            // length.
            encryptedTextIndex += nextTextStartOffset;

            if (encryptedTextIndex < encryptedTextLength) {
                nextTextStartOffset = encryptedText.charAt(encryptedTextIndex);
            } else if (!secondText) {
                encryptedText = "";
                encryptedTextLength = encryptedText.length();
                nextTextStartOffset = '\r';
                encryptedTextIndex = -1;
                xorKey = 53;
                secondText = true;
            } else {
                // Stops once the second text is used up as well.
                break;
            }
        }

        strings = decrypted;
    }
}
