package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

/**
 * The extension properties of an {@link Account}: named texts that later file versions carry
 * beside the fixed fields.
 */
public class Extension {
	private final PropertyMap properties = new PropertyMap();

	public PropertyMap getProperties() {
		return properties;
	}

	/** Writes the properties: their count, then each name and value text. */
	public void write(DataOutputStream out, String version, boolean isPartial, Path path) throws IOException {
		out.writeInt(properties.size());
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			out.writeUTF(entry.getKey());
			out.writeUTF(entry.getValue() != null ? entry.getValue().toString() : "");
		}
	}

	/** Writes the properties as the legacy format does: the same as {@link #write}. */
	public void writeLegacy(DataOutputStream out, String version, boolean isPartial, Path path) throws IOException {
		write(out, version, isPartial, path);
	}

	/** Reads what {@link #write} wrote, in place of the properties held. */
	public void read(DataInputStream in, String version) throws IOException {
		properties.clear();
		int count = in.readInt();
		for (int i = 0; i < count; i++)
			properties.put(in.readUTF(), in.readUTF());
	}
}
