package unnamed;

import java.util.Locale;

/**
 * A condition on objects: the text of an object (or of one of its properties) contains the
 * condition's text, ignoring case. An empty text holds for every object.
 */
public class Condition {
	private final String property;
	private final String text;

	/**
	 * @param property the property tested, or null to test the object's own text
	 * @param text the text looked for
	 */
	public Condition(String property, String text) {
		this.property = property;
		this.text = text == null ? "" : text;
	}

	/** @return the property tested, or null for the object's own text */
	public String getProperty() {
		return property;
	}

	public String getText() {
		return text;
	}

	/** @return whether the condition holds for {@code object} */
	public boolean accepts(Object object) {
		if (text.isEmpty())
			return true;
		Object value = object;
		if (property != null && object instanceof java.util.Map)
			value = ((java.util.Map<?, ?>) object).get(property);
		return value != null
				&& value.toString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
	}
}
