package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * How values are written in exports: colours as {@code #RRGGBB} and whole numbers without decimals.
 */
public final class Formats {
	private Formats() {
	}

	/** @return {@code color} as {@code #RRGGBB} (with the alpha as {@code #AARRGGBB} when it is not opaque) */
	public static String formatColor(Color color) {
		if (color.getAlpha() != 255)
			return String.format("#%08X", color.getRGB());
		return String.format("#%06X", color.getRGB() & 0xFFFFFF);
	}

	/** @return whether {@code number} is a whole number (of an integer type, or a decimal without fraction) */
	public static boolean isIntegral(Number number) {
		if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte
				|| number instanceof BigInteger)
			return true;
		if (number instanceof BigDecimal)
			return ((BigDecimal) number).stripTrailingZeros().scale() <= 0;
		double value = number.doubleValue();
		return !Double.isInfinite(value) && value == Math.rint(value);
	}
}
