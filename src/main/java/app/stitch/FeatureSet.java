/*
 * Holds the keypoints and descriptors found in one frame image, with an optional frame index,
 * scale, bounds and transform. The values can come from three places: copied from the caller,
 * produced by running a Feature2D detector on an image, or read back from files on disk.
 * loadOrDetect ties these together: it builds three file paths from a name and an index, loads
 * when all three files exist, and otherwise detects and saves so a later call can load. Unset
 * numbers hold -1 and unset references hold null, and reset restores that state before any load or
 * detect. File name formats and log text come from the decoded strings table.
 */
package app.stitch;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.ArrayUtil;
import unnamed.Log;

public class FeatureSet {
    
    /**
     * A value of -1 or null on these fields marks a value not yet set; reset returns every field
     * to these defaults and gives fresh, empty descriptor and keypoint containers.
     */
    int frameIndex = -1;
    double scale = -1;
    Mat image = null;
    double[] bounds = null;
    Mat descriptors = new Mat();
    MatOfKeyPoint keypoints = new MatOfKeyPoint();
    double[] transform = null;
    /**
     * Filled once by the static initializer; entries 1 to 3 are file name formats that take the
     * name and index, and entries 0 and 4 build the log message.
     */
    private static final String[] strings;
    
    FeatureSet() {
    }
    
    FeatureSet(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
    }
    
    FeatureSet(int frameIndex, double scale, Mat im, Mat descriptors,
            MatOfKeyPoint keypoints, double[] bounds, double[] transform) {
        this.frameIndex = frameIndex;
        this.scale = scale;
        this.image = im;
        this.bounds = bounds;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        this.transform = transform;
    }
    
    /**
     * Delegates to load, which clears every field first, so scale, bounds and transform stay
     * unset.
     */
    FeatureSet(int index, Path outputDir,
            Path descPath, Path imgPath) {
        load(index, outputDir, descPath, imgPath);
    }
    
    FeatureSet(Path outputDir, String name, int index,
            Mat image, int flags, Feature2D detector) {
        loadOrDetect(outputDir, name, index, image, flags, detector);
    }
    
    /**
     * Runs detection on the image exactly as given, without the preprocessing that detect applies;
     * the empty Mat is a mask that leaves the whole image searched, and the results go into the
     * containers created where the fields are declared.
     */
    FeatureSet(Mat image, Feature2D detector, int index,
            double scale, double[] bounds) {
        this.frameIndex = index;
        this.scale = scale;
        this.image = image;
        this.bounds = bounds;
        detector.detectAndCompute(this.image, new Mat(),
                keypoints, descriptors);
    }
    
    private void reset() {
        frameIndex = -1;
        scale = -1;
        image = null;
        bounds = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        transform = null;
    }
    
    public void detect(Mat input, Feature2D detector, int preset) {
        // Clears the frame index along with everything else, so a caller that needs an index must
        // set it after this call, as loadOrDetect does.
        reset();
        image = FeatureMatching.preprocess(input, preset);
        detector.detectAndCompute(image, new Mat(),
                keypoints, descriptors);
    }
    
    private void loadOrDetect(Path outputDir, String name, int index,
            Mat image, int flags, Feature2D detector) {
        ArrayUtil[] cache = FeatureMatching.getCache();
        
        reset();
        Path kpPath = outputDir.resolve(String.format(strings[3], name, index));
        Path descPath = outputDir.resolve(String.format(strings[1], name, index));
        Path imgPath = outputDir.resolve(String.format(strings[2], name, index));
        
        // Detection runs when any of the three files is missing; after a successful load the
        // method returns early only when the cache is non-null, and otherwise it detects and saves
        // again.
        if (Files.exists(kpPath) && Files.exists(descPath) && Files.exists(imgPath)) {
            load(index, kpPath, descPath, imgPath);
            if (cache != null) {
                return;
            }
        }
        detect(image, detector, flags);
        // Set here because detect cleared frameIndex through reset.
        frameIndex = index;
        // Saving lets a later call with the same name and index load the files instead of
        // detecting again.
        save(kpPath, descPath, imgPath);
        
        Log.logger.info(strings[4] + index + strings[0] + name);
    }
    
    private void load(int index,
            Path keypoints, Path descriptors, Path image) {
        reset();
        frameIndex = index;
        // IMREAD_UNCHANGED keeps the stored depth and channel count, which matters for descriptors
        // because save writes them as an image file.
        this.image = Imgcodecs.imread(image.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.descriptors = Imgcodecs.imread(descriptors.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.keypoints = FeatureMatching.loadKeypoints(keypoints.toString());
    }
    
    private void save(Path keypoints, Path descriptors, Path image) {
        FeatureMatching.saveKeypoints(keypoints.toString(), this.keypoints);
        Imgcodecs.imwrite(descriptors.toString(), this.descriptors);
        Imgcodecs.imwrite(image.toString(), this.image);
        
    }
    
    void setTransform(double[] transform) {
        this.transform = transform;
    }
    
    void writeImage(String path, String format) {
        // The format is applied to frameIndex and the result is appended to path; for example,
        // path "out/" with format "f%03d.png" and index 7 gives "out/f007.png".
        Imgcodecs.imwrite(path + String.format(format, frameIndex), image);
    }
    
    int pixelCount() {
        // Rows times columns, so a 480 by 640 image gives 307200; image must be set first.
        return image.size(0) * image.size(1);
    }
    
    static {
        // Decodes the string table in two parts, each with its own key.
        String[] decoded = new String[5];
        int count = 0;
        
        String data = "";
        int dataLength = "".length();
        // Each record is one length character followed by that many encoded characters; the length
        // of the first record comes from this initial value instead of from data.
        char chunkLength = '\u001a';
        int position = -1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            // Starting at -1, this step lands on the first record; on later passes it skips the
            // length character that was just read.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 85;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                // Each character is XORed with the part key combined with a mask that repeats
                // every seven positions, so the same input character decodes differently depending
                // on where it sits.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The end of the second part stops decoding; the end of the first part falls through
            // and sets up the second part with its own key.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            position = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
    }
    
}
