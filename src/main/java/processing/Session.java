package processing;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import render.Target;
import unnamed.Log;
import unnamed.ProgressListener3;
import unnamed.Project;
import unnamed.RenderResult;
import unnamed.ResultStatus;
import unnamed.ScanFormat;

/**
 * A processing run that makes a deliverable picture of a scan: it reads the scan's picture (the
 * input), scales it to the target width and writes it as a JPEG named after the scan into the output
 * folder.
 */
public class Session {
	private final Project project;
	private final Path sourceDir;
	private final ScanFormat format;
	private final Target target;
	private final String label;
	private final boolean overwrite;
	private final boolean keepRatio;
	private String input;
	private String output;
	private boolean flag;
	private RenderResult result = RenderResult.of(ResultStatus.UNKNOWN);

	private Session(Project project, Path sourceDir, ScanFormat format, Target target, String label,
			boolean overwrite, boolean keepRatio) {
		this.project = project;
		this.sourceDir = sourceDir;
		this.format = format;
		this.target = target;
		this.label = label;
		this.overwrite = overwrite;
		this.keepRatio = keepRatio;
	}

	/**
	 * @param sourceDir the folder the input is found in when it is named relative
	 * @param label the name of the deliverable
	 * @param overwrite whether an existing deliverable is replaced
	 * @param keepRatio whether the picture keeps its height to width ratio (else it is made square)
	 */
	public static Session open(Project project, Path sourceDir, ScanFormat format, Target target, String label,
			boolean overwrite, boolean keepRatio) {
		return new Session(project, sourceDir, format, target, label, overwrite, keepRatio);
	}

	/** Sets the picture to read. */
	public Session withInput(String input) {
		this.input = input;
		return this;
	}

	/** Sets the folder to write into. */
	public Session withOutput(String output) {
		this.output = output;
		return this;
	}

	/** Sets whether the output folder is made when it is missing. */
	public Session withFlag(boolean flag) {
		this.flag = flag;
		return this;
	}

	/**
	 * Runs: reads, scales and writes the picture.
	 * @param previous the result of a run before, whose picture is used when it has one
	 * @param listener gets the progress lines; may be null
	 * @return whether the deliverable was written
	 */
	public boolean run(RenderResult previous, Object options, ProgressListener3 listener, boolean verbose) {
		try {
			BufferedImage image = previous != null && previous.isValid() ? previous.getImage() : read();
			if (image == null) {
				return end(ResultStatus.UNPREPARED, null, null, "no picture to read: " + input, listener);
			}
			Path folder = Paths.get(output == null ? "." : output);
			if (flag)
				Files.createDirectories(folder);
			Path file = folder.resolve(label + ".jpg");
			if (Files.exists(file) && !overwrite)
				return end(ResultStatus.SKIPPED, file, image, "kept: " + file, listener);
			BufferedImage scaled = scale(image);
			if (!ImageIO.write(scaled, "jpg", file.toFile()))
				return end(ResultStatus.EXCEPTION, null, null, "no JPEG writer", listener);
			if (verbose && listener != null)
				listener.log(format + " " + target + " " + (project == null ? "" : project.getName()));
			return end(ResultStatus.SUCCESS, file, scaled, "written: " + file, listener);
		} catch (IOException | RuntimeException e) {
			return end(ResultStatus.EXCEPTION, null, null, Log.describe(e), listener);
		}
	}

	private boolean end(ResultStatus status, Path file, BufferedImage image, String message,
			ProgressListener3 listener) {
		result = new RenderResult(file, image, message, status);
		if (listener != null) {
			if (status == ResultStatus.SUCCESS || status == ResultStatus.SKIPPED)
				listener.log(message);
			else
				listener.error(message);
		}
		return status == ResultStatus.SUCCESS || status == ResultStatus.SKIPPED;
	}

	private BufferedImage read() throws IOException {
		if (input == null || input.isEmpty())
			return null;
		File file = new File(input);
		if (!file.isAbsolute() && sourceDir != null)
			file = sourceDir.resolve(input).toFile();
		return file.isFile() ? ImageIO.read(file) : null;
	}

	private BufferedImage scale(BufferedImage image) {
		int width = target == null ? image.getWidth() : target.getWidth();
		int height = keepRatio ? Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()))
				: width;
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/** @return what the last run gave */
	public RenderResult getResult() {
		return result;
	}
}
