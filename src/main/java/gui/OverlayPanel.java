package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import unnamed.DbRecord;
import unnamed.EventType;
import unnamed.Projection;
import unnamed.ViewFace;

/**
 * A panel of overlay controls over a viewer: its buttons stand one below the other in a filled, bordered frame;
 * the panels and marks added to it are drawn on their own places (a sub-panel beside this one, a target in the
 * middle of the viewer). A panel that is draggable can be moved with the mouse.
 */
public class OverlayPanel extends OverlayElement {

	/**
	 * The viewer a panel's controls work on (a structure panel or a page viewer): its camera, its stations (the
	 * scan points it shows) and what it shows.
	 */
	public interface Flags {
		/** Turns the camera to look at the scene from {@code face}. */
		void setViewFace(ViewFace face);

		/** Moves the camera by whole steps to its right, up and forward (negative: the other way). */
		void move(int right, int up, int forward);

		/** Goes to the station before the current one. */
		void previousStation();

		/** Goes to the station after the current one. */
		void nextStation();

		/** @return the record of what is selected in the viewer, or null */
		DbRecord getSelectedRecord();

		/** Shows the whole scene again from the viewer's side. */
		void resetView();

		Projection getProjection();

		void setProjection(Projection projection);

		/** @return whether the stations are shown */
		boolean isStationsVisible();

		/** Shows or hides the stations; {@code repaint}: the viewer is drawn again. */
		void setStationsVisible(boolean visible, boolean repaint);

		/** @return whether the point cloud is shown */
		boolean isPointCloudVisible();
	}

	/** Where a panel stands up and down in its viewer. */
	public enum Alignment {
		TOP, CENTER
	}

	/** Option: the panel is drawn without its border. */
	public static final int OPTION_NO_BORDER = 1;

	private static final int PADDING = 4;
	private static final int GAP = 2;

	/** The viewer the panel's controls work on. */
	protected final Flags owner;
	protected Paint fillPaint;
	/** The fill while the mouse is held on the panel. */
	protected Paint activePaint;
	protected Paint borderPaint;
	/** The panel's OPTION_ bits. */
	protected int options;
	private final List<OverlayElement> elements = new ArrayList<>();
	private final Point offset = new Point();
	private boolean active;

	public OverlayPanel(Flags owner) {
		this.owner = owner;
	}

	public Flags getOwner() {
		return owner;
	}

	public void addButton(OverlayButton button) {
		addElement(button);
	}

	/** Adds {@code element}; a panel added is placed beside this one. */
	public void addElement(OverlayElement element) {
		if (element instanceof OverlayPanel)
			element.setAnchor(this);
		elements.add(element);
	}

	public List<OverlayElement> getElements() {
		return elements;
	}

	/** @return whether {@code element} takes a slot in the column of this panel (panels and marks do not) */
	private static boolean isStacked(OverlayElement element) {
		return element instanceof OverlayButton;
	}

	@Override
	public int getSlotWidth() {
		int width = 0;
		for (OverlayElement element : elements)
			if (isStacked(element) && element.isVisible())
				width = Math.max(width, element.getSlotWidth());
		return width + 2 * PADDING;
	}

	@Override
	public int getSlotHeight() {
		int height = 0;
		int count = 0;
		for (OverlayElement element : elements)
			if (isStacked(element) && element.isVisible()) {
				height += element.getSlotHeight();
				count++;
			}
		return height + Math.max(0, count - 1) * GAP + 2 * PADDING;
	}

	@Override
	public Shape getShape(Dimension containerSize) {
		Rectangle a = anchor == null ? null : anchor.getShape(containerSize).getBounds();
		int x = a == null ? 0 : a.x + a.width;
		int y = a == null ? 0 : a.y;
		return new Rectangle(x + offset.x, y + offset.y, getSlotWidth(), getSlotHeight());
	}

	@Override
	protected boolean isDraggable() {
		return true;
	}

	/** Places the column's elements inside this panel's shape. */
	private void layout(Dimension containerSize) {
		Rectangle bounds = getShape(containerSize).getBounds();
		int y = bounds.y + PADDING;
		for (OverlayElement element : elements)
			if (isStacked(element) && element.isVisible()) {
				element.location.setLocation(bounds.x + PADDING, y);
				y += element.getSlotHeight() + GAP;
			}
	}

	@Override
	public void paint(Graphics2D g, Dimension containerSize) {
		if (!isVisible())
			return;
		layout(containerSize);
		Shape shape = getShape(containerSize);
		Paint fill = active && activePaint != null ? activePaint : fillPaint;
		if (fill != null) {
			g.setPaint(OverlayUtils.resolve(fill));
			g.fill(shape);
		}
		if (borderPaint != null && (options & OPTION_NO_BORDER) == 0) {
			g.setPaint(OverlayUtils.resolve(borderPaint));
			g.draw(shape);
		}
		for (OverlayElement element : elements)
			element.paint(g, containerSize);
	}

	/**
	 * Sub-panels take the event first, then the buttons under it, then this panel if it answers to the kind; a release
	 * lets go of every pressed button.
	 */
	@Override
	public boolean dispatch(EventType type, Point point, Dimension containerSize) {
		if (!isVisible())
			return false;
		layout(containerSize);
		boolean taken = false;
		boolean sub = false;
		for (OverlayElement element : elements)
			if (!sub && !isStacked(element) && element.dispatch(type, point, containerSize))
				sub = true;
		boolean inside = !sub && getShape(containerSize).contains(point);
		if (inside) {
			for (OverlayElement element : elements)
				if (isStacked(element) && element.dispatch(type, point, containerSize))
					taken = true;
			// the panel itself takes the kinds of events it answers to, so that they do not reach the viewer
			taken |= (getActivationEventType() & type.mask()) != 0;
		}
		if (type == EventType.EVT_TYPE_MOUSE_RELEASED) {
			for (OverlayElement element : elements)
				if (element instanceof OverlayButton button)
					button.release();
			active = false;
		} else if (type == EventType.EVT_TYPE_MOUSE_PRESSED && !sub) {
			active = taken;
		}
		return taken || sub;
	}

	/**
	 * Moves a draggable panel by the mouse's way from {@code from} to {@code to}.
	 * @return whether the panel moved
	 */
	public boolean drag(Point from, Point to, Dimension containerSize) {
		if (!isVisible() || !isDraggable() || !getShape(containerSize).contains(from))
			return false;
		offset.translate(to.x - from.x, to.y - from.y);
		return true;
	}
}
