package unnamed;

/**
 * A change of a rendered view that is kept or undone as a whole: a rollback leaves the view with
 * nothing to show.
 */
public class ChangeTransaction {
	private final ChangeInfo2 view;
	private final ChangeInfo rootBefore;
	private boolean done;

	public ChangeTransaction(ChangeInfo2 view) {
		this.view = view;
		this.rootBefore = view.getRoot();
	}

	/** Keeps the change. */
	public void commit() {
		done = true;
	}

	/** Undoes the change: the view shows again what it showed before. */
	public void rollback(String reason) {
		if (done)
			return;
		view.setRoot(rootBefore);
		done = true;
		Log.warn("change undone: {}", reason);
	}

	public boolean isDone() {
		return done;
	}
}
