/*
 * Supplies a fixed table of five rows and five columns to a Swing JTable. The headers and text
 * cells come from a static string table filled in the class initializer, and the last two columns
 * hold Integer and Boolean values. JTable reads cells through getValueAt and writes edits back
 * through setValueAt. setValueAt stores the value in the shared array and notifies listeners. When
 * the owning TableDemo has debug set, it also prints the change and then the whole table to
 * standard output.
 */
package unnamed;

import javax.swing.table.AbstractTableModel;

class DemoTableModel extends AbstractTableModel {
  private static final long serialVersionUID = 1L;
  private String[] columnNames;
  private Object[][] data;

	final TableDemo owner;

	DemoTableModel(TableDemo owner) {
		super();
		this.owner = owner;
		// The indices point into the static table, which the class initializer fills before any
		// constructor runs, so the headers can be built here.
		columnNames = new String[] {strings[5], strings[20], strings[22], strings[14], strings[7] }; 
		 // Every row holds the same types in the same order: three strings, an Integer and a
		 // Boolean. getColumnClass depends on this, because it only looks at row 0.
		 data = new Object[][] {
			 {	strings[13], strings[25], strings[2], new Integer(5),
					new Boolean(false) },
					{ strings[3], strings[0], strings[10], new Integer(3),
						new Boolean(true) },
						{ strings[17], strings[26], strings[16], new Integer(2),
							new Boolean(false) },
							{ strings[4], strings[11], strings[24], new Integer(20),
								new Boolean(true) },
								{ strings[12], strings[23], strings[18], new Integer(10),
									new Boolean(false) } };
}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return data.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		return data[row][col];
	}

	/*
	 * JTable uses this method to determine the default renderer/ editor for each
	 * cell. If we didn't implement this method, then the last column would
	 * contain text ("true"/"false"), rather than a check box.
	 */
	public Class<? extends Object> getColumnClass(int c) {
		// Row 0 decides the type of the whole column, so with this data the classes are String,
		// String, String, Integer and Boolean.
		return getValueAt(0, c).getClass();
	}

	/**
	 * Columns 0 and 1 are read-only and columns 2 to 4 accept edits, so JTable only calls
	 * setValueAt for the latter.
	 */
	public boolean isCellEditable(int row, int col) {
		// Note that the data/cell address is constant,
		// no matter where the cell appears onscreen.
		if (col < 2)
			return false;
		else
			return true;
	}

	public void setValueAt(Object value, int row, int col)

	{ 
		// The value must be non-null here, because its runtime class is printed with getClass.
		if (owner.debug)
			System.out.println(strings[6] + row + "" + col 
					+ strings[9] + value + strings[8] + value.getClass() + "");
		data[row][col] = value;
		fireTableCellUpdated(row, col);
		if (owner.debug) {
			System.out.println(strings[15]);
			printData();
		}
	}

	private void printData() {
		int numRows = getRowCount();
		int numCols = getColumnCount();
		AppState[] states = AppStates.getAll();
		for (int i = 0; i < numRows; i++) {
			System.out.print(strings[21] + i + "");
			for (int j = 0; j < numCols; j++) {
				System.out.print(strings[1] + data[i][j]);
			}
			System.out.println();
		}
		System.out.println(strings[19]);
	}
	private static final String[] strings;
	static {
		final String[] result = new String[27];
		int index = 0;
	String temp = "";
	int length = "".length();
	// length of the next chunk
	int num = 3;
	int offset = -1;
	int key = 50;
	boolean secondPart = false;
	// Each pass takes the next chunk of num characters, transforms it and stores it in the next
	// slot. The length of the following chunk is read from the character right after the chunk.
	// When the first source runs out, the loop switches to a second source and key, and it stops
	// when that one is also used up.
	while(true) {
		offset++;
		String string = temp.substring(offset, offset + num);
		char[] charArray = string.toCharArray();
		// the first character is always decoded, as in a do-while loop
		int i = 0;
		do {
			switch (i % 7) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (key ^ 76));
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (key ^ 99));
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (key ^ 14));
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (key ^ 79));
				break;
			case 4:
				charArray[i] = (char) (charArray[i] ^ (key ^ 88));
				break;
			case 5:
				charArray[i] = (char) (charArray[i] ^ (key ^ 7));
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (key ^ 73));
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
	num = 5;
	offset = -1;
	key = 19;
	secondPart = true;
	}
	strings = result;
	}
}
