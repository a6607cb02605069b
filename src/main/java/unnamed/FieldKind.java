package unnamed;

/**
 * The kind of value that a setting or a property field holds, which decides the control it is edited with.
 */
public enum FieldKind {
	/** A whole number, in a spinner. */
	INTEGER,
	/** A decimal number, in a spinner. */
	SCALE,
	/** One of the constants of an enum. */
	ENUMERATION,
	/** On or off, in a check box. */
	BOOLEAN,
	/** A mouse button, in a combo box of buttons. */
	MOUSE_BUTTON,
	/** A length with its unit. */
	LENGTH,
	/** An angle with its unit. */
	ANGLE,
	/** A position in space, three coordinates. */
	POSITION3,
	/** The path of a file. */
	PATH,
	/** The path of a folder. */
	FOLDER_PATH,
	/** A path that is shown as a link to follow. */
	HYPERPATH,
	/** A text that grows as a log. */
	STRING_LOG,
	/** A button that runs an action. */
	BUTTON
}
