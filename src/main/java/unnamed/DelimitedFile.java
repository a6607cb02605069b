package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text table read from a file: a header line, then one row per line, the fields parted by tabs, semicolons or
 * commas (the first of them the header holds). A field in double quotes may hold the delimiter; "" in it is a quote.
 * Blank lines are skipped.
 */
public final class DelimitedFile {
	private final List<String> header;
	private final String[][] rows;

	private DelimitedFile(List<String> header, String[][] rows) {
		this.header = header;
		this.rows = rows;
	}

	/** Reads the table in {@code path} (UTF-8). */
	public static DelimitedFile read(Path path) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				lines.add(line);
			}
		}
		if (lines.isEmpty()) {
			return new DelimitedFile(Collections.emptyList(), new String[0][]);
		}
		String first = lines.get(0);
		if (first.startsWith("\uFEFF")) {
			first = first.substring(1);
		}
		char delimiter = first.indexOf('\t') >= 0 ? '\t' : first.indexOf(';') >= 0 ? ';' : ',';
		String[][] rows = new String[lines.size() - 1][];
		for (int i = 1; i < lines.size(); i++) {
			rows[i - 1] = split(lines.get(i), delimiter);
		}
		List<String> header = new ArrayList<>();
		Collections.addAll(header, split(first, delimiter));
		return new DelimitedFile(header, rows);
	}

	private static String[] split(String line, char delimiter) {
		List<String> fields = new ArrayList<>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					field.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == delimiter && !quoted) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		fields.add(field.toString());
		return fields.toArray(new String[0]);
	}

	/** @return the fields of the header line (empty when the file is empty) */
	public List<String> getHeader() {
		return header;
	}

	/** @return the rows after the header, each its fields */
	public String[][] getRows() {
		return rows;
	}
}
