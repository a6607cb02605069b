package unnamed;

/**
 * Hosts the program's workspace: the one the program works in now.
 */
public class AppHost {
	private static final AppHost INSTANCE = new AppHost();

	private volatile Workspace workspace = new Workspace(AppPaths.baseDir);

	private AppHost() {
	}

	public static AppHost getInstance() {
		return INSTANCE;
	}

	/** @return the workspace the program works in; the folder it was started in unless another is set */
	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}
}
