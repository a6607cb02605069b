package unnamed;

/**
 * A section of a {@link Chapter} in the layer tree: a layer the placed items are put in; hidden
 * sections are left out of the layer picker.
 */
public class Section extends RootItem implements ItemContainer {
	private boolean visible = true;

	/** @param name the section's name */
	public Section(String name) {
		super(name);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
