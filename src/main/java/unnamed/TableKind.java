package unnamed;

/**
 * The tables (groups of records, {@link ChangeEvent4}) that a project keeps, each with the code it is
 * stored under: the files imported, the files read again to update the project, the files loaded at
 * start, the subscriptions of documents, and the validation runs.
 */
public enum TableKind {
	ImportedFiles(1), UpdatedFiles(2), AutoloadFiles(3), Subscriptions(4), ValidationProcess(5);

	private final int code;

	TableKind(int code) {
		this.code = code;
	}

	/** @return the code the table is stored under */
	public int getCode() {
		return code;
	}

	/** @return the table kind stored under {@code code}, or null */
	public static TableKind ofCode(int code) {
		for (TableKind kind : values())
			if (kind.code == code)
				return kind;
		return null;
	}
}
