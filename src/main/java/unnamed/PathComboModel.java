package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The scans an import may be placed against, as the {@link ImageImportDialog}'s list of their files.
 */
public class PathComboModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	private final transient ImageImportDialog dialog;

	public PathComboModel(ImageImportDialog dialog, List<Path> paths) {
		super(paths.toArray(new Path[0]));
		this.dialog = dialog;
	}

	/** Chooses {@code item}; the dialog checks its fields again. */
	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(item);
		if (dialog.isDisplayable())
			dialog.updateValidity();
	}
}
