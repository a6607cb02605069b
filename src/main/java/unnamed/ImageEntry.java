package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import measure.Angle;
import measure.Quaternion;

/**
 * An image stored in a measurement file (an E57 image): its name, its pose when it is placed in the scene
 * ({@link #rotation} and {@link #location}), and where its JPEG or PNG bytes lie in the file.
 */
public class ImageEntry {
	private static final String[] REPRESENTATIONS = { "pinholeRepresentation", "sphericalRepresentation",
			"cylindricalRepresentation", "visualReferenceRepresentation" };

	/** the image's name */
	public String name = "";
	/** how the camera was turned, or null when the image is not placed */
	public Quaternion rotation;
	/** where the camera stood, or null when the image is not placed */
	public Angle location;
	/** the format of the stored bytes */
	public ImageFormat format = ImageFormat.JPG;

	private final File file;
	private final FileState state;
	/** the physical offset of the image's blob section, -1 when it has none */
	private long blobOffset = -1;
	private long blobLength;

	/** The image that {@code node} of {@code source}'s XML section describes. */
	public ImageEntry(MeasurementFile source, Node node) {
		file = source.getFile();
		state = source.reader;
		if (!(node instanceof Element))
			return;
		Element e = (Element) node;
		Element nameNode = Series.child(e, "name");
		if (nameNode != null)
			name = nameNode.getTextContent().trim();
		Element pose = Series.child(e, "pose");
		Element rot = Series.child(pose, "rotation");
		Element tra = Series.child(pose, "translation");
		if (rot != null && tra != null) {
			rotation = new Quaternion(value(rot, "x"), value(rot, "y"), value(rot, "z"), value(rot, "w"));
			location = new Angle(value(tra, "x"), value(tra, "y"), value(tra, "z"));
		}
		for (String kind : REPRESENTATIONS) {
			Element rep = Series.child(e, kind);
			if (rep == null)
				continue;
			Element blob = Series.child(rep, "jpegImage");
			if (blob == null) {
				blob = Series.child(rep, "pngImage");
				if (blob != null)
					format = ImageFormat.PNG;
			}
			if (blob != null) {
				blobOffset = Series.parseLong(blob.getAttribute("fileOffset"), -1L);
				blobLength = Series.parseLong(blob.getAttribute("length"), 0L);
				break;
			}
		}
	}

	private static double value(Element parent, String name) {
		Element e = Series.child(parent, name);
		return e == null ? 0.0 : new Attribute(e).asDouble();
	}

	/** @return whether the image is placed in the scene (it has a pose) */
	public boolean isPresent() {
		return rotation != null;
	}

	/** @return the image, read from its blob section, or null when it has none or its bytes are no image */
	public BufferedImage loadImage() throws IOException {
		if (blobOffset < 0 || state == null)
			return null;
		FileState.Header pages = state.header;
		// a blob section: 16 bytes of header, then the image's bytes
		long start = pages.toLogical(blobOffset) + 16;
		byte[] bytes = new byte[(int) blobLength];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			int done = 0;
			while (done < bytes.length) {
				long pos = pages.toPhysical(start + done);
				int part = (int) Math.min(bytes.length - done, pages.pageData() - pos % pages.pageSize());
				in.seek(pos);
				in.readFully(bytes, done, part);
				done += part;
			}
		}
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}
}
