/*
 * Shows an item tree as a table of projects, lets the application select a project's row and
 * switch to its tab, and opens a popup for the project under a click. Structure and node events
 * refresh the view, and data changes repaint unless the updating flag is set. A static boolean
 * held by TreeModelHolder is read by both constructors, selectNodeForItem and mousePressed, and
 * the first constructor inverts it whenever AppState has a current value, so tables built one
 * after another can see different values. That flag decides whether a left click opens the popup
 * and whether the row search stops at the first match.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import geometry.ClickPoint;

public class TreeContextMenuTable extends TreeRendererBase implements RowSelectionSource, Refreshable, ActionListener {

    private static final String KEY;
    /**
     * Index 0 is the column name the first constructor seeks, index 1 the one the second
     * constructor seeks and also KEY, and index 2 the key of the tab to select.
     */
    private static final String[] strings;

    private TreeModelHolder provider;
    /**
     * Checked only by handleDataChanged; node changes here refresh whatever its value.
     */
    private boolean updating;
    private int columnIndex;

    static {
        String k_Value = "";
        int k_Length = k_Value.length();
        
        int k_Index = -1;
        int cur_k_Index = 0;
        String[] k_Values = new String[3];
        char iter = 15;
        // Chunks are taken in sequence, the first 15 chars long and each later one sized by the
        // char after the previous chunk; three chunks are expected to fill the array.
        while (true) {
            int ch = 38;
            k_Index++;
            String substr = k_Value.substring(k_Index, k_Index + iter);
            char[] c_Values = substr.toCharArray();
            int i = 0;
            do {
                int q = i % 7;
                int mask = switch (q) {
                    case 0:
                        yield 72;
                    case 1:
                        yield 36;
                    case 2:
                        yield 19;
                    case 3:
                        yield 22;
                    case 4:
                        yield 116;
                    case 5:
                        yield 37;
                    default:
                        yield 98;
                };
                // Each char is XORed with 38 combined with the mask for its position modulo 7.
                c_Values[i] = (char) (c_Values[i] ^ (ch ^ mask));
                i++;
            } while (i < c_Values.length);
            String str2 = new String(c_Values);
            k_Values[cur_k_Index++] = str2.intern();
            k_Index += iter;
            if (k_Index < k_Length) {
                String str3 = k_Value.substring(k_Index, k_Index + 1);
                char newBuffer = str3.charAt(0);
                iter = newBuffer;
                continue;
            }
            break;
        }
        strings = k_Values;
        KEY = TreeContextMenuTable.strings[1];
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

    public TreeContextMenuTable(TreeModelHolder provider, ItemTreeModel model, String[] columnNames, PropertyMap columnSettings, boolean active, int recursionDepth, PropertyMap attributes, PropertyMap fallback, ArrayList<PropertyMap> headers, PropertyMap settings) {
        super(model, columnSettings, active, recursionDepth, attributes, fallback, headers, settings);
        boolean sharedFlag = TreeModelHolder.getSharedFlag();
        updating = false;
        columnIndex = -1;
        String[] names = model.getNames();
        if (names != null) {
            // with the shared flag set the first name is tested before the bound check
            boolean checkBound = !sharedFlag;
            int j = 0;
            while (!checkBound || j < names.length) {
                if (names[j].equals(strings[0])) {
                    columnIndex = j;
                }
                j++;
                checkBound = true;
            }
        }
        this.provider = provider;
        // When an application state exists, the shared flag is inverted after the column search,
        // so the next table built sees the opposite value, while this constructor used the value
        // read at its start.
        if (AppState.getCurrent() != null) {
            TreeModelHolder.setSharedFlag(!sharedFlag);
        }
    }

    /**
     * Unlike the other constructor, it matches strings[1] instead of strings[0] and leaves the
     * shared flag unchanged.
     */
    public TreeContextMenuTable(TreeModelHolder provider, ItemTreeModel model, TreeCellRenderer renderer, int recursionDepth) {
        super(model, renderer, recursionDepth);
        boolean sharedFlag = TreeModelHolder.getSharedFlag();
        updating = false;
        columnIndex = -1;
        String[] names = model.getNames();
        if (names != null) {
            // with the shared flag set the first name is tested before the bound check
            boolean checkBound = !sharedFlag;
            int j = 0;
            while (!checkBound || j < names.length) {
                if (names[j].equals(strings[1])) {
                    columnIndex = j;
                }
                j++;
                checkBound = true;
            }
        }
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void handleStructureAdded(AttributeHolderBeta event) {
        refresh();
    }

    @Override
    public void handleDataChanged(AttributeHolderBeta event) {
        if (isUpdating() == true) {
            return;
        }
        repaint();
    }

    @Override
    public void handleNodeChanged(AttributeHolderBeta event) {
        // Node changes rebuild the view here instead of repainting, and ignore the updating flag.
        refresh();
    }

    @Override
    public void handleStructureRemoved(AttributeHolderBeta event) {
        refresh();
    }

    @Override
    public void handleStructureUpdated(AttributeHolderBeta event) {
        refresh();
    }

    /**
     * Walks the visible rows for the entry that holds this very project, compared by reference,
     * then switches the window's tabs to the tab stored under strings[2]; nothing happens if
     * either argument is null.
     */
    public void selectNodeForItem(MainWindow3 mainWindow, Project item) {
        boolean sharedFlag = TreeModelHolder.isSharedFlagSet();
        if ((item != null) && (mainWindow != null)) {
            int rowCount = 0;
            // without the shared flag the first row is visited before the bound check
            boolean checkBound = sharedFlag;
            while (!checkBound || (getRowCount() > rowCount)) {
                TreePath treePath = getPathForRow(rowCount);
                ItemNode itemNode = (ItemNode) treePath.getLastPathComponent();
                NodeEntry treeNode = itemNode.getEntry();
                if ((treeNode.getValue() instanceof ProjectEntry) && (((ProjectEntry) treeNode.getValue()).getProject() == item)) {
                    // Selects from row 0 through the match, so a match at row 3 selects rows 0 to
                    // 3, and expands that path; with the shared flag clear the walk goes on and a
                    // later match widens the selection.
                    setRowSelectionInterval(0, rowCount);
                    expandPath(treePath);
                    if (sharedFlag) {
                        break;
                    }
                }
                rowCount++;
                checkBound = true;
            }
            HashMap tabIndexes = mainWindow.getTabIndexes();
            // The tab map must hold an Integer under this key, as the value is unboxed directly.
            int tabIndex = (Integer) tabIndexes.get(strings[2]);
            mainWindow.getTabs().setSelectedIndex(tabIndex);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        boolean sharedFlag = TreeModelHolder.getSharedFlag();
        // The press position is captured up front so the popup opens where the mouse went down.
        ClickPoint clickPoint = new ClickPoint(e.getX(), e.getY());
        int rowId = getSelectedRow();
        getSelectedColumn();
        TreePath treePath = getPathForRow(rowId);
        // A press outside any row gives a null path and ends handling before any selection or
        // popup.
        if (treePath == null) {
            return;
        }
        ItemNode itemNode = (ItemNode) treePath.getLastPathComponent();
        NodeEntry treeNode = itemNode.getEntry();
        Project item = null;
        if (treeNode.getValue() instanceof ProjectEntry) {
            item = ((ProjectEntry) treeNode.getValue()).getProject();
            // A curve project is selected in the application for every button, before the button
            // check below.
            if (item instanceof CurveResource) {
                Application2.getInstance().selectCurve((CurveResource) item);
            }
        }
        // Button 1 goes on only when the shared flag is set, button 3 always goes on, and any
        // other button returns without a popup.
        switch (e.getButton()) {
            case 1:
                if (sharedFlag) {
                    break;
                }
                return;
            case 3:
                break;
            default:
                return;
        }
        // The popup needs a project, so rows whose entry is not a project entry never open one.
        if (item != null) {
            Component invoker = e.getComponent();
            Filter popupFilter = new Filter(invoker, item, (int) clickPoint.x, (int) clickPoint.y);
            popupFilter.show();
        }
    }

    @Override
    protected ItemTree getModelSource() {
        return provider.getTree();
    }
}
