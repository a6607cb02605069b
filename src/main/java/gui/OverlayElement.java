package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

import unnamed.EventType;

/**
 * A control drawn over a viewer's picture (a button, a panel of buttons, a target mark). It takes a slot of
 * {@link #getSlotWidth()} by {@link #getSlotHeight()} in the panel that holds it and answers to the mouse events of
 * {@link #getActivationEventType()}.
 */
public abstract class OverlayElement {

	/** What a button hands to its action when it is used. */
	public static class ButtonEvent {
		private final OverlayElement source;
		private final EventType type;
		private final Point point;

		public ButtonEvent(OverlayElement source, EventType type, Point point) {
			this.source = source;
			this.type = type;
			this.point = point;
		}

		public OverlayElement getSource() {
			return source;
		}

		public EventType getType() {
			return type;
		}

		public Point getPoint() {
			return point;
		}
	}

	/** The element this one is placed beside (its slot width moves this one along), or null. */
	protected OverlayElement anchor;
	/** Where the holding panel has placed this element, in the viewer's coordinates. */
	protected final Point location = new Point();
	private boolean visible = true;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public OverlayElement getAnchor() {
		return anchor;
	}

	public void setAnchor(OverlayElement anchor) {
		this.anchor = anchor;
	}

	public abstract int getSlotWidth();

	public abstract int getSlotHeight();

	/** @return the outline of this element in a viewer of {@code containerSize} */
	public Shape getShape(Dimension containerSize) {
		return new java.awt.Rectangle(location.x, location.y, getSlotWidth(), getSlotHeight());
	}

	/** Draws this element in a viewer of {@code containerSize}. */
	public abstract void paint(Graphics2D g, Dimension containerSize);

	/** @return the mask of the {@link EventType}s this element answers to */
	protected int getActivationEventType() {
		return EventType.EVT_TYPE_MOUSE_RELEASED.mask();
	}

	/** @return whether the user may move this element with the mouse */
	protected boolean isDraggable() {
		return false;
	}

	/**
	 * Hands a mouse event at {@code point} to this element.
	 * @return whether this element took it
	 */
	public boolean dispatch(EventType type, Point point, Dimension containerSize) {
		if (!visible || (getActivationEventType() & type.mask()) == 0)
			return false;
		if (!getShape(containerSize).contains(point))
			return false;
		return handle(type, point, containerSize);
	}

	/** Answers an event that falls on this element; @return whether it was taken. */
	protected boolean handle(EventType type, Point point, Dimension containerSize) {
		return true;
	}
}
