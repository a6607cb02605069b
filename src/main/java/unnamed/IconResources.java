package unnamed;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Finds the program's own images on the class path: its icon (for window frames and messages) and
 * the files that screens name. A name is looked for as given, and else under {@code /icons/}.
 */
public class IconResources {
	/** The resource path of the program's icon. */
	public static final String APP_ICON = "/icons/app.png";

	/**
	 * @param name the name or path of an image file
	 * @return the URL of the file on the class path, or null when it is not there
	 */
	public static URL resolveFileUrl(String name) {
		if (name == null || name.isEmpty())
			return null;
		String path = name.replace('\\', '/');
		URL url = IconResources.class.getResource(path.startsWith("/") ? path : "/" + path);
		if (url == null)
			url = IconResources.class.getResource("/icons/" + path.replaceAll("^/+", ""));
		if (url == null)
			Log.logger.warn("image not found: " + name);
		return url;
	}

	/** @return the same as {@link #resolveFileUrl(String)} */
	public static URL getUrl(String name) {
		return resolveFileUrl(name);
	}

	/** @return the URL of the program's icon */
	public static URL getIconUrl() {
		return IconResources.class.getResource(APP_ICON);
	}

	/**
	 * @param large true for the large form of the icon (a screen's header), false for the small one
	 * @return the program's icon, scaled to fit where it is shown
	 */
	public static ImageIcon getThemedIcon(boolean large) {
		return IconLoader.load("icons", "app", large ? 64 : 32);
	}

	/** @return the icon that messages of the program show */
	public static Icon getFallbackIcon() {
		return IconLoader.load("icons", "app", 32);
	}
}
