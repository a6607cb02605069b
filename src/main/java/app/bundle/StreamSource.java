package app.bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream of one resource, found by its identifier in a {@link LoaderRegistry}.
 *
 * @param <K> the type of the identifier
 */
public class StreamSource<K> {

	private final LoaderRegistry<K> registry;
	private final K identifier;

	/**
	 * @param registry   the registry that knows how to open the identifier
	 * @param identifier the identifier of the resource
	 */
	public StreamSource(LoaderRegistry<K> registry, K identifier) {
		this.registry = registry;
		this.identifier = identifier;
	}

	/**
	 * @return the identifier of the resource
	 */
	public K getIdentifier() {
		return identifier;
	}

	/**
	 * Opens the resource's stream; the caller closes it.
	 *
	 * @return the stream
	 * @throws IOException when the resource cannot be opened
	 */
	public InputStream open() throws IOException {
		return registry.open(identifier);
	}

	@Override
	public String toString() {
		return String.valueOf(identifier);
	}
}
