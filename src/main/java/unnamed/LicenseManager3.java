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

public class LicenseManager3 {

    private final long timeoutDays = 10;
    private static final ProductType product;
    public static final boolean DEBUG = false;
    private boolean validated = false;
    private LicenseManager2 license;
    public static final FileFilter2 fileFilter;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[47];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '$';
        int offset = -1;
        nextChunk:
        while (true) {
            int key = 91;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int pos = 0;
                boolean checkDone = length > 1;
                while (true) {
                    if (checkDone) {
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    product = ProductType.MYSURVEYPROJECT;
                                    fileFilter = new FileTypes(strings[45]);
                                    break nextChunk;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue nextChunk;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 23;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int index = pos;
                    while (true) {
                        char c = chars[index];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 39;
                                break;
                            case 1:
                                mask = 61;
                                break;
                            case 2:
                                mask = 33;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 27;
                                break;
                            case 5:
                                mask = 22;
                                break;
                            default:
                                mask = 99;
                                break;
                        }
                        chars[index] = (char) (c ^ (key ^ mask));
                        pos++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        index = key;
                    }
                }
            }
        }
    }

    public boolean isValidated() {
        return validated;
    }

    private void setValidated(boolean validated) {
        this.validated = validated;
    }

    public LicenseManager2 getLicense() {
        return license;
    }

    public void setLicense(LicenseManager2 license) {
        this.license = license;
    }

    public LicenseManager3(Window parentWindow, DirectoryResolver directoryResolver, BuildOptions buildOptions) {
        setValidated(false);
        if (parentWindow == null) {
            parentWindow = new JFrame();
        }
        if (buildOptions.isLicenseEnabled()) {
            Path flPath = buildOptions.getLicensePath();
            File lf = findLicenseFile(flPath.toFile());
            if (lf != null) {
                license = loadLicense(parentWindow, lf);
                if (license == null) {
//we want it to return (do not set to valid), because the message will come from loadLicense
                    return;
                }
                boolean badProductKey;
                if (license.getProductKey() == null ||
                        !license.getProductKey().equals(buildOptions.getExpectedProductKey())) {
                    badProductKey = true;
                } else {
                    badProductKey = false;
                }
                if (badProductKey) {
                    String title = strings[36];
                    String message = strings[37] + strings[23];
                    if (license.getProductKey() == null) {
                        message += strings[21];
                    } else {
                        message += license.getProductKey() + strings[5];
                    }
                    JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                    return;
                }
                License liclicense = license.getLicense();
                if (liclicense.getLicenseText() == null || liclicense.getLicenseText().getLicenseExpireDate() == null) {
                    String title = strings[7];
                    String message = strings[0] + strings[41];
                    JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                    return;
                }
                long licenseID = liclicense.getLicenseText().getLicenseID();
                if (!liclicense.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
                    String title = strings[1];
                    String message = strings[33] + licenseID + strings[38];
                    message += strings[17];
                    JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                    return;
                } else {
                    Date expireDate = liclicense.getLicenseText().getLicenseExpireDate();
                    Date currentDate = new Date();
                    int days = daysBetween(currentDate, expireDate);

                    if (days <= timeoutDays) {
                        if (days < 0) {
                            String title = strings[32];
                            String message = strings[18] + licenseID + strings[20];
                            message += strings[9];
                            JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                            return;
                        }
                        String title = strings[46];
                        String message = strings[16] + licenseID + strings[13];
                        if (days == 1) {
                            message += strings[15];
                        } else {
                            message += strings[28] + days + strings[14];
                        }
                        JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.WARNING_MESSAGE, IconResources.getFallbackIcon());
                    }
                }
                if (license.getActivationServer() != null && !license.getActivationServer().equals("") && !license.getActivationServer().equals(strings[6])) {
                    buildOptions.getVendorCode().substring(0, 2);
                    String osn = getDiskSerial(buildOptions.getHwSource());
                    if (osn == null || !license.getActivationServer().equals(osn)) {
                        String title = strings[42];
                        String message = strings[8] +
                                strings[4];
                        JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                        return;
                    }
                }
                if (license.getBackupServer() != null && !license.getBackupServer().equals("") && !license.getBackupServer().equals(strings[30])) {
                    String server = directoryResolver.getHostName();
                    if (server == null) {
                        server = "";
                    }
                    if (!license.getBackupServer().equalsIgnoreCase(server)) {
                        String title = strings[34];
                        String message = strings[26]
                                + strings[27];
                        JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                        return;
                    }
                }
                if (license.isOffline()) {
                    String pstr = "";
                    PasswordDialog pd = new PasswordDialog(parentWindow);
                    pstr = pd.showAndGetPassword();
                    if (pstr == null || pstr.equals("")) {
                        return;
                    }
                    license.setHardwareId(pstr);
                }
                // the validated licence's edition, kept by its LicenseManager2 and shown by the main window
                license.setStatus(LicenseParser.detectStatus(liclicense));
                StatusHolder.update(LicenseParser.getStatus(liclicense));
            } else {
                String title = strings[24];
                String message = strings[2] +
                        strings[19] + flPath +
                        strings[25];
                message += strings[3];
                JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE, IconResources.getFallbackIcon());
                return;
            }
        }
        setValidated(true);
    }

    public LicenseManager3(File file) {
        license = loadLicense(null, file);
    }

    public int daysBetween(Date d1, Date d2) {
        double v = ((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
        return (int) Math.ceil(v);
    }

    private static File findLicenseFile(File dir) {
        List<File> files = AppPaths.findFiles(dir, fileFilter, false);
        if (files.isEmpty()) {
            return null;
        } else {
            return files.get(0);
        }
    }


    public static LicenseManager2 loadLicense(Component parentWindow, File licenseFile) {
        LicenseManager2 result = null;
        License parsedLicense = null;
        String activationStatus = strings[35];
        if (licenseFile != null) {
            try {
                String licenseText = FileUtils.readFileToString(licenseFile);
                LicenseParser lp = new LicenseParser(licenseText, product);
                parsedLicense = lp.parse();
                if (parsedLicense != null) {
                    activationStatus = parsedLicense.getActivationStatus().toString();
                }
                if (!activationStatus.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) &&
                        !activationStatus.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
                    String title = strings[43];
                    String message = strings[22] + activationStatus + strings[10];
                    JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE);
                    return null;
                }
            } catch (IOException e) {
                String title = strings[11];
                String message = strings[29];
                JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE);
                return null;
            } catch (Exception e) {
                String trace = Log.describe(e);
                String title = strings[40];
                String message = strings[31] + trace;
                JOptionPane.showMessageDialog(parentWindow, message, title, JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        String productTypeCode = LicenseParser.getLicenseField(parsedLicense, LicenseField.PROJECTID.name());

        {
            String licenseCode = LicenseParser.getLicenseField(parsedLicense, LicenseField.LICCODE.name());
            String licenseType = LicenseParser.getLicenseField(parsedLicense, LicenseField.LICDNS.name());
            String licensePassword = LicenseParser.getLicenseField(parsedLicense, LicenseField.LICHWID.name());
            String licenseServerPort = LicenseParser.getLicenseField(parsedLicense, LicenseField.KEYSTRING.name());
            parsedLicense.getValidationStatus().toString();
            if (parsedLicense.getLicenseText() != null) {
                result = new LicenseManager2(product, parsedLicense, licenseFile);
                boolean offLocalMode = false;
                result.setProductKey(productTypeCode);
                if (licenseCode.equalsIgnoreCase(strings[39]) ||
                        licenseCode.equalsIgnoreCase(strings[12])) {
                    offLocalMode = true;
                }
                result.setOffline(offLocalMode);
                if (licensePassword != null) {
                    result.setActivationServer(licensePassword);
                }
                if (licenseType != null) {
                    result.setBackupServer(licenseType);
                }
                result.setServerPort(padKey(licenseServerPort));
            }
        }
        LicenseParser.releaseLicense(parsedLicense, false);
        return result;
    }

    public static String padKey(String key) {
        if (key == null) {
            return null;
        }
        while (key.length() < 44) {
            key = key + "";
        }
        return key;
    }

    @Nullable
    public static String getDiskSerial(Path flPath) {
        if (!CollectionUtil.isRootPath(flPath)) {
            try {
                FileStore disk = Files.getFileStore(flPath.getRoot());

                if (disk == null) {
                    return null;
                }
                String ser = disk.getAttribute(strings[44]).toString();
                if (ser == null) {
                    return null;
                }

                ser = Integer.toHexString(Integer.parseInt(ser.trim())).toUpperCase();
                while (ser.length() < 8) {
                    ser = "" + ser;
                }
                return ser;
            } catch (IOException e) {
                Log.logger.error(e);
                return null;
            }
        } else {
            return null;
        }
    }
}
