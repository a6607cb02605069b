package bundle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

import app.bundle.LoadFactory;
import unnamed.Log;

/**
 * A texture resource: where its image is, and the texture once it was loaded and accepted.
 */
public final class ResourceHandle {
	private final URL location;
	private LoadFactory<? super Texture> check = t -> true;
	private volatile Texture texture;

	/** @param location the image's address, may be null (the handle then never gets ready) */
	public ResourceHandle(URL location) {
		this.location = location;
	}

	/** @return a ready handle of a plain white texture of one pixel */
	public static ResourceHandle createDefault() {
		BufferedImage white = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		white.setRGB(0, 0, 0xFFFFFF);
		ResourceHandle handle = new ResourceHandle(null);
		handle.texture = new TextureLoader(white).getTexture();
		return handle;
	}

	/** Sets the check the loaded texture must pass; returns this handle, to {@link #execute()} it. */
	public ResourceHandle withFactory(LoadFactory<? super Texture> check) {
		this.check = check != null ? check : t -> true;
		return this;
	}

	/**
	 * Loads the image into a texture; the handle is ready when the image could be read and the texture
	 * passes the check.
	 */
	public void execute() {
		if (location == null)
			return;
		try {
			BufferedImage image = ImageIO.read(location);
			Texture loaded = image != null ? new TextureLoader(image).getTexture() : null;
			texture = loaded != null && check.accepts(loaded) ? loaded : null;
		} catch (IOException e) {
			Log.logger.error("texture can't be read: " + location + ": " + e.getMessage());
			texture = null;
		}
	}

	/** @return whether the texture is loaded */
	public boolean isReady() {
		return texture != null;
	}

	/** @return the texture, or null when it is not loaded */
	public Texture getTexture() {
		return texture;
	}

	@Override
	public String toString() {
		return String.valueOf(location);
	}
}
