package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JSplitPane;

/**
 * The layout of a tool panel's window: the split pane between the tool panel and the view, laid
 * side by side or one above the other, with the tool side open or closed; the image views that
 * can be docked; the working session; and the commands that the panel's buttons hand on to the
 * program.
 */
public class ToolPanelConfig {
	/** The key of the layout in a state: side by side (true) or one above the other. */
	public static final String HORIZONTAL = "horizontal";
	/** The key of the tool side in a state: open (true) or closed. */
	public static final String EXPANDED = "expanded";

	private final AppContext3 context;
	private final JSplitPane splitPane;
	private final ToolSession session;
	private final List<ImageUtils> images = new ArrayList<>();
	private final List<Consumer<String>> commandListeners = new ArrayList<>();
	private int openDividerLocation = -1;

	/**
	 * @param context the context the panel works in
	 * @param splitPane the split pane between the tool panel and the view
	 */
	public ToolPanelConfig(AppContext3 context, JSplitPane splitPane) {
		this.context = context;
		this.splitPane = splitPane;
		this.session = new ToolSession(context);
	}

	/** @return the split pane between the tool panel and the view */
	public JSplitPane getSplitPane() {
		return splitPane;
	}

	/** @return the working session */
	public ToolSession getSession() {
		return session;
	}

	/** @return what runs the panel's commands: it tells the command listeners the command's name */
	public Consumer<String> getHandler() {
		return command -> {
			for (Consumer<String> listener : new ArrayList<>(commandListeners))
				listener.accept(command);
		};
	}

	/** Tells {@code listener} the name of each command the panel's buttons run. */
	public void addCommandListener(Consumer<String> listener) {
		commandListeners.add(listener);
	}

	/** @return the layout now: {@link #HORIZONTAL} and {@link #EXPANDED} */
	public PropertyMap getState() {
		PropertyMap state = new PropertyMap();
		state.put(HORIZONTAL, splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT);
		state.put(EXPANDED, ToolPanelBase.isWide());
		return state;
	}

	/** Lays the window out as {@code state} tells. */
	public void applyState(PropertyMap state) {
		setLayoutHorizontal(Boolean.TRUE.equals(state.get(HORIZONTAL)));
		setExpanded(!Boolean.FALSE.equals(state.get(EXPANDED)));
	}

	/** Lays the tool panel and the view side by side, or one above the other. */
	public void setLayoutHorizontal(boolean horizontal) {
		splitPane.setOrientation(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT);
		ToolPanelBase.setHorizontal(horizontal);
		splitPane.revalidate();
	}

	/** Opens the tool side at the place it had, or closes it. */
	public void setExpanded(boolean expanded) {
		if (expanded) {
			if (openDividerLocation >= 0)
				splitPane.setDividerLocation(openDividerLocation);
			else
				splitPane.resetToPreferredSizes();
		} else {
			if (splitPane.getDividerLocation() > 0)
				openDividerLocation = splitPane.getDividerLocation();
			splitPane.setDividerLocation(0);
		}
		ToolPanelBase.setExpanded(expanded);
	}

	/** Shows the context's view, or hides it. */
	public void toggleView() {
		context.setActive(!context.isActive());
	}

	/** Adds an image view that can be docked. */
	public void addImage(ImageUtils image) {
		images.add(image);
	}

	/** @return the image views that can be docked */
	public List<ImageUtils> getImages() {
		return images;
	}

	/** @return the image view at {@code index} */
	public ImageUtils getImage(int index) {
		return images.get(index);
	}
}
