package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class Launcher extends JFrame implements ProgressView, KeyHandler {
	private static final long serialVersionUID = 1L;
	private PathProvider model;
	static IconResources resources;
	static boolean ready = false;
	private ProgressDialog2 progressBar = null;
	private JLabel statusLabel;
	static Point dragOrigin;

	@Override
	public void setStatus(String status) {
		statusLabel.setText(status + " ");
	}

	@Override
	public void setProgress(double progress) {
		int max = progressBar.getBar().getMaximum();
		int min = progressBar.getBar().getMinimum();
		progressBar.getBar().setValue((int) (min + (max - min) * progress));
	}

	@Override
	public void dismiss() {
		setVisible(false);
	}

	public Launcher(PathProvider model, String title, BuildOptions buildOptions) {
		try {
			setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getIconUrl()));
			this.model = model;
			Container contentPane = this.getContentPane();
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setTitle(title);
			setUndecorated(true);
			dragOrigin = null;
			addMouseListener(new WindowDragListener(this));
			addMouseMotionListener(new WindowDragMotionListener(this));
			this.getContentPane().setLayout(new MigLayout("", strings[14], strings[43]));
			JPanel top = new JPanel();
			top.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			top.setBackground(UIManager.getColor(strings[22]));
			contentPane.add(top, strings[13]);
			top.setLayout(new MigLayout("", strings[49], strings[10]));
			JPanel top2 = new JPanel();
			top.add(top2, strings[48]);
			top2.setLayout(new MigLayout("", strings[47], strings[12]));
			if (buildOptions == null) {
				Log.logger.error(strings[30]);
				System.exit(1);
			}
			JLabel lblName = new JLabel(buildOptions.getTitle());
			top2.add(lblName, strings[7]);
			lblName.setHorizontalAlignment(SwingConstants.CENTER);
			lblName.setFont(new Font(strings[45], Font.BOLD, 14));
			String name = buildOptions.getName();
			String version = buildOptions.getVersion();
			JLabel lblNameAndVersion = new JLabel((name + strings[19] + version));
			top2.add(lblNameAndVersion, strings[20]);
			lblNameAndVersion.setHorizontalAlignment(SwingConstants.CENTER);
			lblNameAndVersion.setFont(new Font(strings[40], Font.BOLD, 14));
			String artifact = Messages2.getString(strings[4]);
			String versionOfData = buildOptions.getVersion();
			JLabel lblInstallation = new JLabel((artifact + strings[8] + versionOfData));
			top2.add(lblInstallation, strings[15]);
			lblInstallation.setHorizontalAlignment(SwingConstants.CENTER);
			lblInstallation.setFont(new Font(strings[40], Font.BOLD, 14));
			JPanel top3 = new JPanel();
			top.add(top3, strings[34]);
			top3.setLayout(new MigLayout("", strings[29], strings[37]));
			JLabel lblItpath = new JLabel(Messages2.getString(strings[16]));
			top3.add(lblItpath, strings[36]);
			lblItpath.setFont(new Font(strings[41], Font.PLAIN, 10));
			JLabel txtItpath = new JLabel((this.model.getBasePath()));
			top3.add(txtItpath, strings[35]);
			txtItpath.setFont(new Font(strings[1], Font.PLAIN, 10));
			JLabel lblLoc = new JLabel(Messages2.getString(strings[28]));
			top3.add(lblLoc, strings[44]);
			lblLoc.setFont(new Font(strings[1], Font.PLAIN, 10));
			JLabel txtLoc = new JLabel(buildOptions.getLocation());
			top3.add(txtLoc, strings[5]);
			txtLoc.setToolTipText(txtLoc.getText());
			txtLoc.setFont(new Font(strings[1], Font.PLAIN, 10));
			txtLoc.setMaximumSize(new Dimension(430, 20));
			ComponentUtil.linkToPath(this, txtLoc, buildOptions.getLocationPath());
			JLabel lblDir = new JLabel(Messages2.getString(strings[21]));
			top3.add(lblDir, strings[0]);
			lblDir.setFont(new Font(strings[1], Font.PLAIN, 10));
			Path workingDir = this.model.resolveDirectory(buildOptions, false);
			JLabel txtDir = new JLabel((workingDir.toString()));
			top3.add(txtDir, strings[23]);
			txtDir.setToolTipText(txtDir.getText());
			txtDir.setFont(new Font(strings[1], Font.PLAIN, 10));
			txtDir.setMaximumSize(new Dimension(430, 20));
			ComponentUtil.linkToPath(this, txtDir, workingDir);
			JPanel activityPanel = new JPanel();
			activityPanel.setBorder(null);
			getContentPane().add(activityPanel, strings[42]);
			activityPanel.setLayout(new MigLayout("", strings[27], strings[11]));
			JLabel lblPoL = new JLabel("");
			lblPoL.setIcon(IconResources.getThemedIcon(false));
			activityPanel.add(lblPoL, strings[31]);
			Locale locale = Messages2.getLocale();
			String localeName2 = locale.getDisplayLanguage(locale);
			JLabel lblLocale = new JLabel();
			lblLocale.setText(localeName2);
			lblLocale.setHorizontalAlignment(SwingConstants.LEFT);
			lblLocale.setFont(new Font(strings[40], Font.ITALIC, 9));
			activityPanel.add(lblLocale, strings[17]);
			JLabel lblD = new JLabel();
			String s = Messages.format(strings[2], new Object[0]);
			String osName = this.model.getSystemInfo().getOperatingSystem().getName();
			String arch = BuildInfo.getArch();
			String javaVersion = BuildInfo.getJavaVersion();
			s = s + osName + strings[32] + arch + strings[32] + javaVersion;
			if (CheckResult.SafeMode.isActive()) {
				String safeModeData = Messages.format(strings[39], new Object[0]);
				s += strings[3] + safeModeData + "";
			}
			lblD.setText(s);
			lblD.setHorizontalAlignment(SwingConstants.RIGHT);
			lblD.setFont(new Font(strings[40], Font.ITALIC, 9));
			activityPanel.add(lblD, strings[6]);
			JPanel bottom = new JPanel();
			getContentPane().add(bottom, strings[25]);
			bottom.setLayout(new MigLayout(strings[38], strings[46], strings[33]));
			statusLabel = new JLabel(strings[18]);
			statusLabel.setFont(new Font(strings[1], Font.ITALIC, 10));
			bottom.add(statusLabel, strings[9]);
			progressBar = new ProgressDialog2();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getBar().setBounds(10, 260, 348, 18);
			bottom.add(progressBar.getBar(), strings[24]);
			setSize(508, 375);
			pack();
			setLocationRelativeTo(null);
			if (CheckResult.TOUCH_SCREEN.isActive()) {
				setAlwaysOnTop(true);
				super.toFront();
			}

		} catch (IllegalArgumentException | SecurityException e) {
			Log.logger.error(e.getMessage());
			Log.logger.info(strings[26]);
			System.exit(0);
		}
	}

	@Override
	public boolean consumeKey(KeyEvent e) {
		return true;
	}

	/**
	 * Starts the program. The argument names the project's folder (by default the folder the program
	 * is started in); its build options ({@link BuildOptions#SETTINGS_FILE}) are read over the defaults
	 * that ship with the program. The start shows the launcher and its progress while it makes the
	 * project's working folder, then hands on to the licence check ({@link #checkLicenseAndOpen}).
	 *
	 * @param args the project's folder, optional
	 */
	public static void main(String[] args) {
		Messages2.init();
		LookAndFeelManager.selectTheme(LookAndFeelManager.getActiveTheme());
		Path projectDir = Paths.get(args.length > 0 ? args[0] : "").toAbsolutePath();
		BuildOptions buildOptions = BuildOptions.load(projectDir, false);
		PathProvider model = new PathProvider(AppPaths.baseDir, PathProvider.defaultWorkRoot(),
				buildOptions.getExpectedProductKey(), buildOptions.getVersion());
		AppContext.setInstance(new AppContext(buildOptions.getExpectedProductKey(), buildOptions.getVersion(),
				Paths.get(System.getProperty("user.home"), "." + buildOptions.getDirectoryName())));
		EventQueue.invokeLater(() -> {
			Launcher launcher = new Launcher(model, buildOptions.getTitle(), buildOptions);
			launcher.setVisible(true);
			launcher.setStatus(Messages2.get("start.folder"));
			launcher.setProgress(0.25);
			model.resolveDirectory(buildOptions, true);
			launcher.setStatus(Messages2.get("start.license"));
			launcher.setProgress(0.5);
			checkLicenseAndOpen(launcher, model, buildOptions);
		});
	}

	/**
	 * The end of the start: the licence check of the build options ({@link LicenseManager3}, which
	 * looks for the licence file in the build options' licence folder and refuses a licence that is
	 * missing, invalid, expired, made out for another product or bound to another machine). The program
	 * stops when it refuses; else it opens the main window.
	 *
	 * @param launcher the launcher that shows the start's progress
	 * @param model the installation
	 * @param buildOptions the project's build options
	 */
	static void checkLicenseAndOpen(Launcher launcher, PathProvider model, BuildOptions buildOptions) {
		LicenseManager3 license = new LicenseManager3(launcher, DirectoryResolver.getInstance(), buildOptions);
		if (!license.isValidated()) {
			Log.logger.error(Messages2.get("start.refused"));
			launcher.dismiss();
			System.exit(1);
		}
		model.setEdition(license.getLicense().getStatus().getName());
		launcher.setStatus(Messages2.get("start.window"));
		launcher.setProgress(1);
		openMainWindow(launcher, model, buildOptions);
	}

	/**
	 * Opens the program's main window on the project, after the licence check passed: {@code MainWindow3}
	 * with the program's context and its preferences, set as the context's main window (its menus find it
	 * there) and made visible; then hides the launcher.
	 *
	 * @param launcher the launcher that shows the start's progress
	 * @param model the installation
	 * @param buildOptions the project's build options
	 */
	static void openMainWindow(Launcher launcher, PathProvider model, BuildOptions buildOptions) {
		AppContext context = AppContext.getInstance();
		MainWindow3 window = new MainWindow3(context, context.getPreferences());
		context.setMainWindow(window);
		window.setVisible(true);
		launcher.dismiss();
	}

	private static final String strings[];
	static {
		String string_Array[] = new String[50];
		int string_Index = 0;
		String encodedString = "";
		int encodedLength = "".length();
		char delimiter = (char) 8;
		int encodedIndex = -1;
		int passKey = 79;
		boolean secondPass = false;
		// Each chunk is followed by a char giving the length of the next chunk;
		// the second encoded block is decoded with another key.
		while (true) {
			encodedIndex++;
			char[] c = encodedString.substring(encodedIndex, encodedIndex + delimiter).toCharArray();
			for (int i = 0; i < c.length; i++) {
				int positionKey;
				switch (i % 7) {
				case 0:
					positionKey = 3;
					break;
				case 1:
					positionKey = 75;
					break;
				case 2:
					positionKey = 65;
					break;
				case 3:
					positionKey = 20;
					break;
				case 4:
					positionKey = 3;
					break;
				case 5:
					positionKey = 31;
					break;
				default:
					positionKey = 85;
					break;
				}
				c[i] = (char) (c[i] ^ (passKey ^ positionKey));
			}
			string_Array[string_Index++] = new String(c).intern();
			if ((encodedIndex += delimiter) < encodedLength) {
				delimiter = encodedString.charAt(encodedIndex);
				continue;
			}
			if (secondPass) {
				break;
			}
			encodedString = "";
			encodedLength = "".length();
			delimiter = (char) 13;
			encodedIndex = -1;
			passKey = 110;
			secondPass = true;
		}
		strings = string_Array;
		resources = new IconResources();
	}
}
