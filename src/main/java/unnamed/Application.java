package unnamed;

/**
 * The program's application object: one instance, which knows the view the user works in.
 */
class Application {
	private static final Application instance = new Application();
	private static volatile Object activeView;

	static Application getInstance() {
		return instance;
	}

	static Application getCurrent() {
		return instance;
	}

	static Application current() {
		return instance;
	}

	/** @return the view shown last, or null */
	static Object getActiveView() {
		return activeView;
	}

	/** Makes {@code view}, which has just been shown, the active view. */
	void onComponentShown(Object view) {
		activeView = view;
	}
}
