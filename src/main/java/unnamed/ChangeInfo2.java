package unnamed;

import java.awt.Color;
import java.io.File;

/**
 * A view that a remote load renders: the tree it shows, read from an archive, and how it is drawn.
 */
public class ChangeInfo2 {
	private final Remote owner;
	private final File archive;
	private ChangeInfo root;
	private RenderSettings renderSettings = new RenderSettings();
	private Options options = new Options();
	private Color background;
	private boolean fixedLens;
	private boolean orthographic;
	private boolean singleItem;
	private boolean fitAll;
	private boolean layout;
	private boolean showAxes = true;
	private boolean showBounds = true;
	private boolean trueColor;
	private boolean sorted = true;
	private boolean showAllText;
	private boolean seeded = true;

	/**
	 * @param owner the remote the view is rendered for
	 * @param archive the file the view's content was loaded from
	 */
	public ChangeInfo2(Remote owner, File archive) {
		this.owner = owner;
		this.archive = archive;
	}

	public Remote getOwner() {
		return owner;
	}

	public File getArchive() {
		return archive;
	}

	public ChangeInfo getRoot() {
		return root;
	}

	/** Shows the tree under {@code root}. */
	public void setRoot(ChangeInfo root) {
		this.root = root;
	}

	public RenderSettings getRenderSettings() {
		return renderSettings;
	}

	public void setRenderSettings(RenderSettings settings) {
		this.renderSettings = settings;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public Color getBackground() {
		return background;
	}

	/** @param background the colour drawn behind the content, or null for the program's own */
	public void setBackground(Color background) {
		this.background = background;
	}

	public void setFixedLens(boolean fixedLens) {
		this.fixedLens = fixedLens;
	}

	public boolean isFixedLens() {
		return fixedLens;
	}

	public void setOrthographic(boolean orthographic) {
		this.orthographic = orthographic;
	}

	public boolean isOrthographic() {
		return orthographic;
	}

	/**
	 * @param singleItem whether one item alone is framed
	 * @param fitAll whether the frame is fitted to all items
	 * @param layout whether the view is laid out as a sheet
	 */
	public void setFrameOptions(boolean singleItem, boolean fitAll, boolean layout) {
		this.singleItem = singleItem;
		this.fitAll = fitAll;
		this.layout = layout;
	}

	public boolean isSingleItem() {
		return singleItem;
	}

	public boolean isFitAll() {
		return fitAll;
	}

	public boolean isLayout() {
		return layout;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowBounds(boolean showBounds) {
		this.showBounds = showBounds;
	}

	public boolean isShowBounds() {
		return showBounds;
	}

	public void setTrueColor(boolean trueColor) {
		this.trueColor = trueColor;
	}

	public boolean isTrueColor() {
		return trueColor;
	}

	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	public boolean isSorted() {
		return sorted;
	}

	public void setShowAllText(boolean showAllText) {
		this.showAllText = showAllText;
	}

	public boolean isShowAllText() {
		return showAllText;
	}

	public void setSeeded(boolean seeded) {
		this.seeded = seeded;
	}

	public boolean isSeeded() {
		return seeded;
	}
}
