/*
 * Shows an application-modal Swing dialog that edits one DialogSettings object through check
 * boxes, spinners, a text field and four radio buttons, laid out with MigLayout in two titled
 * panels. Every label, tooltip and layout constraint is read by index from the static strings
 * array, which the static initializer fills before any instance exists. The constructor builds the
 * controls and then calls loadSettingsIntoControls to copy the settings into them. OK runs
 * applySettings, which copies control state back into the same object and hides the dialog. Cancel
 * and Escape only hide it, and getSettings returns the object these paths write to.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Bound to the Escape key in the constructor. It only hides the dialog and skips
	 * applySettings, so nothing is copied from the controls on this path except what the enable
	 * box listener has already written.
	 */
	ActionListener escapeAction = e -> hideDialog();

	private final JPanel contentPanel = new JPanel();
	/**
	 * Assigned once in the constructor and read by loadSettingsIntoControls, applySettings and the
	 * enable box listener. getSettings therefore returns this live object, not a copy.
	 */
	private DialogSettings settings;
	private JCheckBox optionDBox;
	private JCheckBox optionEBox;
	private JCheckBox optionFBox;
	private JPanel groupPanel;
	private JPanel sizePanel;
	private JSpinner bufferSizeSpinner;
	private JCheckBox optionJBox;
	private JCheckBox optionKBox;
	private JCheckBox optionLBox;
	private JCheckBox optionMBox;
	private JCheckBox optionNBox;
	private JSpinner blockSizeSpinner;
	private JCheckBox optionPBox;
	private JSpinner minBlockSpinner;
	private JCheckBox optionRBox;
	private JCheckBox enableBox;
	private JCheckBox optionTBox;
	private JCheckBox optionUBox;
	private JCheckBox optionVBox;
	private JCheckBox optionWBox;
	private JCheckBox optionXBox;
	private JTextField outputNameField;
	private JLabel outputLabel;
	private JCheckBox optionABox;
	private JCheckBox optionBBox;
	private JPanel subPanel;
	private JRadioButton angleLeftRadio;
	private JRadioButton angleNoneRadio;
	private JLabel formatLabel;
	private JRadioButton angleRightRadio;
	private JRadioButton angleFlipRadio;
	/**
	 * Makes the four angle radios mutually exclusive, so at most one of the three angle checks in
	 * applySettings can match. When the none radio is chosen, the angle stays at 0.0.
	 */
	private final ButtonGroup angleGroup = new ButtonGroup();
	private JCheckBox flagJBox;
	private JSpinner indexSpinner;
	private JCheckBox limitEnabledBox;
	private JSpinner limitSpinner;
	private JLabel limitLabel;
	private JSpinner levelSpinner;
	private JCheckBox optionCBox;
	private JLabel sizeLabel;
	private JSpinner maxBlockSpinner;
	private JCheckBox optionSBox;
	private JCheckBox disabledOptionBox;
	private JSpinner disabledSpinner;

	/**
	 * Get the settings object
	 * 
	 * @return the DialogSettings instance
	 */
	public DialogSettings getSettings() {
		return this.settings;
	}

	/**
	 * Create the dialog
	 */
	public SettingsDialog(Window parent) {
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// shown. It also makes setVisible(true) block the caller until one of the hide paths runs.
		super(parent, ModalityType.APPLICATION_MODAL);
		this.settings = new DialogSettings();

		this.addComponentListener(new DialogBoundsListener(this));

		// Register escape key to close dialog
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work even while focus is inside a text field or
		// spinner of this dialog.
		rootPane.registerKeyboardAction(this.escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Read here and checked only at the end of the constructor, where a null result leads to
		// the GuardMarker.mark call.
		String[] guardState = EntryListFrame.getStrings();

		// Places the dialog at 100,100 with a size of 642 by 779 pixels.
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.contentPanel, strings[8]);
		this.contentPanel.setLayout(new MigLayout(strings[126], strings[37], strings[134]));

		this.groupPanel = new JPanel();
		// A null title font lets the look and feel pick the font. The title colour is fixed to
		// black.
		this.groupPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[82]), strings[12],
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.contentPanel.add(this.groupPanel, strings[44]);
		this.groupPanel.setLayout(new MigLayout("", strings[9], strings[15]));

		this.enableBox = new JCheckBox(strings[24]);
		this.enableBox.setToolTipText(strings[78]);
		// Runs on each user click of the enable box. It mirrors the box into settings.enabled and
		// greys out ten dependent boxes while that is true. When enabled, it also clears ten
		// settings flags; if EntryListFrame.getStrings() is non-null it returns there, so those
		// flags stay false even if their boxes remain ticked. Otherwise, including every click
		// that turns enabled off, it copies fourteen boxes into settings at once, without waiting
		// for OK. The boxes it reads are created further down the constructor, which is fine only
		// because clicks come after construction.
		this.enableBox.addActionListener(e -> {
			String[] currentState = EntryListFrame.getStrings();
			this.settings.enabled = this.enableBox.isSelected();
			this.optionDBox.setEnabled(!this.settings.enabled);
			this.optionEBox.setEnabled(!this.settings.enabled);
			this.optionFBox.setEnabled(!this.settings.enabled);
			this.optionKBox.setEnabled(!this.settings.enabled);
			this.optionLBox.setEnabled(!this.settings.enabled);
			this.optionMBox.setEnabled(!this.settings.enabled);
			this.optionNBox.setEnabled(!this.settings.enabled);
			this.optionTBox.setEnabled(!this.settings.enabled);
			this.optionWBox.setEnabled(!this.settings.enabled);
			this.optionXBox.setEnabled(!this.settings.enabled);
			if (this.settings.enabled) {
				this.settings.optionD = false;
				this.settings.optionE = false;
				this.settings.optionX = false;
				this.settings.optionF = false;
				this.settings.optionK = false;
				this.settings.optionL = false;
				this.settings.optionU = false;
				this.settings.optionM = false;
				this.settings.optionT = false;
				this.settings.optionW = false;
				if (currentState != null) {
					return;
				}
			}
			this.settings.optionD = this.optionDBox.isSelected();
			this.settings.optionE = this.optionEBox.isSelected();
			this.settings.optionX = this.optionXBox.isSelected();
			this.settings.optionF = this.optionFBox.isSelected();
			this.settings.optionW = this.optionWBox.isSelected();
			this.settings.optionK = this.optionKBox.isSelected();
			this.settings.optionL = this.optionLBox.isSelected();
			this.settings.optionU = this.optionUBox.isSelected();
			this.settings.optionM = this.optionMBox.isSelected();
			this.settings.optionT = this.optionTBox.isSelected();
			this.settings.optionV = this.optionVBox.isSelected();
			this.settings.optionB = this.optionBBox.isSelected();
			this.settings.optionC = this.optionCBox.isSelected();
			this.settings.optionS = this.optionSBox.isSelected();
		});

		this.groupPanel.add(this.enableBox, strings[94]);

		this.optionBBox = new JCheckBox(strings[83]);
		this.optionBBox.setToolTipText(strings[101]);
		this.groupPanel.add(this.optionBBox, strings[127]);

		this.optionKBox = new JCheckBox(strings[106]);
		this.groupPanel.add(this.optionKBox, strings[79]);

		this.optionDBox = new JCheckBox(strings[75]);
		this.optionDBox.setForeground(new Color(25, 25, 112));
		this.optionDBox.setToolTipText(strings[61]);
		this.groupPanel.add(this.optionDBox, strings[16]);

		this.optionEBox = new JCheckBox(strings[62]);
		this.groupPanel.add(this.optionEBox, strings[45]);
		// Defaults like this one are overwritten at the end of the constructor, when
		// loadSettingsIntoControls copies settings.optionE into the box.
		this.optionEBox.setSelected(true);

		this.optionCBox = new JCheckBox(strings[125]);
		// Four table entries are joined and passed to buildTooltip, which inserts them near the
		// end of a longer fixed text.
		String encodingsTooltip = strings[90] + strings[40] + strings[73] + strings[104];
		this.optionCBox.setToolTipText(buildTooltip(encodingsTooltip));
		this.optionCBox.setSelected(false);
		this.groupPanel.add(this.optionCBox, strings[17]);

		this.optionSBox = new JCheckBox(strings[97]);
		this.optionSBox.setToolTipText(strings[31]);
		this.optionSBox.setSelected(false);
		this.groupPanel.add(this.optionSBox, strings[124]);

		this.subPanel = new JPanel();
		this.subPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.groupPanel.add(this.subPanel, strings[21]);
		this.subPanel.setLayout(new MigLayout("", strings[88], strings[123]));

		this.optionXBox = new JCheckBox(strings[51]);
		this.subPanel.add(this.optionXBox, strings[2]);
		this.optionXBox.setSelected(true);

		this.outputNameField = new JTextField();
		this.subPanel.add(this.outputNameField, strings[70]);
		this.outputNameField.setHorizontalAlignment(SwingConstants.CENTER);
		this.outputNameField.setText(strings[86]);
		this.outputNameField.setColumns(10);

		this.formatLabel = new JLabel(strings[68]);
		this.subPanel.add(this.formatLabel, strings[10]);

		this.angleLeftRadio = new JRadioButton(strings[28]);
		this.angleGroup.add(this.angleLeftRadio);
		this.subPanel.add(this.angleLeftRadio, strings[18]);

		this.angleNoneRadio = new JRadioButton(strings[80]);
		this.angleGroup.add(this.angleNoneRadio);
		this.angleNoneRadio.setSelected(true);
		this.subPanel.add(this.angleNoneRadio, strings[87]);

		this.angleRightRadio = new JRadioButton(strings[22]);
		this.angleGroup.add(this.angleRightRadio);
		this.subPanel.add(this.angleRightRadio, strings[3]);

		this.angleFlipRadio = new JRadioButton(strings[50]);
		this.angleGroup.add(this.angleFlipRadio);
		this.subPanel.add(this.angleFlipRadio, strings[14]);

		this.optionFBox = new JCheckBox(strings[115]);
		this.optionFBox.setSelected(true);
		this.groupPanel.add(this.optionFBox, strings[59]);

		this.optionWBox = new JCheckBox(strings[63]);
		this.optionWBox.setForeground(Color.BLACK);
		this.groupPanel.add(this.optionWBox, strings[6]);

		this.optionLBox = new JCheckBox(strings[43]);
		this.optionLBox.setToolTipText(strings[29]);
		this.optionLBox.setSelected(true);
		this.groupPanel.add(this.optionLBox, strings[121]);

		this.optionUBox = new JCheckBox(strings[112]);
		this.optionUBox.setForeground(Color.BLACK);
		this.optionUBox.setToolTipText(strings[49]);
		this.groupPanel.add(this.optionUBox, strings[142]);

		this.optionMBox = new JCheckBox(strings[53]);
		this.optionMBox.setToolTipText(strings[98]);
		this.groupPanel.add(this.optionMBox, strings[46]);

		this.limitEnabledBox = new JCheckBox(strings[13]);
		this.limitEnabledBox.setEnabled(false);
		this.limitEnabledBox.setToolTipText(strings[11]);
		this.groupPanel.add(this.limitEnabledBox, strings[116]);

		this.disabledOptionBox = new JCheckBox(strings[52]);
		this.disabledOptionBox.setToolTipText(strings[39]);
		this.disabledOptionBox.setEnabled(false);
		this.groupPanel.add(this.disabledOptionBox, strings[118]);

		this.optionNBox = new JCheckBox(strings[48]);
		this.optionNBox.setToolTipText(strings[1]);
		this.groupPanel.add(this.optionNBox, strings[20]);

		this.blockSizeSpinner = new JSpinner();
		// The arguments are value, minimum, maximum and step. The spinner starts at 512 and the
		// arrows move through 512, 1024 and so on up to 4096, which gives eight values.
		this.blockSizeSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		this.blockSizeSpinner.setToolTipText(strings[32]);
		this.groupPanel.add(this.blockSizeSpinner, strings[131]);

		this.optionTBox = new JCheckBox(strings[81]);
		this.optionTBox.setForeground(new Color(25, 25, 112));
		// optionABox is enabled only while optionTBox is ticked. A setSelected call does not fire
		// an ActionEvent, so neither the setSelected(true) below nor loadSettingsIntoControls runs
		// this listener. optionABox therefore stays disabled after construction until the user
		// clicks optionTBox.
		this.optionTBox.addActionListener(e -> this.optionABox.setEnabled(this.optionTBox.isSelected()));
		this.optionTBox.setToolTipText(strings[71]);
		this.optionTBox.setSelected(true);
		this.groupPanel.add(this.optionTBox, strings[128]);

		this.optionABox = new JCheckBox(strings[99]);
		this.optionABox.setEnabled(false);
		this.optionABox.setSelected(false);
		this.groupPanel.add(this.optionABox, strings[42]);

		this.optionVBox = new JCheckBox(strings[107]);
		this.optionVBox.setForeground(new Color(25, 25, 112));
		this.groupPanel.add(this.optionVBox, strings[129]);

		this.outputLabel = new JLabel(strings[130]);
		this.outputLabel.setForeground(new Color(25, 25, 112));
		this.groupPanel.add(this.outputLabel, strings[58]);

		this.flagJBox = new JCheckBox(strings[138]);
		this.flagJBox.setToolTipText(strings[102]);
		this.groupPanel.add(this.flagJBox, strings[117]);

		this.indexSpinner = new JSpinner();
		// Starts at 74 and has a floor of 0. The null maximum leaves it unbounded above, with a
		// step of 1.
		this.indexSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
		this.indexSpinner.setToolTipText(strings[141]);
		this.groupPanel.add(this.indexSpinner, strings[36]);

		this.limitSpinner = new JSpinner();
		this.limitSpinner.setEnabled(false);
		// Starts at its upper bound, 32768, and steps down by 1024 to a floor of 2048. It is
		// created disabled, and applySettings reads it only when limitEnabledBox is ticked.
		this.limitSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		this.limitSpinner.setToolTipText(strings[4]);
		this.groupPanel.add(this.limitSpinner, strings[110]);

		this.limitLabel = new JLabel(strings[23]);
		this.groupPanel.add(this.limitLabel, strings[77]);

		this.levelSpinner = new JSpinner();
		// Covers 0 to 255 and starts at the top of that range.
		this.levelSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		this.levelSpinner.setToolTipText(strings[54]);
		this.groupPanel.add(this.levelSpinner, strings[60]);

		// The no-argument JSpinner uses the default SpinnerNumberModel, which starts at 0 with no
		// bounds and a step of 1.
		this.disabledSpinner = new JSpinner();
		this.disabledSpinner.setEnabled(false);
		this.disabledSpinner.setToolTipText(strings[30]);
		this.groupPanel.add(this.disabledSpinner, strings[89]);

		this.sizePanel = new JPanel();
		this.sizePanel.setBorder(new TitledBorder(
				UIManager.getBorder(strings[113]), strings[132], TitledBorder.LEADING, TitledBorder.TOP,
				null, new Color(0, 0, 0)));
		this.contentPanel.add(this.sizePanel, strings[72]);
		this.sizePanel.setLayout(new MigLayout("", strings[135], strings[34]));

		this.optionRBox = new JCheckBox(strings[140]);
		this.optionRBox.setSelected(true);
		this.sizePanel.add(this.optionRBox, strings[119]);

		this.optionJBox = new JCheckBox(strings[111]);
		this.optionJBox.setSelected(true);
		this.sizePanel.add(this.optionJBox, strings[38]);

		this.bufferSizeSpinner = new JSpinner();
		this.bufferSizeSpinner.setToolTipText(strings[108]);
		// Starts at 4096 and ranges from 1024 to 20480 in steps of 1024, which gives twenty
		// values.
		this.bufferSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		this.sizePanel.add(this.bufferSizeSpinner, strings[47]);

		this.optionPBox = new JCheckBox(strings[139]);
		this.optionPBox.setEnabled(false);
		this.optionPBox.setSelected(true);
		this.sizePanel.add(this.optionPBox, strings[65]);

		this.minBlockSpinner = new JSpinner();
		this.minBlockSpinner.setEnabled(false);
		// Starts at 1024 within 512 to 4096 in steps of 512. It is created disabled.
		this.minBlockSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		this.minBlockSpinner.setToolTipText(strings[76]);
		this.sizePanel.add(this.minBlockSpinner, strings[57]);

		this.sizeLabel = new JLabel(strings[67]);
		this.sizePanel.add(this.sizeLabel, strings[33]);

		this.maxBlockSpinner = new JSpinner();
		// Starts at 8192 within 4096 to 16384 in steps of 512.
		this.maxBlockSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		this.maxBlockSpinner.setToolTipText(strings[5]);
		this.sizePanel.add(this.maxBlockSpinner, strings[19]);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPanel, strings[69]);

		JButton okButton = new JButton(strings[25]);
		okButton.addActionListener(e -> applySettings());
		okButton.setActionCommand(strings[84]);
		buttonPanel.add(okButton);
		// Makes Enter trigger OK, and so applySettings, unless the focused component consumes the
		// key.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(strings[7]);
		cancelButton.addActionListener(e -> hideDialog());
		cancelButton.setActionCommand(strings[91]);
		buttonPanel.add(cancelButton);

		// This must run after every control exists, because it dereferences each one it fills. It
		// replaces the setSelected defaults chosen above with the values held in settings.
		loadSettingsIntoControls();
		if (guardState == null) {
			GuardMarker.mark(new GuardMarker[1]);
		}
	}

	// Load settings into UI controls
	final void loadSettingsIntoControls() {
		this.optionDBox.setSelected(this.settings.optionD);
		this.optionEBox.setSelected(this.settings.optionE);
		this.optionXBox.setSelected(this.settings.optionX);

		this.outputNameField.setText(this.settings.outputName);
		this.optionFBox.setSelected(this.settings.optionF);
		this.optionWBox.setSelected(this.settings.optionW);
		this.optionKBox.setSelected(this.settings.optionK);
		this.optionLBox.setSelected(this.settings.optionL);
		this.optionUBox.setSelected(this.settings.optionU);
		this.optionMBox.setSelected(this.settings.optionM);
		this.blockSizeSpinner.setValue(this.settings.blockSize);
		this.maxBlockSpinner.setValue(this.settings.maxBlockSize);
		this.optionCBox.setSelected(this.settings.optionC);
		this.optionSBox.setSelected(this.settings.optionS);
		this.optionTBox.setSelected(this.settings.optionT);
		this.flagJBox.setSelected(this.settings.flagJ);
		this.levelSpinner.setValue(this.settings.level);
		this.optionRBox.setSelected(this.settings.optionR);
		this.optionJBox.setSelected(this.settings.optionJ);
		this.bufferSizeSpinner.setValue(this.settings.bufferSize);
		this.optionBBox.setSelected(this.settings.optionB);
	}

	// Apply settings from UI to settings object
	private void applySettings() {
		this.settings.optionD = this.optionDBox.isSelected();
		this.settings.optionE = this.optionEBox.isSelected();
		this.settings.optionX = this.optionXBox.isSelected();

		this.settings.outputName = this.outputNameField.getText();
		this.settings.optionF = this.optionFBox.isSelected();
		this.settings.optionW = this.optionWBox.isSelected();
		this.settings.optionK = this.optionKBox.isSelected();
		this.settings.optionL = this.optionLBox.isSelected();
		this.settings.optionU = this.optionUBox.isSelected();
		this.settings.optionM = this.optionMBox.isSelected();
		this.settings.optionC = this.optionCBox.isSelected();
		this.settings.optionS = this.optionSBox.isSelected();
		this.settings.optionN = this.optionNBox.isSelected();
		this.settings.blockSize = (Integer) this.blockSizeSpinner.getValue();
		this.settings.maxBlockSize = (Integer) this.maxBlockSpinner.getValue();
		this.settings.optionT = this.optionTBox.isSelected();
		this.settings.optionA = this.optionABox.isSelected();
		this.settings.flagJ = this.flagJBox.isSelected();
		this.settings.index = (Integer) this.indexSpinner.getValue();
		this.settings.level = (Integer) this.levelSpinner.getValue();
		this.settings.optionV = this.optionVBox.isSelected();
		this.settings.optionR = this.optionRBox.isSelected();
		this.settings.optionJ = this.optionJBox.isSelected();
		this.settings.bufferSize = (Integer) this.bufferSizeSpinner.getValue();
		this.settings.optionB = this.optionBBox.isSelected();

		// The angle is reset to 0.0 first, so the none radio yields zero. Left gives -π/2 radians,
		// right gives +π/2, and flip gives π, roughly 3.14159.
		this.settings.angle = 0.0;
		if (this.angleLeftRadio.isSelected()) {
			this.settings.angle = -1.5707963267948966;
		}
		if (this.angleRightRadio.isSelected()) {
			this.settings.angle = 1.5707963267948966;
		}
		if (this.angleFlipRadio.isSelected()) {
			this.settings.angle = Math.PI;
		}

		// -1 stands for no limit. For example, with the box ticked and the spinner at 32768, the
		// limit becomes 32768; with the box unticked, it becomes -1 whatever the spinner shows.
		this.settings.limit = (this.limitEnabledBox.isSelected()
				? (Integer) this.limitSpinner.getValue() : -1);

		// The dialog is hidden only after all the writes above, so a caller blocked in a modal
		// setVisible(true) resumes with settings fully updated.
		this.setVisible(false);
	}

	// Hide the dialog
	private void hideDialog() {
		// Hides the dialog without copying any control state into settings.
		this.setVisible(false);
	}

	/**
	 * Builds the text by appending 22 fixed table entries, then the prefix argument, then three
	 * more entries. The prefix therefore ends up near the end rather than at the start. It relies
	 * on strings being filled, which the static initializer guarantees.
	 */
	private static String buildTooltip(String prefix) {
		String t = "";
		t += strings[136];
		t += strings[64];
		t += strings[27];
		t += strings[26];
		t += strings[66];
		t += strings[35];
		t += strings[56];
		t += strings[103];
		t += strings[55];
		t += strings[0];
		t += strings[122];
		t += strings[95];
		t += strings[100];
		t += strings[133];
		t += strings[92];
		t += strings[137];
		t += strings[74];
		t += strings[85];
		t += strings[105];
		t += strings[93];
		t += strings[41];
		t += strings[109];
		t += prefix;
		t += strings[114];
		t += strings[96];
		t += strings[120];
		return t;
	}

	/**
	 * Assigned exactly once, at the end of the static initializer, to a 143-slot array.
	 */
	private static final String[] strings;

	// Decodes the dialog's string table
	static {
		// Sized for 143 entries. count advances by one for each chunk decoded.
		String[] decoded = new String[143];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk. Each later length is the char found at the current position
		// in data, just before the chunk it measures.
		char chunkLength = '\u0096';
		int position = -1;
		outer:
		while (true) {
			// Each pass of the outer loop restores seed 72, steps past the length char and slices
			// the next chunk of that length.
			int seed = 72;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			// Mode -1 marks the first segment of chunks, which the default branch handles. Mode 0
			// marks the second segment, which case 0 handles.
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int key = seed;
				int checkEnd;
				// checkEnd alternates the loop between testing for the end of the chunk and
				// XOR-ing the next char.
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						if (charCount <= index) {
							// Once every char of the chunk is processed, the result is interned
							// and stored in the next free slot.
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									// In the second segment, a further chunk takes its length from
									// data and reuses the seed 52 setup below. When the segment is
									// exhausted, the array is published and decoding stops.
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									// In the first segment, a further chunk continues the outer
									// loop with seed 72. When the segment is exhausted, the code
									// swaps in the second segment with a first chunk length of 27
									// and position reset to -1.
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u001b';
									position = -1;
									break;
							}
							// The second segment is processed with seed 52 instead of 72, and mode
							// 0 routes its results to case 0.
							seed = 52;
							position++;
							chunk = data.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = key;
					int target = index;
					while (true) {
						char original = chars[target];
						int salt;
						// The salt cycles through seven values by index modulo 7. For example,
						// index 8 gives 8 % 7 = 1, so the salt is 61, and with key 72 the char is
						// XORed with 72 ^ 61 = 117.
						switch (index % 7) {
							case 0:
								salt = 30;
								break;
							case 1:
								salt = 61;
								break;
							case 2:
								salt = 102;
								break;
							case 3:
								salt = 108;
								break;
							case 4:
								salt = 9;
								break;
							case 5:
								salt = 37;
								break;
							default:
								salt = 12;
								break;
						}
						// The char is XORed with the key mixed with the salt. Applying the same
						// XOR twice restores the original char.
						chars[target] = (char) (original ^ (xorKey ^ salt));
						index++;
						// key is always the seed, 72 or 52, and so never zero. Each char is
						// therefore processed once, after which control returns to the
						// end-of-chunk test.
						if (key != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = key;
						target = key;
					}
				}
			}
		}
	}
}
