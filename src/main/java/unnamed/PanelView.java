package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * What a dock panel ({@link BaseDockPanel}) shows in its panel: the lines a run prints to it, errors in
 * red, and the accent colour the dock panels are drawn with.
 */
public class PanelView {
	/** The accent colour of the dock panels (the settings may set it). */
	public static Color accentColor = new Color(0, 150, 0);

	private final JPanel panel;

	/** A view that shows in {@code panel}. */
	public PanelView(JPanel panel) {
		this.panel = panel;
	}

	/** @return the panel the view shows in */
	public JPanel getPanel() {
		return panel;
	}

	/** Shows a line of output. */
	public void print(String text) {
		addLine(text, null);
	}

	/** Shows an error (in red) and logs it. */
	public void error(String text) {
		Log.LOGGER.error(text);
		addLine(text, Color.RED);
	}

	/** Shows the end of a run: the lines shown are laid out again. */
	public void finish() {
		SwingUtilities.invokeLater(() -> {
			panel.revalidate();
			panel.repaint();
		});
	}

	private void addLine(String text, Color color) {
		SwingUtilities.invokeLater(() -> {
			JLabel line = new JLabel(text);
			if (color != null)
				line.setForeground(color);
			panel.add(line);
			panel.revalidate();
		});
	}
}
