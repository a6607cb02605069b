/*
 * Switches the Swing look and feel among a fixed set of themes and records which one is active. A
 * caller passes a menu label or id to selectTheme, which finds its position in the parallel name
 * and id arrays and passes that index to applyThemeIndex. applyThemeIndex converts the index to a
 * LookAndFeelType for applyTheme. applyTheme configures JTattoo theme properties, installs the
 * look and feel, updates currentTheme, refreshes initialized contexts and adjusts shared UI
 * defaults. All text keys come from a table decoded once in the static initializer, which the
 * class loader runs before any of these methods.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class LookAndFeelManager {
    /**
     * Display names, one per theme, in the same order as themeIds, so position i in either array
     * names the same theme.
     */
    public static final String[] themeNames;
    public static final String[] themeIds;
    /**
     * Display name set by applyTheme after its switch; it starts as the Aluminium name.
     */
    public static String currentTheme;
    /**
     * Any value other than the empty string takes precedence over currentTheme in getActiveTheme.
     */
    private static String themeOverride;
    private static Properties createProperties() {
        return new Properties();
    }

    /**
     * Returns currentTheme while the override is still the empty string set at class
     * initialization, and the override otherwise.
     */
    public static String getActiveTheme() {
        if ("".equals(themeOverride)) {
            return getCurrentTheme();
        }
        return themeOverride;
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Names are searched before ids, so a string equal to both a name and an id resolves through
     * the name. The first match ends the search, and an unmatched string does nothing. Success and
     * failure are logged only when a logger exists.
     */
    public static void selectTheme(String menuItemSig) {
        for(int i = 0, len = themeNames.length; i < len; i++) {
            String themeName = themeNames[i];
            if(themeName.equals(menuItemSig)) {
                if (!applyThemeIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.error(Messages2.get(stringTable[1]) + menuItemSig);
                    }
                } else if (Log.logger != null) {
                    Log.logger.info(Messages2.get(stringTable[35]) + menuItemSig);
                }
                return;
            }
        }
        for(int i = 0, len = themeIds.length; i < len; i++) {
            if(themeIds[i].equals(menuItemSig)) {
                if (applyThemeIndex(i)) {
                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(stringTable[29]) + menuItemSig);
                    }
                    return;
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[25]) + menuItemSig);
                }
                return;
            }
        }
    }

    /**
     * The index must be valid for LookAndFeelType.fromIndex; selectTheme passes positions from
     * themeNames or themeIds.
     */
    public static boolean applyThemeIndex(int iTema) {
        return applyTheme(LookAndFeelType.fromIndex(iTema));
    }

    /**
     * Returns false when the switch reaches its default branch or when any step throws; a thrown
     * exception is logged with its stack trace at debug level.
     */
    public static boolean applyTheme(LookAndFeelType specificTheme) {
        boolean themeSuccessfullyApplied = true;
        try {
            // A new Properties object is built on every call, so keys set for one theme do not
            // linger into the next.
            Properties props = createProperties();
            props.put(stringTable[23], stringTable[5]);
            props.put(stringTable[9], "");
            props.put(stringTable[32], stringTable[33]);
            props.put(stringTable[4], stringTable[19]);
            props.put(stringTable[26], stringTable[19]);
            props.put(stringTable[8], stringTable[20]);
            props.put(stringTable[3], stringTable[10]);
            props.put(stringTable[13], stringTable[19]);
            props.put(stringTable[21], stringTable[0]);
            props.put(stringTable[28], stringTable[14]);
            props.put(stringTable[7], stringTable[0]);
            // Each JTattoo theme receives its properties before UIManager loads the look and feel
            // by class name, so the properties are in place when it installs. Nimbus takes none.
            switch (specificTheme) {
                case AERO -> {
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[17]);
                }
                case FAST -> {
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[30]);
                }
                case MCWIN -> {
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[18]);
                }
                case ALUMINIUM -> {
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[15]);
                }
                case GRAPHITE -> {
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[27]);
                }
                case HIFI -> {
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[2]);
                }
                case NOIRE -> {
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[6]);
                }
                case TEXTURE -> {
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[22]);
                }
                case NIMBUS -> {
                    UIManager.setLookAndFeel(stringTable[31]);
                }
                default -> themeSuccessfullyApplied = false;
            }

            DirectoryResolver.resolve(specificTheme.toString());
            // Relies on getIndex matching the theme's position in themeNames.
            currentTheme = themeNames[specificTheme.getIndex()];

            // Refresh the component trees of all initialized contexts
            AppContext2.forEachContext((ctx) -> {
                // Only contexts that have reached INITIALIZED are refreshed, so their existing
                // windows swap to the new look and feel's UI delegates.
                if (ctx.getLifecycle().hasReached(LifecycleState.INITIALIZED) && ctx instanceof AppContext2) {
                    SwingUtilities.updateComponentTreeUI(ctx.getView().getComponent());
                }

            });
            UIDefaults defs = UIManager.getDefaults();
            defs.put(stringTable[24], stringTable[12]);
            // ColorUIResource marks the value as supplied by a look and feel, so a later
            // look-and-feel install may replace it.
            UIManager.put(stringTable[34], new ColorUIResource(255, 247, 200));
            Border line = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[11], line);
            // Tooltips stay visible for 15 000 ms instead of Swing's shorter default.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.stackTrace(e));
            themeSuccessfullyApplied = false;
        }

        return themeSuccessfullyApplied;
    }

    private static final String[] stringTable;
    private static final String defaultTheme;

    static {
        // Holds the 36 decoded entries in decode order; every stringTable index refers to this
        // order.
        String[] strings = new String[36];
        int count = 0;
        // Two blobs of length-prefixed chunks; each chunk is XOR-masked with its blob's key and a 7-step pattern
        String[] blobs = {"", ""};
        // Length of each blob's first chunk. Every later chunk is preceded by one char whose code
        // gives that chunk's length.
        int[] firstLengths = {3, 18};
        int[] keys = {79, 53};
        int[] mask = {115, 38, 125, 112, 87, 119, 102};
        for (int blobIndex = 0; blobIndex < blobs.length; blobIndex++) {
            String blob = blobs[blobIndex];
            int chunkLength = firstLengths[blobIndex];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int j = 0;
                do {
                    // Each char is XORed with the blob key combined with mask[j % 7]. For example,
                    // in the second blob (key 53) the first char of a chunk uses 53 ^ 115 = 70,
                    // and the eighth char reuses mask[0].
                    chars[j] = (char) (chars[j] ^ (keys[blobIndex] ^ mask[j % 7]));
                    j++;
                } while (j < chars.length);
                // Interned, so equal entries share one instance.
                strings[count++] = new String(chars).intern();
                pos += chunkLength;
                // Stops once the chunk reaches the blob's end; otherwise the next char gives the
                // following chunk's length.
                if (pos >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        stringTable = strings;
        defaultTheme = stringTable[16];
        // Both arrays list the themes in the same order, which keeps each name and id at matching
        // positions for selectTheme.
        themeNames = new String[] { LookAndFeelType.AERO.getThemeName(), LookAndFeelType.FAST.getThemeName(), LookAndFeelType.MCWIN.getThemeName(), LookAndFeelType.ALUMINIUM.getThemeName(), LookAndFeelType.GRAPHITE.getThemeName(), LookAndFeelType.HIFI.getThemeName(), LookAndFeelType.NOIRE.getThemeName(), LookAndFeelType.TEXTURE.getThemeName(), LookAndFeelType.NIMBUS.getThemeName()};
        themeIds = new String[] { LookAndFeelType.AERO.getThemeId(), LookAndFeelType.FAST.getThemeId(), LookAndFeelType.MCWIN.getThemeId(), LookAndFeelType.ALUMINIUM.getThemeId(), LookAndFeelType.GRAPHITE.getThemeId(), LookAndFeelType.HIFI.getThemeId(), LookAndFeelType.NOIRE.getThemeId(), LookAndFeelType.TEXTURE.getThemeId(), LookAndFeelType.NIMBUS.getThemeId()};
        currentTheme = LookAndFeelType.ALUMINIUM.getThemeName();
        themeOverride = "";
    }

}
