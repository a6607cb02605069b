/*
 * Estimates one global calibration transform that relates ground-truth target poses to camera
 * poses recovered from images, then checks it against every target. run gets the targets from
 * parseCalibrations and tries their images in a shuffled order. For each image it estimates a pose
 * with SIFT matching and composes it with a stored record matrix. Once five poses agree with a
 * consensus error below 0.6, it picks two inliers, derives a uniform scale from them and merges
 * the two resulting calibrations. All paths, patterns and log text come from STRINGS, which the
 * static initializer fills before any method runs.
 */
package app.stitch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

import measure.Matrix;

import unnamed.MatUtil;
import unnamed.CollectionUtil;
import unnamed.Checks;
import unnamed.ReadOptions;
import unnamed.Log;
import unnamed.DbRecord;
import unnamed.ProgressListener;
import unnamed.ImageFormat;
import unnamed.ConfigSnapshot;

public class BatchCalibrator {

	/**
	 * Indexed by fixed positions from 0 to 29; each entry is written once by the static
	 * initializer and read by run and parseCalibrations.
	 */
	private static final String[] STRINGS;

	// decodes the string table: two packed parts, each split into length-prefixed pieces
	static {
		String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first piece of each part has a fixed length (6 here, 9 for the second part); each
		// later piece takes its length from the character that follows the previous piece.
		int partLength = 6;
		// Starts at -1 because the loop increments pos before reading, which also steps over each
		// length character.
		int pos = -1;
		int key = 30;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 82;
						break;
					case 3:
						mask = 3;
						break;
					case 4:
						mask = 46;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 73;
						break;
				}
				// Each character is XORed with key ^ mask, where mask cycles through seven
				// constants by position in the piece and key changes between the two parts.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a piece, pos rests on the next length character; if it is still inside data,
			// its char value becomes the next piece length.
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches to the second part with its own first length and key; lastPart makes the
			// loop end once that part is used up.
			data = "";
			dataLength = data.length();
			partLength = 9;
			pos = -1;
			key = 93;
			lastPart = true;
		}
		STRINGS = decoded;
	}

	public static void run() {
		Checks.check();

		// Targets are keyed by secondary index in ascending order; run does nothing further if
		// none are returned.
		var targets = parseCalibrations(Paths.get(STRINGS[8]));
		if (CollectionUtil.isEmpty(targets)) {
			return;
		}

		var calibImgs = new ArrayList<>(targets.keySet());
		// Seed 0 makes the shuffled order, and so which targets reach the consensus first,
		// repeatable from run to run.
		Collections.shuffle(calibImgs, new Random(0));
		var poseDir = Paths.get(STRINGS[17]);
		var poseName = STRINGS[26];
		var inputFolder = Paths.get(STRINGS[13]);
		var ext = ImageFormat.JPG.getExtension();
		var imageNameFormat = STRINGS[3] + ext;

		// fisheye distortion coefficients k1..k4
		var fisheyeCoefficients = new float[]{0.054477718f, 0.023057126f,
			-0.021910382f, 0.0056422194f};

		var cameraMat = new Mat(3, 3, CvType.CV_32F);
		// Row-major 3x3 intrinsics: focal length 847 on both axes, principal point at (959.5,
		// 719.5), last row 0 0 1.
		var camData = new float[]{847.f, 0, 959.5f, 0, 847.f, 719.5f, 0, 0, 1};
		cameraMat.put(0,0, camData);
		var cams = new FisheyeCamera(cameraMat, new MatOfFloat(fisheyeCoefficients), ClassNames.FISHEYE);
		var pic = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

		var scaleCnt = 3;
		var ratios = new float[scaleCnt];
		ratios[0] =  1.0f;
		for (int i = 1; i < ratios.length; ++i)
			ratios[i] = ratios[i - 1] * 2;  // 1, 2, 4

		// The detector and matcher are built from the same type so that the matcher accepts the
		// descriptors the detector produces.
		var dt = FeatureDetectorType.SIFT;
		var det = FeatureMatching.createDetector(dt);
		var mat = FeatureMatching.createMatcher(dt);

		// Both lists are kept parallel: index i in each holds the same target, and the inlier
		// selection below depends on that.
		var targetIndexToPose1List = new ArrayList<Pose>();
		var targetIndexToPose2List = new ArrayList<Pose>();

		// collect poses until a consensus of at least 5 targets is good enough
		Set<Integer> inliersSecondaryId = null;
		for (int targetImg : calibImgs) {
			var img = FeatureMatching.estimatePose(poseDir, poseName, pic, det, mat,
					FeatureMatching.loadImage(inputFolder, String.format(imageNameFormat, targetImg), targetImg),
					cams, ratios);
			var record = new DbRecord(poseDir.resolve(String.format(STRINGS[21], img.getId())));
			record.load((ReadOptions) null, (ConfigSnapshot) null, (ProgressListener) null);

			if (img.isValid(5, -1.0)) {
				var imgMatrix = img.getMatrix();
				// Composes the record matrix with the inverse of the image pose, giving the
				// measured pose for this target.
				var targetIndexToPose1 = MatUtil.multiply(new Matrix[]{record.getMatrix(), MatUtil.invert(imgMatrix)});
				var calibration = new Pose(targets.get(targetImg).toMatrix()).getMatrix();
				// Removes the target's ground-truth pose, leaving a per-target estimate of the
				// global calibration; consistent targets should give similar matrices, and the
				// consensus compares them.
				var targetIndexToPose2 = MatUtil.multiply(new Matrix[]{targetIndexToPose1, MatUtil.invert(calibration)});
				Log.LOGGER.info(STRINGS[15] + targetImg + STRINGS[11] + img.getId() + STRINGS[19]
						+ img.getMatchCount() + STRINGS[2] + targetIndexToPose2.toString());

				var pose1 = new Pose(targetIndexToPose1);
				pose1.setId(targetImg);
				pose1.setMatchCount(img.getMatchCount());
				var pose2 = new Pose(targetIndexToPose2);
				pose2.setId(targetImg);
				pose2.setMatchCount(img.getMatchCount());
				targetIndexToPose1List.add(pose1);
				targetIndexToPose2List.add(pose2);
			} else {
				Log.LOGGER.info(STRINGS[7] + targetImg + STRINGS[22]);
			}

			// Consensus needs at least five estimates, so the first four valid targets only add to
			// the lists.
			if (targetIndexToPose2List.size() < 5)
				continue;

			var estimation = FeatureMatching.estimateConsensus(targetIndexToPose2List, 5);
			Log.LOGGER.info(STRINGS[23] + estimation.error);
			// The first consensus with error below 0.6 stops the scan, leaving the remaining
			// shuffled targets untested; if none qualifies, run returns without a result.
			if (estimation.error < 0.6) {
				inliersSecondaryId = estimation.inlierIds;
				break;
			}
		}

		if (inliersSecondaryId == null) {
			return;
		}

		//select Pose1 that corresponds to good Pose2's
		var targetIndexToGlobal1ListLocal = new ArrayList<Pose>();
		var targetIndexToGlobal2ListLocal = new ArrayList<Pose>();
		for (int i = 0; i < targetIndexToPose2List.size(); ++i)
			if (inliersSecondaryId.contains(targetIndexToPose2List.get(i).getId())) {
				targetIndexToGlobal1ListLocal.add(targetIndexToPose1List.get(i));
				targetIndexToGlobal2ListLocal.add(targetIndexToPose2List.get(i));
			}

		//compute rescale factor
		var merged = FeatureMatching.selectPair(targetIndexToGlobal2ListLocal);
		var mainTgt1 = merged[0];
		var mainTgt2 = merged[1];

		var id1 = targetIndexToGlobal2ListLocal.get(mainTgt1).getId();
		var id2 = targetIndexToGlobal2ListLocal.get(mainTgt2).getId();
		var globalPose1 = targetIndexToGlobal1ListLocal.get(mainTgt1);
		var globalPose2 = targetIndexToGlobal1ListLocal.get(mainTgt2);
		var calibPose1 = new Pose(targets.get(id1).toMatrix());
		var calibPose2 = new Pose(targets.get(id2).toMatrix());
		var calibDistance = FeatureMatching.distance(calibPose1, calibPose2, -1);
		var poseDistance = FeatureMatching.distance(globalPose1, globalPose2, -1);
		// Ratio of the measured separation to the ground-truth separation of the chosen pair; for
		// example, poses 2.0 apart whose targets are 0.5 apart give a scale of 4.
		var scale = poseDistance / calibDistance;
		// uniform scale
		var corrmat = new Matrix(new double[]{ scale, 0, 0, 0, 
				.0, scale, 0, 0, 
				.0, .0, scale, 0,
				.0, .0, .0, 1});

		var calibMat1 = calibPose1.getMatrix();
		var calibMat2 = calibPose2.getMatrix();
		// Each chosen target gives its own estimate, global pose times scale times inverse ground
		// truth, and the two estimates are merged into one.
		var globalcalib1 = MatUtil.multiply(new Matrix[]{globalPose1.getMatrix(),
			corrmat, MatUtil.invert(calibMat1)});
		var globalcalib2 = MatUtil.multiply(new Matrix[]{globalPose2.getMatrix(),
			corrmat, MatUtil.invert(calibMat2)});
		var globalCalib = Pose.merge(globalcalib1, globalcalib2);

		var globalCalibPose1 =  new Pose(globalcalib1);
		var globalCalibPose2 =  new Pose(globalcalib2);
		var mergedCalibPose = new Pose(globalCalib);
		Log.LOGGER.info(STRINGS[20] + id1 + STRINGS[12] + globalCalibPose1.describe());
		Log.LOGGER.info(STRINGS[29] + id2 + STRINGS[6] + globalCalibPose2.describe());
		Log.LOGGER.info(STRINGS[4] + mergedCalibPose.describe());

		// check the merged calibration against every target
		for (int targetImg : targets.keySet()) {
			var img = FeatureMatching.estimatePose(poseDir, poseName, pic, det, mat,
					FeatureMatching.loadImage(inputFolder, String.format(imageNameFormat, targetImg), targetImg),
					cams, ratios);
			var record = new DbRecord(poseDir.resolve(String.format(STRINGS[24], img.getId())));
			record.load((ReadOptions) null, (ConfigSnapshot) null, (ProgressListener) null);

			if (img.isValid(5, -1.0)) {
				var imgMatrix = img.getMatrix();
				var targetIndexToPose1 = MatUtil.multiply(new Matrix[]{record.getMatrix(), MatUtil.invert(imgMatrix)});
				var calibration = new Pose(targets.get(targetImg).toMatrix()).getMatrix();
				// Predicts the pose from the merged calibration and the ground truth; the inverse
				// scale undoes the scale applied while building globalCalib.
				var targetIndexToPose2 = MatUtil.multiply(new Matrix[]{globalCalib, calibration, MatUtil.invert(corrmat)});
				// The rotation and translation errors are only logged, and nothing is rejected
				// based on them.
				var computedErrorRotation = FeatureMatching.rotationError(targetIndexToPose1, targetIndexToPose2);
				var computedErrorFine = FeatureMatching.translationError(targetIndexToPose1, targetIndexToPose2);
				Log.LOGGER.info(STRINGS[1] + targetImg + STRINGS[25] + img.getId() + STRINGS[0] + img.getMatchCount()
						+ STRINGS[9] + computedErrorRotation + STRINGS[28] + computedErrorFine);
			} else {
				Log.LOGGER.info(STRINGS[16] + targetImg + STRINGS[25] + img.getId() + STRINGS[0]
						+ img.getMatchCount() + STRINGS[27]);
			}
		}
	}

	/**
	 * Reads the ground-truth file and matches one regex per target. Group 1 holds the target
	 * index, groups 2 to 10 hold nine rotation values and groups 11 to 13 hold three position
	 * values. A second pattern built around that index finds the secondary index, which becomes
	 * the map key.
	 */
	static private Map<Integer, Target> parseCalibrations(Path groundTruthFilePath) {

		var result = new TreeMap<Integer, Target>();

		String geometryFile;
		try {
			// Decodes with the platform default charset.
			geometryFile = new String(Files.readAllBytes(groundTruthFilePath));
		} catch (IOException ex) {
			Log.LOGGER.error(Log.stackTrace(ex));
			// Returns null rather than an empty map when the file cannot be read.
			return null;
		}
		// Replaces every occurrence of STRINGS[18] with a newline before matching.
		var compressedGeometryFile = geometryFile.replace(STRINGS[18], "\n");
		var targetRegex = Pattern.compile(STRINGS[14]).matcher(compressedGeometryFile);
		while (targetRegex.find()) {
			var targetIndex = Integer.parseInt(targetRegex.group(1));
			var rotationArray = new double[9];
			for (int i = 0; i < rotationArray.length; ++i) {
				rotationArray[i] = Double.parseDouble(targetRegex.group(i + 2));
			}
			var positionArray = new double[3];
			for (int i = 0; i < positionArray.length; ++i) {
				positionArray[i] = Double.parseDouble(targetRegex.group(i + 11));
			}

			var matchLine = Pattern.compile(STRINGS[5] + targetIndex + STRINGS[10]).matcher(compressedGeometryFile);
			// group() needs a successful find; when no line matches for this index, it throws
			// IllegalStateException.
			matchLine.find();
			var targetIndex2 = Integer.parseInt(matchLine.group(2)); // secondaryTargetIndex

			// The secondary index is the key, so a repeated secondary index replaces the earlier
			// target.
			result.put(targetIndex2, new Target(targetIndex, targetIndex2,
				rotationArray, positionArray));
		}

		return result;
	}
}
