package unnamed;

import java.nio.file.Path;

import javax.swing.JFileChooser;

/**
 * The program's settings ({@link AppContext}) as a context reaches them, with the actions that change them.
 */
public class SettingsHolder {
	private final AppContext2 context;
	private final ActionRegistry actionRegistry = new ActionRegistry();

	/** @param context the context whose listeners are told when a setting changes */
	public SettingsHolder(AppContext2 context) {
		this.context = context;
		actionRegistry.register(ActionRegistry.CHOOSE_IMPORT_SOURCE, this::chooseImportSource);
	}

	/** @return the program's settings */
	public AppContext getSettings() {
		return AppContext.getInstance();
	}

	/** @return the actions known by index */
	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	/**
	 * Asks for the folder items are imported from; the one chosen becomes the import's source and the context's
	 * listeners (the import dialog) are told.
	 */
	private void chooseImportSource() {
		JFileChooser chooser = new JFileChooser(getSettings().getSourcePath().toFile());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(context.getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		Path folder = chooser.getSelectedFile().toPath();
		getSettings().setSourcePath(folder);
		ImportController.state.path = folder;
		ImportController.state.loaded = true;
		context.fireDataChanged(new DataEvent(this));
	}
}
