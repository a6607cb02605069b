package unnamed;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Timer;

/**
 * Stand-in for the program's video recorder: no video encoder is available to the program, so this recorder
 * takes the frames of the program's main window, a few times a second, as PNG images into a ZIP archive at the
 * output path. The profile it records with is kept and named in the archive.
 */
public class Recorder {
	/** Time between two frames, in milliseconds. */
	static final int FRAME_DELAY = 200;

	private ConstantResource source;
	private final ProgressListener listener;
	private File output;
	private ZipOutputStream archive;
	private Timer timer;
	private int frames;
	private boolean failed;

	/**
	 * @param source the profile to record with
	 * @param listener hears the count of frames taken, or null
	 */
	public Recorder(ConstantResource source, ProgressListener listener) {
		this.source = source;
		this.listener = listener;
	}

	public ConstantResource getSource() {
		return source;
	}

	/** Records with {@code source} from the next frame on. */
	public void setSource(ConstantResource source) {
		this.source = source;
	}

	/** @return the file the recording is written to, or null before it is started */
	public File getOutput() {
		return output;
	}

	/**
	 * Starts recording into {@code path}.
	 *
	 * @return whether the recording started (false when it was started before or the file cannot be written)
	 */
	public synchronized boolean start(Path path) {
		if (archive != null || output != null) {
			return false;
		}
		try {
			FileUtil.prepare(path.toFile());
			OutputStream out = new BufferedOutputStream(Files.newOutputStream(path));
			archive = new ZipOutputStream(out);
		} catch (IOException e) {
			Log.logger.error("cannot record to " + path + ": " + e);
			return false;
		}
		output = path.toFile();
		timer = new Timer(FRAME_DELAY, e -> takeFrame());
		timer.start();
		report(null, "0");
		return true;
	}

	/**
	 * Ends the recording and writes the archive out.
	 *
	 * @return whether a recording was written completely
	 */
	public synchronized boolean isComplete() {
		if (archive == null) {
			return false;
		}
		timer.stop();
		try {
			archive.setComment(source == null ? "" : String.valueOf(source.getKey()));
			archive.close();
		} catch (IOException e) {
			Log.logger.error("cannot finish " + output + ": " + e);
			failed = true;
		}
		archive = null;
		report(1f, String.valueOf(frames));
		return !failed;
	}

	synchronized void takeFrame() {
		if (archive == null) {
			return;
		}
		Window window = mainWindow();
		if (window == null || window.getWidth() <= 0 || window.getHeight() <= 0) {
			return;
		}
		BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			window.paint(g);
		} finally {
			g.dispose();
		}
		try {
			archive.putNextEntry(new ZipEntry(String.format("frame-%06d.png", frames + 1)));
			ImageIO.write(image, "png", archive);
			archive.closeEntry();
			frames++;
			report(null, String.valueOf(frames));
		} catch (IOException e) {
			Log.logger.error("cannot record a frame to " + output + ": " + e);
			failed = true;
			timer.stop();
		}
	}

	private void report(Float percent, String progress) {
		if (listener != null) {
			listener.update(percent, progress);
		}
	}

	/** @return the largest frame of the program that is shown, or null */
	private static Window mainWindow() {
		Window best = null;
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && (best == null
					|| frame.getWidth() * frame.getHeight() > best.getWidth() * best.getHeight())) {
				best = frame;
			}
		}
		return best;
	}
}
