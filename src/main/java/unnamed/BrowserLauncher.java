package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A link to a file or a web page, kept as text with the kind of target it names ({@link Path} or
 * {@link URI}), and the helpers that hand a file, folder or web address to the system's own
 * program (browser, file manager or the program that opens that kind of file).
 */
public class BrowserLauncher {

	private final String text;
	private final Class<?> kind;

	/**
	 * @param text the link as text: a file path or a web address
	 * @param kind {@code Path.class} or {@code URI.class}: what the text names
	 */
	public BrowserLauncher(String text, Class<?> kind) {
		this.text = text == null ? "" : text;
		this.kind = kind;
	}

	/** @return the target the link names, a {@link Path} or a {@link URI}; {@code null} when empty */
	public Object getTarget() {
		if (text.isEmpty())
			return null;
		if (kind == Path.class)
			return Paths.get(text);
		return URI.create(text.trim().replace(" ", "%20"));
	}

	/** Opens the link's target. @return whether it could be handed on */
	public boolean open() {
		try {
			return open(getTarget());
		} catch (IllegalArgumentException e) {
			Log.logger.warn("cannot open " + text + ": " + e);
			return false;
		}
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BrowserLauncher && ((BrowserLauncher) o).text.equals(text) && ((BrowserLauncher) o).kind == kind;
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	/**
	 * Opens {@code target} with the system's program for it: a {@link File}, {@link Path} (file or
	 * folder), {@link URL}, {@link URI}, a {@link BrowserLauncher} link or a text (a web address when it
	 * has a scheme, else a file path).
	 * @return whether it could be handed on
	 */
	public static boolean open(Object target) {
		if (target == null)
			return false;
		if (target instanceof BrowserLauncher)
			return ((BrowserLauncher) target).open();
		try {
			if (target instanceof Path)
				return openFile(((Path) target).toFile());
			if (target instanceof File)
				return openFile((File) target);
			if (target instanceof URL)
				return browse(((URL) target).toURI());
			if (target instanceof URI)
				return browse((URI) target);
			String s = target.toString().trim();
			if (s.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !s.matches("^[a-zA-Z]:[\\\\/].*"))
				return browse(new URI(s));
			return openFile(new File(s));
		} catch (Exception e) {
			Log.logger.warn("cannot open " + target + ": " + e);
			return false;
		}
	}

	/**
	 * Opens the folder {@code folder}, or the folder that holds it when it is a file.
	 * @return whether it could be handed on
	 */
	public static boolean openFolder(Path folder) {
		if (folder == null)
			return false;
		Path dir = Files.isDirectory(folder) || folder.getParent() == null ? folder : folder.getParent();
		return open(dir);
	}

	private static boolean openFile(File file) throws java.io.IOException {
		if (!file.exists()) {
			Log.logger.warn("cannot open " + file + ": it does not exist");
			return false;
		}
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Log.logger.warn("cannot open " + file + ": the system has no program for it");
			return false;
		}
		Desktop.getDesktop().open(file);
		return true;
	}

	private static boolean browse(URI uri) throws java.io.IOException {
		if ("file".equals(uri.getScheme()))
			return openFile(new File(uri));
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Log.logger.warn("cannot open " + uri + ": the system has no browser");
			return false;
		}
		Desktop.getDesktop().browse(uri);
		return true;
	}
}
