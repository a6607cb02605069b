/*
 * Selects and installs a Swing look-and-feel, either a JTattoo theme or Nimbus, and tracks the
 * active theme name. setTheme resolves a display name or class name to a position and hands it to
 * applyIndex, which converts it to a LookAndFeelType for applyLookAndFeel. That method configures
 * the theme, installs it through UIManager, fires a change event, records currentThemeName,
 * refreshes initialized component trees and then adjusts shared UI defaults. A static initializer
 * builds the string table, which must exist before the name arrays and defaults that depend on it
 * are set.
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

/**
 * Manages the application's look-and-feel selection and the related UI defaults.
 */
public class ThemeManager {

    /**
     * Assigned once in the static initializer from table entry 9, after the table is complete.
     */
    private static final String fallbackName;

	/**
     * Available look-and-feel names for UI selection.
     */
    public static final String[] lookAndFeelNames;

    /**
     * Available look-and-feel class names for programmatic configuration.
     */
    public static final String[] lookAndFeelClassNames;

    /**
     * Starts as the Aluminium theme name and is overwritten by applyLookAndFeel whenever the
     * switch completes without throwing; getTheme falls back to it.
     */
    public static String currentThemeName;
    /**
     * The empty string means no override, so getTheme reports currentThemeName instead.
     */
    private static String customTheme;

    /**
     * A fresh instance per call means each applyLookAndFeel starts from an empty property set.
     */
    private static Properties newProperties() {
		return new Properties();
	}

	/**
     * Returns the current theme name.
     * @return custom theme name, or the current default if none set
     */
    public static String getTheme() {
        // Calling equals on the literal avoids a NullPointerException; a null customTheme is
        // returned as null.
        if ("".equals(customTheme)) {
            return getDefaultTheme();
        }
        return customTheme;
    }

    /**
     * Returns the current default theme.
     * @return current theme name
     */
    private static String getDefaultTheme() {
        return currentThemeName;
    }

    /**
     * Sets the application theme by name.
     * @param themeName theme name or look-and-feel class name to activate
     */
    public static void setTheme(String themeName) {
        // The loop position doubles as the index passed to applyIndex, so array order decides
        // which type is chosen.
        int i = 0;
        for (String name : lookAndFeelNames) {
            if (name.equals(themeName)) {
                if (applyIndex(i)) {
                	if (Log.logger != null) {
						Log.logger.info(Localizer.translate(stringTable[24]) + themeName);
					}
                	return;
                }
				if (Log.logger != null) {
					Log.logger.error(Localizer.translate(stringTable[26]) + themeName);
				}
                return;
            }
            i++;
        }
        // A second pass accepts a class name when no display name matched; if neither matches, the
        // method returns without logging.
        i = 0;
        for (String name : lookAndFeelClassNames) {
            if (name.equals(themeName)) {
                if (applyIndex(i)) {
                    if (Log.logger != null) {
    					Log.logger.info(Localizer.translate(stringTable[29]) + themeName);
    				}
                    return;
    			}
    			if (Log.logger != null) {
					Log.logger.error(Localizer.translate(stringTable[18]) + themeName);
				}
                return;
            }
            i++;
        }
    }

    /**
     * Applies look-and-feel by index.
     * @param i look-and-feel index
     * @return true if applied, false otherwise
     */
    public static boolean applyIndex(int i) {
        // For example, setTheme with the first display name passes 0 here.
        return applyLookAndFeel(LookAndFeelType.fromIndex(i));
    }

