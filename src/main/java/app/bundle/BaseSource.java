package app.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import annotations.NonNull;
import unnamed.Log;
import unnamed.MediaFormat;

public abstract class BaseSource extends Flags<LoadResult> {

	private static final String[] STRINGS;

	/* decodes the packed string table */
	static {
		String[] strings = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int position = -1;
		int key = 79;
		boolean lastPart = false;
		int[] mask = {6, 102, 56, 67, 57, 57, 3};
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0003';
			position = -1;
			key = 62;
			lastPart = true;
		}
		STRINGS = strings;
	}

	/**
	 * Creates a new {@link StreamSource} for this source.
	 *
	 * @return A new {@link StreamSource}.
	 */
	@Override
	public abstract StreamSource<? extends Object> createSource();

	/**
	 * Returns the settings associated with the source.
	 *
	 * @return The settings associated with the source.
	 */
	public abstract MediaFormat getSettings();

	/**
	 * Returns the key of the source.
	 *
	 * @return The key of the source.
	 */
	public abstract String getKey();

	@Override
	public BaseSource filter(LoadFactory<? super LoadResult> filter) {
		return (BaseSource) super.filter(filter);
	}

	protected BaseSource(@NonNull LoaderContext loaderContext) {
		super(LoadResult.class, loaderContext);
	}

	/**
	 * Convenience method to retrieve a stream from one of the loaders registered in the {@link LoaderRegistry}.
	 *
	 * @param registry    The registry with the loaders.
	 * @param identifier  The identifier of the loader to load.
	 * @param <K>         The type of the identifier of the loader.
	 * @return The underlying stream of the loaded resource.
	 *
	 * @throws IOException If an I/O error occurs.
	 */
	public static <K> InputStream openStream(LoaderRegistry<K> registry, K identifier)
			throws IOException {
		StreamSource source = new StreamSource<>(registry, identifier);
		return registry.enqueue(LoaderContext.DIAGNOSTICS, source.getIdentifier()).getResult().getStream();
	}

	/**
	 * Checks whether the name of the current working directory equals the expected name.
	 * The details of the check are logged at debug level.
	 *
	 * @return <b>true</b> if the working directory has the expected name, <b>false</b> otherwise
	 * or if the check failed.
	 */
	public static boolean isNamedWorkingDir() {
		String wd = STRINGS[10];
		StringBuilder message = new StringBuilder(STRINGS[5]);
		boolean result;
		String closingMessage;
		try {
			try {
				Optional<Path> workingDirectoryOp = Optional.ofNullable(Paths.get(""))
						.map(Path::toAbsolutePath)
						.map(Path::normalize);
				String workingDirectory = workingDirectoryOp
						.map(Path::toString).orElse(STRINGS[7]);
				message.append(STRINGS[6] + workingDirectory);
				Optional<String> dirNameOp = workingDirectoryOp
						.map(Path::getFileName)
						.map(Path::toString);
				String nullApplicationName = dirNameOp.orElse(STRINGS[4]);
				message.append(STRINGS[0] + nullApplicationName);
				result = dirNameOp.map(wd::equals)
						.orElse(false).equals(Boolean.TRUE);
				String boolValue;
				if(result) boolValue = STRINGS[1];
				else boolValue = STRINGS[3];
				message.append(STRINGS[11] + boolValue);
				closingMessage = STRINGS[9];
			} catch (Exception e) {
				Log.LOGGER.error(STRINGS[2], e.getMessage());
				result = false;
				closingMessage = STRINGS[8];
			}
		} catch (Throwable e) {
			Log.LOGGER.debug(STRINGS[8]);
			Log.LOGGER.debug(message.toString());
			throw e;
		}

		Log.LOGGER.debug(closingMessage);
		Log.LOGGER.debug(message.toString());

		return result;
	}

}
