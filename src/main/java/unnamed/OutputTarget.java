package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the program's binary data files, to be read back with a {@link StreamReader}.
 */
public class OutputTarget extends DataOutputStream {

	public OutputTarget(OutputStream out) {
		super(out);
	}
}
