/*
 * Writes a diagnostic report to the application log: a timestamped version header, memory figures,
 * JVM and OS system properties, one environment variable, the resolved registry file path and the
 * current build options. createReport is the entry point; it works out which log file path to
 * return, then calls logReport. logReport runs logSystemInfo, logPaths and logConfig in that
 * order, with separator lines between them. Every label, property key, pattern and command
 * argument is read by fixed index from one string table, which the static initializer fills once.
 * A separate helper runs an external command into a file and pulls selected sections of that file
 * back as text.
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
import org.apache.logging.log4j.Logger;

/**
 * Static-only holder for the report logic; all output goes through Log.logger, except progress
 * lines in captureCommandOutput, which go to System.out.
 */
public class SystemDiagnostics {

  /**
   * Line written between report sections; taken from table entry 23 once the table is built.
   */
  private static final String separatorLine;
  /**
   * Public text taken from table entry 81 at class initialisation; the methods here never read it.
   */
  public static final String reportTitle;
  /**
   * One hundred strings addressed by fixed positions throughout the class; reordering entries
   * would silently change every label and key.
   */
  private static final String[] stringTable;


  /**
   * Blocks instantiation, since every member is static.
   */
  private SystemDiagnostics() {}


  /**
   * Logs the full report and returns the log file path for the context; the result stays
   * AppPaths.defaultPath unless a registry entry is found and its path resolves without error.
   */
  public static Path createReport(Registry serviceRegistry, AppContext currentContext,
                                  BuildOptions runtimeSettings, Level severityLevel) {
    Path logFilePath = AppPaths.defaultPath;
    try {
       AppLocation contextEntry = serviceRegistry.findEntry(currentContext.getId(), runtimeSettings);
      if (contextEntry != null) {
        Path workingDirectory = contextEntry.getLocation();
        // The log file name comes from entry 84 and is resolved under the entry's location;
        // Log.getLogPath then derives the final path for the requested level.
        Path logFileLocation = workingDirectory.resolve(stringTable[84]);
        logFilePath = Log.getLogPath(logFileLocation, severityLevel);
      }
      // The report still runs when no entry was found, but is skipped if findEntry or the path
      // steps throw, because they come first in the same try.
      logReport(serviceRegistry, currentContext, runtimeSettings);
    } catch (Exception e) {
      // Any failure, including one raised while writing the report, is only logged, so the caller
      // always receives a path.
      Log.logger.error(Log.formatException(e));
    }
    return logFilePath;
  }

  /**
   * The order is fixed: system info, paths, separator, config, separator, then a closing line from
   * entry 61.
   */
  public static void logReport(Registry serviceRegistry, AppContext currentContext, BuildOptions runtimeSettings) {
    logSystemInfo(currentContext);
    logPaths(serviceRegistry, currentContext, runtimeSettings);
    Log.logger.info(separatorLine);
    logConfig(runtimeSettings);
    Log.logger.info(separatorLine);
    Log.logger.info(stringTable[61]);
  }

