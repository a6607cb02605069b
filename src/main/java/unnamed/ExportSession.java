package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session of a document's pictures: its picture folders (the current one is the session's folder), the
 * pictures and scans it knows, and the documents imported into it.
 */
public class ExportSession extends PictureList {
	/** The name of a session's own file in its folder. */
	public static final String FILE_NAME = "session.xml";

	private final List<Photo> photos = new CopyOnWriteArrayList<>();
	private final List<BaseScan> scans = new CopyOnWriteArrayList<>();
	private final List<ExportTarget> imported = new CopyOnWriteArrayList<>();

	/** @return the name of the current folder, or null when there is none */
	public String getName() {
		Folder folder = getCurrent();
		return folder != null ? folder.getName() : null;
	}

	/** @return the current folder, or null */
	public Folder getFolder() {
		return getCurrent();
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
	}

	public void addScan(BaseScan scan) {
		scans.add(scan);
	}

	/** @return the picture of that name, or null */
	public Photo findPhoto(String name) {
		for (Photo p : photos)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	/** @return the scan of that name or path, or null */
	public BaseScan findScan(String nameOrPath) {
		for (BaseScan s : scans)
			if (s.getName().equals(nameOrPath) || s.getPath().toString().equals(nameOrPath))
				return s;
		return null;
	}

	/** Imports the target's document into the session; its folder, when it names one, joins the session's folders. */
	public void importTarget(ExportTarget target) {
		imported.add(target);
		if (target.getFolder() != null)
			add(target.getFolder());
	}

	/** @return what was imported, in order */
	public List<ExportTarget> getImported() {
		return imported;
	}
}
