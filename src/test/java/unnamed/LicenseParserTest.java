/*
 * Parses a licence text that names the product and an EXPERT edition. It checks that the result is
 * not valid and that the field and status lookups give null. The detected edition is UNDEFINED
 * even though EXPERT is named.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.license4j.License;
import com.license4j.ValidationStatus;

/** Reading a licence: the licence server's stand-in refuses every licence, and nothing passes. */
class LicenseParserTest {

	@Test
	void everyLicenceIsRefusedAndGivesNoEditionNorFields() {
		License license = new LicenseParser("PRODUCT=" + ProductType.MYSURVEYPROJECT + "\nEDITION=EXPERT", ProductType.MYSURVEYPROJECT).parse();
		assertNotEquals(ValidationStatus.LICENSE_VALID, license.getValidationStatus());
		assertNull(LicenseParser.getLicenseField(license, LicenseField.PROJECTID.name()));
		assertNull(LicenseParser.getStatus(license));
		assertEquals(Edition.UNDEFINED, LicenseParser.detectStatus(license));
	}
}
