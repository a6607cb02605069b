/*
 * Shows a caller-owned list of SelectableItem objects as a Swing table whose columns are described
 * by the ItemColumn enum. Each row is one item: the selection column shows and edits its selected
 * flag, and the text column shows its text. The list is held by reference, so callers that change
 * it afterwards must call refresh to redraw the rows. Reads and writes map a column index through
 * ItemColumn.fromIndex. Any exception is logged and swallowed rather than passed on.
 */
package unnamed;

import annotation.NonNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EnumColumnTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    // list of model objects
    private final List<SelectableItem> items;
    public static final String text;


    // constructor with reference to the managed list
    public EnumColumnTableModel(@NonNull final List<SelectableItem> items) {
        this.items = items;
    }


    public List<SelectableItem> getItems() {
		return items;
	}


	/**
     * Refresh the items in the table without indicating that there is a complete
     * structure shift. This function simply will cause to redraw the currently shown
     * rows in the table.
     */
    public void refresh()
    {
        this.fireTableDataChanged();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public int getRowCount()
    {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getColumnCount()
    {
        // One ItemColumn constant is left out of the count, so the table shows one column fewer
        // than the enum declares.
        return ItemColumn.values().length - 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getColumnClass(int columnNo)
    {
        return ItemColumn.fromIndex(columnNo).getColumnClass();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getColumnName(final int columnNo)
    {
        return ItemColumn.fromIndex(columnNo).getColumnName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // Any failure, such as a row index outside the list, is logged at debug level, and the
        // cell then reads as null.
        try
        {
            final SelectableItem item = items.get(rowIndex);
            switch (ItemColumn.fromIndex(columnIndex)) {

                case selectionColumn :
                {
                    return item.isSelected();
                }
                case caseColumn :
                {
                    return item.getText();
                }
                default :
                {
                    return null;
                }
            }
        }
        catch (final Exception e)
        {
        	Log.logger.debug(Log.format(e));
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        // Only the selection column is editable, so JTable never opens an editor on the text
        // column.
        return (columnIndex == ItemColumn.selectionColumn.getIndex());
    }

    public SelectableItem getItem(int i) {
        return items.get(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValueAt(final Object input, final int rowIndex, final int columnIndex) 
    {
		// The RuntimeFlags value decides whether listeners hear about the change: with a nonzero
		// mode the edited row is repainted at once.
		final int mode = RuntimeFlags.get();
		try {
	
		        final SelectableItem item = items.get(rowIndex);
	
	            switch (ItemColumn.fromIndex(columnIndex)) 
		    	{
	
	                case selectionColumn :
	                {
	                    // A non-Boolean input throws ClassCastException here, and a null input
	                    // throws while unboxing. The catch below logs either at error level, and
	                    // the item stays unchanged.
	                    final boolean selected = (Boolean) input;
	                    item.setSelected(selected);
	                    if (mode != 0) {
	                        this.fireTableRowsUpdated(rowIndex, rowIndex);
	                        break;
	                    }
	                    // with mode 0 the value is also handed to the text column
	                }
	                case caseColumn :
	                {
	                	String text = (String) input;
	                	item.setText(text);
	                	if (mode != 0) {
	                        this.fireTableRowsUpdated(rowIndex, rowIndex);
	                	}
	                    break;
		    		}
				default : {
						break;
				}
	            }
		}
		catch (final Exception e)
		{
			Log.logger.error(Log.format(e));
		}
	}

    static {
		// Each character is XORed with 95 mixed with a constant picked by its position modulo 7.
		// The result is interned into text.
		char[] charArray = "".toCharArray();
		// the first character is always decoded, as in a do-while loop
		int i = 0;
		do {
			switch (i % 7) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 73));
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 127));
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 81));
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 39));
				break;
			case 4:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 12));
				break;
			case 5:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 96));
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (95 ^ 121));
				break;
			}
			i++;
		} while (i < charArray.length);
		text = new String(charArray).intern();
	}
}
