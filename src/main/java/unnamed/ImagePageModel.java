package unnamed;

import java.awt.Image;

/**
 * An image page of a project, as the context holds it (see {@link AppContext3#getImagePages(boolean)}): the
 * project it belongs to, its image, and its ortho image (the image rectified onto the plan), null until one is
 * made.
 */
public class ImagePageModel {
	private final Project project;
	private final Image image;
	private volatile Image orthoImage;

	public ImagePageModel(Project project, Image image) {
		this.project = project;
		this.image = image;
	}

	/** @return the project the page belongs to, or null */
	public Project getProject() {
		return project;
	}

	public Image getImage() {
		return image;
	}

	/** @return the ortho image of the page, or null while none is made */
	public Image getOrthoImage() {
		return orthoImage;
	}

	public void setOrthoImage(Image orthoImage) {
		this.orthoImage = orthoImage;
	}
}
