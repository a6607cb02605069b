package unnamed;

/**
 * The settings of the scene that a page shows: its mode, unit, the heights, distances and sizes (in
 * metres) that the scene settings dialog edits, its display style and option flags. {@link #current()}
 * is the configuration in use.
 */
public class SceneConfig {

	/** The lowest height in centimetres that the height slider offers. */
	private static final int MIN_HEIGHT = 0;
	/** The greatest height in centimetres that the height slider offers. */
	private static final int MAX_HEIGHT = 300;
	private static SceneConfig current = new SceneConfig();

	private boolean firstMode = true;
	private boolean secondMode;
	private boolean thirdMode;
	private int unit;
	private float height = 1.0F;
	private float distance = 5.0F;
	private float area = 10.0F;
	private float spacing = 1.0F;
	private float scale = 1.0F;
	private float width = 1.0F;
	private float depth = 0.05F;
	private float step = 2.0F;
	private String style;
	private int options;

	/** @return the configuration in use */
	public static SceneConfig current() {
		return current;
	}

	/** Makes {@code config} the configuration in use. */
	public static void setCurrent(SceneConfig config) {
		current = config != null ? config : new SceneConfig();
	}

	/** @return the lowest height in centimetres */
	public static int getMinHeight() {
		return MIN_HEIGHT;
	}

	/** @return the greatest height in centimetres */
	public static int getMaxHeight() {
		return MAX_HEIGHT;
	}

	public boolean isFirstMode() {
		return firstMode;
	}

	public void setFirstMode(boolean firstMode) {
		this.firstMode = firstMode;
	}

	public boolean isSecondMode() {
		return secondMode;
	}

	public void setSecondMode(boolean secondMode) {
		this.secondMode = secondMode;
	}

	public boolean isThirdMode() {
		return thirdMode;
	}

	public void setThirdMode(boolean thirdMode) {
		this.thirdMode = thirdMode;
	}

	/** @return the index of the measurement unit (0 metric, 1 imperial) */
	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getArea() {
		return area;
	}

	public void setArea(float area) {
		this.area = area;
	}

	public float getSpacing() {
		return spacing;
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	public float getStep() {
		return step;
	}

	public void setStep(float step) {
		this.step = step;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/** @return the option flags (1 the first option, 2 the second) */
	public int getOptions() {
		return options;
	}

	public void setOptions(int options) {
		this.options = options;
	}
}
