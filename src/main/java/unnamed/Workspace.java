package unnamed;

import java.nio.file.Path;

/**
 * The folder the program works in, with the folder of its settings files.
 */
public class Workspace {
	private final Path root;

	public Workspace(Path root) {
		this.root = root;
	}

	private volatile ViewModel view;

	/** @return the view of the workspace, or null when none is open */
	public ViewModel getView() {
		return view;
	}

	public void setView(ViewModel view) {
		this.view = view;
	}

	private final Environment environment = new Environment();

	/** @return the workspace the program works in ({@link AppHost}) */
	public static Workspace get() {
		return AppHost.getInstance().getWorkspace();
	}

	/** @return the coordinates the workspace's values are shown in */
	public Environment getEnvironment() {
		return environment;
	}

	/** @return the workspace's folder */
	public Path getRoot() {
		return root;
	}

	/** @return the folder of the workspace's settings files */
	public Path getConfigDir() {
		return root.resolve("config");
	}

	/** @return the folder of the workspace's scene, where its scans are kept: its root */
	public java.nio.file.Path getScene() {
		return getRoot();
	}
}
