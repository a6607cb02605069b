package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * The part of a scan's data that a viewer shows as selected: the node named after the scan, at the
 * scan's pose.
 */
public class NodeSelection {
	private final String name;
	private final Matrix4d pose;

	/**
	 * @param name the name of the node (the scan's)
	 * @param pose where the node is, or null
	 */
	public NodeSelection(String name, Matrix4d pose) {
		this.name = name;
		this.pose = pose;
	}

	public String getName() {
		return name;
	}

	public Matrix4d getPose() {
		return pose;
	}

	/** @return whether {@code selection} names a node */
	public static boolean isValid(NodeSelection selection) {
		return selection != null && selection.name != null && !selection.name.isEmpty();
	}

	@Override
	public String toString() {
		return name;
	}
}
