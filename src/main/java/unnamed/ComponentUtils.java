package unnamed;

import java.awt.Component;
import java.awt.Container;

/**
 * Helpers for groups of Swing components.
 */
final class ComponentUtils {

	private ComponentUtils() {
	}

	/** Enables or disables {@code component} and everything inside it. */
	static void setEnabledRecursive(Component component, boolean enabled) {
		if (component == null)
			return;
		component.setEnabled(enabled);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				setEnabledRecursive(child, enabled);
	}
}
