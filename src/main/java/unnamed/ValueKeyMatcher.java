/*
 * Builds and parses property-map keys assembled from entries of a static string table, and looks
 * values up under those keys with fallbacks. The constructor parses a text into presence flags, a
 * variant (1 or 2, otherwise -1), a numeric index, a normalized key and a stripped key. buildKey
 * and buildBaseKey assemble keys from a base, a variant and an index, and lookupValue tries
 * progressively less specific keys. matchAngle uses that lookup to test a Double against an open
 * range, first folding periodic values by PI. A static context string, cleared during class
 * initialization, adds an extra fragment for variant 1 and changes how negative periodic values
 * fold.
 */
package unnamed;

import geometry.Point2d2;

public class ValueKeyMatcher {
    public String text;

    public boolean hasPrefix;
    public boolean hasSuffix;
    public boolean hasMiddle;
    public int variant;
    public int index;

    public boolean hasTail;
    public boolean hasMarker;

    public String normalizedKey;
    public String strippedKey;
    public boolean hasSpecial;

    public ValueKeyMatcher(String text) {
        this.text = text;

        this.hasPrefix = this.text.contains(table[21]);
        this.hasSuffix = this.text.contains(table[23]);
        this.hasMiddle = this.text.contains(table[25]);

        this.variant = -1;
        // When both variant fragments occur, the later check wins and variant becomes 2.
        if (this.text.contains(table[2])) this.variant = 1;
        if (this.text.contains(table[3])) this.variant = 2;

        this.index = parseIndex(this.text);

        this.hasMarker = this.text.contains(table[14]);
        this.hasTail = this.text.contains(table[28]);

        this.normalizedKey = normalizeKey(this.text);
        this.strippedKey = stripMarkers(this.text, true, false);
        this.hasSpecial = this.text.contains(table[0]);
    }

    /**
     * Picks one of three shapes. The first applies when base equals one table entry, the second
     * when removeMiddle is set, and the third otherwise. In the third shape, special lengthens the
     * prefix, and a joiner is added unless special is set or base contains either of two
     * fragments. Every shape appends the variant fragments, then, for any index other than -1, an
     * index fragment followed by the decimal index.
     */
    public static String buildKey(String base, int variant, int index, boolean hasPrefix, boolean special, boolean removeMiddle, boolean removeSuffix, boolean removeMarker) {
        String context = getContext();
        String prefix = table[29];

        if (table[15].equals(base)) {
            String key = prefix + table[22];

            switch (variant) {
                case 1:
                    key += table[2];
                    if (context != null) key += table[3];
                    break;
                case 2:
                    key += table[3];
                    break;
            }

            // This shape uses a different index fragment and never appends the suffix or tail
            // fragments.
            if (index != -1) key += table[6] + String.valueOf(index) + "";
            return key;
        }

        if (removeMiddle) {
            String key = prefix + table[18];
            switch (variant) {
                case 1:
                    key += table[2];
                    if (context != null) key += table[3];
                    break;
                case 2:
                    key += table[3];
                    break;
            }

            if (index != -1) key += table[9] + String.valueOf(index) + "";
            if (removeSuffix) key += table[14];
            return key;
        }

        if (special) {
            prefix += table[32];
        }

        String key = prefix + base;

        // The check lowercases base, so the two fragments match regardless of case.
        if (!special && !base.toLowerCase().contains(table[20]) && !base.toLowerCase().contains(table[7])) {
            key += hasPrefix ? table[25] : table[16];
        }

        switch (variant) {
            case 1:
                key += table[2];
                if (context != null) key += table[3];
                break;
            case 2:
                key += table[3];
                break;
        }

        if (index != -1) key += table[9] + String.valueOf(index) + "";
        if (removeSuffix) key += table[14];
        // The tail fragment is added only in the non-special general shape.
        if (!special && removeMarker) key += table[28];

        return key;
    }

    /**
     * Uses the same variant and index suffix as buildKey, but starts from prefixKey(base) and adds
     * no joiner, suffix or tail.
     */
    public static String buildBaseKey(String base, int variant, int index) {
        String context = getContext();
        String key = prefixKey(base);

        switch (variant) {
            case 1:
                key += table[2];
                if (context != null) key += table[3];
                break;
            case 2:
                key += table[3];
                break;
        }

        if (index != -1) key += table[9] + String.valueOf(index) + "";
        return key;
    }

    public static String prefixKey(String base) {
        // One base, compared ignoring case, maps to a fixed key instead of the usual two-fragment
        // prefix.
        if (table[8].equalsIgnoreCase(base)) return table[26];
        return table[24] + table[21] + "" + base;
    }

    /**
     * Tries three keys in order: the key as given, then with variant -1, then with both variant
     * and index -1. The first key present wins, so a variant-specific entry shadows the generic
     * one. Returns null when none of the three is present.
     */
    public static Object lookupValue(PropertyMap properties, String base, int variant, int index, boolean hasPrefix, boolean special, boolean removeMiddle, boolean removeSuffix, boolean removeMarker) {
        String key1 = buildKey(base, variant, index, hasPrefix, special, removeMiddle, removeSuffix, removeMarker);
        if (properties.containsKey(key1)) return properties.get(key1);

        String key2 = buildKey(base, -1, index, hasPrefix, special, removeMiddle, removeSuffix, removeMarker);
        if (properties.containsKey(key2)) return properties.get(key2);

        String key3 = buildKey(base, -1, -1, hasPrefix, special, removeMiddle, removeSuffix, removeMarker);
        if (properties.containsKey(key3)) return properties.get(key3);

        return null;
    }

