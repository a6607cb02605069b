package bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the program's resources as text.
 */
public final class Loader {
	/** The loader. */
	public static final Loader INSTANCE = new Loader();

	private Loader() {
	}

	/**
	 * Reads the resource at {@code source}: for {@link Kind#APP_PACKAGE}, a resource of the class
	 * path, its path taken from the root.
	 * @return the resource's entry; an invalid entry when it cannot be read
	 */
	public Entry load(Source source) {
		String name = source.getPath().toString().replace('\\', '/');
		if (name.startsWith("/"))
			name = name.substring(1);
		try (InputStream in = Loader.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null)
				return new Entry(source, null);
			return new Entry(source, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return new Entry(source, null);
		}
	}
}
