package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads the program's icons and images from the class path. An icon is named by its folder and
 * its name ({@code folder/name.png}) and scaled to a square of the size asked for. An image that
 * is not there is logged once and given as a blank, transparent icon of that size, so that the
 * control that shows it keeps its place.
 */
public final class IconLoader {
	/** The extension given to a name that has none. */
	private static final String EXTENSION = ".png";

	private static final Map<String, ImageIcon> cache = new HashMap<>();

	/** The loader, for callers that reach the icons through an instance ({@link Application#getIconLoader()}). */
	static final IconLoader INSTANCE = new IconLoader();

	private IconLoader() {
	}

	/**
	 * @param folder the folder of the icon under the class path's root (null for the root)
	 * @param name the name of the icon, with or without its extension
	 * @return the icon at its own size, or null when there is no such image
	 */
	public static ImageIcon load(Object folder, String name) {
		BufferedImage image = loadImage(path(folder == null ? null : folder.toString(), name));
		return image == null ? null : new ImageIcon(image, name);
	}

	/**
	 * @param folder the folder of the icon under the class path's root ("" or null for the root)
	 * @param name the name of the icon, with or without its extension
	 * @param size the width and height of the icon in pixels
	 * @return the icon, scaled to {@code size}; its description is {@code name}
	 */
	public static synchronized ImageIcon load(String folder, String name, int size) {
		String path = path(folder, name);
		String key = path + '@' + size;
		ImageIcon icon = cache.get(key);
		if (icon != null)
			return icon;
		BufferedImage image = loadImage(path);
		Image scaled = image == null ? new BufferedImage(Math.max(size, 1), Math.max(size, 1), BufferedImage.TYPE_INT_ARGB)
				: image.getScaledInstance(size, size, Image.SCALE_SMOOTH);
		icon = new ImageIcon(scaled, name);
		cache.put(key, icon);
		return icon;
	}

	/** @return the same as {@link #load(String, String, int)} */
	public static ImageIcon getIcon(String folder, String name, int size) {
		return load(folder, name, size);
	}

	/** @return the same as {@link #load(String, String, int)} */
	public static ImageIcon loadIcon(String folder, String name, int size) {
		return load(folder, name, size);
	}

	/**
	 * @param path the path of the image under the class path's root
	 * @return the image at its own size, or null when it is not there
	 */
	public static Image load(String path) {
		return loadImage(path);
	}

	/**
	 * @param path the path of the image under the class path's root, with or without its extension
	 * @return the image, or null when it is not there or can't be read
	 */
	public static BufferedImage loadImage(String path) {
		if (path == null)
			return null;
		String p = path(null, path);
		try (InputStream in = IconLoader.class.getResourceAsStream(p)) {
			if (in == null) {
				Log.logger.warn("image not found: " + p);
				return null;
			}
			return ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.warn("image can't be read: " + p, e);
			return null;
		}
	}

	/** @return the absolute resource path of {@code name} in {@code folder} */
	static String path(String folder, String name) {
		StringBuilder p = new StringBuilder("/");
		if (folder != null && !folder.isEmpty()) {
			p.append(folder.replace('\\', '/').replaceAll("^/+|/+$", ""));
			p.append('/');
		}
		String n = name == null ? "" : name.replace('\\', '/').replaceAll("^/+", "");
		p.append(n);
		if (n.lastIndexOf('.') <= n.lastIndexOf('/'))
			p.append(EXTENSION);
		return p.toString().replaceAll("/{2,}", "/");
	}
}
