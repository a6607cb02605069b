package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.license4j.License;

/** Activating a licence: the licence server's stand-in completes no activation, held here or hosted. */
class LicenseModeTest {

	@Test
	void noLicenceIsActivatedLocallyOrThroughTheServer() {
		License license = new LicenseParser("any licence", ProductType.MYSURVEYAPPLICATION).parse();
		for (LicenseMode mode : LicenseMode.values()) {
			mode.apply(null, license, true);
			mode.activate();
			assertFalse(mode.isActivated(), mode.name());
		}
		LicenseMode.HOSTED.apply(null, null, false);
		LicenseMode.HOSTED.activate();
		assertFalse(LicenseMode.HOSTED.isActivated(), "without a licence");
	}
}
