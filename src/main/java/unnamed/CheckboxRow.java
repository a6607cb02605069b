package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The controls of one row of an axis form (see {@link DecimalFormatter#addCheckboxRow}): a check box
 * that switches the axis on, one that opens its limits, and the fields of its offset and range.
 */
public class CheckboxRow {
	/** The name of the axis shown in the row. */
	public String name;
	/** Switches the axis on or off. */
	public JCheckBox enableBox;
	/** Lets the offset and the range be edited. */
	public JCheckBox expandBox;
	/** The offset of the axis. */
	public JTextField offsetField;
	/** The lowest value of the axis. */
	public JTextField minField;
	/** The highest value of the axis. */
	public JTextField maxField;
}
