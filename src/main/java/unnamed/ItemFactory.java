package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/**
 * An item whose values are shown and edited by column in a properties panel: it lists its columns,
 * gives and takes their values, says how each can be edited and tells observers of changes.
 */
@SuppressWarnings("deprecation")
public interface ItemFactory {
	/** The column of a row that shows no value of the item. */
	Column NO_COLUMN = () -> "";

	/** @return the name of the group the item's values are shown under */
	String getGroupName();

	/** @return how {@code column}'s value can be edited for {@code context}; null when the item has no such column */
	EditAccess getEditAccess(Column column, Object context);

	/** @return the item's columns */
	Stream<Column> getColumns();

	/** @return the value of {@code column}, or null */
	Object getValue(Column column);

	/**
	 * Sets the value of {@code column}.
	 * @param notify whether the change is to be passed on
	 * @return whether the item has the column
	 */
	boolean setValue(Column column, Object value, boolean notify);

	/** Tells {@code observer} of the changes of {@code column}'s value. */
	void addObserver(Column column, Observer observer);

	/** Stops telling {@code observer} of the changes of {@code column}'s value. */
	void removeObserver(Column column, Observer observer);

	/** Tells the observers of {@code column} that its value is now {@code value}. */
	void fireValueChanged(Column column, Object value);
}
