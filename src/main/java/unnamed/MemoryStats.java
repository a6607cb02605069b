package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.Locale;

/**
 * The memory of this machine and of the program, for reports and logs.
 */
public final class MemoryStats {
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	private MemoryStats() {
	}

	/** @return the machine's free physical memory in bytes; the program's free memory when the system does not tell */
	public static long getFreeBytes() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean)
			return ((com.sun.management.OperatingSystemMXBean) os).getFreeMemorySize();
		return Runtime.getRuntime().freeMemory();
	}

	/** @return the machine's physical memory in bytes; the program's largest memory when the system does not tell */
	public static long getTotalBytes() {
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean)
			return ((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize();
		return Runtime.getRuntime().maxMemory();
	}

	/** @return {@code bytes} in the largest unit that keeps it at 1 or more, with one decimal: "1.5 GB" */
	public static String formatBytes(long bytes) {
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? bytes + " B" : String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
	}

	/**
	 * Logs {@code label} with the time passed since {@code startMillis} and the memory the program uses now.
	 */
	public static void report(String label, long startMillis) {
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		Log.logger.info(label + " " + Log.formatDuration(System.currentTimeMillis() - startMillis)
				+ ", memory in use " + formatBytes(used));
	}
}
