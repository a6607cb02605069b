package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * An image view that can be docked into a container of the window, or taken out of it.
 */
public class ImageUtils {
	private final Component view;
	private final Container dock;

	/**
	 * @param view the component that shows the image
	 * @param dock the container the view is docked into
	 */
	public ImageUtils(Component view, Container dock) {
		this.view = view;
		this.dock = dock;
	}

	/** @return the component that shows the image */
	public Component getView() {
		return view;
	}

	/** @return the container the view is docked into, or null while it is not docked */
	public Container getDockParent() {
		Container parent = view.getParent();
		return parent == dock ? parent : null;
	}

	/** Docks the view into its container. */
	public void show() {
		if (view.getParent() != dock) {
			dock.add(view);
			dock.revalidate();
			dock.repaint();
		}
	}

	/** Takes the view out of its container. */
	public void hide() {
		if (view.getParent() == dock) {
			dock.remove(view);
			dock.revalidate();
			dock.repaint();
		}
	}
}
