package app.bundle;

import java.net.URL;

import bundle.ResourceOrigin;

/**
 * The places the program's resources are kept in.
 */
public enum ResourceScope implements ResourceOrigin {
	/** Inside the program's own package (its class path), the path taken from the root. */
	APP_PACKAGE;

	@Override
	public URL locate(Object location) {
		if (location == null)
			return null;
		String name = location.toString().replace('\\', '/');
		while (name.startsWith("/"))
			name = name.substring(1);
		return ResourceScope.class.getClassLoader().getResource(name);
	}
}
