/*
 * Entry points of a Swing launcher for the survey product. `main` runs on the event-dispatch
 * thread: it initializes logging, messages and the theme, logs details from the `AppContext`
 * singleton, and initializes an `Environment2`. It asks at most once for confirmation, then exits
 * the JVM with status 0, or with 1 after logging an exception. The other static methods are
 * helpers: one shows a clickable error dialog, one opens a `LicenseDialog` over a window, and two
 * run checks combining environment setup or hosted license activation with a `CheckResult`. A
 * string table built in the static initializer supplies the log texts, property names and dialog
 * texts.
 */
package unnamed;

import annotations.NotNull;

import com.license4j.License;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Window;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SurveyLauncher
{
    private static final String[] strings;
    public static void showLinkDialog(Component parent)
    {
        // The label text goes through `Messages.format` with no arguments; the hand cursor plus
        // `LinkMouseListener` make the label behave like a link.
        JLabel link = new JLabel(Messages.format(strings[7], new Object[0]));
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.addMouseListener(new LinkMouseListener());
        // `showMessageDialog` is modal, so this call blocks until the user closes the dialog.
        JOptionPane.showMessageDialog(parent, link, Messages.format(strings[18], new Object[0]), JOptionPane.ERROR_MESSAGE);
    }

    public static void runInWindow(Window parent, AppContext appContext)
    {
        // With no context nothing is shown; the error is only logged.
        if (appContext == null)
        {
            Log.logger.error(strings[8]);
            return;
        }

        if (parent == null)
        {
            // A fresh frame is created so the dialog always has an owner window.
            parent = new JFrame();
        }

        // The icon is optional; a failed load leaves the window's icon unchanged.
        var favicon = IconLoader.load(strings[0]);
        if (favicon != null)
        {
            parent.setIconImage(favicon);
        }

        // Passing null centers the window on the screen.
        parent.setLocationRelativeTo(null);
        parent.setVisible(true);
        parent.toFront();

        Log.logger.info(strings[3]);

        var licenseDialog = new LicenseDialog(parent, appContext);
        licenseDialog.setVisible(true);
        // The owner is hidden once `setVisible` on the dialog returns.
        parent.setVisible(false);
    }

    public static boolean runSurveyCheck(@NotNull AppContext appContext, @NotNull CheckResult checkResult)
    {
        // Logged before the null check, so a null result is also recorded.
        Log.logger.info(strings[19], checkResult);
        // The `@NotNull` annotations are not enforced at runtime, so nulls are still checked here.
        if (appContext == null || checkResult == null)
        {
            Log.logger.error(strings[9]);
            return false;
        }

        var environment = new Environment2(appContext, ProductType.MYSURVEYAPPLICATION);
        // The environment is stored in the context before `prepare`, so later steps see it through
        // `appContext`.
        appContext.setEnvironment(environment);

        // The outcome of `prepare` is not used; only the steps below decide the result.
        environment.prepare(false);

        // Short-circuit chain: each step runs only if the previous one succeeded, e.g. a false
        // `initialize` means `verify` and `isSuccessful` are never called.
        boolean isOk = environment.initialize(false);
        if (isOk)
        {
            isOk = environment.verify();
        }
        if (isOk)
        {
            isOk = checkResult.isSuccessful();
        }
        return isOk;
    }

    public static boolean checkHosted(@NotNull CheckResult checkResult, License license)
    {
        Log.logger.info(strings[6], checkResult);
        if (checkResult == null)
        {
            Log.logger.error(strings[11]);
            return false;
        }

        var activation = LicenseMode.HOSTED;
        // The first argument is passed as null; activation is then attempted on the shared
        // `HOSTED` constant.
        activation.apply(null, license, false);
        activation.activate();

        // True only if both activation and the check result succeed.
        if (activation.isActivated() && checkResult.isSuccessful())
        {
            return true;
        }

        return false;
    }

    public static void main(String[] args)
    {
        // Runs on the event-dispatch thread, so the Swing dialogs below are created on it.
        EventQueue.invokeLater(() -> {
            try
            {
                // The log location is the system property named by entry 13 with entry 17 appended
                // as plain text; logging is set up before any logger call here.
                Log.init(Paths.get(System.getProperty(strings[13]) + strings[17]));

                Messages2.init();
                LookAndFeelManager.selectTheme(LookAndFeelManager.getActiveTheme());

                AppContext appContext = AppContext.getInstance();
                var productVersion = appContext.getProductVersion();
                Log.logger.info(strings[16], productVersion);
                var systemVersion = appContext.getSystemVersion(null);
                Log.logger.info(strings[14], systemVersion);
                var status = appContext.getStatus();
                Log.logger.info(strings[10], status);
                Log.logger.info(strings[4], System.getenv(strings[2]));
                Log.logger.info(strings[5], appContext.getStatus());
                final Path homeDir = appContext.getHomeDir(null, false);
                // A method reference is passed, so the path text is supplied lazily to the logger.
                Log.logger.info(strings[1], homeDir::toString);

                var environment = new Environment2(appContext, ProductType.MYSURVEYAPPLICATION);
                appContext.setEnvironment(environment);
                // `true` is passed here, unlike `runSurveyCheck`, which passes `false`.
                environment.initialize(true);

                // The unconditional `break` makes this loop run at most once, so the user is asked
                // once at most.
                while (environment.requiresConfirmation() && !environment.isConfirmed())
                {
                    final int result = JOptionPane.showConfirmDialog(null, strings[15], strings[12], JOptionPane.YES_NO_OPTION);

                    if (result == JOptionPane.YES_OPTION)
                    {
                        // Any answer other than Yes leaves the environment unconfirmed.
                        environment.confirm(true);
                    }
                    break;
                }

                // Exits with 0 whether or not the user confirmed.
                System.exit(0);
            }
            catch (Exception e)
            {
                // Only `Exception` is caught; an `Error` escapes this handler and skips the exit
                // code 1.
                Log.logger.error(Log.stackTrace(e));
                System.exit(1);
            }
        });
    }

    static {
        // Decodes the string table.
        String[] parts = new String[20];
        // Same two-pass scheme as the other string table. The first pass uses key 26 and a first
        // segment of 30 chars; the second uses key 24, a first segment of 38 chars and mode 0.
        // After each segment, the char at the new `pos` gives the length of the next one.
        int partIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char stride = '\u001e';
        int pos = -1;
        decode:
        while (true) {
            int xorBase = 26;
            pos++;
            String segment = encoded.substring(pos, pos + stride);
            int mode = -1;
            while (true) {
                int modeCopy1 = mode;
                int modeCopy2 = mode;
                char[] segmentChars = segment.toCharArray();
                int segmentLength = segmentChars.length;
                int index = 0;
                int limit = segmentLength;
                char[] chars = segmentChars;
                int xorKey = xorBase;
                int hasMore = (segmentLength <= 1) ? 0 : 1;
                while (true) {
                    if (hasMore != 0) {
                        int limitCopy = limit;
                        char[] charsCopy = chars;
                        int xorCopy = xorKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String part = new String(chars).intern();
                            int index2 = limit;
                            switch (modeCopy1) {
                                case 0:
                                    parts[partIndex++] = part;
                                    if ((pos += stride) < encodedLength) {
                                        stride = encoded.charAt(pos);
                                        break;
                                    }
                                    // Published only after the second pass has stored its last
                                    // segment.
                                    strings = parts;
                                    break decode;
                                default:
                                    parts[partIndex++] = part;
                                    if ((pos += stride) < encodedLength) {
                                        stride = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    // The first pass is done; the second encoded string replaces
                                    // it.
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    stride = 38;
                                    pos = -1;
                                    break;
                            }
                            xorBase = 24;
                            pos++;
                            segment = encoded.substring(pos, pos + stride);
                            mode = 0;
                            break;
                        }
                        hasMore = 0;
                        continue;
                    }
                    int limitCopy = xorKey;
                    char[] charsCopy = chars;
                    int xorCopy = index;
                    while (true) {
                        char[] charsOut = charsCopy;
                        int index2 = xorCopy;
                        int xorCopy2 = limitCopy;
                        char ch = charsCopy[xorCopy];
                        int mask;
                        // The mask follows the char index modulo 7; indexes 0 and 5 share mask 73,
                        // e.g. index 12 gives 12 % 7 = 5, so the mask is 73.
                        switch (index % 7) {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 41;
                                break;
                            case 2:
                                mask = 93;
                                break;
                            case 3:
                                mask = 115;
                                break;
                            case 4:
                                mask = 70;
                                break;
                            case 5:
                                mask = 73;
                                break;
                            default:
                                mask = 89;
                                break;
                        }
                        // The char is XORed with the pass key and the mask together.
                        charsOut[index2] = (char) (ch ^ (xorCopy2 ^ mask));
                        index++;
                        if (xorKey != 0) {
                            hasMore = 1;
                            break;
                        }
                        limitCopy = xorKey;
                        charsCopy = chars;
                        xorCopy = xorKey;
                    }
                }
            }
        }
    }
}
