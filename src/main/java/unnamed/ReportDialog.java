/*
 * Shows a modal dialog offering two ways to send a problem report: copy a report text to the
 * clipboard and open a report web page, or open a mail compose URI with a generated subject and
 * body. The first constructor calls buildContent, which adds a header, then buildBody (the intro,
 * then addLinkSection and addMailSection), then buildButtonPanel, all on the shared panel. The
 * primary flag picks the report URL, several label texts and the mail subject and header. All
 * fixed text and layout constraints are read by index from a static string table that is filled
 * once at class load. Each section's button acts directly when clicked, whichever radio button is
 * selected.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ReportDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
     * Shared container for every section; both constructors put it in the content pane, but they
     * lay it out differently.
     */
    protected final JPanel panel = new JPanel();
    /**
     * Appended as the last section of the mail body by buildReport; the first constructor
     * overwrites this default.
     */
    public String extraInfo = "";
    /**
     * Keeps the browser and mail options mutually exclusive.
     */
    protected final ButtonGroup radioGroup = new ButtonGroup();
    /**
     * Always refers to this dialog; the button lambdas use it to dispose or hide the window.
     */
    private JDialog dialog;
    /**
     * Read by fixed position everywhere in the class, so the order of the entries must not change.
     */
    private static final String[] strings;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-ed with its own key.
    static {
        // The table has room for 61 entries; count moves forward by one for each decoded chunk
        // across both blocks.
        String[] decoded = new String[61];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk only. Each later length is read from the character just before
        // its chunk.
        char chunkLength = '$';
        // Starts at -1 because the loop increments it before each read. For the first chunk it
        // becomes 0, so characters 0 to chunkLength-1 are taken; the next pass skips the length
        // character.
        int offset = -1;
        int key = 125;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 characters by position within the chunk and is combined
                // with the block key. Because of this, the same character decodes differently at
                // different positions.
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal decoded entries share a single String instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk. If data remains, the next character is the next length, and
            // the increment at the top of the loop steps over it.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // After the first block runs out, the loop switches once to the second block with its
            // own key and first length, then stops when that block is used up.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '%';
            offset = -1;
            key = 76;
            secondBlock = true;
        }
        strings = decoded;
    }

	/**
	 * The recipient is inserted without encoding, while subject and body are URL-encoded. An
	 * invalid result throws URISyntaxException, and a failing browse throws IOException, both to
	 * the caller.
	 */
	public static void openComposeUri(String to, String subject, String body) throws IOException, URISyntaxException {
		String uri = String.format(strings[8], to, urlEncode(subject), urlEncode(body));
		Desktop.getDesktop().browse(new URI(uri));			
	}

	private static final String urlEncode(String s) {
		try {
			// The charset name comes from the table; the checked encoding exception is rethrown
			// unchecked.
			return URLEncoder.encode(s, strings[23]).replace("", strings[60]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

    public ReportDialog(final JDialog defaultCodebase, boolean primary, String message, String extraInfo, Registry2 registry) {
        super(defaultCodebase);
        setResizable(false);
        setType(Type.UTILITY);
        setTitle(Messages2.getString(strings[20]));
        this.dialog = this;
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.extraInfo = extraInfo;
        // Content is built before pack so that pack sizes the finished layout.
        // setLocationRelativeTo comes after pack so that centering uses the final size.
        buildContent(primary, message, registry);
        pack();
        setLocationRelativeTo(defaultCodebase);
    }

    /**
     * The report of a run (an import): its summary over the lines it logged.
     * @param owner the window the modal dialog is shown over
     */
    public ReportDialog(String title, String summary, java.util.List<String> lines, java.awt.Window owner) {
        // Builds only a summary label over a list of the given lines. No report sections or cancel
        // button are added, and extraInfo keeps its initial value.
        super(owner, title, ModalityType.APPLICATION_MODAL);
        this.dialog = this;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(this.panel, BorderLayout.CENTER);
        this.panel.setLayout(new BorderLayout(5, 5));
        this.panel.add(new JLabel(summary), BorderLayout.NORTH);
        this.panel.add(new javax.swing.JScrollPane(new javax.swing.JList<>(lines.toArray(new String[0]))), BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Adds a help button that shows the help text under the message key {@code key}. */
    public void setHelpKey(String key) {
        // BorderLayout keeps one component per region, so adding to SOUTH replaces anything
        // already placed there.
        JButton help = new JButton("?");
        help.addActionListener(e -> JOptionPane.showMessageDialog(this, Messages.get(key)));
        getContentPane().add(help, BorderLayout.SOUTH);
    }

    protected void buildContent(boolean primary, String message, Registry2 registry) {
        // The constructor's later pack and setLocationRelativeTo recompute the size and position
        // set here.
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());
        this.panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.panel, strings[25]);
        // Column and row constraints come from the table, and every later add passes its own cell
        // constraint string.
        this.panel.setLayout(new MigLayout("", strings[22], strings[10]));
        String headerText = Messages2.getString(strings[18]);
        if (!primary)
            headerText = Messages2.getString(strings[52]);
        JLabel headerLabel = new JLabel(headerText);
        this.panel.add(headerLabel, strings[3]);
        buildBody(primary, message, registry);
        buildButtonPanel();
    }

    protected void buildButtonPanel() {
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[34]);
        JButton cancelButton = new JButton(Messages2.getString(strings[48]));
        cancelButton.setActionCommand(strings[56]);
        // Cancel disposes the dialog, matching the close operation set in the constructor.
        cancelButton.addActionListener(e -> dialog.dispose());
        buttonPane.setLayout(new MigLayout("", strings[42], strings[53]));
        cancelButton.setIcon(IconLoader.load(strings[38], strings[12], 16));
        buttonPane.add(cancelButton, strings[36]);
        // As the default button, cancel is triggered by Enter.
        getRootPane().setDefaultButton(cancelButton);
    }

    private void buildBody(boolean primary, String message, Registry2 registry) {
        JLabel introLabel = new JLabel(Messages2.getString(strings[45]));
        this.panel.add(introLabel, strings[26]);
        addLinkSection(primary, registry);
        addMailSection(primary, message, registry);
    }

    protected void addLinkSection(boolean primary, Registry2 registry) {
        JRadioButton browserOption = new JRadioButton(Messages2.getString(strings[24]));
        // The browser option starts selected.
        browserOption.setSelected(true);
        this.radioGroup.add(browserOption);
        this.panel.add(browserOption, strings[58]);
        // The URL depends on primary; only its host appears in the button label, between table
        // fragments.
        URL reportUrl = registry.getReportUrl(primary);
        String linkText = Messages2.getString(strings[1]);
        String host = reportUrl.getHost();
        String buttonText = strings[31] + linkText + strings[9] + host + strings[33];
        JButton linkButton = new JButton(buttonText);
        linkButton.setVerticalAlignment(SwingConstants.TOP);
        linkButton.addActionListener(
            e -> copyAndBrowse(reportUrl, registry.getReportText(primary)));
        this.panel.add(linkButton, strings[44]);
        JLabel firstNoteLabel = new JLabel(Messages2.getString(strings[0]));
        this.panel.add(firstNoteLabel, strings[41]);
        JLabel secondNoteLabel = new JLabel(Messages2.getString(strings[50]));
        this.panel.add(secondNoteLabel, strings[17]);
        String locationText = Messages2.getString(strings[49]);
        if (!primary)
            locationText = Messages2.getString(strings[21]);
        JLabel locationLabel = new JLabel(locationText);
        this.panel.add(locationLabel, strings[16]);
        JLabel copyNoteLabel = new JLabel(Messages2.getString(strings[51]));
        this.panel.add(copyNoteLabel, strings[54]);
        String siteText = Messages2.getString(strings[28]);
        if (!primary)
            siteText = Messages2.getString(strings[40]);
        JLabel siteLabel = new JLabel(siteText);
        this.panel.add(siteLabel, strings[43]);
    }

    /**
     * The message is copied to the system clipboard before the browser opens, so it can be pasted
     * there. The dialog is hidden only after browse returns. If browsing is unsupported, nothing
     * happens and the dialog stays open.
     */
    protected void copyAndBrowse(URL uri, String message) {
        StringSelection ss = new StringSelection(message);
        Toolkit.getDefaultToolkit().getSystemClipboard()
            .setContents(ss, null);
        try {
            URI ruri = uri.toURI();
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            try {
                if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {                    
                    desktop.browse(ruri);
                    this.dialog.setVisible(false);
                }
            } catch (Exception e) {
                // Rethrown to the outer handler, so toURI and browse failures share one log path.
                throw e;
            }
        } catch (Exception e) {
            // Failures are only logged; the dialog stays as it was.
            Log.logger.error(strings[39] + e.getMessage());
        }
    }

    protected void addMailSection(boolean primary, String message, Registry2 registry) {
        JRadioButton mailOption = new JRadioButton(Messages2.getString(strings[55]));
        this.radioGroup.add(mailOption);
        this.panel.add(mailOption, strings[13]);
        JLabel mailNoteLabel = new JLabel(Messages2.getString(strings[35]));
        this.panel.add(mailNoteLabel, strings[6]);
        String mailButtonText = Messages2.getString(strings[46]);
        if (!primary)
            mailButtonText = Messages2.getString(strings[7]);
        JButton btnMailReport = new JButton(mailButtonText);
        btnMailReport.addActionListener(
            e -> sendReport(primary, message, registry));
        this.panel.add(btnMailReport, strings[5]);
        JLabel mailFooterLabel = new JLabel(Messages2.getString(strings[59]));
        this.panel.add(mailFooterLabel, strings[27]);
    }

    protected void sendReport(boolean primary, String message, Registry2 registry) {
        // A non-null result switches the primary subject to the same template used when primary is
        // false.
        AppConfig[] configs = Registry2.getConfigs();
        try {
            String to = strings[2];
            String subject;
            if (primary) {
                subject = String.format(Messages2.getString(strings[37]), registry.getName());
                if (configs != null)
                    subject = String.format(Messages2.getString(strings[11]), registry.getName());
            } else {
                subject = String.format(Messages2.getString(strings[11]), registry.getName());
            }
            String body = "";
            
            // The body is URL-encoded as a whole by openComposeUri, so any message text is allowed
            // here.
            body = buildReport(primary, message, registry);
            openComposeUri(to, subject, body);
        } catch (IOException e) {
            // Both failure kinds are logged with different prefixes, and the dialog stays open.
            Log.logger.error(strings[4] + e.getMessage());
        } catch (URISyntaxException e) {
            Log.logger.error(strings[15] + e.getMessage());
        }
    }

    /**
     * The header follows the subject rule, with one difference: when primary is true and configs
     * is non-null, both headers are appended rather than one replacing the other. For example,
     * primary=true with configs present gives strings[29] followed by strings[19].
     */
    protected String buildReport(boolean primary, String message, Registry2 registry) {
        AppConfig[] configs = Registry2.getConfigs();
        StringBuilder sb = new StringBuilder();
        if (primary) {
            sb.append(String.format(Messages2.getString(strings[29]), registry.getName()));
            if (configs != null)
                sb.append(String.format(Messages2.getString(strings[19]), registry.getName()));
        } else {
            sb.append(String.format(Messages2.getString(strings[19]), registry.getName()));
        }
        sb.append(strings[30]);
        sb.append(strings[14]);
        // Version info and version are appended with nothing between them.
        sb.append(BuildInfo.getVersionInfo());
        sb.append("");
        sb.append(BuildInfo.getVersion());
        // This same separator ends each of the system info, details, message and extraInfo
        // sections.
        sb.append(strings[57]);
        sb.append(registry.getSystemInfo());
        sb.append(strings[57]);
        sb.append(registry.getDetails());
        sb.append(strings[57]);
        sb.append(strings[47]);
        sb.append(message);
        sb.append(strings[57]);
        sb.append(strings[32]);
        sb.append(this.extraInfo);
        sb.append(strings[57]);
        return sb.toString();
    }
}
