package unnamed;

/** The licence systems that a licence can come from; each has its own activation dialog. */
public enum LicenseKind {
	/** A licence string checked by the licence library ({@code com.license4j}). */
	LICENSE4J,
	/** A licence of the Cryptlex system. */
	CRYPTLEX
}
