package unnamed;

/**
 * The quality a scan is made or shown in: the plain scan, ultra high definition, or the scan
 * made in ultra high definition.
 */
public enum Quality {
	SCAN, UHD, SCANUHD
}
