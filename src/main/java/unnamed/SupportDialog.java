/*
 * Builds a modal support dialog that offers two routes: opening the product's support site or
 * composing a support e-mail. The constructor calls initContent, which calls initBody, which calls
 * initOptions and then initActions, before initButtonPanel adds the close button. All of these add
 * widgets to the shared panel and register both radio buttons in the shared buttonGroup. Every
 * label, layout constraint and message template is read by index from the strings table, which the
 * static initializer fills once when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * Dialog offering two ways to get support:
 * 
 * - via the support site
 * - via an e-mail support request
 * 
 */
public class SupportDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	protected final JPanel panel = new JPanel();
	/**
	 * Context text from the constructor; buildEmailBody appends it as the last section of the
	 * e-mail body.
	 */
	public String info = "";

	/**
	 * Holds the site and e-mail radio buttons, so selecting one clears the other.
	 */
	protected final ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Always refers to this dialog, so the button lambdas can hide or dispose it.
	 */
	private JDialog dialog;

	/**
	 * Lookup table of decoded text, indexed by position; it is assigned only at the end of the
	 * static initializer.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[61];
		int index = 0;

		// Each encoded block is a run of tokens. The token's length comes from key, whose char
		// value is used as a count. Each later token is preceded by one char that holds its
		// length.
		String str = "";
		int length = str.length();
		char key = '%';
		int pos = -1;

		outer:
		while (true) {
			// Tokens in the first block use seed 120. The switch below moves to the second block,
			// whose tokens use seed 60.
			int seed = 120;
			pos++;
			String token = str.substring(pos, pos + key);
			int state = -1;

			while (true) {
				// each character is XORed with the seed and a repeating 7-value mask
				char[] data = token.toCharArray();
				int n = data.length;
				int index2 = 0;
				do {
					int mask;

					switch (index2 % 7) {
						case 0:
							mask = 83;
							break;
						case 1:
							mask = 122;
							break;
						case 2:
							mask = 119;
							break;
						case 3:
							mask = 42;
							break;
						case 4:
							mask = 104;
							break;
						case 5:
							mask = 62;
							break;
						default:
							mask = 115;
							break;
					}

					data[index2] = (char) (data[index2] ^ (seed ^ mask));
					index2++;
				} while (index2 < n);
				// Interning makes each decoded token share its instance with any equal string
				// constant.
				token = new String(data).intern();

				// State -1 marks the first block. When that block runs out of chars, the code
				// resets str, key and pos for the second block and sets state 0. When state 0 runs
				// out, the table is published.
				switch (state) {
					case 0:
						decoded[index++] = token;
						pos += key;
						if (pos < length) {
							key = str.charAt(pos);
							break;
						}

						strings = decoded;
						break outer;
					default:
						decoded[index++] = token;
						pos += key;
						if (pos < length) {
							key = str.charAt(pos);
							continue outer;
						}

						// switch over to the second encoded block
						str = "";
						length = str.length();
						key = '\f';
						pos = -1;
						break;
				}
				seed = 60;
				pos++;
				token = str.substring(pos, pos + key);
				state = 0;
			}
		}

	}

	/**
	 * Formats template strings[12] with the raw address and the URL-encoded subject and message,
	 * then hands the resulting URI to the desktop. An unsupported desktop or a malformed result
	 * throws to the caller.
	 */
	public static void openBrowser(String address, String subject, String msg) throws IOException, URISyntaxException {
		String mailto = String.format(strings[12], address, urlEncode(subject), urlEncode(msg));
		Desktop.getDesktop().browse(new URI(mailto));
	}

	/**
	 * Encodes using the charset named by strings[33] and rethrows the checked encoding failure as
	 * an unchecked exception.
	 */
	private static final String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, strings[33]).replace("", strings[22]);
		} catch (UnsupportedEncodingException enc) {
			throw new RuntimeException(enc);
		}
	}

	/**
	 * Create the dialog.
	 */
	public SupportDialog(JDialog owner, boolean full, String buildInfo, String info, AppInfo appInfo) {
		// The owner is a JDialog, so this dialog belongs to it, and APPLICATION_MODAL blocks input
		// to every other window of the application while it is shown.
		super(owner);
		setResizable(false);
		setType(Window.Type.UTILITY);
		setTitle(Localizer.localize(strings[1]));
		dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.info = info;
		initContent(full, buildInfo, appInfo);
		// pack replaces the size set in initContent with the preferred size. Centring runs
		// afterwards so that it uses the final size.
		pack();
		setLocationRelativeTo(owner);

	}

	protected void initContent(boolean full, String buildInfo, AppInfo appInfo) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[46]);
		panel.setLayout(new MigLayout("", strings[50], strings[10]));
		String descText = Localizer.localize(strings[19]);
		// The full flag picks between two description texts. The same choice is made for the
		// option labels and the send button.
		if (!full) {
			descText = Localizer.localize(strings[18]);
		}
		JLabel description = new JLabel(descText);
		panel.add(description, strings[53]);

		// initBody must run before initButtonPanel, because both add to the content pane and the
		// panel's MigLayout places its children in the order they are added.
		initBody(full, buildInfo, appInfo);
		initButtonPanel();
	}

	protected void initButtonPanel() {
		final JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[16]);
		final JButton btnClose = new JButton(Localizer.localize(strings[60]));
		btnClose.setActionCommand(strings[4]);

		btnClose.addActionListener(event -> {
            dialog.dispose();
        });

		buttonPane.setLayout(new MigLayout("", strings[59], strings[39]));
		btnClose.setIcon(IconLoader.loadIcon(strings[43], strings[28], 16));
		buttonPane.add(btnClose, strings[29]);
		// Makes Enter trigger Close, which disposes the dialog.
		getRootPane().setDefaultButton(btnClose);
	}

	private void initBody(boolean full, String buildInfo, AppInfo appInfo) {
		JLabel label = new JLabel(Localizer.localize(strings[57]));
		panel.add(label, strings[56]);

		initOptions(full, appInfo);
		initActions(full, buildInfo, appInfo);
	}

	protected void initOptions(boolean full, AppInfo appInfo) {

		final JRadioButton rdbtnB = new JRadioButton(Localizer.localize(strings[49]));
		// The site option starts selected. The e-mail option added in initActions then starts
		// unselected.
		rdbtnB.setSelected(true);
		buttonGroup.add(rdbtnB);
		panel.add(rdbtnB, strings[34]);

		final URL url = appInfo.getSupportUrl(full);
		String siteLabel = Localizer.localize(strings[31]);
		String host = url.getHost();
		// The button text wraps the localized label and the support URL's host in the fixed
		// prefix, middle and suffix from strings[48], strings[2] and strings[54].
		siteLabel = strings[48] + siteLabel + strings[2] + host + strings[54];

		JButton bodyButton = new JButton(siteLabel);
		bodyButton.setVerticalAlignment(SwingConstants.TOP);
		// Support info is fetched when the button is clicked, not when the dialog is built.
		bodyButton.addActionListener(event -> copyAndBrowse(url, appInfo.getSupportInfo(full)));
		panel.add(bodyButton, strings[9]);

		JLabel pad = new JLabel(Localizer.localize(strings[30]));
		panel.add(pad, strings[14]);

		JLabel l1 = new JLabel(Localizer.localize(strings[40]));
		panel.add(l1, strings[5]);

		String s1l = Localizer.localize(strings[45]);
		if (!full) {
			s1l = Localizer.localize(strings[36]);
		}
		JLabel s1 = new JLabel(s1l);

		panel.add(s1, strings[41]);

		JLabel l2 = new JLabel(Localizer.localize(strings[8]));
		panel.add(l2, strings[32]);

		String s2 = Localizer.localize(strings[20]);
		if (!full) {
			s2 = Localizer.localize(strings[7]);
		}
		JLabel s2l = new JLabel(s2);

		panel.add(s2l, strings[25]);

	}

	protected void copyAndBrowse(URL url, String buildInfo) {
		StringSelection stringSelection = new StringSelection(buildInfo);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The clipboard is filled before browsing, so the info stays available even if no browser
		// can be opened.
		clipboard.setContents(stringSelection, null);

		try {
			URI u = url.toURI();
			Desktop desktop = null;
			if (Desktop.isDesktopSupported()) {
				desktop = Desktop.getDesktop();
			}

			// With no desktop or no browse action, the method returns quietly and the dialog stays
			// open.
			if (desktop == null || !desktop.isSupported(Desktop.Action.BROWSE)) {
				return;
			}
			desktop.browse(u);
			// The dialog is hidden rather than disposed, so the same instance can be shown again.
			dialog.setVisible(false);
		} catch (Exception e) {
			// Catches failures from both the URL-to-URI conversion and the browse call, and logs
			// them without telling the user.
			Log.logger.error(strings[24] + e.getMessage());
		}

	}

	protected void initActions(final boolean full, final String buildInfo, AppInfo appInfo) {
		String questLabel = Localizer.localize(strings[47]);
		final JRadioButton rdbtnE = new JRadioButton(questLabel);
		buttonGroup.add(rdbtnE);
		panel.add(rdbtnE, strings[51]);

		JLabel l1 = new JLabel(Localizer.localize(strings[0]));
		panel.add(l1, strings[42]);

		String sendLabel = Localizer.localize(strings[21]);
		if (!full) {
			sendLabel = Localizer.localize(strings[3]);
		}
		JButton bodyButton_e = new JButton(sendLabel);

		// The flags and info are captured now, but registration status is read only when the
		// button is clicked.
		bodyButton_e.addActionListener((ActionEvent event) -> sendEmail(full, buildInfo, appInfo));

		panel.add(bodyButton_e, strings[23]);

		JLabel l2 = new JLabel(Localizer.localize(strings[35]));
		panel.add(l2, strings[6]);
	}

	protected void sendEmail(final boolean full, final String buildInfo, AppInfo appInfo) {
		boolean regi = AppInfo.isRegistered();
		try {
			String address = strings[55];
			String subject;
			// Subject choice: a full, unregistered build uses template strings[27]. A full
			// registered build, or any build that is not full, uses strings[17]. In each case the
			// version is formatted into the template.
			if (full) {
				subject = String.format(Localizer.localize(strings[27]), appInfo.getVersion());
				if (regi) {
					subject = String.format(Localizer.localize(strings[17]), appInfo.getVersion());
				}
			} else {
				subject = String.format(Localizer.localize(strings[17]), appInfo.getVersion());
			}
			SupportDialog.openBrowser(address, subject, buildEmailBody(full, buildInfo, appInfo));
		} catch (IOException e1) {
			Log.logger.error(strings[15] + e1.getMessage());
		} catch (URISyntaxException e1) {
			Log.logger.error(strings[38] + e1.getMessage());
		}
	}

	/**
	 * The body follows the same pattern as the subject in sendEmail. A full build starts with
	 * strings[13] and adds strings[26] only when registered, while a build that is not full gets
	 * strings[26] alone. Fixed sections follow, separated by strings[11]: OS and runtime details,
	 * edition, install info, the caller's build info and finally the info field.
	 */
	protected String buildEmailBody(boolean full, final String buildInfo, AppInfo appInfo) {
		boolean registered = AppInfo.isRegistered();
		StringBuilder sb = new StringBuilder();
		if (full) {
			sb.append(String.format(Localizer.localize(strings[13]), appInfo.getVersion()));
			if (registered) {
				sb.append(String.format(Localizer.localize(strings[26]), appInfo.getVersion()));
			}
		} else {
			sb.append(String.format(Localizer.localize(strings[26]), appInfo.getVersion()));
		}
		sb.append(strings[58]);
		sb.append(strings[44]);
		sb.append(SystemInfo2.getOsInfo());
		sb.append("");
		sb.append(SystemInfo2.getRuntimeInfo());
		sb.append(strings[11]);
		sb.append(appInfo.getEditionInfo());
		sb.append(strings[11]);
		sb.append(appInfo.getInstallInfo());
		sb.append(strings[11]);
		sb.append(strings[37]);
		sb.append(buildInfo);
		sb.append(strings[11]);
		sb.append(strings[52]);
		sb.append(info);
		sb.append(strings[11]);
		String body = sb.toString();
		return body;
	}

}
