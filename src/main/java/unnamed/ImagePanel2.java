/*
 * Panel that paints a stored BufferedImage stretched to its size, reading a static mode that every
 * instance shares.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;
	private static int mode = 0;

	public void setImage(BufferedImage img) {
		int state = mode;
		image = img;
		if (ArrayUtil.instance() == null) {
			// Increments from the mode read at entry, so a mode of 63 becomes 64.
			state++;
			setMode(state);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int state = mode;
		super.paintComponent(g);
		Log.logger.debug(debugMessage);
		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image.getWidth(), image.getHeight(), null);
		if (state == 0)
			ArrayUtil.mark(new ArrayUtil[5]);
	}

	public static void setMode(int mode) {
		ImagePanel2.mode = mode;
	}

	public static int getMode() {
		return mode;
	}

	public static int getModeCode() {
		if (getMode() == 0)
			return 9;
		else
			return 0;
	}

	private static final String debugMessage;

	static {
		// Runs after the field initializer has set mode to 0, so mode is 63 once the class is
		// loaded, and getModeCode returns 0 until setMode(0) is called.
		if (getMode() == 0)
			setMode(63);
		// Decodes the packed message with the class key.
		final char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 102;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 68;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 97;
				break;
			default:
				mask = 65;
				break;
			}
			chars[index] = (char) (chars[index] ^ (108 ^ mask));
			index++;
		} while (index < chars.length);
		debugMessage = new String(chars).intern();
	}
}
