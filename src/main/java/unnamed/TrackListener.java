package unnamed;

import java.util.EventListener;

/**
 * Listens to the tracks of an {@link AccountView}: the tracks added, removed, changed, started and stopped,
 * and the position the screen edits.
 */
public interface TrackListener extends EventListener {

	void onTrackAdded(AttributeHolderEpsilon event);

	void onTrackRemoved(AttributeHolderEpsilon event);

	void onTrackUpdated(AttributeHolderEpsilon event);

	void onTrackStarted(AttributeHolderEpsilon event);

	void onTrackStopped(AttributeHolderEpsilon event);

	/** The position edited changed; the event holds it. */
	void onPositionChanged(AttributeHolderEpsilon event);

	/** What the screen fires when its position changes: the same as {@link #onPositionChanged}. */
	default void trackChanged(TrackEvent event) {
		onPositionChanged(event);
	}
}
