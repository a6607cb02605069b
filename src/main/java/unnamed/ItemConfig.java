package unnamed;

/**
 * The configuration of a scan that records ({@link DbRecord}) are made with: the file it is kept in,
 * and its version, raised each time it changes.
 */
public class ItemConfig {
	private final String path;
	private Integer version;

	/**
	 * @param path    the file the configuration is kept in
	 * @param version its version
	 */
	public ItemConfig(String path, int version) {
		this.path = path;
		this.version = Integer.valueOf(version);
	}

	/** @return the file the configuration is kept in, or null */
	public String getPath() {
		return path;
	}

	/** @return the version of the configuration */
	public Integer getVersion() {
		return version;
	}

	/** Records that the configuration changed: its version goes up by one. */
	public void changed() {
		version = Integer.valueOf(version.intValue() + 1);
	}

	private final SceneConfig sceneConfig = new SceneConfig();
	private java.io.File source;

	/** @return the settings of the scene the configuration is shown in */
	public SceneConfig getSceneConfig() {
		return sceneConfig;
	}

	/** @return whether the configuration names the image it was made from */
	public boolean hasSource() {
		return source != null;
	}

	/** @return the image the configuration was made from (relative to {@link #getBaseDir()}), or null */
	public java.io.File getSource() {
		return source;
	}

	public void setSource(java.io.File source) {
		this.source = source;
	}

	/** @return the folder of the configuration's file, against which its image is found */
	public java.nio.file.Path getBaseDir() {
		java.nio.file.Path file = path != null ? java.nio.file.Paths.get(path).toAbsolutePath() : null;
		return file != null && file.getParent() != null ? file.getParent() : AppPaths.baseDir;
	}

	@Override
	public String toString() {
		return path + " v" + version;
	}

	/** @return the name of the collection (folder) the item's file is in, or "" */
	public String getCollection() {
		java.nio.file.Path parent = path == null ? null : java.nio.file.Paths.get(path).getParent();
		return parent == null || parent.getFileName() == null ? "" : parent.getFileName().toString();
	}

	/** @return the name of the item's file, which its icon is named after, or "" */
	public String getIconName() {
		java.nio.file.Path file = path == null ? null : java.nio.file.Paths.get(path).getFileName();
		return file == null ? "" : file.toString();
	}

	/** @return the program's run-time flag array, which the scan records read before a branch ({@link RuntimeFlags}) */
	public static int[] getFlags() {
		return RuntimeFlags.getFlags();
	}

	/** @return the folder of the configuration's scene, where its scans are kept: {@link #getBaseDir()} */
	public java.nio.file.Path getScene() {
		return getBaseDir();
	}

	/** @return the file the configuration is kept in; {@code absolute}: made absolute (null when there is none) */
	public java.nio.file.Path getPath(boolean absolute) {
		if (path == null)
			return null;
		java.nio.file.Path file = java.nio.file.Paths.get(path);
		return absolute ? file.toAbsolutePath() : file;
	}

	/**
	 * Shares the scan configuration of {@code project} ({@link Project#getScanConfig()}) as a new version.
	 * @return that configuration, or null when the project has none
	 */
	public static ItemConfig share(Project project) {
		ItemConfig config = project.getScanConfig();
		if (config != null) {
			config.changed();
			Log.logger.info("shared " + config);
		}
		return config;
	}
}
