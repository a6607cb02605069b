package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** A toggle tells its observers when it is switched or its colour changes, and only then. */
class ObservableToggleTest {
	@Test
	void observersHearRealChangesOnly() {
		ObservableToggle toggle = new ObservableToggle(0, "grid", null);
		int[] heard = { 0 };
		toggle.addObserver((o, arg) -> heard[0]++);
		toggle.toggle();
		assertFalse(toggle.isEnabled());
		toggle.setEnabled(false);
		toggle.setColor(Color.RED);
		toggle.setColor(new Color(255, 0, 0));
		toggle.setColor(Color.BLUE);
		assertEquals(3, heard[0], "switched off, coloured, recoloured");
	}
}
