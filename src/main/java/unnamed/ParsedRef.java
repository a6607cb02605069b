package unnamed;

import measure.Range;

public class ParsedRef {
  public String baseName;
  public String rawText;
  public String displayName;
  public boolean hasSuffix, hasSection, hasTag, hasMarker, hasSpan;
  public int level = -1;
  public int number;
  public boolean hasRange;
  private static final String[] STRINGS;

  // Decodes the XOR-encrypted string table in two blocks of length-prefixed chunks.
  static {
    String[] decoded = new String[34];
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char chunkLength = '\u0003';
    int pos = -1;
    setFlag(false);
    int xorKey = 30;
    boolean lastBlock = false;
    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int key;
        switch (j % 7) {
          case 0: key = 52; break;
          case 1: key = 113; break;
          case 2: key = 28; break;
          case 3: key = 99; break;
          case 4: key = 90; break;
          case 5: key = 107; break;
          default: key = 62; break;
        }
        chars[j] = (char) (chars[j] ^ (xorKey ^ key));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < length) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      encoded = "";
      length = encoded.length();
      chunkLength = '\u0005';
      pos = -1;
      xorKey = 22;
      lastBlock = true;
    }
    STRINGS = decoded;
  }

  public ParsedRef(String rawText) {
    this.rawText = rawText;
    hasSuffix = this.rawText.contains(STRINGS[25]);
    hasSection = this.rawText.contains(STRINGS[17]);
    hasTag = this.rawText.contains(STRINGS[9]);
    if (this.rawText.contains(STRINGS[20]))
      level = 1;
    if (this.rawText.contains(STRINGS[32]))
      level = 2;
    number = parseNumber(this.rawText);
    hasMarker = this.rawText.contains(STRINGS[16]);
    hasSpan = this.rawText.contains(STRINGS[19]);
    baseName = normalize(this.rawText);
    displayName = stripMarkers(this.rawText, true, false);
    hasRange = this.rawText.contains(STRINGS[31]);
  }
  public static int parseNumber(String s) {
    int n = -1;
    String num = "", stemp = "";
    if (s.contains(STRINGS[2])) {
      stemp = s.split(STRINGS[22])[1];
      stemp = stemp.split(STRINGS[13])[0];
      n = Integer.parseInt(stemp);
      stemp = STRINGS[2] + stemp;
      stemp += "";
    }
    return n;
  }
  public static String extractPrefix(String s) {
    String s0 = "";
    if (s.contains(STRINGS[2])) {
      s0 = s.split(STRINGS[18])[1];
      s0 = STRINGS[2] + s0.split(STRINGS[3])[0];
      s0 += "";
    }
    return s0;
  }
  public static String stripMarkers(String s, boolean simplify, boolean keepPrefix) {
    String out = s.replace(STRINGS[16], "").replace(STRINGS[19], "");
    if (!simplify)
      out = out.replace(STRINGS[20], "").replace(STRINGS[32], "");
    if (!keepPrefix) {
      out = out.replace(extractPrefix(s), "");
    }
    return out;
  }
  public static String normalize(String s) {
    String sPrefix = extractPrefix(s);
    return s.replace(STRINGS[16], "")
        .replace(STRINGS[19], "")
        .replace(STRINGS[20], "")
        .replace(STRINGS[32], "")
        .replace(STRINGS[4], "")
        .replace(STRINGS[11], "")
        .replace(STRINGS[29], "")
        .replace(STRINGS[9], "")
        .replace(STRINGS[30], "")
        .replace(sPrefix, "");
  }
  private static boolean flag = false;
  public static void setFlag(boolean flag_) {
    flag = flag_;
  }
  public static boolean getFlag() {
    return flag;
  }
  public static boolean isNotFlag() {
    return !getFlag();
  }
  public static String buildKey(String base, int level, int number,
                                 boolean tag, boolean suffix, boolean expectSection, boolean displayMarker,
                                 boolean includeRange) {
    boolean f = isNotFlag();
    String prefix = STRINGS[14];
    if (STRINGS[7].equals(base)) {
      String key = prefix + STRINGS[23];
      switch (level) {
        case 1:
          key += STRINGS[15];
          if (f) break;
          // falls through while the flag is set
        case 2:
          key += STRINGS[21];
          break;
      }
      if (number != -1) key += (STRINGS[28] + String.valueOf(number) + "");
      return key;
    } else if (expectSection) {
      String key = prefix + STRINGS[6];
      switch (level) {
        case 1:
          key += STRINGS[20];
          if (f) break;
          // falls through while the flag is set
        case 2:
          key += STRINGS[32];
          break;
      }
      if (number != -1) key += (STRINGS[2] + String.valueOf(number) + "");
      if (displayMarker) key += STRINGS[33];
      return key;
    } else {
      if (suffix) prefix += STRINGS[1];
      String key = prefix + "" + base;
      if (!suffix && !base.toLowerCase().contains(STRINGS[27])
              && !base.toLowerCase().contains(STRINGS[5])) key += tag ? STRINGS[12] : STRINGS[24];
      switch (level) {
        case 1:
          key += STRINGS[20];
          if (f) break;
          // falls through while the flag is set
        case 2:
          key += STRINGS[32];
          break;
      }
      if (number != -1) key += (STRINGS[2] + String.valueOf(number) + "");
      if (displayMarker) key += STRINGS[16];
      if (!suffix && includeRange) key += STRINGS[10];
      return key;
    }
  }
  public static String buildBaseKey(String base, int level, int number) {
    boolean f = isNotFlag();
    String key = keyFor(base);
    switch (level) {
      case 1:
        key += STRINGS[20];
        if (f) break;
        // falls through while the flag is set
      case 2:
        key += STRINGS[32];
        break;
    }
    if (number != -1) key += (STRINGS[2] + String.valueOf(number) + "");
    return key;
  }
  public static String keyFor(String base) {
    if (STRINGS[26].equalsIgnoreCase(base)) return STRINGS[8];
    String prefix = STRINGS[0] + STRINGS[25];
    return prefix + "" + base;
  }
  public static Object lookupValue(PropertyMap properties,
                                    String base, int level, int number,
                                    boolean tag, boolean suffix, boolean sectionSide,
                                    boolean markerSide, boolean rangeKey) {
    String key = buildKey(base, level, number, tag, suffix, sectionSide, markerSide, rangeKey);
    if (properties.containsKey(key)) return properties.get(key);
    key = buildKey(base, -1, number, tag, suffix, sectionSide, markerSide, rangeKey);
    if (properties.containsKey(key)) return properties.get(key);
    key = buildKey(base, -1, -1, tag, suffix, sectionSide, markerSide, rangeKey);
    if (properties.containsKey(key)) return properties.get(key);
    return null;
  }
  public static Object lookupRef(PropertyMap properties, ParsedRef ref) {
    return lookupValue(properties, ref.baseName, ref.level, ref.number,
            ref.hasTag, ref.hasSuffix, ref.hasSection, false, false);
  }
  public static int matchesRange(PropertyMap properties,
                                  String base, int level, int number, Range range) {
    boolean f = isNotFlag();
    if (properties == null || base == null || range == null) return -1;
    Object value = lookupValue(properties, base, level, number,
            false, false, false, false, false);
    if (value == null) return -1;
    double d = (Double) value;
    String key = buildKey(base, level, number, false, false, false, false, false);
    if (SceneSettings.isAngular(key)) {
      // bring the angle into the range [0, PI]
      if (d < 0) {
        d += Math.PI;
        if (!f) d -= Math.PI;
      }
      while (d > Math.PI) d -= Math.PI;
      if (d > range.x && d < range.y) return 1;
      if (d - Math.PI > range.x && d - Math.PI < range.y) return 1;
      return 0;
    } else {
      if (d > range.x && d < range.y) return 1;
      return 0;
    }
  }
}
