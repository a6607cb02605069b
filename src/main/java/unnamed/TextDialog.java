/*
 * Shows read-only text in a modeless dialog whose title, labels, layout constraints and icon come
 * from the STRINGS table that the static initializer fills once. The constructor builds a header
 * label, a wrapped text area in a scroll pane and a button row, then scrolls to the top. The
 * buttons copy the text, open the first listed log file or its folder, and hide the dialog.
 * Showing the dialog registers it with AppContext; disposing it unregisters it.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextDialog extends JDialog implements KeyHandler {

	/**
	 * Escape disposes the dialog, whereas the Close button only hides it.
	 */
	private ActionListener closeListener = (ActionEvent event) -> dispose();

	private static final String PREFIX;

	private static final String[] STRINGS;

	static {
		// Fills the 28 entries from two blocks in turn: each character is XORed with the block key
		// and a mask picked by index modulo 7, and the character after each chunk sets the next
		// chunk's length.
		String[] strings = new String[28];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 22;
		int position = -1;
		int key = 25;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 118;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 45;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			// the remaining strings come from a second block with another key
			data = "";
			dataLength = data.length();
			chunkLength = 13;
			position = -1;
			key = 69;
			lastPart = true;
		}
		STRINGS = strings;
		PREFIX = STRINGS[20];
	}

	private static final long serialVersionUID = 1L;

	private JScrollPane scrollPane;

	private JTextArea textArea;

	public TextDialog(Window parent, String locationLabel, String displayedText, String text) {

		super(parent, Dialog.ModalityType.MODELESS);
		// Keeps this window usable while an application-modal dialog is open.
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		// A null or empty label falls back to a default title from the table.
		setTitle(CollectionUtils.isNullOrEmpty(locationLabel) ? STRINGS[25] : locationLabel);

		/* Escape keyboard shortcut for closing window */
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component has focus.
		this.rootPane.registerKeyboardAction(closeListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setIconImage(Toolkit.getDefaultToolkit().getImage(Resources.class.getResource(STRINGS[12])));

		getContentPane().setLayout(new MigLayout(STRINGS[24], STRINGS[3], STRINGS[0]));
		JPanel headerPanel = new JPanel();
		getContentPane().add(headerPanel, STRINGS[13]);
		headerPanel.setLayout(new MigLayout("", STRINGS[14], STRINGS[18]));

		JLabel lblNewLabel = new JLabel(STRINGS[2]);
		lblNewLabel.setFont(new Font(STRINGS[21], Font.BOLD, 12));
		// Replaces the initial text with a table prefix plus displayedText.
		lblNewLabel.setText(STRINGS[6]+displayedText);
		headerPanel.add(lblNewLabel, STRINGS[15]);

		this.scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, STRINGS[26]);

		this.textArea = new JTextArea();
		this.textArea.setLineWrap(true);
		this.textArea.setEditable(false);
		this.textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addButtons(text);
		scrollToTop();

		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));

		setLocationRelativeTo(parent);
	}

	private void addButtons(String text) {
		int[] flags = Flags2.get();

		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, STRINGS[16]);
		buttonPanel.setLayout(new MigLayout(STRINGS[1], STRINGS[4], STRINGS[5]));

		JButton btnCopy = new JButton(Messages.format(STRINGS[7], new Object[0]));
		buttonPanel.add(btnCopy, STRINGS[17]);
		btnCopy.setToolTipText(STRINGS[22]);
		// Copies the full text passed in, not a selection; any failure is logged rather than
		// shown.
		btnCopy.addActionListener(e -> {
			try {
				StringSelection selection = new StringSelection(text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
			}
			catch (Exception ex) {
				Log.logger.error(STRINGS[11]);
			}
		});

		JButton btnOpenReport = new JButton(Messages.format(STRINGS[27], new Object[0]));
		buttonPanel.add(btnOpenReport, STRINGS[19]);

		JButton btnShowInFolder = new JButton(Messages.format(STRINGS[10], new Object[0]));
		buttonPanel.add(btnShowInFolder, STRINGS[9]);

		File[] logs = Log.listFiles(Log.directory, 1);
		if (logs.length == 0) {
			btnShowInFolder.setEnabled(false);
			btnOpenReport.setEnabled(false);
		}

		// Listeners are attached when a log file exists, or when Flags2 returns null.
		if (logs.length != 0 || flags == null) {
			// Opens the first listed log file; the folder button opens that file's parent
			// directory.
			btnOpenReport.addActionListener(event -> DesktopUtil.open(logs[0]));
			btnShowInFolder.addActionListener(event -> DesktopUtil.open(logs[0].getParentFile()));
		}

		JButton btnClose = new JButton(Messages.format(STRINGS[8], new Object[0]));
		buttonPanel.add(btnClose, STRINGS[23]);
		// Hiding goes through the overridden setVisible, which calls addWindow again.
		btnClose.addActionListener((ActionEvent event) -> setVisible(false));
	}

	public void scrollToTop() {
		this.textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		// Unregisters from the shared context, when one exists, before the window resources are
		// released.
		AppContext context = AppContext.getInstance();
		if (context != null)
			context.removeWindow(this);
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		// addWindow runs on every call, both showing and hiding, whenever a context exists.
		AppContext context = AppContext.getInstance();
		if (context != null)
			context.addWindow(this);
		super.setVisible(visible);
	}

	@Override
	public boolean isKeyActive(KeyEvent e) {
		// Key handling applies only while this dialog is the active window.
		return isActive();
	}

}
