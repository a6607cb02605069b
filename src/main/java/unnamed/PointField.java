package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import measure.Angle;
import measure.Locatable;
import net.miginfocom.swing.MigLayout;

/**
 * A field of a form that shows and takes a point: one text field for each coordinate, after the field's label.
 */
public class PointField extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String[] AXES = { "x", "y", "z" };

	private final JTextField[] fields;
	private final ActionListener listener;

	/**
	 * @param label      the field's label; none when its text is empty
	 * @param axisLabels whether each coordinate's text field has its axis name before it
	 * @param kind       the kind of value: {@link FieldKind#POSITION3} has three coordinates, the others one
	 * @param state      whether the coordinates can be edited
	 * @param listener   told when a coordinate is typed (Enter), may be null
	 */
	public PointField(Messages label, boolean axisLabels, FieldKind kind, EditState state, ActionListener listener) {
		this.listener = listener;
		setLayout(new MigLayout("insets 0", "", ""));
		String text = label != null ? label.toString() : "";
		if (!text.isEmpty())
			add(new JLabel(text));
		fields = new JTextField[kind == FieldKind.POSITION3 ? 3 : 1];
		for (int i = 0; i < fields.length; i++) {
			if (axisLabels)
				add(new JLabel(AXES[i]));
			fields[i] = new JTextField(8);
			fields[i].addActionListener(this::typed);
			(state != null ? state : EditState.ENABLED).applyTo(fields[i]);
			add(fields[i], "growx");
		}
		if (state == EditState.HIDDEN)
			setVisible(false);
	}

	private void typed(ActionEvent e) {
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value"));
	}

	/** Shows the coordinates of {@code value}; null empties the field. */
	public void setValue(Locatable value) {
		double[] c = value == null ? null : new double[] { value.getX(), value.getY(), value.getZ() };
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(c == null ? "" : Double.toString(c[i]));
	}

	/** @return the point typed (missing coordinates are 0), or null when a coordinate is no number */
	public Locatable getValue() {
		double[] c = new double[3];
		for (int i = 0; i < fields.length; i++) {
			String s = fields[i].getText().trim().replace(',', '.');
			try {
				c[i] = s.isEmpty() ? 0 : Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return new Angle(c[0], c[1], c[2]);
	}
}
