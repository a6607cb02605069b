package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The type of a value that a {@link SqlExecutor} look-up compares a column with.
 */
public enum ColumnType {
	/** a whole number */
	INT,
	/** a text */
	STRING;

	/**
	 * Binds {@code value} as a parameter of this type.
	 *
	 * @param statement the statement
	 * @param index the 1-based parameter index
	 * @param value the value, a number or text for {@link #INT}
	 */
	void bind(PreparedStatement statement, int index, Object value) throws SQLException {
		if (this == INT) {
			statement.setInt(index, value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim()));
		} else {
			statement.setString(index, value == null ? null : String.valueOf(value));
		}
	}
}
