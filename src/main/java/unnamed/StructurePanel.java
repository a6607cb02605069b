package unnamed;

import javax.swing.JPanel;

/**
 * The viewer of the scene's structure. Whether the structure is shown is one setting for every
 * structure viewer (the scene settings dialog switches it).
 */
public class StructurePanel extends JPanel implements gui.OverlayPanel.Flags {
	private static final long serialVersionUID = 1L;
	private static volatile boolean showStructure = true;

	/** @return whether the structure viewers show the structure */
	public static boolean getShowStructure() {
		return showStructure;
	}

	/** Sets whether the structure viewers show the structure. */
	public static void setShowStructure(boolean show) {
		showStructure = show;
	}

	private final StructureViewer viewer = new StructureViewer();
	private final java.util.Map<Quality, boolean[]> qualityOptions = new java.util.EnumMap<>(Quality.class);
	private final java.util.Set<ChangeEvent2> shownElements = new java.util.LinkedHashSet<>();
	private String panelId = "";
	private String titleKey;
	private String helpKey;
	private boolean toolbarVisible = true;
	private boolean editable = true;
	private boolean expandable = true;
	private boolean compact;
	private boolean statusVisible = true;
	private boolean active = true;
	private ViewDirection viewDirection = ViewDirection.TOP;
	private Project project;

	/** @return the 3D viewer of the panel (a stand-in, see {@link StructureViewer}) */
	public StructureViewer getViewer() {
		return viewer;
	}

