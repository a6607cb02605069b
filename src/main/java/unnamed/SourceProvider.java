package unnamed;

import app.bundle.StreamSource;

/**
 * What a request is handed to read its data from a source of the caller's own: it makes a new source each time.
 */
@FunctionalInterface
public interface SourceProvider {
	/** @return a new source of the data */
	StreamSource<?> newSource();
}
