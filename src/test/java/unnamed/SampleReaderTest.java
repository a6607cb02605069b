/*
 * Builds a small paged file by hand with one compressed vector section and one data packet. It
 * pairs the file with an XML description of three records, then reads it back with SampleReader.
 * The fields are a float, an integer packed in 2 bits and a scaled integer packed in 10 bits. The
 * first record is read alone, then the rest as a block, and the reader must be exhausted
 * afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class SampleReaderTest {

	/** Lays logical bytes out in pages of 64 bytes, each ending in a 4-byte checksum (left zero). */
	static byte[] paged(byte[] logical) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < logical.length; i += 60) {
			byte[] page = new byte[64];
			System.arraycopy(logical, i, page, 0, Math.min(60, logical.length - i));
			out.write(page, 0, 64);
		}
		return out.toByteArray();
	}

	@Test
	void readsBitPackedRecordsAcrossPages(@TempDir Path dir) throws Exception {
		FileState state = new FileState();
		state.options = 64;
		ByteBuffer b = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
		// compressed vector section at logical 48: id, reserved, logical length, data offset, index offset
		b.position(48);
		// The section header takes 1 + 7 + 8 + 8 + 8 = 32 bytes, so the data packet starts at
		// logical 48 + 32 = 80. It is stored as a physical offset.
		b.put((byte) 1).put(new byte[7]).putLong(64).putLong(state.header.toPhysical(80)).putLong(0);
		// one data packet of 32 bytes: 3 bytestreams (x as floats, row in 2 bits, intensity in 10 bits)
		b.put((byte) 1).put((byte) 0).putShort((short) 31).putShort((short) 3);
		// Byte counts of the three streams: 12 for three 4-byte floats, 1 for three 2-bit rows (6
		// bits), 4 for three 10-bit intensities (30 bits).
		b.putShort((short) 12).putShort((short) 1).putShort((short) 4);
		b.putFloat(1.5f).putFloat(-2f).putFloat(3.25f);
		// Rows 1, 3 and 2 fill the byte from the low bits upward; the third record reads back as
		// 2.
		b.put((byte) (1 | 3 << 2 | 2 << 4));
		// Intensities 500, 1000 and 7, scaled by 0.001, give 0.5, 1.0 and 0.007.
		b.putInt(500 | 1000 << 10 | 7 << 20);
		File file = dir.resolve("scan.e57").toFile();
		Files.write(file.toPath(), paged(b.array()));

		// The XML's fileOffset is physical, unlike the logical positions used to fill the buffer.
		String xml = "<points type='CompressedVector' fileOffset='" + state.header.toPhysical(48)
				+ "' recordCount='3'><prototype type='Structure'><cartesianX type='Float' precision='single'/>"
				+ "<rowIndex type='Integer' minimum='0' maximum='3'/><intensity type='ScaledInteger' minimum='0'"
				+ " maximum='1023' scale='0.001'/></prototype></points>";
		Element points = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Series series = new Series(null, points);

		try (SampleReader reader = new SampleReader(file, series, state.header)) {
			Sample first = reader.readSample();
			assertEquals(1.5, first.getValue("cartesianX"));
			assertEquals(1.0, first.getValue("rowIndex"));
			assertEquals(0.5, first.getValue("intensity"), 1e-9);
			// Asks for up to ten records; only the two left after readSample come back.
			Block rest = reader.readBlock(10);
			assertEquals(2, rest.count);
			assertEquals(3.25, rest.getValue(1, "cartesianX"));
			assertEquals(2.0, rest.getValue(1, "rowIndex"));
			assertEquals(1.0, rest.getValue(0, "intensity"), 1e-9);
			assertFalse(reader.hasMore());
		}
	}
}
