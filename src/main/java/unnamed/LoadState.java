package unnamed;

/**
 * How far the load of a resource that the remote peer sent has come.
 */
public enum LoadState {
	/** the resource is being read and shown */
	LOADING,
	/** the resource is shown */
	OK,
	/** the load failed; the resource is dropped */
	ERROR
}
