/*
 * Static lookups over a Java 3D scene graph that treat a node's user data as a tag. One method
 * scans a group's direct children for a string tag, and the other two climb parent links from a
 * node until suitable user data turns up.
 */
package unnamed;

import annotations.Nullable;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;

/**
 * Helper methods for traversing and querying scene graph nodes.
 */
public class SceneNodes {
    public static BranchGroup findGroupByName(String name, TransformGroup parent) {
        if (parent == null) {
            return null;
        }

        // Only direct children are checked, with no recursion into deeper levels, and the first
        // child whose tag equals the name wins.
        int i = 0;
        while (i < parent.numChildren()) {
            Node child = parent.getChild(i);
            Object obj = child.getUserData();
            if (obj != null && obj instanceof String) {
                if (((String) obj).equals(name)) {
                    return (BranchGroup) child;
                }
            }
            i++;
        }

        return null;
    }

    public static Object findUserData(Node node) {
        if (node == null) {
            return null;
        }

        Node parent = node;
        // The node itself is tested first, so the result comes from the nearest node up the chain
        // with non-null user data, whatever its type.
        while (parent.getUserData() == null) {
            parent = parent.getParent();
            if (parent == null) {
                return null;
            }
        }

        return parent.getUserData();
    }

    @Nullable
    public static Toggleable findToggleable(@Nullable Node node) {
        do {
            if (node == null) {
                return null;
            }

            Object data = node.getUserData();
            // Non-null user data that is not a Toggleable does not stop the climb, unlike in
            // findUserData.
            if (data instanceof Toggleable) {
                return (Toggleable) data;
            }

            node = node.getParent();
        } while (true);
    }

}
