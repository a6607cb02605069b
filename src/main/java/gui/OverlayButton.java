package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.function.Consumer;

import unnamed.EventType;
import unnamed.Messages;

/**
 * A button of an overlay panel: it shows its normal picture, and its pressed picture while the mouse is held
 * on it; when the mouse is released on it, it runs its action.
 */
public class OverlayButton extends OverlayElement {

	private final int size;
	Paint normalPaint;
	Paint pressedPaint;
	private final Color background;
	private Messages tooltip;
	private final int activationMask;
	private Consumer<ButtonEvent> action;
	private boolean pressed;

	/**
	 * @param normalPaint the picture at rest
	 * @param pressedPaint the picture while pressed
	 * @param background the colour under the picture
	 * @param tooltip the text shown for the button
	 * @param activation the mouse events the button answers to
	 */
	public OverlayButton(Paint normalPaint, Paint pressedPaint, Color background, Messages tooltip,
			EventType... activation) {
		this(sizeOf(normalPaint), normalPaint, pressedPaint, background, tooltip, activation);
	}

	/** A button of {@code size} pixels whose pictures are set later ({@link OverlayUtils#setNormalPaint}). */
	public OverlayButton(int size, Messages tooltip) {
		this(size, null, null, Color.DARK_GRAY, tooltip, EventType.EVT_TYPE_MOUSE_PRESSED,
				EventType.EVT_TYPE_MOUSE_RELEASED);
	}

	private OverlayButton(int size, Paint normalPaint, Paint pressedPaint, Color background, Messages tooltip,
			EventType... activation) {
		this.size = size;
		this.normalPaint = normalPaint;
		this.pressedPaint = pressedPaint;
		this.background = background;
		this.tooltip = tooltip;
		int mask = 0;
		for (EventType type : activation)
			mask |= type.mask();
		this.activationMask = mask;
	}

	private static int sizeOf(Paint paint) {
		return paint instanceof IconPaint icon ? Math.max(icon.getWidth(), icon.getHeight()) : 30;
	}

	public void setAction(Consumer<ButtonEvent> action) {
		this.action = action;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	/** @return the text shown for this button, or null */
	public String getTooltipText() {
		return tooltip == null ? null : tooltip.toString();
	}

	public boolean isPressed() {
		return pressed;
	}

	@Override
	public int getSlotWidth() {
		return size;
	}

	@Override
	public int getSlotHeight() {
		return size;
	}

	@Override
	protected int getActivationEventType() {
		return activationMask;
	}

	@Override
	public Shape getShape(Dimension containerSize) {
		return new RoundRectangle2D.Double(location.x, location.y, size, size, 6, 6);
	}

	/** @return the picture shown now */
	protected Paint currentPaint() {
		return pressed && pressedPaint != null ? pressedPaint : normalPaint;
	}

	@Override
	public void paint(Graphics2D g, Dimension containerSize) {
		if (!isVisible())
			return;
		Shape shape = getShape(containerSize);
		if (pressed && background != null) {
			g.setColor(background);
			g.fill(shape);
		}
		Paint paint = OverlayUtils.resolve(currentPaint());
		if (paint instanceof IconPaint icon) {
			int x = location.x + (size - icon.getWidth()) / 2;
			int y = location.y + (size - icon.getHeight()) / 2;
			g.drawImage(icon.getImage(), x, y, null);
		} else if (paint != null) {
			g.setPaint(paint);
			g.fill(shape);
		}
	}

	/** A press arms the button; a release on it runs its action (a button that answers only to one runs on it). */
	@Override
	protected boolean handle(EventType type, Point point, Dimension containerSize) {
		boolean twoStep = (activationMask & EventType.EVT_TYPE_MOUSE_PRESSED.mask()) != 0
				&& (activationMask & EventType.EVT_TYPE_MOUSE_RELEASED.mask()) != 0;
		if (twoStep && type == EventType.EVT_TYPE_MOUSE_PRESSED) {
			pressed = true;
			return true;
		}
		if (twoStep && !pressed)
			return false;
		pressed = false;
		fire(type, point);
		return true;
	}

	/** Runs the action of this button. */
	protected void fire(EventType type, Point point) {
		if (action != null)
			action.accept(new ButtonEvent(this, type, point));
	}

	/** Lets go of the button without running it, as when the mouse is released outside it. */
	public void release() {
		pressed = false;
	}
}
