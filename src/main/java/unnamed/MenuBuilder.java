/*
 * Builds the context-menu entry lists for the main window's log, group, account, audit, book and
 * entry tables. Each builder reads the current selection from the given Filter and gets the main
 * window through AppContext. It wraps each action in a lambda passed to Dataset.create, with a
 * label taken by index from a table that the static initializer fills once. Nothing runs while a
 * list is built; the lambdas capture the window and the selection and act only when an entry is
 * chosen. Most builders return null when there is no window or no selection, but buildGroupMenu
 * returns an empty list, so callers must handle both.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MenuBuilder {
    /**
     * Label table read by fixed index; it has 41 slots, filled in order by the static initializer.
     */
    private static final String[] strings;

    static {
        // Decodes the packed menu labels: two packed parts, each a run of length-prefixed chunks.
        String[] decoded = new String[41];
        // count is the next free slot in decoded. position starts one before the text because each
        // pass first steps past the length character in front of a chunk; the first chunk's length
        // comes from chunkLength instead.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0016';
        int position = -1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            position++;
            // Copies the current chunk of chunkLength characters out of the packed text.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key combined with one of seven masks chosen by its
                // index modulo 7, so the mask pattern repeats every seven characters within a
                // chunk.
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal labels share one String instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While text remains, the character just after the chunk gives the next chunk's
            // length, and the loop continues from there.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop ends after the second part. After the first part, the state below is reset
            // so the second part starts with its own first length and key.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '#';
            position = -1;
            key = 88;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns three entries: add entry, add folder and import. All three share the same second
     * label. The window's log table is looked up when each action runs, not when the menu is
     * built. Returns null when there is no main window.
     */
    public static List<Event> buildLogMenu(@NonNull Filter logTable, @NonNull AppContext appContext) {
        MainWindow3 mainWindow = appContext.getMainWindow();
        if (mainWindow == null)
            return null;
        
        List<Event> descriptors = new ArrayList<>();
        descriptors.add(Dataset.create(strings[14], strings[28], true, false, () -> mainWindow.getLogTable().addEntry(mainWindow)));
        descriptors.add(Dataset.create(strings[1], strings[15], true, false, () -> mainWindow.getLogTable().addFolder(mainWindow)));
        descriptors.add(Dataset.create(strings[29], strings[15], true, false, () -> mainWindow.getLogTable().importEntries(mainWindow)));
        return descriptors;
    }
    
    /**
     * Unlike the other builders, this one returns an empty list when nothing is selected. A
     * missing main window does not stop it: itemStore then stays null, and both null values are
     * captured by the lambdas.
     */
    public static List<Event> buildGroupMenu(@NonNull Filter groupTable, @NonNull AppContext appContext) {
        List<Event> descriptors = new ArrayList<>();
        Group group = (Group) groupTable.getSelection();
        if (group == null)
            return descriptors;
        
        MainWindow3 mainWindow = appContext.getMainWindow();
        ItemStore itemStore = mainWindow != null ? mainWindow.getItemStore() : null;
        
        descriptors.add(Dataset.create(strings[34], "", true, false, () -> NodeDialogs.showDetailDialog(itemStore, group)));
        descriptors.add(Dataset.create(strings[13], "", true, false, () -> NodeDialogs.showEditDialog(mainWindow, group)));
        
        // The deactivate and export entries appear only when the MY4D_EXTENDED check is enabled.
        // They sit between edit and delete.
        if (DiagnosticCheck.MY4D_EXTENDED.isEnabled()) {
            descriptors.add(Dataset.create(strings[26], "", true, false, () -> NodeDialogs.deactivate(itemStore, group)));
            descriptors.add(Dataset.create(strings[9], "", true, false, () -> NodeDialogs.exportToFile(mainWindow, group)));
        }
        
        descriptors.add(Dataset.create(strings[32], "", true, false, () -> NodeDialogs.confirmDelete(mainWindow, group)));
        
        return descriptors;
    }
    
    /**
     * Returns null when there is no main window or no selected account. When MY4D_EXTENDED is on
     * and the table behind the filter is an AuditTable, the shorter audit menu is returned instead
     * of the normal one.
     */
    public static List<Event> buildAccountMenu(@NonNull Filter itemTable, @NonNull AppContext appContext) {
        MainWindow3 mainWindow = appContext.getMainWindow();
        if (mainWindow == null)
            return null;
        
        ItemStore view = mainWindow.getItemStore();
        Account item = (Account) itemTable.getSelection();
        if (item == null) {
            return null;
        }
        
        if (DiagnosticCheck.MY4D_EXTENDED.isEnabled() && (itemTable.getTable() instanceof AuditTable)) {
            return buildAuditMenu(mainWindow, item);
        } else {
            List<Event> actions = new ArrayList<>();
            actions.add(Dataset.create(strings[7], "", true, false, () -> mainWindow.getHistoryTable().showAccountHistory(mainWindow, item)));
            actions.add(Dataset.create(strings[8], "", true, false, () -> Actions.showProperties(mainWindow, (TableItem) item)));
            actions.add(Dataset.create(strings[20], "", true, false, () -> Actions.openAccount(mainWindow, item)));
            // The store-detail entry needs the item store, so it is left out when the window has
            // none.
            if (view != null) {
                actions.add(Dataset.create(strings[31], "", true, false, () -> NodeDialogs.showDetailDialog(view, item.getPath())));
            }
            
            actions.add(Dataset.create(strings[5], "", true, false, () -> Actions.renameAccount(mainWindow, item)));
            actions.add(Dataset.create(strings[22], "", true, false, () -> Actions.copyAccount(mainWindow, item)));
            actions.add(Dataset.create(strings[24], "", true, false, () -> Actions.exportAccount(mainWindow, item)));
            
            // Attach and detach are offered only in extended mode, and only for accounts whose
            // target is a Camera2 or a BoundResource. The target is checked once, at build time.
            if (DiagnosticCheck.MY4D_EXTENDED.isEnabled()) {
                Project target = item.getTarget();
                if (target instanceof Camera2 || target instanceof BoundResource) {
                    actions.add(Dataset.create(strings[19], "", true, false, () -> Actions.attachAccount(mainWindow, item)));
                    actions.add(Dataset.create(strings[0], "", true, false, () -> Actions.detachAccount(mainWindow, item)));
                }
            }
            
            return actions;
        }
    }
    
    /**
     * Builds four entries: start audit, show audit, export and delete. All are bound to the given
     * account, and the audit table is fetched from the window at build time.
     */
    private static List<Event> buildAuditMenu(@NonNull MainWindow3 mainWindow, @NonNull Account item) {
        List<Event> actions = new ArrayList<>();
        AuditTable auditTable = mainWindow.getAuditTable();
        new PropertyMap().put(strings[4], item);
        actions.add(Dataset.create(strings[6], "", true, false, () -> auditTable.startAudit(mainWindow, item)));
        
        new PropertyMap().put(strings[21], item);
        actions.add(Dataset.create(strings[17], "", true, false, () -> auditTable.showAudit(mainWindow, item)));
        actions.add(Dataset.create(strings[30], "", true, false, () -> Actions.exportAccount(mainWindow, item)));
        actions.add(Dataset.create(strings[32], "", true, false, () -> Actions.deleteAccount(mainWindow, item)));
        return actions;
    }
    
    /**
     * The store count is read before the null checks; it matters only for choosing the toggle
     * label further down.
     */
    public static List<Event> buildBookMenu(@NonNull Filter logEntryTable, @NonNull AppContext appContext) {
        int size = ItemStore.getCount();
        MainWindow3 mainWindow = appContext.getMainWindow();
        if (mainWindow == null) return null;
        ItemStore view = mainWindow.getItemStore();
        
        Book logEntry = (Book) logEntryTable.getSelection();
        if (logEntry == null) return null;
        
        List<Event> actions = new ArrayList<>();
        actions.add(Dataset.create(strings[38], "", true, false, () -> Actions.openBook(mainWindow, logEntry)));
        actions.add(Dataset.create(strings[37], "", true, false, () -> Actions.renameBook(mainWindow, logEntry)));
        actions.add(Dataset.create(strings[16], "", true, false, () -> Actions.copyBook(mainWindow, logEntry)));
        actions.add(Dataset.create(strings[18], "", true, false, () -> mainWindow.getHistoryTable().showBookHistory(mainWindow, logEntry)));
        actions.add(Dataset.create(strings[39], "", true, false, () -> Actions.showProperties(mainWindow, (TableItem) logEntry)));
        actions.add(Dataset.create(strings[13], "", true, false, () -> Actions.exportBook(mainWindow, logEntry)));
        // The show-in-store entry needs the item store, so it is omitted when the window has none.
        if (view != null) {
            actions.add(Dataset.create(strings[33], "", true, false, () -> Actions.showBookInStore(view, logEntry)));
        }
        
        // Attach is offered only when MY4D_EXTENDED is enabled.
        if (DiagnosticCheck.MY4D_EXTENDED.isEnabled()) {
            actions.add(Dataset.create(strings[25], "", true, false, () -> Actions.attachBook(mainWindow, logEntry)));
        }
        
        actions.add(Dataset.create(strings[32], "", true, false, () -> Actions.deleteBook(mainWindow, logEntry)));
        
        // Picks the toggle label. An enabled book gets strings[10] unless the store count is zero;
        // then it gets strings[23], the same label a disabled book gets. For example, enabled with
        // count 3 gives index 10, while enabled with count 0 or disabled gives index 23.
        String label;
        if (logEntry.isEnabled()) {
            label = strings[10];
            if (size == 0) label = strings[23];
        } else {
            label = strings[23];
        }
        
        // The new state is worked out when the entry is chosen, by negating the book's enabled
        // flag at that moment. It can therefore differ from the state the label was chosen from.
        actions.add(Dataset.create(label, "", true, false, () -> Actions.setBookEnabled(mainWindow, logEntry, !logEntry.isEnabled())));
        actions.add(Dataset.create(strings[3], "", true, false, () -> logEntry.refresh(null, true)));
        return actions;
    }
    
    /**
     * Starts with add, add-folder and import actions like buildLogMenu's, under their own labels,
     * then adds edit and remove for the selected entry. Returns null when there is no window or no
     * selection.
     */
    public static List<Event> buildEntryMenu(@NonNull Filter baseTable, @NonNull AppContext appContext) {
        List<Event> actions = new ArrayList<>();
        MainWindow3 mainWindow = appContext.getMainWindow();
        if (mainWindow == null) return null;
        ItemStore view = mainWindow.getItemStore();
        
        Entry base = (Entry) baseTable.getSelection();
        if (base == null) return null;
        
        actions.add(Dataset.create(strings[27], strings[15], true, false, () -> mainWindow.getLogTable().addEntry(mainWindow)));
        actions.add(Dataset.create(strings[35], strings[15], true, false, () -> mainWindow.getLogTable().addFolder(mainWindow)));
        actions.add(Dataset.create(strings[2], strings[15], true, false, () -> mainWindow.getLogTable().importEntries(mainWindow)));
        
        actions.add(Dataset.create(strings[40], "", true, false, () -> mainWindow.getLogTable().editEntry(mainWindow, base)));
        actions.add(Dataset.create(strings[12], "", true, false, () -> mainWindow.getLogTable().removeEntry(mainWindow, base)));
        
        // The item-list entry is added only when the entry has at least one item.
        if (base.getItems().count() > 0) {
            actions.add(Dataset.create(strings[36], "", true, false, () -> mainWindow.getListTable().showEntryItems(mainWindow, base)));
        }
        
        // For a linked entry, a missing log table or item store makes the whole method return
        // null. That discards every entry already built, not only the open-in-store one.
        if (base.isLinked()) {
            LogTable logTable = mainWindow.getLogTable();
            if (logTable == null) return null;
            if (view == null) return null;
            
            Runnable r = () -> logTable.openInStore(view, (BaseEntry) base);
            // This entry is built directly as a MenuEntry rather than through Dataset.create. Its
            // action casts the entry to BaseEntry only when it runs.
            MenuEntry tableRow = new MenuEntry(strings[11], "", r);
            actions.add(tableRow);
        }
        
        return actions;
    }
}
