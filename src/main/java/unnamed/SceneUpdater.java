package unnamed;

import java.util.Collection;
import java.util.Iterator;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geometry.Matrix4;

/**
 * Places the branch groups of a viewer's scene: each one's transform groups take the transform given.
 */
public class SceneUpdater {
	private Matrix4 lastTransform;

	/**
	 * @param groups the branch groups to place
	 * @param transform the transform they take (null: they keep their own place, the identity)
	 */
	public void update(Collection<BranchGroup> groups, Matrix4 transform) {
		Transform3D t = new Transform3D();
		if (transform != null)
			t.set(transform);
		lastTransform = transform;
		for (BranchGroup group : groups) {
			Iterator<?> children = group.getAllChildren();
			while (children.hasNext()) {
				Object child = children.next();
				if (child instanceof TransformGroup)
					((TransformGroup) child).setTransform(t);
			}
		}
	}

	/** @return the transform of the last update, or null */
	public Matrix4 getLastTransform() {
		return lastTransform;
	}
}
