package unnamed;

import java.nio.file.Path;

import measure.Matrix;

/**
 * Works out the placement that the data of an imported file get in the project.
 */
public final class CsvExporter {
	private CsvExporter() {
	}

	/**
	 * @param format     the format of the file
	 * @param file       the file
	 * @param type       the coordinate type the file's data are given in (its placement is that of the type's
	 *                   settings snapshot), or null when they are in the project's own
	 * @param unitFactor the length of the file's unit in metres
	 * @param project    the settings of the project the data go into, or null
	 * @return the placement: the file's lengths scaled to metres (for formats whose unit is chosen), moved from
	 *         the type's coordinates into the scene's and from there into the project's
	 */
	public static Matrix createTransform(ValidatedFile format, Path file, Item type, double unitFactor,
			ConfigSnapshot project) {
		Matrix scale = MatUtil.identity();
		if (format == null || format.isUnitSupported())
			scale.setScale(unitFactor > 0 ? unitFactor : 1.0);
		ConfigSnapshot typeSettings = type != null ? type.getConfigSnapshot() : null;
		Matrix fromType = typeSettings != null ? typeSettings.getTransform(false) : MatUtil.identity();
		Matrix toProject = project != null ? project.getTransform(true) : MatUtil.identity();
		return MatUtil.multiply(new Matrix[] { toProject, fromType, scale });
	}

	/**
	 * Asks for a file, titled {@code title}, and writes the scan configuration {@code config} into it as
	 * comma-separated lines of a name and a value (its file, version and image).
	 * @return whether the file was written
	 */
	public static boolean exportConfig(FileValidator format, ItemConfig config, Messages title) {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
		chooser.setDialogTitle(String.valueOf(title));
		if (chooser.showSaveDialog(null) != javax.swing.JFileChooser.APPROVE_OPTION)
			return false;
		java.io.File file = chooser.getSelectedFile();
		if (!format.accepts(file))
			file = new java.io.File(file.getPath() + ".csv");
		java.util.List<String> lines = java.util.List.of("path," + config.getPath(),
				"version," + config.getVersion(), "source," + (config.hasSource() ? config.getSource() : ""));
		try {
			java.nio.file.Files.write(file.toPath(), lines);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error("cannot write " + file + ": " + e.getMessage());
			return false;
		}
	}
}
