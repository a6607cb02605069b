package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * The program's model of its installation: the folder it is installed in, the working folder of a
 * project, the system it runs on, and the product, version and edition that reports name. The start
 * ({@link Launcher#main(String[])}) makes it and hands it to the {@link Launcher}.
 */
public class PathProvider {

	/** The operating systems the program tells apart. */
	public enum OperatingSystem {
		WINDOWS("Windows"), MAC("macOS"), LINUX("Linux"), OTHER(System.getProperty("os.name", ""));

		private final String name;

		OperatingSystem(String name) {
			this.name = name;
		}

		/** @return the system's name */
		public String getName() {
			return name;
		}

		/**
		 * @param osName the name the Java runtime gives ({@code os.name})
		 * @return the system of that name
		 */
		public static OperatingSystem of(String osName) {
			String n = osName == null ? "" : osName.toLowerCase(Locale.ROOT);
			if (n.startsWith("windows"))
				return WINDOWS;
			if (n.startsWith("mac") || n.startsWith("darwin"))
				return MAC;
			if (n.contains("linux"))
				return LINUX;
			return OTHER;
		}
	}

	/** The system the program runs on. */
	public static final class SystemInfo {
		private final OperatingSystem operatingSystem = OperatingSystem.of(System.getProperty("os.name"));

		/** @return the operating system */
		public OperatingSystem getOperatingSystem() {
			return operatingSystem;
		}
	}

	private final Path basePath;
	private final Path workRoot;
	private final String productId;
	private final String version;
	private String edition = "";
	private final SystemInfo systemInfo = new SystemInfo();
	private Environment2 environment;

	/**
	 * @param basePath the folder the program is installed in
	 * @param workRoot the folder that the projects' working folders are made in
	 * @param productId the product's id
	 * @param version the product's version
	 */
	public PathProvider(Path basePath, Path workRoot, String productId, String version) {
		this.basePath = basePath.toAbsolutePath().normalize();
		this.workRoot = workRoot.toAbsolutePath().normalize();
		this.productId = productId;
		this.version = version;
	}

	/** @return the folder the program is installed in, as text */
	public String getBasePath() {
		return basePath.toString();
	}

	/**
	 * The working folder of a project: its directory name under the work root.
	 *
	 * @param options the project's options
	 * @param create whether to make the folder when it is not there
	 * @return the folder
	 */
	public Path resolveDirectory(BuildOptions options, boolean create) {
		Path dir = workRoot.resolve(options.getDirectoryName());
		if (create && !Files.isDirectory(dir)) {
			try {
				Files.createDirectories(dir);
			} catch (IOException e) {
				Log.logger.error("working folder can't be made: " + dir + ": " + e.getMessage());
			}
		}
		return dir;
	}

	/** @return the system the program runs on */
	public SystemInfo getSystemInfo() {
		return systemInfo;
	}

	/** @return the environment the program runs in, once the start has set it */
	public Environment2 getEnvironment() {
		return environment;
	}

	/** @param environment the environment the program runs in */
	public void setEnvironment(Environment2 environment) {
		this.environment = environment;
	}

	/** @return the product's id */
	public String getProductId() {
		return productId;
	}

	/** @return the product's version */
	public String getVersion() {
		return version;
	}

	/** @return the product's edition, as the licence gave it; "" before the licence check */
	public String getEdition() {
		return edition;
	}

	/** @param edition the product's edition, as the licence gave it */
	public void setEdition(String edition) {
		this.edition = edition;
	}

	/** @return the default work root: the folder {@code workbench} in the user's folder */
	static Path defaultWorkRoot() {
		return Paths.get(System.getProperty("user.home"), "workbench");
	}
}
