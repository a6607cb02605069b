package unnamed;

/**
 * How the selection is being transformed in a project session: not at all, moved or turned.
 */
public enum TransformMode {
	DEFAULT, TRANSLATE, ROTATE
}
