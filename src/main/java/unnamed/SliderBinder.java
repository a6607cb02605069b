package unnamed;

import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Shows the value of a slider under its knob, as text, and keeps it there while the slider moves.
 */
public final class SliderBinder {
	private SliderBinder() {
	}

	/** Shows the value of the slider as a number. */
	public static void bind(JSlider slider) {
		bind(slider, String::valueOf);
	}

	/** Shows the value of the slider as {@code format} writes it. */
	public static void bind(JSlider slider, Function<Integer, String> format) {
		showValue(slider, format);
		slider.addChangeListener(e -> showValue(slider, format));
		slider.setPaintLabels(true);
	}

	/** The same as {@link #bind(JSlider, Function)}. */
	public static void bindFormatter(JSlider slider, Function<Integer, String> format) {
		bind(slider, format);
	}

	private static void showValue(JSlider slider, Function<Integer, String> format) {
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		labels.put(slider.getValue(), new JLabel(format.apply(slider.getValue())));
		slider.setLabelTable(labels);
	}
}
