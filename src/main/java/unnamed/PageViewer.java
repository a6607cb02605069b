package unnamed;

import javax.swing.JPanel;

/**
 * A viewer of one page: it shows the scan configuration ({@link ItemConfig}) it is given, at a scale and
 * around a centre, with a title and a status text; its layout ({@link PageLayout}) keeps the unit system the
 * page is measured in.
 */
public class PageViewer extends JPanel implements ViewerComponent {
	private static final long serialVersionUID = 1L;
	private final transient App parent;
	private final LoadMode loadMode;
	private volatile ItemConfig node;
	private double scale = 1.0;
	private double centerX;
	private double centerY;
	private boolean active;
	private boolean interactive = true;
	private boolean animated;
	private String title = "";
	private String statusText = "";
	private final ViewCanvas canvas = new ViewCanvas();
	private transient volatile Flags context;
	private transient measure.Angle angle;
	private transient ConfigSnapshot renderConfig;

	/**
	 * @param parent   the program the viewer shows in
	 * @param loadMode whether the page is loaded when it is set or only on demand
	 * @param name     the viewer's name
	 */
	public PageViewer(App parent, LoadMode loadMode, String name) {
		super(new PageLayout());
		this.parent = parent;
		this.loadMode = loadMode;
		setName(name);
		add(canvas, java.awt.BorderLayout.CENTER);
	}

	/** @return the viewer's layout, which keeps the unit system of the page; null when another was set */
	@Override
	public PageLayout getLayout() {
		return super.getLayout() instanceof PageLayout ? (PageLayout) super.getLayout() : null;
	}

	/** @return the configuration the page shows, or null */
	public ItemConfig getConfig() {
		return node;
	}

	/** @return the configuration the page shows, or null; the same as {@link #getConfig()} */
	public ItemConfig getNode() {
		return node;
	}

	/** Shows {@code config}; the page is drawn again. */
	public void setNode(ItemConfig config) {
		this.node = config;
		refresh();
	}

	/** @return the scale the page is shown at */
	public double getScale() {
		return scale;
	}

	/** Shows the page at its own size, around its origin again. */
	public void resetZoom() {
		scale = 1.0;
		centerX = 0;
		centerY = 0;
		refresh();
	}

	/**
	 * Centres the page on a point at a scale.
	 *
	 * @return whether the view changed
	 */
	public boolean centerOn(double x, double y, double newScale) {
		if (x == centerX && y == centerY && (newScale <= 0 || newScale == scale))
			return false;
		centerX = x;
		centerY = y;
		if (newScale > 0)
			scale = newScale;
		return true;
	}

	public void setTitle(String title) {
		this.title = title != null ? title : "";
		setToolTipText(this.title);
	}

	public String getTitle() {
		return title;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText != null ? statusText : "";
	}

	public String getStatusText() {
		return statusText;
	}

	/** @return whether the viewer is the one shown */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** @return whether the user may move and zoom the page */
	public boolean isInteractive() {
		return interactive;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/** @return whether changes of the view are animated */
	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	/** @return whether the page is loaded when it is set ({@link LoadMode#AUTOMATIC}) */
	public boolean isAutomatic() {
		return loadMode == LoadMode.AUTOMATIC;
	}

	/** @return the program the viewer shows in */
	public App getParentApp() {
		return parent;
	}

	/** @return the canvas the page is drawn on */
	public ViewCanvas getCanvas() {
		return canvas;
	}

	/** @return the screen area the viewer is shown in */
	public Viewport getViewport() {
		return new Viewport(this);
	}

	/** @return the view that navigates this viewer, or null */
	public Flags getContext() {
		return context;
	}

	public void setContext(Flags context) {
		this.context = context;
	}

	/**
	 * Loads {@code config} into the viewer.
	 *
	 * @param onLoaded run once it is shown, may be null
	 * @param onFailed told when it cannot be shown, may be null
	 */
	public void load(ItemConfig config, Runnable onLoaded, java.util.function.Consumer<Throwable> onFailed) {
		try {
			setNode(config);
		} catch (RuntimeException e) {
			if (onFailed == null)
				throw e;
			onFailed.accept(e);
			return;
		}
		if (onLoaded != null)
			onLoaded.run();
	}

	/** Draws the page seen from {@code viewAngle} with {@code config}, at a size in device pixels. */
	public void render(measure.Angle viewAngle, ConfigSnapshot config, float width, float height) {
		this.angle = viewAngle;
		this.renderConfig = config;
		setPreferredSize(new java.awt.Dimension(Math.round(width), Math.round(height)));
		refresh();
	}

	/** @return the angle the page was last drawn from, or null */
	public measure.Angle getAngle() {
		return angle;
	}

	/** @return the configuration the page was last drawn with, or null */
	public ConfigSnapshot getRenderConfig() {
		return renderConfig;
	}

	/** Draws the page again. */
	@Override
	public void refresh() {
		revalidate();
		repaint();
	}
}
