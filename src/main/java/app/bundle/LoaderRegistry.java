package app.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ImageFormat;
import unnamed.MediaFormat;

/**
 * Opens resources by their identifiers, and keeps each resource loaded through it.
 *
 * @param <K> the type of the identifiers
 */
public class LoaderRegistry<K> {

	/**
	 * Opens the stream of the resource with an identifier.
	 *
	 * @param <K> the type of the identifiers
	 */
	@FunctionalInterface
	public interface Opener<K> {
		InputStream open(K identifier) throws IOException;
	}

	/** The program's own resources: the path of each, from the root of the class path. */
	public static final LoaderRegistry<String> instance = new LoaderRegistry<>(
			path -> LoaderRegistry.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path));

	private final Opener<K> opener;
	private final Map<Object, Entry> entries = new ConcurrentHashMap<>();

	/**
	 * @param opener opens the stream of an identifier
	 */
	public LoaderRegistry(Opener<K> opener) {
		this.opener = opener;
	}

	/**
	 * Opens the stream of a resource; the caller closes it.
	 */
	public InputStream open(K identifier) throws IOException {
		InputStream in = opener.open(identifier);
		if (in == null) {
			throw new IOException("Not found: " + identifier);
		}
		return in;
	}

	/**
	 * Loads the resource with this identifier in {@code context}, unless it is loaded already.
	 *
	 * @return the loaded resource
	 * @throws IOException when every attempt to load it failed
	 */
	@SuppressWarnings("unchecked")
	public Flags<LoadResult> enqueue(LoaderContext context, Object identifier) throws IOException {
		Entry entry = entries.computeIfAbsent(identifier, id -> new Entry(context, (K) id));
		entry.load();
		return entry;
	}

	/**
	 * Makes a source that stands for a missing resource: it loads, empty, at once.
	 *
	 * @param context the context it is loaded in
	 * @param name    its name
	 */
	public BaseSource createPlaceholder(LoaderContext context, String name) {
		return new BaseSource(context) {
			@Override
			public StreamSource<K> createSource() {
				return new StreamSource<>(LoaderRegistry.this, null);
			}

			@Override
			protected LoadResult loadDirect() {
				return LoadResult.of(new byte[0]);
			}

			@Override
			public SourceKind kind() {
				return SourceKind.MEMORY;
			}

			@Override
			public MediaFormat getSettings() {
				return ImageFormat.PNG;
			}

			@Override
			public String getKey() {
				return name;
			}
		};
	}

	/**
	 * Releases the resource with this identifier, if it was loaded through this registry.
	 */
	public void release(Object identifier) {
		Entry entry = entries.get(identifier);
		if (entry != null) {
			entry.dispose();
		}
	}

	private final class Entry extends Flags<LoadResult> {
		private final K identifier;

		Entry(LoaderContext context, K identifier) {
			super(LoadResult.class, context);
			this.identifier = identifier;
		}

		@Override
		public StreamSource<K> createSource() {
			return new StreamSource<>(LoaderRegistry.this, identifier);
		}

		@Override
		protected void unregister() {
			entries.remove(identifier, this);
			super.unregister();
		}

		@Override
		public String toString() {
			return String.valueOf(identifier);
		}
	}
}
