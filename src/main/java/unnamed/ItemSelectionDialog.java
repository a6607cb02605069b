/*
 * Shows the items of a ChangeEvent4 source in a sortable table inside a modal dialog, preselects
 * the source's current item, and on OK writes the chosen row back to the source and notifies the
 * application. The constructor builds its layout, labels and icons from entries of the static
 * strings table, which class initialization fills before any instance exists. While open, the
 * dialog is registered with AppContext2 so that refresh can reload the table, and dispose
 * unregisters it. Callers read isConfirmed after the modal call returns to tell OK apart from
 * cancel, Escape or closing the window.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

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

public class ItemSelectionDialog extends JDialog
        implements  DataListener2, KeyHandler {
    private static final long serialVersionUID = 1L;
    private final JPanel contentPanel = new JPanel();
    private JPanel listPanel;
    private JLabel titleLabel;
    private JLabel messageLabel;
    private ChangeEvent4 source;
    private ItemTable table;

    ActionListener escapeListener = event -> cancel();

    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;

    /**
     * This only becomes true in confirm; closing the window through DISPOSE_ON_CLOSE leaves it
     * false, just as cancel does.
     */
    private boolean confirmed = false;
    private static final String[] strings;

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public ItemSelectionDialog(@NotNull ChangeEvent4 source, @Nullable Window window) {
        // With APPLICATION_MODAL, setVisible(true) blocks the caller until the dialog is disposed,
        // so isConfirmed is meaningful right after it returns.
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        int[] flags = ItemColumns.getFlags();
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(Messages2.translate(strings[16]));
        // An exception anywhere below is only logged with its message, so the dialog can end up
        // partly built, for example without buttons or without AppContext2 registration.
        try {
            this.source = source;
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            this.setSize(666, 418);
            this.getContentPane().setLayout(new MigLayout(strings[17], strings[23], strings[26]));
            this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            this.getContentPane().add(this.contentPanel, strings[14]);
            this.contentPanel.setLayout(new MigLayout(strings[19], strings[4], strings[7]));
            this.titleLabel = new JLabel(Messages2.translate(strings[10]));
            this.titleLabel.setFont(new Font(strings[3], Font.BOLD, 12));
            this.contentPanel.add(this.titleLabel, strings[2]);
            this.listPanel = new JPanel();
            this.listPanel.setBounds(0, 115, 584, 326);
            this.contentPanel.add(this.listPanel, strings[11]);
            this.listPanel.setLayout(new MigLayout(strings[19], strings[26], strings[5]));
            JScrollPane jScrollPane = new JScrollPane();
            this.listPanel.add(jScrollPane, strings[18]);
            this.table = new ItemTable();
            jScrollPane.setViewportView(this.table.getTable());
            this.messageLabel = new JLabel(strings[8]);
            this.contentPanel.add(this.messageLabel, strings[6]);
            this.table.getTable().getSelectionModel().addListSelectionListener(this.selectionListener());
            TableColumnModel tableColumnModel = this.table.getTable().getColumnModel();
            // Preferred widths are set by ColumnIndex positions in model order; no sorter or
            // reordering exists yet at this point, so view and model indices match.
            tableColumnModel.getColumn(ColumnIndex.activeColumn.getIndex()).setPreferredWidth(30);
            tableColumnModel.getColumn(ColumnIndex.inDataSysColumn.getIndex()).setPreferredWidth(30);
            tableColumnModel.getColumn(ColumnIndex.itemNameColumn.getIndex()).setPreferredWidth(100);
            tableColumnModel.getColumn(ColumnIndex.nameColumn.getIndex()).setPreferredWidth(100);
            tableColumnModel.getColumn(ColumnIndex.commentColumn.getIndex()).setPreferredWidth(100);
            this.table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(window);
            // Each item becomes a row, and the last row whose key and value are the very same
            // objects (==, not equals) as the selected pair is remembered. Example: items [a, b,
            // c] with b as the selected instance gives selectedIndex 1. With no match or no
            // selection it stays -1.
            Pair pair = this.source.getSelectedItem();
            int selectedIndex = -1;
            int index = 0;
            List list = this.source.getItems();
            // For an empty list the table stays empty and selectRow receives -1.
            if (!CollectionUtil.isEmpty(list)) {
                while (index < list.size()) {
                    Pair itemPair = (Pair) list.get(index);
                    this.table.addRow(itemPair);
                    if (pair != null && itemPair.getKey() == pair.getKey()) {
                        if (itemPair.getValue() == pair.getValue()) {
                            selectedIndex = index;
                        }
                    }
                    ++index;
                }
            }
            // The index is in insertion order, which still equals view order because no sort has
            // run.
            this.table.selectRow(selectedIndex);
            this.buttonPanel = new JPanel();
            this.contentPanel.add(this.buttonPanel, strings[25]);
            this.buttonPanel.setLayout(new MigLayout(strings[19], strings[21], strings[26]));
            this.cancelButton = new JButton(Messages2.translate(strings[20]));
            this.cancelButton.addActionListener(e -> this.cancel());
            this.cancelButton.setIcon(IconLoader.loadIcon(strings[22], strings[1], 16));
            this.buttonPanel.add(this.cancelButton, strings[0]);
            this.okButton = new JButton(Messages2.translate(strings[9]));
            this.okButton.addActionListener(e -> this.confirm());
            this.okButton.setIcon(IconLoader.loadIcon(strings[12], strings[24], 16));
            this.buttonPanel.add(this.okButton, strings[15]);
            // Registration comes last, so only a dialog that was built without an exception
            // receives refresh callbacks.
            AppContext2.getInstance().register(this);
        } catch (Exception exception) {
            Log.logger.error(strings[13], exception.getMessage());
        }
    }

    private ListSelectionListener selectionListener() {
        return e -> {
            // Events fired while a selection drag is still adjusting are skipped, so
            // updateSelection runs once per settled change.
            if (!e.getValueIsAdjusting()) {
                this.updateSelection();
            }
        };
    }

    protected void updateSelection() {
        this.table.getTable().getSelectedRow();
    }

    public void cancel() {
        this.confirmed = false;
        this.dispose();
    }

    public void confirm() {
        // The source gets the new item before notifyChanged, so listeners see it. confirmed is set
        // before dispose, so it is already true when the blocked setVisible call returns.
        this.source.setSelectedItem(this.table.getSelectedItem());
        App.getInstance().notifyChanged();
        this.confirmed = true;
        this.dispose();
    }

    @Override
    public void refresh(DataEvent dataEvent) {
        // Called through the AppContext2 registration to rebuild the rows on data changes.
        this.table.reload();
    }

    @Override
    public boolean consumeKey(KeyEvent keyEvent) {
        // Returns true for every key event, so every key is reported as consumed.
        return true;
    }

    @Override
    public void dispose() {
        // Unregistering comes before super.dispose, so a disposed dialog no longer gets refresh
        // calls; cancel, confirm and the window close all pass through here.
        AppContext2.getInstance().unregister(this);
        super.dispose();
    }

    // Decodes the encoded string table used by this dialog.
    static {
        // The 27 slots match the indices 0 to 26 that the constructor reads; count advances by one
        // for each decoded chunk.
        String[] decoded = new String[27];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\r';
        int position = -1;
        // Each pass takes the chunk of chunkLength chars after position, transforms it, then moves
        // position past the chunk and reads the next chunk's length from the char stored there.
        outer: while (true) {
            int key = 56;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int state;
                // state 1 tests whether the whole chunk has been transformed, and state 0
                // transforms the char at index. A chunk of one char goes straight to state 0.
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // Mode -1 belongs to the first source. When that source runs out, the
                            // loop switches to a second source with key 65 and mode 0. When the
                            // second source runs out, decoded is published as strings and the loop
                            // exits.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '\u0011';
                                    position = -1;
                                    break;
                            }
                            key = 65;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int outputKey = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        // The mask repeats every 7 positions, and each char becomes original ^
                        // (key ^ mask). Example: with key 56 at index 0 the mask is 53, so the
                        // char is XORed with 56 ^ 53 = 13.
                        switch (index % 7) {
                            case 0:
                                mask = 53;
                                break;
                            case 1:
                                mask = 1;
                                break;
                            case 2:
                                mask = 97;
                                break;
                            case 3:
                                mask = 18;
                                break;
                            case 4:
                                mask = 30;
                                break;
                            case 5:
                                mask = 126;
                                break;
                            default:
                                mask = 105;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (outputKey ^ mask));
                        index++;
                        // Both keys used here are nonzero, so each pass transforms exactly one
                        // char and then goes back to the end-of-chunk test.
                        if (currentKey != 0) {
                            state = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
