package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.miginfocom.swing.MigLayout;

/**
 * A labelled control of a settings screen: a slider over a range of whole numbers, or a list of choices.
 * Its value is the slider's value or the index of the choice; every change is told to the listeners as an
 * action whose source is the control.
 */
public class SettingControl extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel label;
	private final JSlider slider;
	private final JComboBox<String> combo;
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * A slider.
	 *
	 * @param text  the label
	 * @param min   the smallest value
	 * @param max   the largest value
	 * @param value the value at start, brought within the range
	 */
	public SettingControl(String text, int min, int max, int value) {
		this(text, new JSlider(min, max, Math.max(min, Math.min(max, value))), null);
		SliderBinder.bind(slider);
		slider.addChangeListener(e -> fire());
	}

	/**
	 * A list of choices.
	 *
	 * @param text     the label
	 * @param choices  the choices
	 * @param selected the index of the choice at start
	 */
	public SettingControl(String text, String[] choices, int selected) {
		this(text, null, new JComboBox<>(choices));
		if (selected >= 0 && selected < choices.length)
			combo.setSelectedIndex(selected);
		combo.addActionListener(e -> fire());
	}

	private SettingControl(String text, JSlider slider, JComboBox<String> combo) {
		super(new MigLayout("insets 0", "[][grow,fill]", "[]"));
		this.label = new JLabel(text);
		this.slider = slider;
		this.combo = combo;
		add(label);
		add(control());
	}

	private JComponent control() {
		return slider != null ? slider : combo;
	}

	/** @return the value of the slider, or the index of the choice */
	public Integer getValue() {
		return slider != null ? slider.getValue() : combo.getSelectedIndex();
	}

	/** @return the same as {@link #getValue()} */
	public Integer value() {
		return getValue();
	}

	/** Sets the value of the slider, or chooses the choice at that index. */
	public void setValue(int value) {
		if (slider != null)
			slider.setValue(value);
		else
			combo.setSelectedIndex(value);
	}

	/** The same as {@link #setValue(int)}. */
	public void setSelectedIndex(int index) {
		setValue(index);
	}

	/** Sets the largest value of the slider. */
	public void setMaximum(int max) {
		if (slider != null)
			slider.setMaximum(max);
	}

	/** Tells {@code listener} of every change of the value. */
	public void addListener(ActionListener listener) {
		listeners.add(listener);
	}

	/** The same as {@link #addListener(ActionListener)}. */
	public void addActionListener(ActionListener listener) {
		addListener(listener);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		label.setEnabled(enabled);
		control().setEnabled(enabled);
	}

	private void fire() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
		for (ActionListener l : listeners)
			l.actionPerformed(event);
	}
}
