package unnamed;

/**
 * The kinds of statement a {@link DbSession} hands out.
 */
public enum StatementType {
	/** a plain statement, for SQL given when it is run */
	SIMPLE,
	/** the prepared statement that updates a record of the DE table (its SQL is registered with the session) */
	UPDATE_DE
}
