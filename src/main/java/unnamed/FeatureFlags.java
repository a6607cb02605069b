package unnamed;

import com.license4j.License;
import com.license4j.ValidationStatus;

/**
 * What the program's licence gives in an edition, for the table of the {@link ColumnExportFrame}.
 * There is no table of the features that each edition gives: only the licence that the program runs
 * under ({@link LicenseParser#getCurrent()}) tells, for its own edition.
 */
final class FeatureFlags {

	private FeatureFlags() {
	}

	/**
	 * Marks as required ({@link DiagnosticCheck#isRequired()}) the features that the program's licence
	 * gives in {@code edition}, and no others. The licence gives features only when it is valid and
	 * gives that edition; then they are the ones it turned on in the running program. No feature is
	 * turned on or off here.
	 *
	 * @param edition the edition asked about
	 */
	static void check(LicenseStatus edition) {
		boolean gives = givesEdition(LicenseParser.getCurrent(), edition);
		for (DiagnosticCheck feature : DiagnosticCheck.values())
			feature.setRequired(gives && feature.isAvailable());
	}

	/**
	 * @param license a licence, or null
	 * @param edition an edition
	 * @return whether the licence is valid and gives {@code edition}
	 */
	static boolean givesEdition(License license, LicenseStatus edition) {
		return license != null && license.getValidationStatus() == ValidationStatus.LICENSE_VALID
				&& LicenseStatus.isValid(edition) && LicenseParser.getStatus(license) == edition;
	}
}
