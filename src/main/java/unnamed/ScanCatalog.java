package unnamed;

/**
 * The catalogue entry of a scan: the picture that stands for it when it is opened.
 */
public class ScanCatalog {
	private final Photo photo;

	public ScanCatalog(Photo photo) {
		this.photo = photo;
	}

	public Photo getPhoto() {
		return photo;
	}
}
