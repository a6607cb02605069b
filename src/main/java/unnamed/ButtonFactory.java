package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Makes the buttons of the tool bars and dialogs. A button has a text (a {@link Messages}, a
 * String, or null for none), up to four icons (normal, selected, rollover, pressed), given as
 * icons or as names that are loaded with {@link IconLoader} from a folder at the button's size,
 * an action command, a listener and a tool tip.
 */
public final class ButtonFactory {

	private ButtonFactory() {
	}

	// A button described before it is made ({@link #createButton()}): the items of a tool panel's preview.
	private Object text;
	private Messages tooltip;
	private String folder;
	private List<?> icons;
	private int size;
	private Object state;
	private boolean selected;
	private Class<? extends AbstractButton> type;
	private ActionListener listener;
	private String command;
	private javax.swing.Action action;

	/**
	 * Describes a button that {@link #createButton()} makes.
	 *
	 * @param text the button's text: a {@link Messages}, a String, another text object, or null for none
	 * @param tooltip the tool tip, or null
	 * @param folder the folder of the icons, or null when they are paths
	 * @param icons the icon names (a list: normal, selected, rollover, pressed), or one name or path
	 * @param size the size of the icons in pixels
	 * @param state whether the button may be pressed: an edit state; DISABLED disables it, HIDDEN hides it
	 * @param selected whether the button starts selected
	 * @param type the class of the button (it needs a constructor without arguments)
	 * @param listener told when the button is pressed, or null
	 * @param command the action command, or null for the button's text
	 * @param action the button's action, or null
	 */
	public ButtonFactory(Object text, Messages tooltip, String folder, Object icons, int size, Object state,
			boolean selected, Class<? extends AbstractButton> type, ActionListener listener, String command,
			javax.swing.Action action) {
		this.text = text;
		this.tooltip = tooltip;
		this.folder = folder;
		this.icons = icons instanceof List ? (List<?>) icons : icons == null ? null : toList(icons);
		this.size = size;
		this.state = state;
		this.selected = selected;
		this.type = type;
		this.listener = listener;
		this.command = command;
		this.action = action;
	}

	/** Describes a button without icons, listener, command or action (see the full constructor). */
	public ButtonFactory(Object text, Messages tooltip, String folder, int size, Object state, boolean selected,
			Class<? extends AbstractButton> type) {
		this(text, tooltip, folder, null, size, state, selected, type, null, null, null);
	}

	/** @return a new button as this describes it */
	public AbstractButton createButton() {
		AbstractButton button;
		try {
			button = type == null ? new JButton() : type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			button = new JButton();
		}
		if (action != null)
			button.setAction(action);
		configure(button, text, icons, folder, command, listener, tooltip, size);
		button.setSelected(selected);
		String s = String.valueOf(state);
		button.setEnabled(!"DISABLED".equals(s) && !"HIDDEN".equals(s));
		button.setVisible(!"HIDDEN".equals(s));
		return button;
	}

	/**
	 * @param text the button's text: a {@link Messages}, a String, or null for none
	 * @param icon the name of the normal icon
	 * @param selectedIcon the name of the icon when selected
	 * @param rolloverIcon the name of the icon under the mouse
	 * @param pressedIcon the name of the icon when pressed
	 * @param folder the folder of the icons
	 * @param command the action command, or null
	 * @param listener told when the button is pressed, or null
	 * @param tooltip the tool tip, or null
	 * @param size the size of the icons in pixels
	 * @return the button
	 */
	public static JButton createButton(Object text, String icon, String selectedIcon, String rolloverIcon,
			String pressedIcon, String folder, String command, ActionListener listener, Messages tooltip, int size) {
		return configure(new JButton(), text, iconList(icon, selectedIcon, rolloverIcon, pressedIcon), folder,
				command, listener, tooltip, size);
	}

	/**
	 * @param icons the icons (normal, selected, rollover, pressed): icons, or names in {@code folder}
	 * @return the button, as {@link #createButton(Object, String, String, String, String, String, String,
	 *         ActionListener, Messages, int)} makes it
	 */
	public static JButton createButton(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return configure(new JButton(), text, icons, folder, command, listener, tooltip, size);
	}

