package unnamed;

/**
 * The support marker: set while a support session runs (the options then keep their saved values), null
 * otherwise.
 */
public class Support {
	private static volatile String marker;

	private Support() {
	}

	/** @return the marker, or null when no support session runs */
	public static String getMarker() {
		return marker;
	}

	/** Sets the marker; null or an empty text ends the support session. */
	public static void setMarker(String marker) {
		Support.marker = marker == null || marker.isEmpty() ? null : marker;
	}
}
