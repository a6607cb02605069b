package unnamed;

/**
 * The environment the program runs in: the flags and entries it was started with, and the licence
 * environment of the product it runs as (the licence it holds through its {@link LicenseManager2}, the
 * edition chosen, and what the licence dialog and the request dialog show of it).
 */
class Environment2 implements Registry2 {
	/** The flags the program was started with, or null when it was started without any. */
	private static String[] flags;

	/** @return the flags the program was started with, or null */
	static String[] flags() {
		return flags;
	}

	/** The entries the program was started with, or null when it was started without any. */
	private static EnvironmentEntry[] entries;

	/** @return the entries the program was started with, or null */
	static EnvironmentEntry[] getEntries() {
		return entries;
	}

	/**
	 * @param name an entry's name
	 * @return the entry of that name the program was started with, else the system property or
	 *         environment variable of that name as an entry (its value null when there is none)
	 */
	EnvironmentEntry getItem(String name) {
		if (entries != null)
			for (EnvironmentEntry e : entries)
				if (e.getName().equals(name))
					return e;
		String value = System.getProperty(name);
		return new EnvironmentEntry(name, value != null ? value : System.getenv(name));
	}

	/** @return the shared marker array (see {@link ArrayUtil}), or null while none is stored */
	static ArrayUtil[] getEnvironments() {
		return ArrayUtil.current();
	}

	/** Stores the shared marker array (see {@link ArrayUtil}). */
	static void init(ArrayUtil[] array) {
		ArrayUtil.store(array);
	}

	/** @return the shared configurations (see {@link Registry2#getConfigs()}) */
	static AppConfig[] getConfigs() {
		return Registry2.getConfigs();
	}

	/**
	 * @param productId a product's id
	 * @return whether it names a product that licences can be made out for
	 */
	static boolean isValid(String productId) {
		for (ProductType p : ProductType.values())
			if (p.getProductId().equals(productId))
				return true;
		return false;
	}

	private final AppContext context;
	private final ProductType product;
	private final LicenseManager2 manager;
	private EdfMode mode = EdfMode.UNDEFINED;
	private boolean interactive = true;
	private boolean confirmed;
	private String errorMessage = "";
	private String loadError = "";

	/**
	 * @param context the program's context
	 * @param product the product the program runs as
	 */
	Environment2(AppContext context, ProductType product) {
		this.context = context;
		this.product = product;
		this.manager = new LicenseManager2(product);
	}

	/** @return the licence manager of the product */
	LicenseManager2 getManager() {
		return manager;
	}

	private com.license4j.License license() {
		return manager == null ? null : manager.getLicense();
	}

	/**
	 * Makes the licence folder and names the licence files.
	 *
	 * @param silent whether no message is shown when the folder can't be made
	 */
	void prepare(boolean silent) {
		manager.initPaths(null, context);
	}

	/**
	 * Reads the licence from the licence files.
	 *
	 * @param interactive whether the licence dialog may be shown
	 * @return whether the program is licensed now
	 */
	boolean initialize(boolean interactive) {
		this.interactive = interactive;
		manager.setLicense(manager.loadLicense(null));
		return isLicensed();
	}

	/** @return whether the program is licensed */
	boolean verify() {
		return isLicensed();
	}

	/** @return whether the licence waits for the user to confirm its activation */
	boolean requiresConfirmation() {
		return isPendingActivation();
	}

	/** @return whether the user confirmed the activation */
	boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * @param confirm whether the user confirms the activation; the licence is activated when so
	 */
	void confirm(boolean confirm) {
		confirmed = confirm;
		if (confirm)
			activate();
	}

	/** @return whether the licence dialog may be shown */
	boolean isInteractive() {
		return interactive && (context == null || !context.isSilent());
	}

	/** @return whether a licence was read and the validator found it valid */
	boolean isValid() {
		com.license4j.License l = license();
		return l != null && l.getValidationStatus() == com.license4j.ValidationStatus.LICENSE_VALID;
	}

