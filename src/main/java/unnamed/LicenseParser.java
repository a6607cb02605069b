package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

/**
 * Reads a licence string through the licence library's validator and reads the program's own fields
 * from the licence it gives. It also keeps the licence that the program runs under
 * ({@link #store(License, boolean)}, {@link #releaseLicense(License, boolean)}).
 */
public class LicenseParser {
	/**
	 * The product's public key that licences are checked with. It is not part of this source: the
	 * validator refuses every licence without it.
	 */
	public static final String KEY = "";
	/** The same as {@link #KEY}. */
	public static final String defaultKey = KEY;
	/** The format of licence strings that the parser reads when none is named. */
	public static final int DEFAULT_FORMAT = 3;
	/** The licence field that names the edition a licence gives. */
	public static final String EDITION_FIELD = "EDITION";

	private static License current;

	private final String licenseText;
	private final int format;
	private final String key;
	private final String productId;

	/**
	 * @param licenseText the licence string
	 * @param format the format of the string
	 * @param key the public key it is checked with
	 * @param productId the product it must be made out for
	 */
	private LicenseParser(String licenseText, int format, String key, String productId) {
		this.licenseText = licenseText;
		this.format = format;
		this.key = key;
		this.productId = productId;
	}

	public LicenseParser(String licenseText, ProductType product) {
		this(licenseText, DEFAULT_FORMAT, KEY, product == null ? null : product.getProductId());
	}

	public LicenseParser(String licenseText, AppType product) {
		this(licenseText, DEFAULT_FORMAT, KEY, product == null ? null : product.getProductId());
	}

	public LicenseParser(String licenseText, int format, String key, ProductType product) {
		this(licenseText, format, key, product == null ? null : product.getProductId());
	}

	public LicenseParser(String licenseText, int format, String key, AppType product) {
		this(licenseText, format, key, product == null ? null : product.getProductId());
	}

	/** @return the format of the string read */
	public int getFormat() {
		return format;
	}

	/**
	 * @return the licence that the validator gives for the string, or null when the string is empty
	 */
	public License parse() {
		if (licenseText == null || licenseText.trim().isEmpty())
			return null;
		License license = LicenseValidator.validate(licenseText.trim(), key, productId);
		Log.logger.info("licence read: " + license.getValidationStatus() + ", " + license.getActivationStatus());
		return license;
	}

	/** @return the same as {@link #parse()} */
	public License getLicense() {
		return parse();
	}

	/**
	 * @param online whether the validator may ask the licence server (the same validator decides)
	 * @return the same as {@link #parse()}
	 */
	public License parse(boolean online) {
		return parse();
	}

	/**
	 * @param license a licence, or null
	 * @param name the name of one of the program's own fields
	 * @return the field's value, or null when the licence has no such field or was not valid
	 */
	public static String getLicenseField(License license, String name) {
		if (license == null)
			return null;
		LicenseText text = license.getLicenseText();
		return text == null ? null : text.getFeature(name);
	}

	/** The same as {@link #getLicenseField(License, String)}. */
	public static String getProperty(License license, String name) {
		return getLicenseField(license, name);
	}

	/**
	 * @param license a licence, or null
	 * @return the edition it gives, {@link LicenseStatus#UNDEFINED} when it names none, null without
	 *         a valid licence
	 */
	public static LicenseStatus getStatus(License license) {
		if (license == null || license.getLicenseText() == null)
			return null;
		return LicenseStatus.of(getLicenseField(license, EDITION_FIELD));
	}

	/**
	 * @param license a licence, or null
	 * @return the edition it gives, or {@link Edition#UNDEFINED}
	 */
	public static Edition detectStatus(License license) {
		String name = getLicenseField(license, EDITION_FIELD);
		if (name != null)
			for (Edition e : Edition.values())
				if (e.name().equalsIgnoreCase(name.trim()))
					return e;
		return Edition.UNDEFINED;
	}

	/**
	 * Validates a licence again.
	 *
	 * @param license the licence
	 * @param online whether the validator may ask the licence server
	 * @return the licence as the validator gives it now, or null without one
	 */
	public static License validate(License license, boolean online) {
		if (license == null)
			return null;
		return new LicenseParser(license.getLicenseString(), DEFAULT_FORMAT, KEY, (String) null).parse(online);
	}

	/**
	 * Makes {@code license} the one the program runs under.
	 *
	 * @param license the licence
	 * @param strict true to take it only when it is valid
	 */
	public static synchronized void store(License license, boolean strict) {
		if (strict && (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID)) {
			Log.logger.warn("licence not taken: it is not valid");
			return;
		}
		current = license;
	}

	/**
	 * Validates {@code license} again and makes the result the one the program runs under.
	 *
	 * @param license the licence
	 * @param online whether the validator may ask the licence server
	 */
	public static void update(License license, boolean online) {
		store(validate(license, online), true);
	}

	/**
	 * Lets go of {@code license} when the program runs under it.
	 *
	 * @param license the licence
	 * @param online whether the licence server is to be told
	 */
	public static synchronized void releaseLicense(License license, boolean online) {
		if (current != null && current == license)
			current = null;
	}

	/** @return the licence the program runs under, or null */
	public static synchronized License getCurrent() {
		return current;
	}
}
