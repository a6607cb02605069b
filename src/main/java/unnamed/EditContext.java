package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What an edit in the view works on: its values by key (the corners edited, the corner locked...), the size it
 * aims at, and the set of edits it makes.
 */
public class EditContext {
	private final Map<String, Object> values = new HashMap<>();
	private TargetDimension targetDimension;
	private EditSet edits;

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/** @return the whole number under {@code key}, or {@code fallback} when there is none */
	public int getInt(String key, int fallback) {
		Object value = values.get(key);
		return value instanceof Number ? ((Number) value).intValue() : fallback;
	}

	public TargetDimension getTargetDimension() {
		return targetDimension;
	}

	public void setTargetDimension(TargetDimension targetDimension) {
		this.targetDimension = targetDimension;
	}

	public EditSet getEdits() {
		return edits;
	}

	public void setEdits(EditSet edits) {
		this.edits = edits;
	}
}
