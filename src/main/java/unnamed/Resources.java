package unnamed;

/**
 * The anchor of the program's own resources (icons and texts under {@code /unnamed/}): classes
 * look their resources up through {@code Resources.class}.
 */
final class Resources {

	private Resources() {
	}
}
