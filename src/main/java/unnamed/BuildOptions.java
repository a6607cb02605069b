package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

/**
 * The options of a project: its settings file ({@link #SETTINGS_FILE}) in the project's folder, read
 * over the defaults that ship with the program ({@code /build.properties} on the class path). The
 * {@link Launcher} shows them while the program starts, and the licence check
 * ({@link LicenseManager3}) takes the licence's place and product key from them. They are the
 * settings snapshot of the project, kept in its folder.
 */
public class BuildOptions extends ConfigSnapshot {
	/** The name of the settings file in a project's folder. */
	public static final String SETTINGS_FILE = "build.properties";

	private final Properties properties = new Properties();
	private final Path location;
	private final Path file;

	/**
	 * @param location the project's folder
	 * @param file its settings file
	 */
	BuildOptions(Path location, Path file) {
		this.location = location;
		this.file = file;
		setDirectory(location);
		refresh();
	}

	/**
	 * Reads the options of a project.
	 *
	 * @param path the project's folder, or its settings file when {@code isFile} is true
	 * @param isFile whether {@code path} names the settings file itself
	 * @return the options; the defaults where the file is missing or lacks a key
	 */
	public static BuildOptions load(Path path, boolean isFile) {
		Path p = path.toAbsolutePath().normalize();
		if (isFile)
			return new BuildOptions(p.getParent(), p);
		return new BuildOptions(p, p.resolve(SETTINGS_FILE));
	}

	/** Reads the settings again: the defaults first, then the project's file over them. */
	public void refresh() {
		properties.clear();
		try (InputStream in = BuildOptions.class.getResourceAsStream("/" + SETTINGS_FILE)) {
			if (in != null)
				properties.load(in);
		} catch (IOException e) {
			Log.logger.warn("default build options can't be read: " + e.getMessage());
		}
		if (file != null && Files.isRegularFile(file)) {
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				properties.load(in);
			} catch (IOException e) {
				Log.logger.warn("build options can't be read from " + file + ": " + e.getMessage());
			}
		}
	}

	private String get(String key, String def) {
		String v = properties.getProperty(key);
		return v == null || v.isBlank() ? def : v.trim();
	}

	/**
	 * @param key the name of a setting
	 * @param def its default
	 * @return the setting's value, or the default when it is not set
	 */
	protected String getSetting(String key, String def) {
		return get(key, def);
	}

	private int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			Log.logger.warn("build option " + key + " is not a number: " + properties.getProperty(key));
			return def;
		}
	}

	/** @return the project's title */
	public String getTitle() {
		return get("title", getName());
	}

	/** @return the product's name */
	@Override
	public String getName() {
		return get("name", "");
	}

	/** @return the version of the product the project was made with */
	public String getVersion() {
		return get("version", "");
	}

	/** @return the name that the project's user is shown under */
	public String getDisplayName() {
		return get("user.name", System.getProperty("user.name", ""));
	}

	/** @return the detail shown after the user's name (the organisation) */
	public String getDetail() {
		return get("user.detail", "");
	}

	/** @return the project's folder, as text */
	public String getLocation() {
		return location == null ? "" : location.toString();
	}

	/** @return the project's folder */
	public Path getLocationPath() {
		return location;
	}

	/** @return the name of the project's working folder (under the user's folder) */
	public String getDirectoryName() {
		String def = location == null || location.getFileName() == null ? getName() : location.getFileName().toString();
		return get("directory", def);
	}

	/**
	 * @param withSeparator whether a separator ("-") comes before a suffix that is not empty
	 * @return the suffix that tells the entries of this project's variant from others ("" for none)
	 */
	@Override
	public String getSuffix(boolean withSeparator) {
		String suffix = get("suffix", "");
		return withSeparator && !suffix.isEmpty() ? "-" + suffix : suffix;
	}

	/** @return the name of the platform the project was made on */
	public String getPlatformName() {
		return get("platform.name", System.getProperty("os.name", ""));
	}

	/** @return the version of the platform the project was made on */
	public String getPlatformVersion() {
		return get("platform.version", System.getProperty("os.version", ""));
	}

	/**
	 * The licence check is always in force in this program: no option turns it off.
	 *
	 * @return true
	 */
	public boolean isLicenseEnabled() {
		return true;
	}

	/** @return the folder that the licence file is looked for in */
	public Path getLicensePath() {
		String dir = get("license.dir", null);
		if (dir != null)
			return Paths.get(dir);
		return Paths.get(System.getProperty("user.home"), "." + getDirectoryName(), "license");
	}

	/** @return the product key that the licence must name */
	public String getExpectedProductKey() {
		return get("product.key", getName().toUpperCase(Locale.ROOT));
	}

	/** @return the vendor's code (two letters or more) */
	public String getVendorCode() {
		return get("vendor.code", "00");
	}

	/** @return a path on the disk whose serial number a licence may be bound to */
	public Path getHwSource() {
		return location == null ? Paths.get("").toAbsolutePath() : location;
	}

	/**
	 * Builds the code that a support request names the installation by: product, version and, when
	 * asked, a hash of this machine's name.
	 *
	 * @param withHost whether the code ends with the machine's part
	 * @return the code
	 */
	public String buildRequestCode(boolean withHost) {
		StringBuilder code = new StringBuilder(getExpectedProductKey()).append('-').append(getVersion());
		if (withHost) {
			String host;
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				host = "localhost";
			}
			code.append('-').append(String.format("%08X", host.hashCode()));
		}
		return code.toString();
	}

	/** @return the largest size of an output file, in megabytes */
	public int getMaxSize() {
		return getInt("max.size", 1024);
	}

	/** @return the folder that output goes to */
	public String getOutputDir() {
		return get("output.dir", location == null ? "" : location.resolve("output").toString());
	}

	/** @return the number of worker threads */
	public int getThreads() {
		return getInt("threads", Runtime.getRuntime().availableProcessors());
	}

	/** @return the format of the output */
	public String getFormat() {
		return get("format", "xml");
	}

	/** @return the character set of the input */
	public String getCharset() {
		return get("charset", StandardCharsets.UTF_8.name());
	}

	/** @return the size of the read buffer, as text */
	public String getBufferSize() {
		return get("buffer.size", "65536");
	}

	/** @return the time-out of a job, in seconds, as text */
	public String getTimeout() {
		return get("timeout", "60");
	}

	/** @return how often a failed job is tried again, as text */
	public String getRetries() {
		return get("retries", "3");
	}

	/** @return the encoding of the output */
	public String getEncoding() {
		return get("encoding", StandardCharsets.UTF_8.name());
	}

	/** @return the priority of the worker threads */
	public int getPriority() {
		return getInt("priority", Thread.NORM_PRIORITY);
	}
}
