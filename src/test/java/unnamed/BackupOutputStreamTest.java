/*
 * Writes an XML section through BackupOutputStream into a file that begins as zeros and stores the
 * sizes in a FileState. It reads the state and the content back through FileStateIO, then checks
 * the paged layout on disk and that no .bak file is left.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32C;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackupOutputStreamTest {

	@Test
	void writesXmlSectionIntoPagesThatReadBack(@TempDir Path dir) throws Exception {
		File file = dir.resolve("scan.e57").toFile();
		FileState state = new FileState();
		// options is 64, the page size that the checks below step by.
		state.options = 64;
		state.format = 100;
		// The file starts as 256 zero bytes, which is four 64-byte pages.
		Files.write(file.toPath(), new byte[256]);
		String xml = "<e57Root type='Structure'><data3D type='Vector'/><images2D type='Vector'/></e57Root>";
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		try (BackupOutputStream out = new BackupOutputStream(file, state.format, state.options)) {
			out.write(bytes);
		}
		state.contentSize = bytes.length;
		// The file length is taken after the stream is closed, so writeState records the final
		// size.
		state.fileSize = file.length();
		FileStateIO.writeState(file, state);

		assertEquals(0, file.length() % 64);
		assertFalse(new File(file.getPath() + ".bak").exists());
		FileState read = FileStateIO.readState(file);
		assertEquals(xml, new String(FileStateIO.readBytes(file, read), StandardCharsets.UTF_8));
		byte[] raw = Files.readAllBytes(file.toPath());
		// Each 64-byte page holds 60 bytes of data, followed by a big-endian CRC-32C of those 60
		// bytes.
		for (int page = 0; page < raw.length; page += 64) {
			CRC32C crc = new CRC32C();
			crc.update(raw, page, 60);
			assertEquals((int) crc.getValue(), ByteBuffer.wrap(raw, page + 60, 4).order(ByteOrder.BIG_ENDIAN).getInt());
		}
	}
}
