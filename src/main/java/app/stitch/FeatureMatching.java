package app.stitch;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import unnamed.ArrayUtil;

/**
 * The feature work of the stitcher: preparing images for feature detection, and keeping the key
 * points found in files beside the images.
 */
public final class FeatureMatching {
	static {
		nu.pattern.OpenCV.loadLocally();
	}

	private FeatureMatching() {
	}

	/** @return the program's shared marker array, as {@link ArrayUtil#getCache()} gives it */
	static ArrayUtil[] getCache() {
		return ArrayUtil.getCache();
	}

	/** @return 0 while the shared marker array is set, 1 while it is not */
	static int getMode() {
		return ArrayUtil.getCache() != null ? 0 : 1;
	}

	/**
	 * @param size the longest side, in pixels, that detection works on; 0 or less keeps the size
	 * @return {@code input} scaled down so that its longest side is at most {@code size}, or
	 *         {@code input} itself when it is small enough
	 */
	static Mat preprocess(Mat input, int size) {
		int longest = Math.max(input.cols(), input.rows());
		if (size <= 0 || longest <= size)
			return input;
		double f = (double) size / longest;
		Mat out = new Mat();
		Imgproc.resize(input, out, new Size(Math.round(input.cols() * f), Math.round(input.rows() * f)), 0, 0,
				Imgproc.INTER_AREA);
		return out;
	}

	/**
	 * Writes {@code keypoints} to a text file: one line a point, with x, y, size, angle, response,
	 * octave and class id.
	 */
	static void saveKeypoints(String path, MatOfKeyPoint keypoints) {
		try (BufferedWriter out = Files.newBufferedWriter(Paths.get(path))) {
			for (KeyPoint k : keypoints.toArray()) {
				out.write(String.format(Locale.ROOT, "%s %s %s %s %s %d %d", k.pt.x, k.pt.y, k.size, k.angle,
						k.response, k.octave, k.class_id));
				out.newLine();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return the key points that {@link #saveKeypoints(String, MatOfKeyPoint)} wrote to {@code path} */
	static MatOfKeyPoint loadKeypoints(String path) {
		List<KeyPoint> points = new ArrayList<>();
		try (BufferedReader in = Files.newBufferedReader(Paths.get(path))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank())
					continue;
				String[] v = line.trim().split(" ");
				points.add(new KeyPoint(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
						Float.parseFloat(v[3]), Float.parseFloat(v[4]), Integer.parseInt(v[5]), Integer.parseInt(v[6])));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		MatOfKeyPoint result = new MatOfKeyPoint();
		result.fromList(points);
		return result;
	}
}
