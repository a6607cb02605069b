/*
 * Builds an application frame tied to an app context: the constructor registers component, focus
 * and window listeners, sets title and icon, and turns off the default close action so closing is
 * left to the registered window listener. A static helper toggles always-on-top on any frame and
 * logs a warning in some cases.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class BaseFrame extends JFrame implements KeyListener {
	private static final long serialVersionUID = 1L;
	private final static String alwaysOnTopWarning = decode("");
	static ResourceLocator resources = new ResourceLocator();
	public BaseFrame(AppContext3 appHandle, String title) {
		addComponentListener(new ViewSyncListener(this, appHandle));
		addWindowFocusListener(new WindowFocusHandler(this));
		setTitle(title);
		controller = appHandle;
		initWindowListener();
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getLogoUrl()));
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	}
    /**
     * The warning is logged when always-on-top is unsupported or when no active profile is set; a
     * supported frame is still toggled before that check.
     */
    public static void refreshAlwaysOnTop(JFrame frame)
    {
    	String activeProfile = AppContext3.getActiveProfile();
    	// Toggling always-on-top brings the frame to the front.
    	if (frame.isAlwaysOnTopSupported()) {
            frame.setAlwaysOnTop(true);
            frame.setAlwaysOnTop(false);
            if (activeProfile != null) {
            	return;
            }
	    }
    	Log.logger.warn(alwaysOnTopWarning);
    }
	// Strings are stored XOR-encoded and decoded once when the class loads.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] masks = {39, 88, 20, 40, 106, 91, 68};
		int index = 0;
		do {
			// Each char is XORed with the key 76 combined with a mask that repeats every seven
			// positions.
			chars[index] = (char) (chars[index] ^ (76 ^ masks[index % 7]));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	private void initWindowListener() {
		addWindowListener(new CloseListener(this));
	}
	/**
	 * The key callbacks do nothing, and the constructor never adds this frame as a key listener.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}
	@Override
	public void keyPressed(KeyEvent e) {
	}
	@Override
	public void keyReleased(KeyEvent e) {
	}
	AppContext3 controller;
}
