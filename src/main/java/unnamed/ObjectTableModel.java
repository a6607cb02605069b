/*
 * Shows a list of CurveResource objects as a read-only Swing table. The first two columns are
 * built-in ones made from the static string table, followed by the caller's Column objects. A cell
 * value is found by matching its column against the built-in labels; any other column is asked of
 * the resource through getValue. Rows and columns can be added, removed or replaced later, and
 * changes fire the matching table event. A static mode, set to 38 during class initialization,
 * changes how camera descriptions are resolved and whether the constructor calls AppState.reset.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel {
    private List<Column> columns;
    private final List<CurveResource> rows;
    private final String title;
    private final String caption;
    private static int mode;

    public List<CurveResource> getRows() {
        return rows;
    }

    public ObjectTableModel(List<CurveResource> rows, Stream<Column> userColumns) {
        super();
        // modeOffset gives 0 while the static mode is nonzero, which holds after class
        // initialization unless setMode(0) is called. Only in mode 0 does the reset at the end
        // run.
        int isDebug = modeOffset();

        this.title = strings[0];
        this.caption = strings[2];

        // The model keeps its own list and copies the given rows into it, so later changes to the
        // caller's list do not show up in the table.
        this.rows = new ArrayList<>();

        var column = new DescriptionColumn(this, strings[3]);
        var column1 = new KindColumn(this, strings[1]);

        // Stream.toList returns an unmodifiable list, so it is wrapped in an ArrayList that
        // addColumns and removeColumns can change. The two built-in columns take indices 0 and 1.
        this.columns = new ArrayList<>(Stream.concat(List.of(column, column1).stream(), userColumns).toList());

        if (!CollectionHelper.isEmpty(rows)) {
            this.rows.addAll(rows);
        }

        if (isDebug != 0) {
            AppState.reset(new int[3]);
        }
    }

    public CurveResource getRow(int i) {
        if (rows.size() <= i) {
            return null;
        }
        return rows.get(i);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int i) {
        return columns.get(i).toString();
    }

    @Override
    public Object getValueAt(int row, int column) {
        int isDebug = modeOffset();
        if (rows.isEmpty()) {
            return null;
        }

        Column ucol = columns.get(column);
        CurveResource resource = rows.get(row);
        if (ucol.matches(strings[3])) {
            String value = "";

            // A Camera2 with a source is described first. In a nonzero mode that description is
            // returned at once. In mode 0, a resource that is also a BoundResource returns its
            // label instead. Example: mode 38 gives isDebug 0, so describe(true) is returned.
            if (resource instanceof Camera2 camera && camera.getSource() != null) {
                value = camera.describe(true);
                if (isDebug == 0) {
                    return value;
                }
            }

            if (resource instanceof BoundResource bounding) {
                return bounding.getLabel();
            }
            return value;
        } else {
            // Columns other than the two built-in ones are resolved by the resource itself through
            // getValue.
            if (ucol.matches(strings[1])) {
                return resource.getKind().getName();
            }
            return resource.getValue(ucol);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Editing is refused both by isCellEditable and here, so a direct call gets an exception
        // carrying a message from the string table.
        throw new UnsupportedOperationException(strings[4]);
    }

    public void addRows(List<CurveResource> resources) {
        int oldSize = rows.size();
        if (resources.size() > 0) {
            rows.addAll(resources);
            // The inserted range runs from the old size to the new last index: with 3 rows and 2
            // added, rows 3 to 4 are announced. An empty list fires nothing.
            fireTableRowsInserted(oldSize, rows.size() - 1);
        }
    }

    public void addColumns(List<Column> cols) {
        if (cols.size() <= 0) {
            return;
        }

        if (!this.columns.addAll(cols)) {
            return;
        }

        fireTableStructureChanged();
    }

    public void removeColumns(List<Column> cols) {
        if (cols.size() > 0) {
            this.columns.removeAll(cols);
            fireTableStructureChanged();
        }
    }

    public void addRow(CurveResource res) {
        int oldSize = rows.size();
        if (rows.add(res)) {
            fireTableRowsInserted(oldSize, rows.size()-1);
        }

    }

    public void removeRow(int i) {
        rows.remove(i);
        fireTableRowsDeleted(i, i);
    }

    /**
     * Same lookup as getValueAt, but by Column object instead of index. Here the description path
     * uses describe(true) for every Camera2, whether or not it has a source.
     */
    public Object valueAt(int row, Column column) {
        int isDebug = modeOffset();
        CurveResource resource = rows.get(row);
        if (column.matches(strings[3])) {
            String value = "";
            if (resource instanceof Camera2 camera) {
                value = camera.describe(true);
                if (isDebug == 0) {
                    return value;
                }
            }

            if (resource instanceof BoundResource bounding) {
                return bounding.getLabel();
            }

            return value;
        }

        if (column.matches(strings[1])) {
            return resource.getKind().getName();
        }
        return rows.isEmpty() ? null : resource.getValue(column);
    }

    public void clearRows() {
        if (rows.size() > 0) {
            rows.clear();
        }

        fireTableDataChanged();
    }

    public void setColumns(List<Column> columns) {
        this.columns = new ArrayList<>(columns);
        fireTableStructureChanged();
    }

    public static void setMode(int mode)
    {
        ObjectTableModel.mode = mode;
    }

    public static int getMode()
    {
        return ObjectTableModel.mode;
    }

    // 0x46 while no mode is set, otherwise 0
    private static 	int modeOffset()
    {
        if(getMode() == 0)
            return 0x46;
        return 0;
    }
    private static final String[] strings;
    static {
        // Indices 0 to 4 hold, in order, the title, the label given to KindColumn, the caption,
        // the label given to DescriptionColumn and the setValueAt message.
        final String[] result = new String[5];
        int index = 0;
        {
            String temp = "";
            int length = "".length();
            // Setting the mode here, during class initialization, makes modeOffset return 0 for
            // every instance until setMode(0) is called.
            setMode(38);
            // length of the next chunk
            int num = 4;
            int offset = -1;
            int key = 57;
            boolean secondPart = false;
            while(true) {
                offset++;
                String string = temp.substring(offset, offset + num);
                char[] charArray = string.toCharArray();
                // the first character is always decoded, as in a do-while loop
                int i = 0;
                do {
                    switch (i % 7) {
                        case 0:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 123));
                            break;
                        case 1:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 22));
                            break;
                        case 2:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 51));
                            break;
                        case 3:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 32));
                            break;
                        case 4:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 36));
                            break;
                        case 5:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 9));
                            break;
                        default:
                            charArray[i] = (char) (charArray[i] ^ (key ^ 123));
                            break;
                    }
                    i++;
                } while (i < charArray.length);
                String value = new String(charArray).intern();
                result[index++] = value;
                offset += num;
                if (offset < length) {
                    num = temp.charAt(offset);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                temp = "";
                length = "".length();
                num = 4;
                offset = -1;
                key = 6;
                secondPart = true;
            }
            strings = result;
        }
    }
}
