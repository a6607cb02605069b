package unnamed;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A setting that an object shows in its property table ({@link ModelObject#create}): its kind, its name, and how
 * its value is read, set and may be edited on the object.
 *
 * @param <T> the type of the object
 * @param <V> the type of the value
 */
public final class ModelKey<T, V> implements LinkTarget {
	private final FieldKind kind;
	private final String name;
	private final Function<? super T, ? extends V> getter;
	private final BiFunction<? super T, ? super V, Boolean> setter;
	private final Function<? super T, EditState> access;

	ModelKey(FieldKind kind, String name, Function<? super T, ? extends V> getter,
			BiFunction<? super T, ? super V, Boolean> setter, Function<? super T, EditState> access) {
		this.kind = kind;
		this.name = name;
		this.getter = getter;
		this.setter = setter;
		this.access = access;
	}

	/** @return the kind of the value, which decides the control it is edited with */
	public FieldKind getKind() {
		return kind;
	}

	/** @return the value on {@code object} */
	public V getValue(T object) {
		return getter.apply(object);
	}

	/** Sets the value on {@code object}; @return whether it was taken */
	public boolean setValue(T object, V value) {
		return Boolean.TRUE.equals(setter.apply(object, value));
	}

	/** @return whether the value may be edited on {@code object} now */
	public EditState getAccess(T object) {
		return access.apply(object);
	}

	@Override
	public String toString() {
		return name;
	}
}
