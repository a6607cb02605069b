package unnamed;

/**
 * The event an {@link AccountView} sends its {@link TrackListener}s when the position it edits changes: an
 * {@link AttributeHolderEpsilon} under the name the screen uses (one class under two names).
 */
public class TrackEvent extends AttributeHolderEpsilon {
}