	/** @return the name the panel's settings are kept under */
	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId == null ? "" : panelId;
	}

	/**
	 * Offers the quality {@code quality} in the panel's tool bar.
	 * @param selected whether it is chosen
	 * @param enabled whether the user may choose it
	 */
	public void setQualityOption(Quality quality, boolean selected, boolean enabled) {
		qualityOptions.put(quality, new boolean[] { selected, enabled });
		settingsChanged();
	}

	/** @return whether {@code quality} is offered, then whether chosen and whether it may be chosen; null when not offered */
	public boolean[] getQualityOption(Quality quality) {
		boolean[] option = qualityOptions.get(quality);
		return option == null ? null : option.clone();
	}

	public boolean isToolbarVisible() {
		return toolbarVisible;
	}

	public void setToolbarVisible(boolean visible) {
		toolbarVisible = visible;
		settingsChanged();
	}

	/** @return whether the user may change the elements shown */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		settingsChanged();
	}

	/** @return whether the panel may be opened out to a window of its own */
	public boolean isExpandable() {
		return expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
		settingsChanged();
	}

	/** @return whether the panel shows its parts with little space between them */
	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		settingsChanged();
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setStatusVisible(boolean visible) {
		statusVisible = visible;
		settingsChanged();
	}

	/** @return the message key of the panel's title, or null */
	public String getTitleKey() {
		return titleKey;
	}

	public void setTitleKey(String key) {
		titleKey = key;
		settingsChanged();
	}

	/** @return the message key of the panel's help text, or null */
	public String getHelpKey() {
		return helpKey;
	}

	public void setHelpKey(String key) {
		helpKey = key;
		settingsChanged();
	}

	public ViewDirection getViewDirection() {
		return viewDirection;
	}

	/** Looks at the structure from {@code direction}: the viewer's view is reset. */
	public void setViewDirection(ViewDirection direction) {
		viewDirection = direction;
		viewer.resetView();
	}

	/** @return whether the panel is in use */
	public boolean isActive() {
		return active;
	}

	/** Puts the panel in use or out of it; a panel out of use is hidden. */
	public void setActive(boolean active) {
		this.active = active;
		setVisible(active);
	}

	/** @return the project shown, or null */
	public Project getProject() {
		return project;
	}

	/** Shows {@code project}: the elements shown before are no longer shown. */
	public void setProject(Project project) {
		this.project = project;
		shownElements.clear();
		settingsChanged();
	}

	/**
	 * Shows {@code elements} of {@code project}.
	 * @param keepOthers whether the elements shown before stay shown
	 */
	public void showElements(java.util.Set<ChangeEvent2> elements, Project project, boolean keepOthers) {
		if (!keepOthers)
			shownElements.clear();
		shownElements.addAll(elements);
		this.project = project;
		settingsChanged();
	}

	/** @return the elements shown, in the order they were shown */
	public java.util.Set<ChangeEvent2> getShownElements() {
		return java.util.Collections.unmodifiableSet(shownElements);
	}

	// The camera of the panel's view as the navigation buttons move it: where it stands (right, up, forward from
	// where the view was reset, in steps), the side it looks from, its projection, and the station it is at.
	private final int[] cameraPosition = new int[3];
	private ViewFace viewFace = ViewFace.FRONT;
	private Projection projection = Projection.PERSPECTIVE;
	private int stationIndex = -1;
	private boolean stationsVisible = true;

	@Override
	public void setViewFace(ViewFace face) {
		viewFace = face;
		repaint();
	}

	/** @return the side the camera looks at the scene from */
	public ViewFace getViewFace() {
		return viewFace;
	}

	@Override
	public void move(int right, int up, int forward) {
		cameraPosition[0] += right;
		cameraPosition[1] += up;
		cameraPosition[2] += forward;
		repaint();
	}

	/** @return where the camera stands: steps to the right, up and forward from where the view was reset */
	public int[] getCameraPosition() {
		return cameraPosition.clone();
	}

	/** @return the stations the camera can go to: those of this project, and of others while they are shown */
	private java.util.List<ScanPoint> getStations() {
		return AppContext3.getInstance().getStations(App.getInstance().isForeignStationsVisible());
	}

	@Override
	public void previousStation() {
		goToStation(-1);
	}

	@Override
	public void nextStation() {
		goToStation(1);
	}

	private void goToStation(int step) {
		java.util.List<ScanPoint> stations = getStations();
		if (stations.isEmpty())
			return;
		stationIndex = stationIndex < 0 ? (step > 0 ? 0 : stations.size() - 1)
				: Math.floorMod(stationIndex + step, stations.size());
		java.util.Arrays.fill(cameraPosition, 0);
		repaint();
	}

	/** @return the station the camera is at, or null */
	public ScanPoint getCurrentStation() {
		java.util.List<ScanPoint> stations = getStations();
		return stationIndex >= 0 && stationIndex < stations.size() ? stations.get(stationIndex) : null;
	}

	@Override
	public DbRecord getSelectedRecord() {
		Object selected = App.getInstance().getSelectedItem();
		return selected instanceof DbRecord ? (DbRecord) selected : null;
	}

	@Override
	public void resetView() {
		java.util.Arrays.fill(cameraPosition, 0);
		viewFace = ViewFace.FRONT;
		stationIndex = -1;
		viewer.resetView();
	}

	@Override
	public Projection getProjection() {
		return projection;
	}

	@Override
	public void setProjection(Projection projection) {
		this.projection = projection;
		viewer.setProjection(projection);
	}

	@Override
	public boolean isStationsVisible() {
		return stationsVisible;
	}

	@Override
	public void setStationsVisible(boolean visible, boolean repaint) {
		stationsVisible = visible;
		if (repaint)
			repaint();
	}

	@Override
	public boolean isPointCloudVisible() {
		return App.getInstance().isPointCloudVisible(ViewMode.VIEW3D);
	}

	/** A person's eye height above the ground, in metres, at which walk mode sees the scene. */
	public static final double HUMAN_HEIGHT = 1.7;
	private boolean walkMode;
	private double eyeHeight = Double.NaN;

	/** @return whether the camera walks on the ground (otherwise it flies freely) */
	public boolean isWalkMode() {
		return walkMode;
	}

	/** Switches between walking on the ground and flying freely. */
	public void toggleWalkMode() {
		walkMode = !walkMode;
		settingsChanged();
	}

	/** @return the height of the camera above the ground, NaN while it flies freely at its own height */
	public double getEyeHeight() {
		return eyeHeight;
	}

	/** Puts the camera at a person's eye height ({@link #HUMAN_HEIGHT}) above the ground. */
	public void applyHumanHeight() {
		eyeHeight = HUMAN_HEIGHT;
		settingsChanged();
	}

	/** Shows the panel's settings anew; a panel that lays out parts for them does so here. */
	protected void settingsChanged() {
		revalidate();
		repaint();
	}

	// The names the scan dialog (ScanDialog) gives the panel's settings.
	private boolean selectionEnabled = true;
	private boolean menuVisible = true;
	private boolean gridVisible = true;

	/** The same as {@link #setPanelId(String)}. */
	public void setViewName(String name) {
		setPanelId(name);
	}

	/** The same as {@link #setQualityOption(Quality, boolean, boolean)}. */
	public void setTypeOptions(Quality quality, boolean selected, boolean enabled) {
		setQualityOption(quality, selected, enabled);
	}

	/** The same as {@link #setTitleKey(String)}. */
	public void setTitleText(String key) {
		setTitleKey(key);
	}

	/** The same as {@link #setHelpKey(String)}. */
	public void setDescription(String key) {
		setHelpKey(key);
	}

	/** The same as {@link #setActive(boolean)}. */
	public void setViewerActive(boolean active) {
		setActive(active);
	}

	/** @return the viewer that draws the panel's scene (the same as {@link #getViewer()}) */
	public StructureViewer getRenderer() {
		return getViewer();
	}

	/** @return whether a click in the viewer chooses what is under it */
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setSelectionEnabled(boolean enabled) {
		selectionEnabled = enabled;
		settingsChanged();
	}

	/** @return whether the viewer offers its context menu */
	public boolean isMenuVisible() {
		return menuVisible;
	}

	public void setMenuVisible(boolean visible) {
		menuVisible = visible;
		settingsChanged();
	}

	/** @return whether the viewer draws its ground grid */
	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		settingsChanged();
	}
}
