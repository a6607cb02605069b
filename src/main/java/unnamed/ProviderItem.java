package unnamed;

/**
 * A way of navigating that the user can choose, shown by its name.
 */
public class ProviderItem {
	private final String name;

	/** @param name the name shown */
	public ProviderItem(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
