package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import geometry.Vector3;

/**
 * A slider of an {@link ItemTransformFrame}: it takes the slider's value into the window's values (a move along
 * an axis counts from the middle of the range; the scale is in percent of the middle) and places the item by
 * them, starting from its stored state.
 */
class SliderListener implements ChangeListener {
	final ItemTransformFrame owner;
	private final int midpoint;
	private final SliderSpec spec;

	/**
	 * @param owner    the window
	 * @param midpoint the slider's value in the middle of its range, where it changes nothing
	 * @param spec     the slider's spec, one of the item's {@link SliderSpec.Set}
	 */
	SliderListener(ItemTransformFrame owner, int midpoint, SliderSpec spec) {
		this.owner = owner;
		this.midpoint = midpoint;
		this.spec = spec;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int value = ((JSlider) e.getSource()).getValue();
		SliderSpec.Set specs = owner.track.getSliderSpecs();
		if (spec == specs.xAxis) {
			owner.xValue = value;
			owner.offset.x = value - midpoint;
		} else if (spec == specs.yAxis) {
			owner.yValue = value;
			owner.offset.y = value - midpoint;
		} else if (spec == specs.zAxis) {
			owner.zValue = value;
			owner.offset.z = value - midpoint;
		} else if (spec == specs.scale) {
			owner.scaleValue = value;
		} else if (spec == specs.spread) {
			owner.spreadValue = value;
		} else if (spec == specs.weight) {
			owner.weightValue = value;
		}
		Editable item = owner.track.getEditable();
		if (item == null)
			return;
		double scale = owner.scaleValue > 0 && specs.scale.max > specs.scale.min
				? owner.scaleValue / ((specs.scale.min + specs.scale.max) / 2) : 1.0;
		Vector3 p = new Vector3(owner.offset);
		ConfigSnapshot config = Application.getConfigSnapshot();
		if (config != null)
			p = config.toWorld(p, true);
		Vector3 c = owner.center;
		item.setTransform(MatUtil.buildTransform(p.x, p.y, p.z, owner.angle, c.x, c.y, c.z, 0, 0, 0, scale, scale,
				scale), owner.track.getStoredProperties(), true, false, true);
	}
}
