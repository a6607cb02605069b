/*
 * Builds a DataSet for a curve from DataRows that each hold a translation matrix. It checks the
 * event the record plays as and the key=value file it is saved to.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Matrix4;

/** The record that the record editor keeps of a curve: played as an event, and saved. */
class DataSetTest {

	/**
	 * The matrix is the identity plus the given translation. Commit marks the row complete.
	 */
	private static DataRow row(double x, double y, double z, boolean commit) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.setTranslation(new org.jogamp.vecmath.Vector3d(x, y, z));
		DataRow row = new DataRow();
		row.setMatrix(m);
		if (commit)
			row.commit();
		return row;
	}

	@Test
	void playedRecordFollowsTheCompleteRowsThatCount() {
		DataSet record = new DataSet();
		record.setCurve(new CurveResource("outline"));
		record.addRow(row(1, 2, 3, true));
		record.addRow(row(4, 5, 6, false));
		DataRow off = row(7, 8, 9, true);
		off.setActive(false);
		record.addRow(off);
		record.addRow(row(10, 0, 0, true));
		Matrix4 back = new Matrix4();
		back.setIdentity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(0, 0, -1));
		// The record's transform moves points by -1 along z, so the first row's (1, 2, 3) plays at
		// z = 2.
		record.setTransform(back);

		// No event is linked until getEvent is called, and getEvent links the event it returns.
		assertNull(record.getLinkedEvent());
		Event2 event = record.getEvent();
		assertSame(event, record.getLinkedEvent());
		List<Task> tasks = event.getTasks();
		assertEquals(1, tasks.size());
		List<Entry> stops = tasks.get(0).getPath().getEntries();
		// Only two of the four rows become stops: the uncommitted row and the inactive row are
		// left out.
		assertEquals(2, stops.size());
		assertEquals(2.0, stops.get(0).getPosition().z, 1e-9);
		assertEquals(10.0, stops.get(1).getPosition().x, 1e-9);
		// A label is the transformed position to three decimals: (1, 2, 3) shifted by -1 in z
		// gives 1.000, 2.000, 2.000. An index with no row gives "-".
		assertEquals("1.000, 2.000, 2.000", record.getLabel(0));
		assertEquals("-", record.getLabel(9));
		assertNull(record.getRow(-1));
	}

	@Test
	void savedRecordsAreReadBackAsKeyValueLines() throws Exception {
		DataSet record = new DataSet();
		record.setCurve(new CurveResource("outline"));
		record.addRow(row(1, 2, 3, true));
		record.addRow(new DataRow());
		// The sub folder does not exist yet, so the write has to create it.
		Path file = Files.createTempDirectory("records").resolve("sub/records.txt");

		NumberParser.write(file, new SaveData(1, List.of(record)));

		PropertyMap read = new PropertyMap();
		NumberParser.parseFile(new File(file.toString()), read);
		assertEquals("1", read.get("records"));
		assertEquals("outline", read.get("record.0.curve"));
		assertEquals("2", read.get("record.0.rows"));
		assertEquals("true", read.get("record.0.row.0.complete"));
		// The matrix is written row by row as 16 values, with the translation in the fourth
		// column: 1, 2 and 3 sit at positions 4, 8 and 12.
		assertEquals("1.0 0.0 0.0 1.0 0.0 1.0 0.0 2.0 0.0 0.0 1.0 3.0 0.0 0.0 0.0 1.0", read.get("record.0.row.0.matrix"));
		assertEquals("false", read.get("record.0.row.1.complete"));
		// An empty row is saved as incomplete and has no matrix key.
		assertNull(read.get("record.0.row.1.matrix"));
	}
}
