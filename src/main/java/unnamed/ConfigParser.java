package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

/**
 * Reads the settings of the main window's tables: JSON texts of lists and maps, and the settings
 * of a table's columns from their names.
 */
public final class ConfigParser {

	private ConfigParser() {
	}

	/** @return the position of each column, by its name */
	public static PropertyMap parseSettings(String[] columns) {
		PropertyMap settings = new PropertyMap();
		if (columns != null)
			for (int i = 0; i < columns.length; i++)
				settings.put(columns[i], i);
		return settings;
	}

	/** @return the title of each column, by its name: the name itself */
	public static PropertyMap parseFallback(String[] columns) {
		PropertyMap titles = new PropertyMap();
		if (columns != null)
			for (String column : columns)
				titles.put(column, column);
		return titles;
	}

	/**
	 * @param json a JSON array
	 * @return its elements: maps for objects, lists for arrays, else texts, numbers and flags
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList parseList(String json) {
		try (JsonReader reader = Json.createReader(new StringReader(json))) {
			return (ArrayList) convert(reader.readArray());
		}
	}

	/**
	 * @param json a JSON object
	 * @return its members, converted as by {@link #parseList(String)}
	 */
	public static PropertyMap parseMap(String json) {
		if (json == null)
			return null;
		try (JsonReader reader = Json.createReader(new StringReader(json))) {
			return (PropertyMap) convert(reader.readObject());
		}
	}

	private static Object convert(JsonValue value) {
		switch (value.getValueType()) {
		case OBJECT:
			PropertyMap map = new PropertyMap();
			for (Map.Entry<String, JsonValue> member : ((JsonObject) value).entrySet())
				map.put(member.getKey(), convert(member.getValue()));
			return map;
		case ARRAY:
			ArrayList<Object> list = new ArrayList<>();
			for (JsonValue element : (JsonArray) value)
				list.add(convert(element));
			return list;
		case STRING:
			return ((JsonString) value).getString();
		case NUMBER:
			JsonNumber number = (JsonNumber) value;
			return number.isIntegral() ? (Object) number.longValue() : (Object) number.doubleValue();
		case TRUE:
			return Boolean.TRUE;
		case FALSE:
			return Boolean.FALSE;
		default:
			return null;
		}
	}
}
