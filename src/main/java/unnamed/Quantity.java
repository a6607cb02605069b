package unnamed;

import javax.swing.JComponent;

/**
 * A quantity the user sets in a form: its kind and the slider it is set with.
 */
public class Quantity {
	private final FieldKind kind;
	private final ValueSlider slider;

	/**
	 * @param kind   the kind of field
	 * @param slider the slider the value is set with
	 */
	public Quantity(FieldKind kind, ValueSlider slider) {
		this.kind = kind;
		this.slider = slider;
	}

	public FieldKind getKind() {
		return kind;
	}

	/** @return the value set, in its unit */
	public Measure<MeasureUnit> getMeasure() {
		return slider.getMeasure();
	}

	/** @return the slider the value is set with */
	public JComponent getSlider() {
		return slider;
	}

	/** @return the component that shows the quantity: its slider */
	public JComponent getComponent() {
		return slider;
	}
}
