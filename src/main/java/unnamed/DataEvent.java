package unnamed;

import java.util.EventObject;

/**
 * Tells the {@link DataListener2}s registered with the {@link AppContext2} that the program's data
 * changed.
 */
public class DataEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/** @param source what changed the data */
	public DataEvent(Object source) {
		super(source);
	}
}
