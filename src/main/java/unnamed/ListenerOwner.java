package unnamed;

/**
 * A window that owns the property listeners it registers ({@link OwnerPropertyListener},
 * {@link OwnerPropertyListenerB}).
 */
public interface ListenerOwner {
}
