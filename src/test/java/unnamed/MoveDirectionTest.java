package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MoveDirectionTest {

	@Test
	void moveButtonsMoveTheStructureCameraAndResetBringsItBack() {
		StructurePanel panel = new StructurePanel();
		MoveDirection.MOVE_RIGHT.apply(panel);
		MoveDirection.MOVE_FORWARD.apply(panel);
		MoveDirection.MOVE_FORWARD.apply(panel);
		MoveDirection.MOVE_DOWN.apply(panel);
		assertArrayEquals(new int[] { 1, -1, 2 }, panel.getCameraPosition());
		panel.resetView();
		assertArrayEquals(new int[3], panel.getCameraPosition());
	}

	@Test
	void autoloadToggleSwitchesTheFlagOfTheViewerKindOnly() {
		ChangeEvent4 table = new ChangeEvent4();
		StructurePanel panel = new StructurePanel();
		table.setFlag(ItemKind.DRAWN_IN_3D, !table.isDrawnIn(panel), false);
		assertFalse(table.isDrawnIn(panel));
		assertTrue(table.isDrawnInMap());
	}
}