    /**
     * Applies the given look-and-feel and updates the application UI appearance.
     * Also updates tooltips and theme manager state.
     *
     * @param laf look-and-feel type to apply
     * @return true if applied successfully, false otherwise
     */
    public static boolean applyLookAndFeel(LookAndFeelType laf) {
        // Stays true unless the switch reaches its default branch or an exception reaches the
        // outer catch.
        boolean result = true;
        try {
            // The same property set is passed to every JTattoo theme; the Nimbus branch ignores
            // it.
            Properties props = newProperties();
            props.put(stringTable[25], stringTable[32]);
            props.put(stringTable[17], "");
            props.put(stringTable[12], stringTable[35]);
            props.put(stringTable[6], stringTable[16]);
            props.put(stringTable[28], stringTable[16]);
            props.put(stringTable[27], stringTable[34]);
            props.put(stringTable[22], stringTable[5]);
            props.put(stringTable[8], stringTable[16]);
            props.put(stringTable[7], stringTable[2]);
            props.put(stringTable[23], stringTable[19]);
            props.put(stringTable[30], stringTable[2]);

            // A null laf makes the switch throw NullPointerException, which the outer catch turns
            // into false.
            switch (laf) {
                case AERO: {
                    try {
                    	AeroLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[4]);
                    } catch (Exception e) {
                        // The rethrow only forwards to the outer catch, so any theme properties
                        // already set stay in place while the method returns false.
                        throw e;
                    }
                }
                break;
                case ALUMINIUM: {
                    try {
                    	AluminiumLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[31]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case FAST: {
                    try {
                    	FastLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[11]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case GRAPHITE: {
                    try {
                    	GraphiteLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[13]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case HIFI: {
                    try {
                    	HiFiLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[20]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case MCWIN: {
                    try {
                    	McWinLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[15]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case NOIRE: {
                    try {
                    	NoireLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[21]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case TEXTURE: {
                    try {
                    	TextureLookAndFeel.setTheme(props);
                        UIManager.setLookAndFeel(stringTable[3]);
                    } catch (Exception e) {
                        throw e;
                    }
                }
                break;
                case NIMBUS: {
                    try {
						UIManager.setLookAndFeel(stringTable[10]);
					} catch (Exception e) {
						throw e;
					}
                }
                break;
                default:
                    result = false;
                    break;
            }

            // currentThemeName still holds the previous name while this call runs, because it is
            // assigned on the next line.
            LookAndFeelEvents.fire(laf.toString());
            currentThemeName = lookAndFeelNames[laf.getIndex()];
            // Only components in the INITIALIZED state that are AppContext instances get their
            // tree refreshed, so they repaint with the newly installed look-and-feel.
            AppContext.forEachComponent(c -> {
	            if (c.getState().matches(AppState.INITIALIZED)) {
					if (c instanceof AppContext) {
						SwingUtilities.updateComponentTreeUI(((AppContext)c).getUi().getRoot());
					}
				}
            });

            // These defaults are written after the tree refresh, so already-refreshed components
            // see them only on a later UI update.
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(stringTable[0], stringTable[33]);
            UIManager.put(stringTable[14], new ColorUIResource(255, 247, 200));
            Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[1], b);
            // Tooltips stay visible for 15000 ms, which is 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.stackTraceOf(e));
            result = false;
        }
        return result;
    }

	private static final String[] stringTable;

	static {
		// 36 slots cover every index read from the table, the highest being 35.
		String[] tmp = new String[36];
		int idx = 0;
		String lines = "";
		int length = lines.length();
		// The first entry has a fixed length of 10; each later entry's length is the character
		// stored just before it.
		int chunk = 10;
		int key = 21;
		boolean lastBlock = false;
		// Starting at -1 lets the pre-increment land on 0 for the first entry and, later, step
		// past each length character.
		int pos = -1;
		for (;;) {
			pos++;
			String payload = lines.substring(pos, pos + chunk);
			char[] masked = payload.toCharArray();
			int n = masked.length;
			int i = 0;
			// each entry is XOR-masked with the block key and a repeating 7-step pattern
			do {
				int pattern;
				switch (i % 7) {
					case 0:
						pattern = 22;
						break;
					case 1:
						pattern = 23;
						break;
					case 2:
						pattern = 125;
						break;
					case 3:
						pattern = 24;
						break;
					case 4:
						pattern = 75;
						break;
					case 5:
						pattern = 55;
						break;
					default:
						pattern = 71;
						break;
				}
				// The mask is the block key XOR the cycle value; with key 21 at i = 0 it is 21 ^
				// 22 = 3, and at i = 7 the cycle restarts.
				masked[i] = (char) (masked[i] ^ (key ^ pattern));
				i++;
			} while (i < n);
			// Interning lets equal decoded strings share one instance.
			String decoded = new String(masked).intern();
			tmp[idx++] = decoded;
			// After the entry, pos points at the next length character; for the first entry that
			// is position 10, and the next entry then starts at 11.
			pos += chunk;
			if (pos < length) {
				chunk = lines.charAt(pos);
				continue;
			}
			// The lastBlock flag limits processing to a second block, which uses key 17 and an
			// initial length of 4.
			if (!lastBlock) {
				lines = "";
				length = lines.length();
				chunk = 4;
				key = 17;
				pos = -1;
				lastBlock = true;
				continue;
			}
			// The static finals are assigned only here, just before the break, so each is set
			// exactly once and stringTable exists before fallbackName reads it.
			stringTable = tmp;
			fallbackName = ThemeManager.stringTable[9];
			lookAndFeelNames = new String[]{LookAndFeelType.AERO.getThemeName(), LookAndFeelType.FAST.getThemeName(), LookAndFeelType.MCWIN.getThemeName(), LookAndFeelType.ALUMINIUM.getThemeName(),
					LookAndFeelType.GRAPHITE.getThemeName(), LookAndFeelType.HIFI.getThemeName(), LookAndFeelType.NOIRE.getThemeName(), LookAndFeelType.TEXTURE.getThemeName(), LookAndFeelType.NIMBUS.getThemeName()};
			lookAndFeelClassNames = new String[]{LookAndFeelType.AERO.getClassName(), LookAndFeelType.FAST.getClassName(), LookAndFeelType.MCWIN.getClassName(), LookAndFeelType.ALUMINIUM.getClassName(),
					LookAndFeelType.GRAPHITE.getClassName(), LookAndFeelType.HIFI.getClassName(), LookAndFeelType.NOIRE.getClassName(), LookAndFeelType.TEXTURE.getClassName(), LookAndFeelType.NIMBUS.getClassName()};
			currentThemeName = LookAndFeelType.ALUMINIUM.getThemeName();
			customTheme = "";
			break;
		}
	}
}
