package unnamed;

import org.w3c.dom.Element;

/**
 * A typed value of a measurement file's XML section (an element such as {@code <x type="Float">1.5</x>}):
 * its name, its declared type and its text, read as a number.
 */
public class Attribute {
	private final String name;
	private final String type;
	private final String text;

	/** The value that {@code element} holds. */
	public Attribute(Element element) {
		name = element.getNodeName();
		type = element.getAttribute("type");
		text = element.getTextContent().trim();
	}

	/** @return the element's name */
	public String getName() {
		return name;
	}

	/** @return the declared type ("Float", "Integer", "ScaledInteger", "String", ...), empty when none */
	public String getType() {
		return type;
	}

	/** @return the text */
	public String asString() {
		return text;
	}

	/** @return the value as a number; 0 (with a warning) when the text is no number */
	public Double asDouble() {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			Log.logger.warn("not a number in " + name + ": " + text);
			return 0.0;
		}
	}

	/** @return the value as a whole number; 0 (with a warning) when the text is no whole number */
	public Long asLong() {
		try {
			return Long.valueOf(text);
		} catch (NumberFormatException e) {
			Log.logger.warn("not a whole number in " + name + ": " + text);
			return 0L;
		}
	}
}
