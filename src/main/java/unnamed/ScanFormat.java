package unnamed;

/**
 * What a scan's images are: UHD images, a panorama, or a point of interest (one picture turned into
 * a deliverable).
 */
public enum ScanFormat {
	UHD, PANO, POI
}
