package unnamed;

import java.util.EventObject;

/**
 * The event of a changed value: its source is the panel the value is set in.
 */
public class ChangeNotifier2 extends EventObject {
	private static final long serialVersionUID = 1L;

	public ChangeNotifier2(Object source) {
		super(source);
	}
}
