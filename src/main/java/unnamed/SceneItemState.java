package unnamed;

/**
 * Where a scene item is shown: the view it is in (null while it is in none). It is visible while it is in a view.
 */
public class SceneItemState {
	/** The view the item is shown in, or null. */
	public Condition view;

	public SceneItemState(Condition view) {
		this.view = view;
	}

	/** @return whether the item is shown in a view */
	public boolean isVisible() {
		return view != null;
	}

	@Override
	public String toString() {
		return view == null ? "hidden" : "shown in " + (view.getCamera() == null ? "a view" : view.getCamera().getType());
	}
}
