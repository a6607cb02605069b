package unnamed;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A tool button laid over a structure viewer (its top left corner): pressing it hands a
 * {@link ViewerEvent} to the tool's callback.
 */
public class ViewerAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final StructurePanel viewer;
	private final Consumer<ViewerEvent> callback;
	private final JButton button;

	private ViewerAction(StructurePanel viewer, String tooltipKey, String icon, String hoverIcon,
			Consumer<ViewerEvent> callback) {
		this.viewer = viewer;
		this.callback = callback;
		putValue(ACTION_COMMAND_KEY, tooltipKey);
		putValue(SHORT_DESCRIPTION, tooltipKey == null ? null : Messages.get(tooltipKey));
		ImageIcon normal = icon(icon);
		if (normal != null)
			putValue(SMALL_ICON, normal);
		else
			putValue(NAME, tooltipKey);
		button = new JButton(this);
		ImageIcon hover = icon(hoverIcon);
		if (hover != null) {
			button.setRolloverEnabled(true);
			button.setRolloverIcon(hover);
		}
	}

	private static ImageIcon icon(String name) {
		URL url = name == null ? null : ViewerAction.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * @param bar the tool bar of the tool, or null: laid over the viewer
	 * @param viewer the viewer the tool belongs to
	 * @param tooltipKey the text key of the tool's tip (also its command)
	 * @param icon the resource of its icon
	 * @param hoverIcon the resource of its icon under the mouse
	 * @param callback what the tool does
	 */
	public static ViewerAction create(JComponent bar, StructurePanel viewer, String tooltipKey, String icon,
			String hoverIcon, Consumer<ViewerEvent> callback) {
		ViewerAction action = new ViewerAction(viewer, tooltipKey, icon, hoverIcon, callback);
		if (bar != null)
			bar.add(action.button);
		return action;
	}

	/** Puts the tool over the viewer (unless it is in a tool bar), enabled or not. */
	public void register(boolean enabled) {
		setEnabled(enabled);
		if (button.getParent() == null) {
			JComponent canvas = viewer.getViewer();
			canvas.setLayout(null);
			canvas.add(button);
			button.setBounds(4, 4, button.getPreferredSize().width, button.getPreferredSize().height);
		}
	}

	/** @return the tool's button */
	public JButton getButton() {
		return button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		callback.accept(new ViewerEvent(viewer, (String) getValue(ACTION_COMMAND_KEY)));
	}
}
