package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Looks up a named value of an object: a field of a {@link NodeValue}, an entry of a map, else the
 * object's getter ({@code getKey()}, {@code isKey()}) or field of that name.
 */
public final class Query {

	private Query() {
	}

	/**
	 * @param key the name of the value
	 * @param target the object, may be null
	 * @return the value, or null when the object has none of that name
	 */
	public static Object evaluate(String key, Object target) {
		if (key == null || target == null)
			return null;
		if (target instanceof NodeValue)
			return ((NodeValue) target).get(key);
		if (target instanceof Map)
			return ((Map<?, ?>) target).get(key);
		String suffix = key.isEmpty() ? key : Character.toUpperCase(key.charAt(0)) + key.substring(1);
		for (String name : new String[] { "get" + suffix, "is" + suffix, key }) {
			try {
				Method method = target.getClass().getMethod(name);
				return method.invoke(target);
			} catch (ReflectiveOperationException | SecurityException e) {
				// not this form: try the next
			}
		}
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(key);
				field.setAccessible(true);
				return field.get(target);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// not in this class: look in the super class
			}
		}
		return null;
	}

	/** @return the same as {@link #evaluate(String, Object)} */
	public static Object resolve(String key, Object target) {
		return evaluate(key, target);
	}
}
