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

	private String key;
	private Dataset dataset;

	/**
	 * A look-up of {@code key} over a data set, run for a menu {@link Filter}.
	 *
	 * @param key     the property the filter's item must have
	 * @param dataset the data set it runs over
	 */
	public Query(String key, Dataset dataset) {
		this.key = key;
		this.dataset = dataset;
	}

	/** @return the query, ready to run over {@code dataset} for {@code filter}; null when either is missing */
	public Query prepare(Dataset dataset, Filter filter) {
		if (dataset == null || filter == null)
			return null;
		this.dataset = dataset;
		return this;
	}

	/**
	 * @return the menu entries {@code filter} lists for its item when the item has a value under the
	 *         query's key, else none
	 */
	public java.util.List<Event> execute(Filter filter) {
		if (dataset == null || filter == null || evaluate(key, filter.getSelection()) == null)
			return java.util.Collections.emptyList();
		java.util.List<Event> entries = filter.getEntries();
		return entries != null ? entries : java.util.Collections.<Event>emptyList();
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
