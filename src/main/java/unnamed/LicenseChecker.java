/*
 * Decides whether a project may be used under its licence, and records the verdict in an instance
 * flag that callers read through isLicensed. The main constructor runs an ordered chain of checks:
 * find the key file, load and parse it, then compare serial number, validity, expiry, drive serial
 * and email, and finally ask for a key if the licence requires one. Any failed step shows an error
 * dialog and returns early, leaving the flag false. Loading and the drive-serial lookup are static
 * helpers, and every user-visible text comes from a table built once in the static initialiser.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseChecker {

    /**
     * Number of days before expiry at which the expiry warning starts; compared against the
     * rounded-up day count from daysBetween.
     */
    private final long graceDays = 10;

    private static final AppType product;

    public static final boolean DEBUG = false;

    /**
     * Becomes true only when the project needs no licence or when every check in the main
     * constructor passes.
     */
    private boolean licensed = false;
    private LicenseManager license;

    public static final FileMatcher keyStore;


    public boolean isLicensed() {
        return licensed;
    }

    private void setLicensed(boolean licensed) {
        this.licensed = licensed;
    }


    public LicenseManager getLicense() {
        return license;
    }

    public void setLicense(LicenseManager license) {
        this.license = license;
    }


    /**
     * Each check returns early, so a later check runs only when all earlier ones succeeded, and
     * setLicensed(true) is reached only at the very end.
     */
    public LicenseChecker(Window owner, AppEnvironment appEnvironment, EntryInfo projectInfo) {
        boolean DEBUG_MODE = AppInfo.isDebugMode();
        // A bare frame is created so the dialogs below always have a parent window.
        if (owner == null) {
            owner = new JFrame();
        }
        setLicensed(false);

        if (!projectInfo.isLicenseRequired()) {
            setLicensed(true);
            return;
        }

        Path projectPath = projectInfo.getProjectPath();

        File keyFile = findLicenseFile(projectPath.toFile());
        if (keyFile == null) {
            String message = stringTable[45] +
                    stringTable[13] +
                    projectPath +
                    stringTable[14] +
                    stringTable[24];
            JOptionPane.showMessageDialog(owner, message, stringTable[1],
                    JOptionPane.ERROR_MESSAGE, ResourceLocator.getAboutIcon());
            return;
        }

        LicenseManager licenseManager = loadLicense(owner, keyFile);
        license = licenseManager;
        // loadLicense has already shown its own error dialog when it returns null.
        if (licenseManager == null) {
            return;
        }

        if (license.getSerialNumber() == null ||
                !license.getSerialNumber().equals(projectInfo.getProjectId())) {
            String message = stringTable[43] +
                    stringTable[22];
            // In debug mode a missing serial gets a shorter message without the serial suffix.
            // Outside debug mode the code falls through and appends the serial value, which is
            // null here, to the message.
            if (license.getSerialNumber() == null) {
                message += stringTable[17];
                if (DEBUG_MODE) {
                    JOptionPane.showMessageDialog(owner, message,
                            stringTable[7], JOptionPane.ERROR_MESSAGE,
                            ResourceLocator.getAboutIcon());
                    return;
                }
            }
            message += license.getSerialNumber() + stringTable[16];
            JOptionPane.showMessageDialog(owner, message, stringTable[7],
                    JOptionPane.ERROR_MESSAGE, ResourceLocator.getAboutIcon());
            return;
        }

        License licenseData = license.getLicense();
        if (licenseData.getLicenseText() == null ||
                licenseData.getLicenseText().getLicenseExpireDate() == null) {
            JOptionPane.showMessageDialog(owner, stringTable[33] +
                            stringTable[12],
                    stringTable[46], JOptionPane.ERROR_MESSAGE,
                    ResourceLocator.getAboutIcon());
            return;
        }

        long licenseID = licenseData.getLicenseText().getLicenseID();
        ValidationStatus validationStatus = licenseData.getValidationStatus();
        if (!validationStatus.equals(ValidationStatus.LICENSE_VALID)) {
            String message = stringTable[40] + licenseID +
                    stringTable[35];
            JOptionPane.showMessageDialog(owner, message + stringTable[5],
                    stringTable[20], JOptionPane.ERROR_MESSAGE,
                    ResourceLocator.getAboutIcon());
            return;
        }
        Date expiredDate = licenseData.getLicenseText().getLicenseExpireDate();
        Date currentDate = new Date();
        // Example: an expiry 36 hours from now gives ceil(1.5) = 2 days. An expiry 12 hours in the
        // past gives ceil(-0.5) = 0, so it still counts as not yet expired.
        int licenseRemainDays = daysBetween(currentDate, expiredDate);
        if (licenseRemainDays <= graceDays) { // 还剩多少天
            // Outside debug mode this flag stays true, so a licence inside the grace window is
            // rejected after its warning. In debug mode it is cleared and the checks continue.
            boolean expired = true;
            if (licenseRemainDays >= 0) {
                String notice = stringTable[26] + licenseID +
                        stringTable[36];
                // When exactly one day remains, the day count is appended only outside debug mode.
                if (licenseRemainDays == 1) {
                    notice += stringTable[9];
                    if (!DEBUG_MODE)
                        notice += stringTable[41] +
                                licenseRemainDays +
                                stringTable[8];
                } else {
                    notice += stringTable[41] +
                            licenseRemainDays +
                            stringTable[8];
                }
                JOptionPane.showMessageDialog(owner, notice, stringTable[27],
                        JOptionPane.WARNING_MESSAGE, ResourceLocator.getAboutIcon());
                if (DEBUG_MODE) {
                    expired = false;
                }
            }
            if (expired) {
                String expireDate = stringTable[2] +
                        licenseID +
                        stringTable[15];
                JOptionPane.showMessageDialog(owner, expireDate +
                                stringTable[28],
                        stringTable[4], JOptionPane.ERROR_MESSAGE,
                        ResourceLocator.getAboutIcon());
                return;
            }
        }

        // 检查授权人
        if (license.getFullName() != null &&
                !license.getFullName().equals("") &&
                !license.getFullName().equals(stringTable[21])) {
            projectInfo.getLocation().substring(0, 2);
            // The value stored as fullName, loaded from the LICHWID property, must equal the hex
            // drive serial of the project's drive. An unreadable serial (null) fails the check.
            String hwidStr = getDriveSerial(projectInfo.getDrivePath());
            if (hwidStr == null ||
                    !license.getFullName().equals(hwidStr)) {
                JOptionPane.showMessageDialog(owner, stringTable[0] +
                                stringTable[6],
                        stringTable[38], JOptionPane.ERROR_MESSAGE,
                        ResourceLocator.getAboutIcon());
                return;
            }
        }

        // 检查邮箱
        if (license.getMail() != null &&
                !license.getMail().equals("") &&
                !license.getMail().equals(stringTable[19])) {
            // A missing user email becomes an empty string, so it never matches the stored
            // non-empty address. The comparison ignores case.
            String currentEmail = appEnvironment.getUserMail();
            if (currentEmail == null) {
                currentEmail = "";
            }
            if (!license.getMail().equalsIgnoreCase(currentEmail)) {
                JOptionPane.showMessageDialog(owner, stringTable[37] +
                                stringTable[42],
                        stringTable[18], JOptionPane.ERROR_MESSAGE,
                        ResourceLocator.getAboutIcon());
                return;
            }
        }

        // Licences flagged this way need a key entered at run time. Cancelling the dialog (null)
        // or entering nothing leaves the licence unaccepted.
        if (license.isIgnoreErrors()) {
            String key = "";
            PasswordDialog secretKeyDialog = new PasswordDialog(owner);
            key = secretKeyDialog.askPassword();
            if (key == null || key.equals(""))
                return;
            license.setActivationKey(key);
        }

        setLicensed(true);
    }


    /**
     * Only loads the licence and runs none of the checks, so isLicensed stays false for objects
     * built this way.
     */
    public LicenseChecker(File file) {
        license = loadLicense(null, file);

    }


    /**
     * Rounds the millisecond difference up to whole days, and the result is negative when late is
     * before early.
     */
    public int daysBetween(Date early, Date late) {
        return (int) Math.ceil((late.getTime() - early.getTime()) / (24.0 * 60 * 60 * 1000));
    }


    /**
     * Uses the first file found by AppPaths.findFiles with the keyStore matcher, or null when
     * nothing matches.
     */
    private static File findLicenseFile(File file) {
        List<File> list = AppPaths.findFiles(file, keyStore, false);
        if (list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }


    public static LicenseManager loadLicense(Component owner, File file) {
        // 读取授权文件
        License lic = null;
        // With a null file the parsing step is skipped and lic stays null.
        if (file != null) {
            try {
                String activationStatusStr = stringTable[32];
                // Read with the platform default charset, because no encoding is given.
                String licStr = FileUtils.readFileToString(file);

                LicenseParser licParser = new LicenseParser(licStr, product);
                lic = licParser.getLicense();

                // If parsing yields no licence, the preset status string from the table is used
                // instead, and it then goes through the activation test below.
                if (lic != null) {
                    activationStatusStr = lic.getActivationStatus().toString();
                }

                // Only completed activation or a licence that needs no activation passes. Any
                // other status is shown to the user and ends the method with null.
                if (!activationStatusStr.equals(ActivationStatus.ACTIVATION_COMPLETED.toString())
                        && !activationStatusStr.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    JOptionPane.showMessageDialog(owner, stringTable[23] +
                            activationStatusStr +
                            stringTable[10], stringTable[31], JOptionPane.ERROR_MESSAGE);
                    // 计算机没有被激活
                    return null;
                }
            } catch (IOException ioe) {
                JOptionPane.showMessageDialog(owner, stringTable[29], stringTable[25], JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                String eMsg = Log.format(e);
                JOptionPane.showMessageDialog(owner, stringTable[39] + eMsg, stringTable[3], JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }


        LicenseManager result = null;
        // 授权信息保存在属性部分
        String serialNumber = LicenseParser.getProperty(lic, LicenseProperty.PROJECTID.name());
        String secretCode = LicenseParser.getProperty(lic, LicenseProperty.LICCODE.name());
        String email = LicenseParser.getProperty(lic, LicenseProperty.LICDNS.name());
        String fullName = LicenseParser.getProperty(lic, LicenseProperty.LICHWID.name());
        String companyName = LicenseParser.getProperty(lic, LicenseProperty.KEYSTRING.name());
        lic.getValidationStatus().toString();

        // A LicenseManager is built only when the licence carries license text, so callers receive
        // null otherwise.
        if (lic.getLicenseText() != null) {

            result = new LicenseManager(AppType.MYSURVEYPROJECT, lic, file);
            result.setSerialNumber(serialNumber);
            // Either of two table codes, compared ignoring case, marks the licence as needing a
            // run-time key in the main constructor.
            result.setIgnoreErrors(secretCode.equalsIgnoreCase(stringTable[30]) ||
                    secretCode.equalsIgnoreCase(stringTable[34]));

            // The null checks keep any defaults already set in LicenseManager when these
            // properties are absent.
            if (fullName != null)
                result.setFullName(fullName);

            if (email != null)
                result.setMail(email);

            result.setCompany(padToLength(companyName));

        }

        LicenseParser.update(lic, false);
        return result;
    }

    public static String padToLength(String key) {
        if (key == null) {
            return null;
        }

        while (key.length() < 44) {
            key += "";
        }

        return key;
    }


    @Nullable
    public static String getDriveSerial(Path path) {

        if (CollectionUtils.isEmpty(path)) {
            return null;
        }

        try {
            // The serial is read as an attribute of the file store that holds the path's root,
            // under the attribute name taken from the string table.
            FileStore fileStore = Files.getFileStore(path.getRoot());
            if (fileStore == null) {
                return null;
            }

            String serialNumber = fileStore.getAttribute(stringTable[44]).toString();
            if (serialNumber == null) {
                return null;
            }

            // The attribute is parsed as a decimal int and printed as uppercase hex. Example:
            // "305419896" gives "12345678", and a negative value such as -1 gives the
            // two's-complement form "FFFFFFFF".
            serialNumber = Integer.toHexString(Integer.parseInt(serialNumber.trim())).toUpperCase();

            while (serialNumber.length() < 8) {
                serialNumber = "" + serialNumber;
            }
            return serialNumber;
        } catch (IOException ioe) {
            Log.logger.error(ioe);
        }
        return null;
    }

    /**
     * Every dialog text, the drive attribute name and the key-file pattern come from this table.
     * It is filled by index in the static block below.
     */
    private static final String[] stringTable;

    static {
        // decodes the string table from two encoded blocks
        int n = 47;

        String[] t = new String[n];
        int t_ctr = 0;

        String src = "";

        int len = "".length();

        int i = 'J';
        int j = -1;
        int k = 20;
        boolean secondPart = false;

        // Each pass cuts the next chunk, whose length comes from the character just before it. The
        // chunk is decoded in place, interned and stored at the next table index. When the first
        // source ends, the loop switches to the second source with a new starting length and key,
        // and it stops after that source ends.
        for (; ; ) {
            j++;
            char[] c = src.substring(j, j + i).toCharArray();

            int s = 0;
            do {
                int mask;
                switch (s % 7) {

                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 78;
                }

                // Each character is XORed with the block key combined with one of seven masks,
                // picked by the character's position modulo 7.
                c[s] = (char) (c[s] ^ (k ^ mask));
                s++;
            } while (s < c.length);

            t[t_ctr++] = new String(c).intern();

            if ((j = j + i) < len) {
                i = src.charAt(j);
                continue;
            }
            if (secondPart) {
                break;
            }
            src = "";
            len = "".length();
            i = '=';
            j = -1;
            k = 36;
            secondPart = true;
        }

        // The table must be assigned before keyStore is created, because the matcher is built from
        // entry 11.
        stringTable = t;

        product = AppType.MYSURVEYPROJECT;

        keyStore = new FileType(stringTable[11]);
    }

}
