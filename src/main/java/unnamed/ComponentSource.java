package unnamed;

import java.awt.Component;

/**
 * Something that has a component to show.
 */
public interface ComponentSource {
	/** @return the component to show, or null while there is none */
	Component getComponent();
}
