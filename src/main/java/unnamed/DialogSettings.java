package unnamed;

/**
 * The options that {@link SettingsDialog} edits. The defaults are the values its controls start with.
 */
public class DialogSettings {
	/** Width in pixels from which an image counts as UHD (3840 x 2160). */
	private static final int UHD_WIDTH = 3840;

	/** When set, the options that conflict with it are off. */
	public boolean enabled;
	public boolean optionA;
	public boolean optionB;
	public boolean optionC;
	public boolean optionD;
	public boolean optionE = true;
	public boolean optionF = true;
	public boolean optionJ = true;
	public boolean optionK;
	public boolean optionL = true;
	public boolean optionM;
	public boolean optionN;
	public boolean optionR = true;
	public boolean optionS;
	public boolean optionT = true;
	public boolean optionU;
	public boolean optionV;
	public boolean optionW;
	public boolean optionX = true;
	public boolean flagJ;
	/** Name of the output. */
	public String outputName = "";
	public int blockSize = 512;
	public int maxBlockSize = 8192;
	public int bufferSize = 4096;
	public int index = 74;
	public int level = 255;
	/** Rotation in radians: 0, +-pi/2 or pi. */
	public double angle;
	/** Size limit, -1 for none. */
	public int limit = -1;

	/** @return the width in pixels from which an image counts as UHD */
	public static int getUhdWidth() {
		return UHD_WIDTH;
	}
}
