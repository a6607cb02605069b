package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Puts the extension filters of a file dialog in the order the user reads them.
 */
public final class FilterSorter {

	private FilterSorter() {
	}

	/**
	 * Sorts {@code filters} in place by their description, ignoring case; does nothing with null.
	 *
	 * @param filters the filters
	 */
	public static void sort(List<ExtensionFilter> filters) {
		if (filters != null)
			filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
	}
}