	/** @return whether the licence is valid and activated (or needs no activation) */
	boolean isLoaded() {
		com.license4j.License l = license();
		return isValid() && (l.isActivationCompleted() || !l.isActivationRequired());
	}

	/** @return the same as {@link #isLoaded()}: the program may be used */
	boolean isLicensed() {
		return isLoaded();
	}

	/** @return whether the licence is valid but waits for its activation */
	boolean isPendingActivation() {
		return isValid() && !isLoaded();
	}

	/** @return the product's name */
	String getProductName() {
		return product == null ? "" : product.name();
	}

	/** @return the edition the licence gives */
	String getProductLabel() {
		return manager == null || manager.getStatus() == null ? "" : manager.getStatus().getName();
	}

	/** @return the licence string, or "" */
	String getLicenseKey() {
		com.license4j.License l = license();
		return l == null || l.getLicenseString() == null ? "" : l.getLicenseString();
	}

	/** @return the product's id, the code that its licences name */
	String getProductCode() {
		return product == null ? "" : product.getProductId();
	}

	/** @return the licensed user's name, mail or company, as the licence holds it, or "" */
	String getUserInfo(UserField field) {
		com.license4j.License l = license();
		com.license4j.LicenseText t = l == null ? null : l.getLicenseText();
		if (t == null)
			return "";
		String value;
		switch (field) {
			case USER_NAME:
				value = t.getUserFullName();
				break;
			case USER_MAIL:
				value = t.getUserEMail();
				break;
			default:
				value = t.getUserCompany();
				break;
		}
		return value == null ? "" : value;
	}

	/** @return the licence's serial number, or "" */
	String getSerial() {
		String s = LicenseParser.getLicenseField(license(), LicenseField.PROJECTID.name());
		return s == null ? "" : s;
	}

	/** @return a field that names the licence's holder, or "" */
	String getField(LicenseeField field) {
		return manager == null ? "" : manager.getLicenseeField(field);
	}

	/** @return the state of the licence, as the dialog shows it */
	String getMessage() {
		com.license4j.License l = license();
		return l == null ? "" : String.valueOf(l.getActivationStatus());
	}

	/** @return why the licence was refused last, or "" */
	String getErrorMessage() {
		com.license4j.License l = license();
		if (errorMessage.isEmpty() && l != null && !isValid())
			return String.valueOf(l.getValidationStatus());
		return errorMessage;
	}

	/** @return whether the licence ends within 30 days */
	boolean hasWarning() {
		java.util.Date end = expiry();
		return end != null && end.getTime() - System.currentTimeMillis() < 30L * 24 * 60 * 60 * 1000;
	}

	private java.util.Date expiry() {
		com.license4j.License l = license();
		return l == null || l.getLicenseText() == null ? null : l.getLicenseText().getLicenseExpireDate();
	}

	/** @return the validation status of the licence, or "" */
	String getStatusText() {
		com.license4j.License l = license();
		return l == null ? "" : String.valueOf(l.getValidationStatus());
	}

	/** @return whether the licence's status is an error (no valid licence) */
	boolean isStatusError() {
		return !isValid();
	}

	/** @return the licence system of the licence */
	LicenseKind getKind() {
		return LicenseKind.LICENSE4J;
	}

	/**
	 * @param date a date, or null for the licence's end
	 * @return the date as text, or "" without one
	 */
	String formatDate(java.util.Date date) {
		java.util.Date d = date != null ? date : expiry();
		return d == null ? "" : java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(d);
	}

	/** @return whether licences are activated through the licence server: the machine is on a network */
	boolean isOnline() {
		return AppInfo.isOnline();
	}

	/** @return whether licences are only activated by request files: the machine is on no network */
	boolean isOfflineOnly() {
		return !isOnline();
	}

	/** @return whether the licence files may not be changed */
	boolean isReadOnly() {
		return AppConfig.readOnly;
	}

