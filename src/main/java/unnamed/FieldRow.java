package unnamed;

import geometry.Matrix4;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The controls of one point of a form (see {@link DecimalFormatter#addPointFields}): a title, the
 * fields of the point's x, y and z, the labels that show how far the entered values lie from the
 * transform's, and the matrix that the entered values are kept in.
 */
public class FieldRow {
	/** The title of the row. */
	public JLabel titleLabel;
	/** The label put before the differences. */
	public String label;
	/** Whether the labels of the differences are shown. */
	public boolean addDifFields;
	/** The transform whose translation the row shows. */
	public Matrix4 transform;
	/** The x of the point. */
	public JTextField xField;
	/** The y of the point. */
	public JTextField yField;
	/** The z of the point. */
	public JTextField zField;
	/** The difference between the entered x and the transform's. */
	public JLabel xDifLabel;
	/** The difference between the entered y and the transform's. */
	public JLabel yDifLabel;
	/** The difference between the entered z and the transform's. */
	public JLabel zDifLabel;
	/** The name given to the point; it starts as {@link #label}. */
	public JTextField textField;
	/** The transform with the point entered: set by {@link #initFields()}, then kept up to date. */
	public Matrix4 matrix;

	/**
	 * Starts {@link #matrix} as a copy of {@link #transform} (the identity when there is none) and
	 * from then on puts each x, y and z entered into its translation.
	 */
	public void initFields() {
		matrix = new Matrix4();
		if (transform != null)
			matrix.set(transform);
		else
			matrix.setIdentity();
		if (textField == null)
			textField = new JTextField(label == null ? "" : label);
		follow(xField, 0);
		follow(yField, 1);
		follow(zField, 2);
	}

	/** Shows or hides the fields of the point and the labels of the differences. */
	public void setFieldsVisible(boolean visible) {
		for (JComponent c : new JComponent[] { xField, yField, zField, xDifLabel, yDifLabel,
				zDifLabel })
			if (c != null)
				c.setVisible(visible);
	}

	/** Lets the fields of the point be edited, or not. */
	public void setFieldsEditable(boolean editable) {
		for (JTextField f : new JTextField[] { xField, yField, zField })
			if (f != null)
				f.setEditable(editable);
	}

	/** Puts each number entered in {@code field} into row {@code row} of {@link #matrix}'s translation. */
	private void follow(JTextField field, int row) {
		if (field == null)
			return;
		store(field, row);
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				store(field, row);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				store(field, row);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				store(field, row);
			}
		});
	}

	/** Copies the number in {@code field}, when it holds one, into {@link #matrix}. */
	private void store(JTextField field, int row) {
		try {
			matrix.setElement(row, 3, Double.parseDouble(field.getText().trim()));
		} catch (NumberFormatException e) {
			// a field that holds no number leaves the matrix as it is
		}
	}
}
