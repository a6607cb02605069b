/*
 * Checks SheetColumnMap's two look-ups. Normalized headers are found whatever their case, accents,
 * surrounding spaces or leading apostrophe. Raw headers are trimmed, keep the first index given,
 * and skip null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The job of {@link SheetColumnMap}: find the column of a spreadsheet by its header text.
 */
class SheetColumnMapTest {

	@Test
	void findsColumnByHeaderWhateverItsCaseAccentsAndLeadingMark() {
		SheetColumnMap map = new SheetColumnMap(null, 0, 1, 2, "Items");
		// Spaces and the accent are dropped, so "DESIGNATION" finds column 3.
		map.putNormalizedIndex("  Désignation ", 3);
		// The leading apostrophe is dropped, so "quantity" finds column 5.
		map.putNormalizedIndex("'Quantity", 5);

		assertEquals(3, map.findNormalizedIndex("DESIGNATION"));
		assertEquals(5, map.findNormalizedIndex("quantity"));
		assertEquals(-1, map.findNormalizedIndex("Price"));
		assertEquals(2, map.normalizedCount());
	}

	@Test
	void keepsTheFirstIndexOfARepeatedRawHeader() {
		SheetColumnMap map = new SheetColumnMap();
		// " Name " and "Name" share one trimmed key; the first index, 1, is kept and 4 is ignored.
		map.putColumnIndex(" Name ", 1);
		map.putColumnIndex("Name", 4);
		// A null header is not stored, so the map holds one entry.
		map.putColumnIndex(null, 7);

		assertEquals(1, map.getColumnIndexes().get("Name"));
		assertEquals(1, map.getColumnIndexes().size());
	}
}
