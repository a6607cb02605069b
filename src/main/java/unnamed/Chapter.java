package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of the project's layer tree: a group of {@link Section}s; hidden chapters are left out of
 * the layer picker.
 */
public class Chapter extends RootItem {
	private final List<Section> sections = new ArrayList<>();
	private boolean visible = true;

	/** @param name the chapter's name */
	public Chapter(String name) {
		super(name);
	}

	/** @return the chapter's sections, in their order (the list itself) */
	public List<Section> getSections() {
		return sections;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