	/** @return whether the licence can be given back */
	boolean canDeactivate() {
		return isLoaded() && !isReadOnly();
	}

	/** @return whether a licence file can be read in */
	boolean canLoadFile() {
		return !isReadOnly();
	}

	/** @return whether a licence can be activated by a request file */
	boolean canUseOffline() {
		return !isReadOnly();
	}

	/** @return whether the licence leaves the edition to choose */
	boolean hasModes() {
		return isLicensed();
	}

	/** @return the edition chosen */
	EdfMode getMode() {
		return mode;
	}

	/** @param mode the edition chosen */
	void setMode(EdfMode mode) {
		this.mode = mode == null ? EdfMode.UNDEFINED : mode;
	}

	/**
	 * Reads a licence string and keeps it when the validator finds it valid.
	 *
	 * @param key the licence string
	 * @return whether it was valid
	 */
	boolean applyKey(String key) {
		errorMessage = "";
		com.license4j.License l = manager.loadLicenseFromString(key);
		if (l == null || l.getValidationStatus() != com.license4j.ValidationStatus.LICENSE_VALID) {
			errorMessage = l == null ? Messages2.get("license.empty") : String.valueOf(l.getValidationStatus());
			return false;
		}
		manager.setLicense(l);
		manager.writeLicenseFile(manager.getSecondaryFile(), manager.getCurrentStatus().getName(), key);
		return true;
	}

	/**
	 * Reads a licence file and keeps its licence when it is valid (see {@link #applyKey(String)}).
	 *
	 * @param file the licence file
	 */
	void loadFile(java.io.File file) {
		loadError = "";
		try {
			if (!applyKey(org.apache.commons.io.FileUtils.readFileToString(file, java.nio.charset.StandardCharsets.UTF_8)))
				loadError = errorMessage;
		} catch (java.io.IOException e) {
			loadError = e.getMessage();
		}
	}

	/** @return why the last licence file was not taken, or "" */
	String getLoadError() {
		return loadError;
	}

	/**
	 * Activates the licence through the licence server.
	 *
	 * @return whether it is activated now
	 */
	boolean activate() {
		errorMessage = "";
		if (license() == null) {
			errorMessage = Messages2.get("license.empty");
			return false;
		}
		manager.autoActivate();
		if (!isLoaded())
			errorMessage = getStatusText();
		return isLoaded();
	}

	/**
	 * Gives the licence back: it is no longer held on this machine.
	 *
	 * @return whether it was given back
	 */
	boolean deactivate() {
		if (!canDeactivate())
			return false;
		LicenseParser.releaseLicense(license(), isOnline());
		manager.setLicense(null);
		manager.getSecondaryFile().delete();
		return true;
	}

	/**
	 * @param create whether the folder is made
	 * @return the folder that request files are written to: the licence folder
	 */
	java.io.File buildRequest(boolean create) {
		java.io.File dir = context.getLicensePath().toFile();
		if (create)
			AppPaths.ensureFolder(dir);
		return dir;
	}

	@Override
	public java.net.URL getReportUrl(boolean primary) {
		String base = System.getProperty("license.server.url", "http://localhost/license/");
		try {
			return new java.net.URL(base + (primary ? "activate" : "deactivate") + "?product=" + getProductName());
		} catch (java.net.MalformedURLException e) {
			Log.logger.error("licence server address: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String getReportText(boolean primary) {
		return (primary ? "ACTIVATE" : "DEACTIVATE") + " " + getProductName() + " " + com.license4j.HardwareID.getHardwareIDFromHostName()
				+ "\n" + getLicenseKey();
	}

	@Override
	public String getName() {
		return getProductName();
	}

	@Override
	public String getSystemInfo() {
		return SystemInfo2.getOsInfo() + "\n" + SystemInfo2.getRuntimeInfo() + "\n";
	}

	@Override
	public String getDetails() {
		return getProductLabel() + "\n" + getSerial() + "\n" + getStatusText() + "\n";
	}
}
