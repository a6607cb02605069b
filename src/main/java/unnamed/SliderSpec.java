package unnamed;

/**
 * How a slider of an item's transform window is made (see {@link ItemTransformFrame}): its name, whether it is
 * there and shown, its range and the spacing of its ticks.
 */
public class SliderSpec {
	public String name;
	public boolean enabled = true;
	public boolean visible = true;
	public double min;
	public double max;
	public double step;

	/**
	 * @param name the slider's name, shown beside it
	 * @param min  its smallest value
	 * @param max  its largest value
	 * @param step the spacing of its ticks
	 */
	public SliderSpec(String name, double min, double max, double step) {
		this.name = name;
		this.min = min;
		this.max = max;
		this.step = step;
	}

	/**
	 * The sliders of an item: a move along each axis, a scale (in percent, 100 in the middle of the range), a spread
	 * and a weight.
	 */
	public static class Set {
		public final SliderSpec xAxis = new SliderSpec("X", -100, 100, 20);
		public final SliderSpec yAxis = new SliderSpec("Y", -100, 100, 20);
		public final SliderSpec zAxis = new SliderSpec("Z", -100, 100, 20);
		public final SliderSpec scale = new SliderSpec("Scale", 0, 200, 20);
		public final SliderSpec spread = new SliderSpec("Spread", 0, 100, 10);
		public final SliderSpec weight = new SliderSpec("Weight", 0, 100, 10);
	}
}
