/*
 * Builds a small Java 3D tree whose user data holds names and a Toggleable. It checks the three
 * SceneNodes look-ups: a group found by its name, the nearest user data found by walking up, and
 * the nearest Toggleable found by walking up. It also checks their null results.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;
import org.junit.jupiter.api.Test;

/** The look-ups in the scene graph. */
class SceneNodesTest {
	/**
	 * A do-nothing Toggleable; only its identity is compared.
	 */
	private static final class Shown implements Toggleable {
		@Override
		public void setVisible(boolean visible, boolean notify) {
		}

		@Override
		public Toggleable getResource() {
			return null;
		}
	}

	@Test
	void findsGroupsByNameAndTheNearestDataUpTheTree() {
		TransformGroup root = new TransformGroup();
		BranchGroup a = new BranchGroup(), b = new BranchGroup();
		a.setUserData("a");
		b.setUserData("b");
		root.addChild(a);
		root.addChild(b);
		// The name is matched against a child's user data, so b is found among the root's
		// children.
		assertSame(b, SceneNodes.findGroupByName("b", root));
		// No group carries "c", so the look-up gives null.
		assertNull(SceneNodes.findGroupByName("c", root));

		Shown shown = new Shown();
		root.setUserData(shown);
		TransformGroup inner = new TransformGroup();
		b.addChild(inner);
		// inner has no user data of its own, so the walk up stops at b's name.
		assertEquals("b", SceneNodes.findUserData(inner));
		assertSame(shown, SceneNodes.findToggleable(inner), "a name on the way up is no toggleable");
		// A lone group with nothing above it yields null.
		assertNull(SceneNodes.findToggleable(new TransformGroup()));
	}
}
