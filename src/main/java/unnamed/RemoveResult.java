package unnamed;

/**
 * The outcome of a step that may be left out: done, skipped because there was nothing to do (or it was
 * done already), or failed.
 */
public enum RemoveResult {
	SUCCESS, SKIP, FAIL
}
