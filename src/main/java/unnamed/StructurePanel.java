package unnamed;

import javax.swing.JPanel;

/**
 * The viewer of the scene's structure. Whether the structure is shown is one setting for every
 * structure viewer (the scene settings dialog switches it).
 */
public class StructurePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static volatile boolean showStructure = true;

	/** @return whether the structure viewers show the structure */
	public static boolean getShowStructure() {
		return showStructure;
	}

	/** Sets whether the structure viewers show the structure. */
	public static void setShowStructure(boolean show) {
		showStructure = show;
	}
}
