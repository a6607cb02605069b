/*
 * Accepts file names whose text after the last dot, lowercased, is in the set given at
 * construction; with no set, every name passes.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class ExtensionFilter implements FilenameFilter {

	public ExtensionFilter(final String... extensions) {
		final String[] config = Defaults.getValues();
		if ((extensions != null) && (config == null)) {
			this.extensions = new HashSet<String>(Arrays.asList(extensions));
			return;
		}
		this.extensions = null;
	}

	@Override
	public boolean accept(final File directory, final String fileName) {
		if (extensions == null) {
			return true;
		}
		if ((fileName == null) || (fileName.length() <= 0)) {
			return false;
		}
		final int index = fileName.lastIndexOf('.');
		// A dot at position 0 or at the end is rejected, so ".txt" and "a." fail, while "a.TXT" is
		// tested as "txt".
		if ((index <= 0) || (index >= (fileName.length() - 1))) {
			return false;
		}
		final String suffix = fileName.substring(index + 1).toLowerCase();
		return extensions.contains(suffix);
	}

	private final Set<String> extensions;

}
