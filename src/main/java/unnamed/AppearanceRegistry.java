/*
 * Keeps a name-keyed table of texture handles paired with transparency values, filled by load from
 * metadata entries and read by createAppearance. load asks MetadataReader for entries under a
 * fixed key list, maps each entry's location through the property map to a path, opens and loads
 * it as a texture, and caches it only when the handle is ready, logging the name and path
 * otherwise. createAppearance builds an appearance for the canvas, applies the cached texture at
 * unit 0 and adds transparency attributes for non-negative values. Until load has cached a name,
 * lookups of it fall back to the default entry.
 */
package unnamed;

import app.bundle.LoadFactory;
import app.bundle.LoaderContext;
import bundle.ResourceHandle;
import app.bundle.ResourceScope;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceRegistry {

	public static final String DEFAULT_NAME;

	public static Appearance createAppearance(final String name, final Canvas3D canvas) {
		final int[] config = RuntimeFlags.getFlags();
		// getOrDefault means a name absent from the cache yields the default handle with
		// transparency 0, and 0 still passes the check below, so the default appearance gets
		// transparency attributes.
		final Pair<ResourceHandle, Float> entry = cache.getOrDefault(name, defaultEntry);
		final ResourceHandle handle = entry.getKey();
		final float transparency = entry.getValue();
		final AppearanceFactory factory = AppearanceFactory.INSTANCE;
		final Appearance appearance = factory.createAppearance(canvas);
		factory.applyTexture(appearance, 0, handle);
		// A negative value, which load stores as -1 when an entry has no transparency property,
		// leaves the appearance without transparency attributes.
		if (transparency >= 0) {
			final TransparencyAttributes attributes = new TransparencyAttributes(2, transparency);
			appearance.setTransparencyAttributes(attributes);
		}
		if (config != null)
			AppState.apply(new int[2]);
		return appearance;
	}

	/**
	 * Entries are skipped when they lack a name or a location, or when the location maps to an
	 * empty path. A transparency value that is not a number makes parseFloat throw, ending the
	 * loop with the later entries unread.
	 */
	public static void load(final PropertyMap properties) {
		final List<Metadata> entries = MetadataReader.readAll(keys);
		final int[] config = RuntimeFlags.getFlags();
		// Seeds an entry with the default handle and transparency 0 before the metadata is read,
		// so a metadata entry with the same name replaces it.
		cache.put(encodedStrings[17], new Pair<ResourceHandle, Float>(ResourceHandle.createDefault(), 0.0f));
		final Iterator<Metadata> iterator = entries.iterator();
		// with flags set, the first entry is taken without a hasNext() check
		boolean skipCheck = config != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			final Metadata metadata = iterator.next();
			final String name = (String) metadata.get(encodedStrings[7]);
			final String location = (String) metadata.get(encodedStrings[2]);
			final String transparencyProperty = (String) metadata.get(encodedStrings[8]);
			// The value is trimmed first, so " 0.5 " gives 0.5.
			final float transparency = transparencyProperty != null ?
					Float.parseFloat(transparencyProperty.trim()) : -1;
			if (name == null)
				continue;
			if (location == null && config == null)
				continue;
			// The location is a key into the property map, not a path itself; a missing key yields
			// "", which the next check skips.
			final String path = properties.getString(location, "");
			if (CollectionUtils.isEmpty(path) && config == null)
				continue;
			final Path filePath = Paths.get(path);
			// The path is resolved within the application package scope before being opened.
			final ResourceHandle handle = LoaderContext.diagnostics
					.open(LoaderContext.diagnostics
							.resolve(ResourceScope.APP_PACKAGE, filePath));
			handle.withFactory(texture).execute();
			// A handle that is not ready after loading is not cached and falls through to the
			// error log below.
			if (handle.isReady()) {
				cache.put(name, new Pair<ResourceHandle, Float>(handle, transparency));
				if (config == null)
					continue;
			}
			Log.logger.error(CollectionUtils.format(encodedStrings[10],
					new Object[] { name, path }));
		}
	}

	private static final int DEFAULT_FLAG = 2;

	/**
	 * Keys passed to MetadataReader.readAll to select the entries that load walks.
	 */
	private static final String[] keys;

	/**
	 * Wrapped by Collections.synchronizedMap, so each single get or put is serialized across
	 * threads; keys are entry names.
	 */
	private static final Map<String, Pair<ResourceHandle, Float>> cache;

	/**
	 * Returned by createAppearance for any name not in the cache.
	 */
	private static final Pair<ResourceHandle, Float> defaultEntry;

	/**
	 * One texture loader shared by every handle that load opens.
	 */
	private static final LoadFactory<Texture> texture;

	private static final String[] encodedStrings;
	// Decodes the string table, then sets up the fields above.
	static {
		String[] strings = new String[18];
		int index = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkSize = 'G';
		int pos = -1;
		// Each pass takes a chunk of chunkSize chars, transforms its chars in place and stores the
		// interned result; the char after a chunk gives the next chunk's length.
		l1: while (true) {
			int key = 67;
			pos++;
			String chunk = source.substring(pos, pos + chunkSize);
			int mode = -1;
			while (true) {
				char[] buf = chunk.toCharArray();
				int len = buf.length;
				int i = 0;
				boolean checkDone = len > 1;
				while (true) {
					if (checkDone) {
						if (len <= i) {
							String decoded = new String(buf).intern();
							switch (mode) {
							case 0:
								strings[index++] = decoded;
								if ((pos += chunkSize) < sourceLength) {
									chunkSize = source.charAt(pos);
									break;
								}
								// The derived static fields are assigned only after the last chunk
								// is stored, because they read entries from the finished table.
								encodedStrings = strings;
								DEFAULT_NAME = encodedStrings[5];
								keys = new String[] { encodedStrings[9], encodedStrings[1], encodedStrings[4],
										encodedStrings[12], encodedStrings[0], encodedStrings[6], encodedStrings[3],
										encodedStrings[11], encodedStrings[16], encodedStrings[15], encodedStrings[13],
										encodedStrings[14] };
								cache = Collections
										.synchronizedMap(new HashMap<String, Pair<ResourceHandle, Float>>());
								defaultEntry = new Pair<ResourceHandle, Float>(
										ResourceHandle.createDefault(), 0.0f);
								texture = LoadFactory.createTexture();
								break l1;
							default:
								strings[index++] = decoded;
								if ((pos += chunkSize) < sourceLength) {
									chunkSize = source.charAt(pos);
									continue l1;
								}
								source = "";
								sourceLength = ""
										.length();
								chunkSize = 'M';
								pos = -1;
								break;
							}
							key = 78;
							pos++;
							chunk = source.substring(pos, pos + chunkSize);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int keyValue = key;
					int target = i;
					while (true) {
						int mask;
						switch (i % 7) {
						case 0:
							mask = 29;
							break;
						case 1:
							mask = 67;
							break;
						case 2:
							mask = 70;
							break;
						case 3:
							mask = 120;
							break;
						case 4:
							mask = 16;
							break;
						case 5:
							mask = 109;
							break;
						default:
							mask = 93;
							break;
						}
						buf[target] = (char) (buf[target] ^ (keyValue ^ mask));
						i++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						keyValue = key;
						target = key;
					}
				}
			}
		}
	}

}
