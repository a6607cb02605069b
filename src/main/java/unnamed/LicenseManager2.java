/*
 * Loads, checks and records a product license built on license4j, and reports the outcome through
 * Swing dialogs and the logger. checkLicense drives the flow: initPaths works out the license
 * directory and the primary and secondary file names, then loadLicense reads and parses the
 * license from an external file, from the secondary file or, as a fallback, from the primary file.
 * The edition status passes through pendingStatus, loadedStatus and currentStatus before setStatus
 * publishes it through LicenseEvents. initPaths must run before loadLicense, which dereferences
 * both file fields, and every user-facing or logged text comes from a string table built in the
 * static initializer.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {
	
	/**
	 * These public constants and the three private statics below are assigned only at the end of
	 * the static initializer, from entries of the string table.
	 */
	public static final String productName;
	public static final String vendorName;
	public static final String licenseFileExtension;
	public static final String licenseFolderName;
	private static String licenseFileSuffix;
	private static String buildDate;
	private static Icon dialogIcon;

	private Component parentComponent = null;
	/**
	 * Passed to LicenseParser.store by loadLicense and by autoActivate.
	 */
	public boolean strictCheck = true;
	private License license;
	private File licenseFile = null;
	private ProductType product;
	/**
	 * Published status; checkLicense treats null or UNDEFINED as a failed check.
	 */
	Edition status = Edition.UNDEFINED;
	private boolean directoryReady = false;
	/**
	 * Both file fields stay null until initPaths resolves them.
	 */
	private File primaryFile = null;
	private File secondaryFile = null;

	/**
	 * Set by checkExistingLicense and read by loadLicense only while pendingStatus is a defined
	 * edition.
	 */
	private String licenseFilePath = null;
	private String extraInfo = "";
	/**
	 * Path of the file the latest loadLicense call read its content from.
	 */
	private String sourcePath = "";

	/**
	 * loadLicense uses these three fields in turn: pendingStatus marks an external license,
	 * loadedStatus comes from the file header, and currentStatus is what is finally published.
	 */
	private Edition loadedStatus = null;
	private Edition pendingStatus = null;
	private Edition currentStatus = null;
	private boolean dateChecked = false;
	private boolean futureDated = false;
	/**
	 * Primary file content with its header removed by stripLicenseHeader.
	 */
	private String cachedLicenseText;

	// Flags and data
	private boolean offline = false;
	private String hardwareId = null;
	private String productKey = null;
	private String activationServer = null;
	private String backupServer = null;
	private String serverPort = null;
	/**
	 * Set by setLicenseAndStatus; once true, writeLicenseFile returns true without touching disk.
	 */
	private boolean cached;

	/**
	 * Holds 64 entries, filled once by the static initializer.
	 */
	private static final String[] stringTable;

	public void setLicense(License license) {
		this.license = license;
	}

	public License getLicense() {
		return license;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public ProductType getProduct() {
		return product;
	}

	public Edition getStatus() {
		return status;
	}

	public void setStatus(Edition status) {
		// LicenseEvents is notified on every call, even when the value is unchanged.
		this.status = status;
		LicenseEvents.fireStatusChanged(this.status);
	}

	public boolean isDirectoryReady() {
		return directoryReady;
	}

	public File getPrimaryFile() {
		return primaryFile;
	}

	public File getSecondaryFile() {
		return secondaryFile;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public Edition getPendingStatus() {
		return pendingStatus;
	}

	public Edition getCurrentStatus() {
		return currentStatus;
	}

	public void setCurrentStatus(Edition currentStatus) {
		this.currentStatus = currentStatus;
	}

	public boolean isDateChecked() {
		return dateChecked;
	}

	public String getCachedLicenseText() {
		return cachedLicenseText;
	}

	public LicenseManager2(ProductType product, License license, File licenseFile) {
		this.product = product;
		this.license = license;
		this.licenseFile = licenseFile;
	}

	public LicenseManager2(ProductType product) {
		this.product = product;
	}

	/**
	 * Returns false at once when Environment2.isValid rejects the product id; otherwise the result
	 * depends only on the published status and the enabled setting, and the validation dialogs
	 * only decide whether the survey window opens.
	 */
	public boolean checkLicense(AppContext appContext, boolean surveyRequested) {
		AppConfig[] configs = Environment2.getConfigs();
		JFrame frame = new JFrame();
		parentComponent = frame;
		
		// initPaths must run first so that loadLicense has the directory and the file paths it
		// reads from.
		initPaths(frame, appContext);
		boolean valid = true;
		license = loadLicense(frame);
		boolean showSurvey = surveyRequested;
		checks: {
			if (license != null) {
				// A null license string is replaced by a table entry before it is logged.
				String l = license.getLicenseString();
				truncate: {
					if (l == null) {
						l = stringTable[59];
						if (configs == null) {
							break truncate;
						}
					}
					if (l.indexOf("") > -1) {
						l = l.substring(0, l.indexOf("") + 1);
					}
				}
				Log.logger.info(stringTable[36] + l);
				if (!Environment2.isValid(appContext.getProductId())) {
					return false;
				}
				// A valid license that needs no activation and has activation days remaining other
				// than zero skips every dialog below and the silent-mode check.
				if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {
					if (!license.isActivationRequired() && license.getLicenseActivationDaysRemaining(null) != 0) {
						break checks;
					}
					showSurvey = true;
					Log.logger.info(stringTable[63]);
					String message = Messages2.get(stringTable[44]);
					String title = Messages2.get(stringTable[29]);
					JOptionPane.showMessageDialog(frame, message, title, JOptionPane.WARNING_MESSAGE);
					// When Environment2.getConfigs() returns null, the block ends after this
					// warning; otherwise the later status checks run as well.
					if (configs == null) {
						break checks;
					}
				}
				if (license.getValidationStatus() == null) {
					Log.logger.info(stringTable[39]);
					JOptionPane.showMessageDialog(frame, Messages2.get(stringTable[50]), Messages2.get(stringTable[42]), JOptionPane.ERROR_MESSAGE);
					showSurvey = true;
					if (configs == null) {
						break checks;
					}
				}
				ValidationStatus validationStatus = license.getValidationStatus();
				String message;
				String title;
				describe: {
					// Expired and maintenance-expired licenses get a message carrying the expiry
					// date, which assumes getLicenseText() is not null.
					if (validationStatus == ValidationStatus.LICENSE_EXPIRED || validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
						SimpleDateFormat sdf = new SimpleDateFormat(stringTable[18]);
						String expireDate = sdf.format(license.getLicenseText().getLicenseExpireDate());
						message = Messages2.get(stringTable[2]) + " " + expireDate + stringTable[56];
						title = Messages2.get(stringTable[49]);
						Log.logger.info(stringTable[25] + expireDate);
						if (configs == null) {
							break describe;
						}
					}
					// Any other status gets a generic message with the ValidationStatus name
					// appended.
					message = Messages2.get(stringTable[11]) + String.valueOf(license.getValidationStatus()) + "";
					title = Messages2.get(stringTable[15]);
					Log.logger.info(message);
				}
				Log.logger.info(stringTable[47]);
				JOptionPane.showMessageDialog(frame, message + Messages2.get(stringTable[60]), title, JOptionPane.WARNING_MESSAGE);
				showSurvey = true;
				if (configs == null) {
					break checks;
				}
			}
			// Reached when no license was loaded, or when the breaks above were not taken; silent
			// mode then also requests the survey.
			if (appContext.isSilent()) {
				showSurvey = true;
			}
		}
		if (showSurvey) {
			SurveyLauncher.runInWindow(frame, appContext);
		}
		boolean enabled = appContext.getSettings().isEnabled();
		// Validity is decided here: for example, a status of EDFSTANDARD with the setting disabled
		// still returns false.
		if (getStatus() == null || getStatus() == Edition.UNDEFINED || !enabled) {
			valid = false;
			Log.logger.info(stringTable[38]);
		}
		return valid;
	}

	public boolean initPaths(Component parent, AppContext appContext) {
		this.parentComponent = parent;
		// Reset first so that an external license found by an earlier call does not carry over;
		// checkExistingLicense may set it again below.
		pendingStatus = Edition.UNDEFINED;
		AppConfig[] configs = Environment2.getConfigs();
		Path root = AppPaths2.rootPath;
		String prefix = "";
		String base;
		Path path;
		resolve: {
			// For MYSURVEYADMIN with getConfigs() returning null, the product file name is used
			// and no external license is looked for; every other case uses the context base name
			// and may add a prefix.
			switch (product) {
				case MYSURVEYADMIN:
					base = ProductType.MYSURVEYADMIN.getFileName();
					path = appContext.getLicensePath();
					if (configs == null) {
						break resolve;
					}
					break;
				default:
					break;
			}
			base = appContext.getBaseName();
			path = appContext.getLicensePath();
			if (checkExistingLicense(appContext)) {
				prefix = stringTable[55];
			}
		}
		File dir = path.toFile();
		directoryReady = true;
		// A failed mkdirs shows an error and clears directoryReady, but both file paths are still
		// assigned below.
		if (!dir.exists() && !dir.mkdirs()) {
			String prefix2 = Messages2.get(stringTable[46]);
			String errorPath = prefix2 + path;
			String title = Messages2.get(stringTable[1]);
			JOptionPane.showMessageDialog(parent, errorPath, title, JOptionPane.ERROR_MESSAGE);
			directoryReady = false;
		}
		String primarySuffix = stringTable[27];
		String secondarySuffix = stringTable[33];
		// Both names are base + prefix + suffix, so with an external license present both carry
		// the extra prefix and differ only by suffix.
		primaryFile = path.resolve(base + prefix + primarySuffix).toFile();
		secondaryFile = path.resolve(base + prefix + secondarySuffix).toFile();
		return isDirectoryReady();
	}

	public boolean checkExistingLicense(AppContext appContext) {
		// The suffix is appended directly to the directory string, so any separator must already
		// be part of one of them.
		licenseFilePath = appContext.getDirectory() + licenseFileSuffix;
		File f = new File(licenseFilePath);
		if (f.exists()) {
			// A found file marks the license as external by setting pendingStatus to EDFAVANCEE; a
			// missing file leaves pendingStatus untouched.
			pendingStatus = Edition.EDFAVANCEE;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the parsed license and updates the status fields; when no source file exists or
	 * reading fails with IOException, control drops out of the labelled block to the primary-file
	 * fallback at its end.
	 */
	public License loadLicense(Component component) {
		AppConfig[] configs = Environment2.getConfigs();
		fallback: {
			try {
				boolean fileExists = false;
				String licenseContent = "";
				sourcePath = "";
				boolean preferExternal = false;
				read: {
					// External license path: its content is read, but an existing secondary file
					// can replace both the content and the status.
					if (Edition.isDefined(pendingStatus)) {
						preferExternal = true;
						fileExists = true;
						sourcePath = licenseFilePath;
						licenseContent = FileUtils.readFileToString(new File(licenseFilePath));
						currentStatus = pendingStatus;
						if (!secondaryFile.exists()) {
							break read;
						}
						String secondaryContent = FileUtils.readFileToString(secondaryFile);
						loadedStatus = Edition.EDFSTANDARD;
						// A secondary file starting with the marker has its edition parsed from
						// it, and EDFSTANDARD is used when parsing yields no defined edition; a
						// file without the marker counts as bare license content.
						if (secondaryContent.startsWith(stringTable[3])) {
							loadedStatus = Edition.parse(secondaryContent);
							if (!Edition.isDefined(loadedStatus)) {
								loadedStatus = Edition.EDFSTANDARD;
								if (configs != null) {
									licenseContent = secondaryContent;
								}
							}
						} else {
							licenseContent = secondaryContent;
						}
						currentStatus = loadedStatus;
						Log.logger.info(stringTable[32] + currentStatus.getName() + stringTable[23] + sourcePath);
						if (configs == null) {
							break read;
						}
					}
					// Non-external path: only the secondary file is consulted, and its absence
					// leaves fileExists false so that the fallback runs.
					loadedStatus = Edition.UNDEFINED;
					sourcePath = secondaryFile.getAbsolutePath();
					if (!secondaryFile.exists()) {
						break read;
					}
					fileExists = true;
					String secondaryContent = FileUtils.readFileToString(secondaryFile);
					if (secondaryContent.startsWith(stringTable[57])) {
						loadedStatus = Edition.parse(secondaryContent);
						// Content starts four characters past the last occurrence of the marker;
						// for example, a marker found at index 10 in a 20-character file gives the
						// substring from index 14.
						int footer = secondaryContent.lastIndexOf(stringTable[57]);
						if (secondaryContent.length() > footer + 4) {
							licenseContent = secondaryContent.substring(footer + 4);
							if (configs != null) {
								licenseContent = secondaryContent;
							}
						} else {
							licenseContent = "";
							if (configs != null) {
								licenseContent = secondaryContent;
							}
						}
					} else {
						licenseContent = secondaryContent;
					}
					currentStatus = loadedStatus;
					Log.logger.info(stringTable[10] + currentStatus.getName() + stringTable[17] + sourcePath);
				}
				if (!fileExists) {
					break fallback;
				}
				if (licenseContent.startsWith("")) {
					// With more than four space-separated tokens and a second token equal to the
					// table entry, the third and fourth tokens become extraInfo; for example, "a K
					// b c d" yields "b c" when K matches.
					String[] tokens = licenseContent.split(" ");
					if (tokens.length > 4) {
						if (tokens[1].equals(stringTable[62])) {
							extraInfo = tokens[2] + " " + tokens[3];
						}
					}
				}
				parse: {
					if (licenseContent.equals("")) {
						license = null;
						if (configs == null) {
							break parse;
						}
					}
					check: {
						// The license is parsed with parse(false); an external license skips the
						// edition comparison that follows.
						license = new LicenseParser(licenseContent, product).parse(false);
						if (preferExternal) {
							break check;
						}
						// A detected edition that differs from the one in the file header triggers
						// the logging, generation-date check and dialogs below.
						Edition detectedStatus = LicenseParser.detectStatus(license);
						if (detectedStatus == currentStatus) {
							break check;
						}
						if (detectedStatus != null) {
							Log.logger.error(stringTable[45] + currentStatus.getName() + stringTable[51] + detectedStatus.getName() + "");
							if (configs != null) {
								Log.logger.error(stringTable[31]);
							}
						} else {
							Log.logger.error(stringTable[31]);
						}
						if (license == null || license.getLicenseText() == null) {
							Log.logger.error(stringTable[19] + licenseContent);
							if (configs == null) {
								break check;
							}
						}
						Long generationTime = license.getLicenseText().getLicenseGenerationDateTime();
						if (generationTime != null) {
							Date licenseGeneratedAt = new Date(generationTime);
							Log.logger.error(stringTable[48] + licenseGeneratedAt);
							// If buildDate does not parse, the current time is used instead, so
							// the comparison is then against now.
							Date buildDateDt = new Date();
							try {
								buildDateDt = DateTimeUtil.createLongFormat().parse(buildDate);
							} catch (ParseException buildDateEx) {
								Log.logger.error(stringTable[14] + buildDate);
							}
							dateChecked = true;
							// A license generated after the build date counts as future-dated,
							// which leads to the warning and rewrite path below.
							if (licenseGeneratedAt.compareTo(buildDateDt) > 0) {
								futureDated = true;
								if (configs != null) {
									futureDated = false;
								}
							} else {
								futureDated = false;
							}
						}
						if (futureDated) {
							String titleHeader = Messages2.get(stringTable[8]);
							JOptionPane.showMessageDialog(component, MessageFormat.format(Messages2.get(stringTable[0]), currentStatus, detectedStatus), titleHeader, JOptionPane.WARNING_MESSAGE, dialogIcon);
							Log.logger.error(MessageFormat.format(stringTable[13], currentStatus, detectedStatus));
							// The detected edition replaces the header edition and is written back
							// to the secondary file together with the license string.
							currentStatus = detectedStatus;
							writeLicenseFile(secondaryFile, currentStatus.getName(), license.getLicenseString());
							if (configs != null) {
								String title = Messages2.get(stringTable[5]);
								JOptionPane.showMessageDialog(component, Messages2.get(stringTable[6]), title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
							}
						} else {
							String title = Messages2.get(stringTable[5]);
							JOptionPane.showMessageDialog(component, Messages2.get(stringTable[6]), title, JOptionPane.INFORMATION_MESSAGE, dialogIcon);
						}
					}
					// The primary file is cached whenever it exists, whatever the parse result.
					if (primaryFile.exists()) {
						cachedLicenseText = stripLicenseHeader(FileUtils.readFileToString(primaryFile));
					}
				}
				store: {
					// With no license, a pending external status is reset to UNDEFINED for both
					// fields before publishing; otherwise the license is stored and kept.
					if (license == null) {
						setLicense(null);
						if (pendingStatus != Edition.UNDEFINED) {
							pendingStatus = Edition.UNDEFINED;
							currentStatus = Edition.UNDEFINED;
						}
						setStatus(currentStatus);
						if (configs == null) {
							break store;
						}
					}
					setStatus(currentStatus);
					LicenseParser.store(license, strictCheck);
					setLicense(license);
				}
				return license;
			} catch (IOException e) {
				Log.logger.warn(e);
			}
		}
		try {
			// Fallback: edition and text come from the primary file and are parsed with key mode 3
			// and the default key; with no primary file the current license field is returned
			// unchanged.
			if (primaryFile.exists()) {
				String cachedLicenseTextContent = FileUtils.readFileToString(primaryFile);
				loadedStatus = Edition.parse(cachedLicenseTextContent);
				currentStatus = loadedStatus;
				cachedLicenseText = stripLicenseHeader(cachedLicenseTextContent);
				Log.logger.info(stringTable[58] + currentStatus.getName() + stringTable[17] + primaryFile);
				license = new LicenseParser(cachedLicenseText, 3, LicenseParser.defaultKey, getProduct()).parse();
				setStatus(currentStatus);
			}
			return license;
		} catch (IOException ex2) {
			Log.logger.error(ex2);
			return null;
		}
	}

	/**
	 * Makes all three status fields agree and sets cached, so later writeLicenseFile calls,
	 * including those from autoActivate, no longer write.
	 */
	public void setLicenseAndStatus(License license, Edition status) {
		this.license = license;
		this.pendingStatus = status;
		this.currentStatus = status;
		this.loadedStatus = status;
		setStatus(status);
		cached = true;
	}

	public boolean writeLicenseFile(File file, String status, String licenseContent) {
		if (cached) {
			return true;
		}
		// The file is overwritten, not appended to: the first line is the wrapped status, followed
		// by the raw license content.
		try (FileWriter writer = new FileWriter(file, false)) {
			PrintWriter printWriter = new PrintWriter(writer);
			String licenseText = wrapLicenseText(status);
			printWriter.println(licenseText);
			String content = licenseContent;
			printWriter.print(content);
			printWriter.close();
			Log.logger.info(stringTable[35] + status + stringTable[20] + file.getAbsolutePath());
		} catch (IOException e) {
			Log.logger.error(stringTable[37] + status + stringTable[40] + file.getAbsolutePath());
			Log.logger.error(e);
			String message = Messages2.get(stringTable[21]) + "\n" + file.getAbsolutePath();
			String title = Messages2.get(stringTable[52]);
			// The message type 0 is JOptionPane.ERROR_MESSAGE; the method then reports failure by
			// returning false.
			JOptionPane.showMessageDialog(parentComponent, message, title, 0);
			return false;
		}
		return true;
	}

	/**
	 * Builds the header line that writeLicenseFile writes as the first line of a license file.
	 */
	public static String wrapLicenseText(String status) {
		String header = stringTable[4];
		String trailer = stringTable[34];
		return header + status + trailer;
	}

	/**
	 * Returns the text between the end of the leading marker and the first closing marker after
	 * it; if the closing marker is absent, indexOf gives -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String extractLicenseText(String fileContent) {
		int headerLen = stringTable[28].length();
		int endIndex = fileContent.indexOf(stringTable[24], headerLen);
		return fileContent.substring(headerLen, endIndex);
	}

	/**
	 * Null gives "", and text without the leading marker is returned unchanged; marked text with
	 * nothing after the last marker plus four characters also gives "".
	 */
	public String stripLicenseHeader(String licenseText) {
		AppConfig[] configs = Environment2.getConfigs();
		String result = "";
		if (licenseText == null) {
			return "";
		}
		if (licenseText.startsWith(stringTable[57])) {
			int contractEnd = licenseText.lastIndexOf(stringTable[57]);
			if (licenseText.length() <= contractEnd + 4) {
				return result;
			}
			result = licenseText.substring(contractEnd + 4);
			// The part after the header is returned only when getConfigs() is null; otherwise the
			// whole text is returned.
			if (configs == null) {
				return result;
			}
		}
		result = licenseText;
		return result;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public String getActivationServer() {
		return activationServer;
	}

	public void setActivationServer(String activationServer) {
		this.activationServer = activationServer;
	}

	public String getBackupServer() {
		return backupServer;
	}

	public void setBackupServer(String backupServer) {
		this.backupServer = backupServer;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getProductKey() {
		return productKey;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	/**
	 * Returns "" rather than null for a missing license, a missing license text or a missing field
	 * value.
	 */
	public String getLicenseeField(LicenseeField field) {
		if (license == null) {
			return "";
		}
		LicenseText licenseText = license.getLicenseText();
		if (licenseText == null) {
			return "";
		}
		switch (field) {
			case USER_NAME:
				return licenseText.getUserFullName() != null ? licenseText.getUserFullName() : "";
			case USER_MAIL:
				return licenseText.getUserEMail() != null ? licenseText.getUserEMail() : "";
			case USER_COMPANY:
				return licenseText.getUserCompany() != null ? licenseText.getUserCompany() : "";
			default:
				return "";
		}
	}

	/**
	 * Resets dateChecked and currentStatus but does not assign the license field; the caller must
	 * keep the result, for example through setLicenseAndStatus.
	 */
	public License loadLicenseFromString(String licenseContent) {
		dateChecked = false;
		currentStatus = Edition.UNDEFINED;
		String trimmed = licenseContent.trim();
		return new LicenseParser(trimmed, 3, LicenseParser.defaultKey, getProduct()).parse();
	}

	public void autoActivate() {
		License oldLicense = getLicense();
		if (oldLicense != null) {
			License newLicense = LicenseValidator.autoActivate(oldLicense);
			// The activated license is kept only if activation completed or is not required;
			// otherwise the old license stays in place.
			if (newLicense.isActivationCompleted() || !newLicense.isActivationRequired()) {
				setLicense(newLicense);
				Edition detectedStatus = LicenseParser.detectStatus(newLicense);
				// A differing detected edition is logged and adopted as currentStatus before it is
				// published.
				if (detectedStatus != getCurrentStatus()) {
					Log.logger.error(stringTable[30] + getCurrentStatus().getName() + stringTable[53] + detectedStatus.getName() + "");
					Log.logger.error(stringTable[54] + detectedStatus.getName());
					setCurrentStatus(detectedStatus);
				}
				setStatus(getCurrentStatus());
				// The real license string is written only after completed activation; otherwise a
				// table placeholder is written in its place.
				String licenseString = stringTable[26];
				if (newLicense.isActivationCompleted()) {
					licenseString = license.getLicenseString();
				}
				writeLicenseFile(getSecondaryFile(), getCurrentStatus().getName(), licenseString);
				LicenseParser.store(license, strictCheck);
			}
		}
	}

	// Decodes the string table: each chunk is XOR-ed with the part key and a 7-step mask.
	static {
		// Each chunk's length comes from the char just before it, with delim giving the first
		// length; after the first source is used up, the second source is read with its own key
		// and first length, and lastPart ends the loop after it.
		String[] table = new String[64];
		int idx = 0;
		String source = "";
		int srcLen = "".length();
		char delim = '"';
		int pos = -1;
		int k = 106;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] arr = source.substring(pos, pos + delim).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 56;
						break;
				}
				arr[i] = (char) (arr[i] ^ (k ^ mask));
				i++;
			} while (i < arr.length);
			table[idx++] = new String(arr).intern();
			if ((pos += delim) < srcLen) {
				delim = source.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			srcLen = "".length();
			delim = '\b';
			pos = -1;
			k = 78;
			lastPart = true;
		}

		// The table is published before the derived constants read from it, so any static use of
		// stringTable must come after this point.
		stringTable = table;
		productName = stringTable[41];
		licenseFolderName = stringTable[7];
		vendorName = stringTable[43];
		licenseFileExtension = stringTable[61];
		licenseFileSuffix = stringTable[9];
		buildDate = stringTable[16];
		dialogIcon = IconLoader.load(stringTable[22], stringTable[12], 24);
	}
}
