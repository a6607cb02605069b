package unnamed;

/**
 * A change of a filter: the conditions it holds, by their names; none when it was cleared.
 */
public class FilterEvent {
	private final PropertyMap data;

	public FilterEvent(PropertyMap data) {
		this.data = data;
	}

	/** @return the conditions of the filter, or null when it was cleared */
	public PropertyMap getData() {
		return data;
	}
}
