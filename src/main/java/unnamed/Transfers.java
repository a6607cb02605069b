package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Publishes scans made of UHD images or panoramas: their files are copied into the destination
 * folder, which then holds the published scan.
 */
public final class Transfers {
	private Transfers() {
	}

	/**
	 * Copies the files of {@code scan} into {@code destination} and marks the scan published there.
	 * @param viewState gives the progress log
	 * @return whether the scan was published
	 */
	public static boolean transfer(ScanPoint scan, Destination destination, ViewState viewState) {
		ProgressListener3 listener = viewState == null ? null : viewState.getListener();
		Path source = scan.getOriginalPath();
		if (source == null || !Files.exists(source)) {
			if (listener != null)
				listener.error(scan + ": " + source);
			return false;
		}
		try {
			Files.createDirectories(destination.getFolder());
		} catch (java.io.IOException e) {
			if (listener != null)
				listener.error(Log.describe(e));
			return false;
		}
		if (!Files2.copy(source.toFile(), destination.getFolder().toFile(), true))
			return false;
		scan.moveTo(destination.resolve(source.getFileName().toString()));
		scan.setStatus(ScanState.PUBLISHED);
		if (listener != null)
			listener.log(scan + " -> " + destination);
		return true;
	}
}
