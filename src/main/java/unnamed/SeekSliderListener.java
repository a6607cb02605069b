/*
 * Slider listener that seeks the owning frame's track each time the slider value changes.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeekSliderListener implements ChangeListener {

	private final long base;
final ItemTransformFrame owner;

	SeekSliderListener(ItemTransformFrame ref, long base) {
		this.owner = ref;
		this.base = base;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int ms = ((JSlider)e.getSource()).getValue();
		// Target is base plus value times 1000, e.g. base 5000 and value 3 give 8000; the long
		// literal keeps the product out of int overflow.
		owner.track.seek(0, base + ms * 1000L, null, false);
	}
}
