package unnamed;

import annotation.NonNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class IntervalFrame extends JFrame {

	/**
	 * Strings used by this frame, stored encoded and unpacked once at class load.
	 */
	private static final String[] TEXTS;

	static {
		String[] texts = new String[50];
		int count = unpack(texts, 0, "", '\u0017', 7);
		unpack(texts, count, "", '\u0006', 87);
		TEXTS = texts;
	}

	private final JPanel contentPanel = new JPanel();
	private final JPanel toolBarPanel = new JPanel();

	JButton firstButton = null;
	JButton secondButton = null;
	private JButton thirdButton = null;
	JButton fourthButton = null;
	JButton fifthButton = null;
	private JButton sixthButton = null;

	final String statusPrefix = TEXTS[13];
	final String captionText = TEXTS[15];
	
	private SettingControl valueSpinner;

	private SettingControl unitChooser;
	
	private JLabel statusLabel;

	final ViewManager callback;
	private final Map<String, String> labels;
	private final Map<String, String> icons;

	/**
	 * Unpacks length-prefixed encoded strings from {@code packed} into {@code target},
	 * starting at {@code index}, and returns the next free index.
	 */
	private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 127;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 102;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 125;
						break;
					default:
						mask = 92;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new IntervalFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public IntervalFrame(@NonNull ViewManager callback, String label, Map<String, String> labels, Map<String, String> icons) {
		this.callback = callback;
		this.labels = labels;
		this.icons = icons;

		setAlwaysOnTop(true);
		setTitle(label);

		initWindowListener();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", TEXTS[45], TEXTS[41]));

		JPanel panel = new JPanel();
		contentPanel.add(panel, TEXTS[34]);
		panel.setLayout(new MigLayout("", TEXTS[38], TEXTS[18]));

		{
			JToolBar toolBar = buildToolBar();
			toolBarPanel.add(toolBar);
		}
		contentPanel.add(toolBarPanel, TEXTS[28]);

		final TimeUnit[] units = TimeUnit.values();
		String[] ut = new String[units.length];
		for (int i = 0; i < units.length; i++) ut[i] = units[i].name();
		{
			valueSpinner = new SettingControl(TEXTS[20], 1, 60, 1);
			valueSpinner.addActionListener(e -> {
				int saved = valueSpinner.getValue();
				callback.setInterval(saved);

				TimeUnit current = unitChooser.getValue() == 0 ? TimeUnit.MILLISECONDS : TimeUnit.SECONDS;
				double value =current == TimeUnit.MILLISECONDS ? saved / 1000d : saved;

				String unitString = unitText();
				statusLabel.setText(TEXTS[0] + value + " " + unitString + TEXTS[46]);
			});
			contentPanel.add(valueSpinner, TEXTS[5]);
		}
		{
			unitChooser = new SettingControl(TEXTS[29], ut, TimeUnit.SECONDS.ordinal());
			callback.setTimeUnit(TimeUnit.SECONDS);
			unitChooser.addActionListener(e -> {
				TimeUnit proposed = units[(int) unitChooser.getValue()];
				valueSpinner.setValue(1);
				if (proposed == TimeUnit.MILLISECONDS) {
					valueSpinner.setMaximum(1000);
				} else if (proposed == TimeUnit.SECONDS || proposed == TimeUnit.MINUTES) {
					valueSpinner.setMaximum(60);
				} else if (proposed == TimeUnit.HOURS) {
					valueSpinner.setMaximum(24);
				} else if (proposed == TimeUnit.DAY) {
					valueSpinner.setMaximum(31);
				}
				callback.setTimeUnit(proposed);

				TimeUnit current = unitChooser.getValue() == 0 ? TimeUnit.MILLISECONDS : TimeUnit.SECONDS;
				double value = current == TimeUnit.MILLISECONDS ?  valueSpinner.getValue() / 1000d : (int)valueSpinner.getValue();
				String str = unitText();
				statusLabel.setText(TEXTS[13] + value + " " + str + TEXTS[36]);
			});
			contentPanel.add(unitChooser, TEXTS[11]);
		}
		{
			statusLabel = new JLabel(TEXTS[7]);
			contentPanel.add(statusLabel, TEXTS[43]);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, TEXTS[30]);
			{
				JButton okButton = new JButton(TEXTS[14]);
				okButton.setActionCommand(TEXTS[40]);
				okButton.addActionListener(e -> setVisible(false));

				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(TEXTS[26]);
				cancelButton.setActionCommand(TEXTS[10]);
				cancelButton.addActionListener(e -> setVisible(false));
				buttonPane.add(cancelButton);
			}
		}
	}

	protected void initWindowListener() {
		this.addWindowListener(new IntervalWindowListener(this));
	}

	private JToolBar buildToolBar() {
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);

		String path = TEXTS[17];
		String name = TEXTS[16];
		String text1 = TEXTS[44];
		String text2 = TEXTS[23];
		String iconName = TEXTS[8];
		String iconName1 = TEXTS[27];
		String text3 = TEXTS[3];
		String iconName2 = TEXTS[12];
		String text4 = TEXTS[9];
		String text5 = TEXTS[47];
		String iconName4 = TEXTS[25];
		String text6 = TEXTS[49];
		String text7 = TEXTS[39];
		String iconName5 = TEXTS[6];
		String text8 = TEXTS[24];
		String text9 = TEXTS[42];
		String iconName6 = TEXTS[33];
		String tooltip = TEXTS[19];
		{
			final int size = 32;

			firstButton = ButtonFactory.createButton(null, labels.get(path), labels.get(path), labels.get(path), labels.get(path),
					icons.get(iconName), null, new FirstButtonAction(this, ""), new Messages(name), size);
			firstButton.setSelected(false);
			toolbar.add(firstButton);

			secondButton = ButtonFactory.createButton(null, labels.get(text1), labels.get(text1), labels.get(text1),
					labels.get(text1), icons.get(iconName1), null, new SecondButtonAction(this, ""), new Messages(text2),
					size);
			secondButton.setSelected(false);
			toolbar.add(secondButton);

			thirdButton = ButtonFactory.createButton(null, labels.get(text3), labels.get(text3), labels.get(text3), labels.get(text3),
					icons.get(iconName2), null, new ThirdButtonAction(this, ""), new Messages(text4), size);
			thirdButton.setSelected(false);
			toolbar.add(thirdButton);

			fourthButton = ButtonFactory.createButton(null, labels.get(text5), labels.get(text5), labels.get(text5),
					labels.get(text5), icons.get(iconName4), null, new FourthButtonAction(this, ""), new Messages(text6),
					size);
			fourthButton.setSelected(false);
			toolbar.add(fourthButton);

			fifthButton = ButtonFactory.createButton(null, labels.get(text7), labels.get(text7), labels.get(text7),
					labels.get(text7), icons.get(iconName5), null, new FifthButtonAction(this, ""), new Messages(text8),
					size);
			fifthButton.setSelected(true);
			toolbar.add(fifthButton);

			sixthButton = ButtonFactory.createButton(null, labels.get(text9), labels.get(text9), labels.get(text9), labels.get(text9),
					icons.get(iconName6), null, new SixthButtonAction(this, ""), new Messages(tooltip), size);
			sixthButton.setSelected(false);
			toolbar.add(sixthButton);
		}

		return toolbar;
	}

	public String unitText() {
		String text = "";
		if (unitChooser.getValue() == 0) {
			text = valueSpinner.getValue() == 1 ? TEXTS[35] : TEXTS[37];
		}
		if (unitChooser.getValue() == 1) {
			text = valueSpinner.getValue() == 1 ? TEXTS[2] : TEXTS[31];
		}
		if (unitChooser.getValue() == 2) {
			text = valueSpinner.getValue() == 1 ? TEXTS[32] : TEXTS[22];
		}
		if (unitChooser.getValue() == 3) {
			text = valueSpinner.getValue() == 1 ? TEXTS[4] : TEXTS[48];
		}
		if (unitChooser.getValue() == 4) {
			text = valueSpinner.getValue() == 1 ? TEXTS[1] : TEXTS[21];
		}
		return text;
	}
}