    public static Object lookupFor(PropertyMap properties, ValueKeyMatcher matcher) {
        return lookupValue(properties, matcher.normalizedKey, matcher.variant, matcher.index, matcher.hasMiddle, matcher.hasPrefix, matcher.hasSuffix, false, false);
    }

    /**
     * Returns -1 when an argument is null or no key resolves. Returns 1 when the value lies
     * strictly inside (range.x, range.y), and 0 otherwise.
     */
    public static int matchAngle(PropertyMap properties, String base, int variant, int index, Point2d2 range) {
        String context = getContext();

        if (properties == null || base == null || range == null) return -1;
        Object raw = lookupValue(properties, base, variant, index, false, false, false, false, false);
        if (raw == null) return -1;

        // The stored value must be a Double; any other type throws ClassCastException.
        double value = (Double) raw;
        // Periodicity is judged from the fully specific key, even when the value came from a
        // fallback key.
        boolean circular = KeyTraits.isPeriodic(buildKey(base, variant, index, false, false, false, false, false));

        if (circular) {
            // Periodic values are folded into [0, PI] before comparing
            double normalized = value;
            // With a null context, -1.0 becomes about 2.14. With a non-null context, negative
            // values are left unchanged. 7.0 loses PI twice in the loop below, ending at about
            // 0.72.
            if (normalized < 0) {
                normalized += Math.PI;
                if (context != null) normalized -= Math.PI;
            }
            while (normalized > Math.PI) {
                normalized -= Math.PI;
            }

            if (normalized > range.x && normalized < range.y) return 1;
            // The shifted test lets ranges below zero match. For example, 3.0 also matches (-0.5,
            // 0), since 3.0 - PI is about -0.14.
            if ((normalized - Math.PI) > range.x && (normalized - Math.PI) < range.y) return 1;
            return 0;
        }

        if (value > range.x && value < range.y) return 1;
        return 0;
    }

    /**
     * Returns -1 when the index fragment is absent. Both split calls treat the table entries as
     * regular expressions. Integer.parseInt throws NumberFormatException if the text between the
     * separators is not an integer.
     */
    public static int parseIndex(String text) {
        int value = -1;

        if (text.contains(table[9])) {
            String[] parts = text.split(table[11]);
            value = Integer.parseInt(parts[1].split(table[33])[0]);
        }

        return value;
    }

    /**
     * Rebuilds the index fragment followed by the text between the separators, so that callers can
     * remove that whole segment. Returns an empty string when the fragment is absent.
     */
    public static String extractBase(String text) {
        String prefix = "";

        if (text.contains(table[9])) {
            String[] parts = text.split(table[10]);
            String key = parts[1].split(table[4])[0];
            prefix = table[9] + key + "";
        }

        return prefix;
    }

    /**
     * Always removes the two trailing-flag fragments. With keepMarker false, both variant
     * fragments go too. With keepBase false, the extractBase segment, computed from the unmodified
     * text, is removed as well.
     */
    public static String stripMarkers(String text, boolean keepMarker, boolean keepBase) {
        String value = text;
        value = value.replace(table[14], "");
        value = value.replace(table[28], "");
        if (!keepMarker) {
            value = value.replace(table[2], "");
            value = value.replace(table[3], "");
        }
        if (!keepBase) {
            value = value.replace(extractBase(text), "");
        }
        return value;
    }

    public static String normalizeKey(String text) {
        String base = extractBase(text);
        // The replacements run in sequence, so each one sees the result of the ones before it.
        return text.replace(table[17], "")
                .replace(table[5], "")
                .replace(table[31], "")
                .replace(table[1], "")
                .replace(table[12], "")
                .replace(table[19], "")
                .replace(table[27], "")
                .replace(table[13], "")
                .replace(table[30], "")
                .replace(base, "");
    }

    /**
     * Shared by every caller, so setContext changes how all later keys are built and how negative
     * angles fold.
     */
    private static String context;
    private static final String[] table;
    static {
        // Decodes the string table from two encoded blocks
        String[] values = new String[34];
        int count = 0;
        String data = "";
        int size = data.length();
        int block = 6;
        int offset = -1;
        int key = 94;
        boolean lastPart = false;

        // The context is cleared before the table is filled, so variant-1 keys start without the
        // extra fragment.
        setContext(null);

        // Each pass XORs one block of characters with the key and a seven-value mask chosen by
        // position. It interns the result into the next slot, then reads the following character
        // as the next block length. When the first source runs out, the loop switches once to the
        // second source, with block 13 and key 127, and stops when that source also runs out.
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + block).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ ((i % 7) == 0 ? 97 : (i % 7) == 1 ? 127 : (i % 7) == 2 ? 100 : (i % 7) == 3 ? 65 : (i % 7) == 4 ? 108 : (i % 7) == 5 ? 56 : 94);
                i++;
            } while (i < chars.length);
            values[count++] = new String(chars).intern();
            offset += block;
            if (offset < size) {
                block = data.charAt(offset);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                size = data.length();
                block = 13;
                offset = -1;
                key = 127;
                lastPart = true;
            }
        }
        table = values;
    }

    public static void setContext(String expected) {
        context = expected;
    }

    public static String getContext() {
        return context;
    }
}
