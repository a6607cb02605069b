package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The time slider of an {@link ItemTransformFrame}: the slider counts seconds from the start of the item's
 * timeline, and moving it places the item where its keys put it at that time.
 */
class TimeListener implements ChangeListener {
	final ItemTransformFrame owner;
	private final long start;

	/**
	 * @param owner the window
	 * @param start the start of the timeline, in milliseconds
	 */
	TimeListener(ItemTransformFrame owner, long start) {
		this.owner = owner;
		this.start = start;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		int seconds = ((JSlider) e.getSource()).getValue();
		owner.track.seek(start + seconds * 1000L);
	}
}
