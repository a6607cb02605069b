package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

/**
 * The extra data (metadata) of an item: named texts, written as one XML text, the form in which the item table keeps them.
 */
public class ExtraDataBuilder {

	private final Properties values = new Properties();

	/**
	 * Takes the entries of {@code data}; null values are left out.
	 *
	 * @param data the entries, may be null
	 */
	public void load(Map<String, ?> data) {
		if (data == null) {
			return;
		}
		for (Map.Entry<String, ?> entry : data.entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				values.setProperty(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	/**
	 * Takes the entries of another builder.
	 *
	 * @param other the builder, may be null
	 */
	public void load(ExtraDataBuilder other) {
		if (other != null) {
			values.putAll(other.values);
		}
	}

	/** Sets one entry; a null value removes it. */
	public void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, String.valueOf(value));
		}
	}

	/** @return the value of the entry, or null */
	public String get(String key) {
		return values.getProperty(key);
	}

	/** @return the entries taken, as XML; null when they cannot be written */
	public String toText() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			values.storeToXML(out, null, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
