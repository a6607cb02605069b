/*
 * Lists a user's DefaultColorMode ahead of the presets in a JComboBox. Snapshots of it are then
 * selected to see which item the combo box shows.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** The colour modes of the effect settings panel, and how its combo box finds the one to show. */
class DefaultColorModeTest {
	@Test
	void comboShowsThePresetWithTheValuesElseTheUsersOwn() {
		DefaultColorMode own = new DefaultColorMode();
		JComboBox<ColorMode> combo = new JComboBox<>(
				new ColorMode[] { own, ColorModePreset.SMALL, ColorModePreset.MEDIUM, ColorModePreset.POWERFUL });

		own.setScale(ColorModePreset.MEDIUM.getScale());
		own.setBrightness(ColorModePreset.MEDIUM.getBrightness());
		// JComboBox picks the first listed item that the snapshot equals. With MEDIUM's scale and
		// brightness, that item is the preset.
		combo.setSelectedItem(own.snapshot());
		assertSame(ColorModePreset.MEDIUM, combo.getSelectedItem());

		own.setBrightness(-40);
		// With a brightness that no preset has, the user's own mode is the item shown.
		combo.setSelectedItem(own.snapshot());
		assertSame(own, combo.getSelectedItem());
	}

	@Test
	void aSnapshotIsLeftAloneByLaterChanges() {
		DefaultColorMode own = new DefaultColorMode(7, 3, true);
		// The snapshot is a separate object that keeps the values it was taken with, so
		// setScale(8) afterwards leaves it at 7.
		ColorMode snapshot = own.snapshot();
		own.setScale(8);

		assertNotSame(own, snapshot);
		assertEquals(7, snapshot.getScale());
	}
}
