package unnamed;

import java.awt.Component;

import javax.swing.AbstractAction;

/**
 * An action that belongs to an object and is shown by a component.
 */
abstract class ComponentAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	/** The object the action belongs to. */
	final Object owner;
	/** The component that shows the action, or null. */
	final Component component;

	ComponentAction(Object owner, String name, Component component) {
		super(name);
		this.owner = owner;
		this.component = component;
	}
}
