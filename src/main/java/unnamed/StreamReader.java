package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the program's binary data files: numbers, flags and texts as {@link OutputTarget} writes
 * them.
 */
public class StreamReader extends DataInputStream {

	public StreamReader(InputStream in) {
		super(in);
	}
}
