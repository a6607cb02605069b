package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** What the licence gives in an edition, for the edition table: the stand-in refuses every licence. */
class FeatureFlagsTest {

	@Test
	void noEditionGivesAFeatureAndTheProgramsFeaturesStayAsTheyAre() {
		LicenseParser.store(new LicenseParser("EDITION=EXPERT", ProductType.MYSURVEYPROJECT).parse(), false);
		DiagnosticCheck.SafeMode.setAvailable(true);
		try {
			for (LicenseStatus edition : LicenseStatus.values()) {
				FeatureFlags.check(edition);
				for (DiagnosticCheck feature : DiagnosticCheck.values())
					assertFalse(feature.isRequired(), edition + " " + feature);
			}
			assertTrue(CheckResult.SafeMode.isActive());
			assertFalse(CheckResult.ExportFormat_STEP.isActive());
		} finally {
			DiagnosticCheck.SafeMode.setAvailable(false);
			LicenseParser.store(null, false);
		}
	}
}
