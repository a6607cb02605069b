package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Small helpers for the program's Swing controls: labels that open what they name, listeners on
 * changes of a text, enabling whole trees of controls, and titled borders.
 */
public final class ComponentUtil {

	private ComponentUtil() {
	}

	/**
	 * @param x the column of the grid
	 * @param y the row of the grid
	 * @return the constraints that place a component in that cell of a {@code GridBagLayout}, centred
	 */
	public static java.awt.GridBagConstraints constraints(int x, int y) {
		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = java.awt.GridBagConstraints.CENTER;
		return c;
	}

	/**
	 * Makes {@code label} a link: a click opens {@code path} (a folder in the system's file browser,
	 * a file in its program). A path that is not there is left as plain text.
	 *
	 * @param owner the window that errors are shown over
	 * @param label the label
	 * @param path the file or folder it names
	 */
	public static void linkToPath(Component owner, JLabel label, Path path) {
		if (path == null)
			return;
		link(owner, label, () -> Desktop.getDesktop().open(path.toFile()));
	}

	/** The same as {@link #linkToPath(Component, JLabel, Path)}. */
	public static void linkLabel(Component owner, JLabel label, Path path) {
		linkToPath(owner, label, path);
	}

	/**
	 * Makes {@code label} a link to a web or mail address: a click opens it in the system's browser.
	 *
	 * @param owner the window that errors are shown over
	 * @param label the label
	 * @param address the address
	 */
	public static void linkLabel(Component owner, JLabel label, String address) {
		if (address == null || address.isEmpty())
			return;
		final URI uri;
		try {
			uri = new URI(address);
		} catch (URISyntaxException e) {
			Log.logger.warn("not an address: " + address);
			return;
		}
		link(owner, label, () -> Desktop.getDesktop().browse(uri));
	}

	private interface Opener {
		void open() throws IOException;
	}

	private static void link(Component owner, JLabel label, Opener opener) {
		if (!Desktop.isDesktopSupported())
			return;
		label.setForeground(Color.BLUE);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					opener.open();
				} catch (IOException | RuntimeException ex) {
					Log.logger.warn("can't open " + label.getText() + ": " + ex.getMessage());
					JOptionPane.showMessageDialog(owner, ex.getMessage(), label.getText(), JOptionPane.WARNING_MESSAGE);
				}
			}
		});
	}

	/**
	 * Calls {@code listener} each time the text of {@code field} changes.
	 *
	 * @param field the text control
	 * @param listener what is told; the event's source is the control
	 */
	public static void addChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(field));
			}
		});
	}

	/** The same as {@link #addChangeListener(JTextComponent, ChangeListener)}. */
	public static void onChange(JTextComponent field, ChangeListener listener) {
		addChangeListener(field, listener);
	}

	/** The same as {@link #addChangeListener(JTextComponent, ChangeListener)}. */
	public static void bind(JTextComponent field, ChangeListener listener) {
		addChangeListener(field, listener);
	}

	/**
	 * Enables or disables a control and every control inside it.
	 *
	 * @param component the control
	 * @param enabled whether they are to be enabled
	 */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				setEnabledRecursive(child, enabled);
	}

	/** The same as {@link #setEnabledRecursive(Component, boolean)}. */
	public static void setEnabledRecursively(Component component, boolean enabled) {
		setEnabledRecursive(component, enabled);
	}

	/** The same as {@link #setEnabledRecursive(Component, boolean)}. */
	public static void setTreeEnabled(Component component, boolean enabled) {
		setEnabledRecursive(component, enabled);
	}

	/** The same as {@link #setEnabledRecursive(Component, boolean)}. */
	public static void setAllEnabled(Component component, boolean enabled) {
		setEnabledRecursive(component, enabled);
	}

	/** The same as {@link #setEnabledRecursive(Component, boolean)}. */
	public static void setEnabled(Component component, boolean enabled) {
		setEnabledRecursive(component, enabled);
	}

	/**
	 * @param title the title
	 * @param color the colour of the line and the title
	 * @param thickness the line's thickness
	 * @param font the title's font
	 * @return a border of a line with a title
	 */
	public static TitledBorder createTitledBorder(String title, Color color, int thickness, Font font) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), title,
				TitledBorder.LEADING, TitledBorder.TOP, font, color);
	}

	/**
	 * @param color   the colour of the line and of the text
	 * @param message what the user may do there (drop files, for one)
	 * @return the border a control shows as a hint: a line in {@code color} with {@code message} centred on it
	 */
	public static TitledBorder createHint(Color color, String message) {
		return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), message,
				TitledBorder.CENTER, TitledBorder.TOP, null, color);
	}

	/** Gives the program's windows the look and feel in use again. */
	public static void applyTheme() {
		for (java.awt.Window window : java.awt.Window.getWindows())
			javax.swing.SwingUtilities.updateComponentTreeUI(window);
	}

	/**
	 * Shows {@code component} in one of its modes: 0 as it is, 1 hidden, 2 as a notice (blue text), 3 as a
	 * warning (red text).
	 */
	public static void setVisibilityMode(javax.swing.JComponent component, int mode) {
		component.setVisible(mode != 1);
		component.setForeground(mode == 2 ? Color.BLUE : mode == 3 ? Color.RED
				: javax.swing.UIManager.getColor(component instanceof JLabel ? "Label.foreground" : "TextArea.foreground"));
	}

	/**
	 * Shows or hides the border of {@code component}.
	 *
	 * @param decorated whether it has an etched border (else none)
	 */
	public static void setDecorated(Component component, boolean decorated) {
		if (component instanceof javax.swing.JComponent)
			((javax.swing.JComponent) component).setBorder(decorated ? BorderFactory.createEtchedBorder() : null);
	}

	/**
	 * Lets {@code container} and every control inside it show {@code menu} on the platform's pop-up click.
	 */
	public static void bindPopup(javax.swing.JComponent container, javax.swing.JPopupMenu menu) {
		container.setComponentPopupMenu(menu);
		inheritPopup(container);
	}

	private static void inheritPopup(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof javax.swing.JComponent)
				((javax.swing.JComponent) child).setInheritsPopupMenu(true);
			if (child instanceof Container)
				inheritPopup((Container) child);
		}
	}

	/**
	 * @param kind     the kind of field
	 * @param unit     the unit of the value
	 * @param value    the value at first
	 * @param name     the name of the slider
	 * @param listener told when the value changes, or null
	 * @return a quantity set with a slider
	 */
	public static Quantity createQuantity(FieldKind kind, MeasureUnit unit, float value, String name,
			ChangeListener listener) {
		ValueSlider slider = new ValueSlider(unit, value);
		slider.setName(name);
		if (listener != null)
			slider.addChangeListener(listener);
		return new Quantity(kind, slider);
	}
}
