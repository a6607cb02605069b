package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The controls of the settings screens: sliders and lists of choices that tell their listeners. */
class SettingControlTest {
	@Test
	void aSliderKeepsToItsRangeAndTellsItsListeners() {
		SettingControl zoom = new SettingControl("zoom", 1, 15, 50);
		List<Object> sources = new ArrayList<>();
		zoom.addListener(e -> sources.add(e.getSource()));

		assertEquals(15, zoom.value());
		zoom.setValue(4);

		assertEquals(4, zoom.getValue());
		assertEquals(List.of(zoom), sources);
	}

	@Test
	void aListsValueIsTheIndexOfTheChoice() {
		SettingControl quality = new SettingControl("quality", new String[] { "none", "medium", "high" }, 1);
		List<Object> sources = new ArrayList<>();
		quality.addActionListener(e -> sources.add(e.getSource()));

		assertEquals(1, quality.value());
		quality.setSelectedIndex(2);

		assertEquals(2, quality.getValue());
		assertSame(quality, sources.get(0));
	}
}
