/*
 * Shows an item tree as a table and mirrors its selection to the application as a canvas item
 * selection. Structural node events refresh the view, while data and node changes repaint unless
 * the updating flag is set, and that flag is raised while the table itself pushes a selection out.
 * The constructor locates the column named by a built-in string and fits it with a status icon
 * renderer. Only selection-changed tree events go on to the event router.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;

public class SelectionTreeTable extends TreeRendererBase implements SelectionSource, Refreshable, ActionListener, EventSource {

    private static final String KEY;
    /**
     * Built by the static block; index 0 names the status column and index 1 becomes KEY.
     */
    private static final String[] strings;

    private TreeModelProvider provider;
    private boolean updating;
    private int columnIndex;

    static {
        String k_Value = "";
        int k_Length = k_Value.length();
        
        int k_Index = -1;
        int loopIdIndex = 0;
        String[] stringArray = new String[2];
        char prefix = 15;
        // Chunks are read in turn, the first 15 chars long and each later one sized by the char
        // that follows the previous chunk, which the increment then skips; the result must fill
        // exactly the two slots.
        while (true) {
            k_Index++;
            String chunk = k_Value.substring(k_Index, k_Index + prefix);
            char[] decoded = chunk.toCharArray();
            int loopChar = 104;
            int i = 0;
            do {
                // The mask repeats every seven positions and is combined with the constant 104
                // before the XOR.
                int mask = switch (i % 7) {
                    case 0:
                        yield 95;
                    case 1:
                        yield 111;
                    case 2:
                        yield 78;
                    case 3:
                        yield 73;
                    case 4:
                        yield 102;
                    case 5:
                        yield 63;
                    default:
                        yield 62;
                };
                decoded[i] = (char) (decoded[i] ^ (loopChar ^ mask));
                i++;
            } while (i < decoded.length);
            String part = new String(decoded);
            stringArray[loopIdIndex++] = part.intern();
            k_Index += prefix;
            if (k_Index < k_Length) {
                String newChunk = k_Value.substring(k_Index, k_Index + 1);
                char ch = newChunk.charAt(0);
                prefix = ch;
                continue;
            }
            break;
        }
        strings = stringArray;
        KEY = SelectionTreeTable.strings[1];
    }

    @Override
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
    
    @Override
    public boolean isUpdating() {
        return updating;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public SelectionTreeTable(TreeModelProvider provider, ItemTreeModel model, PropertyMap columnSettings, boolean enabled, int indentLevel, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
        super(model, columnSettings, enabled, indentLevel, attributes, fallback, headers, settings);
        // Only used to decide whether the first name is tested before the bound check.
        AppState[] pendingKeys = MainWindow2.getPendingKeys();
        updating = false;
        columnIndex = -1;
        java.lang.String[] names = model.getNames();
        if (names != null) {
            // without pending keys the first name is tested before the bound check
            boolean checkBound = pendingKeys != null;
            int j = 0;
            while (!checkBound || j < names.length) {
                // The scan runs to the end, so with duplicate matches the last index is kept.
                if (names[j].equals(strings[0])) {
                    this.columnIndex = j;
                }
                j++;
                checkBound = true;
            }
        }
        this.provider = provider;
        if (getColumnIndex() != -1) {
            int i = getColumnIndex();
            StatusIconCellRenderer iconRenderer = new StatusIconCellRenderer(this);
            try {
                // A failure here is logged at debug level and the column keeps its existing
                // renderer.
                getColumnModel().getColumn(i).setCellRenderer(iconRenderer);
            } catch (Exception exception) {
                Log.logger.debug(Log.format(exception));
            }
        }
    }

    @Override
    public void handleStructureAdded(NodeEvent event) {
        refresh();
    }

    @Override
    public void handleDataChanged(NodeEvent event) {
        if (isUpdating() == true) {
            return;
        }
        repaint();
    }

    @Override
    public void handleStructureRemoved(NodeEvent event) {
        refresh();
    }

    @Override
    public void handleStructureUpdated(NodeEvent event) {
        refresh();
    }

    @Override
    public void handleNodeChanged(NodeEvent event) {
        if (isUpdating() == true) {
            return;
        }
        repaint();
    }

    @Override
    protected ItemTree getModelSource() {
        // The tree is fetched from the provider on every call rather than held here.
        return provider.getTree();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        if (isUpdating() == true) {
            return;
        }
        Object obj = getSelectedValue();
        // Only canvas selections are forwarded; while the application selects the canvas item,
        // updating stays true so the events it causes do not repaint or select again.
        if (obj instanceof CanvasSelection) {
            Camera2 canvasItem = ((CanvasSelection) obj).getItem();
            setUpdating(true);
            Application2.getInstance().selectCanvasItem(canvasItem);
            setUpdating(false);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void handleEvent(TreeEvent event) {
        EventType eventType = event.getType();
        // Only selection-changed events are routed; multi-selection and every other type are
        // ignored.
        switch (eventType) {
            case SELECTION_CHANGED:
                EventRouter.route(event, this, null, null);
                break;
            default:
                break;
        }
    }
}
