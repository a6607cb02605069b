package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Numbers the names met in a conversion (the point sources) in the order they come, and saves the list. */
public class NameIndex {
	private final Config config;
	private final boolean ignoreCase;
	private final List<String> names = new ArrayList<>();
	private final Map<String, Integer> ids = new HashMap<>();

	public NameIndex(Config config, boolean ignoreCase) {
		this.config = config;
		this.ignoreCase = ignoreCase;
	}

	private String key(String name) {
		return ignoreCase ? name.toLowerCase() : name;
	}

	/** Adds the name unless it is there already. */
	public synchronized void add(String name) {
		if (!ids.containsKey(key(name))) {
			ids.put(key(name), names.size());
			names.add(name);
		}
	}

	/** @return the name's number, or -1 */
	public synchronized int indexOf(String name) {
		return ids.getOrDefault(key(name), -1);
	}

	public synchronized int size() {
		return names.size();
	}

	/** Writes the names, one {@code number<TAB>name} a line, to the names file in {@code folder}. */
	public synchronized void save(Path folder) throws IOException {
		Files.createDirectories(folder);
		String label = config == null || config.label == null || config.label.isEmpty() ? "" : config.label + "-";
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(folder.resolve(label + "names.txt"), StandardCharsets.UTF_8))) {
			for (int i = 0; i < names.size(); i++) {
				out.println(i + "\t" + names.get(i));
			}
		}
	}
}
