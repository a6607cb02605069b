/*
 * Builds a plain-text support report from connection settings (read from the EntryInfo held by
 * AppContext2), the OS name and version, the AppConfig summary and the static report level.
 * openUrl turns the report into a URI from a string-table template, with the subject and body
 * URL-encoded, and asks the desktop to browse it. A separate static check tells whether a Folder
 * is either loaded or has an export session. The class's static strings, names and level are set
 * once in the static initializer. Per-instance state is only the AppConfig and a PropertyMap.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class SupportReporter {
    private AppConfig config = null;
    public static final String appName;
    public PropertyMap settings;
    private static String userName;
    private static String email;
    private static ReportLevel level;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        // Parts are decoded in sequence. The length of each part after the first comes from the
        // character that follows the previous part. A second run then starts with key 74 and a
        // starting length of 5.
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 3;
        int position = -1;
        int key = 60;
        boolean secondPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + partLength), key);
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
            } else if (!secondPart) {
                data = "";
                dataLength = data.length();
                partLength = 5;
                position = -1;
                key = 74;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // These assignments must come after strings is set, because appName reads from the table.
        // Within this class, level is assigned only here, so getLevel returns UNDEFINED.
        appName = strings[2];
        userName = "";
        email = "";
        level = ReportLevel.UNDEFINED;
    }

    /**
     * Uses the same XOR scheme as the initializer, but with its own seven-value mask cycle. For
     * example, at index 4 with key 74 the mask is 69, so the character is XORed with 15.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static ReportLevel getLevel() {
        return level;
    }

    /**
     * The config passed in is used only for the summary line in the report. Each instance gets its
     * own empty PropertyMap.
     */
    public SupportReporter(AppConfig config) {
        this.config = config;
        settings = new PropertyMap();
    }

    /**
     * Returns false for null. A folder counts as available if it is already loaded, or if
     * ExportSession.find reports a session for it.
     */
    public static boolean isAvailable(Folder node) {
        if (node == null) {
            return false;
        }
        if (node.isLoaded()) {
            return true;
        }
        if (ExportSession.find(node, false) != null) {
            return true;
        }
        return false;
    }

    private boolean sendReport() {
        // This local named config hides the field, so every setting below comes from EntryInfo.
        // Only the summary line uses this.config.
        EntryInfo config = AppContext2.getInstance().get(EntryInfo.class);
        String toAddress = config.getRecipient();
        final String subject = strings[24];

        try {
            // Lines are separated by a single newline character.
            final String CRLF = "\n";
            StringBuilder sb = new StringBuilder();
            String defAccount = config.getAccount();
            sb.append(strings[15]);
            sb.append(defAccount);
            sb.append(strings[7]);
            sb.append(CRLF);
            String osName = SystemInfo2.getOsName();
            String osVersion = SystemInfo2.getOsVersion();
            sb.append(strings[6]);
            sb.append(osName);
            sb.append(strings[1]);
            sb.append(osVersion);
            sb.append(CRLF);
            sb.append(CRLF);
            sb.append(strings[22]);
            sb.append(strings[13]);
            sb.append(config.getServer());
            sb.append(CRLF);
            sb.append(strings[18]);
            sb.append(config.getServerPort(true));
            sb.append(CRLF);
            sb.append(strings[11]);
            sb.append(config.getHttpProxy());
            sb.append(CRLF);
            sb.append(strings[8]);
            sb.append(config.getHttpProxyAddress());
            sb.append(CRLF);
            sb.append(strings[14]);
            sb.append(config.getSocksProxy());
            sb.append(CRLF);
            sb.append(strings[20]);
            sb.append(config.getSocksProxyPort());
            sb.append(CRLF);
            sb.append(strings[5]);
            sb.append(config.getAccount());
            sb.append(strings[12]);
            // A fixed run of eight asterisks is written after this label in place of any value.
            sb.append("********");
            sb.append(CRLF);
            sb.append(strings[3]);
            sb.append(config.getSender());
            sb.append(strings[19]);
            sb.append(config.db());
            sb.append(CRLF);
            sb.append(strings[16]);
            sb.append(this.config.getSummary());
            sb.append(CRLF);
            sb.append(strings[23]);
            sb.append(level.getValue());
            sb.append(CRLF);
            sb.append(strings[4]);
            sb.append(CRLF);
            sb.append(strings[10]);
            sb.append(CRLF);
            // The boolean returned by openUrl is ignored, so the method reports true even when no
            // browser action happened. Any exception, including one from the getters above, is
            // logged with its message and yields false.
            openUrl(toAddress, subject, sb.toString());
            return true;
        }
        catch (Exception ex) {
            KLog.log.error(strings[9] + ex.getMessage());
            return false;
        }

    }

    public static boolean openUrl(String to, String subject, String body) throws IOException, URISyntaxException {
        // The recipient is inserted without encoding. Only the subject and body pass through
        // encode.
        String s = String.format(strings[17], to, encode(subject), encode(body));
        Desktop d = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        // Returns false without browsing when there is no desktop support or the BROWSE action is
        // unavailable. A bad URI or an I/O failure propagates to the caller.
        if (d == null || !d.isSupported(Desktop.Action.BROWSE))
            return false;
        Desktop.getDesktop().browse(new URI(s));
        return true;
    }

    private static String encode(String url) {
        try {
            // The charset name is read from the table. If the platform does not know that charset,
            // the method throws an unchecked RuntimeException, which sendReport's catch turns into
            // a logged false.
            return URLEncoder.encode(url, strings[21]).replace("", strings[0]);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
