package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import geometry.Matrix4;

/**
 * An item's track as the transform window (ItemTransformFrame, whose labels are an empty string table) uses it:
 * its time slider seeks the keys, its moves start from the stored state and its reset goes back to it.
 */
class Item4Test {
	private static Matrix4 moved(double x) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.m03 = x;
		return m;
	}

	@Test
	void seekingTheTimelinePlacesTheObjectByItsKeys() {
		Project object = new Project("box");
		Item4 track = new Item4(new PlacedItem("scene"), 1, "box", null);
		track.setEditable(object);
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(1_000);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(11_000);
		track.setTimeline(new Timeline(start, end));
		Keyframe keys = (Keyframe) track.getKeyframes().get(0);
		keys.addKey(1_000, moved(1));
		keys.addKey(6_000, moved(5));

		track.updateTimeline();
		assertEquals(1, object.getMatrix().m03, 1e-9);
		track.seek(7_500);
		assertEquals(5, object.getMatrix().m03, 1e-9);

		keys.setHasKeys(false);
		assertFalse(keys.hasKeys());
	}

	@Test
	void movesStartFromTheStoredStateAndApplyingItGoesBack() {
		Project object = new Project("box");
		object.setMatrix(moved(2));
		Item4 track = new Item4(new PlacedItem("scene"), 1, "box", null);
		track.setEditable(object);

		object.setTransform(MatUtil.buildTransform(3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1),
				track.getStoredProperties(), true, false, true);
		assertEquals(5, object.getMatrix().m03, 1e-9);

		track.applyProperties(track.getStoredProperties());
		assertEquals(2, object.getMatrix().m03, 1e-9);
	}
}
