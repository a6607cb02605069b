/*
 * Provides static helpers: the JVM's process id, taken from the runtime MXBean name, and whether a
 * named process shows up in a platform process-list command's output. That command is picked by
 * matching a lowercased system property against marker substrings. It also sizes a worker pool
 * from the CPU count. Log messages and command parts are read by index from a string table that
 * the static initializer builds once, before any method runs.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public class ProcessUtil {
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        // The table holds eighteen slots, and each decoded part fills the next one. After each
        // part, the character that follows it gives the length of the next part. When the first
        // run ends, a second run starts with its own key and starting length.
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 8;
        int position = -1;
        int key = 64;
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
                partLength = 8;
                position = -1;
                key = 57;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven values by index
     * mod 7. For example, at index 9 the mask is 68, so with key 64 the character is XORed with 4.
     * The result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Always throws, so the class cannot be instantiated and is used only through its static
     * methods.
     */
    private ProcessUtil() {
        throw new IllegalStateException(strings[12]);
    }

    /**
     * Returns 0 when the runtime name is null or empty, or when the first piece of the split name
     * is not a valid long. In the parse-failure case the name is logged as an error first.
     */
    public static long getProcessId() {
        RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
        String name = bean.getName();
        if (name != null && name.length() > 0) {
            try {
                String[] strs = name.split("");
                return Long.parseLong(strs[0]);
            }
            catch (Exception ex) {
                KLog.log.error(strings[1] + name);
            }
        }
        return 0L;
    }

    // Looks for the process name in the output of the platform's process list command.
    public static boolean isProcessRunning(String processName) {
        String[] COMMAND_WIN = FileUtils2.getWindowsCommand();
        String[] COMMAND_LINUX =
                { strings[3], strings[8], strings[11] };
        // Only one branch below can run its command, and it runs only when
        // FileUtils2.getWindowsCommand() returned null. Otherwise, or when no marker matches, the
        // method logs an error and returns false.
        final String OS_NAME = System.getProperty(strings[13]).toLowerCase();
        String[] commandArray = null;
        if (OS_NAME.indexOf(strings[4]) >= 0) {
            commandArray = new String[]{strings[16], strings[5], strings[0] + processName + ""};
            if (COMMAND_WIN == null) {
                return runAndSearch(processName , commandArray);
            }
        }
        // Also reached when the first marker matched but getWindowsCommand() returned a non-null
        // value.
        if (OS_NAME.indexOf(strings[10]) >= 0 || OS_NAME.indexOf(strings[9]) >= 0) {
            commandArray = new String[]{strings[2], strings[7], strings[17]};
            if (COMMAND_WIN == null) {
                return runAndSearch(processName , commandArray);
            }
        }
        KLog.log.error(strings[6], processName);
        return false;
    }

    private static boolean runAndSearch(String processName, String[] commandArray) {
        KLog.log.debug(strings[14], String.join(" ", commandArray));
        String tline = null;
        ProcessBuilder pb = new ProcessBuilder(commandArray);
        Process process = null;
        try {
            // If the process cannot be started, the stack trace is logged and false is returned.
            process = pb.start();
        }
        catch (IOException e) {
            KLog.log.error(KLog.stackTrace(e));
            return false;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while ((tline = reader.readLine()) != null) {
                // The name must have a single space on both sides. A name at the very start or end
                // of a line, or next to a tab, does not match.
                if (tline.contains(" " + processName + " ")) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception ex) {
            KLog.log.warn(strings[15] + String.join(" ", commandArray));
            KLog.log.warn(KLog.stackTrace(ex));
            return false;
        }
    }

    public static int getWorkerCount() {
        final int cpuCoreCount = Runtime.getRuntime().availableProcessors();
        // Keeps two cores free but never goes below 1. For example, 8 cores give 6 workers, and 2
        // cores give 1.
        final int workerCount = Math.max(cpuCoreCount - 2, 1);
        return workerCount;
    }
}
