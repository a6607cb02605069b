package unnamed;

/**
 * What is imported into a session: a document, and the folder its pictures are in (none: the session's own).
 */
public class ExportTarget {
	private final Document2 document;
	private final Folder folder;

	public ExportTarget(Document2 document, Folder folder) {
		this.document = document;
		this.folder = folder;
	}

	public Document2 getDocument() {
		return document;
	}

	public Folder getFolder() {
		return folder;
	}
}
