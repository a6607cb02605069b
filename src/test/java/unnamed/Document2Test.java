/*
 * Runs the transform sequence of begin, apply and finish on one selected item and reads the result
 * from the item's matrix. The selection and the lock flag are static, so tearDown resets both
 * after every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import geometry.Vector3;

/** The quantity panel's nudge: the selection is moved or turned along an axis of the view, unless locked. */
class Document2Test {
	private final Document2 document = new Document2();
	private final Project project = new Project("item");

	@AfterEach
	void tearDown() {
		Selection.getCurrent().clear();
		Document2.setLocked(false);
	}

	/**
	 * The item is selected first because applyTransform and finishTransform both read the current
	 * selection; the three calls are made in this order for one nudge.
	 */
	private void nudge(UnitKind kind, Vector3 direction, double amount) {
		Selection.getCurrent().select(project);
		document.beginTransform(null, kind, new PropertyMap());
		document.applyTransform(null, direction, amount, Selection.getCurrent());
		Document2.finishTransform(null, Selection.getCurrent().getItems(), true);
	}

	@Test
	void aStepMovesTheSelectionAlongTheViewsAxisAndALockKeepsItStill() {
		nudge(UnitKind.TRANSLATE, document.getViewAxes().getSecondAxis(), 0.5);
		// m13 is the translation entry of the second row, where a move of 0.5 along the view's
		// second axis lands.
		assertEquals(0.5, project.getMatrix().m13, 1e-9);
		Document2.setLocked(true);
		nudge(UnitKind.TRANSLATE, document.getViewAxes().getSecondAxis(), 0.5);
		assertEquals(0.5, project.getMatrix().m13, 1e-9);
	}

	@Test
	void aTurnKeepsTheItemsPosition() {
		nudge(UnitKind.TRANSLATE, new Vector3(1, 0, 0), 2);
		nudge(UnitKind.ROTATE, new Vector3(0, 0, 1), Math.PI / 2);
		// After a move of 2 along x and a quarter turn about z, m03 still reads 2, so the turn
		// happens about the item's own position. A turn about the origin would have carried the 2
		// into m13. m10 = sin(90°) = 1 shows that the x axis now points along y.
		assertEquals(2, project.getMatrix().m03, 1e-9);
		assertEquals(1, project.getMatrix().m10, 1e-9);
	}
}
