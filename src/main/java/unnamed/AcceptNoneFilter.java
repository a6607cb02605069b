/*
 * FilenameFilter that rejects every name, so a file dialog using it offers no files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class AcceptNoneFilter implements FilenameFilter {

	@Override
	public boolean accept(final File directory, final String fileName) {
		return false;
	}

}
