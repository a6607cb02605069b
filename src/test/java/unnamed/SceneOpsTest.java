/*
 * Checks how SceneOps adds and removes store items. Curves and cameras with a parent id are not
 * stored as given. They are replaced by copies bound to the parent's resource, and curves are also
 * attached to the store's curve registry. Other items go in unchanged. Removal ignores items the
 * store does not hold and detaches removed curves from the registry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Adding items to the store and taking them out, as the scene's handlers do through SceneOps. */
class SceneOpsTest {

	/**
	 * Stores a parent item carrying the resource that children with its id should be rebound to.
	 */
	private static Project parentWithResource(ItemStore store, NodeResource resource) {
		Project parent = new Project("parent");
		parent.setResource(resource);
		store.add(parent);
		return parent;
	}

	@Test
	void curvesAreRebuiltAgainstTheResourceOfTheirParentEntry() {
		ItemStore store = new ItemStore(null);
		NodeResource resource = new NodeResource("scan.dat");
		Project parent = parentWithResource(store, resource);

		BoundResource curve = new BoundResource("outline", "outline.src");
		curve.setParentId(parent.getId());
		// The curve itself is not stored; the store's last item is a rebuilt BoundResource.
		SceneOps.addNodeSafely(store, curve);

		assertFalse(store.getItems().contains(curve));
		Project added = store.getItems().get(store.getItems().size() - 1);
		assertTrue(added instanceof BoundResource);
		assertEquals("outline.src", ((BoundResource) added).getSource());
		// The copy shares the parent's resource object.
		assertSame(resource, added.getResource());
		// The rebuilt curve is attached to the store's curve registry.
		assertTrue(store.getCurveRegistry().isAttached((CurveResource) added));

		CameraResource camera = new CameraResource("path");
		camera.setParentId(parent.getId());
		camera.setProperty("speed", "2", false);
		SceneOps.addNodeSafely(store, camera);
		Project cameraCopy = store.getItems().get(store.getItems().size() - 1);
		assertTrue(cameraCopy instanceof CameraResource);
		// A camera is copied too, not stored as given, and its "speed" property travels with the
		// copy.
		assertNotSame(camera, cameraCopy);
		assertSame(resource, cameraCopy.getResource());
		assertEquals("2", cameraCopy.getProperty("speed"));
	}

	@Test
	void otherItemsAreAddedAsTheyAre() {
		ItemStore store = new ItemStore(null);
		Project item = new Project("note");
		// An item of no special kind, without a parent, is stored as the very same object.
		SceneOps.addNodeSafely(store, item);
		assertEquals(1, store.getItems().size());
		assertSame(item, store.getItems().get(0));
	}

	@Test
	void removingACurveTakesItOutOfTheSceneAndOnlyItemsOfTheStoreAreRemoved() {
		ItemStore store = new ItemStore(null);
		CurveResource curve = new CurveResource("edge");
		store.add(curve);
		Project other = new Project("kept");
		store.add(other);

		// An item the store does not hold is ignored, so both items stay.
		SceneOps.removeNodeSafely(store, new Project("stranger"));
		assertEquals(2, store.getItems().size());

		SceneOps.removeNodeSafely(store, curve);
		assertFalse(store.getItems().contains(curve));
		// Removing a curve also detaches it from the registry, and other items stay.
		assertFalse(store.getCurveRegistry().isAttached(curve));
		assertTrue(store.getItems().contains(other));
	}
}
