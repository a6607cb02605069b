package unnamed;

import java.net.URI;
import java.nio.file.Path;
import java.util.Locale;

/**
 * A media file of a {@link MediaSource}: a {@link VideoItem} (played) or an {@link ImageItem} (shown).
 */
public abstract class MediaItem {

	/** The extensions of the files played as video or sound; all others are shown as pictures. */
	static final String[] VIDEO_EXTENSIONS = { "mp4", "m4v", "flv", "mp3", "m4a", "wav", "aif", "aiff" };

	private final Path path;

	protected MediaItem(Path path) {
		this.path = path;
	}

	/** @return the item that fits the file's extension */
	public static MediaItem of(Path path) {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		String ext = name.substring(name.lastIndexOf('.') + 1);
		for (String video : VIDEO_EXTENSIONS)
			if (video.equals(ext))
				return new VideoItem(path);
		return new ImageItem(path);
	}

	/** @return the file's name */
	public String getName() {
		return path.getFileName().toString();
	}

	/** @return the file */
	public Path getPath() {
		return path;
	}

	/** @return the file's address */
	public URI getUrl() {
		return path.toUri();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaItem && ((MediaItem) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
