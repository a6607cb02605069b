/*
 * Seeks the timeline's player as a slider moves. The target position is the fixed offset plus the
 * slider value times 1000, and the other seek arguments are constant.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VolumeSliderListener implements ChangeListener {
    final Timeline owner;
    private final long offset;
    
    VolumeSliderListener(Timeline owner, long offset) {
        this.owner = owner;
        this.offset = offset;
    }
    
    @Override
    public void stateChanged(ChangeEvent e) {
        int value = ((JSlider)e.getSource()).getValue();
        // For example, offset 5000 with slider value 3 gives 5000 + 3000 = 8000. The
        // multiplication is done in int before the result is widened to long.
        this.owner.player.seek(0L, this.offset + (long)(value * 1000), null, false);
    }
}
