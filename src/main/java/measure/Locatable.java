package measure;

/**
 * Something with a place in space: its three coordinates.
 */
public interface Locatable {
	double getX();

	double getY();

	double getZ();
}
