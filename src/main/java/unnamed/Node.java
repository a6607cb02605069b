package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/** A node of a tree that can be walked. */
public interface Node {

	/** @return the node's children, in order (empty for a leaf) */
	List<? extends Node> getChildren();

	/**
	 * Visits this node and those below it in the given order until the visitor answers {@code false}.
	 *
	 * @return {@code false} when the visitor stopped the walk
	 */
	default boolean traverse(Traversal order, Predicate<Node> visitor) {
		Deque<Node> todo = new ArrayDeque<>();
		todo.add(this);
		while (!todo.isEmpty()) {
			Node node = order == Traversal.BREADTH_FIRST ? todo.pollFirst() : todo.pop();
			if (!visitor.test(node)) {
				return false;
			}
			List<? extends Node> children = node.getChildren();
			if (order == Traversal.BREADTH_FIRST) {
				todo.addAll(children);
			} else {
				for (int i = children.size() - 1; i >= 0; i--) {
					todo.push(children.get(i));
				}
			}
		}
		return true;
	}
}
