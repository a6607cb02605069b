/*
 * Holds one image's keypoints, descriptors and placement data (index, scale, bounds, transform)
 * for stitching. Features come either from running a Feature2D detector on the image, which may be
 * resized first, or from cached files: keypoints go through FeatureUtils, while descriptors and
 * the image are stored as image files through Imgcodecs. loadOrExtract builds three cache paths
 * from batch id and index, loads them when all exist, and otherwise extracts and rewrites the
 * cache. Each load or extract starts with reset() so values from an earlier use do not carry over.
 */
package app.stitch;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {
    /**
     * Together with scale, -1 marks the value as not set; reset() restores both markers.
     */
    int index = -1;
    double scale = -1;
    Mat image = null;
    double[] bounds = null;
    /**
     * Starts as an empty Mat so detectAndCompute can write into it directly.
     */
    Mat descriptors = new Mat();
    MatOfKeyPoint keypoints = new MatOfKeyPoint();
    double[] transform = null;
    /**
     * Format patterns and log fragments used by loadOrExtract; entries 4, 1 and 2 are formatted
     * with the batch id and index to name the cache files.
     */
    private static final String[] texts;

    // Decodes the string table: each chunk of a blob is XOR-ed with the blob's key and a 7-entry mask.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u001a';
        int pos = -1;
        int key = 116;
        boolean secondBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '&';
            pos = -1;
            key = 106;
            secondBlob = true;
        }
        texts = decoded;
    }

    ImageFeatures() {

    }

    /**
     * Index and scale keep their -1 markers, and bounds and transform stay null.
     */
    ImageFeatures(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
    }

    ImageFeatures(int index, double scale, Mat image, Mat descriptors,
                  MatOfKeyPoint keypoints, double[] bounds, double[] transform)
    {
        this.index = index;
        this.scale = scale;
        this.image = image;
        this.bounds = bounds;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        this.transform = transform;
    }

    ImageFeatures(int index, Path keypointsPath, Path descriptorsPath,
                  Path imagePath)
    {
        loadFromFiles(index, keypointsPath, descriptorsPath, imagePath);
    }

    ImageFeatures(Path resultPath, String batchId, int index, Mat image,
                  int size, Feature2D detector)
    {
        loadOrExtract(resultPath, batchId, index, image, size, detector);
    }

    /**
     * Unlike extract, this detects on the image exactly as given, with no resizing and no reset.
     */
    ImageFeatures(Mat image, Feature2D detector, int index, double scale,
                  double[] bounds)
    {
        this.index = index;
        this.scale = scale;
        this.image = image;
        this.bounds = bounds;
        // The empty Mat is the detection mask, so keypoints are searched over the whole image.
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    private void reset() {
        index = -1;
        scale = -1.0;
        image = null;
        bounds = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        transform = null;
    }

    public void extract(Mat image, Feature2D detector, int size) {
        // reset() also sets index back to -1, so a caller that needs the index must set it again
        // afterwards.
        reset();
        this.image = FeatureUtils.resize(image, size);
        detector.detectAndCompute(this.image, new Mat(), keypoints, descriptors);
    }

    // Loads cached features when all three files exist, otherwise extracts and caches them.
    private void loadOrExtract(Path resultPath, String batchId, int index,
                               Mat image, int size, Feature2D detector)
    {
        // The mode is read before anything else; a nonzero value forces re-extraction even when a
        // full cache exists.
        int firstRunFlags=FeatureUtils.getMode();
        reset();
        Path keypointsPath=
                resultPath.resolve(String.format(texts[4],batchId,index));
        Path descriptorsPath=
                resultPath.resolve(String.format(texts[1],batchId,index));
        Path imagePath=
                resultPath.resolve(String.format(texts[2],batchId,index));
        // All three files are required; if only some exist, extraction runs and overwrites them
        // all.
        if (Files.exists(keypointsPath) &&
                Files.exists(descriptorsPath) &&
                Files.exists(imagePath))
        {
            loadFromFiles(index,keypointsPath,descriptorsPath,imagePath);
            if (firstRunFlags==0) {
                return;
            }
        }
        extract(image, detector, size);
        // extract() reset the index to -1, so it is restored here before the files are saved and
        // the log line is written.
        this.index=index;
        saveToFiles(keypointsPath, descriptorsPath, imagePath);
        Log.LOGGER.info(texts[3]+index+
                texts[0]+batchId);
    }

    private void loadFromFiles(int index, Path keypointsPath, Path descriptorsPath,
                               Path imagePath)
    {
        reset();
        this.index = index;
        // Flag -1 is OpenCV's unchanged mode, keeping the stored depth and channels, so
        // descriptors saved as an image read back with their values intact.
        image = Imgcodecs.imread(imagePath.toString(), -1);
        descriptors = Imgcodecs.imread(descriptorsPath.toString(), -1);
        keypoints = FeatureUtils.loadKeyPoints(keypointsPath.toString());
    }

    private void saveToFiles(Path keypointsPath, Path descriptorsPath, Path imagePath)
    {
        FeatureUtils.saveKeyPoints(keypointsPath.toString(), keypoints);
        // Descriptors are written as an image file so that loadFromFiles can read them back with
        // imread.
        Imgcodecs.imwrite(descriptorsPath.toString(), descriptors);
        Imgcodecs.imwrite(imagePath.toString(), image);
    }

    void setTransform(double[] transform) {
        this.transform = transform;
    }

    void writeImage(String prefix, String pattern) {
        // The pattern receives the index, e.g. prefix "out/" with pattern "img_%d.png" and index 3
        // writes "out/img_3.png".
        Imgcodecs.imwrite(prefix + String.format(pattern, index), image);
    }

    int getPixelCount() {
        // Rows times columns, e.g. 480 by 640 gives 307200; the image must be set, since it is
        // null after reset().
        return image.size(0) * image.size(1);
    }
}
