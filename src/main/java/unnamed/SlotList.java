package unnamed;

import java.util.ArrayList;

/**
 * The named slots of a scene item (its inputs or its outputs), in order.
 */
public class SlotList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return String.join(", ", this);
	}
}
