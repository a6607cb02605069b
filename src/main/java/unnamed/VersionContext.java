package unnamed;

/**
 * What a version is asked for: the program asks for the version of the system it runs on under a
 * context (null for the Java runtime the program runs in).
 */
public interface VersionContext {

	/** @return the version of the system in this context */
	String getVersion();
}
