package unnamed;

/**
 * Told of the events of an {@link EventSource}.
 */
@FunctionalInterface
public interface SourceEventListener {
	void handle(SourceEvent event);
}
