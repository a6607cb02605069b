/*
 * Loads up to nine optional settings layers and five cached images from one root property map into
 * static fields, and the rest of the program reads them through static getters. loadSettings must
 * run first: it keeps the root map and walks through each layer's guarded blocks. The first block
 * that fires for a layer creates that layer's map and fills it with a per-character file array,
 * loaded properties, a parsed child list and, for the first three layers, a parsed nested map.
 * Getters read only these shared static maps and answer null, true or DEFAULT_SIZE for a layer
 * that was never created. Every key is an index into stringTable, which the static initializer
 * builds before any method can run.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class LayeredSettings
{

    /**
     * Returns what loadSettings stored under name, cast to BufferedImage. Only the five keys
     * written at the end of loadSettings are ever filled, so any other name finds nothing stored,
     * and the cast throws ClassCastException if a stored value is not a BufferedImage.
     */
    public static BufferedImage getImage(String name)
    {
        return (BufferedImage)imageCache.get(name);
    }

    /**
     * Replaces the root map and then merges into the layer maps. Layer maps are created lazily and
     * never cleared here, so a second call adds to or overwrites entries left by the first call
     * rather than starting fresh.
     */
    public static void loadSettings(PropertyMap settings)
    {
        // The caller's map is kept by reference, so later changes the caller makes to it show
        // through rootSettings.
        rootSettings = settings;
        // Each block is gated by the presence of one table entry in the root map, while the value
        // it uses is read under a separate table entry.
        if(rootSettings.containsKey(stringTable[20]))
        {
            // Lazy creation: whichever of this layer's blocks runs first makes the map, and the
            // later blocks reuse it.
            if(firstLayer == null)
                firstLayer = new PropertyMap();
            // split("") turns the value into one string per character, e.g. "ab" becomes
            // {"a","b"}. getFirstFiles hands back this same array.
            firstLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[52])).split(""));
        }
        if(rootSettings.containsKey(stringTable[7]))
        {
            if(firstLayer == null)
                firstLayer = new PropertyMap();
            // Loads further entries straight into the layer map from the text held in the root
            // settings, so load can also supply entries such as the size, type or name that the
            // getters read.
            firstLayer.load((String)rootSettings.get(stringTable[19]));
        }
        if(rootSettings.containsKey(stringTable[45]))
        {
            if(firstLayer == null)
                firstLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[44]);
            // Unlike the file and load blocks, this block tolerates a null value and then leaves
            // the child list unset.
            if(raw != null)
            {
                ArrayList tempList1 = ConfigParser.parseList(raw);
                firstLayer.put(stringTable[22], tempList1);
            }
        }
        if(rootSettings.containsKey(stringTable[29]))
        {
            // The parsed nested map is what getFirstSettings returns.
            PropertyMap tempMap1 = ConfigParser.parseMap((String)rootSettings.get(stringTable[26]));
            firstLayer.put(stringTable[41], tempMap1);
        }
        // The second layer repeats the first layer's four blocks with its own gate and value
        // entries. It stores results under the same inner table entries, so each layer's getters
        // use the same keys.
        if(rootSettings.containsKey(stringTable[78]))
        {
            if(secondLayer == null)
                secondLayer = new PropertyMap();
            secondLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[33])).split(""));
        }
        if(rootSettings.containsKey(stringTable[82]))
        {
            if(secondLayer == null)
                secondLayer = new PropertyMap();
            // As with the first layer, load can put any entry into this map, including ones the
            // getters read.
            secondLayer.load((String)rootSettings.get(stringTable[86]));
        }
        if(rootSettings.containsKey(stringTable[71]))
        {
            if(secondLayer == null)
                secondLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[3]);
            if(raw != null)
            {
                ArrayList tempList2 = ConfigParser.parseList(raw);
                secondLayer.put(stringTable[22], tempList2);
            }
        }
        if(rootSettings.containsKey(stringTable[34]))
        {
            PropertyMap tempMap2 = ConfigParser.parseMap((String)rootSettings.get(stringTable[23]));
            secondLayer.put(stringTable[41], tempMap2);
        }
        // The third layer follows the same four-block pattern, including the parsed nested map.
        if(rootSettings.containsKey(stringTable[25]))
        {
            if(thirdLayer == null)
                thirdLayer = new PropertyMap();
            thirdLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[24])).split(""));
        }
        if(rootSettings.containsKey(stringTable[62]))
        {
            if(thirdLayer == null)
                thirdLayer = new PropertyMap();
            thirdLayer.load((String)rootSettings.get(stringTable[69]));
        }
        if(rootSettings.containsKey(stringTable[63]))
        {
            if(thirdLayer == null)
                thirdLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[14]);
            if(raw != null)
            {
                ArrayList tempList3 = ConfigParser.parseList(raw);
                thirdLayer.put(stringTable[22], tempList3);
            }
        }
        if(rootSettings.containsKey(stringTable[61]))
        {
            PropertyMap tempMap3 = ConfigParser.parseMap((String)rootSettings.get(stringTable[64]));
            thirdLayer.put(stringTable[41], tempMap3);
        }
        // Layers four through nine have only the file, load and child-list blocks, so no nested
        // map is parsed for them here.
        if(rootSettings.containsKey(stringTable[84]))
        {
            if(fourthLayer == null)
                fourthLayer = new PropertyMap();
            fourthLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[50])).split(""));
            ((String)rootSettings.get(stringTable[50])).split("");
        }
        if(rootSettings.containsKey(stringTable[27]))
        {
            if(fourthLayer == null)
                fourthLayer = new PropertyMap();
            fourthLayer.load((String)rootSettings.get(stringTable[35]));
        }
        if(rootSettings.containsKey(stringTable[66]))
        {
            if(fourthLayer == null)
                fourthLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[10]);
            if(raw != null)
            {
                ArrayList tempList4 = ConfigParser.parseList(raw);
                fourthLayer.put(stringTable[22], tempList4);
            }
        }
        // Fifth layer: the same file, load and child-list blocks, with gates of its own.
        if(rootSettings.containsKey(stringTable[70]))
        {
            if(fifthLayer == null)
                fifthLayer = new PropertyMap();
            fifthLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[32])).split(""));
            ((String)rootSettings.get(stringTable[32])).split("");
        }
        if(rootSettings.containsKey(stringTable[79]))
        {
            if(fifthLayer == null)
                fifthLayer = new PropertyMap();
            fifthLayer.load((String)rootSettings.get(stringTable[30]));
        }
        if(rootSettings.containsKey(stringTable[46]))
        {
            if(fifthLayer == null)
                fifthLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[21]);
            if(raw != null)
            {
                ArrayList tempList5 = ConfigParser.parseList(raw);
                fifthLayer.put(stringTable[22], tempList5);
            }
        }
        // Sixth layer: the same three-block pattern.
        if(rootSettings.containsKey(stringTable[8]))
        {
            if(sixthLayer == null)
                sixthLayer = new PropertyMap();
            sixthLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[47])).split(""));
            ((String)rootSettings.get(stringTable[47])).split("");
        }
        if(rootSettings.containsKey(stringTable[36]))
        {
            if(sixthLayer == null)
                sixthLayer = new PropertyMap();
            sixthLayer.load((String)rootSettings.get(stringTable[11]));
        }
        if(rootSettings.containsKey(stringTable[85]))
        {
            if(sixthLayer == null)
                sixthLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[77]);
            if(raw != null)
            {
                ArrayList tempList6 = ConfigParser.parseList(raw);
                sixthLayer.put(stringTable[22], tempList6);
            }
        }
        // Seventh layer: the same three-block pattern.
        if(rootSettings.containsKey(stringTable[56]))
        {
            if(seventhLayer == null)
                seventhLayer = new PropertyMap();
            seventhLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[73])).split(""));
            ((String)rootSettings.get(stringTable[73])).split("");
        }
        if(rootSettings.containsKey(stringTable[65]))
        {
            if(seventhLayer == null)
                seventhLayer = new PropertyMap();
            seventhLayer.load((String)rootSettings.get(stringTable[48]));
        }
        if(rootSettings.containsKey(stringTable[1]))
        {
            if(seventhLayer == null)
                seventhLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[4]);
            if(raw != null)
            {
                ArrayList tempList7 = ConfigParser.parseList(raw);
                seventhLayer.put(stringTable[22], tempList7);
            }
        }
        // Eighth layer: the same three-block pattern.
        if(rootSettings.containsKey(stringTable[37]))
        {
            if(eighthLayer == null)
                eighthLayer = new PropertyMap();
            eighthLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[75])).split(""));
            ((String)rootSettings.get(stringTable[75])).split("");
        }
        if(rootSettings.containsKey(stringTable[18]))
        {
            if(eighthLayer == null)
                eighthLayer = new PropertyMap();
            eighthLayer.load((String)rootSettings.get(stringTable[2]));
        }
        if(rootSettings.containsKey(stringTable[54]))
        {
            if(eighthLayer == null)
                eighthLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[38]);
            if(raw != null)
            {
                ArrayList tempList8 = ConfigParser.parseList(raw);
                eighthLayer.put(stringTable[22], tempList8);
            }
        }
        // Ninth layer: the same three-block pattern, and the last of the layer blocks.
        if(rootSettings.containsKey(stringTable[28]))
        {
            if(ninthLayer == null)
                ninthLayer = new PropertyMap();
            ninthLayer.put(stringTable[0], ((String)rootSettings.get(stringTable[74])).split(""));
            ((String)rootSettings.get(stringTable[74])).split("");
        }
        if(rootSettings.containsKey(stringTable[87]))
        {
            if(ninthLayer == null)
                ninthLayer = new PropertyMap();
            ninthLayer.load((String)rootSettings.get(stringTable[51]));
        }
        if(rootSettings.containsKey(stringTable[49]))
        {
            if(ninthLayer == null)
                ninthLayer = new PropertyMap();
            String raw = (String)rootSettings.get(stringTable[39]);
            if(raw != null)
            {
                ArrayList tempList9 = ConfigParser.parseList(raw);
                ninthLayer.put(stringTable[22], tempList9);
            }
        }
        // Five images are filled unconditionally after the layers. Each root value goes through
        // ResourceLocator.getFileUrl and then BytesDecoder.decode, and the result is stored under
        // a fixed table entry for getImage. These lines have no containsKey gate, so they run on
        // every call.
        imageCache.put(stringTable[15], BytesDecoder.decode(ResourceLocator.getFileUrl((String)rootSettings.get(stringTable[68]))));
        imageCache.put(stringTable[59], BytesDecoder.decode(ResourceLocator.getFileUrl((String)rootSettings.get(stringTable[42]))));
        imageCache.put(stringTable[81], BytesDecoder.decode(ResourceLocator.getFileUrl((String)rootSettings.get(stringTable[88]))));
        imageCache.put(stringTable[55], BytesDecoder.decode(ResourceLocator.getFileUrl((String)rootSettings.get(stringTable[9]))));
        imageCache.put(stringTable[76], BytesDecoder.decode(ResourceLocator.getFileUrl((String)rootSettings.get(stringTable[43]))));
    }

    /**
     * Returns null when the layer was never created. Otherwise it returns the per-character array
     * itself, not a copy, so changes a caller makes to it change the stored state.
     */
    public static String[] getFirstFiles()
    {
        if(firstLayer == null)
            return null;
        else
            return (String[])firstLayer.get(stringTable[0]);
    }

    /**
     * Falls back to DEFAULT_SIZE when there is no layer or no size entry. Otherwise the stored
     * text is parsed, e.g. "24" gives 24, and text that is not an integer makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getFirstSize()
    {
        if(firstLayer == null)
            return DEFAULT_SIZE;
        if(firstLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)firstLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Active is the default. The method returns false only when the layer holds a type entry
     * equal, ignoring case, to one table entry; a missing layer, a missing entry or any other
     * value gives true.
     */
    public static boolean isFirstActive()
    {
        if(firstLayer == null)
            return true;
        if(firstLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)firstLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    /**
     * Null when there is no layer. Otherwise it returns the value under the name entry, cast to
     * String, which throws ClassCastException if load stored something else there.
     */
    public static String getFirstName()
    {
        if(firstLayer == null)
            return null;
        else
            return (String)firstLayer.get(stringTable[58]);
    }

    /**
     * Casts the raw list from ConfigParser.parseList to a typed list without checking its
     * elements. A non-PropertyMap element fails only when a caller reads it as one.
     */
    public static ArrayList<PropertyMap> getFirstChildren()
    {
        if(firstLayer == null)
            return null;
        else
            return (ArrayList)firstLayer.get(stringTable[22]);
    }

    /**
     * Returns the nested map parsed in loadSettings, or null when no first-layer block ran.
     */
    public static PropertyMap getFirstSettings()
    {
        if(firstLayer == null)
            return null;
        else
            return (PropertyMap)firstLayer.get(stringTable[41]);
    }

    /**
     * Same contract as getFirstFiles, but for the second layer's map.
     */
    public static String[] getSecondFiles()
    {
        if(secondLayer == null)
            return null;
        else
            return (String[])secondLayer.get(stringTable[0]);
    }

    /**
     * Follows the same fallback and parsing rules as getFirstSize.
     */
    public static int getSecondSize()
    {
        if(secondLayer == null)
            return DEFAULT_SIZE;
        if(secondLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)secondLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    public static boolean isSecondActive()
    {
        if(secondLayer == null)
            return true;
        if(secondLayer.containsKey(stringTable[40]))
        {
            String layout_type = (String)secondLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[6]))
                return false;
        }
        return true;
    }

    /**
     * Null when there is no second layer, else the name entry cast to String.
     */
    public static String getSecondName()
    {
        if(secondLayer == null)
            return null;
        else
            return (String)secondLayer.get(stringTable[58]);
    }

    /**
     * Gives the same unchecked typed view of the parsed list as getFirstChildren.
     */
    public static ArrayList<PropertyMap> getSecondChildren()
    {
        if(secondLayer == null)
            return null;
        else
            return (ArrayList)secondLayer.get(stringTable[22]);
    }

    /**
     * Returns the nested map from the second layer's parseMap block, if that block ran.
     */
    public static PropertyMap getSecondSettings()
    {
        if(secondLayer == null)
            return null;
        else
            return (PropertyMap)secondLayer.get(stringTable[41]);
    }

    /**
     * Third-layer file array, shared rather than copied, or null.
     */
    public static String[] getThirdFiles()
    {
        if(thirdLayer == null)
            return null;
        else
            return (String[])thirdLayer.get(stringTable[0]);
    }

    /**
     * Falls back to DEFAULT_SIZE as the other layers do; non-numeric text throws on parse.
     */
    public static int getThirdSize()
    {
        if(thirdLayer == null)
            return DEFAULT_SIZE;
        if(thirdLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)thirdLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Inactive only on a case-insensitive match of the stored type; every other case gives true.
     */
    public static boolean isThirdActive()
    {
        if(thirdLayer == null)
            return true;
        if(thirdLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)thirdLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getThirdName()
    {
        if(thirdLayer == null)
            return null;
        else
            return (String)thirdLayer.get(stringTable[58]);
    }

    /**
     * Returns the third layer's parsed child list, or null if none was stored.
     */
    public static ArrayList<PropertyMap> getThirdChildren()
    {
        if(thirdLayer == null)
            return null;
        else
            return (ArrayList)thirdLayer.get(stringTable[22]);
    }

    /**
     * Returns the nested map from the third layer's parseMap block.
     */
    public static PropertyMap getThirdSettings()
    {
        if(thirdLayer == null)
            return null;
        else
            return (PropertyMap)thirdLayer.get(stringTable[41]);
    }

    /**
     * Fourth-layer file array, or null when the layer does not exist.
     */
    public static String[] getFourthFiles()
    {
        if(fourthLayer == null)
            return null;
        else
            return (String[])fourthLayer.get(stringTable[0]);
    }

    /**
     * Same DEFAULT_SIZE fallback and parse rules as the earlier layers.
     */
    public static int getFourthSize()
    {
        if(fourthLayer == null)
            return DEFAULT_SIZE;
        if(fourthLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)fourthLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Returns true unless the stored type matches, ignoring case.
     */
    public static boolean isFourthActive()
    {
        if(fourthLayer == null)
            return true;
        if(fourthLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)fourthLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getFourthName()
    {
        if(fourthLayer == null)
            return null;
        else
            return (String)fourthLayer.get(stringTable[58]);
    }

    /**
     * Returns the list stored by the fourth layer's child-list block, when its value was non-null.
     */
    public static ArrayList<PropertyMap> getFourthChildren()
    {
        if(fourthLayer == null)
            return null;
        else
            return (ArrayList)fourthLayer.get(stringTable[22]);
    }

    public static String[] getFifthFiles()
    {
        if(fifthLayer == null)
            return null;
        else
            return (String[])fifthLayer.get(stringTable[13]);
    }

    /**
     * Same fallback and parse rules, here for the fifth layer.
     */
    public static int getFifthSize()
    {
        if(fifthLayer == null)
            return DEFAULT_SIZE;
        if(fifthLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)fifthLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Same activity rule as the other layers.
     */
    public static boolean isFifthActive()
    {
        if(fifthLayer == null)
            return true;
        if(fifthLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)fifthLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getFifthName()
    {
        if(fifthLayer == null)
            return null;
        else
            return (String)fifthLayer.get(stringTable[72]);
    }

    /**
     * Returns the fifth layer's parsed child list.
     */
    public static ArrayList<PropertyMap> getFifthChildren()
    {
        if(fifthLayer == null)
            return null;
        else
            return (ArrayList)fifthLayer.get(stringTable[22]);
    }

    public static PropertyMap getFifthSettings()
    {
        if(fifthLayer == null)
            return null;
        else
            return (PropertyMap)fifthLayer.get(stringTable[41]);
    }

    public static String[] getSixthFiles()
    {
        if(sixthLayer == null)
            return null;
        else
            return (String[])sixthLayer.get(stringTable[0]);
    }

    /**
     * Same fallback and parse rules, here for the sixth layer.
     */
    public static int getSixthSize()
    {
        if(sixthLayer == null)
            return DEFAULT_SIZE;
        if(sixthLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)sixthLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Same activity rule, here for the sixth layer.
     */
    public static boolean isSixthActive()
    {
        if(sixthLayer == null)
            return true;
        if(sixthLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)sixthLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getSixthName()
    {
        if(sixthLayer == null)
            return null;
        else
            return (String)sixthLayer.get(stringTable[58]);
    }

    public static ArrayList<PropertyMap> getSixthChildren()
    {
        if(sixthLayer == null)
            return null;
        else
            return (ArrayList)sixthLayer.get(stringTable[83]);
    }

    /**
     * Seventh-layer file array, or null.
     */
    public static String[] getSeventhFiles()
    {
        if(seventhLayer == null)
            return null;
        else
            return (String[])seventhLayer.get(stringTable[0]);
    }

    /**
     * Same fallback and parse rules, here for the seventh layer.
     */
    public static int getSeventhSize()
    {
        if(seventhLayer == null)
            return DEFAULT_SIZE;
        if(seventhLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)seventhLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    public static boolean isSeventhActive()
    {
        if(seventhLayer == null)
            return true;
        if(seventhLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)seventhLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getSeventhName()
    {
        if(seventhLayer == null)
            return null;
        else
            return (String)seventhLayer.get(stringTable[58]);
    }

    /**
     * Returns the seventh layer's parsed child list.
     */
    public static ArrayList<PropertyMap> getSeventhChildren()
    {
        if(seventhLayer == null)
            return null;
        else
            return (ArrayList)seventhLayer.get(stringTable[22]);
    }

    /**
     * Eighth-layer file array, or null.
     */
    public static String[] getEighthFiles()
    {
        if(eighthLayer == null)
            return null;
        else
            return (String[])eighthLayer.get(stringTable[0]);
    }

    public static int getEighthSize()
    {
        if(eighthLayer == null)
            return DEFAULT_SIZE;
        if(eighthLayer.containsKey(stringTable[57]))
            return Integer.parseInt((String)eighthLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Same activity rule, here for the eighth layer.
     */
    public static boolean isEighthActive()
    {
        if(eighthLayer == null)
            return true;
        if(eighthLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)eighthLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getEighthName()
    {
        if(eighthLayer == null)
            return null;
        else
            return (String)eighthLayer.get(stringTable[58]);
    }

    public static ArrayList<PropertyMap> getEighthChildren()
    {
        if(eighthLayer == null)
            return null;
        else
            return (ArrayList)eighthLayer.get(stringTable[22]);
    }

    public static PropertyMap getEighthSettings()
    {
        if(eighthLayer == null)
            return null;
        else
            return (PropertyMap)eighthLayer.get(stringTable[5]);
    }

    /**
     * Ninth-layer file array, or null.
     */
    public static String[] getNinthFiles()
    {
        if(ninthLayer == null)
            return null;
        else
            return (String[])ninthLayer.get(stringTable[0]);
    }

    public static int getNinthSize()
    {
        if(ninthLayer == null)
            return DEFAULT_SIZE;
        if(ninthLayer.containsKey(stringTable[53]))
            return Integer.parseInt((String)ninthLayer.get(stringTable[57]));
        else
            return DEFAULT_SIZE;
    }

    /**
     * Same activity rule, here for the ninth layer.
     */
    public static boolean isNinthActive()
    {
        if(ninthLayer == null)
            return true;
        if(ninthLayer.containsKey(stringTable[12]))
        {
            String layout_type = (String)ninthLayer.get(stringTable[12]);
            if(layout_type.equalsIgnoreCase(stringTable[16]))
                return false;
        }
        return true;
    }

    public static String getNinthName()
    {
        if(ninthLayer == null)
            return null;
        else
            return (String)ninthLayer.get(stringTable[58]);
    }

    /**
     * Returns the ninth layer's parsed child list.
     */
    public static ArrayList<PropertyMap> getNinthChildren()
    {
        if(ninthLayer == null)
            return null;
        else
            return (ArrayList)ninthLayer.get(stringTable[22]);
    }

    public static PropertyMap getNinthSettings()
    {
        if(ninthLayer == null)
            return null;
        else
            return (PropertyMap)ninthLayer.get(stringTable[41]);
    }

    /**
     * The constructor sets no state. Every field is static, so all instances, and code that never
     * makes one, see the same layers.
     */
    public LayeredSettings()
    {
    }

    /**
     * Returned by every size getter when its layer is missing or its key check finds nothing.
     */
    public static final int DEFAULT_SIZE = 18;
    /**
     * These are assigned from stringTable in the static initializer, so they are final but not
     * compile-time constants and are not inlined into other classes.
     */
    public static final String KEY_SOURCE;
    public static final String KEY_TYPE;
    public static final String KEY_LABEL;
    public static final String KEY_TARGET;
    public static final String KEY_PATH;
    /**
     * Starts as an empty map from the static initializer and is replaced wholesale by
     * loadSettings.
     */
    public static PropertyMap rootSettings;
    /**
     * Each layer map stays null until loadSettings meets one of that layer's gate entries, and the
     * getters treat null as an absent layer.
     */
    public static PropertyMap firstLayer = null;
    public static PropertyMap secondLayer = null;
    public static PropertyMap thirdLayer = null;
    public static PropertyMap fourthLayer = null;
    public static PropertyMap fifthLayer = null;
    public static PropertyMap sixthLayer = null;
    public static PropertyMap seventhLayer = null;
    public static PropertyMap eighthLayer = null;
    public static PropertyMap ninthLayer = null;
    /**
     * Written only at the end of loadSettings and read only by getImage.
     */
    private static PropertyMap imageCache;
    /**
     * Holds the 89 entries built by the static initializer; every key this class uses is an index
     * into it.
     */
    private static final String stringTable[];

    static 
    {
        // The table is packed in two parts; each entry is prefixed by its length and XOR-masked per character
        String decoded[] = new String[89];
        // Next free slot in decoded. It keeps counting across both parts, so second-part entries
        // follow the first part's.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length comes from this starting value; each later chunk's length is
        // the char that sits just before that chunk in the packed text.
        char chunkLength = '\t';
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first
        // chunk.
        int pos = -1;
        // One mask applies to every char in the current part; the reset below switches it for the
        // second part.
        int mask = 8;
        boolean secondPart = false;
        while(true)
        {
            // Steps over the length char, or from -1 to 0 on the first chunk, to the chunk's first
            // char.
            pos++;
            char chars[] = packed.substring(pos, pos + chunkLength).toCharArray();
            // The do-while runs at least once, so every chunk is expected to hold one or more
            // chars.
            int index = 0;
            do
            {
                int salt;
                // The salt cycles with period seven over a char's position within its chunk, e.g.
                // index 8 gives 8 % 7 = 1 and uses case 1.
                switch(index % 7)
                {
                case 0: // '\0'
                    salt = 0x65;
                    break;

                case 1: // '\001'
                    salt = 0x22;
                    break;

                case 2: // '\002'
                    salt = 0x5f;
                    break;

                case 3: // '\003'
                    salt = 0x49;
                    break;

                case 4: // '\004'
                    salt = 0x1c;
                    break;

                case 5: // '\005'
                    salt = 0x19;
                    break;

                default:
                    salt = 0xf;
                    break;
                }
                // Each char is XORed with mask ^ salt, e.g. in the first part at index 8 that is 8
                // ^ 0x22 = 0x2A. XOR is its own inverse, so the same pair of values both packs and
                // unpacks.
                chars[index] ^= mask ^ salt;
                index++;
            } while(index < chars.length);
            // intern() makes each entry the pooled String instance, so an equal literal elsewhere
            // compares equal by reference.
            decoded[count++] = (new String(chars)).intern();
            // Moves pos onto the length char of the next chunk, or past the end.
            pos += chunkLength;
            // While text remains, the next chunk's length is read and the loop continues with the
            // same part.
            if(pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first part runs out, the loop resets for the second part; when the second
            // part runs out, it stops.
            if(secondPart)
                break;
            packed = "";
            packedLength = "".length();
            // The second part starts with its own first-chunk length and its own mask.
            chunkLength = ',';
            pos = -1;
            mask = 46;
            secondPart = true;
        }
        // The table is assigned only after both parts are decoded, and the key constants below
        // depend on it.
        stringTable = decoded;
        KEY_SOURCE = stringTable[67];
        KEY_TYPE = stringTable[31];
        KEY_LABEL = stringTable[17];
        KEY_TARGET = stringTable[80];
        KEY_PATH = stringTable[60];
        // Static initializers run in textual order, so these assignments come after the field
        // initializers above and leave an empty root map, no layers and an empty image cache.
        rootSettings = new PropertyMap();
        firstLayer = null;
        secondLayer = null;
        thirdLayer = null;
        fourthLayer = null;
        fifthLayer = null;
        sixthLayer = null;
        seventhLayer = null;
        eighthLayer = null;
        ninthLayer = null;
        imageCache = new PropertyMap();
    }
}
