package unnamed;

/**
 * Keeps the session of the compute device the program works with, if one is open.
 */
public class SessionRegistry {
	private static final SessionRegistry instance = new SessionRegistry();
	private volatile Object activeSession;

	public static SessionRegistry getInstance() {
		return instance;
	}

	/** @return the open session, or null */
	public Object getActiveSession() {
		return activeSession;
	}

	/** Sets the open session; null when it was closed. */
	public void setActiveSession(Object session) {
		this.activeSession = session;
	}
}
