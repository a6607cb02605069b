package unnamed;

import java.util.EventObject;

/**
 * An event of a tree model to the tables that show it: the node that was added, changed or
 * removed, if any.
 */
public class AttributeHolderBeta extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Object node;

	public AttributeHolderBeta(Object source, Object node) {
		super(source);
		this.node = node;
	}

	/** @return the node the event is about, or null */
	public Object getNode() {
		return node;
	}
}
