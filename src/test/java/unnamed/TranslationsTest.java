/*
 * Checks Translations' decimal counts and the unit system chosen by the first length setting. A
 * unit without its own count shows the general count, or an empty string, depending on the flag.
 * Feet make the system imperial and centimetres make it metric. The shared values are saved before
 * and restored after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The numbers of decimals that the unit settings panel shows and sets, in general and for each unit. */
class TranslationsTest {
	/**
	 * The first length setting is used throughout.
	 */
	private final Setting length = QuantityType.LENGTH.getSettings().get(0);
	private Integer general, own;
	private Choice unit;

	/**
	 * Saves the general count, the length count and the length unit, which are shared state.
	 */
	@BeforeEach
	void keep() {
		general = Translations.getValue(null);
		own = Translations.getValue(length);
		unit = length.getValue();
	}

	@AfterEach
	void restore() {
		Translations.setValue(null, general);
		Translations.setValue(length, own);
		length.setValue(unit, false);
	}

	@Test
	void aUnitWithoutItsOwnDecimalsShowsTheGeneralNumber() {
		Translations.setValue(null, 3);
		Translations.setValue(length, null);

		assertNull(Translations.getValue(length));
		// With no count of its own and true, the general 3 is shown; with false, an empty string.
		assertEquals("3", Translations.resolve(Translations.getValue(length), true));
		assertEquals("", Translations.resolve(Translations.getValue(length), false));

		Translations.setValue(length, 1);
		// A count of its own, 1, replaces the general 3.
		assertEquals("1", Translations.resolve(Translations.getValue(length), true));
	}

	@Test
	void lengthsInFeetMakeTheSystemImperial() {
		length.setValue(QuantityType.LengthUnit.FOOT, false);
		// Choosing feet for length switches the unit system to imperial.
		assertEquals(UnitConverter.IMPERIAL, UnitConverter.getSystem());

		length.setValue(QuantityType.LengthUnit.CENTIMETER, false);
		assertEquals(UnitConverter.METRIC, UnitConverter.getSystem());
	}
}
