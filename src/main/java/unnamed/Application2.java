package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application object of the document windows: one instance, with the windows and views
 * registered with it.
 */
class Application2 {
	private static final Application2 instance = new Application2();
	private final List<Object> registered = new CopyOnWriteArrayList<>();

	static Application2 getInstance() {
		return instance;
	}

	/** @return the document the program works on (see {@link AppContext2#getDocument()}) */
	static Document2 getDocument() {
		return AppContext2.getDocument();
	}

	/** @return the folder of the current document's picture session, or null */
	Folder getFolder() {
		return AppRuntime.get().getFolder();
	}

	/** Registers {@code object} (a window or view) with the application, once. */
	void register(Object object) {
		if (object != null && !registered.contains(object))
			registered.add(object);
	}

	private volatile CurveResource selectedCurve;

	/** Makes {@code curve} the curve selected in the document windows. */
	void selectCurve(CurveResource curve) {
		selectedCurve = curve;
	}

	/** @return the curve selected in the document windows, or null */
	CurveResource getSelectedCurve() {
		return selectedCurve;
	}

	private volatile Item2 selectedItem;

	/** Makes {@code item} the item selected in the document windows. */
	void selectItem(Item2 item) {
		selectedItem = item;
	}

	/** @return the item selected in the document windows, or null */
	Item2 getSelectedItem() {
		return selectedItem;
	}

	/** @return the camera selected in the document windows, or null when the selected curve is no camera */
	Camera2 getActiveCamera() {
		return selectedCurve instanceof Camera2 ? (Camera2) selectedCurve : null;
	}

	/** @return the camera selected in the document windows, or null ({@link #getActiveCamera()}) */
	static Camera2 currentCamera() {
		return instance.getActiveCamera();
	}

	/** Puts {@code camera} (null for none) into {@code table}. */
	void assign(Table table, Camera2 camera) {
		table.setValue(camera);
	}

	private final ItemPreferences preferences = new ItemPreferences();

	/** @return the user's preferences of the items (the templates the tool panels offer) */
	ItemPreferences getPreferences() {
		return preferences;
	}
}
