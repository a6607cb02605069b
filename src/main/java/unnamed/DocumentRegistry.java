package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The documents the program knows, by the file each is saved in. */
public class DocumentRegistry {
	private final Map<Path, DocumentRecord> documents = new ConcurrentHashMap<>();

	/** @return the document saved in {@code path}, or null */
	public DocumentRecord find(Path path) {
		return path == null ? null : documents.get(key(path));
	}

	/** Adds the document under its file (a document without a file is not kept). */
	public void register(DocumentRecord document) {
		if (document != null && document.getPath() != null)
			documents.put(key(document.getPath()), document);
	}

	/** Keeps the document's changed attributes: writes its file and registers it again. */
	public void store(DocumentRecord document) {
		if (document != null)
			document.save();
		register(document);
	}

	private static Path key(Path path) {
		return path.toAbsolutePath().normalize();
	}
}
