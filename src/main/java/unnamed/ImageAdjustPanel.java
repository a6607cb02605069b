/*
 * A Swing panel for editing colour, level and curve settings: it loads the two colours and their
 * link state, builds three titled sub-panels, then restores the level and curve values from the
 * application context. Sliders, combo boxes and the checkbox all go through one set of setters
 * (setLevel, setRatio, setAuto, setStrength, setSmooth, setIterations). Each setter writes to
 * colorConfig and to the panel's editable level or curve setting, then, depending on the
 * UpdateSource, reselects the combo entry, pushes the value to the application, or moves the
 * slider. A shared updating flag stops the listener events those writes cause from coming back in.
 */
package unnamed;

import annotation.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class ImageAdjustPanel extends JPanel {

	private static final long serialVersionUID = -6616527905946889856L;

	/**
	 * Application-side state; level and curve setters push values here, and restoreSettings reads
	 * from it.
	 */
	private AppContext app;

	/**
	 * Local record of every value set through the setters; it holds the normalized level and curve
	 * settings chosen at panel build time.
	 */
	private ColorConfig colorConfig = new ColorConfig();
	/**
	 * The editable level setting; it is also the first entry of levelItems, so the combo shows the
	 * live custom values next to the presets.
	 */
	private LevelSetting levelSetting = new DefaultLevelSetting();
	/**
	 * Curve counterpart of levelSetting; it is the first entry of curveItems.
	 */
	private CurveSetting curveSetting = new DefaultCurveSetting();

	// Guards against re-entrant updates between the controls and the settings
	@Deprecated
	private boolean updating = true;

	private JSlider levelSlider;
	private JSlider sizeSlider;
	private JSlider smoothSlider;
	private JSlider strengthSlider;
	private JSlider iterationsSlider;
	private JCheckBox autoCheckBox;
	private JComboBox<LevelSetting> levelCombo;
	private JComboBox<CurveSetting> curveCombo;

	/**
	 * Upper bound shared by the size, smooth and iterations sliders.
	 */
	public static final int DEFAULT_SLIDER_MAX = 50;
	public static final int DEFAULT_STRENGTH = 20;
	public static final int DEFAULT_ITERATIONS = 50;
	public static final int DEFAULT_SIZE = 50;
	public static final double DEFAULT_RATIO = 0.2;

	public static final Color PRIMARY_COLOR = new Color(0, 102, 255);
	public static final Color SECONDARY_COLOR = Color.WHITE;

	/**
	 * Colour models shared by the colour buttons, the swap button and updateColors.
	 */
	private final ColorSelectionModel primaryModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
	private final ColorSelectionModel secondaryModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
	/**
	 * Selection state of the link checkbox; when selected, the secondary colour controls are
	 * enabled and the secondary colour is saved as chosen.
	 */
	private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();

	/**
	 * Combo contents: the editable setting first, then three fixed presets.
	 */
	private List<LevelSetting> levelItems = ListUtils.toList(new LevelSetting[] { levelSetting, LevelPreset.SMALL, LevelPreset.MEDIUM, LevelPreset.POWERFUL });
	private List<CurveSetting> curveItems = ListUtils.toList(new CurveSetting[] { curveSetting, CurvePreset.SMALL, CurvePreset.MEDIUM, CurvePreset.POWERFUL });

	/**
	 * The build order matters: colours are loaded before the colour panel reads linkModel, and
	 * restoreSettings needs the sliders and combos to exist.
	 */
	public ImageAdjustPanel(AppContext3 context) {
		this.app = context.getAppContext();

		FormLayoutFactory layoutFactory = new FormLayoutFactory();
		setLayout(layoutFactory.layoutConstraints(strings[23]).columnConstraints(strings[8]).rowConstraints(strings[58]).build());

		// This runs before any change listener is attached to the colour models, so loading does
		// not write the same colours back through saveColors.
		loadColors();

		add(createColorPanel());
		add(createLevelPanel());
		add(createCurvePanel());

		restoreSettings();

		// These listeners are added last, so only user changes after construction trigger
		// saveColors.
		primaryModel.addChangeListener(e -> updateColors());
		secondaryModel.addChangeListener(e -> updateColors());
		linkModel.addChangeListener(e -> updateColors());
	}

	/**
	 * Saves the current colours; when the link box is not selected the primary colour is saved in
	 * both slots.
	 */
	private void updateColors() {
		boolean linked = linkModel.isSelected();

		Color primary = primaryModel.getSelectedColor();
		// Example: primary blue, secondary white, box unselected, so blue is saved for both.
		Color secondary = linked ? secondaryModel.getSelectedColor() : primary;
		saveColors(primary, secondary);
	}

	/**
	 * Reads both colours from the shared colour configuration into the models, then derives the
	 * link state from them.
	 */
	private void loadColors() {
		ColorConfig conf = AppEnvironment.getInstance().getColorConfig();

		primaryModel.setSelectedColor(conf.getPrimaryColor());
		secondaryModel.setSelectedColor(conf.getSecondaryColor());

		Color primary = primaryModel.getSelectedColor();
		Color secondary = secondaryModel.getSelectedColor();

		// Different colours select the link box and enable the secondary controls; equal colours
		// leave it unselected.
		linkModel.setSelected(!primary.equals(secondary));
	}

	/**
	 * Builds the colour section: the link checkbox, the swap button and two colour buttons with
	 * their labels.
	 */
	private JPanel createColorPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[11], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		JButton swap = new JButton(Messages.get(strings[47], new Object[0]));

		panel.setLayout(new FormLayoutFactory().layoutConstraints(strings[0]).columnConstraints(strings[15]).rowConstraints(strings[29]).build());

		JCheckBox linkBox = new JCheckBox(Messages.get(strings[33], new Object[0]));
		linkBox.setModel(linkModel);
		linkBox.setToolTipText(Messages.get(strings[57], new Object[0]));

		panel.add(linkBox);

		// Each setSelectedColor fires updateColors, so a swap saves twice; the first save holds
		// the secondary slot already overwritten, and the second holds the final swapped pair.
		swap.addActionListener(e -> {
			Color previous = secondaryModel.getSelectedColor();
			secondaryModel.setSelectedColor(primaryModel.getSelectedColor());
			primaryModel.setSelectedColor(previous);
		});

		panel.add(swap, strings[44]);

		JButton primaryColor = createColorButton(primaryModel);
		primaryColor.setToolTipText(Messages.get(strings[16], new Object[0]));

		panel.add(new JLabel(Messages.get(strings[17], new Object[0])));
		panel.add(primaryColor, strings[34]);

		JLabel lblNewLabel = new JLabel(Messages.get(strings[12], new Object[0]));
		JButton secondaryColor = createColorButton(secondaryModel);

		panel.add(lblNewLabel);
		secondaryColor.setToolTipText(Messages.get(strings[61], new Object[0]));
		panel.add(secondaryColor, strings[34]);

		// Enables the secondary colour button, the swap button and their label only while the link
		// box is selected.
		Runnable enabler = () -> {
			boolean enabled = linkModel.isSelected();
			secondaryColor.setEnabled(enabled);
			swap.setEnabled(enabled);
			lblNewLabel.setEnabled(enabled);
		};

		// The enabler runs on every link change and once right away, so the initial state matches
		// the loaded colours.
		linkModel.addChangeListener(e -> enabler.run());

		enabler.run();

		return panel;
	}

	/**
	 * Wraps ColorButtonFactory output in a fixed 60x25 size with no margin, no focus painting and
	 * a hand cursor.
	 */
	private JButton createColorButton(@NonNull ColorSelectionModel model) {
		JButton btnNewButton = ColorButtonFactory.create(null, model, getRootPane(), null);
		btnNewButton.setPreferredSize(new Dimension(60, 25));
		btnNewButton.setVisible(true);
		btnNewButton.setMargin(new Insets(0, 0, 0, 0));
		btnNewButton.setFocusPainted(false);
		btnNewButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return btnNewButton;
	}

	/**
	 * Builds the level section: preset combo, size slider, level slider and auto checkbox, each
	 * wired to its setter.
	 */
	private JPanel createLevelPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[10], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[6], strings[48]));

		JLabel lblPreset = new JLabel(Messages.get(strings[4], new Object[0]));
		lblPreset.setToolTipText(Messages.get(strings[32], new Object[0]));
		lblPreset.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(lblPreset, strings[51]);

		levelCombo = new JComboBox<>(new DefaultComboBoxModel(new Vector<>(levelItems)));
		levelCombo.setToolTipText(Messages.get(strings[5], new Object[0]));
		panel.add(levelCombo, strings[62]);

		// The application level is a fraction and is scaled to a whole percentage, for example
		// 0.35 becomes 35, to match the -100..100 slider.
		LevelSetting setting = new DefaultLevelSetting(app.getRatio(), (int) (app.getLevel() * 100.0f), app.isAuto()).normalize();

		colorConfig.setLevelSetting(setting);
		// The action listener is attached after this selection, so selecting the initial setting
		// does not run applyLevelSetting.
		levelCombo.setSelectedItem(setting);
		levelCombo.addActionListener(this::onLevelSelected);

		JLabel lblMinimumSize = new JLabel(Messages.get(strings[24], new Object[0]));
		lblMinimumSize.setToolTipText(Messages.get(strings[22], new Object[0]));
		panel.add(lblMinimumSize, strings[7]);

		// Size slider range is 2..50; its value becomes the ratio.
		sizeSlider = new JSlider(2, DEFAULT_SLIDER_MAX);
		SliderFormatter.setLabelFormat(sizeSlider, value -> String.format(strings[26], value));
		sizeSlider.addChangeListener(e -> setRatio(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
		sizeSlider.setToolTipText(Messages.get(strings[36], new Object[0]));
		panel.add(sizeSlider, strings[52]);

		JLabel lblLevel = new JLabel(Messages.get(strings[63], new Object[0]));
		lblLevel.setToolTipText(Messages.get(strings[28], new Object[0]));
		lblLevel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(lblLevel, strings[45]);

		// Level slider range is -100..100, starting at 0; setLevel divides by 100 before passing
		// the value to the application.
		levelSlider = new JSlider(-100, 100);
		levelSlider.setValue(0);
		SliderFormatter.setLabelFormat(levelSlider, value -> String.format(strings[2], value));
		levelSlider.addChangeListener(e -> setLevel(levelSlider.getValue(), UpdateSource.SpinnerUpdate));
		levelSlider.setToolTipText(Messages.get(strings[14], new Object[0]));
		panel.add(levelSlider, strings[43]);

		autoCheckBox = new JCheckBox(Messages.get(strings[53], new Object[0]), app.isAuto());
		autoCheckBox.addActionListener(e -> setAuto(autoCheckBox.isSelected(), UpdateSource.SpinnerUpdate));

		panel.add(autoCheckBox, strings[18]);

		return panel;
	}

	/**
	 * Builds the curve section: preset combo plus strength, smooth and iterations sliders, each
	 * wired to its setter.
	 */
	private JPanel createCurvePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[13], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", strings[46], strings[19]));

		JLabel lblNewLabel = new JLabel(Messages.get(strings[37], new Object[0]));
		lblNewLabel.setToolTipText(Messages.get(strings[49], new Object[0]));
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);

		panel.add(lblNewLabel, strings[3]);

		curveCombo = new JComboBox<>(new DefaultComboBoxModel(new Vector<>(curveItems)));
		curveCombo.setToolTipText(Messages.get(strings[41], new Object[0]));
		panel.add(curveCombo, strings[64]);

		// Iterations are read as a non-integer and truncated to int.
		CurveSetting setting = new DefaultCurveSetting(app.getStrength(), app.getSmooth(), (int) app.getCurveIterations()).normalize();

		colorConfig.setCurveSetting(setting);
		curveCombo.setSelectedItem(setting);
		// The listener is added after the initial selection so the curve values are not re-applied
		// during construction.
		curveCombo.addActionListener(this::onCurveSelected);

		JLabel lblStrength = new JLabel(Messages.get(strings[27], new Object[0]));
		lblStrength.setToolTipText(Messages.get(strings[9], new Object[0]));
		panel.add(lblStrength, strings[59]);

		// Strength slider range is 1..20, smooth and iterations 1..50.
		strengthSlider = new JSlider(1, DEFAULT_STRENGTH);
		SliderFormatter.setLabelFormat(strengthSlider, value -> String.format(strings[38], value));
		strengthSlider.addChangeListener(e -> setStrength(strengthSlider.getValue(), UpdateSource.SpinnerUpdate));
		strengthSlider.setToolTipText(Messages.get(strings[21], new Object[0]));
		panel.add(strengthSlider, strings[50]);

		JLabel lblSmooth = new JLabel(Messages.get(strings[56], new Object[0]));
		lblSmooth.setToolTipText(Messages.get(strings[42], new Object[0]));
		lblSmooth.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(lblSmooth, strings[1]);

		smoothSlider = new JSlider(1, DEFAULT_SLIDER_MAX);
		SliderFormatter.setLabelFormat(smoothSlider, value -> String.format(strings[30], value));
		smoothSlider.addChangeListener(e -> setSmooth(smoothSlider.getValue(), UpdateSource.SpinnerUpdate));
		smoothSlider.setToolTipText(Messages.get(strings[20], new Object[0]));
		panel.add(smoothSlider, strings[54]);

		JLabel lblIterations = new JLabel(Messages.get(strings[25], new Object[0]));
		lblIterations.setToolTipText(Messages.get(strings[31], new Object[0]));
		panel.add(lblIterations, strings[35]);

		iterationsSlider = new JSlider(1, DEFAULT_SLIDER_MAX);
		SliderFormatter.setLabelFormat(iterationsSlider, value -> String.format(strings[40], value));
		iterationsSlider.addChangeListener(e -> setIterations(iterationsSlider.getValue(), UpdateSource.SpinnerUpdate));
		iterationsSlider.setToolTipText(Messages.get(strings[55], new Object[0]));
		panel.add(iterationsSlider, strings[39]);

		return panel;
	}

	/**
	 * Applies whichever level entry is now selected, preset or custom.
	 */
	private void onLevelSelected(ActionEvent e) {
		LevelSetting setting = levelCombo.getItemAt(levelCombo.getSelectedIndex());
		applyLevelSetting(setting);
	}

	private void onCurveSelected(ActionEvent e) {
		CurveSetting setting = curveCombo.getItemAt(curveCombo.getSelectedIndex());
		applyCurveSetting(setting);
	}

	/**
	 * Applies each field as a ComboUpdate, so the values go to the application and the sliders but
	 * the combo selection is left as the user chose it.
	 */
	private void applyLevelSetting(LevelSetting setting) {
		setLevel(setting.getLevel(), UpdateSource.ComboUpdate);
		setAuto(setting.isAuto(), UpdateSource.ComboUpdate);
		setRatio(setting.getRatio(), UpdateSource.ComboUpdate);

		// Normalizes the setting held in colorConfig once all three fields are set.
		colorConfig.getLevelSetting().normalize();
	}

	/**
	 * Curve counterpart of applyLevelSetting with the same routing.
	 */
	private void applyCurveSetting(CurveSetting setting) {
		setIterations(setting.getIterations(), UpdateSource.ComboUpdate);
		setSmooth(setting.getSmooth(), UpdateSource.ComboUpdate);
		setStrength(setting.getStrength(), UpdateSource.ComboUpdate);

		colorConfig.getCurveSetting().normalize();
	}

	/**
	 * The updating flag reads true when idle; the setter clears it while working, so slider or
	 * combo events fired by its own writes return at once, and sets it back at the end.
	 */
	private void setLevel(int value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;
		// Example: slider value 50 gives 0.5 for the application.
		float dblVal = value / 100f;
		colorConfig.setLevel(value);
		levelSetting.setLevel(value);

		// Slider or restore changes reselect the combo entry that matches the edited setting.
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			levelCombo.setSelectedItem(levelSetting.normalize());

		// Slider and combo changes reach the application; a restore (GUIUpdate) does not, because
		// the value came from the application.
		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
			app.setLevel(dblVal, true);

		// The slider moves only when the change did not come from the slider itself.
		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			levelSlider.setValue(value);

		updating = true;
	}

	/**
	 * Same three-way routing as setLevel, for the size ratio.
	 */
	private void setRatio(double value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;

		// Truncates toward zero, for example 12.7 becomes 12, so the setting, the config and the
		// slider all hold the same integer.
		int intVal = Double.valueOf(value).intValue();
		levelSetting.setRatio(intVal);
		colorConfig.setRatio(intVal);

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			levelCombo.setSelectedItem(levelSetting.normalize());

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			app.setRatio(intVal, true);
		}

		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			sizeSlider.setValue(intVal);

		updating = true;
	}

	/**
	 * Routes the auto flag; the application receives it as 1 or 0.
	 */
	private void setAuto(boolean value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;
		colorConfig.setAuto(value);
		levelSetting.setAuto(value);

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			levelCombo.setSelectedItem(levelSetting.normalize());

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
			app.setAuto(value ? 1 : 0, true);

		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			autoCheckBox.setSelected(value);

		updating = true;
	}

	/**
	 * Routes curve strength with the same rules as the level setters, using curveSetting and
	 * curveCombo.
	 */
	private void setStrength(int value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;
		colorConfig.setStrength(value);
		curveSetting.setStrength(value);

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			curveCombo.setSelectedItem(curveSetting.normalize());

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			app.setStrength(value, true);
		}

		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			strengthSlider.setValue(value);

		updating = true;
	}

	/**
	 * Routes curve smoothing the same way as setStrength.
	 */
	private void setSmooth(int value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;
		colorConfig.setSmooth(value);
		curveSetting.setSmooth(value);

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			curveCombo.setSelectedItem(curveSetting.normalize());

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			app.setSmooth(value, true);
		}

		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			smoothSlider.setValue(value);

		updating = true;
	}

	/**
	 * Routes the curve iteration count the same way as setStrength.
	 */
	private void setIterations(int value, UpdateSource source) {
		if (!updating)
			return;
		updating = false;
		colorConfig.setIterations(value);
		curveSetting.setIterations(value);

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
			curveCombo.setSelectedItem(curveSetting.normalize());

		if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
			app.setIterations(value, true);
		}

		if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
			iterationsSlider.setValue(value);

		updating = true;
	}

	/**
	 * Writes both colours to the shared colour configuration, which loadColors also reads.
	 */
	private void saveColors(Color primary, Color secondary) {
		AppEnvironment.getInstance().getColorConfig().setColors(primary, secondary);
	}

	public static boolean isAvailable(String[] providedArgs) {
		return false;
	}

	/**
	 * Reloads the controls from the application: the base ratio comes from the application
	 * properties, then each value is fed in as a GUIUpdate so the sliders and combos move without
	 * echoing back to the application.
	 */
	public void restoreSettings() {
		try {
			updating = true;

			// The cast assumes the stored property is a Double; a missing or differently typed
			// value throws, and the catch below logs it at debug level.
			double ratio = (Double) app.getProperties().get(strings[60]);
			app.setBaseRatio(ratio, false);

			setRatio(app.getRatio(), UpdateSource.GUIUpdate);
			setAuto(app.isAuto(), UpdateSource.GUIUpdate);
			setSmooth(app.getSmooth(), UpdateSource.GUIUpdate);
			setStrength(app.getStrength(), UpdateSource.GUIUpdate);
			setIterations((int) app.getIterations(), UpdateSource.GUIUpdate);

			int levelValue = (int) (app.getLevel() * 100.0);

			// The level goes straight to the slider rather than through setLevel; if the value
			// changes, the slider listener routes it as a slider update, which also reselects the
			// combo and sets the application level.
			levelSlider.setValue(levelValue);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		} finally {
			// The flag is set back even after a failure, so later control changes are not ignored.
			updating = true;
		}
	}

	/**
	 * Message keys and layout constraints used throughout the panel, indexed by position and
	 * filled once when the class loads.
	 */
	private static final String[] strings;

	// Decodes the string table: each block holds length-prefixed chunks, XOR-masked per block key
	static {
		// Holds 65 entries, filled in order as chunks are read.
		String[] decoded = new String[65];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first chunk; after that, the character just past each chunk gives the next
		// chunk's length.
		char chunkLength = '\f';
		int pos = -1;
		int key = 30;
		boolean lastBlock = false;
		while (true) {
			pos++;
			// The loop's pos++ skips the length character, so this slice holds only the chunk's
			// contents.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters within a chunk, starting again at
				// position zero in each chunk.
				switch (index % 7) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 42;
					break;
				}
				// XOR with the block key and the position mask; applying the same XOR again gives
				// back the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// While data remains, read the next chunk length and keep going in the same block.
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// Once the second block is finished, the table is complete.
			if (lastBlock)
				break;
			// Switches to the second block with its own first chunk length and key; count keeps
			// going, so its strings follow the first block's.
			data = "";
			dataLength = data.length();
			chunkLength = '/';
			pos = -1;
			key = 77;
			lastBlock = true;
		}
		// The field is assigned only after every chunk is decoded.
		strings = decoded;
	}

}
