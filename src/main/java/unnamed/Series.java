package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A series of point records stored in a binary section of a measurement file (an E57 compressed vector): where
 * the section starts ({@link #offset}, a physical offset), how many records it holds ({@link #length}) and the
 * fields of each record, in the order the prototype names them.
 */
public class Series {
	/** the file the series belongs to */
	protected final MeasurementFile source;
	/** the physical offset of the binary section */
	public long offset;
	/** the number of records */
	public long length;
	/** the fields of a record, in order */
	public final List<Field> fields = new ArrayList<>();

	/**
	 * The series that {@code node} (a compressed vector, or a prototype itself) describes.
	 *
	 * @throws IOException when the node's offset or record count is no whole number or is negative
	 */
	public Series(MeasurementFile source, Element node) throws IOException {
		this.source = source;
		if (node == null)
			return;
		offset = count(node, "fileOffset");
		length = count(node, "recordCount");
		Element prototype = child(node, "prototype");
		if (prototype == null)
			prototype = node;
		for (Node n = prototype.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				fields.add(new Field((Element) n));
		}
	}

	/** @return the first child element of {@code parent} named {@code name}, or null */
	static Element child(Element parent, String name) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		}
		return null;
	}

	/** @return the whole number of {@code node}'s attribute {@code name}, 0 when there is none */
	private static long count(Element node, String name) throws IOException {
		long value = parseLong(node.getAttribute(name), -1L);
		if (value < 0 && !node.getAttribute(name).isEmpty())
			throw new IOException("bad " + name + " in " + node.getNodeName() + ": " + node.getAttribute(name));
		return Math.max(value, 0L);
	}

	static long parseLong(String text, long fallback) {
		if (text == null || text.isEmpty())
			return fallback;
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static double parseDouble(String text, double fallback) {
		if (text == null || text.isEmpty())
			return fallback;
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** @return whether a record has the field {@code key} */
	public boolean hasAttribute(String key) {
		return getField(key) != null;
	}

	/** @return the field {@code key}, or null */
	public Field getField(String key) {
		for (Field f : fields) {
			if (f.name.equals(key))
				return f;
		}
		return null;
	}

	/** @return the fields' names, in order */
	public String[] keys() {
		String[] keys = new String[fields.size()];
		for (int i = 0; i < keys.length; i++)
			keys[i] = fields.get(i).name;
		return keys;
	}

	/** A field of a record: how its value is packed in its bytestream. */
	public static class Field {
		/** the field's name */
		public final String name;
		/** "Float", "Integer" or "ScaledInteger" */
		public final String type;
		/** for a Float: whether it is single precision */
		public final boolean single;
		/** for an integer: the least and the greatest raw value */
		public final long minimum, maximum;
		/** for a scaled integer: value = raw * scale + offset */
		public final double scale, offset;

		Field(Element e) {
			name = e.getNodeName();
			String t = e.getAttribute("type");
			type = t.isEmpty() ? "Float" : t;
			single = "single".equals(e.getAttribute("precision"));
			minimum = parseLong(e.getAttribute("minimum"), Long.MIN_VALUE);
			maximum = parseLong(e.getAttribute("maximum"), Long.MAX_VALUE);
			scale = parseDouble(e.getAttribute("scale"), 1.0);
			offset = parseDouble(e.getAttribute("offset"), 0.0);
		}

		/** @return whether the value is stored as an IEEE float */
		public boolean isFloat() {
			return "Float".equals(type);
		}

		/** @return the bits one value takes in the bytestream */
		public int bits() {
			if (isFloat())
				return single ? 32 : 64;
			return 64 - Long.numberOfLeadingZeros(maximum - minimum);
		}

		/** @return the value that the packed bits {@code raw} stand for */
		public double decode(long raw) {
			if (isFloat())
				return single ? Float.intBitsToFloat((int) raw) : Double.longBitsToDouble(raw);
			long v = raw + minimum;
			return "ScaledInteger".equals(type) ? v * scale + offset : v;
		}
	}
}
