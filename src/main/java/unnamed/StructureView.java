package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.swing.JPanel;

/**
 * The view of a structure's current element: how it is shown (a flat view with one of two norms,
 * or a 3D view from one of two sides), which parts are drawn, and the element actions that the
 * program hooks in. Tells its listeners when the view is to be drawn anew.
 */
public class StructureView extends JPanel implements ItemChangeListener {

	private static final long serialVersionUID = 1L;

	/** The parts of the view that can be switched on and off. */
	public enum Part {
		SIGNAL, GAPS, CONTROL_POINTS, CONSTRAINTS, PROJECTION
	}

	/** The element actions of the tool bar. */
	public enum ElementAction {
		SHOW_PLATINE, INFO, PLATINE_IMAGE, ASYNC_LAYER, AUTO_ROTATE
	}

	private ElementData currentElement;
	private int normView = 1;
	private int normRadio = 1;
	private int view3d = 1;
	private final Set<Part> shown = EnumSet.of(Part.SIGNAL, Part.GAPS, Part.CONTROL_POINTS);
	private final List<Runnable> updateListeners = new ArrayList<>();
	private final List<BiConsumer<ElementAction, ElementData>> actionHandlers = new ArrayList<>();
	private final List<ItemChangeListener> itemListeners = new ArrayList<>();
	private final Set<ChangeEvent2> shownElements = new LinkedHashSet<>();
	private Project shownProject;
	private boolean active = true;
	private int depth = 1;

	private final StructureViewer viewer = new StructureViewer();

	/** A view of its own, in use, that follows no selection. */
	public StructureView() {
		this(null, null, true);
	}

	/**
	 * A view laid out around its 3D viewer, with its tool bar ({@link ToolBarPanel}) when it is shown in a window.
	 * @param owner the window the view is shown in, or null
	 * @param app the program whose chosen element ({@link App#getSelectedElement()}) the view shows, or null
	 * @param active whether the view is in use from the start
	 */
	public StructureView(java.awt.Window owner, App app, boolean active) {
		super(new java.awt.BorderLayout());
		this.owner = owner;
		add(viewer, java.awt.BorderLayout.CENTER);
		if (owner != null)
			add(new ToolBarPanel(this).getToolBar(), java.awt.BorderLayout.NORTH);
		if (app != null)
			app.addSelectionListener(this::setCurrentElement);
		setActive(active);
	}

	private final java.awt.Window owner;

	/** @return the window the view is shown in, or null */
	public java.awt.Window getOwner() {
		return owner;
	}

	/** Draws the view anew when the change is one of the element shown, or of the structure. */
	@Override
	public void onItemEvent(ModelEvent event) {
		if (event.getItem() == currentElement || event.getType() == ChangeType.STRUCTURE_MODIFIED)
			updateView();
	}

	/** @return the 3D viewer of the view (a stand-in, see {@link StructureViewer}) */
	public StructureViewer getViewer() {
		return viewer;
	}

	/** @return the element shown, or null */
	public ElementData getCurrentElement() {
		return currentElement;
	}

	/** Shows {@code element} and draws the view anew. */
	public void setCurrentElement(ElementData element) {
		currentElement = element;
		updateView();
	}

	/** @return the same as {@link #getCurrentElement()} */
	public ElementData getSelectedItem() {
		return currentElement;
	}

	/** @return whether the view is in use */
	public boolean isActive() {
		return active;
	}

	/** Puts the view in use or out of it; a view out of use is hidden. */
	public void setActive(boolean active) {
		this.active = active;
		setVisible(active);
	}

	/** @return how many levels of detail the view shows */
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Shows {@code elements} of {@code project}: the first element that is an {@link ElementData}
	 * becomes the current element.
	 * @param keepOthers whether the elements shown before stay shown
	 */
	public void showElements(Set<ChangeEvent2> elements, Project project, boolean keepOthers) {
		if (!keepOthers)
			shownElements.clear();
		shownElements.addAll(elements);
		shownProject = project;
		ElementData first = null;
		for (ChangeEvent2 element : elements)
			if (element instanceof ElementData) {
				first = (ElementData) element;
				break;
			}
		setCurrentElement(first);
	}

	/** @return the elements shown, in the order they were shown */
	public Set<ChangeEvent2> getShownElements() {
		return shownElements;
	}

	/** @return the project whose elements are shown, or null */
	public Project getShownProject() {
		return shownProject;
	}

	/**
	 * Shows the current element anew.
	 * @param refreshData whether its changes are shown: they are then no longer pending
	 * @param reloadData whether its data was read anew: it is then valid again
	 */
	public void refresh(boolean refreshData, boolean reloadData) {
		if (currentElement != null) {
			if (reloadData)
				currentElement.setValid(true);
			if (refreshData)
				for (ChangeType change : ChangeType.values())
					currentElement.setChanged(change, false);
		}
		updateView();
	}

	/** Tells {@code listener} of the changes of the elements the view shows. */
	public void addListener(ItemChangeListener listener) {
		itemListeners.add(listener);
	}

	/** Tells the listeners of {@code event}, a change of an element the view shows. */
	public void fireItemEvent(ModelEvent event) {
		for (ItemChangeListener listener : new ArrayList<>(itemListeners))
			listener.onItemEvent(event);
	}

	/** @return 1 for the flat view, 2 for the 3D view */
	public int getNormView() {
		return normView;
	}

	public void setNormView(int normView) {
		this.normView = normView;
	}

	/** @return the norm of the flat view: 1 or 2 */
	public int getNormRadio() {
		return normRadio;
	}

	public void setNormRadio(int normRadio) {
		this.normRadio = normRadio;
	}

	/** @return the side of the 3D view: 1 or 2 */
	public int getView3d() {
		return view3d;
	}

	public void setView3d(int view3d) {
		this.view3d = view3d;
	}

	/** @return whether {@code part} is drawn */
	public boolean isShown(Part part) {
		return shown.contains(part);
	}

	/** Draws {@code part} or not, and draws the view anew. */
	public void setShown(Part part, boolean on) {
		if (on)
			shown.add(part);
		else
			shown.remove(part);
		updateView();
	}

	/** @return whether the constraints are drawn */
	public boolean isConstraintsShown() {
		return isShown(Part.CONSTRAINTS);
	}

	/** Goes back to the flat view with the first norm and draws the view anew. */
	public void resetView() {
		normView = 1;
		normRadio = 1;
		view3d = 1;
		updateView();
	}

	/** Runs {@code listener} each time the view is drawn anew. */
	public void addUpdateListener(Runnable listener) {
		updateListeners.add(listener);
	}

	/** Draws the view anew: tells the listeners and repaints. */
	public void updateView() {
		for (Runnable listener : new ArrayList<>(updateListeners))
			listener.run();
		repaint();
	}

	/** Has {@code handler} run the element actions on the current element. */
	public void addElementActionHandler(BiConsumer<ElementAction, ElementData> handler) {
		actionHandlers.add(handler);
	}

	/** Runs {@code action} on the current element, when there is one. */
	public void runElementAction(ElementAction action) {
		if (currentElement == null)
			return;
		for (BiConsumer<ElementAction, ElementData> handler : new ArrayList<>(actionHandlers))
			handler.accept(action, currentElement);
	}
}
