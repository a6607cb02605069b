package unnamed;

import java.net.URL;

/**
 * What the licence request dialog ({@link ReportDialog}) shows and sends: the product's licence
 * environment (the licence dialog hands its {@link Environment2} here). A request is made at the
 * licence web page or sent by mail.
 */
interface Registry2 {

	/** @return the shared configurations the dialog tests; none set until the start sets them */
	static AppConfig[] getConfigs() {
		return Configs.configs;
	}

	/** The shared configurations of {@link #getConfigs()}. */
	final class Configs {
		static AppConfig[] configs;

		private Configs() {
		}
	}

	/**
	 * @param primary whether the request is the first one (activation) rather than a later one
	 * @return the web page where the request is made
	 */
	URL getReportUrl(boolean primary);

	/**
	 * @param primary as in {@link #getReportUrl(boolean)}
	 * @return the request's text, which the user pastes into that page
	 */
	String getReportText(boolean primary);

	/** @return the product's name */
	String getName();

	/** @return the system the program runs on, as text */
	String getSystemInfo();

	/** @return the licence's details, as text */
	String getDetails();
}
