/*
 * Shows an item tree as a table that stays in step with node events and with the application's
 * item selection. Structural node events rebuild the view through refresh, while data and node
 * changes only repaint, and both of those skip their work while the updating flag is set. The
 * constructor finds the column whose model name matches a built-in string and gives it a status
 * icon renderer. A left click in the column whose header matches a localized string raises the
 * selected item's counter and stamps it with the current time. Selection and multi-selection tree
 * events are passed on to the event router.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PageHitTable extends TreeRendererBase implements NodeEventListener, Refreshable, ActionListener, EventSource {

    /**
     * Holds the first entry of the table that the static block builds.
     */
    private static final String KEY;
    /**
     * Filled once by the static block; index 1 is matched against model names in the constructor
     * and index 2 is localized to find the counter column's header.
     */
    private static final String[] strings;

    private TreeModelSource provider;
    /**
     * Raised while this table pushes a selection out, so that events caused by that call neither
     * repaint nor re-enter valueChanged.
     */
    private boolean updating;
    /**
     * Model index of the status column, or -1 when no model name matches.
     */
    private int columnIndex;

    static {
        String k_Value = "";
        int k_Length = k_Value.length();
        
        int index = -1;
        int wordIndex = 0;
        String[] k_Values = new String[3];
        char buffer = 15;
        // Each pass reads one chunk: the first is 15 chars long, and after that the char just past
        // a chunk gives the next chunk's length; the increment at the top of the loop steps over
        // that length char, so with a first chunk at 0 to 14 the length sits at 15 and the next
        // chunk starts at 16.
        while (true) {
            index++;
            String substr = k_Value.substring(index, index + buffer);
            char[] c_Values = substr.toCharArray();
            int bla = 93;
            int x = 0;
            do {
                // Each char is XORed with the constant combined with one of seven masks picked by
                // its position modulo 7, so positions 0 and 7 share a mask.
                int q = x % 7;
                int mask = switch (q) {
                    case 0:
                        yield 36;
                    case 1:
                        yield 108;
                    case 2:
                        yield 71;
                    case 3:
                        yield 124;
                    case 4:
                        yield 63;
                    case 5:
                        yield 19;
                    default:
                        yield 113;
                };
                c_Values[x] = (char) (c_Values[x] ^ (bla ^ mask));
                x++;
            } while (x < c_Values.length);
            String str = new String(c_Values);
            k_Values[wordIndex++] = str.intern();
            index += buffer;
            // The loop ends once the index after a chunk reaches the end of the literal, so the
            // number of chunks must equal the three slots of the array.
            if (index < k_Length) {
                String str2 = k_Value.substring(index, index + 1);
                char newBuffer = str2.charAt(0);
                buffer = newBuffer;
                continue;
            }
            break;
        }
        strings = k_Values;
        KEY = PageHitTable.strings[0];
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

    public PageHitTable(TreeModelSource paramSelectionTreeModel, ItemTreeModel paramItemTreeModel, PropertyMap propertyMap1, boolean paramBoolean, int paramInt, PropertyMap propertyMap2, PropertyMap propertyMap3, List<PropertyMap> paramVector, PropertyMap propertyMap4) {
        super(paramItemTreeModel, propertyMap1, paramBoolean, paramInt, propertyMap2, propertyMap3, paramVector, propertyMap4);
        String key_Value = ViewToolBar.getKey();
        provider = null;
        updating = false;
        columnIndex = -1;
        java.lang.String[] arrayOfString = paramItemTreeModel.getNames();
        if (arrayOfString != null) {
            // without a key the first name is tested before the bound check
            boolean checkBound = key_Value != null;
            int i = 0;
            while (!checkBound || i < arrayOfString.length) {
                // The loop does not stop on a match, so if several names match, the last index is
                // kept.
                if (arrayOfString[i].equals(strings[1])) {
                    columnIndex = i;
                }
                i++;
                checkBound = true;
            }
        }
        this.provider = paramSelectionTreeModel;
        if (getColumnIndex() != -1) {
            int i = getColumnIndex();
            StatusIconCellRenderer iconRenderer = new StatusIconCellRenderer(this);
            // If the column cannot be reached, the exception is logged at debug level and the
            // column keeps the renderer it already had.
            try {
                getColumnModel().getColumn(i).setCellRenderer(iconRenderer);
            } catch (Exception exception) {
                Log.logger.debug(Log.format(exception));
            }
        }
    }

    @Override
    public void handleStructureAdded(NodeEventV2 paramNodeEvent) {
        refresh();
    }

    @Override
    public void handleDataChanged(NodeEventV2 paramNodeEvent) {
        if (isUpdating() == true) {
            return;
        }
        repaint();
    }

    @Override
    public void handleStructureRemoved(NodeEventV2 paramNodeEvent) {
        refresh();
    }

    @Override
    public void handleStructureUpdated(NodeEventV2 paramNodeEvent) {
        refresh();
    }

    @Override
    public void handleNodeChanged(NodeEventV2 paramNodeEvent) {
        if (isUpdating() == true) {
            return;
        }
        repaint();
    }

    @Override
    protected ItemTree getModelSource() {
        // The tree is read from the provider on each call, so it follows whatever tree the
        // provider holds at that moment.
        return provider.getTree();
    }

    @Override
    public void valueChanged(TreeSelectionEvent paramTreeSelectionEvent) {
        if (isUpdating() == true) {
            return;
        }
        Object obj = getSelectedValue();
        // Only selections that wrap an item are forwarded; any other selected value is ignored.
        if (obj instanceof ItemSelection) {
            Item2 item = ((ItemSelection) obj).getItem();
            // The flag stays up while the application selects the item, so node and selection
            // events it sends back here return early.
            setUpdating(true);
            Application2.getInstance().selectItem(item);
            setUpdating(false);
        }
    }

    @Override
    public void keyPressed(KeyEvent paramKeyEvent) {
    }

    @Override
    public void keyReleased(KeyEvent paramKeyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent paramKeyEvent) {
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
    }

    @Override
    public void mousePressed(MouseEvent paramMouseEvent) {
        int rightOffset;
        super.mousePressed(paramMouseEvent);
        if (SwingUtilities.isLeftMouseButton(paramMouseEvent)) {
            rightOffset = getSelectedColumn();
            // The upper bound leaves out the last column; with five columns only indices 0 to 3
            // pass.
            if ((rightOffset > -1) && (rightOffset < getColumnCount() - 1)) {
                TableColumnModel colModel = getColumnModel();
                TableColumn col = colModel.getColumn(rightOffset);
                String columnName = (String) col.getHeaderValue();
                // The header is compared with freshly localized text on each click, so the match
                // follows the current locale.
                String columnHeader = Localizer.localize(strings[2], new Object[0]);
                if (columnName.equals(columnHeader)) {
                    Object obj = getSelectedValue();
                    if (obj instanceof ItemSelection) {
                        Item2 item = ((ItemSelection) obj).getItem();
                        if (item != null) {
                            // For example a counter of 4 becomes 5; the item then gets the current
                            // time and its modified flag is cleared before the table repaints.
                            item.setCounter(item.getCounter() + 1);
                            item.setTimestamp(new Date(), false);
                            item.setModified(false);
                            repaint();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleEvent(TreeEvent paramNavigatorEvent) {
        EventType getEventType = paramNavigatorEvent.getType();
        // Only selection and multi-selection events are routed; every other type is dropped.
        switch (getEventType) {
            case SELECTION_CHANGED:
            case MULTI_SELECTION:
                EventRouter.route(paramNavigatorEvent, this, null, null);
                break;
            default:
                break;
        }
    }
}
