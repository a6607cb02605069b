package unnamed;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A line of text shown in a window's header, that tells what the window is doing.
 */
public class MenuOwner {
	private static final MenuOwner instance = new MenuOwner();

	private final JLabel component = new JLabel(" ");
	private Component owner;
	private Object host;

	public static MenuOwner getInstance() {
		return instance;
	}

	/** @return a new line, for a window of its own */
	public static MenuOwner create() {
		return new MenuOwner();
	}

	public void setText(String text) {
		component.setText(text == null || text.isEmpty() ? " " : text);
	}

	public String getText() {
		return component.getText().trim();
	}

	/** @return the text of the key in the current language */
	public String resolve(String key) {
		return Messages.get(key);
	}

	/** Sets the window that shows the line. */
	public void setOwner(Component owner) {
		this.owner = owner;
	}

	public Component getOwner() {
		return owner;
	}

	/** Sets the context the window works in. */
	public void setHost(Object host) {
		this.host = host;
	}

	public Object getHost() {
		return host;
	}

	/** @return the component that shows the line */
	public JComponent getComponent() {
		return component;
	}
}
