package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes the state of elements into a binary stream: each element writes its fields into {@link #output()},
 * in the order its {@code readState} reads them back.
 */
public class StateWriter {
	private final DataOutputStream output;

	public StateWriter(OutputStream out) {
		this.output = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
	}

	/** @return the stream the elements write into */
	public DataOutputStream output() {
		return output;
	}
}
