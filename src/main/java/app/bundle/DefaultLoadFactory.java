package app.bundle;

/**
 * Takes a loaded resource when it holds data.
 */
public class DefaultLoadFactory implements LoadFactory<LoadResult> {

	@Override
	public boolean accepts(LoadResult value) {
		return value != null && value.length() > 0;
	}
}
