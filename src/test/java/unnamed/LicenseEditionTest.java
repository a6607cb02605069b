package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * How a licence's edition is handed on to the main window (LicenseManager3, on a validated licence only):
 * the licence stand-in refuses every licence, so the edition stays undefined and the window basic.
 */
class LicenseEditionTest {

	@Test
	void aRefusedLicenceHandsOnNoEditionAndEachEditionHasItsStatus() {
		Edition edition = LicenseParser.detectStatus(
				new LicenseParser("EDITION=EDFAVANCEE", ProductType.MYSURVEYPROJECT).parse());
		StatusHolder.update(LicenseStatus.of(edition.getName()));
		assertEquals(Edition.UNDEFINED, edition);
		assertTrue(StatusHolder.isBasic());
		for (Edition e : Edition.values())
			assertEquals(e.name(), LicenseStatus.of(e.getName()).name());
	}
}
