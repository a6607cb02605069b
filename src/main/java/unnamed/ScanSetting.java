package unnamed;

import java.awt.Color;

/**
 * A setting of how a scan is shown, as the scan dialog's settings panel gives it: the drawing style,
 * the colour or the range (in metres) around the scan that is shown.
 */
public class ScanSetting {
	/** What a setting sets. */
	public enum Kind {
		DISPLAY, COLOR, RANGE
	}

	/** The attribute of a scan record the drawing style is kept in. */
	public static final String DISPLAY_ATTRIBUTE = "display";
	/** The attribute of a scan record the range is kept in. */
	public static final String RANGE_ATTRIBUTE = "range";

	private final Kind kind;
	private final Object value;

	public ScanSetting(Kind kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	public Kind getKind() {
		return kind;
	}

	public Object getValue() {
		return value;
	}

	/** Gives the setting to {@code scan}: its colour, or the attribute of its style or range. */
	public void applyTo(DbRecord scan) {
		switch (kind) {
		case COLOR:
			if (value instanceof Color)
				scan.setColor((Color) value);
			break;
		case DISPLAY:
			scan.setAttribute(DISPLAY_ATTRIBUTE, value == null ? null : value.toString(), false);
			break;
		default:
			scan.setAttribute(RANGE_ATTRIBUTE, value == null ? null : value.toString(), false);
			break;
		}
	}
}
