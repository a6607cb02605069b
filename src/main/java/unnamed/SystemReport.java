/*
 * Writes a diagnostic report to the shared Log.LOGGER: date, OS, clock and memory figures, JVM
 * system properties and one environment variable, the configured file and catalog, and the fields
 * of one EntryInfo. All label text and property keys come from the strings table, which the static
 * initializer fills once. generateReport first tries to open a per-entry log through Log.openLog,
 * then calls writeReport, which runs logSystemInfo, logFileInfo and logDeviceInfo in that order.
 * collectCommandOutput runs an external command that writes a file, then copies selected lines
 * from that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemReport {
   /**
    * Taken from table slot 28 once the static block finishes.
    */
   public static final String reportFileName;
   /**
    * Same table slot (98) that the report methods log as a divider between sections.
    */
   private static final String separator;
   /**
    * Table of 100 slots filled by the static block; methods index it directly, so each index they
    * use must have been filled.
    */
   private static final String[] strings;

   static {
      // Decodes two blocks of packed strings; the character after each chunk gives the next chunk's length.
      String[] decrypted = new String[100];
      int index = 0;
      String encrypted = "";
      int len = encrypted.length();
      char ch = 20;
      int pos = -1;
      // XOR seed for the first block; the second block uses 2.
      int seed = 101;
      boolean lastBlock = false;

      while(true) {
         // pos starts at -1 and is advanced past the length character, so each chunk begins right
         // after it; the first chunk uses the preset length 20.
         ++pos;
         String chunk = encrypted.substring(pos, pos + ch);
         char[] chars = chunk.toCharArray();
         int charLen = chars.length;
         int charIndex = 0;

         do {
            char chx;
            // Each character is XORed with seed ^ key, where key cycles through seven fixed
            // characters by position, so character 7 uses the same key as character 0.
            switch(charIndex % 7) {
            case 0:
               chx = '6';
               break;
            case 1:
               chx = 'b';
               break;
            case 2:
               chx = 'M';
               break;
            case 3:
               chx = 'F';
               break;
            case 4:
               chx = '\r';
               break;
            case 5:
               chx = 'z';
               break;
            default:
               chx = '*';
            }

            int temp = seed ^ chx;
            chars[charIndex] = (char)(chars[charIndex] ^ temp);
            ++charIndex;
         } while(charIndex < charLen);

         // Interned so equal texts share one instance.
         String str = (new String(chars)).intern();
         decrypted[index++] = str;
         // Moves pos onto the character after the chunk, which holds the next chunk's length; once
         // pos reaches the end, the block is finished.
         pos += ch;
         if (pos < len) {
            ch = encrypted.charAt(pos);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // Resets state for the second block with first length 50 and seed 2; lastBlock makes the
         // next time a block runs out end the loop.
         encrypted = "";
         len = encrypted.length();
         ch = 50;
         pos = -1;
         seed = 2;
         lastBlock = true;
      }

      strings = decrypted;
      reportFileName = strings[28];
      separator = strings[98];
   }

   /**
    * Private so the class is used only through its static methods.
    */
   private SystemReport() {
   }

   public static Path generateReport(Catalog catalog, AppConfig config, EntryInfo entryInfo, Level level) {
      // Returned unchanged when no entry is found or a failure comes before the log opens.
      Path logFilePath = Defaults.PATH;

      try {
         // The report is written whether or not an entry is found; only the log destination
         // depends on it.
         ProjectEntry e = catalog.find(config.getId(), entryInfo);
         if (e != null) {
            logFilePath = Log.openLog(e.getPath().resolve(strings[61]), level);
         }

         writeReport(catalog, config, entryInfo);
      } catch (Exception ex) {
         Log.LOGGER.error(Log.describe(ex));
      }

      return logFilePath;
   }

   public static void writeReport(Catalog catalog, AppConfig config, EntryInfo entryInfo) {
      // Order of calls sets the order of sections in the log.
      logSystemInfo(config);
      logFileInfo(catalog, config, entryInfo);
      Log.LOGGER.info(strings[79]);
      logDeviceInfo(entryInfo);
      // Same divider text as the separator field.
      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[77]);
   }

   public static void logSystemInfo(AppConfig config) {
      String osName = SystemInfo2.getOsName();
      String osVersion = SystemInfo2.getOsVersion();
      String osArch = SystemInfo2.getOsArch();
      int[] flags = Flags2.get();
      Date dateTime = new Date();
      String strDate = (new SimpleDateFormat(strings[2])).format(dateTime).replace("", "").replace("", "");
      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[0] + strDate);
      Log.LOGGER.info(strings[20] + osName + strings[50] + osVersion);
      Log.LOGGER.info(strings[13] + osArch);
      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[62]);
      // Logs the clock's start time and then its current time, each through Clock.format.
      long time = Clock.startTime();
      Log.LOGGER.info(strings[68] + Clock.format(time) + strings[59]);
      time = Clock.currentTime();
      Log.LOGGER.info(strings[32] + Clock.format(time) + strings[89]);
      String freeMemoryInfo = strings[70];
      // Memory figures are in MiB: bytes / 1048576, so 536870912 free bytes logs as 512.
      freeMemoryInfo = freeMemoryInfo + strings[71] + Runtime.getRuntime().freeMemory() / 1048576L;
      long maxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
      String memoryInfo = freeMemoryInfo + strings[26] + (maxMemory == Long.MAX_VALUE?strings[86]:maxMemory) + strings[45] + Runtime.getRuntime().totalMemory() / 1048576L;
      Log.LOGGER.info(memoryInfo);
      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[27]);
      // Each line pairs a label with a JVM system property; a missing property prints as "null"
      // through string concatenation.
      Log.LOGGER.info(strings[46] + System.getProperty(strings[97]));
      Log.LOGGER.info(strings[12] + System.getProperty(strings[6]));
      Log.LOGGER.info(strings[52] + System.getProperty(strings[93]));
      Log.LOGGER.info(strings[41] + System.getProperty(strings[29]));
      Log.LOGGER.info(strings[36] + System.getProperty(strings[18]));
      Log.LOGGER.info(strings[66] + System.getProperty(strings[43]));
      Log.LOGGER.info(strings[92] + System.getProperty(strings[82]));
      Log.LOGGER.info(strings[34] + System.getProperty(strings[23]));
      Log.LOGGER.info(strings[48] + System.getProperty(strings[91]));
      Log.LOGGER.info(strings[11] + System.getProperty(strings[67]));
      // Environment variables follow the same rule, printing "null" when unset.
      Log.LOGGER.info(strings[24] + System.getenv(strings[42]));
      if(config == null) {
         Log.LOGGER.info(strings[74]);
         if(flags == null) {
            AppState.consume(new int[3]);
            Log.LOGGER.info(strings[53] + config.getId());
         }
      } else {
         Log.LOGGER.info(strings[53] + config.getId());
      }

      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[69]);
      Log.LOGGER.info(strings[7] + System.getProperty(strings[84]));
      Log.LOGGER.info(strings[49] + System.getProperty(strings[64]));
      Log.LOGGER.info(strings[58] + System.getProperty(strings[87]));
      Log.LOGGER.info(strings[51] + System.getProperty(strings[88]));
      Log.LOGGER.info(strings[38] + System.getProperty(strings[60]));
      Log.LOGGER.info(strings[76] + System.getProperty(strings[14]));
      Log.LOGGER.info(strings[99] + System.getProperty(strings[19]));
      Log.LOGGER.info(strings[10] + System.getProperty(strings[9]));
      Log.LOGGER.info(strings[15] + System.getProperty(strings[56]));
      Log.LOGGER.info(strings[1] + System.getProperty(strings[37]));
      if(false) {
         String commandOutput = collectCommandOutput();
         Log.LOGGER.info(strings[98]);
         Log.LOGGER.info(strings[85]);
         Log.LOGGER.info(strings[8]);
         Log.LOGGER.info(commandOutput);
         Log.LOGGER.info(strings[98]);
      }

   }

   private static void logFileInfo(Catalog catalog, AppConfig config, EntryInfo entryInfo) {
      int[] flags = Flags2.get();
      // When config or catalog is null, a notice is logged, and the method stops there only if
      // Flags2.get() returned an array.
      if(config == null || catalog == null) {
         Log.LOGGER.info(strings[98]);
         Log.LOGGER.info(strings[78]);
         if(flags != null) {
            return;
         }
      }

      // Extra lines appear only in debug mode.
      if(config.isDebug()) {
         Log.LOGGER.info(strings[98]);
         Log.LOGGER.info(strings[81]);
         Log.LOGGER.info(strings[55]);
         Log.LOGGER.info(strings[16]);
      }

      // The entry's file is catalog.pathFor(entryInfo) resolved against the configured directory
      // through FileUtils2.
      File logFile = FileUtils2.resolve(config.getDirectory(), catalog.pathFor(entryInfo));
      Log.LOGGER.info(strings[98]);
      Log.LOGGER.info(strings[39]);
      Log.LOGGER.info(strings[47] + logFile.getAbsolutePath());
      // Label depends on whether the catalog is remote; name and location follow it.
      String label = catalog.isRemote()?strings[54]:strings[63];
      Log.LOGGER.info(label + catalog.getName() + strings[83] + catalog.getLocation() + "");
   }

   private static void logDeviceInfo(EntryInfo entryInfo) {
      int[] flags = Flags2.get();
      // Logs ten fields of the entry; with a non-null flags array it then returns, otherwise it
      // falls through to the closing message that a null entry also gets.
      if(entryInfo != null) {
         Log.LOGGER.info(strings[57] + entryInfo.getType());
         Log.LOGGER.info(strings[44] + entryInfo.getName());
         Log.LOGGER.info(strings[35] + entryInfo.getStatus());
         Log.LOGGER.info(strings[96] + entryInfo.getDescription());
         Log.LOGGER.info(strings[73] + entryInfo.getVendor());
         Log.LOGGER.info(strings[31] + entryInfo.getModel());
         Log.LOGGER.info(strings[40] + entryInfo.getVersion());
         Log.LOGGER.info(strings[72] + entryInfo.getDriverVersion());
         Log.LOGGER.info(strings[17] + entryInfo.getSerial());
         Log.LOGGER.info(strings[4] + entryInfo.getCount());
         if(flags != null) {
            return;
         }
      }

      Log.LOGGER.info(strings[65]);
   }

   public static String collectCommandOutput() {
      int[] flags = Flags2.get();
      // Stays empty when no line starts with the marker.
      String result = "";

      try {
         String outputPath = strings[80];
         // Five-argument command whose last argument is the output file path that is read back
         // below.
         ProcessBuilder pb = new ProcessBuilder(strings[94], strings[5], strings[95], strings[30], outputPath);
         System.out.println(strings[90]);
         Process process = pb.start();
         // Blocks until the process exits, so the file is read only after the process has
         // finished.
         process.waitFor();

         try (BufferedReader reader = new BufferedReader(new FileReader(outputPath))) {
            System.out.println(String.format(strings[25], new Object[]{outputPath}));

            String line;
            while((line = reader.readLine()) != null) {
               if(line.trim().startsWith(strings[75])) {
                  // The marker line and the line after it are copied unfiltered.
                  result = result + line + "\n";
                  result = result + reader.readLine() + "\n";
                  String nextLine = reader.readLine();
                  // readNext alternates reading with copying. With flags null, the line just read
                  // is examined first; with flags non-null, it is replaced by the next read
                  // without being examined.
                  boolean readNext = flags != null;

                  // copies the following lines up to the end marker, skipping the filtered ones
                  while(true) {
                     if(readNext) {
                        nextLine = reader.readLine();
                        // A null line or the end marker closes this section; the outer loop then
                        // keeps scanning for another marker.
                        if(nextLine == null || nextLine.trim().startsWith(strings[3])) {
                           System.out.println(strings[33]);
                           break;
                        }

                        readNext = false;
                     } else {
                        // Lines starting with either of two prefixes are dropped; every other line
                        // is appended with a newline.
                        if(!nextLine.trim().startsWith(strings[22]) && !nextLine.trim().startsWith(strings[21])) {
                           result = result + nextLine + "\n";
                        }

                        readNext = true;
                     }
                  }
               }
            }
         }
      } catch (InterruptedException ex) {
         // Restores the interrupt flag for callers; null signals failure, as it does for I/O
         // errors.
         Thread.currentThread().interrupt();
         return null;
      } catch (IOException ex) {
         // I/O errors are logged only at debug level.
         Log.LOGGER.debug(Log.describe(ex));
         return null;
      }

      return result;
   }
}
