package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a group of records ({@link ChangeEvent4}) keeps: the code of the table it is ({@link TableKind}),
 * and values by key (the path and type of the document it was saved in...).
 */
public class GroupSettings {
	private int kind;
	private final Map<Object, Object> values = new LinkedHashMap<>();

	/** @return the code of the group's table ({@link TableKind#getCode()}), 0 while it has none */
	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/** @return the value kept under {@code key}, or null */
	public Object get(Object key) {
		return values.get(key);
	}

	/** Keeps {@code value} under {@code key}; null removes it. */
	public void put(Object key, Object value) {
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}
}
