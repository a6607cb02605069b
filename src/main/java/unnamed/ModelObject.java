package unnamed;

import java.util.Observer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * An object whose properties are shown and edited in a property table: each property is known by a key
 * ({@link LinkTarget}); its value is read and set through the object, which tells the observers of a key when
 * its value changes.
 */
public interface ModelObject {
	/** @return the title the object is shown under */
	String getTitle();

	/**
	 * @param key          a property
	 * @param currentValue its value now
	 * @return whether the property may be edited now, or null when the object has no such property
	 */
	EditState getAccess(LinkTarget key, Object currentValue);

	/** @return the keys of the object's properties */
	Stream<LinkTarget> keys();

	/** @return the value of the property {@code key}, or null */
	Object getValue(LinkTarget key);

	/**
	 * Sets a property.
	 *
	 * @param dueToUndo whether the value is set again by an undo
	 * @return whether the object has the property
	 */
	boolean applyValue(LinkTarget key, Object value, boolean dueToUndo);

	/** Tells {@code listener} when the value of {@code key} changes. */
	void addObserver(LinkTarget key, Observer listener);

	void removeObserver(LinkTarget key, Observer listener);

	/** Tells the observers of {@code key} that its value is {@code value}. */
	void notifyValue(LinkTarget key, Object value);

	/**
	 * @param kind   the kind of the value
	 * @param name   the name the setting is shown under
	 * @param getter reads the value from an object
	 * @param setter sets it on an object, saying whether it was taken
	 * @param access whether it may be edited on an object now
	 * @return a setting of objects of type {@code T}, a {@link ModelKey}
	 */
	static <T, V> LinkTarget create(FieldKind kind, String name, Function<? super T, ? extends V> getter,
			BiFunction<? super T, ? super V, Boolean> setter, Function<? super T, EditState> access) {
		return new ModelKey<T, V>(kind, name, getter, setter, access);
	}
}
