package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The SQL that the record stores run on a table of a {@link DbSession} connection.
 * <p>
 * A table is described by its columns: an array of pairs, name then SQL type ({"ID", "INTEGER", "NAME",
 * "VARCHAR(255)", ...}). Names of schemas, tables and columns come from the stores; values are always
 * handed to the database as parameters. A method that fails logs why and answers false, null or 0.
 */
public final class SqlExecutor {

	private SqlExecutor() {
	}

	// ---- table structure

	/**
	 * Creates the table when it is missing.
	 *
	 * @param keys the columns of the primary key
	 * @return whether the table is there afterwards
	 */
	public static boolean createTable(DbSession session, String name, String schema, String table, String[] columns, String[] keys) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(qualified(schema, table)).append(" (");
		for (int i = 0; i + 1 < columns.length; i += 2) {
			sql.append(i == 0 ? "" : ", ").append(columns[i]).append(' ').append(columns[i + 1]);
		}
		if (keys != null && keys.length > 0) {
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		}
		sql.append(')');
		return run(session, name, sql.toString());
	}

	/** @return the same as {@link #createTable(DbSession, String, String, String, String[], String[])} with one key column */
	public static boolean createTable(DbSession session, String name, String schema, String table, String[] columns, String key) {
		return createTable(session, name, schema, table, columns, new String[] { key });
	}

	/** @return the same as {@link #createTable(DbSession, String, String, String, String[], String[])} */
	public static boolean createTableWithKeys(DbSession session, String name, String schema, String table, String[] columns, String[] keys) {
		return createTable(session, name, schema, table, columns, keys);
	}

	/** Creates the table when it is missing, with {@code key} as primary key. */
	public static void execute(DbSession session, String name, String schema, String table, String[] columns, String key) {
		createTable(session, name, schema, table, columns, key);
	}

	/**
	 * Drops the table and creates it empty again.
	 *
	 * @return whether the new table is there
	 */
	public static boolean recreateTable(DbSession session, String name, String schema, String table, String[] columns, String key) {
		run(session, name, "DROP TABLE IF EXISTS " + qualified(schema, table));
		return createTable(session, name, schema, table, columns, key);
	}

	/** @return whether the table has the column */
	public static boolean check(DbSession session, String name, String schema, String table, String[] columns, String column) {
		Connection connection = connection(session, name);
		if (connection == null) {
			return false;
		}
		try {
			DatabaseMetaData meta = connection.getMetaData();
			for (String tableName : new String[] { table, table.toUpperCase(Locale.ROOT), table.toLowerCase(Locale.ROOT) }) {
				try (ResultSet rs = meta.getColumns(null, null, tableName, null)) {
					while (rs.next()) {
						if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
							return true;
						}
					}
				}
			}
		} catch (SQLException e) {
			Log.logger.error(Log.format(e));
		}
		return false;
	}

	/**
	 * Adds the column, with the type that {@code columns} gives it, when the table lacks it.
	 *
	 * @return whether the table has the column afterwards
	 */
	public static boolean addColumn(DbSession session, String name, String schema, String table, String[] columns, String column) {
		if (check(session, name, schema, table, columns, column)) {
			return true;
		}
		String type = typeOf(columns, column);
		if (type == null) {
			Log.logger.error("no type for column " + column + " of " + table);
			return false;
		}
		return run(session, name, "ALTER TABLE " + qualified(schema, table) + " ADD COLUMN " + column + " " + type);
	}

	/** Creates an index on the column when it is missing. */
	public static boolean createIndex(DbSession session, String name, String schema, String table, String[] columns, String column) {
		return run(session, name, "CREATE INDEX IF NOT EXISTS IX_" + table + "_" + column + " ON " + qualified(schema, table) + " (" + column + ")");
	}

	// ---- reading

	/**
	 * @param distinct whether equal rows are given once
	 * @param orderBy the column the rows are sorted by, or null
	 * @return all the rows of the table (the caller closes it), or null
	 */
	public static ResultSet select(DbSession session, String name, String schema, String table, String[] columns, boolean distinct, String orderBy) {
		return query(session, name, selectSql(schema, table, columns, distinct, null, orderBy), null, null);
	}

	/**
	 * @return the rows whose {@code column} equals {@code value} (the caller closes it), or null
	 */
	public static ResultSet select(DbSession session, String name, String schema, String table, String[] columns, String column, Object value, ColumnType type, boolean distinct, String orderBy) {
		return query(session, name, selectSql(schema, table, columns, distinct, column, orderBy), value, type);
	}

	/** @return the same as {@link #select(DbSession, String, String, String, String[], String, Object, ColumnType, boolean, String)} */
	public static ResultSet selectWhere(DbSession session, String name, String schema, String table, String[] columns, String column, Object value, ColumnType type, boolean distinct, String orderBy) {
		return select(session, name, schema, table, columns, column, value, type, distinct, orderBy);
	}

	/**
	 * @return the values of the current row, under the column names; null when it cannot be read
	 */
	public static PropertyMap readRow(ResultSet rs, String[] columns) {
		if (rs == null) {
			return null;
		}
		PropertyMap map = new PropertyMap();
		try {
			for (int i = 0; i + 1 < columns.length; i += 2) {
				map.put(columns[i], rs.getObject(columns[i]));
			}
		} catch (SQLException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
		return map;
	}

	/** @return the same as {@link #readRow(ResultSet, String[])} */
	public static PropertyMap read(ResultSet rs, String[] columns) {
		return readRow(rs, columns);
	}

	// ---- writing

	/**
	 * Inserts a row of the values of {@code map} whose keys are columns of the table.
	 *
	 * @return whether a row was inserted
	 */
	public static boolean insertRow(DbSession session, String name, String table, String[] columns, PropertyMap map) {
		List<String> names = presentColumns(columns, map);
		if (names.isEmpty()) {
			return false;
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(String.join(", ", names)).append(") VALUES (");
		for (int i = 0; i < names.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		sql.append(')');
		List<Object> values = new ArrayList<>();
		for (String column : names) {
			values.add(map.get(column));
		}
		return update(session, name, sql.toString(), values) > 0;
	}

	/** @return the same as {@link #insertRow(DbSession, String, String, String[], PropertyMap)} */
	public static boolean store(DbSession session, String name, String table, String[] columns, PropertyMap map) {
		return insertRow(session, name, table, columns, map);
	}

	/** @return the same as {@link #insertRow(DbSession, String, String, String[], PropertyMap)} */
	public static boolean writeRecord(DbSession session, String name, String table, String[] columns, PropertyMap map) {
		return insertRow(session, name, table, columns, map);
	}

	/**
	 * Sets the other columns of the row whose {@code key} column holds {@code map}'s value for it.
	 *
	 * @return whether a row was changed
	 */
	public static boolean updateRow(DbSession session, String name, String table, String[] columns, String key, PropertyMap map) {
		if (map == null || !map.containsKey(key)) {
			return false;
		}
		List<String> names = presentColumns(columns, map);
		names.removeIf(key::equalsIgnoreCase);
		if (names.isEmpty()) {
			return false;
		}
		List<Object> values = new ArrayList<>();
		for (String column : names) {
			values.add(map.get(column));
		}
		values.add(map.get(key));
		String sql = "UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE " + key + " = ?";
		return update(session, name, sql, values) > 0;
	}

	/** @return the same as {@link #updateRow(DbSession, String, String, String[], String, PropertyMap)} */
	public static boolean saveByKey(DbSession session, String name, String table, String[] columns, String key, PropertyMap map) {
		return updateRow(session, name, table, columns, key, map);
	}

	/**
	 * Sets {@code column} to {@code value} in the row whose first column (the id) is {@code id}.
	 *
	 * @return whether a row was changed
	 */
	public static boolean updateColumn(DbSession session, String name, String table, String[] columns, String column, Object value, int id) {
		List<Object> values = new ArrayList<>();
		values.add(value);
		values.add(id);
		return update(session, name, "UPDATE " + table + " SET " + column + " = ? WHERE " + columns[0] + " = ?", values) > 0;
	}

	/**
	 * Sets the columns {@code names} to {@code values} in every row whose {@code key} is one of {@code ids}.
	 *
	 * @return whether a row was changed
	 */
	public static boolean updateRows(DbSession session, String name, String schema, String table, String[] columns, String[] names, String[] values, String key, String[] ids) {
		if (names == null || names.length == 0 || ids == null || ids.length == 0) {
			return false;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(qualified(schema, table)).append(" SET ")
				.append(String.join(" = ?, ", names)).append(" = ? WHERE ").append(key).append(" IN (");
		List<Object> params = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			params.add(convert(values[i], typeOf(columns, names[i])));
		}
		for (int i = 0; i < ids.length; i++) {
			sql.append(i == 0 ? "?" : ", ?");
			params.add(convert(ids[i], typeOf(columns, key)));
		}
		sql.append(')');
		return update(session, name, sql.toString(), params) > 0;
	}

	/** @return the same as {@link #updateRows(DbSession, String, String, String, String[], String[], String[], String, String[])} */
	public static boolean updateWhereIn(DbSession session, String name, String schema, String table, String[] columns, String[] names, String[] values, String key, String[] ids) {
		return updateRows(session, name, schema, table, columns, names, values, key, ids);
	}

	// ---- workbooks

	/**
	 * Inserts the rows of the workbook's sheet named after the table (else its first sheet): the first row
	 * names the columns, the cells of the others are the values.
	 *
	 * @return whether every row was inserted
	 */
	public static boolean importWorkbook(DbSession session, String name, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		if (workbook == null || workbook.getNumberOfSheets() == 0) {
			return false;
		}
		XSSFSheet sheet = workbook.getSheet(table);
		if (sheet == null) {
			sheet = workbook.getSheetAt(0);
		}
		XSSFRow header = sheet.getRow(sheet.getFirstRowNum());
		if (header == null) {
			return false;
		}
		DataFormatter formatter = new DataFormatter();
		boolean all = true;
		for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
			XSSFRow row = sheet.getRow(r);
			if (row == null) {
				continue;
			}
			PropertyMap map = new PropertyMap();
			for (Cell cell : header) {
				String column = formatter.formatCellValue(cell).trim();
				String type = typeOf(columns, column);
				Cell value = row.getCell(cell.getColumnIndex(), Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
				if (type != null && value != null) {
					map.put(column, convert(formatter.formatCellValue(value), type));
				}
			}
			all &= insertRow(session, name, qualified(schema, table), columns, map);
		}
		return all;
	}

	/** @return the same as {@link #importWorkbook(DbSession, String, String, String, String[], XSSFWorkbook)} */
	public static boolean importSheet(DbSession session, String name, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		return importWorkbook(session, name, schema, table, columns, workbook);
	}

	/**
	 * Writes the table into a new sheet of the workbook named after it: a header row of the column names,
	 * then a row per record.
	 *
	 * @return whether the table could be read
	 */
	public static boolean exportWorkbook(DbSession session, String name, String schema, String table, String[] columns, XSSFWorkbook workbook) {
		try (ResultSet rs = select(session, name, schema, table, columns, false, null)) {
			if (rs == null) {
				return false;
			}
			XSSFSheet sheet = workbook.createSheet(table);
			XSSFRow header = sheet.createRow(0);
			for (int i = 0; i + 1 < columns.length; i += 2) {
				header.createCell(i / 2).setCellValue(columns[i]);
			}
			int r = 1;
			while (rs.next()) {
				XSSFRow row = sheet.createRow(r++);
				for (int i = 0; i + 1 < columns.length; i += 2) {
					Object value = rs.getObject(columns[i]);
					if (value instanceof Number) {
						row.createCell(i / 2).setCellValue(((Number) value).doubleValue());
					} else if (value != null) {
						row.createCell(i / 2).setCellValue(String.valueOf(value));
					}
				}
			}
			return true;
		} catch (SQLException e) {
			Log.logger.error(Log.format(e));
			return false;
		}
	}

	// ---- helpers

	static String qualified(String schema, String table) {
		return schema == null || schema.isEmpty() ? table : schema + "." + table;
	}

	/** @return the SQL type {@code columns} gives {@code column}, or null when it is not there */
	static String typeOf(String[] columns, String column) {
		for (int i = 0; i + 1 < columns.length; i += 2) {
			if (columns[i].equalsIgnoreCase(column)) {
				return columns[i + 1];
			}
		}
		return null;
	}

	/** @return the text as a number for a numeric SQL type, else the text itself */
	static Object convert(String text, String type) {
		if (text == null || type == null) {
			return text;
		}
		String t = type.toUpperCase(Locale.ROOT);
		try {
			if (t.startsWith("INT") || t.startsWith("BIGINT") || t.startsWith("SMALLINT")) {
				return Long.valueOf(text.trim());
			}
			if (t.startsWith("DOUBLE") || t.startsWith("REAL") || t.startsWith("FLOAT") || t.startsWith("DECIMAL") || t.startsWith("NUMERIC")) {
				return Double.valueOf(text.trim());
			}
		} catch (NumberFormatException e) {
			Log.logger.debug("not a number: " + text);
		}
		return text;
	}

	private static List<String> presentColumns(String[] columns, Map<String, Object> map) {
		List<String> names = new ArrayList<>();
		if (map == null) {
			return names;
		}
		for (int i = 0; i + 1 < columns.length; i += 2) {
			if (map.containsKey(columns[i])) {
				names.add(columns[i]);
			}
		}
		return names;
	}

	private static String selectSql(String schema, String table, String[] columns, boolean distinct, String where, String orderBy) {
		StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
		for (int i = 0; i + 1 < columns.length; i += 2) {
			sql.append(i == 0 ? "" : ", ").append(columns[i]);
		}
		sql.append(" FROM ").append(qualified(schema, table));
		if (where != null) {
			sql.append(" WHERE ").append(where).append(" = ?");
		}
		if (orderBy != null && !orderBy.isEmpty()) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	private static Connection connection(DbSession session, String name) {
		Connection connection = session == null ? null : session.getConnection(name);
		if (connection == null) {
			Log.logger.error("no database connection " + name);
		}
		return connection;
	}

	private static boolean run(DbSession session, String name, String sql) {
		Connection connection = connection(session, name);
		if (connection == null) {
			return false;
		}
		try (Statement statement = connection.createStatement()) {
			statement.execute(sql);
			return true;
		} catch (SQLException e) {
			Log.logger.error(e.getMessage() + ": " + sql);
			return false;
		}
	}

	private static int update(DbSession session, String name, String sql, List<Object> values) {
		Connection connection = connection(session, name);
		if (connection == null) {
			return 0;
		}
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			Log.logger.error(e.getMessage() + ": " + sql);
			return 0;
		}
	}

	private static ResultSet query(DbSession session, String name, String sql, Object value, ColumnType type) {
		Connection connection = connection(session, name);
		if (connection == null) {
			return null;
		}
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(sql);
			if (type != null) {
				type.bind(statement, 1, value);
			} else if (sql.contains("?")) {
				statement.setObject(1, value);
			}
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException | NumberFormatException e) {
			Log.logger.error(e.getMessage() + ": " + sql);
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException ignored) {
				}
			}
			return null;
		}
	}
}
