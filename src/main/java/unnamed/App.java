package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running program, and its session: the views that are to be refreshed while the user works.
 */
class App {
	private static final App instance = new App();
	private static volatile Session session;

	/**
	 * The views shown in one working session; a view registers itself when it is shown.
	 */
	static class Session {
		private final List<Object> views = new CopyOnWriteArrayList<>();

		/** Adds {@code view} to the views of the session, once. */
		void register(Object view) {
			if (view != null && !views.contains(view))
				views.add(view);
		}

		/** @return the views registered, in order */
		List<Object> getViews() {
			return views;
		}

		/** Ends the session: it forgets its views. */
		void finish() {
			views.clear();
			if (session == this)
				session = null;
		}
	}

	static App getInstance() {
		return instance;
	}

	static App instance() {
		return instance;
	}

	static App current() {
		return instance;
	}

	static App get() {
		return instance;
	}

	static App getCurrent() {
		return instance;
	}

	/** @return the session in progress, or null when none is */
	static Session getSession() {
		return session;
	}

	/** Starts a new session, ending the one in progress. */
	static Session startSession() {
		Session old = session;
		if (old != null)
			old.finish();
		session = new Session();
		return session;
	}
}
