package unnamed;

/**
 * Renders a view for a remote load: the view's tree is drawn, and the resource it shows is handed back.
 */
public class RenderTask {
	private final Remote owner;
	private final Progress progress;
	/** Whether the render runs without showing its progress. */
	public boolean runInBackground;

	public RenderTask(Remote owner, Progress progress) {
		this.owner = owner;
		this.progress = progress;
	}

	public Remote getOwner() {
		return owner;
	}

	/**
	 * @param view the view to render
	 * @return the resource the view shows, or null when there is nothing to render or rendering is off
	 */
	public BoundResource render(ChangeInfo2 view) {
		ChangeInfo root = view.getRoot();
		if (root == null || view.getRenderSettings() == null || !view.getRenderSettings().isEnabled()) {
			progress.stop("nothing rendered");
			return null;
		}
		BoundResource resource = root.resource();
		if (resource != null)
			resource.refreshBounds();
		progress.stop(resource != null ? "rendered" : "nothing rendered");
		return resource;
	}
}
