package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One entry of the project {@link Registry}: where a project of the program (its build options) was
 * opened, with its folder, the choice between the default and a custom folder, and when it was
 * last used. The registry keeps its entries in an XML file: one element an entry, with the entry's
 * name and type as attributes and its values as child elements, in the order that
 * {@link Registry#writeXml} writes them (key, description, path, count, date, comment, machine).
 */
public class AppLocation {
	private final String id;
	private BuildOptions config;
	private String name = "";
	private String description = "";
	private String version = "";
	private String type = "";
	private String code = "";
	private String comment = "";
	private String machine = "";
	private String directoryName = "";
	private String customPath = "";
	private boolean defaultLocation = true;
	private Path location;
	private Path path;
	private int count;
	private LocalDateTime date = LocalDateTime.now();

	/**
	 * @param id the id of the program the project is opened with
	 * @param config the project's build options, or null
	 */
	public AppLocation(String id, BuildOptions config) {
		this.id = id == null ? "" : id;
		setConfig(config);
	}

	/**
	 * Reads the entries of a registry file.
	 *
	 * @param file the file that {@link Registry#writeXml} wrote
	 * @param config the build options the entries are taken for, or null
	 * @return the entries, in the file's order
	 */
	public static List<AppLocation> readAll(File file, BuildOptions config)
			throws SAXException, IOException, ParserConfigurationException {
		List<AppLocation> result = new ArrayList<>();
		SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
			private int depth;
			private int field;
			private AppLocation entry;
			private final StringBuilder text = new StringBuilder();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				depth++;
				text.setLength(0);
				if (depth == 2) {
					String entryName = attributes.getLength() > 0 ? attributes.getValue(0) : "";
					entry = new AppLocation(entryName, config);
					entry.setName(entryName);
					entry.type = attributes.getLength() > 1 ? attributes.getValue(1) : "";
					field = 0;
				}
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (depth == 3 && entry != null)
					entry.setField(field++, text.toString().trim());
				else if (depth == 2 && entry != null)
					result.add(entry);
				depth--;
				text.setLength(0);
			}
		});
		return result;
	}

	/** Takes the value of the {@code index}-th child element of the entry's element. */
	private void setField(int index, String value) {
		switch (index) {
		case 0 -> code = value;
		case 1 -> description = value;
		case 2 -> path = value.isEmpty() ? null : Paths.get(value);
		case 3 -> {
			try {
				count = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		case 4 -> {
			try {
				date = LocalDateTime.parse(value);
			} catch (DateTimeParseException e) {
				Log.logger.debug("registry entry " + id + " has no valid date: " + value);
			}
		}
		case 5 -> comment = value;
		case 6 -> machine = value;
		default -> {
		}
		}
	}

	/**
	 * @return the key the registry keeps the entry under: the program's id, followed by the suffix of
	 *         the project's variant when it has one
	 */
	public String getId() {
		return config == null ? id : id + config.getSuffix(true);
	}

	/** @return what the registry sorts its entries by: when the entry was last used */
	public LocalDateTime getSortKey() {
		return date;
	}

	/** @return when the entry was last used */
	public LocalDateTime getDate() {
		return date;
	}

	/** @return how many times the entry's project was opened from the registry */
	public int getCount() {
		return count;
	}

	/** @return the build options of the entry's project, or null */
	public BuildOptions getConfig() {
		return config;
	}

	/** @param config the build options of the entry's project, or null (the entry's type is its product) */
	public void setConfig(BuildOptions config) {
		this.config = config;
		if (config != null) {
			type = config.getName();
			directoryName = config.getDirectoryName();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/** @return the version of the program the project was opened with */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version == null ? "" : version;
	}

	/** @return the kind of project: the product its build options name */
	public String getType() {
		return type;
	}

	/** @return the key of the registry the entry was read from ("" for one made here) */
	public String getCode() {
		return code;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}

	/** @return the machine the entry was written on ("" for one made here) */
	public String getMachine() {
		return machine;
	}

	/** @return the project's working folder, as the program made it */
	public Path getLocation() {
		return location;
	}

	public void setLocation(Path location) {
		this.location = location;
	}

	/** @return the folder the project was opened in: the one chosen last, else its working folder */
	public Path getPath() {
		if (path != null)
			return path;
		return location != null ? location : Paths.get("");
	}

	/** Records that the project was opened in {@code path} now. */
	public void setPath(Path path) {
		this.path = path;
		this.count++;
		this.date = LocalDateTime.now();
	}

	/** @return the name of the project's working folder */
	public String getDirectoryName() {
		return directoryName;
	}

	public void setDirectoryName(String directoryName) {
		this.directoryName = directoryName == null ? "" : directoryName;
	}

	/** @return the folder the user chose instead of the default one, as text ("" for none) */
	public String getCustomPath() {
		return customPath;
	}

	public void setCustomPath(String customPath) {
		this.customPath = customPath == null ? "" : customPath;
	}

	/** @return whether the project is kept in the default folder rather than a custom one */
	public boolean isDefaultLocation() {
		return defaultLocation;
	}

	public void setDefaultLocation(boolean defaultLocation) {
		this.defaultLocation = defaultLocation;
	}

	/** @return the name of the platform the project was made on (the running one without build options) */
	public String getPlatformName() {
		return config != null ? config.getPlatformName() : System.getProperty("os.name", "");
	}

	/** @return the version of that platform */
	public String getPlatformVersion() {
		return config != null ? config.getPlatformVersion() : System.getProperty("os.version", "");
	}

	/** @return the folder, as the project chooser lists the entry */
	@Override
	public String toString() {
		return getPath().toString();
	}
}
