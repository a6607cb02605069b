package unnamed;

import javax.swing.JComponent;

/**
 * Stand-in for the 3D viewer of a structure view (the program's 3D renderer is not part of this code): it
 * keeps what the view asks of it (drawing style, projection, overlay, the element in
 * focus) so that the windows run, and draws nothing of the structure.
 */
public class StructureViewer extends JComponent {
	private static final long serialVersionUID = 1L;

	private RenderStyle renderStyle = RenderStyle.ESON;
	private Object projection;
	private boolean overlayVisible = true;
	private ElementData focused;
	private FocusMode focusMode;

	/** @return what the program refreshes when the structure changes: the viewer itself */
	public JComponent getRenderer() {
		return this;
	}

	public void setOverlayVisible(boolean visible) {
		overlayVisible = visible;
		repaint();
	}

	public void setRenderStyle(RenderStyle style) {
		renderStyle = style;
		repaint();
	}

	/** @param projection the camera's projection (orthographic or perspective) */
	public void setProjection(Object projection) {
		this.projection = projection;
		repaint();
	}

	/**
	 * Brings {@code element} into focus.
	 * @param from where the camera comes from (null: where it is)
	 * @param animated whether the camera moves there step by step
	 */
	public void focusOn(ElementData element, Object from, boolean animated, FocusMode mode) {
		focused = element;
		focusMode = mode;
		repaint();
	}

	/** Looks at the whole structure again from the view's side: no element is in focus. */
	public void resetView() {
		focused = null;
		focusMode = null;
		repaint();
	}

	private final SceneUpdater sceneUpdater = new SceneUpdater();
	private NodeSelection selection;
	private Object selectionScene;

	/** The same as {@link #setRenderStyle(RenderStyle)}. */
	public void setMode(RenderStyle style) {
		setRenderStyle(style);
	}

	/** @return what places the branch groups of the viewer's scene */
	public SceneUpdater getSceneUpdater() {
		return sceneUpdater;
	}

	/**
	 * Shows {@code selection} of the scene data {@code scene} as selected.
	 * @param focus whether the view turns to it
	 */
	public void select(NodeSelection selection, Object scene, boolean focus) {
		this.selection = selection;
		this.selectionScene = scene;
		if (focus) {
			focused = null;
			focusMode = FocusMode.LOOKAT;
		}
		repaint();
	}

	/** @return what is shown as selected, or null */
	public NodeSelection getSelection() {
		return selection;
	}

	/** @return the scene data of the selection, or null */
	public Object getSelectionScene() {
		return selectionScene;
	}
}
