/*
 * Holds build and version details as static state. The static initializer builds a string table
 * first, then derives the constants and the starting `version` and `versionInfo` from it.
 * `readManifest` rebuilds `versionInfo` from one named manifest section: the product name, version
 * and build date it finds there, plus a sorted dump of all the section's attributes.
 * `readBuildInfo` instead rebuilds `versionInfo` from numeric build properties and sets `version`
 * to the current time. Both writers overwrite the same static fields, so whichever runs last
 * decides what the getters return.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
   /**
    * Built in the static initializer as table entry 5 followed by the name of
    * `FileNames2.fieldUnitI`; `homeDir` depends on it, so it must be assigned first.
    */
   public static final String buildId;
   public static final String productName;
   /**
    * Resolved from table entry 13 with `buildId` as the child path.
    */
   public static final Path homeDir;
   public static final boolean enabled = true;
   private static final String configKey;
   private static final String[] strings;
   private static final String emptyValue = "";
   /**
    * Starts as a table entry; `readBuildInfo` replaces it with a formatted timestamp, and
    * `readManifest` replaces it only for one specific key.
    */
   private static String version;
   private static String versionInfo;
   /**
    * Stays null until `readManifest` finds its manifest section.
    */
   private static String manifestText;

   public static String getManifestText() {
      return manifestText;
   }

   public static String getDescription() {
      return strings[8];
   }

   public static String getSuffix() {
      return "";
   }

   public static String getVersion() {
      return version;
   }

   public static String getVersionInfo() {
      return versionInfo;
   }

   /** @return the processor architecture the Java runtime runs on */
   public static String getArch() {
      return System.getProperty("os.arch", "");
   }

   /** @return the version of the Java runtime */
   public static String getJavaVersion() {
      return System.getProperty("java.version", "");
   }

   private BuildInfo() {
   }

   /**
    * Reads the named section given by table entry 14, not the manifest's main attributes. If that
    * section is absent, none of the fields change and only the console line is printed.
    */
   public static void readManifest(Manifest manifest) {
      System.out.println(strings[27]);

      Attributes mainAttributes = manifest.getEntries().get(strings[14]);
      // Only checked for null: when it is null, each matched key stops after its first assignment
      // instead of falling through to the later ones.
      EnvironmentEntry[] environmentEntries = Environment2.getEntries();
      // Defaults used in the final format when the section lacks the matching keys.
      String productName = strings[21];
      String version = emptyValue;
      String buildDate = null;

      if (mainAttributes != null) {
         List<String> attributeList = new ArrayList<>(mainAttributes.size());

         for (Map.Entry<Object, Object> entry : mainAttributes.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();

            // Every attribute is recorded, matched or not, so `manifestText` lists the whole
            // section.
            attributeList.add(key + strings[28] + value);

            // Keys without an assignment are skipped; the rest fall through to the assignments below.
            setBuildDate:
            {
               setProductName:
               {
                  switch (key.hashCode()) {
                     case -1859348403:
                        if (!key.equals(strings[31])) {
                        }
                        continue;
                     case -1430227450:
                        if (!key.equals(strings[11])) {
                        }
                        continue;
                     case -1430227058:
                        if (!key.equals(strings[18])) {
                        }
                        continue;
                     case -1402153027:
                        if (!key.equals(strings[9])) {
                           continue;
                        }
                        // This key also writes the static `version` directly. When
                        // `environmentEntries` is non-null, the break below falls through, so the
                        // same value becomes the local version, the product name and the build
                        // date too.
                        BuildInfo.version = value;
                        if (environmentEntries != null) {
                           break;
                        }
                        continue;
                     case -1402137669:
                        if (!key.equals(strings[29])) {
                        }
                        continue;
                     case -516586804:
                        if (!key.equals(strings[26])) {
                        }
                        continue;
                     case -175306831:
                        if (!key.equals(strings[7])) {
                           continue;
                        }
                        // Skips the version assignment and lands on the product-name assignment;
                        // with non-null entries it also sets the build date.
                        break setProductName;
                     case 1268928993:
                        if (!key.equals(strings[30])) {
                        }
                        continue;
                     case 1290937938:
                        if (!key.equals(strings[0])) {
                           continue;
                        }
                        // Goes straight to the build-date assignment only.
                        break setBuildDate;
                     case 1295144310:
                        if (!key.equals(strings[17])) {
                        }
                        continue;
                     case 1615595400:
                        if (!key.equals(strings[19])) {
                           continue;
                        }
                        // Leaves the switch to assign the local version, then, with non-null
                        // entries, the product name and build date.
                        break;
                     default:
                        continue;
                  }
                  version = value;
                  if (environmentEntries == null) {
                     continue;
                  }
               }
               productName = value;
               if (environmentEntries == null) {
                  continue;
               }
            }
            buildDate = value;
         }

         // Sorts the whole "key, separator, value" strings in natural String order, so entries end
         // up ordered by key text first.
         attributeList.sort((str1, str2) -> str1.compareTo(str2));
         manifestText = String.join("\n", attributeList);
         // Uses the last value seen for each role, because a later attribute overwrites an earlier
         // one in the loop.
         versionInfo = String.format(strings[15], productName, version);
      }

      // `buildDate` can only be non-null if the section was found, so an absent section never
      // reaches this format.
      if (buildDate != null && !buildDate.equals("")) {
         versionInfo = String.format(strings[4], versionInfo, buildDate);
      }
   }

   /**
    * The `defaults` argument is ignored; only `buildInfo` and `props` are used.
    */
   public static void readBuildProperties(Properties defaults, Properties buildInfo, Properties props) {
      readBuildInfo(buildInfo, props);
   }

   public static void readBuildInfo(Properties buildInfo, Properties props) {
      // Each of the four values must parse as an int, otherwise `NumberFormatException` propagates
      // and no field changes.
      int major = Integer.parseInt(buildInfo.getProperty(strings[1], emptyValue));
      int minor = Integer.parseInt(buildInfo.getProperty(strings[24], emptyValue));
      int patch = Integer.parseInt(buildInfo.getProperty(strings[6], emptyValue));
      // Unlike the first three numbers, the build number comes from `props`, not `buildInfo`.
      int build = Integer.parseInt(props.getProperty(strings[23], emptyValue));

      String updateType = buildInfo.getProperty(strings[25], emptyValue);
      versionInfo = String.format(strings[10], major, minor, patch, build);
      if (updateType != null && !updateType.equals("")) {
         versionInfo = String.format(strings[22], versionInfo, updateType);
      }

      // `version` here becomes the current time formatted with the pattern in table entry 20, not
      // the numeric version built above.
      version = new SimpleDateFormat(strings[20]).format(new Date());
      // The suffix is appended after the optional update-type format, so it always ends the
      // string.
      versionInfo += strings[3];
   }

   static {
      // Decodes the string table and initializes the constants derived from it.
      String[] parts = new String[33];
      // Runs in two passes over two encoded strings. Each pass cuts a segment of `stride` chars
      // after `pos`, XORs each char with a pass key and a mask picked by the char index modulo 7,
      // interns it into `parts`, then reads the next segment length from the char at the new
      // `pos`.
      int partIndex = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char stride = 7;
      int pos = -1;
      decode:
      while (true) {
         // Key for the first pass; the second pass switches to 56.
         int xorBase = 122;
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
            // Drives the alternation below: one branch XORs a single char and sets this to 1, the
            // other stores the segment once `index` reaches its length.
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
                           // The table must be published before the derived constants below read
                           // from it.
                           strings = parts;
                           String configValue = strings[16];
                           String[] table = BuildInfo.strings;
                           configKey = configValue;
                           productName = table[12];
                           String unitName = FileNames2.fieldUnitI.getName();
                           String[] table2 = BuildInfo.strings;
                           buildId = table2[5] + unitName;
                           homeDir = Paths.get(table2[13], buildId);
                           version = table2[2];
                           versionInfo = table2[32];
                           break decode;
                        default:
                           parts[partIndex++] = part;
                           if ((pos += stride) < encodedLength) {
                              stride = encoded.charAt(pos);
                              continue decode;
                           }

                           // The first pass is finished: the second encoded string is loaded, and
                           // its first segment is 14 chars long.
                           encoded = "";
                           encodedLength = encoded.length();
                           stride = 14;
                           pos = -1;
                           break;
                     }

                     // In the second pass the next segment is cut here, keeping key 56, instead of
                     // restarting the outer loop that would reset the key.
                     xorBase = 56;
                     pos++;
                     segment = encoded.substring(pos, pos + stride);
                     mode = 0;
                     break;
                  }

                  hasMore = 0;
               } else {
                  int limitCopy = xorKey;
                  char[] charsCopy = chars;
                  int xorCopy = index;

                  while (true) {
                     char[] charsOut = charsCopy;
                     int outIndex = xorCopy;
                     int keyCopy = limitCopy;
                     char glyph = charsCopy[xorCopy];
                     int mask;
                     switch(index % 7) {
                     case 0:
                        mask = 12;
                        break;
                     case 1:
                        mask = 123;
                        break;
                     case 2:
                        mask = 75;
                        break;
                     case 3:
                        mask = 113;
                        break;
                     case 4:
                        mask = 24;
                        break;
                     case 5:
                        mask = 33;
                        break;
                     default:
                        mask = 7;
                     }

                     // Each char is XORed twice, with the pass key and with the index-based mask,
                     // e.g. index 9 uses 9 % 7 = 2, so the mask is 75.
                     charsOut[outIndex] = (char)(glyph ^ keyCopy ^ mask);
                     ++index;
                     if (xorKey != 0) {
                        break;
                     }

                     limitCopy = xorKey;
                     charsCopy = chars;
                     xorCopy = xorKey;
                  }

                  hasMore = 1;
               }
            }
         }
      }
   }
}
