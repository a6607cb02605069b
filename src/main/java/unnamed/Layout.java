package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/** The sources of a conversion, the folder (drive) they are read from and the points they hold together. */
public class Layout {
	public final List<LayoutEntry> entries;
	public final Path root;
	public final long itemCount;

	public Layout(List<LayoutEntry> entries, Path root) {
		this.entries = entries;
		this.root = root;
		long n = 0;
		if (entries != null) {
			for (LayoutEntry e : entries) {
				try {
					n += e.getCount();
				} catch (IOException ex) {
					Log.logger.warn("cannot count the points of " + e + ": " + ex.getMessage());
				}
			}
		}
		this.itemCount = n;
	}
}
