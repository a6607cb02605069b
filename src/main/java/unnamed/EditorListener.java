package unnamed;

import java.util.EventListener;

/**
 * Listens to an editor (a path field, a project or an item editor) and is told when its value
 * changes. An editor tells its listeners with {@link #onPathChanged(ModelEvent)}, which hands the
 * event on under each of the names below; a listener implements the one whose name fits it.
 */
public interface EditorListener extends EventListener {

	/**
	 * Tells the listener that the editor's value changed.
	 * @param event the change; its source is the editor
	 */
	default void onPathChanged(ModelEvent event) {
		editorChanged(event);
		onProjectEvent(event);
		onDataChanged(event);
		onUpdate(event);
	}

	/** @param event the change; its source is the editor */
	default void editorChanged(ModelEvent event) {
	}

	/** @param event the change; its source is the editor */
	default void onProjectEvent(ModelEvent event) {
	}

	/** @param event the change; its source is the editor */
	default void onDataChanged(ModelEvent event) {
	}

	/** @param event the change; its source is the editor */
	default void onUpdate(ModelEvent event) {
	}
}
