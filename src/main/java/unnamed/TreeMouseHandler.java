package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTreeTable;

import geom.Vec2;

class TreeMouseHandler implements MouseListener {
    private final JXTreeTable table;
    private final PlacedItem item;
    private final Project2 project;
    private final Section section;
    private final TreeTableDialog dialog;

    TreeMouseHandler(JXTreeTable table, PlacedItem item, Project2 project, Section selSec, TreeTableDialog dialog) {
        this.table = table;
        this.item = item;
        this.project = project;
        this.section = selSec;
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {
        int[] flags = ItemSource.initFlags();
        Vec2 click = new Vec2(e.getX(), e.getY());
        int row = table.getSelectedRow();
        int column = table.getSelectedColumn();
        int i = 0;
        while (i < table.getRowCount()) {
            if (i != row) {
                CheckNode node = (CheckNode) table.getPathForRow(i).getLastPathComponent();
                node.setSelected(false);
            }
            i++;
        }
        if (row < 0) return;
        CheckNode node = (CheckNode) table.getPathForRow(row).getLastPathComponent();
        RootItem envelope = (RootItem) node.getUserObject();
        if (envelope == null) return;
        switch (e.getButton()) {
            case MouseEvent.BUTTON1:
                new ArrayList<>();
                if (column == 1) {
                    if (envelope instanceof Section) {
                        boolean selected = (Boolean) table.getValueAt(row, column);
                        node.setSelected(!selected);
                        Runnable applyAction = () -> {
                            int[] actionFlags = ItemSource.initFlags();
                            if (!selected) {
                                item.setContainer((ItemContainer) envelope);
                                envelope.addItem(item);
                                if (actionFlags != null) {
                                    item.clearContainer();
                                    envelope.removeItem(item);
                                }
                            } else {
                                item.clearContainer();
                                envelope.removeItem(item);
                            }

                            project.updateItem(item);
                            if (section != null) {
                                section.removeItem(item);
                                project.refreshSection(section);
                            }
                            project.refreshSection((Section) envelope);
                        };
                        dialog.setApplyAction(applyAction);
                        if (flags == null) return;
                    }
                    if (envelope instanceof Chapter) {
                        JOptionPane pane = new JOptionPane();
                        pane.showMessageDialog(dialog, labels[1], labels[0], JOptionPane.INFORMATION_MESSAGE);
                        if (flags != null) break;
                    }
                }
                return;
            case MouseEvent.BUTTON3:
                break;
            default:
                return;
        }
        ContextMenu menu = new ContextMenu(e.getComponent(), envelope, (int) click.x, (int) click.y);
        menu.show();
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    private static final String[] labels;

    // builds the label table from the encoded data, chunk by chunk
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (87 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
