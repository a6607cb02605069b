package unnamed;

/**
 * The tool tip texts that describe the program's build.
 */
public final class BuildTooltips {
	private BuildTooltips() {
	}

	/** @return the title, version and platform of {@code build}, one a line (HTML) */
	public static String describe(BuildOptions build) {
		StringBuilder text = new StringBuilder("<html>");
		text.append(escape(build.getTitle())).append(' ').append(escape(build.getVersion()));
		String platform = (build.getPlatformName() + ' ' + build.getPlatformVersion()).trim();
		if (!platform.isEmpty())
			text.append("<br>").append(escape(platform));
		if (!build.getLocation().isEmpty())
			text.append("<br>").append(escape(build.getLocation()));
		return text.append("</html>").toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
