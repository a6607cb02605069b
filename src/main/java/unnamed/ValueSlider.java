package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

/**
 * A slider with a text field for a measure: the slider moves in tenths of the unit, from 0 to 100 units, and
 * the field shows the value with its unit; a number typed in the field (then Enter) sets the value.
 */
public class ValueSlider extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int STEPS_PER_UNIT = 10;

	private final MeasureUnit unit;
	private final JSlider slider = new JSlider(0, 100 * STEPS_PER_UNIT);
	private final JTextField field = new JTextField(6);

	/**
	 * @param unit  the unit of the value
	 * @param value the value at first
	 */
	public ValueSlider(MeasureUnit unit, double value) {
		super(new BorderLayout());
		this.unit = unit;
		setValue(value);
		field.setText(getMeasure().toDisplayString());
		slider.addChangeListener(e -> field.setText(getMeasure().toDisplayString()));
		field.addActionListener(e -> {
			String text = field.getText().replace(unit.getSymbol(), "").trim().replace(',', '.');
			try {
				setValue(Double.parseDouble(text));
				field.setText(getMeasure().toDisplayString());
			} catch (NumberFormatException x) {
				field.setText(getMeasure().toDisplayString());
			}
		});
		add(slider, BorderLayout.CENTER);
		add(field, BorderLayout.EAST);
	}

	/** @return the value, in the slider's unit */
	public Measure<MeasureUnit> getMeasure() {
		return new Measure<>(unit, slider.getValue() / (double) STEPS_PER_UNIT);
	}

	/** Sets the value (in the slider's unit), within the slider's range. */
	public void setValue(double value) {
		slider.setValue((int) Math.round(value * STEPS_PER_UNIT));
	}

	/** Tells {@code listener} when the value changes. */
	public void addChangeListener(ChangeListener listener) {
		slider.addChangeListener(listener);
	}
}
