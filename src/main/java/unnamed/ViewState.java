package unnamed;

import geometry.Matrix4;
import geometry.Vector3;

/**
 * The edit state of a view while an element is dragged in it: the edit tool in use ({@link #mode}: 0 none,
 * 1 moving corners, 2 moving the whole box) and the frame the drag moves points in.
 */
public class ViewState {
	/** The edit tool in use: 0 none, 1 moving corners, 2 moving the whole box. */
	public final int mode;
	private final Condition condition;

	/** The edit state of the view {@code condition} holds; none when it is null. */
	public ViewState(Condition condition) {
		this.condition = condition;
		this.mode = condition == null ? 0 : condition.getEditMode();
	}

	/** @return whether an edit tool is in use */
	public boolean isEnabled() {
		return mode != 0;
	}

	/**
	 * @return the frame a drag of {@code element} moves points in: through the element's origin, its axes along
	 *         the view's pixel rows and columns (y up), so that points follow the pointer; the element's own frame
	 *         when there is no view
	 */
	public Conversions frameFor(ElementData element) {
		Conversions own = element.getFrame(1) != null ? element.getFrame(1) : element.getReferenceFrame();
		RenderContext view = condition == null ? null : condition.getView();
		if (view == null)
			return own;
		Matrix4 m = view.getTransform();
		Vector3 right = new Vector3(m.m00, m.m01, m.m02);
		Vector3 up = new Vector3(-m.m10, -m.m11, -m.m12);
		Vector3 normal = new Vector3();
		normal.cross(right, up);
		if (normal.length() < 1e-12)
			return own;
		Conversions frame = new Conversions();
		frame.setAxes(right, up, false, false);
		if (own != null)
			frame.setOrigin(own.getOrigin());
		return frame;
	}

	private final ProgressListener3 listener = new ProgressListener3();

	/** @return the progress log of the jobs run from the view (publishing a scan, making its deliverable) */
	public ProgressListener3 getListener() {
		return listener;
	}
}
