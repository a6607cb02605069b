/*
 * Shows the Swing dialogs and windows behind the main window's per-item actions: placing an item
 * into sections, editing, moving, deleting, exporting, status checks and timeline navigation. Each
 * static method takes the main window (or the project) and a target item, and gets the Project2
 * controller through mw.getController(). Many methods first check whether the item or its parent
 * document is read-only, and show an information message instead of acting when it is. Every
 * user-facing text is taken by index from the messages table, which the static initializer fills
 * once when the class loads.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTreeTable;

/**
 * Holds only static entry points; the one shared state is the static messages table.
 */
public class ActionDialogs {

    /**
     * For a writable item, builds a check tree of visible chapters and their visible sections,
     * with each section that already holds the item checked. The tree goes into an always-on-top
     * tree-table dialog whose mouse handler gets the item, the project and the section found to
     * hold it.
     */
    public static void pickLayer(MainWindow2 mw, PlacedItem item) {
        int[] flags = ItemSource.initFlags();
        Project2 project = mw.getController();
        if (item.isReadOnly()) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(mw, messages[29], messages[27], JOptionPane.INFORMATION_MESSAGE);
        } else {
            // The root and the chapter nodes are built with false as the third argument, while
            // section nodes pass true.
            CheckTreeModel model = new CheckTreeModel(new CheckNode(new RootItem(), false, false));
            CheckNode root = model.getRoot();
            Section selSec = null;
            for (int j = 0; j < project.getChapters().size(); j++) {
                Chapter chapter = (Chapter) project.getChapters().get(j);
                // Hidden chapters are skipped whole, so their sections neither appear nor can
                // become selSec.
                if (chapter.isVisible()) {
                    CheckNode child = new CheckNode(chapter, false, false);
                    int i = 0;
                    // with flags set, the first section is handled before the bound check
                    while ((flags != null && i == 0) || i < chapter.getSections().size()) {
                        Section section = (Section) chapter.getSections().get(i);
                        if (section.isVisible()) {
                            // If several visible sections hold the item, selSec ends as the last
                            // one in chapter and section order; it stays null if none does.
                            boolean selected = section.getItems().contains(item);
                            if (selected)
                                selSec = section;
                            child.getChildren().add(new CheckNode(section, selected, true));
                        }
                        i++;
                    }
                    root.getChildren().add(child);
                }
            }
            String title = messages[23];
            // With no App instance the parent is null and the dialog opens without an owner frame.
            JFrame parent = App.getInstance() != null ? App.getInstance().getFrame() : null;
            TreeTableDialog dialog = new TreeTableDialog(parent, model, title);
            JXTreeTable treeTable = dialog.getTreeTable();
            Section finalSelSec = selSec;
            treeTable.addMouseListener(new TreeMouseHandler(treeTable, item, project, finalSelSec, dialog));
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        }
    }

    public static void openEditor(MainWindow2 mw, PlacedItem item) {
        Project2 project = mw.getController();
        // The EditFrame is only constructed here and no reference is kept.
        if (!item.isReadOnly())
            new EditFrame(project, item);
        else {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(mw, messages[17], messages[16], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * A ChangeEvent2 is first recorded in the history and then applied against the active history
     * entry. A ChangeEvent4 is applied without being recorded, and only when an active entry
     * exists. Any other editable is left untouched.
     */
    public static void applyNodeChange(MainWindow2 mw, Item4 item) {
        int[] flags = ItemSource.initFlags();
        Project2 project = mw.getController();
        Editable editable = item.getEditable();

        if (editable instanceof ChangeEvent2) {
            // Recording comes before the active-entry check, so the event is kept in the history
            // even when the method then returns without applying it.
            project.getHistory().record((BaseChangeEvent) editable);
            if (project.getHistory().getActive() == null) return;
            project.getHistory().apply((ChangeEvent2) editable, project.getHistory().getActive(), null);
            if (flags == null) return;
        }
        if (editable instanceof ChangeEvent4) {
            ChangeEvent4 eventEditable = (ChangeEvent4) editable;
            if (project.getHistory().getActive() != null) {
                project.getHistory().apply(eventEditable, project.getHistory().getActive(), null);
            }
        }
    }

    public static void showNewDialog(MainWindow2 mw, PlacedItem item) {
        int[] flags = ItemSource.initFlags();
        if (!item.isReadOnly()) {
            CustomDataDialog dialog = new CustomDataDialog(messages[21], mw, item);
            // The dialog is registered as a controller listener before it is shown, so it receives
            // changes made while it is open.
            mw.getController().addListener(dialog);
            dialog.setVisible(true);
            dialog.pack();
            if (flags == null) return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(mw, messages[22], messages[27], JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showNewNodeDialog(MainWindow2 mw, Item4 item2) {
        int[] flags = ItemSource.initFlags();
        Project2 project = mw.getController();
        // Read-only state comes from the parent document, not the node itself; a parent that is
        // not a PlacedItem fails the cast with ClassCastException.
        if (!((PlacedItem) item2.getParent()).isReadOnly()) {
            MoveDialog dialog = new MoveDialog(messages[18], mw, item2);
            mw.getController().addListener(dialog);
            project.addListener(dialog);
            dialog.setVisible(true);
            dialog.pack();
            if (flags == null) return;
        }
        JOptionPane pane = new JOptionPane();
        pane.showMessageDialog(mw, messages[26], messages[27], JOptionPane.INFORMATION_MESSAGE);
    }

    public static void confirmDeleteNode(MainWindow2 mw, Item4 item2) {
        Project2 project = mw.getController();
        if (!((PlacedItem) item2.getParent()).isReadOnly()) {
            // A result of 0 is YES_OPTION. Choosing No returns 1 and closing the dialog returns
            // -1, so both leave the node in place.
            int result = JOptionPane.showConfirmDialog(mw, messages[5], messages[7], JOptionPane.YES_NO_OPTION);
            if (result == 0)
                project.removeNode(item2);
        } else {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(mw, messages[14], messages[27], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Unlike confirmDeleteNode, this makes no read-only check and calls deleteNode rather than
     * removeNode.
     */
    public static void confirmRemoveNode(MainWindow2 mw, Item4 item2) {
        Project2 project = mw.getController();
        int result = JOptionPane.showConfirmDialog(mw, messages[3], messages[2], JOptionPane.YES_NO_OPTION);
        if (result == 0)
            project.deleteNode(item2);
    }

    public static void showDetails(MainWindow2 mw, Item4 item) {
        PlacedItem doc = (PlacedItem) item.getParent();
        SetupPanel panel = new SetupPanel(messages[24], mw, item);
        panel.setVisible(true);
        panel.pack();
    }

    public static void showSettings(MainWindow2 mw, Item4 item) {
        // initialize() runs before the frame is made visible, so the frame is set up before it is
        // first shown.
        RentalFrame frame = new RentalFrame(messages[11], mw, item);
        frame.initialize();
        frame.setVisible(true);
        frame.pack();
    }

    public static void showInfoDialog(MainWindow2 mw, Item4 item) {
        EventPanel panel = new EventPanel(messages[10], mw, item);
        panel.setVisible(true);
        panel.pack();
    }

    /**
     * The project makes the clone; only the clone is added and refreshed, and the original item is
     * not changed here.
     */
    public static void replaceDocument(Project2 project, PlacedItem item) {
        PlacedItem replace = (PlacedItem) project.cloneItem(item);
        project.addDocument(replace, false);
        project.refresh(replace);
    }

    /**
     * Limits the chooser to the archive filter. It preselects a file named after the item,
     * resolved against the working directory by getAbsoluteFile().
     */
    public static void exportDocument(MainWindow2 mw, PlacedItem item) {
        int[] flags = ItemSource.initFlags();
        FileChooser chooser = new FileChooser();
        chooser.setDialogTitle(Messages.get(messages[13]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(MainWindow2.archiveFilter);
        chooser.setFileFilter(MainWindow2.archiveFilter);
        chooser.setSelectedFile(new File(item.getName()).getAbsoluteFile());
        if (chooser.showDialog(mw, Messages.get(messages[28])) == JFileChooser.APPROVE_OPTION) {
            // The suffix in messages[19] is appended to the chosen path every time, even when the
            // name already ends with it.
            String chosenFile = chooser.getSelectedFile().getAbsolutePath() + messages[19];
            // try-with-resources closes the stream even when export throws. Any exception is
            // logged with its formatted text and not rethrown, and the success line goes to
            // standard output only after export returns.
            try (FileOutputStream stream = new FileOutputStream(chosenFile)) {
                item.export(new StreamWriter(stream), messages[9], messages[20], null,
                        false, null);
                System.out.println(messages[12]);
            } catch (Exception exception) {
                Logger logger = Log.logger;
                String loggedMessage = Log.format(exception);
                logger.error(messages[25] + loggedMessage);
            }

            chooser.setVisible(true);
        }

    }

    public static void confirmDeleteDocument(MainWindow2 mw, PlacedItem item) {
        Project2 project = mw.getController();
        // A result of 0 (YES_OPTION) deletes the document; No or closing the dialog leaves it.
        if (!item.isReadOnly()) {
            int result = JOptionPane.showConfirmDialog(mw, messages[8], messages[6], JOptionPane.YES_NO_OPTION);
            if (result == 0)
                project.deleteNode(item);
        } else {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(mw, messages[1], messages[27], JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public static void showStatus(MainWindow2 mw, PlacedItem item, boolean includeFilter) {
        // check() computes the status text from the item, the filter switch and the controller's
        // settings, filters and layout. The repaint follows so the view shows the checked state
        // whether or not a message appears.
        String status = mw.getStatusView().check(item, includeFilter, mw.getController().getSettings(),
                mw.getController().getFilters(), mw.getController().getLayout());
        mw.repaint();
        // A blank status means there is nothing to report, so no dialog is shown.
        if (!CollectionUtil.isBlank(status)) {
            JOptionPane pane = new JOptionPane();
            pane.showMessageDialog(mw, status, messages[27], JOptionPane.INFORMATION_MESSAGE);

        }
    }

    public static void scrollToItem(MainWindow2 mw, ItemSource item) {
        TimelineView timelineView = mw.getTimelineView();
        Calendar calendar = timelineView.getCalendar();
        ScaleState scaleState = timelineView.getScale();
        ViewState state = (ViewState) timelineView.getState();
        // A null item leaves both the scroll position and the selected tab unchanged.
        if (item != null) {
            int top = item.getTop() - ViewConstants.topOffset;
            int ofTheWay = ((mw.getHeight() / 2));

            // Subtracting half the window height puts the item near the vertical middle. For
            // example, if getTop() minus topOffset gives 880 and the window is 600 high, the bar
            // is set to 580.
            mw.getScrollPane().getVerticalScrollBar().setValue(top - ofTheWay);

            calendar.setTime(item.getDate().getTime());
            // The scale is taken from the item's time and written back into the shared scale
            // state, which scrollTo then reads.
            scaleState.scale = DateUtil.toScale(Formatter.convert(item.getTime()));

            // The offset of minus half the scale width centres the item's date horizontally.
            timelineView.scrollTo(calendar, scaleState.scale, -scaleState.width / 2);
            // The tab index comes from a map keyed by a message string; a missing key yields null,
            // and unboxing it throws NullPointerException.
            int indTimeLineView = mw.getTabIndexes().get(messages[15]);
            mw.getTabbedPane().setSelectedIndex(indTimeLineView);
            state.selectedItem = item;
        }
    }

    /**
     * Selects the document in the project, then shows it in a separate TimelineView inside its own
     * frame rather than the main window's tab.
     */
    public static void openTimelineFrame(MainWindow2 window, PlacedItem document) {
        Project2 project = window.getController();
        project.selectItem(document);

        TimelineView view = new TimelineView(window, document);
        JScrollPane scroller = new JScrollPane(view);
        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The view keeps a reference to its own scroller, set before the size is computed.
        view.setScrollPane(scroller);

        int height = view.getContentHeight();
        // Both the view and the popup get the main window's width and the view's full content
        // height, so the popup is first packed tall enough for all the content.
        Dimension size = new Dimension(window.getWidth(), height);
        scroller.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollUnitIncrement);
        view.setPreferredSize(size);
        String documentName = document.getName();
        String title = messages[0] + documentName;
        JFrame popup = new JFrame(title);
        // DISPOSE_ON_CLOSE closes only this popup and leaves the main window running.
        popup.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // messages[4] is passed as the layout constraint when the scroller is added to the content
        // pane.
        popup.getContentPane().add(scroller, messages[4]);
        popup.setPreferredSize(size);
        popup.pack();
        popup.setVisible(true);
    }

    /**
     * Filled once by the static initializer and read only by index, 0 to 29, in the methods above.
     */
    private static final String[] messages;

    // builds the message table from the encoded data, chunk by chunk, in two passes
    static {
        // Thirty slots, shared by both passes; count grows by one for each chunk.
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0016';
        int pos = -1;
        int key = 124;
        boolean secondPass = false;
        while (true) {
            pos++;
            // The increment steps past the length character that comes before each chunk; starting
            // at -1 makes the first chunk begin at index 0.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                // Each character is XORed with key ^ mask, where the mask repeats every seven
                // positions, so applying the same step twice gives back the input.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, the next character holds the length of the following chunk.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The second pass ends the loop; the first pass instead switches the data, the first
            // chunk length and the key, then starts again.
            if (secondPass) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u001b';
            pos = -1;
            key = 121;
            secondPass = true;
        }
        messages = decoded;
    }
}
