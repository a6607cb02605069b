/*
 * Decides at startup whether the application runs licensed and keeps the license state for the
 * rest of the session. checkLicense drives the sequence: loadLicense must run first, because it
 * sets the file paths, licensePath and fileStatus that readLicense relies on. readLicense takes
 * license text from the extra install-directory file, the secondary file or, as a fallback, the
 * primary file, then parses and validates it. Several status fields interact: fileStatus comes
 * from the install-dir file, loadedStatus from a file header, and currentStatus is the effective
 * value that setStatus publishes as status. Files written here hold a status tag line followed by
 * the raw license text, the layout that readLicense and extractLicenseData take apart.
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

public class LicenseManager {

   /**
    * Filled from string table entries when the class loads.
    */
   public static final String expectedSuffix, headerTag, headerStart;

   public static final String fileBaseName;

   /**
    * licenseFileSuffix is appended to the install directory in hasLicenseFile, and referenceDate
    * is the cutoff that readLicense compares generation dates against.
    */
   private static String licenseFileSuffix, referenceDate;

   /**
    * Loaded once at class initialisation, at size 24, and used as the icon of the readLicense
    * dialogs.
    */
   private static Icon warningIcon;

   /**
    * Owner of the error dialog in writeLicenseFile; it stays null until checkLicense or
    * loadLicense sets it.
    */
   private Component dialogParent = null;

   /**
    * Passed to every LicenseParser.validate call made by this class.
    */
   public boolean checkOnline = true;

   private License license;
   private File licenseFile = null;
   private AppType product;

   /**
    * In this class it is assigned only through setStatus, which also pushes the value to
    * StatusHolder.
    */
   LicenseStatus status = LicenseStatus.UNDEFINED;
   /**
    * Set by loadLicense; it is false only when the config directory neither exists nor can be
    * created.
    */
   private boolean dirReady = false;
   /**
    * Both are set by loadLicense, and readLicense dereferences them, so loadLicense must run
    * first.
    */
   private File primaryFile = null, secondaryFile = null;

   /**
    * licensePath is set by hasLicenseFile, versionText is cut from the license data tokens, and
    * licenseSource records which file readLicense read.
    */
   private String licensePath = null, versionText = "", licenseSource = "";

   /**
    * loadedStatus comes from a file header, and fileStatus is EDFAVANCEE when the install-dir file
    * exists; after loadLicense it is otherwise UNDEFINED.
    */
   private LicenseStatus loadedStatus = null, fileStatus = null;
   private LicenseStatus currentStatus = null;

   /**
    * Both are set by the generation-date check in readLicense; loadLicenseFrom resets expired.
    */
   private boolean expired = false, futureDated = false;

   /**
    * Primary file content with the status header removed by extractLicenseData.
    */
   private String licenseData;

   private boolean ignoreErrors = false;

   private String activationKey = null, serialNumber = null, fullNameText = null, mailText = null,
         companyText = null;
   /**
    * Once storeLicense sets this flag, writeLicenseFile returns true without writing; nothing in
    * this class clears it again.
    */
   private boolean storedDirectly;

   /**
    * Filled once by the static initializer; its indexes supply messages, file suffixes, date
    * formats and header markers throughout the class.
    */
   private static final String[] strings;
   static {
      // Decodes the packed string table
      String[] decoded = new String[64];
      // Number of table entries stored so far; it is also the next free slot.
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Length of the first chunk; each later chunk length is read from the character that follows
      // a chunk.
      int chunkLength = '\u001b';
      int offset = -1;
      int key = 113;
      boolean lastPart = false;
      while (true) {
         offset++;
         // offset was advanced past the length character at the top of the loop, so this takes
         // exactly one chunk.
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles through seven values, picked by the character's position within its
            // chunk.
            switch (index % 7) {
               case 0:
                  mask = 58;
                  break;
               case 1:
                  mask = 84;
                  break;
               case 2:
                  mask = 19;
                  break;
               case 3:
                  mask = 81;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 58;
                  break;
               default:
                  mask = 80;
                  break;
            }
            // Each character is XORed with key ^ mask, so the same character comes out differently
            // depending on its position and on which run it belongs to.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // When more data remains, the character at offset gives the next chunk's length.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         // The loop ends once the second run has also been consumed.
         if (lastPart) {
            break;
         }
         // Switches to the second run, which uses its own key and first chunk length and is
         // processed only once.
         packed = "";
         packedLength = "".length();
         chunkLength = '\u001f';
         offset = -1;
         key = 26;
         lastPart = true;
      }

      strings = decoded;
      // Named constants are copied from fixed table slots, so the table must be complete before
      // these lines run.
      headerStart = strings[2];
      headerTag = strings[52];
      fileBaseName = strings[1];
      expectedSuffix = strings[38];
      licenseFileSuffix = strings[43];
      referenceDate = strings[35];
      warningIcon = IconLoader.load(strings[6],
            strings[14], 24);
   }

   public void setLicense(License license) {
      this.license = license;
   }

   public License getLicense() {
      return license;
   }

   public void setLicenseFile(File file) {
      licenseFile = file;
   }

   public File getLicenseFile() {
      return licenseFile;
   }

   public AppType getProduct() {
      return product;
   }

   public LicenseStatus getStatus() {
      return status;
   }

   /**
    * Unlike setCurrentStatus, this also publishes the value through StatusHolder.
    */
   public void setStatus(LicenseStatus status) {
      this.status = status;
      StatusHolder.update(this.status);
   }

   public boolean isDirReady() {
      return dirReady;
   }

   public File getPrimaryFile() {
      return primaryFile;
   }

   public File getSecondaryFile() {
      return secondaryFile;
   }

   public String getVersionText() {
      return versionText;
   }

   public String getLicenseSource() {
      return licenseSource;
   }

   public LicenseStatus getFileStatus() {
      return fileStatus;
   }

   public LicenseStatus getCurrentStatus() {
      return currentStatus;
   }

   public void setCurrentStatus(LicenseStatus status) {
      currentStatus = status;

   }

   public boolean isExpired() {
      return expired;
   }

   public String getLicenseData() {
      return licenseData;
   }

   public LicenseManager(AppType product, License license, File licenseFile) {
      this.product = product;
      this.license = license;
      this.licenseFile = licenseFile;
   }

   public LicenseManager(AppType product) {
      this.product = product;
   }

   /**
    * Runs the full startup check with a fresh JFrame as dialog owner, then shows dialogs and
    * possibly the trial prompt. It returns false when the environment check fails, when no status
    * was set, or when modules are unavailable; otherwise it returns true, whatever the validation
    * result. The expired argument only seeds whether the trial prompt appears.
    */
   public boolean checkLicense(AppConfig config, boolean expired) {
      boolean debug = AppInfo.isDebug();

      JFrame frame = new JFrame();
      dialogParent = frame;
      loadLicense(frame, config);
      boolean licensed = true;
      license = readLicense(frame);
      boolean trialPrompt = expired;

      // A break from this labelled block skips every remaining dialog, including the trial-mode
      // test at the end of the block.
      check: {
         if (license != null) {
            String licenseData = license.getLicenseString();
            boolean keepData = false;
            // A license without a string is logged using a table entry instead.
            if (licenseData == null) {
               licenseData = strings[42];
               keepData = debug;
            }
            if (!keepData && licenseData.indexOf("") > -1) {
               licenseData = licenseData.substring(0, licenseData.indexOf("") + 1);
            }

            Log.logger.info(strings[44] + licenseData);
            // An environment mismatch returns at once, with no trial prompt.
            if (!AppInfo.checkEnvironment(config.getEnvironment())) {
               return false;
            }

            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {

               /*
                * If activation is not required and there are still days remaining for
                * installation, that's OK
                */
               if (!license.isActivationRequired()
                     && license.getLicenseActivationDaysRemaining(null) != 0) {
                  // A valid license that needs no activation and has a days-remaining count other
                  // than zero passes silently.
                  break check;
               }

               // Valid but needing activation, or with zero days left: it warns, and outside debug
               // mode it also falls through to the generic dialog below.
               trialPrompt = true;
               Log.logger.info(strings[40]);
               JOptionPane.showMessageDialog(frame, Localizer.translate(strings[0]),
                     Localizer.translate(strings[16]), JOptionPane.WARNING_MESSAGE);
               if (debug)
                  break check;
            }

            // A missing validation status gets an error dialog, then the generic dialog unless
            // debug mode is on.
            if (license.getValidationStatus() == null) {
               Log.logger.info(strings[13]);
               JOptionPane.showMessageDialog(frame, Localizer.translate(strings[10]),
                     Localizer.translate(strings[5]), JOptionPane.ERROR_MESSAGE);
               trialPrompt = true;
               if (debug)
                  break check;
            }

            ValidationStatus validationStatus = license.getValidationStatus();
            String msgText = "";
            String titleText = "";
            boolean expiryMessage = false;
            // For expiry statuses, the expiry date is formatted with a pattern from the table and
            // written to the log.
            if (validationStatus == ValidationStatus.LICENSE_EXPIRED
                  || validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
               String expireDate = new SimpleDateFormat(strings[32])
                     .format(license.getLicenseText().getLicenseExpireDate());
               msgText = Localizer.translate(strings[23]) + " " + expireDate + strings[25];
               titleText = Localizer.translate(strings[54]);
               Log.logger.info(strings[15] + expireDate);
               expiryMessage = debug;
            }
            if (!expiryMessage) {
               msgText = Localizer.translate(strings[45])
                     + String.valueOf(license.getValidationStatus()) + "";
               titleText = Localizer.translate(strings[29]);
               Log.logger.info(msgText);
            }

            Log.logger.info(strings[18]);
            JOptionPane.showMessageDialog(frame, msgText + Localizer.translate(strings[36]),
                  titleText, JOptionPane.WARNING_MESSAGE);
            trialPrompt = true;
            if (debug)
               break check;
         }

         // Reached when the license is null or no break happened; trial mode then forces the
         // prompt.
         if (config.isTrialMode()) {
            trialPrompt = true;
         }
      }

      // The trial prompt appears before module availability is checked.
      if (trialPrompt) {
         TrialPrompt.show(frame, config);
      }

      boolean avail = config.getModules().isAvailable();

      // A null or UNDEFINED status means readLicense found no usable license.
      if (getStatus() == null || getStatus() == LicenseStatus.UNDEFINED || !avail) {
         licensed = false;
         Log.logger.info(strings[19]);
      }

      return licensed;
   }

   /**
    * Prepares the license directory and the names of the license files.
    *
    * @return the flag as a success indicator
    */
   public boolean loadLicense(Component caller, final AppConfig config) {
      // Records the dialog owner, picks the config directory and builds the primary and secondary
      // file names; it returns whether that directory is ready.
      dialogParent = caller;
      final boolean debug = AppInfo.isDebug();
      // Resetting first stops an earlier EDFAVANCEE from lingering, because hasLicenseFile only
      // ever sets the value.
      fileStatus = LicenseStatus.UNDEFINED;
      String appName;
      String ext = "";

      Path currDir = AppPaths.baseDir;

      // In debug mode MYSURVEYADMIN keeps its own app name and skips the install-dir probe;
      // otherwise it falls through and takes the config's app name, like every other product.
      switch (getProduct()) {
         case MYSURVEYADMIN:
            appName = AppType.MYSURVEYADMIN.getAppName();
            currDir = config.getConfigDir();
            if (debug) {
               break;
            }
            // otherwise continues with the default handling
         default:
            appName = config.getAppName();
            currDir = config.getConfigDir();

            // When the install-dir file exists, a table suffix is inserted into both file names.
            if (hasLicenseFile(config)) {
               ext = strings[17];
            }

            break;

      }

      File dir = currDir.toFile();

      // The file names below are still set when the directory cannot be created, so later reads
      // simply find no files.
      dirReady = true;

      // The application config directory does not exist?
      if (!dir.exists() && !dir.mkdirs()) {
         JOptionPane.showMessageDialog(caller, Localizer.translate(strings[55]) + currDir,
               Localizer.translate(strings[27]), JOptionPane.ERROR_MESSAGE);
         dirReady = false;
      }

      // Set the file names of the license files
      primaryFile = currDir.resolve(
            appName + ext + strings[33]).toFile();

      secondaryFile = currDir.resolve(
            appName + ext + strings[34]).toFile();

      return (isDirReady());

   }

   /**
    * Returns true if the additional license file is found
    */
   public boolean hasLicenseFile(AppConfig config) {
      // Side effects: it always sets licensePath, and sets fileStatus only when the file exists.
      licensePath = config.getInstallDir() + licenseFileSuffix;

      File licenseFile = new File(licensePath);
      if (licenseFile.exists()) {
         fileStatus = LicenseStatus.EDFAVANCEE;
         return true;
      }
      return false;
   }

   /**
    * This reads the license.
    */
   public License readLicense(Component caller) {
      // Reads with AppInfo.isVerbose rather than the debug flag. It takes the install-dir file
      // and/or the secondary file, parses the data and reconciles status; an IOException or the
      // absence of any source sends it to the primary-file fallback after the labelled block.
      boolean debug = AppInfo.isVerbose();
      String title;

      readSource: {
         try {
            boolean sourceFile = false;
            String tempLicenseData = "";
            licenseSource = "";
            boolean fromLicenseFile = false;
            boolean readSecondary = true;

            // A valid fileStatus means hasLicenseFile found the install-dir file.
            if (LicenseStatus.isValid(fileStatus)) {
               fromLicenseFile = true;
               sourceFile = true;

               licenseSource = licensePath;
               tempLicenseData = FileUtils.readFileToString(new File(licensePath));

               currentStatus = fileStatus;

               // When the secondary file exists, its header status overrides the install-dir
               // status, and an invalid header becomes EDFSTANDARD. Without a header, the
               // secondary's content replaces the install-dir data.
               if (secondaryFile.exists()) {
                  String lastLicense = FileUtils.readFileToString(secondaryFile);

                  loadedStatus = LicenseStatus.EDFSTANDARD;
                  if (lastLicense.startsWith(strings[21])) {
                     loadedStatus = LicenseStatus.fromHeader(lastLicense);

                     if (!LicenseStatus.isValid(loadedStatus)) {
                        loadedStatus = LicenseStatus.EDFSTANDARD;
                        if (debug)
                           tempLicenseData = lastLicense;
                     }
                  } else {
                     tempLicenseData = lastLicense;
                  }
                  currentStatus = loadedStatus;

                  Log.logger.info(strings[53] + currentStatus.getLabel() + strings[51]
                        + licenseSource);
                  // The secondary file is read a second time below only in verbose mode.
                  readSecondary = debug;
               } else {
                  readSecondary = false;
               }
            }

            if (readSecondary) {
               loadedStatus = LicenseStatus.UNDEFINED;

               licenseSource = secondaryFile.getAbsolutePath();

               if (secondaryFile.exists()) {
                  sourceFile = true;

                  String lastLicense = FileUtils.readFileToString(secondaryFile);

                  if (lastLicense.startsWith(strings[21])) {

                     loadedStatus = LicenseStatus.fromHeader(lastLicense);

                     // The data starts four characters after the last marker: with the marker at
                     // index 10 it starts at 14, and a file of 14 characters or fewer yields empty
                     // data.
                     int indexOfTag = lastLicense.lastIndexOf(strings[21]);

                     if (lastLicense.length() > indexOfTag + 4 && !debug) {
                        tempLicenseData = lastLicense.substring(indexOfTag + 4);
                     } else if (debug) {
                        tempLicenseData = lastLicense;
                     } else {
                        tempLicenseData = "";
                     }
                  } else {
                     tempLicenseData = lastLicense;
                  }

                  currentStatus = loadedStatus;
                  Log.logger.info(strings[12] + currentStatus.getLabel() + strings[56]
                        + licenseSource);
               }
            }

            // Without a source file the primary license file is used
            if (!sourceFile) {
               break readSource;
            }

            if (tempLicenseData.startsWith("")) {

               // With more than four space-separated tokens and a matching second token, tokens
               // three and four form versionText; for example, "a K 2 5 b" gives "2 5".
               String[] tempSet = tempLicenseData.split(" ");

               if (tempSet.length > 4 && tempSet[1].equals(strings[61])) {
                  versionText = tempSet[2] + " " + tempSet[3];
               }
            }

            // Empty data outside verbose mode leaves no license, which is handled by the null
            // branch further down.
            if (tempLicenseData.equals("") && !debug) {
               license = null;
            } else {
               license = new LicenseParser(tempLicenseData, this.product).parse(false);

               // Skipped for install-dir data and when the parsed status matches currentStatus;
               // otherwise the mismatch is logged and checked against the generation date.
               verify: {
                  if (fromLicenseFile) {
                     break verify;
                  }
                  LicenseStatus loadedLicenseStatus = LicenseParser.getStatus(license);

                  if (loadedLicenseStatus == currentStatus) {
                     break verify;
                  }
                  if (loadedLicenseStatus != null) {
                     Log.logger.error(strings[31]
                           + currentStatus.getLabel() + strings[30]
                           + loadedLicenseStatus.getLabel() + "");

                     if (debug)
                        Log.logger.error(strings[11]);
                  } else {
                     Log.logger.error(strings[11]);
                  }

                  if (license == null || license.getLicenseText() == null) {
                     Log.logger.error(strings[50] + tempLicenseData);
                     if (!debug)
                        break verify;
                  }

                  Long generationTime = license.getLicenseText()
                        .getLicenseGenerationDateTime();

                  // If referenceDate cannot be parsed, the cutoff stays at the current time;
                  // expired is set whenever a generation time exists.
                  if (generationTime != null) {
                     Date generationDate = new Date(generationTime.longValue());

                     Log.logger.error(strings[58] + generationDate);
                     Date creationDate = new Date();
                     try {
                        creationDate = DateUtil.getDateFormat().parse(referenceDate);
                     } catch (ParseException e) {

                        Log.logger.error(strings[9] + referenceDate);
                     }
                     expired = true;

                     // A license generated after the cutoff is future-dated; outside verbose mode
                     // this always applies when the date is later.
                     if (generationDate.compareTo(creationDate) > 0 && !debug) {
                        futureDated = true;
                     } else {
                        futureDated = false;
                     }
                  }

                  // When future-dated, it warns, adopts the parsed status and rewrites the
                  // secondary file with the new header; the write is skipped once storeLicense has
                  // run.
                  if (futureDated) {
                     title = Localizer.translate(strings[48]);

                     JOptionPane.showMessageDialog(caller, MessageFormat.format(
                           Localizer.translate(strings[3]),
                           currentStatus, loadedLicenseStatus), title,
                           JOptionPane.WARNING_MESSAGE, warningIcon);

                     Log.logger.error(MessageFormat.format(strings[8], currentStatus,
                           loadedLicenseStatus));

                     currentStatus = loadedLicenseStatus;

                     writeLicenseFile(secondaryFile, currentStatus.getLabel(), license.getLicenseString());

                     if (debug) {
                        title = Localizer.translate(strings[46]);

                        JOptionPane.showMessageDialog(caller,
                              Localizer.translate(strings[26]), title,
                              JOptionPane.INFORMATION_MESSAGE, warningIcon);
                     }
                  } else {
                     title = Localizer.translate(strings[46]);

                     JOptionPane.showMessageDialog(caller,
                           Localizer.translate(strings[26]), title,
                           JOptionPane.INFORMATION_MESSAGE, warningIcon);
                  }

               }

               // licenseData is refreshed from the primary file, whichever path led here.
               if (primaryFile.exists()) {
                  licenseData = FileUtils.readFileToString(primaryFile);
                  licenseData = extractLicenseData(licenseData);
               }
            }

            // A parsed license publishes currentStatus and is validated before it is stored.
            if (license != null) {
               setStatus(currentStatus);
               LicenseParser.validate(license, checkOnline);
               setLicense(license);
            } else {
               setLicense(null);
               // Clearing the install-dir status makes the published status UNDEFINED; when
               // fileStatus was already UNDEFINED, currentStatus keeps any value taken from a
               // secondary header.
               if (fileStatus != LicenseStatus.UNDEFINED) {
                  fileStatus = LicenseStatus.UNDEFINED;
                  currentStatus = LicenseStatus.UNDEFINED;
               }
               setStatus(currentStatus);
               if (debug) {
                  setStatus(currentStatus);

                  LicenseParser.validate(license, checkOnline);
                  setLicense(license);
               }
            }
            return license;
         } catch (IOException e1) {
            Log.logger.warn(e1);
         }
      }

      // Fallback: the primary file's header gives the status and its body is parsed with the fixed
      // arguments 3 and KEY.
      try {
         if (primaryFile.exists()) {
            String content = FileUtils.readFileToString(primaryFile);

            loadedStatus = LicenseStatus.fromHeader(content);
            currentStatus = loadedStatus;
            licenseData = extractLicenseData(content);
            Log.logger.info(strings[39] + currentStatus.getLabel() + strings[56]
                  + primaryFile);
            LicenseParser lp = new LicenseParser(licenseData, 3,
                  LicenseParser.KEY, getProduct());

            license = lp.parse();

            setStatus(currentStatus);
         }
         // Returns the license field, which still holds any earlier value when the primary file is
         // missing.
         return license;

      } catch (IOException e) {
         Log.logger.error(e);
      }
      return null;
   }

   /**
    * Sets all three status fields and publishes the status; storedDirectly then turns later
    * writeLicenseFile calls into no-ops.
    */
   public void storeLicense(License lic, LicenseStatus status) {
      license = lic;
      fileStatus = currentStatus = loadedStatus = status;
      setStatus(status);
      storedDirectly = true;
   }

   /**
    * This method stores the status and the actual license to the given file.
    */
   public boolean writeLicenseFile(File file, String status, String licenseText) {

      boolean success = true;
      try {

         if (storedDirectly) {
            return success;
         }
         try (FileWriter fw = new FileWriter(file, false)) {
            // Closing the PrintWriter also closes fw; the second close from try-with-resources has
            // no effect on an already closed Writer.
            PrintWriter pw = new PrintWriter(fw);

            pw.println(wrapLicenseTag(status));
            pw.print(licenseText);
            pw.close();
            Log.logger.info(strings[62] + status + strings[59] + file.getAbsolutePath());

         }

      } catch (IOException e) {
         Log.logger.error(strings[63] + status + strings[47] + file.getAbsolutePath());
         Log.logger.error(e);

         String msg = Localizer.translate(strings[60]) + "\n" + file.getAbsolutePath();
         JOptionPane.showMessageDialog(dialogParent, msg, Localizer.translate(strings[49]),
               JOptionPane.ERROR_MESSAGE);

         success = false;
      }
      return success;
   }

   /**
    * readLicense recognises this header line by its leading marker.
    */
   public static String wrapLicenseTag(String type) {
      return strings[41] + type + strings[37];
   }

   /**
    * Returns the text between the end of the start marker and the first end marker after it. If
    * the end marker is absent, indexOf returns -1 and substring throws
    * StringIndexOutOfBoundsException.
    */
   public static String unwrapLicenseTag(String license) {
      String type;

      String start = strings[22];
      int startIndex = start.length();
      int endIndex = license.indexOf(strings[7], startIndex);

      type = license.substring(startIndex, endIndex);

      return type;
   }

   /**
    * Null gives an empty string, and header-prefixed text gives the part four characters after the
    * last marker. In verbose mode the whole string is returned, header included.
    */
   public String extractLicenseData(String licenseString) {
      boolean debug = AppInfo.isVerbose();

      if (licenseString == null) {
         return "";
      }

      if (licenseString.startsWith(strings[24])) {
         int indexOfTag = licenseString.lastIndexOf(strings[21]);

         if (licenseString.length() <= indexOfTag + 4) {
            return "";
         }
         String data = licenseString.substring(indexOfTag + 4);
         if (!debug)
            return data;
      }

      return licenseString;
   }

   public boolean isIgnoreErrors() {
      return ignoreErrors;
   }

   public void setIgnoreErrors(boolean ignoreErrors) {
      this.ignoreErrors = ignoreErrors;
   }

   public String getFullName() {
      return fullNameText;
   }

   public void setFullName(String fullNameText) {
      this.fullNameText = fullNameText;
   }

   public String getMail() {
      return mailText;
   }

   public void setMail(String mailText) {
      this.mailText = mailText;
   }

   public String getCompany() {
      return companyText;
   }

   public void setCompany(String companyText) {
      this.companyText = companyText;
   }

   public String getSerialNumber() {
      return serialNumber;
   }

   public void setSerialNumber(String serialNumber) {
      this.serialNumber = serialNumber;
   }

   public String getActivationKey() {
      return activationKey;
   }

   public void setActivationKey(String activationKey) {
      this.activationKey = activationKey;
   }

   /**
    * Returns an empty string rather than null for a missing license, a missing license text, an
    * unset field or an unknown field.
    */
   public String getUserInfo(UserField userField) {
      if (license == null) {
         return "";
      }
      LicenseText lt = license.getLicenseText();
      if (lt == null) {
         return "";
      }
      switch (userField) {
         case USER_NAME:
            return lt.getUserFullName() != null ? lt.getUserFullName() : "";
         case USER_MAIL:
            return lt.getUserEMail() != null ? lt.getUserEMail() : "";
         case USER_COMPANY:
            return lt.getUserCompany() != null ? lt.getUserCompany() : "";
         default:
            return "";
      }
   }

   /**
    * Resets expired and currentStatus, trims the input and parses it with the same arguments as
    * the primary fallback; the result is returned but not stored.
    */
   public License loadLicenseFrom(String lic) {
      expired = false;
      currentStatus = LicenseStatus.UNDEFINED;
      lic = lic.trim();
      LicenseParser lp = new LicenseParser(lic, 3, LicenseParser.KEY,
            this.getProduct());
      return lp.parse();
   }

   /**
    * After a successful activation it stores the license, reconciles and publishes the status,
    * writes the secondary file and revalidates. When activation is complete, setLicense has
    * already made license the activated object, which supplies the string written.
    */
   public void autoActivate() {
      License lic = getLicense();

      if (lic != null) {
         lic = LicenseValidator.autoActivate(lic);
         if (lic.isActivationCompleted() || !lic.isActivationRequired()) {
            setLicense(lic);
            LicenseStatus licenseStatus = LicenseParser.getStatus(lic);

            // A parsed status that differs from currentStatus is logged and replaces it.
            if (licenseStatus != this.getCurrentStatus()) {
               Log.logger.error(strings[4] + this.getCurrentStatus().getLabel()
                     + strings[28] + licenseStatus.getLabel() + "");
               Log.logger.error(strings[20] + licenseStatus.getLabel());
               this.setCurrentStatus(licenseStatus);
            }
            this.setStatus(this.getCurrentStatus());
            // A table entry is written instead of the license string when activation is not
            // required but not completed.
            String strLic = strings[57];
            if (lic.isActivationCompleted()) {
               strLic = license.getLicenseString();
            }
            this.writeLicenseFile(this.getSecondaryFile(), this.getCurrentStatus()
                  .getLabel(), strLic);
            LicenseParser.validate(license, checkOnline);
         }
      }
   }
}
