package unnamed;

/**
 * The state of the settings saved at one time: its name, and the item chosen in it together
 * with the item that is taken when none was chosen.
 */
public class ConfigSnapshot {
	private String name = "";
	private Item selectedItem;
	private Item defaultItem;

	public ConfigSnapshot() {
	}

	/** A snapshot named {@code name}. */
	public ConfigSnapshot(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	/** @return the item chosen, or null */
	public Item getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Item item) {
		selectedItem = item;
	}

	/** @return the item taken when none was chosen, or null */
	public Item getDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(Item item) {
		defaultItem = item;
	}

	private DataDescriptor descriptor;

	/** @return the data entity this snapshot describes, or null */
	public DataDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(DataDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
