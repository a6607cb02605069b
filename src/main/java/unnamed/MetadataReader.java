package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Reads entries of metadata from the program's resources: each resource is a list of "key=value" lines.
 */
public final class MetadataReader {
	private MetadataReader() {
	}

	/**
	 * @param resources the paths of the resources in the class path
	 * @return one entry for each resource that could be read, in their order; those that cannot be read are
	 *         logged and left out
	 */
	public static List<Metadata> readAll(String[] resources) {
		List<Metadata> entries = new ArrayList<>();
		for (String name : resources) {
			String path = name.startsWith("/") ? name.substring(1) : name;
			try (InputStream in = MetadataReader.class.getClassLoader().getResourceAsStream(path)) {
				if (in == null) {
					Log.logger.warn("no metadata resource " + name);
					continue;
				}
				Properties values = new Properties();
				values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				Metadata entry = new Metadata();
				for (String key : values.stringPropertyNames())
					entry.put(key, values.getProperty(key));
				entries.add(entry);
			} catch (IOException e) {
				Log.logger.error("metadata resource can't be read: " + name + ": " + e.getMessage());
			}
		}
		return entries;
	}
}
