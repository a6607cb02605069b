package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What one pass of drawing a time line knows and finds: the mouse event it answers (its id and
 * button), the element under the mouse, the selected element and groups, and the groups that
 * were hit.
 */
public class DrawContext {
	/** The id of the mouse event being answered (MouseEvent.MOUSE_PRESSED...), or 0 when only drawing. */
	public int eventId;
	/** The button of that mouse event. */
	public int button;
	/** The element under the mouse, found while drawing. */
	public Object hovered;
	/** The selected element. */
	public Object selected;
	/** The selected groups, drawn highlighted; may be null. */
	public List<?> selectedGroups;
	/** The groups that were hit while drawing, or null when none was. */
	@SuppressWarnings("rawtypes")
	public ArrayList hits;

	public DrawContext() {
	}

	public DrawContext(int eventId, int button) {
		this.eventId = eventId;
		this.button = button;
	}
}
