package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open database connections of the program, each under a name, and the SQL of the prepared
 * statements ({@link StatementType}) that the record stores ask for.
 */
public class DbSession {

	/** the flag array shared by the record stores, null until it is set */
	private static volatile int[] flags;

	private final Map<String, Connection> connections = new ConcurrentHashMap<>();
	private final Map<StatementType, String> statements = new EnumMap<>(StatementType.class);

	/** @return the shared flag array, or null */
	public static int[] getFlags() {
		return flags;
	}

	/** Stores the shared flag array. */
	public static void setFlags(int[] array) {
		flags = array;
	}

	/**
	 * Opens a connection through JDBC and keeps it under {@code name}.
	 *
	 * @return the connection
	 */
	public Connection open(String name, String url, String user, String password) throws SQLException {
		Connection connection = DriverManager.getConnection(url, user, password);
		put(name, connection);
		return connection;
	}

	/** Keeps {@code connection} under {@code name}, closing the one it replaces. */
	public void put(String name, Connection connection) {
		Connection old = connections.put(name, connection);
		if (old != null && old != connection) {
			closeQuietly(old);
		}
	}

	/** @return the connection kept under {@code name}, or null */
	public Connection getConnection(String name) {
		return name == null ? null : connections.get(name);
	}

	/** Registers the SQL of the prepared statement of {@code type}. */
	public void setStatement(StatementType type, String sql) {
		statements.put(type, sql);
	}

	/**
	 * @param name the connection's name
	 * @param type {@link StatementType#SIMPLE} for a plain statement, else the prepared statement registered for it
	 * @return the statement, or null when there is no such connection or SQL, or it fails
	 */
	public Statement prepare(String name, StatementType type) {
		Connection connection = getConnection(name);
		if (connection == null) {
			Log.logger.error("no database connection " + name);
			return null;
		}
		try {
			if (type == StatementType.SIMPLE) {
				return connection.createStatement();
			}
			String sql = statements.get(type);
			if (sql == null) {
				Log.logger.error("no SQL registered for " + type);
				return null;
			}
			return connection.prepareStatement(sql);
		} catch (SQLException e) {
			Log.logger.error(Log.format(e));
			return null;
		}
	}

	/** @return the same as {@link #prepare(String, StatementType)} */
	public Statement createStatement(String name, StatementType type) {
		return prepare(name, type);
	}

	/**
	 * Runs {@code sqlPrefix} followed by a parenthesised list of the ids, as parameters (e.g. a prefix
	 * "DELETE FROM T WHERE ID IN ").
	 *
	 * @return the number of rows changed, 0 when it fails
	 */
	public static int executeForIds(DbSession session, String name, String sqlPrefix, List<?> ids) {
		if (session == null || ids == null || ids.isEmpty()) {
			return 0;
		}
		Connection connection = session.getConnection(name);
		if (connection == null) {
			return 0;
		}
		StringBuilder sql = new StringBuilder(sqlPrefix).append('(');
		for (int i = 0; i < ids.size(); i++) {
			sql.append(i == 0 ? "?" : ",?");
		}
		sql.append(')');
		try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < ids.size(); i++) {
				statement.setInt(i + 1, Integer.parseInt(String.valueOf(ids.get(i)).trim()));
			}
			return statement.executeUpdate();
		} catch (SQLException | NumberFormatException e) {
			Log.logger.error(Log.format(e));
			return 0;
		}
	}

	/** @return the same as {@link #executeForIds(DbSession, String, String, List)} */
	public static int deleteByIds(DbSession session, String name, String sqlPrefix, List<?> ids) {
		return executeForIds(session, name, sqlPrefix, ids);
	}

	/** Closes every connection. */
	public void close() {
		for (Connection connection : connections.values()) {
			closeQuietly(connection);
		}
		connections.clear();
	}

	private static void closeQuietly(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			Log.logger.debug(Log.format(e));
		}
	}
}
