package gui;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;

import unnamed.EventType;
import unnamed.Messages;

/**
 * A button that opens and closes a sub-panel: each use turns it between closed and open, and while open it
 * shows its open picture.
 */
public class ExpandButton extends OverlayButton {

	private final Paint expandedPaint;
	private boolean expanded;

	public ExpandButton(Paint normalPaint, Paint pressedPaint, Paint expandedPaint, Color background,
			Messages tooltip, EventType... activation) {
		super(normalPaint, pressedPaint, background, tooltip, activation);
		this.expandedPaint = expandedPaint;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected Paint currentPaint() {
		return expanded && !isPressed() ? expandedPaint : super.currentPaint();
	}

	@Override
	protected void fire(EventType type, Point point) {
		expanded = !expanded;
		super.fire(type, point);
	}
}
