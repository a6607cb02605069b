package unnamed;

import java.nio.file.Path;

/**
 * Where the program writes its exports: the folder of a configuration when it has one, else a folder
 * named after the configuration under the base export folder (the user's home unless set).
 */
public class PathConfig {
	private static final PathConfig instance = new PathConfig();

	private Path exportBase = AppPaths.DEFAULT_PATH;

	/** @return the program's path settings */
	public static PathConfig getInstance() {
		return instance;
	}

	/** @return the folder the exports of configurations without a folder of their own go under */
	public Path getExportBase() {
		return exportBase;
	}

	public void setExportBase(Path exportBase) {
		this.exportBase = exportBase == null ? AppPaths.DEFAULT_PATH : exportBase;
	}

	/**
	 * @param config the configuration exported (null: none)
	 * @return the folder its exports are written to (not made here)
	 */
	public Path getExportDirectory(ConfigSnapshot config) {
		if (config == null)
			return exportBase;
		if (config.getDirectory() != null)
			return config.getDirectory();
		return config.getName().isEmpty() ? exportBase : exportBase.resolve(AppPaths.sanitize(config.getName()));
	}

	/**
	 * @param config   the configuration exported (null: none)
	 * @param withName whether the folder is the one named after the configuration
	 * @return the folder taken when the configuration's export folder cannot be made: the user's home, or
	 *         the folder named after the configuration in it
	 */
	public Path getDefaultDirectory(ConfigSnapshot config, boolean withName) {
		if (!withName || config == null || config.getName().isEmpty())
			return AppPaths.DEFAULT_PATH;
		return AppPaths.DEFAULT_PATH.resolve(AppPaths.sanitize(config.getName()));
	}
}
