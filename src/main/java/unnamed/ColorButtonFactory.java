package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.colorchooser.ColorSelectionModel;

/**
 * Makes the buttons that show a colour and let the user choose another one.
 */
public final class ColorButtonFactory {
	private ColorButtonFactory() {
	}

	/**
	 * @param title    the title of the colour chooser, or null
	 * @param model    the colour shown and changed
	 * @param parent   what the chooser is shown over
	 * @param onChosen run after the user chose a colour, or null
	 * @return a button filled with the colour of {@code model}, which follows it, and which opens a colour
	 *         chooser that sets it
	 */
	public static JButton create(String title, ColorSelectionModel model, Component parent, Runnable onChosen) {
		JButton button = new JButton();
		button.setBackground(model.getSelectedColor());
		button.setOpaque(true);
		model.addChangeListener(e -> button.setBackground(model.getSelectedColor()));
		button.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(parent != null ? parent : button, title,
					model.getSelectedColor());
			if (chosen != null) {
				model.setSelectedColor(chosen);
				if (onChosen != null)
					onChosen.run();
			}
		});
		return button;
	}
}
