package unnamed;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * A picture placed on a document's page: its name, its image, and where it lies (its top left
 * corner and its size, in the page's units).
 */
public class Photo {
	private final String name;
	private final BufferedImage image;
	private final Point2D position;

	/**
	 * @param name     the picture's name
	 * @param image    its image
	 * @param position where its top left corner lies on the page
	 */
	public Photo(String name, BufferedImage image, Point2D position) {
		this.name = name;
		this.image = image;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public BufferedImage getImage() {
		return image;
	}

	/** @return where the picture's top left corner lies on the page */
	public Point2D getPosition() {
		return position;
	}

	/** @return the picture's size on the page */
	public Dimension getExtent() {
		return new Dimension(image.getWidth(), image.getHeight());
	}

	/** @return whether {@code point} of the page lies on the picture */
	public boolean contains(Point2D point) {
		return point.getX() >= position.getX() && point.getY() >= position.getY()
				&& point.getX() < position.getX() + image.getWidth() && point.getY() < position.getY() + image.getHeight();
	}

	@Override
	public String toString() {
		return name;
	}
}
