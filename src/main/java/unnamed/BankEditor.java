package unnamed;

import java.awt.Window;

/**
 * Changes the bank of notes of an item of an {@link ItemStore}: the notes of a camera, or of the first camera of a
 * bound resource, are edited in an {@link ItemEditorDialog}; when the user confirms, the program's change
 * listeners are told that the item's specific data changed.
 */
public class BankEditor {

	/**
	 * Edits the notes of {@code camera}.
	 *
	 * @param camera the camera; nothing happens when it is null
	 * @param owner  the window the editor is shown over, may be null
	 */
	public void changeCameraBank(Camera2 camera, Window owner) {
		if (camera == null)
			return;
		ItemEditorDialog dialog = new ItemEditorDialog(camera, owner);
		dialog.setVisible(true);
		if (!dialog.isConfirmed())
			return;
		ChangeEvent2 event = new ChangeEvent2();
		event.setTarget(camera);
		event.setChangeType(ChangeType.SPECIFIC_DATA_MODIFIED);
		Application.getInstance().fireChange(event);
	}

	/**
	 * Edits the notes of the first camera of {@code resource}.
	 *
	 * @param resource the resource; nothing happens when it is null or has no camera
	 * @param owner    the window the editor is shown over, may be null
	 */
	public void changeResourceBank(BoundResource resource, Window owner) {
		if (resource != null)
			changeCameraBank(resource.firstCamera(), owner);
	}
}
