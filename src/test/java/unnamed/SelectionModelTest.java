/*
 * Checks SelectionModel's two actions under a filter that accepts only scene nodes. The first
 * action keeps the current item only while the filter accepts it. The second takes the
 * application's current item, or null when the filter rejects it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.Action;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The item chosen for a purpose, chosen again or taken from the application's active node. */
class SelectionModelTest {
	/**
	 * The filter passes only SceneNode instances; a plain Item is refused.
	 */
	private final SelectionModel model = new SelectionModel(o -> o instanceof SceneNode);
	private final Action[] actions = model.getActions();

	/**
	 * Application is a shared instance, so its current item is cleared after each test to keep
	 * tests apart.
	 */
	@AfterEach
	void forgetTheActiveItem() {
		Application.getInstance().setCurrentItem(null);
	}

	@Test
	void selectingAgainKeepsTheItemOnlyWhileItIsAccepted() {
		SceneNode node = new SceneNode("node");
		model.setItem(node);
		actions[0].actionPerformed(null);
		assertSame(node, model.getItem());

		model.setItem(new Item("plain"));
		// A plain Item fails the filter, so reselecting clears the model's item.
		actions[0].actionPerformed(null);
		assertNull(model.getItem());
	}

	@Test
	void selectingTheCurrentTakesTheActiveNode() {
		SceneNode node = new SceneNode("active");
		Application.getInstance().setCurrentItem(node);
		actions[1].actionPerformed(null);
		assertSame(node, model.getItem());

		Application.getInstance().setCurrentItem(new Item("no node"));
		actions[1].actionPerformed(null);
		// An active item that is not a scene node yields null rather than the old node.
		assertNull(model.getItem());
	}
}
