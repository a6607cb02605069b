package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * What a viewer's scene holds for one node of a scan's data: the branch group the node is drawn under,
 * with the transform group that places it.
 */
public class SceneEntry {
	/** The node the entry is for. */
	public final Object node;
	/** The branch group the node is drawn under. */
	public final BranchGroup branchGroup;
	/** The group that places the node. */
	public final TransformGroup transformGroup;

	public SceneEntry(Object node) {
		this.node = node;
		branchGroup = new BranchGroup();
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		transformGroup = new TransformGroup();
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		branchGroup.addChild(transformGroup);
	}
}
