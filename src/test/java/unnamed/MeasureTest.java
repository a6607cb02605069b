/*
 * Checks three conversions. 90 degrees becomes π/2 radians, and turning an angle into a length
 * throws IllegalArgumentException. 25 cm becomes 250 mm, which divided by 100 gives the 2.5
 * compared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Measures of lengths and angles, as the quantity panels convert their steps. */
class MeasureTest {
	@Test
	void anglesConvertAmongAngleUnitsButNotToLengths() {
		Measure<MeasureUnit> turn = new Measure<>(AngleUnit.DEGREE, 90);
		assertEquals(Math.PI / 2, turn.toAngle(AngleUnit.RADIAN).doubleValue(), 1e-12);
		assertThrows(IllegalArgumentException.class, () -> turn.toLength(Unit.METRE));
		assertEquals(2.5, new Measure<>(Unit.CENTIMETER, 25).toLength(Unit.MILLIMETER).doubleValue() / 100, 1e-12);
	}
}
