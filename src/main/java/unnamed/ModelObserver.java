package unnamed;

import java.awt.Graphics2D;

/**
 * A plug-in of the program's views, registered with {@link Application#addModelObserver(ModelObserver)}: it
 * draws over a view and tells which items and times it is for.
 */
public interface ModelObserver {

	/**
	 * Draws over the view.
	 *
	 * @param graphics where to draw
	 * @param context  the view drawn
	 * @param item     the item the view shows
	 * @return whether it drew anything
	 */
	boolean render(Graphics2D graphics, RenderContext context, ConstantResource item);

	/** @return whether the plug-in draws over the views of {@code item} now */
	boolean isActive(ConstantResource item);

	/** @return whether the plug-in is for the time span from {@code start} to {@code end} */
	boolean accepts(long start, long end);

	/** @return whether the plug-in only shows the items, leaving them unchanged */
	boolean isReadOnly();
}
