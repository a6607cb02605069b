package unnamed;

/**
 * The context of the main panel ({@link MainPanel}): the context in use once it is made.
 */
public class AppController extends AppContext2 {
	private static volatile AppController instance;

	/** Makes the controller and makes it the context in use. */
	public AppController() {
		instance = this;
		setCurrent(this);
	}

	/** @return the controller made last, or null when none was */
	public static AppController instance() {
		return instance;
	}

	private final NotificationHost panelHost = new NotificationHost();

	/** @return the program's notification list */
	public NotificationHost getPanelHost() {
		return panelHost;
	}
}
