package unnamed;

import java.util.Locale;
import java.util.Set;

/**
 * Whether the user's region measures in metric units, from the country of the default locale.
 */
public final class RegionCheck {
	/** The countries that measure in imperial (US customary) units. */
	private static final Set<String> IMPERIAL_COUNTRIES = Set.of("US", "LR", "MM");

	private RegionCheck() {
	}

	/** @return whether the default locale's country measures in metric units */
	public static boolean isMetricRegion() {
		return !IMPERIAL_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
	}
}
