package unnamed;

import Registry.AppSettings;
import Registry.DemoMode;
import Registry.Profile;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for editing the profile of a demo mode.
 */
public class PatchOptionsDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private Profile profile = null;

	private JColorChooser colorChooser;
	private JButton primaryColorButton, secondaryColorButton;
	private int colorTarget;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private int result = JOptionPane.CANCEL_OPTION;
	private DemoMode mode = DemoMode.VIRTUAL;
	private JSlider alphaSlider;
	private JRadioButton disabledRadio, virtualRadio, flattenRadio,
			augmentRadio;
	private JTextField minField;
	private JLabel minLabel;
	private JTextField maxField;
	private JLabel maxLabel;
	private DoubleSlider offsetSlider;
	private DoubleSlider spanSlider;
	private DoubleSlider rangeSlider;
	private JSlider levelSlider;
	private JTextArea statusArea;
	private JLabel alphaLabel;

	/** Editing state, 0 when idle. */
	private int state = 0;
	private JButton okButton;
	private JButton applyButton;
	private JButton resetButton;
	private String okTextDefault;
	private String applyTextDefault;
	private AppSettings settings;

	private static final String[] STRINGS;

	static
	{
		// Decodes the string table used by this dialog
		String[] table = new String[84];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 92;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength)
					.toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 25;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 39;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = ' ';
			position = -1;
			key = 106;
			lastPart = true;
		}
		STRINGS = table;
	}

	/**
	 * Create a patch options dialog for the given demo mode.
	 */
	public PatchOptionsDialog(Window owner, DemoMode mode)
	{
		super(owner, mode.getDisplayName() + Messages.getString(STRINGS[83]),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.mode = mode;
		settings = AppSettings.getInstance();
		okTextDefault = Messages.getString(STRINGS[35]);
		applyTextDefault = Messages.getString(STRINGS[17]);

		colorChooser = new JColorChooser();
		colorChooser.setPreviewPanel(new JPanel());
		getContentPane()
				.setLayout(new MigLayout("", STRINGS[41], STRINGS[7]));
		buildStatusArea();
		buildAlphaControls();
		buildMinMaxFields();
		buildModeRadios();
		buildColorButtons();
		buildSpanSlider();
		buildRangeSlider();
		buildLevelSlider();
		buildOffsetSlider();
		buildActionButtons();
		pack();
		setLocationRelativeTo(owner);

		final Profile profile = new Profile(
				AppEnvironment.getInstance().getStoredProfile(this.mode));
		loadProfile(profile);
		updateStatus();
		updateEnabledState();
	}

	private void buildAlphaControls()
	{
		String toolTip = Messages.getString(STRINGS[51]);
		alphaLabel = new JLabel(
				Messages.getString(STRINGS[50])
						+ "");
		getContentPane().add(alphaLabel, STRINGS[16]);
		alphaLabel.setToolTipText(toolTip);
		alphaSlider = new JSlider(1, 128);
		alphaSlider.setToolTipText(toolTip);
		alphaSlider.setValue(0);
		getContentPane().add(alphaSlider, STRINGS[37]);
		SliderFormatter.install(alphaSlider,
				(value) -> value + STRINGS[59]);
		alphaSlider.addChangeListener(new SliderChangeHandler(this));
	}

	private void buildMinMaxFields()
	{
		String toolTip = Messages.getString(STRINGS[45]);
		minLabel = new JLabel(Messages.getString(STRINGS[77])
				+ STRINGS[34]);
		getContentPane().add(minLabel, STRINGS[81]);
		minLabel.setToolTipText(toolTip);
		minField = new JTextField();
		minField.setToolTipText(toolTip);
		minField.setColumns(10);
		getContentPane().add(minField, STRINGS[2]);

		toolTip = Messages.getString(STRINGS[13]);
		maxLabel = new JLabel(Messages.getString(STRINGS[14])
				+ STRINGS[71]);
		maxLabel.setToolTipText(toolTip);
		getContentPane().add(maxLabel, STRINGS[63]);
		maxField = new JTextField();
		maxField.setToolTipText(toolTip);
		maxField.setColumns(10);
		getContentPane().add(maxField, STRINGS[70]);
	}

	private void buildModeRadios()
	{
		JLabel modeLabel = new JLabel(Messages.getString(STRINGS[64])
				+ "");
		getContentPane().add(modeLabel, STRINGS[40]);

		disabledRadio = new JRadioButton(Messages.getString(STRINGS[39]));
		disabledRadio.setToolTipText(Messages.getString(STRINGS[4]));
		modeGroup.add(disabledRadio);
		disabledRadio.addActionListener(event -> this.updateFieldStates());
		getContentPane().add(disabledRadio, STRINGS[61]);

		virtualRadio = new JRadioButton(Messages.getString(STRINGS[58]));
		virtualRadio.setToolTipText(Messages.getString(STRINGS[18]));
		modeGroup.add(virtualRadio);
		virtualRadio.addActionListener(event -> this.updateFieldStates());
		getContentPane().add(virtualRadio, STRINGS[36]);

		flattenRadio = new JRadioButton(Messages.getString(STRINGS[19]));
		flattenRadio
				.setToolTipText(Messages.getString(STRINGS[44]));
		modeGroup.add(flattenRadio);
		flattenRadio.addActionListener(event -> this.updateFieldStates());
		getContentPane().add(flattenRadio, STRINGS[8]);

		augmentRadio = new JRadioButton(Messages.getString(STRINGS[67]));
		augmentRadio
				.setToolTipText(Messages.getString(STRINGS[10]));
		modeGroup.add(augmentRadio);
		augmentRadio.addActionListener(event -> this.updateFieldStates());
		getContentPane().add(augmentRadio, STRINGS[8]);
	}

	private void buildColorButtons()
	{
		JLabel colorLabel = new JLabel(Messages.getString(STRINGS[1])
				+ "");
		getContentPane().add(colorLabel, STRINGS[25]);

		ActionListener colorChange = event -> {
			final String toggle = SettingsDialog2.getSessionKey();
			Color source = colorChooser.getColor();
			if (source != null)
			{
				int alpha = Math.max(1, BytesDecoder.getAlpha(source));
				Color fixed = new Color(source.getRed(),
						source.getGreen(), source.getBlue(), alpha);
				if (colorTarget == 0)
				{
					profile.setPrimaryColor(fixed);
					primaryColorButton.setBackground(fixed);
					if (toggle != null)
					{
						return;
					}
				}
				profile.setSecondaryColor(fixed);
				secondaryColorButton.setBackground(fixed);
			}
		};
		ActionListener cancel = null;

		primaryColorButton = new JButton(Messages.getString(STRINGS[78]));
		primaryColorButton
				.setToolTipText(Messages.getString(STRINGS[69]));
		primaryColorButton.addActionListener(given0 -> {
			colorTarget = 0;
			JDialog dialog = JColorChooser.createDialog(PatchOptionsDialog.this, STRINGS[0],
					true, colorChooser, colorChange, cancel);
			dialog.setVisible(true);
		});
		getContentPane().add(primaryColorButton, STRINGS[75]);

		secondaryColorButton = new JButton(Messages.getString(STRINGS[3]));
		secondaryColorButton
				.setToolTipText(Messages.getString(STRINGS[62]));
		secondaryColorButton.addActionListener(event -> {
			colorTarget = 1;
			JDialog dialog = JColorChooser.createDialog(
					PatchOptionsDialog.this, STRINGS[6], true, colorChooser,
					colorChange, cancel);
			dialog.setVisible(true);
		});

		getContentPane().add(secondaryColorButton, STRINGS[9]);

		ComponentUtil.refresh();
	}

	private void buildSpanSlider()
	{
		String toolTip = Messages.getString(STRINGS[65]);
		JLabel spanLabel = new JLabel(Messages.getString(STRINGS[23])
				+ "");
		spanLabel.setToolTipText(toolTip);
		getContentPane().add(spanLabel, STRINGS[73]);
		spanSlider = new DoubleSlider(0.1F, 4.1F, 0.1F);
		spanSlider.setToolTipText(toolTip);
		getContentPane().add(spanSlider, STRINGS[32]);
		SliderFormatter.install(spanSlider,
				spanSlider.toValueFunction().andThen(
						d -> String.format(STRINGS[12], d)));
	}

	private void buildRangeSlider()
	{
		String toolTip = Messages.getString(STRINGS[20]);
		JLabel rangeLabel = new JLabel(Messages.getString(STRINGS[82])
				+ "");
		rangeLabel.setToolTipText(toolTip);
		getContentPane().add(rangeLabel, STRINGS[76]);

		rangeSlider = new DoubleSlider(0.1F, 6.1F, 0.1F);
		rangeSlider.setToolTipText(toolTip);
		getContentPane().add(rangeSlider, STRINGS[53]);
		SliderFormatter.install(rangeSlider,
				rangeSlider.toValueFunction().andThen(
						d -> String.format(STRINGS[57], d)));
	}

	private void buildLevelSlider()
	{
		String toolTip = Messages
				.getString(STRINGS[72]);
		JLabel levelLabel = new JLabel(Messages.getString(STRINGS[60])
				+ "");
		levelLabel.setToolTipText(toolTip);
		getContentPane().add(levelLabel, STRINGS[29]);
		levelSlider = new JSlider(1, 2);
		levelSlider.setToolTipText(toolTip);
		levelSlider.setValue(1);
		getContentPane().add(levelSlider, STRINGS[30]);
		SliderFormatter.install(levelSlider,
				value -> value + "");
	}

	private void buildOffsetSlider()
	{
		String toolTip = Messages.getString(STRINGS[48]);
		JLabel offsetLabel = new JLabel(Messages.getString(STRINGS[43])
				+ "");
		offsetLabel.setToolTipText(toolTip);
		getContentPane().add(offsetLabel, STRINGS[56]);

		offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
		offsetSlider.setToolTipText(toolTip);
		Hashtable<Integer, JLabel> labels = new Hashtable<>();
		labels.put(0, new JLabel(Messages.getString(STRINGS[15])));
		labels.put(20, new JLabel(Messages.getString(STRINGS[49])));
		offsetSlider.setLabelTable(labels);
		offsetSlider.setPaintLabels(true);
		getContentPane().add(offsetSlider, STRINGS[28]);
		SliderFormatter.install(offsetSlider,
				offsetSlider.toValueFunction().andThen(
						d -> String.format(STRINGS[24], d)));
	}

	private void buildStatusArea()
	{
		statusArea = new JTextArea();
		statusArea.setWrapStyleWord(true);
		statusArea.setLineWrap(true);
		statusArea.setEditable(false);
		getContentPane().add(statusArea, STRINGS[68]);
	}

	private void buildActionButtons()
	{
		resetButton = new JButton(Messages.getString(STRINGS[79]));
		resetButton.addActionListener(event -> resetToDefaults());
		getContentPane().add(resetButton, STRINGS[21]);

		okButton = new JButton(okTextDefault);
		okButton.setIcon(IconLoader.load(STRINGS[31], STRINGS[22], 12));
		okButton.addActionListener(e -> {
			if (applyChanges())
			{
				boolean doClose = true;
				saveProfile(profile, settings.isAutoSave());
				updateEnabledState();

				if (doClose)
				{
					result = JOptionPane.OK_OPTION;
					setVisible(false);

				}
			}
		});
		getContentPane().add(okButton, STRINGS[5]);

		applyButton = new JButton(applyTextDefault);
		applyButton.setIcon(IconLoader.load(STRINGS[74], STRINGS[38], 12));
		applyButton.addActionListener(e -> {
			applyButton.setText(Messages.getString(STRINGS[55]));
			final String toggle = SettingsDialog2.getSessionKey();
			applyButton.setEnabled(false);
			if (mode != DemoMode.DEMO_HQ_FLATTEN || state != 1)
			{
				setVisible(false);
				if (toggle != null)
				{
					return;
				}
			}
			AppSettings.getInstance().applyPending();
		});
		getContentPane().add(applyButton, STRINGS[54]);
	}

	private void updateStatus()
	{
		ProjectionType selectedProjection = settings.getProjection();
		if (selectedProjection == null)
		{
			JOptionPane.showMessageDialog(null,
					Messages.getString(STRINGS[66]), "", JOptionPane.WARNING_MESSAGE);
		}
		String text = AppSettings.getProjectionText(selectedProjection);
		if (text != null)
		{
			if (selectedProjection == ProjectionType.ORIG
					&& mode == DemoMode.DEMO_PATCH)
			{
				text += Messages.getString(STRINGS[46])
						+ Messages.getString(STRINGS[11])
						+ Messages.getString(STRINGS[33]);
			}
			statusArea.setText(text);
			ComponentUtil.setStatusLevel(statusArea, 2);
		}
	}

	private void updateEnabledState()
	{
		boolean idle = (state == 0);
		ComponentUtil.setAllEnabled(this, idle);
		okButton.setEnabled(state != 1);

		resetButton.setEnabled(idle);
		boolean saving = AppSettings.getInstance().isSaving();
		applyButton.setEnabled(!saving && (state != 2));
		if (idle)
		{
			updateFieldStates();
		}
		boolean nonVirtual = (mode != DemoMode.VIRTUAL);
		alphaLabel.setEnabled(nonVirtual);
		alphaSlider.setEnabled(nonVirtual);

		offsetSlider.setEnabled(!AppSettings.offsetFixed);
	}

	private void resetToDefaults()
	{
		// A null profile makes loadProfile create a new one
		loadProfile((Profile) null);
	}

	private void loadProfile(Profile profile)
	{
		final String toggle = SettingsDialog2.getSessionKey();
		this.profile = (profile == null) ? new Profile(mode)
				: profile;
		modeGroup.clearSelection();
		switch (this.profile.getMode())
		{
			case 0:
				disabledRadio.setSelected(true);
				if (toggle != null)
				{
					break;
				}
			case 1:
				virtualRadio.setSelected(true);
				if (toggle != null)
				{
					break;
				}
			case 2:
				flattenRadio.setSelected(true);
				if (toggle != null)
				{
					break;
				}
			case 3:
				augmentRadio.setSelected(true);
				break;
		}

		updateFieldStates();

		primaryColorButton.setBackground(this.profile.getPrimaryColor());
		secondaryColorButton.setBackground(this.profile.getSecondaryColor());

		minField.setText(
				String.format(STRINGS[52], this.profile.getMin()));
		maxField.setText(
				String.format(STRINGS[27], this.profile.getMax()));
		offsetSlider.setDoubleValue(this.profile.getOffset());
		spanSlider.setDoubleValue(this.profile.getSpan());
		rangeSlider.setDoubleValue(this.profile.getRange());
		levelSlider.setValue(this.profile.getLevel());
		alphaSlider.setValue(this.profile.getAlpha());

		updateCountStatus();
	}

	final void updateCountStatus()
	{
		final String toggle = SettingsDialog2.getSessionKey();
		if (mode != DemoMode.DEMO_PATCH
				&& mode != DemoMode.DEMO_HQ_FLATTEN)
		{
			return;
		}

		float alpha = alphaSlider.getValue();
		int customized = settings.getCustomized(null, alpha).size();
		int level;
		if (customized <= 0)
		{
			level = (mode == DemoMode.DEMO_PATCH) ? 2 : 3;
			if (toggle == null)
			{
				level = 0;
			}
		}
		else
		{
			level = 0;
		}
		ComponentUtil.setStatusLevel(alphaLabel, level);
		ComponentUtil.setStatusLevel(statusArea, level);
		statusArea.setText(customized
				+ Messages.getString(STRINGS[80]));
	}

	private void updateFieldStates()
	{
		secondaryColorButton.setEnabled(!disabledRadio.isSelected());
		minField.setEnabled(!disabledRadio.isSelected());
		minLabel.setEnabled(!disabledRadio.isSelected());
		maxField.setEnabled(virtualRadio.isSelected());
		maxLabel.setEnabled(virtualRadio.isSelected());
	}

	/**
	 * Copies the controls into the profile and asks for confirmation.
	 * 
	 * @return false if a value is invalid or the user answers no
	 */
	public boolean applyChanges()
	{
		final String toggle = SettingsDialog2.getSessionKey();
		selection:
		{
			if (disabledRadio.isSelected())
			{
				profile.setMode((byte) 0);
				if (toggle != null)
				{
					break selection;
				}
			}
			if (virtualRadio.isSelected())
			{
				profile.setMode((byte) 1);
				if (toggle != null)
				{
					break selection;
				}
			}
			if (flattenRadio.isSelected())
			{
				profile.setMode((byte) 2);
				if (toggle != null)
				{
					break selection;
				}
			}
			if (augmentRadio.isSelected())
			{
				profile.setMode((byte) 3);
			}
		}
		try
		{
			profile.setMin(
					NumberParser.parse(minField.getText(), 0.0D, 100.0D).floatValue());
			profile.setMax(
					NumberParser.parse(maxField.getText(), 0.0D, 1.0D).floatValue());
		}
		catch (Exception e)
		{
			Toolkit.getDefaultToolkit().beep();
			Log.LOGGER.error(Log.describe(e));
			return false;
		}
		profile.setOffset((float) offsetSlider.getDoubleValue());
		profile.setSpan((float) spanSlider.getDoubleValue());
		profile.setRange((float) rangeSlider.getDoubleValue());
		profile.setLevel((byte) (levelSlider.getValue()));
		profile.setAlpha((byte) (alphaSlider.getValue()));

		AppSettings.getInstance();
		Window window = SwingUtilities.getWindowAncestor(this);
		int response = JOptionPane.showConfirmDialog(
				window, Messages.getString(STRINGS[42]),
				Messages.getString(STRINGS[26]), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE);
		if (response == JOptionPane.NO_OPTION)
		{
			return false;
		}

		return true;
	}

	/**
	 * @return the edited profile
	 */
	public Profile getProfile()
	{
		return profile;
	}

	/**
	 * Shows dialog and returns selected result code.
	 */
	public int showDialogResult()
	{
		setVisible(true);
		return result;
	}

	/**
	 * Opens the editor for the given mode and saves the profile when the
	 * dialog is confirmed.
	 * 
	 * @return true if the profile was saved
	 */
	public static boolean openEditor(Window owner, DemoMode mode, boolean always)
	{
		final String toggle = SettingsDialog2.getSessionKey();
		switch (mode)
		{
			case VIRTUAL:
			case DEMO_PATCH:
			case DEMO_HQ_FLATTEN:
				if (toggle != null)
				{
					break;
				}
				// falls through
			default:
				Log.LOGGER.error(STRINGS[47] + mode);
				return false;
		}

		PatchOptionsDialog dialog = new PatchOptionsDialog(owner, mode);
		boolean created = dialog.showDialogResult() == JOptionPane.OK_OPTION;
		if (!created)
		{
			return false;
		}

		Profile profile = dialog.getProfile();
		AppSettings.getInstance().prepareSave();
		saveProfile(profile, !created);
		return true;
	}

	/**
	 * Saves profile.
	 */
	private static void saveProfile(Profile profile, boolean ask)
	{
		AppSettings.getInstance().applyProfile(profile,
				ask);
		AppContext.getInstance().getMainWindow().getView().refresh();
	}
}
