package unnamed;

/**
 * A row of an {@link EnumColumnTableModel}: a text with a check mark.
 */
public class SelectableItem {

	private String text;
	private boolean selected;

	public SelectableItem(String text, boolean selected) {
		this.text = text;
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** @return the same as {@link #getText()}: the name of the thing chosen */
	public String getName() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return text;
	}
}
