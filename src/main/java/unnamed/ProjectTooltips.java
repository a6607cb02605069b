package unnamed;

/**
 * The texts that tell the user what a project is, as the project dialog shows them in tool tips.
 */
public final class ProjectTooltips {

	private ProjectTooltips() {
	}

	/**
	 * @param project a project's build options
	 * @return its title, product and version, platform and folder, one a line (HTML)
	 */
	public static String describe(BuildOptions project) {
		StringBuilder text = new StringBuilder("<html>");
		text.append("<b>").append(escape(project.getTitle())).append("</b>");
		line(text, project.getName() + " " + project.getVersion());
		line(text, project.getPlatformName() + " " + project.getPlatformVersion());
		line(text, project.getLocation());
		return text.append("</html>").toString();
	}

	private static void line(StringBuilder text, String value) {
		if (!value.isBlank())
			text.append("<br>").append(escape(value.trim()));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
