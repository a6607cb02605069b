package unnamed;

/**
 * What a scan's images are: UHD images, a panorama, a point of interest (one picture turned into a
 * deliverable), or a virtual picture (made from the model rather than taken).
 */
public enum ScanFormat {
	UHD, PANO, POI, VIRTUAL;

	/** @return the format of the import kind {@code kind} ({@link Settings#POI} ...); UHD for another */
	public static ScanFormat of(Settings kind) {
		if (kind == Settings.POI)
			return POI;
		if (kind == Settings.VIRTUAL)
			return VIRTUAL;
		if (kind == Settings.PANO)
			return PANO;
		return UHD;
	}
}