  public static void logSystemInfo(AppContext currentContext) {
    String versionString = BuildInfo.getVersionInfo();
    String programName = BuildInfo.getVersion();
    String programSuffix = BuildInfo.getSuffix();
    Date currentDate = new Date();
    String datePattern = stringTable[77];
    // A fresh SimpleDateFormat is built on each call from the pattern in entry 77, so no formatter
    // is shared between threads.
    String formattedDate = new SimpleDateFormat(datePattern).format(currentDate);
    formattedDate = formattedDate.replace("", "").replace("", "");
    Logger sysLogger = Log.logger;
    sysLogger.info(separatorLine);
    String programHeader = stringTable[1] + formattedDate;
    sysLogger.info(programHeader);
    boolean traceEnabled = SystemFlags.isVerbose();
    String releaseHeader = stringTable[21] +
      versionString + stringTable[68] + programName;
    sysLogger.info(releaseHeader);
    String suffixInfo = stringTable[42] + programSuffix;
    sysLogger.info(suffixInfo);
    sysLogger.info(separatorLine);
    sysLogger.info(stringTable[89]);
    // MemoryStats supplies the free and total figures and formats them itself; only the
    // surrounding labels come from the table.
    long availableBytes = MemoryStats.getFreeBytes();
    String freeMemoryText = MemoryStats.formatBytes(availableBytes);
    String availableMemoryLabel = stringTable[67];
    String availableMemoryMessage =
      availableMemoryLabel + freeMemoryText + stringTable[90];
    sysLogger.info(availableMemoryMessage);
    long memorySizeBytes = MemoryStats.getTotalBytes();
    String systemMemoryLine = MemoryStats.formatBytes(memorySizeBytes);
    String totalMemoryLabel = stringTable[15];
    String totalMemoryMessage = totalMemoryLabel + systemMemoryLine + stringTable[63];
    sysLogger.info(totalMemoryMessage);

    String freeMemoryInfo = stringTable[59];
    long jvmFreeBytes = Runtime.getRuntime().freeMemory();
    // Divisor for bytes to MiB; integer division truncates, so 1,610,612,735 free bytes is logged
    // as 1535.
    long unitsInMB = 1024L * 1024L;
    long jvmFreeMB = jvmFreeBytes / unitsInMB;
    freeMemoryInfo += stringTable[31] + jvmFreeMB;
    long jvmMaxBytes = Runtime.getRuntime().maxMemory();
    // Long.MAX_VALUE from maxMemory means the JVM reports no limit, so entry 49 is logged instead
    // of a number and the break skips the MiB conversion.
    checkMaxMemory:
    {
      if (jvmMaxBytes == Long.MAX_VALUE) {
        String unlimitedMaxMemory = stringTable[49];
        freeMemoryInfo += stringTable[70] + unlimitedMaxMemory;
        break checkMaxMemory;
      }
      // A 4,294,967,296-byte limit is logged as 4096.
      long jvmMaxMB = jvmMaxBytes / unitsInMB;
      freeMemoryInfo += stringTable[70] + jvmMaxMB;
    }
    long jvmTotalBytes = Runtime.getRuntime().totalMemory();
    long jvmTotalMB = jvmTotalBytes / unitsInMB;
    freeMemoryInfo += stringTable[74] + jvmTotalMB;
    sysLogger.info(freeMemoryInfo);
    sysLogger.info(stringTable[23]);
    sysLogger.info(stringTable[41]);
    // System.getProperty returns null for an unset key, and string concatenation then logs the
    // text "null" rather than failing.
    String propertyValue = System.getProperty(stringTable[72]);
    String propertyMessage = stringTable[78] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[53]);
    propertyMessage = stringTable[46] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[57]);
    propertyMessage = stringTable[94] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[96]);
    propertyMessage = stringTable[56] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[93]);
    propertyMessage = stringTable[69] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[2]);
    propertyMessage = stringTable[37] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[65]);
    propertyMessage = stringTable[14] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[58]);
    propertyMessage = stringTable[92] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[44]);
    propertyMessage = stringTable[82] + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(stringTable[3]);
    propertyMessage = stringTable[32] + propertyValue;
    sysLogger.info(propertyMessage);
    // System.getenv also yields null for an unset variable, which is logged as "null".
    String environmentValue = System.getenv(stringTable[79]);
    String environmentMessage = stringTable[66] + environmentValue;
    sysLogger.info(environmentMessage);

    // A null context logs the notice in entry 54; when SystemFlags.isVerbose() is false, the break
    // skips the context-id line.
    checkContext:
    {
      if ((currentContext == null)) {
        sysLogger.info(stringTable[54]);
        if (!traceEnabled) break checkContext;
        StateHolder.setState(new StateHolder[4]);
      }
      String targetContext = currentContext.getId();
      String contextIdMessage = SystemDiagnostics.stringTable[36]
        + targetContext;
      sysLogger.info(contextIdMessage);
    }

    // Second group of system properties; each key and its label sit at separate, unrelated table
    // indexes.
    sysLogger.info(SystemDiagnostics.stringTable[23]);
    sysLogger.info(SystemDiagnostics.stringTable[12]);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[76]);
    propertyMessage = SystemDiagnostics.stringTable[6]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[34]);
    propertyMessage = SystemDiagnostics.stringTable[51]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[28]);
    propertyMessage = SystemDiagnostics.stringTable[9]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[60]);
    sysLogger.info(SystemDiagnostics.stringTable[25] + propertyValue);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[27]);
    propertyMessage = SystemDiagnostics.stringTable[35]
      + propertyValue;
    sysLogger.info(propertyMessage);

    propertyValue = System.getProperty(SystemDiagnostics.stringTable[97]);
    sysLogger.info(SystemDiagnostics.stringTable[88] + propertyValue);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[99]);
    propertyMessage = SystemDiagnostics.stringTable[30]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[13]);
    propertyMessage = SystemDiagnostics.stringTable[83]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[29]);

    propertyMessage = SystemDiagnostics.stringTable[20]
      + propertyValue;
    sysLogger.info(propertyMessage);
    propertyValue = System.getProperty(SystemDiagnostics.stringTable[0]);
    propertyMessage = SystemDiagnostics.stringTable[10]
      + propertyValue;
    sysLogger.info(propertyMessage);
    boolean captureOutput = false;
    if (captureOutput) {
      String commandOutput = captureCommandOutput();
      sysLogger.info(SystemDiagnostics.stringTable[23]);
      sysLogger.info(SystemDiagnostics.stringTable[52]);
      sysLogger.info(SystemDiagnostics.stringTable[86]);
      sysLogger.info(commandOutput);
      sysLogger.info(SystemDiagnostics.stringTable[23]);
    }
  }

  /**
   * Logs where the registry file lives and how the executable is named. If either argument is
   * null, it logs two notice lines and returns unless the verbose flag is set.
   */
  private static void logPaths(Registry serviceRegistry, AppContext currentContext, BuildOptions runtimeSettings) {
    boolean verbose = SystemFlags.isVerbose();
    if ((currentContext == null) || (serviceRegistry == null)) {
      Log.logger.info(stringTable[40]);
      Log.logger.info(stringTable[64]);
      if (!verbose) return;
    }
    // Enabled contexts get an extra block of four notice lines before the path details.
    if (currentContext.isEnabled()) {
      Log.logger.info(stringTable[23]);
      Log.logger.info(stringTable[47]);
      Log.logger.info(stringTable[43]);
      Log.logger.info(stringTable[71]);
    }
    Path baseDirectory = currentContext.getBaseDir();
    // The registry gives a file name for these settings, and FileLocator resolves it against the
    // context's base directory; the absolute form of the result is what gets logged.
    File configFile = new File(serviceRegistry.fileName(runtimeSettings));
    File registryFile = FileLocator.locate(baseDirectory, configFile);
    Log.logger.info(stringTable[23]);
    Log.logger.info(stringTable[19]);
    String absolutePath = registryFile.getAbsolutePath();
    String absolutePathMessage =
      stringTable[4] + absolutePath;
    Log.logger.info(absolutePathMessage);
    // The line's label depends on isShared: entry 18 for shared registries, otherwise entry 75.
    String execKeyName = stringTable[75];
    boolean usesSharedRuntime = serviceRegistry.isShared();
    if (usesSharedRuntime) {
      execKeyName = stringTable[18];
    }
    String executableKey = serviceRegistry.getKey();
    // The line reads label + key + separator (entry 16) + name, with no spaces added here.
    executableKey += SystemDiagnostics.stringTable[16];
    String executableName = serviceRegistry.getName();
    String runtimeEnvironment = execKeyName + executableKey + executableName + "";
    Log.logger.info(runtimeEnvironment);
  }

  /**
   * Logs each BuildOptions value after its label. The closing line from entry 5 is written when
   * settings are null or the detailed flag is off; in detailed mode the early return omits it.
   */
  private static void logConfig(BuildOptions runtimeSettings) {
    boolean verbose = SystemFlags.isDetailed();
    if (runtimeSettings != null) {
      // Numeric getters are turned into text with String.valueOf, while priority is joined
      // directly; both give the same decimal form.
      String maxSize = String.valueOf(runtimeSettings.getMaxSize());
      String maxSizeMessage = SystemDiagnostics.stringTable[50]
        + maxSize;
      Log.logger.info(maxSizeMessage);
      String outputDir = runtimeSettings.getOutputDir();
      String outputDirMessage = SystemDiagnostics.stringTable[45]
        + outputDir;
      Log.logger.info(outputDirMessage);
      String maxThreads = String.valueOf(runtimeSettings.getThreads());
      String maxThreadsMessage = SystemDiagnostics.stringTable[8]
        + maxThreads;
      Log.logger.info(maxThreadsMessage);
      String format = runtimeSettings.getFormat();
      String formatMessage = SystemDiagnostics.stringTable[22]
        + format;
      Log.logger.info(formatMessage);
      String charset = runtimeSettings.getCharset();
      String charsetMessage = SystemDiagnostics.stringTable[48]
        + charset;
      Log.logger.info(charsetMessage);
      String bufferSize = runtimeSettings.getBufferSize();
      String bufferSizeMessage = SystemDiagnostics.stringTable[7]
        + bufferSize;
      Log.logger.info(bufferSizeMessage);
      String timeout = runtimeSettings.getTimeout();
      String timeoutMessage = SystemDiagnostics.stringTable[98]
        + timeout;
      Log.logger.info(timeoutMessage);
      String retries = runtimeSettings.getRetries();
      String retriesMessage = SystemDiagnostics.stringTable[33]
        + retries;
      Log.logger.info(retriesMessage);
      String encoding = runtimeSettings.getEncoding();
      String encodingMessage = SystemDiagnostics.stringTable[73]
        + encoding;
      Log.logger.info(encodingMessage);
      int priority = runtimeSettings.getPriority();
      String priorityMessage = SystemDiagnostics.stringTable[39]
        + priority;
      Log.logger.info(priorityMessage);
      if (verbose) return;
    }
    Log.logger.info(SystemDiagnostics.stringTable[5]);
  }

  // Runs an external command that writes to a file, then collects the matching sections of that file.
  public static String captureCommandOutput() {
    // Decides whether the line after a section's two header lines is examined straight away (flag
    // on) or passed over (flag off).
    boolean traceEnabled = SystemFlags.isVerbose();
    String gatheredInfo = "";
    boolean processFirstEntry = traceEnabled;
    String outputPath = stringTable[11];
    try {
      // The program and its arguments come from entries 62, 85, 87 and 17, and the output file
      // path from entry 11; the command is expected to write its results into that file.
      ProcessBuilder commandProcess = new ProcessBuilder(stringTable[62],
        stringTable[85], stringTable[87], stringTable[17], outputPath);
      System.out.println(stringTable[24]);
      // Console output and errors are discarded, and waitFor blocks until exit; the exit code is
      // ignored, so the file is read whatever the result.
      commandProcess.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
    } catch (InterruptedException e) {
      // Restores the interrupt flag so callers can still see the interruption; null means no
      // result.
      Thread.currentThread().interrupt();
      return null;
    } catch (IOException e) {
      Log.logger.debug(Log.formatException(e));
      return null;
    }
    // try-with-resources closes the reader on every exit; a missing or unreadable file makes the
    // method return null.
    try (BufferedReader reader = new BufferedReader(new FileReader(outputPath))) {
      String readStr = String.format(SystemDiagnostics.stringTable[95], outputPath);
      System.out.println(readStr);
      String sectionHeader = stringTable[80];
      skipped:
      while ((readStr = reader.readLine()) != null) {
        // A trimmed line starting with entry 80 opens a section; it and the following line are
        // kept as they are.
        if (readStr.trim().startsWith(sectionHeader)) {
          gatheredInfo += readStr + "\n";
          // readLine returns null at end of file, and concatenation then appends the text "null".
          readStr = reader.readLine();
          gatheredInfo += readStr + "\n";
          readStr = reader.readLine();
          // With tracing off, readNextLine starts true, so the line already read is replaced
          // before anything is examined; with tracing on, that line is examined first.
          boolean readNextLine = !processFirstEntry;
          // Each pass either reads a line or examines one. End of file or a line starting with
          // entry 91 ends the section; any other line is kept unless it starts with entry 26 or
          // 55.
          while (true) {
            if (readNextLine) {
              readStr = reader.readLine();
              if (readStr != null && !readStr.trim().startsWith(SystemDiagnostics.stringTable[91])) {
                readNextLine = false;
                continue;
              }
              System.out.println(SystemDiagnostics.stringTable[38]);
              // Control returns to the outer loop, which resumes searching for the next header
              // after the terminating line.
              continue skipped;
            }
            if (!readStr.trim().startsWith(SystemDiagnostics.stringTable[26])
                && !readStr.trim().startsWith(SystemDiagnostics.stringTable[55])) {
              gatheredInfo += readStr + "\n";
            }
            readNextLine = true;
          }
        }
      }
    } catch (IOException e) {
      Log.logger.debug(Log.formatException(e));
      return null;
    }
    return (gatheredInfo);
  }

  static {
    // Fills the table from two encoded blocks, each read as a chain of length-prefixed segments.
    // The first segment's length is a constant; after a segment ends, the character just past it
    // gives the next segment's length. For example, a first length of 20 covers positions 0 to 19,
    // the character at 20 gives the next length, and the next segment starts at 21. Entries are
    // stored in the order they are read.
    String[] decodedTable = new String[100];
    int stringTableIndex = 0;

    String stringAggregator = "";
    int aggLen = "".length();
    char lenSeg = '\u0014';
    int aggIdx = -1;
    int xorKey = 113;
    boolean secondBlock = false;
    while (true) {
      aggIdx++;
      char[] segment = stringAggregator.substring(aggIdx, aggIdx + lenSeg).toCharArray();
      int pos = 0;
      // each character is XOR-ed with the block key and a mask that repeats every 7 characters
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 24;
            break;
          case 2:
            mask = 4;
            break;
          case 3:
            mask = 108;
            break;
          case 4:
            mask = 87;
            break;
          case 5:
            mask = 124;
            break;
          default:
            mask = 75;
            break;
        }
        // Each character is XOR-ed with the block key combined with a mask chosen by pos % 7, so
        // position 8 uses the same mask as position 1.
        segment[pos] = (char) (segment[pos] ^ (xorKey ^ mask));
        pos++;
      } while (pos < segment.length);
      // The index only moves forward across both blocks, so table positions follow segment order;
      // interning lets equal entries share one instance.
      decodedTable[stringTableIndex++] = new String(segment).intern();
      aggIdx += lenSeg;
      if (aggIdx < aggLen) {
        lenSeg = stringAggregator.charAt(aggIdx);
        continue;
      }
      // After the first block ends, the loop switches to the second block with its own starting
      // length and key; finishing the second block ends the loop.
      if (secondBlock) {
        break;
      }
      // the second encoded block has its own first segment length and key
      stringAggregator = "";
      aggLen = "".length();
      lenSeg = '\u0012';
      aggIdx = -1;
      xorKey = 47;
      secondBlock = true;
    }
    // The final fields are assigned only after the whole table is built, because separatorLine and
    // reportTitle read from it.
    stringTable = decodedTable;
    separatorLine = stringTable[23];
    reportTitle = stringTable[81];
  }
}
