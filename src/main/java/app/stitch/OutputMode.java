package app.stitch;

/**
 * What the stitcher writes: a folder of images, a folder of stitched UHD images, or one image.
 */
public enum OutputMode {
	FOLDER, STITCHED_UHD_FOLDER, SINGLE_IMAGE
}
