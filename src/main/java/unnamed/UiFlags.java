package unnamed;

/**
 * The state of the editing in a view, as the elements drawn and dragged in it read it: the edit tool in use
 * ({@link #mode}) and whether a drag is under way, in which frame.
 */
public class UiFlags {
	/** The edit tool in use: 0 none, 1 moving corners, 2 moving (resizing) the whole box. */
	public final int mode;
	private final Condition condition;

	public UiFlags(Condition condition) {
		this.condition = condition;
		this.mode = condition != null ? condition.getEditMode() : 0;
	}

	/** @return whether the pointer is dragging in the view */
	public boolean isDragging() {
		return condition != null && condition.isDragging();
	}

	/** @return the frame the drag is taken in: the view's drag frame, else the element's own frame */
	public Conversions getDragFrame(ElementData element) {
		Conversions frame = condition != null ? condition.getDragFrame() : null;
		if (frame == null && element != null)
			frame = element.getFrame(1) != null ? element.getFrame(1) : element.getBaseFrame();
		return frame;
	}
}
