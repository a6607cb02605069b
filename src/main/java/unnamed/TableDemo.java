package unnamed;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panel that shows a {@link DemoTableModel} in a table; with {@link #debug} set, each edit is printed.
 */
@SuppressWarnings("serial")
public class TableDemo extends JPanel {

	/** print each edit and the data after it */
	boolean debug;

	/** the table shown */
	final JTable table;

	public TableDemo(boolean debug) {
		super(new GridLayout(1, 0));
		this.debug = debug;
		table = new JTable(new DemoTableModel(this));
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		table.setFillsViewportHeight(true);
		add(new JScrollPane(table));
	}
}
