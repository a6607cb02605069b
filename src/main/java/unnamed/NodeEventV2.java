package unnamed;

import java.util.EventObject;

/**
 * Tells a {@link NodeEventListener} that a node of a tree changed.
 */
public class NodeEventV2 extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient Object node;

	public NodeEventV2(Object source, Object node) {
		super(source);
		this.node = node;
	}

	/** @return the node that changed */
	public Object getNode() {
		return node;
	}
}
