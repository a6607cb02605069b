/*
 * Checks ValueParser. Settings files are read into one map with later files overriding earlier
 * ones. Numbers are parsed with a comma decimal, range limits and a default for null, and are
 * rounded to integers. Only known words become booleans.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading the settings files and the numbers typed in the settings dialogs. */
class ValueParserTest {
	@Test
	void settingsFilesAreReadLaterFilesWinning(@TempDir Path dir) throws Exception {
		File install = dir.resolve("install.cfg").toFile();
		File user = dir.resolve("user.cfg").toFile();
		// Spaces around "=" and the values are trimmed.
		Files.writeString(install.toPath(), "searchStep= 0.005\nmaxIterations = 20\n");
		// The "#" line is a comment and adds no key.
		Files.writeString(user.toPath(), "# the user's own\nmaxIterations= 35\n");

		PropertyMap values = new PropertyMap();
		ValueParser.read(install, values);
		// The user file is read last, so its maxIterations 35 replaces the installed 20.
		ValueParser.read(user, values);

		assertEquals("0.005", values.get("searchStep"));
		assertEquals("35", values.get("maxIterations"));
		assertEquals(2, values.size());
	}

	@Test
	void numbersOutsideTheirRangeOrUnreadableAreRefused() {
		// Spaces are trimmed and the comma is read as the decimal point, giving 2.5.
		assertEquals(2.5, ValueParser.parse(" 2,5 ", 0.0, 100.0).doubleValue());
		// 101 is above the maximum of 100, so it is refused like an unreadable number.
		assertThrows(NumberFormatException.class, () -> ValueParser.parse("101", 0.0, 100.0));
		assertThrows(NumberFormatException.class, () -> ValueParser.parse("abc"));
		// A null text gives the default, 0.0.
		assertEquals(0.0, ValueParser.parse(null, 0.0).doubleValue());
		// "3.6" is rounded to the nearest integer, 4.
		assertEquals(4, ValueParser.toInteger("3.6"));
	}

	@Test
	void onlyKnownWordsAreBooleans() {
		assertEquals(Boolean.TRUE, ValueParser.toBoolean("Yes"));
		assertEquals(Boolean.FALSE, ValueParser.toBoolean("0"));
		// An unknown word gives null, not false.
		assertNull(ValueParser.toBoolean("maybe"));
	}
}
