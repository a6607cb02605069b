package unnamed;

/**
 * The engine of the project browser: the model it shows and the project tree that shows it.
 */
public final class Engine {
	private static final ScanModel MODEL = new ScanModel();
	private static final Engine DEFAULT = new Engine();

	private volatile ProjectTree projectTree;

	private Engine() {
	}

	/** @return the model of the program */
	public static ScanModel getModel() {
		return MODEL;
	}

	/** @return the engine of the program */
	public static Engine getDefault() {
		return DEFAULT;
	}

	/** @param tree the tree that shows the model from now on */
	public void setProjectTree(ProjectTree tree) {
		this.projectTree = tree;
	}

	public ProjectTree getProjectTree() {
		return projectTree;
	}

	/** Shows the model's data again in the project tree, if there is one (on the event thread). */
	public void refreshTree() {
		ProjectTree tree = projectTree;
		if (tree != null)
			javax.swing.SwingUtilities.invokeLater(tree::reload);
	}
}
