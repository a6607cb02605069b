package unnamed;

/**
 * The stages of a context's life, in order: made, then initialised (it shows in a view), then disposed.
 */
public enum LifecycleState {
	CREATED, INITIALIZED, DISPOSED;

	/**
	 * @param stage a stage
	 * @return whether this stage is that stage or a later one
	 */
	public boolean hasReached(LifecycleState stage) {
		return compareTo(stage) >= 0;
	}
}
