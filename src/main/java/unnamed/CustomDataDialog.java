package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A dialog that edits the custom data of an item as a table of rows. Its row edits are
 * {@link StateNode}s, which put the row values back when undone and forward when redone. The
 * label shared by the custom data panels is kept here.
 */
class CustomDataDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static volatile String sharedLabel;

	final DefaultTableModel tableModel = new DefaultTableModel();
	final JTable table = new JTable(tableModel);
	final JPanel coordinatePanel = new JPanel();
	/** The placed item whose custom data the dialog edits, or null */
	PlacedItem item;

	/**
	 * @param title the dialog's title
	 * @param owner the window the dialog belongs to
	 */
	CustomDataDialog(String title, Frame owner) {
		super(owner, title);
		JPanel content = new JPanel(new BorderLayout());
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		content.add(coordinatePanel, BorderLayout.SOUTH);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * @param item the placed item whose custom data the dialog edits
	 */
	CustomDataDialog(String title, Frame owner, PlacedItem item) {
		this(title, owner);
		this.item = item;
		table.addMouseListener(new TableActionMouseListener(this));
	}

	/**
	 * @return the main window the dialog belongs to (its owner, else the program's main window), where the objects
	 *         and groups its rows name are looked up
	 */
	static MainWindow3 getOwnerView(CustomDataDialog dialog) {
		if (dialog.getOwner() instanceof MainWindow3)
			return (MainWindow3) dialog.getOwner();
		return AppContext.getInstance().getMainWindow();
	}

	/** @return the label shared by the custom data panels, or null */
	static String getSharedLabel() {
		return sharedLabel;
	}

	static void setSharedLabel(String label) {
		sharedLabel = label;
	}

	/** Adds a row of {@code rowData} at the end of the table. */
	void addRowFor(Object[] rowData) {
		tableModel.addRow(rowData);
	}

	/** Gives the row of {@code state} the values it had before its edit. */
	void revertRow(StateNode state, Object[] before) {
		setRow(state.getRow(), before);
	}

	/** Gives the row of {@code state} the values it has after its edit. */
	void reapplyRow(StateNode state, Object[] after) {
		setRow(state.getRow(), after);
	}

	private void setRow(int row, Object[] values) {
		if (values == null || row < 0 || row >= tableModel.getRowCount())
			return;
		for (int column = 0; column < values.length && column < tableModel.getColumnCount(); column++)
			tableModel.setValueAt(values[column], row, column);
	}
}