	/** @return the same as the matching {@code createButton} */
	public static JButton create(Object text, String icon, String selectedIcon, String rolloverIcon,
			String pressedIcon, String folder, String command, ActionListener listener, Messages tooltip, int size) {
		return createButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, folder, command, listener, tooltip,
				size);
	}

	/** @return the same as the matching {@code createButton} */
	public static JButton create(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return createButton(text, icons, folder, command, listener, tooltip, size);
	}

	/**
	 * Adds a button to a dockable's actions.
	 * @param source the actions the button is added to
	 * @param text the button's text
	 * @param icon the name of its icon
	 * @param size the size of the icon
	 * @param listener told when the button is pressed
	 * @return the button's action
	 */
	public static SimpleButtonAction create(DefaultDockActionSource source, String text, String icon, int size,
			ActionListener listener) {
		SimpleButtonAction action = new SimpleButtonAction();
		action.setText(text);
		if (icon != null && !icon.isEmpty())
			action.setIcon(IconLoader.load("", icon, size));
		if (listener != null)
			action.addActionListener(listener);
		source.add(action);
		return action;
	}

	/** @return a radio button, made like a button of {@code createButton} */
	public static JRadioButton createRadioButton(Object text, String icon, String selectedIcon, String rolloverIcon,
			String pressedIcon, String folder, String command, ActionListener listener, Messages tooltip, int size) {
		return configure(new JRadioButton(), text, iconList(icon, selectedIcon, rolloverIcon, pressedIcon), folder,
				command, listener, tooltip, size);
	}

	/** @return a radio button, made like a button of {@code createButton} */
	public static JRadioButton createRadioButton(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return configure(new JRadioButton(), text, icons, folder, command, listener, tooltip, size);
	}

	/** @return the same as {@link #createRadioButton(Object, List, String, String, ActionListener, Messages, int)} */
	public static JRadioButton createIconRadioButton(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return createRadioButton(text, icons, folder, command, listener, tooltip, size);
	}

	/** @return a button that stays selected until pressed again, made like a button of {@code createButton} */
	public static JRadioButton createToggleButton(Object text, String icon, String selectedIcon,
			String rolloverIcon, String pressedIcon, String folder, String command, ActionListener listener,
			Messages tooltip, int size) {
		return createRadioButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, folder, command, listener,
				tooltip, size);
	}

	/** @return a toggle button, made like a button of {@code createButton} */
	public static JToggleButton createToggleButton(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return configure(new JToggleButton(), text, icons, folder, command, listener, tooltip, size);
	}

	/**
	 * @param selected whether the button starts selected
	 * @return a toggle button without command or listener
	 */
	public static JToggleButton createToggleButton(Object text, List<?> icons, String folder, Messages tooltip,
			int size, boolean selected) {
		JToggleButton button = createToggleButton(text, icons, folder, null, null, tooltip, size);
		button.setSelected(selected);
		return button;
	}

	/** @return the same as {@link #createRadioButton(Object, List, String, String, ActionListener, Messages, int)} */
	public static JRadioButton createToggle(Object text, List<?> icons, String folder, String command,
			ActionListener listener, Messages tooltip, int size) {
		return createRadioButton(text, icons, folder, command, listener, tooltip, size);
	}

	/** @return a listener that runs {@code action} */
	public static ActionListener action(Runnable action) {
		return e -> action.run();
	}

	/** @return the names, in order, as a new list */
	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** @return the icons (normal, selected, rollover, pressed), in order, as a new list */
	public static List<javax.swing.Icon> listOf(javax.swing.Icon... icons) {
		return toList(icons);
	}

	/** @return the strings, in order, as a new list */
	public static List<String> listOf(String... items) {
		return toList(items);
	}

	/** @return the icon names (normal, selected, rollover, pressed), in order */
	public static List<String> iconList(String... names) {
		return toList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> iconSet(String... names) {
		return iconList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> createIconSet(String... names) {
		return iconList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> createIconKeys(String... names) {
		return iconList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> createIcon(String... names) {
		return iconList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> loadIcons(String... names) {
		return iconList(names);
	}

	/** @return the same as {@link #iconList(String...)} */
	public static List<String> buttonList(String... names) {
		return iconList(names);
	}

	/**
	 * @param deselected the icon when not selected
	 * @param selected the icon when selected
	 * @return the icons of a toggle: normal, selected, rollover (as normal), pressed (as selected)
	 */
	public static List<String> loadToggleIcons(String deselected, String selected) {
		return iconList(deselected, selected, deselected, selected);
	}

	/** Gives a button its text, icons, command, listener and tool tip. */
	private static <B extends AbstractButton> B configure(B button, Object text, List<?> icons, String folder,
			String command, ActionListener listener, Messages tooltip, int size) {
		String label = text == null ? "" : text.toString();
		if (!label.isEmpty())
			button.setText(label);
		if (icons != null) {
			for (int i = 0; i < icons.size() && i < 4; i++) {
				Icon icon = icon(icons.get(i), folder, size);
				if (icon == null)
					continue;
				switch (i) {
				case 0:
					button.setIcon(icon);
					break;
				case 1:
					button.setSelectedIcon(icon);
					break;
				case 2:
					button.setRolloverIcon(icon);
					break;
				default:
					button.setPressedIcon(icon);
					break;
				}
			}
			if (label.isEmpty() && button.getIcon() != null) {
				button.setBorderPainted(false);
				button.setContentAreaFilled(false);
				button.setPreferredSize(new Dimension(size + 8, size + 8));
			}
		}
		if (command != null && !command.isEmpty())
			button.setActionCommand(command);
		if (listener != null)
			button.addActionListener(listener);
		String tip = tooltip == null ? "" : tooltip.toString();
		if (!tip.isEmpty())
			button.setToolTipText(tip);
		button.setFocusable(false);
		return button;
	}

	/** @return {@code icon} itself, or the icon it names in {@code folder}; null for none */
	private static Icon icon(Object icon, String folder, int size) {
		if (icon instanceof Icon)
			return (Icon) icon;
		if (icon == null || icon.toString().isEmpty())
			return null;
		return IconLoader.load(folder, icon.toString(), size);
	}
}
