package unnamed;

import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

/**
 * A scan: its name, the folder (or file) of its images, the folder its output goes next to, whether it is
 * made of UHD images, whether it has errors, and its metadata.
 */
public class BaseScan {
	private final String name;
	private final Path path;
	private Path outputBase;
	private boolean uhd;
	private boolean errors;
	private final Map<MetaKeys, String> metadata = new EnumMap<>(MetaKeys.class);

	/**
	 * @param name the scan's name
	 * @param path the folder of its images; its output goes next to it unless another folder is set
	 */
	public BaseScan(String name, Path path) {
		this.name = name;
		this.path = path;
		this.outputBase = path;
	}

	public String getName() {
		return name;
	}

	public Path getPath() {
		return path;
	}

	/** @return the folder whose name the scan's output folders are made from */
	public Path getOutputBase() {
		return outputBase;
	}

	public void setOutputBase(Path outputBase) {
		this.outputBase = outputBase;
	}

	/** @return whether the scan is made of UHD images (a folder of them, else one image named in its metadata) */
	public boolean isUhd() {
		return uhd;
	}

	public void setUhd(boolean uhd) {
		this.uhd = uhd;
	}

	/** @return whether the scan has errors, so that it is not to be processed */
	public boolean hasErrors() {
		return errors;
	}

	public void setErrors(boolean errors) {
		this.errors = errors;
	}

	/** @return the scan's metadata, which may be changed */
	public Map<MetaKeys, String> getMetadata() {
		return metadata;
	}

	@Override
	public String toString() {
		return name;
	}

	private ScanCatalog catalog;
	private final geometry.Vector3 origin = new geometry.Vector3();
	private final ViewContext viewState = new ViewContext();

	/** @return the catalogue entry of the scan, or null when it has none */
	public ScanCatalog getCatalog() {
		return catalog;
	}

	public void setCatalog(ScanCatalog catalog) {
		this.catalog = catalog;
	}

	/** @return the point the scan was taken from */
	public geometry.Vector3 getOrigin() {
		return origin;
	}

	/** @return the view the scan was last shown with */
	public ViewContext getViewState() {
		return viewState;
	}

	/** Turns the scan's view to look at {@code point}. */
	public void snapTo(geometry.Vector3 point) {
		viewState.setTarget(point);
	}
}
