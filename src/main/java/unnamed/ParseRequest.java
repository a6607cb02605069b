package unnamed;

import java.nio.file.Path;

/**
 * What {@link PacketRegistry} reads an object from: the source (lines of text, a settings map, a
 * data stream or a wrapped message), the document the object belongs to, whether the source is read
 * strictly as a registered type, and where it comes from (file type, file address, project folder).
 */
public class ParseRequest {
	/** The data to read the object from. */
	public final Object source;
	/** The document the object is created in. */
	public final Document2 document;
	/** Whether the source is loaded as a registered type (else it is kept as a property). */
	public final boolean strict;
	/** The type of the file the source comes from, or null. */
	public final String fileName;
	/** The address of the file the source comes from, or null. */
	public final String fileUri;
	/** The project folder the object's files are found under, or null. */
	public final Path path;

	/** A request to read an object of {@code document} from {@code source}. */
	public ParseRequest(Object source, Document2 document, boolean strict, String fileName, String fileUri,
			Path path) {
		this.source = source;
		this.document = document;
		this.strict = strict;
		this.fileName = fileName;
		this.fileUri = fileUri;
		this.path = path;
	}
}
