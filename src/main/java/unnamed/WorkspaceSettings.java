package unnamed;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The user's settings of the workspace: the files marked as favourites (their paths), which a
 * {@link ConfigDialog} keeps up to date and the {@link WorkspaceModel} marks when it reads the workspace.
 */
public class WorkspaceSettings {
	private final ObservableList<String> favorites = FXCollections.observableArrayList();

	/** @return the paths of the favourite files, in order; {@code setAll} replaces them */
	public ObservableList<String> getFavorites() {
		return favorites;
	}
}
