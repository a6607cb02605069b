package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A map of named settings and values, kept in the order they were put.
 * Values may be strings, numbers, lists or further maps.
 */
public class PropertyMap extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/** The reference counts of the values put with {@link #insert(String, Object, int)}. */
	private final Map<String, Integer> counts = new java.util.HashMap<>();

	public PropertyMap() {
		super();
	}

	public PropertyMap(Map<String, ?> values) {
		super(values);
	}

	/** @return whether a value is set under the key. */
	public boolean has(Object key) {
		return containsKey(key);
	}

	/** Sets a value; the same as {@link #put(Object, Object)}. */
	public void set(String key, Object value) {
		put(key, value);
	}

	/** @return the value under the key, or {@code def} when there is none. */
	public Object getProperty(Object key, Object def) {
		Object value = get(key);
		return value != null ? value : def;
	}

	public Object getValue(Object key) {
		return get(key);
	}

	/** @return the value under the key when it is a {@code type}, else {@code def} */
	public <T> T get(Object key, Class<T> type, T def) {
		Object value = get(key);
		return type.isInstance(value) ? type.cast(value) : def;
	}

	/** The same as {@link #getString(Object, String)}. */
	public String get(Object key, String def) {
		return getString(key, def);
	}

	public String getString(Object key, String def) {
		Object value = get(key);
		return value != null ? value.toString() : def;
	}

	/** @return the setting "user.name", else the user's log-in name */
	public String getUserName() {
		return getString("user.name", System.getProperty("user.name", ""));
	}

	public boolean getBoolean(Object key, boolean def) {
		Object value = get(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		return value != null ? Boolean.parseBoolean(value.toString().trim()) : def;
	}

	public int getInt(Object key, int def) {
		Object value = get(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return value != null ? Integer.parseInt(value.toString().trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double getDouble(Object key, double def) {
		Object value = get(key);
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try {
			return value != null ? Double.parseDouble(value.toString().trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** @return the value under the key when it is a {@code type}, else {@code def} */
	public <T> T getAs(Object key, Class<T> type, T def) {
		Object value = get(key);
		return type.isInstance(value) ? type.cast(value) : def;
	}

	/** @return the value under the key as a text, or null */
	public String getString(Object key) {
		return getString(key, null);
	}

	/** @return whether a value is set under the key. */
	public boolean contains(Object key) {
		return containsKey(key);
	}

	/** @return the value under the key as a text, or {@code def} */
	public String getOrDefault(Object key, String def) {
		return getString(key, def);
	}

	/** @return the value under the key as a number, or {@code def} when there is none or it is no number */
	public double getOrDefault(String key, double def) {
		return getDouble(key, def);
	}

	/** @return the value under the key as a number, or {@code def} when there is none or it is no number */
	public float getOrDefault(String key, float def) {
		return (float) getDouble(key, def);
	}

	/** @return the value under the key as a whole number, or {@code def} when there is none or it is no number */
	public int getOrDefault(String key, int def) {
		return getInt(key, def);
	}

	/** @return the value under the key as a flag, or {@code def} when there is none */
	public boolean getOrDefault(String key, boolean def) {
		return getBoolean(key, def);
	}

	/** @return the keys, in their order. */
	public String[] keys() {
		return keySet().toArray(new String[0]);
	}

	/** @return the key at the given position of the order. */
	public String keyAt(int index) {
		return keys()[index];
	}

	public Set<Map.Entry<String, Object>> entries() {
		return entrySet();
	}

	/** @return a plain copy of the values. */
	public Map<String, Object> toMap() {
		return new LinkedHashMap<>(this);
	}

	/** @return the values under the key of the given type. */
	public <T> List<T> getList(Object key, Class<T> type) {
		List<T> result = new ArrayList<>();
		Object value = get(key);
		if (value instanceof Iterable) {
			for (Object element : (Iterable<?>) value) {
				if (type.isInstance(element))
					result.add(type.cast(element));
			}
		}
		return result;
	}

	/**
	 * Reads "key=value" lines from a settings file into this map.
	 *
	 * @param path the file
	 * @return false when the file can't be read
	 */
	public boolean load(String path) {
		if (path == null)
			return false;
		try (InputStream in = new FileInputStream(path)) {
			load(in);
			return true;
		} catch (IOException e) {
			Log.logger.error("Cannot read settings " + path + ": " + Log.describe(e));
			return false;
		}
	}

	/** Reads "key=value" lines from a stream into this map. */
	public void load(InputStream in) throws IOException {
		Properties properties = new Properties();
		properties.load(in);
		for (String name : properties.stringPropertyNames())
			put(name, properties.getProperty(name));
	}

	/** Puts {@code value} under {@code key} with the reference count {@code count}. */
	public void insert(String key, Object value, int count) {
		put(key, value);
		counts.put(key, count);
	}

	/** @return the reference count of {@code key}, 0 when it has none */
	public Integer getCount(String key) {
		return counts.getOrDefault(key, 0);
	}

	/** Sets the reference count of {@code key}. */
	public void setCount(String key, int count) {
		counts.put(key, count);
	}

	/** Takes back every value set, with the reference counts: the map is empty again. */
	public void reset() {
		clear();
		counts.clear();
	}

	/** Removes {@code key}, with its reference count. */
	@Override
	public Object remove(Object key) {
		counts.remove(key);
		return super.remove(key);
	}

	/** @return the workspace settings kept in this map (under "workspace"), made the first time */
	public WorkspaceSettings getWorkspaceSettings() {
		Object settings = get("workspace");
		if (!(settings instanceof WorkspaceSettings)) {
			settings = new WorkspaceSettings();
			put("workspace", settings);
		}
		return (WorkspaceSettings) settings;
	}

	/** @return the entries with their values as text (null stays null), in order */
	public Map<String, String> toStringMap() {
		Map<String, String> map = new java.util.LinkedHashMap<>();
		forEach((key, value) -> map.put(key, value != null ? value.toString() : null));
		return map;
	}

	/** Puts the measure {@code value} under the reference key {@code key} (see {@link ParsedRef#buildKey}). */
	public void putRef(String key, double value) {
		put(key, Double.valueOf(value));
	}
}
