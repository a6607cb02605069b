package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The settings panels that plug-ins offer: the plug-ins are asked about this class, and what they offer
 * that is a component is shown.
 */
final class PluginPanels {
	private PluginPanels() {
	}

	/**
	 * @param plugins the plug-ins loaded, may be null
	 * @return a panel with the settings panels of the plug-ins that are switched on, one under another, or
	 *         null when none offers one
	 */
	static JComponent createPanel(PluginLoader plugins) {
		if (plugins == null)
			return null;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (PluginMatch match : plugins.findPlugins(PluginPanels.class))
			if (match.getPlugin().isEnabled() && match.getOffer() instanceof Component)
				panel.add((Component) match.getOffer());
		return panel.getComponentCount() == 0 ? null : panel;
	}
}
