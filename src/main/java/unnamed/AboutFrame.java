package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class AboutFrame extends JFrame implements ProgressView, KeyHandler {
	private static final long serialVersionUID = 1L;

	@Override
	public void setStatusText(String text) {
		statusLabel.setText(text + " ");
	}

	@Override
	public void setProgress(double progress) {
		int max = progressHolder.getProgressBar().getMaximum();
		int min = progressHolder.getProgressBar().getMinimum();
		progressHolder.getProgressBar().setValue((int) (min + ((max-min)*progress)));
	}

	@Override
	public void hideWindow() {
		this.setVisible(false);
	}

	public AboutFrame(AppConfig config, String node, EntryInfo asset) {
		try {
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getLogoUrl()));
			storage = config;
			Container contentPane = this.getContentPane();
			this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			this.setTitle(node);
			this.setUndecorated(true);
			dragLocation = null;
			addMouseListener(new MousePressHandler(this));
			addMouseMotionListener(new MouseDragHandler(this));
			getContentPane().setLayout(new MigLayout("", strings[14], strings[27]));
			
			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.setBackground(UIManager.getColor(strings[33]));
			contentPane.add(panel, strings[9]);
			panel.setLayout(new MigLayout("", strings[44], strings[19]));
			
			JPanel textStack = new JPanel();
			try {
				panel.add(textStack, strings[2]);			
				textStack.setLayout(new MigLayout("", strings[24], strings[25]));
				if (asset == null) {
					Log.logger.error(strings[15]);
					System.exit(1);
				}
			} catch (IllegalArgumentException e) {
				throw (e);
			}
			JLabel assetName = new JLabel(asset.getDisplayName());
			textStack.add(assetName, strings[29]);			
			assetName.setHorizontalAlignment(SwingConstants.CENTER);
			assetName.setFont(new Font(strings[36], Font.BOLD, 14));
			
			String displayName = asset.getProductName() + strings[45] + asset.getVersion();
			JLabel productInfo = new JLabel(displayName);
			textStack.add(productInfo, strings[0]);	
			productInfo.setHorizontalAlignment(SwingConstants.CENTER);
			productInfo.setFont(new Font(strings[35], Font.BOLD, 14));
			
			JLabel buildInfo = new JLabel(Localizer.translate(strings[38]) + strings[40] + asset.getVersion());
			textStack.add(buildInfo, strings[10]);		
			buildInfo.setHorizontalAlignment(SwingConstants.CENTER);
			buildInfo.setFont(new Font(strings[35], Font.BOLD, 14));
			
			JPanel attributes = new JPanel();
			panel.add(attributes, strings[30]);
			
			attributes.setLayout(new MigLayout("", strings[7], strings[26]));			
			JLabel newerVersionHeader = new JLabel(Localizer.translate(strings[49]));
			attributes.add(newerVersionHeader, strings[13]);
			newerVersionHeader.setFont(new Font(strings[28], Font.PLAIN, 10));			
			JLabel newerVersion = new JLabel(storage.getLatestVersion());				
			attributes.add(newerVersion, strings[47]);		
			newerVersion.setFont(new Font(strings[6], Font.PLAIN, 10));
			JLabel serialLabel = new JLabel(Localizer.translate(strings[41]));
			attributes.add(serialLabel, strings[17]);
			serialLabel.setFont(new Font(strings[6], Font.PLAIN, 10));
			JLabel serial = new JLabel(asset.getSerial());
			attributes.add(serial, strings[43]);
			serial.setToolTipText(serial.getText());
			serial.setFont(new Font(strings[6], Font.PLAIN, 10));
			serial.setMaximumSize(new Dimension(430, 20));			
			ComponentUtil.linkLabel(this, serial, asset.getSerialLink());
			JLabel sourceDir = new JLabel(Localizer.translate(strings[18]));
			attributes.add(sourceDir, strings[8]);
			sourceDir.setFont(new Font(strings[6], Font.PLAIN, 10));		
			Path localDirectory = storage.getLocalDirectory(asset , false);
			JLabel sourceDirPath = new JLabel(localDirectory.toString());
			attributes.add(sourceDirPath, strings[16]);
			sourceDirPath.setToolTipText(sourceDirPath.getText());
			sourceDirPath.setFont(new Font(strings[6], Font.PLAIN, 10));	
			sourceDirPath.setMaximumSize(new Dimension(430, 20));
			ComponentUtil.linkLabel(this, sourceDirPath, localDirectory);
			
			JPanel footer = new JPanel();
			footer.setBorder(null);
			getContentPane().add(footer, strings[37]);
			footer.setLayout(new MigLayout("", strings[46], strings[1]));
			JLabel logoImage = new JLabel("");		
			logoImage.setIcon(ResourceLocator.getVariantIcon(false));
			footer.add(logoImage, strings[4]);			
			Locale currentLocale = Localizer.getLocale();
			String languageTitle = currentLocale.getDisplayLanguage(currentLocale);
			JLabel productName = new JLabel();
			productName.setText(languageTitle);
			productName.setHorizontalAlignment(SwingConstants.LEFT);
			productName.setFont(new Font(strings[35], Font.ITALIC, 9));
			footer.add(productName, strings[11]);
			JLabel instanceInfo = new JLabel();
			StringBuilder info = new StringBuilder();
			
			info.append(Messages.format(strings[21], new Object[0]));
			info.append(config.getInstallation().getRelease().getLabel());
			info.append(strings[3]);
			info.append(SystemInfo2.getRuntimeDescription());
			info.append(strings[3]);
			info.append(SystemInfo2.getPlatformDescription());
			if (DiagnosticCheck.SafeMode.isEnabled()) {
				info.append(strings[42]).append(Messages.format(strings[12], new Object[0])).append("");
			}
			instanceInfo.setText(info.toString());
			instanceInfo.setHorizontalAlignment(SwingConstants.RIGHT);
			instanceInfo.setFont(new Font(strings[35], Font.ITALIC, 9));
			footer.add(instanceInfo, strings[39]);
			
			JPanel statusPane = new JPanel();
			getContentPane().add(statusPane, strings[22]);
				
			statusPane.setLayout(new MigLayout(strings[48], strings[23], strings[20]));
			statusLabel = new JLabel(strings[34]);
			statusLabel.setFont(new Font(strings[6], Font.ITALIC, 10));			
			statusPane.add(statusLabel, strings[5]);

			progressHolder = new ProgressDialog2();
			progressHolder.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressHolder.getProgressBar().setBounds(10, 260, 348, 18);
			statusPane.add(progressHolder.getProgressBar(), strings[32]);
			
			this.setSize(508, 375);
			this.pack();
			this.setLocationRelativeTo(null);
			if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
				this.setAlwaysOnTop(true);
				this.toFront();
			}
		} catch (IllegalArgumentException | SecurityException ex) {
			Log.logger.error(ex.getMessage());
            Log.logger.info(strings[31]);
            System.exit(0);
		}
	}
	@Override
	public boolean consumeKeyEvent(KeyEvent e) {
		return true;
	}

	private static String[] unpackStrings() {
		String[] result = new String[50];
		int count = unpackInto(result, 0, "", '\u0016', 101);
		unpackInto(result, count, "", '\u0005', 6);
		return result;
	}

	// A packed string is a run of encoded chunks; every chunk after the first is preceded by its length.
	private static int unpackInto(String[] target, int count, String packed, int firstLength, int key) {
		int length = firstLength;
		int position = 0;
		while (true) {
			target[count++] = decode(packed.substring(position, position + length), key);
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int[] masks = {119, 113, 4, 109, 41, 15, 69};
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	private ProgressDialog2 progressHolder;
 	private static final String[] strings = unpackStrings();

	private JLabel statusLabel;
 	private AppConfig storage;

    static ResourceLocator resources = new ResourceLocator();
	
    static boolean enabled = false;
    static Point dragLocation;
}
