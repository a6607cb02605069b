package bundle;

import java.net.URL;

/**
 * Where a resource of the program is kept: it finds the resource at a location.
 */
public interface ResourceOrigin {
	/**
	 * @param location the resource's path there (a {@link java.nio.file.Path} or a text)
	 * @return the resource's address, or null when it is not there
	 */
	URL locate(Object location);
}
