package unnamed;

/**
 * Hears how far a long piece of work has come.
 */
@FunctionalInterface
public interface ProgressListener {
	/**
	 * @param percent the share of the work done, from 0 to 1, or null when it is not known
	 * @param progress a text telling what is being done, or null to keep the last one
	 */
	void update(Float percent, String progress);
}
