package unnamed;

import java.util.EventObject;

/**
 * An event that tells that a change of its source begins or ends.
 */
public class AttributeBase extends EventObject {
	private static final long serialVersionUID = 1L;

	public AttributeBase(Object source) {
		super(source);
	}
}
