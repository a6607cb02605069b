package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user choose an image file and shows it on an {@link IconButton}.
 */
public class IconAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Component owner;
	private File directory;
	private final IconButton button;

	/**
	 * @param owner     the window the file chooser is shown over
	 * @param directory the folder the chooser opens in, null for the user's default
	 * @param name      the action's name
	 * @param button    the button that shows the chosen image
	 */
	public IconAction(Component owner, File directory, String name, IconButton button) {
		super(name);
		this.owner = owner;
		this.directory = directory;
		this.button = button;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setFileFilter(new FileNameExtensionFilter("png, jpg, gif", "png", "jpg", "jpeg", "gif"));
		if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File file = chooser.getSelectedFile();
		directory = file.getParentFile();
		setIcon(file);
	}

	/**
	 * Shows the image of {@code file} on the button.
	 *
	 * @return whether the file held an image
	 */
	boolean setIcon(File file) {
		ImageIcon icon = new ImageIcon(file.getPath());
		if (icon.getIconWidth() <= 0) {
			Log.logger.warn("not an image: " + file);
			return false;
		}
		button.setIcon(icon);
		button.setToolTipText(file.getName());
		IconButton.storeLabel(file.getName());
		button.repaint();
		return true;
	}
}
