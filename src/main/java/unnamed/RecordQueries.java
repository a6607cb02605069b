/*
 * Static helpers that read and write one kind of record through DbSession and SqlExecutor, with
 * each row carried as a PropertyMap. Every SQL fragment, key and column name comes from the
 * strings table, which the static initializer fills before any method can run. findAll and
 * findById both turn rows into maps through mapRow, which reads three columns by position.
 * Failures are logged rather than thrown, so callers see null or false instead.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries {

	private static final String table;
	
	/**
	 * Read as pairs: findById takes only the even indices (0, 2, 4) as column names, which are the
	 * three names mapRow then reads by position.
	 */
	private static String[] columns;
	
	
	private final static String[] strings;
	

	public static void remove(DbSession dataSource, String connection_name) {
		SqlExecutor.execute(dataSource, connection_name, strings[18], strings[11], columns, strings[7]);
	}
	

	public static boolean exists(DbSession dataSource, String connection_name) {
		// Runs the same execute call as remove, then returns SqlExecutor.check with strings[1] in
		// place of strings[7].
		SqlExecutor.execute(dataSource, connection_name, strings[18], strings[11], columns, strings[7]);
		return SqlExecutor.check(dataSource, connection_name, strings[18], strings[11], columns, strings[1]);
	}
	
	public static boolean save(DbSession m_ds, String connection_name, PropertyMap map) {
		return SqlExecutor.store(m_ds, connection_name, strings[11], columns, map);
	}
	

	public static List<PropertyMap> findAll(DbSession m_ds, String connection_name, boolean create) {
		
		// Stays null when select returns no result set, so callers must tell null apart from an
		// empty list.
		List<PropertyMap> results = null;
		
		// Get result set
		ResultSet rs = SqlExecutor.select(m_ds, connection_name, strings[15], strings[3], columns, create, strings[0]);
		
		if (rs != null) {
			
			results = new ArrayList<PropertyMap>();
			
			// A failure while iterating stops the loop but keeps the rows already added, and the
			// set is still closed below.
			try {
				while (rs.next()) {
					results.add(mapRow(rs));
				}
			} catch (Exception e) {
				Log.logger.fatal(strings[17] + e.getMessage());
			}
			
			try {
				rs.close();
			} catch (Exception e) {
				Log.logger.fatal(strings[16] + e.getMessage());
			}
			
		}
				
		return results;
		
	}

	
	public static boolean updateRecord(DbSession m_ds, String connection_name, ModelFactory model) {
		
		PreparedStatement ps;
		boolean successful = true;
		
		// get statement
		ps = (PreparedStatement) m_ds.prepare(connection_name, StatementType.UPDATE_DE);
		
		if (ps != null) {
			try {
				
				// set parameters
				int nCount = 1;
				
				ps.setInt(nCount++, model.getId());
				ps.setString(nCount++, model.getName());
				
				// Defaults to 0 when findChange(false) returns null; otherwise the change count is
				// cast to int.
				int nAttempts = 0;
				
				ChangeEvent4 change = model.findChange(false);
				
				if (change != null) {
					nAttempts = (int) change.getCount();
				}
				
				ps.setInt(nCount++, nAttempts);
				
				// place id last
				ps.setInt(nCount++, model.getId());
				
				// execute
				ps.executeUpdate();
				
			} catch (Exception e) {
				Log.logger.fatal(strings[10] + e.getMessage());
				successful = false;
			}
		} else {
			successful = false;
		}
		
		// False when no statement was prepared or any bind or execute threw; the affected-row
		// count is not checked.
		return successful;
	}
	

	public static PropertyMap mapRow(ResultSet rs) {
		PropertyMap map = null;
		// Returns null for a null set; if a getter throws, the map keeps whatever entries were put
		// before it.
		if (rs != null) {
			try {
				
				map = new PropertyMap();
				
				map.put(strings[7], rs.getInt(1));
				map.put(strings[12], (Object) rs.getString(2));
				map.put(strings[4], rs.getInt(3));
	
			} catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		
		return map;
	}

	
	public static PropertyMap findById(DbSession m_ds, String connection_name, int id) {
		
		PropertyMap map = null;
		ResultSet rs = null;
		
		// A null statement makes executeQuery throw inside the try below, so the method logs it
		// and returns null.
		Statement s = m_ds.prepare(connection_name, StatementType.SIMPLE);
		String query = strings[6];
		String value = "";
		
		// chain values
		for (int i = 0; i < columns.length / 2; i++) {
			value = columns[i * 2];
			if (i == 0) {
				query += value;
			} else {
				query += strings[2] + value;
			}
		}
		// The id is joined into the query text as digits rather than bound as a parameter.
		query += strings[19] + id;
		
		try {
			rs = s.executeQuery(query);
		} catch (Exception e) {
			Log.logger.fatal(strings[14] + e.getMessage());
		}
		
		if (rs != null) {
			
			// read all rows, the last one is kept
			try {
				// No matching row leaves this empty map, not null; with several rows only the last
				// survives.
				map = new PropertyMap();
				
				while (rs.next()) {
					map = mapRow(rs);
				}
			} catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		
		return map;
		
	}
	

	public static boolean importWorkbook(DbSession m_ds, String connection_name, XSSFWorkbook workbook) {
		
		String pk = strings[18];
		
		return SqlExecutor.importSheet(m_ds, connection_name, pk, strings[11], columns, workbook);
	}
	
	static {
		String[] stringCipher = new String[20];

		String keyArrayEntry = "";
		int count = 0;

		int cipher_len = keyArrayEntry.length();

		int smallDelta = 2;
		int largeDelta = 12;
		int delta = smallDelta;

		// Starting at -1 lets the ++idx in substring make the first segment begin at 0, with the
		// end computed from the incremented idx.
		int idx = -1;
		int _init_uuid = 15;
		boolean secondPart = false;

		while (true) {
			String stringCode = keyArrayEntry.substring(++idx, idx + delta);
			char[] c = stringCode.toCharArray();
			int i = 0;
			// decode in place, the mask depends on the position and the part
			do {
				int letter;
				switch (i % 7) {
				case 0:
					letter = 78;
					break;
				case 1:
					letter = 109;
					break;
				case 2:
					letter = 27;
					break;
				case 3:
					letter = 52;
					break;
				case 4:
					letter = 17;
					break;
				case 5:
					letter = 77;
					break;
				default:
					letter = 125;
					break;
				}
				// Each character is XORed with the part's seed combined with a value that cycles
				// every seven positions.
				c[i] = (char) (c[i] ^ (_init_uuid ^ letter));
				i++;
			} while (i < c.length);
			stringCipher[count++] = new String(c).intern();
			idx = idx + delta;
			if (idx < cipher_len) {
				// The character after a segment gives the next segment's length as its char code;
				// the next ++idx skips past it.
				delta = keyArrayEntry.charAt(idx);
				continue;
			}
			if (secondPart) {
				break;
			}
			// continue with the second encoded part
			keyArrayEntry = "";
			cipher_len = keyArrayEntry.length();
			// The second part starts with a segment length of 12 and seed 19 instead of 2 and 15.
			delta = largeDelta;
			idx = -1;
			_init_uuid = 19;
			secondPart = true;
		}
		strings = stringCipher;

		// record table name
		table = strings[11];
		
		// define columns
		columns = new String[] {strings[7], strings[8], strings[9], strings[13], strings[1], strings[5]};
	}
}
