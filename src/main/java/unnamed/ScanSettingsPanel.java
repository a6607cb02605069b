package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The settings of how the scan chosen in the {@link ScanDialog} is shown: its drawing style, its colour
 * and the range around it (in metres). A change is applied to the scan at once.
 */
public class ScanSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ScanDialog dialog;
	private final JLabel name = new JLabel(" ");
	private final JComboBox<RenderStyle> display = new JComboBox<>(RenderStyle.values());
	private final JButton colorButton = new JButton(" ");
	private final JSpinner range = new JSpinner(new SpinnerNumberModel(50.0, 0.0, 10000.0, 1.0));
	private Color color = Color.RED;
	private boolean filling;

	/** @param dialog the dialog whose chosen scan the settings apply to */
	public ScanSettingsPanel(ScanDialog dialog) {
		super(new GridBagLayout());
		this.dialog = dialog;
		colorButton.setBackground(color);
		colorButton.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, null, color);
			if (chosen != null) {
				setColor(chosen);
				changed();
			}
		});
		display.addActionListener(e -> changed());
		range.addChangeListener(e -> changed());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		add(name, c);
		c.gridwidth = 1;
		c.gridy = 1;
		add(new JLabel(Messages.get("scan.settings.style")), c);
		c.gridx = 1;
		add(display, c);
		c.gridx = 0;
		c.gridy = 2;
		add(new JLabel(Messages.get("scan.settings.color")), c);
		c.gridx = 1;
		add(colorButton, c);
		c.gridx = 0;
		c.gridy = 3;
		add(new JLabel(Messages.get("scan.settings.range")), c);
		c.gridx = 1;
		add(range, c);
	}

	private void setColor(Color color) {
		this.color = color;
		colorButton.setBackground(color);
	}

	private void changed() {
		if (!filling)
			dialog.updateSelection();
	}

	/** Shows the settings of {@code item} (nothing chosen: null). */
	public void setItem(ScanPoint item) {
		filling = true;
		try {
			name.setText(item == null ? " " : String.valueOf(item.getLabel()));
			if (item != null) {
				if (item.getColor() != null)
					setColor(item.getColor());
				String style = item.getAttribute(ScanSetting.DISPLAY_ATTRIBUTE);
				if (style != null)
					display.setSelectedItem(RenderStyle.valueOf(style));
				String metres = item.getAttribute(ScanSetting.RANGE_ATTRIBUTE);
				if (metres != null)
					range.setValue(Double.valueOf(metres));
			}
		} finally {
			filling = false;
		}
	}

	/** @return the drawing style chosen */
	public ScanSetting getDisplaySetting() {
		return new ScanSetting(ScanSetting.Kind.DISPLAY, display.getSelectedItem());
	}

	/** @return the colour chosen */
	public ScanSetting getColorSetting() {
		return new ScanSetting(ScanSetting.Kind.COLOR, color);
	}

	/** @return the range chosen, in metres */
	public ScanSetting getRangeSetting() {
		return new ScanSetting(ScanSetting.Kind.RANGE, range.getValue());
	}
}
