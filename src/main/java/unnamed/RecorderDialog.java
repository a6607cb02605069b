/*
 * A Swing dialog that lets the user pick a recording profile and an output path, then drives a
 * Recorder through record, pause and finish buttons. A lookup table of interned strings, built
 * once in the static initializer, supplies layout constraints, message keys, icon names and
 * file-name parts. Button handlers call chooseOutputFile or finalizeRecorder and then updateState,
 * which maps the current RecorderState through getSwitchMap to a case that sets enablement,
 * selection and progress-bar visibility. The recorder field is the shared state: it is created
 * only when none exists and cleared after a completed finish or a reset.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog extends JDialog {
	private static final String EMPTY = "";
	/**
	 * Filled from slot 50 of the static string table; not read in the code shown here.
	 */
	protected static final String sharedString;
	/**
	 * Filled from slot 53; chooseOutputFile accepts an output path unchanged when its extension
	 * equals this value, ignoring case.
	 */
	protected static final String fileExtension;
	/**
	 * Filled from slot 0, the same value chooseOutputFile appends when it replaces an unrecognised
	 * extension.
	 */
	protected static final String fileSuffix;
	private final JPanel body = new JPanel();
	private FilePicker filePicker;
	JComboBox<String> profileCombo;
	private Recorder recorder;
	private final ButtonGroup buttonGroup;
	private AbstractButton finishButton;
	private AbstractButton pauseButton;
	private AbstractButton recordButton;
	private RecorderState state;
	/**
	 * Profiles keyed by ConstantResource.getKey(); the combo box lists these keys, so a duplicate
	 * key keeps only the last resource.
	 */
	Map<String, ConstantResource> profiles;
	private JProgressBar progressBar;
	/**
	 * Cached state-to-case table for updateState, built lazily by getSwitchMap; volatile so a
	 * table written by one thread is fully visible to others.
	 */
	private static volatile int[] switchMap;
	private static String[] stringTable;
	private static final String[] STRINGS;

	// Decodes the obfuscated string table in two passes with different keys.
	static {
		String[] table = new String[55];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int chunkLength = 4;
		setStringTable(null);
		int key = 37;
		int pos = -1;
		// Each pass reads a run of chunks: the first chunk has a fixed length, and the character
		// right after each chunk gives the length of the next one.
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 5;
						break;
				}
				// Each character is XORed with the pass key combined with a mask that repeats
				// every 7 positions.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			// After the first pass the loop restarts on a second source with key 117 and an
			// initial chunk length of 3; the second pass ends the loop.
			if (key == 37) {
				encoded = "";
				length = "".length();
				chunkLength = 3;
				pos = -1;
				key = 117;
				continue;
			}
			break;
		}
		STRINGS = table;
		fileExtension = table[53];
		sharedString = table[50];
		fileSuffix = table[0];
	}

	public RecorderDialog(Window parent) {
		// The dialog title and every later label come from Messages, with message keys taken from
		// the string table.
		super(parent, Messages.get(STRINGS[48], new Object[0]));
		buttonGroup = new ButtonGroup();
		finishButton = new JButton();
		pauseButton = new JToggleButton();
		recordButton = new JToggleButton();
		// Starts in READY; updateState(null) at the end of the constructor applies this state to
		// the controls.
		state = RecorderState.READY;
		profiles = new HashMap<>();
		String[] strings = RecorderDialog.getStringTable();
		progressBar = new JProgressBar(0, 100);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(410, 450));
		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}
		FormLayoutFactory formLayoutFactory_1 = new FormLayoutFactory("", STRINGS[8], STRINGS[28]);
		getContentPane().setLayout(formLayoutFactory_1.create());
		body.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(body, STRINGS[11]);
		FormLayoutFactory formLayoutFactory_2 = new FormLayoutFactory("", STRINGS[44], STRINGS[3]);
		body.setLayout(formLayoutFactory_2.create());
		addWindowFocusListener(new FocusHandler(this));
		addComponentListener(new ComponentHandler(this));
		JPanel recordingPanel = new JPanel();
		TitledBorder title = new TitledBorder(null, Messages.get(STRINGS[30], new Object[0]), 4, 2, null,
				null);
		recordingPanel.setBorder(title);
		body.add(recordingPanel, STRINGS[6]);
		recordingPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[36]));
		recordingPanel.add(new JLabel(Messages.get(STRINGS[49], new Object[0])), STRINGS[38]);
		if (strings != null) {
			Flags.store(new int[1]);
		}
		// Profiles are copied from the application context before the combo model is built, so the
		// combo shows the map's key order rather than the context's order.
		for (final ConstantResource prs : AppContext.getInstance().getProfiles().toArray(new ConstantResource[0])) {
			profiles.put(prs.getKey(), prs);
		}
		DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(profiles.keySet().toArray(new String[0]));
		profileCombo = new JComboBox<String>(model);
		// Picking a profile affects an active recording only through selectProfile; with no
		// recorder the choice is read later by chooseOutputFile.
		profileCombo.addActionListener(e -> selectProfile(profiles.get(profileCombo.getSelectedItem())));
		recordingPanel.add(profileCombo, STRINGS[52]);
		Folder proj = AppContext2.getCurrent().getFolder();
		AppEnvironment env = AppEnvironment.get();
		// The default output location is the current project folder resolved against a fixed name
		// from the string table.
		String path = env.pathOf(proj).resolve(STRINGS[51]).toString();
		filePicker = new FilePicker(this, null, null,
				Messages.get(STRINGS[42], new Object[0]), path, STRINGS[31], false,
				false, true);
		filePicker.setTooltip(Messages.get(STRINGS[15], new Object[0]));
		filePicker.setPath(path);
		body.add(filePicker, STRINGS[26]);
		JPanel instructions = new JPanel();
		instructions.setBorder(new TitledBorder(null, Messages.get(STRINGS[16], new Object[0]), 
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		body.add(instructions, STRINGS[21]);
		instructions.setLayout(new MigLayout("", STRINGS[37], STRINGS[29]));
		JTextArea textInstruction = new JTextArea(Messages.get(STRINGS[12], new Object[0]));
		textInstruction.setEditable(false);
		textInstruction.setOpaque(false);
		textInstruction.setBorder(null);
		instructions.add(textInstruction, STRINGS[27]);
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new MigLayout("",
				STRINGS[32], STRINGS[17]));
		progressBar.setString(Messages.get(STRINGS[39], new Object[0]));
		progressBar.setVisible(false);
		progressBar.setValue(0);
		progressPanel.add(progressBar, STRINGS[6]);
		body.add(progressPanel, STRINGS[46]);
		JPanel recordButtonsPanel = new JPanel();
		FlowLayout flowLayout_1 = (FlowLayout) recordButtonsPanel.getLayout();
		flowLayout_1.setVgap(0);
		flowLayout_1.setHgap(0);
		body.add(recordButtonsPanel, STRINGS[13]);
		JPanel panel_2 = new JPanel();
		recordButtonsPanel.add(panel_2);
		buttonGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_2.add(recordButton);
		recordButton.setPreferredSize(new Dimension(64, 64));
		recordButton.setToolTipText(Messages.get(STRINGS[34], new Object[0]));
		recordButton.setIcon(IconLoader.load(STRINGS[22], 
				STRINGS[7], 64));
		recordButton.setSelectedIcon(IconLoader.load(STRINGS[18], 
				STRINGS[9], 64));
		recordButton.addActionListener(e -> onRecordClicked());
		buttonGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_2.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(64, 64));
		pauseButton.setToolTipText(Messages.get(STRINGS[5], new Object[0]));
		pauseButton.setIcon(IconLoader.load(STRINGS[18], 
				STRINGS[35], 64));
		pauseButton.setSelectedIcon(IconLoader.load(STRINGS[18], 
				STRINGS[24], 64));
		pauseButton.addActionListener(e -> pauseRecording());
		buttonGroup.add(finishButton);
		finishButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_2.add(finishButton);
		finishButton.setPreferredSize(new Dimension(64, 64));
		finishButton.setToolTipText(Messages.get(STRINGS[4], new Object[0]));
		finishButton.setIcon(IconLoader.load(STRINGS[18], 
				STRINGS[2], 64));
		finishButton.setPressedIcon(IconLoader.load(STRINGS[18], 
				STRINGS[23], 64));
		finishButton.addActionListener(e -> finishRecording());
		JPanel panel = new JPanel();
		getContentPane().add(panel, STRINGS[43]);
		panel.setLayout(new MigLayout("",
				STRINGS[19], STRINGS[54]));
		JButton btnCancel = new JButton(Messages.get(STRINGS[47], new Object[0]));
		btnCancel.setActionCommand(STRINGS[14]);
		btnCancel.addActionListener(e -> closeDialog());
		panel.add(btnCancel, STRINGS[41]);
		addWindowListener(createWindowListener());
		// Passing null keeps state at READY and still refreshes every control for that state.
		updateState(null);
		// Building the dialog also shows it, so callers need not call setVisible themselves.
		setVisible(true);
	}

	private WindowAdapter createWindowListener() {
		return new WindowCloseHandler(this);
	}

	private void selectProfile(final ConstantResource prs) {
		// Only an existing recorder whose source differs is switched; without a recorder nothing
		// happens.
		if (this.recorder != null && !this.recorder.getSource().equals(prs)) {
			this.recorder.setSource(prs);
		}
	}

	private void updateState(final RecorderState state) {
		String[] strings = RecorderDialog.getStringTable();
		if (state != null) {
			this.state = state;
		}
		pauseButton.setVisible(false);
		// Cases come from getSwitchMap: 1 REINITIALIZING, 2 RECORDING, 3 PAUSED, 4 READY, 5
		// FINALIZING, and any unmapped state reads 0 and reaches default.
		switch (RecorderDialog.getSwitchMap()[this.state.ordinal()]) {
			// When getStringTable() returns null each case breaks after its own block; otherwise
			// control falls into every following case, ending with the default log call.
			case 1: {
				this.progressBar.setValue(0);
				this.progressBar.setVisible(false);
				this.recordButton.setEnabled(false);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				// Clears the progress bar and buttons, then recurses so the READY layout is
				// applied on top.
				this.updateState(RecorderState.READY);
				if (strings == null) {
					break;
				}
			}
			case 4: {
				this.profileCombo.setEnabled(true);
				this.filePicker.setEnabled(true);
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(false);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				if (strings == null) {
					break;
				}
			}
			case 3: {
				this.recordButton.setEnabled(true);
				this.pauseButton.setEnabled(false);
				this.finishButton.setEnabled(true);
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(true);
				this.finishButton.setSelected(false);
				if (strings == null) {
					break;
				}
			}
			case 2: {
				this.recordButton.setEnabled(true);
				this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
				this.pauseButton.setEnabled(true);
				this.finishButton.setEnabled(true);
				this.recordButton.setSelected(true);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				this.filePicker.setEnabled(false);
				this.progressBar.setVisible(true);
				this.progressBar.setStringPainted(true);
				if (strings == null) {
					break;
				}
			}
			case 5: {
				this.progressBar.setVisible(true);
				this.progressBar.setStringPainted(true);
				this.setProfileControlsEnabled(false);
				this.recordButton.setDisabledIcon(this.recordButton.getIcon());
				this.recordButton.setSelected(false);
				this.pauseButton.setSelected(false);
				this.finishButton.setSelected(false);
				if (strings == null) {
					break;
				}
			}
			default: {
				Log.logger.error(STRINGS[25]);
				break;
			}
		}
		this.revalidate();
		this.repaint();
	}

	private void onRecordClicked() {
		String[] strings = RecorderDialog.getStringTable();
		// The state moves to RECORDING only when an output path was resolved and the recorder
		// started.
		if (this.chooseOutputFile()) {
			this.updateState(RecorderState.RECORDING);
			if (strings == null) {
				return;
			}
		}
		// Reached on failure, or on success when the string table is non-null, and unselects the
		// toggle buttons.
		this.buttonGroup.clearSelection();
	}

	private boolean chooseOutputFile() {
		String[] strings = RecorderDialog.getStringTable();
		Path outputPath = this.filePicker.getPath();
		String profileName = this.profileCombo.getSelectedItem().toString();
		// The labelled block resolves outputPath; each "break resolved" accepts the current path
		// and skips the remaining checks.
		resolved: {
			if (outputPath.toFile().isDirectory()) {
				int i = 0;
				String n = "";
				File outFilePath;
				// Tries the bare name first and then numbered names: with profile "p", n is "" on
				// the first try, then "1", "2" and so on until a name is free.
				do {
					outFilePath = new File(outputPath.toString() + File.separator + profileName
							+ STRINGS[20] + n + EMPTY + STRINGS[45].toLowerCase());
					++i;
					n = "" + i;
				} while (outFilePath.exists());
				outputPath = Paths.get(outFilePath.toString());
				try {
					// Makes sure the chosen file's parent folder exists; on failure the stack
					// trace is printed and, with a non-null string table, the path goes on to the
					// existence and extension checks below.
					Files.createDirectories(outputPath.getParent());
					break resolved;
				} catch (IOException ex) {
					ex.printStackTrace();
					if (strings == null) {
						break resolved;
					}
				}
			}
			if (outputPath.toFile().exists()) {
				int i = 0;
				String n = "";
				// For an existing file, appends 1, 2, … to the base name until the name is free; a
				// null string table accepts that name at once, otherwise the extension checks
				// still run.
				while (true) {
					File outFilePath = new File(FilenameUtils.getFullPath(outputPath.toString()) + EMPTY
							+ FilenameUtils.getBaseName(outputPath.toString()) + n + STRINGS[40]);
					++i;
					n = "" + i;
					if (!outFilePath.exists()) {
						outputPath = Paths.get(outFilePath.toString());
						if (strings != null) {
							break;
						}
						break resolved;
					}
				}
			}
			if (FilenameUtils.getExtension(outputPath.toString()).equalsIgnoreCase(STRINGS[53])) {
				break resolved;
			}
			// A path with no extension is rejected with an error dialog and nothing is recorded.
			if ("".equals(FilenameUtils.getExtension(outputPath.toString()))) {
				JOptionPane.showMessageDialog(this, 
						Messages.get(STRINGS[33], new Object[0]), 
						Messages.get(STRINGS[10], new Object[0]), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Any other extension is replaced: the base name keeps its folder and gets the fixed
			// suffix.
			outputPath = Paths.get(FilenameUtils.getFullPath(outputPath.toString()) + FilenameUtils.getBaseName(outputPath.toString())
							+ STRINGS[0]);
		}
		ProgressListener listener = (percent, progress) -> {
			// A non-null percent makes the bar determinate with value percent × 100, so 0.42 shows
			// 42; a null percent switches it to indeterminate.
			final boolean indeterminate = percent != null;
			this.progressBar.setIndeterminate(!indeterminate);
			if (indeterminate) {
				this.progressBar.setValue((int) (percent * 100.0f));
			}
			if (progress != null) {
				this.progressBar.setString(progress);
			}
		};
		// A second call while a recorder exists returns false and does not restart it.
		if (this.recorder == null) {
			this.recorder = new Recorder(this.profiles.get(profileName), listener);
			return this.recorder.start(outputPath);
		}
		return false;
	}

	private void finishRecording() {
		this.buttonGroup.clearSelection();
		// The recorder must be complete to finish; otherwise the dialog stays in its current
		// state.
		if (this.finalizeRecorder()) {
			// FINALIZING is applied first and then REINITIALIZING, which resets the controls and
			// ends in READY.
			this.updateState(RecorderState.FINALIZING);
			this.updateState(RecorderState.REINITIALIZING);
		}
	}

	private boolean finalizeRecorder() {
		final boolean stopped = this.recorder.isComplete();
		if (stopped) {
			// Shows the finished output file, then drops the recorder so the next record click
			// creates a new one.
			FileUtil.showFile(this.recorder.getOutput().toPath(), true, "", this);
			this.recorder = null;
			return true;
		}
		return false;
	}

	private void pauseRecording() {
		// The result of canResume is not used; pausing only changes the controls.
		this.updateState(RecorderState.PAUSED);
		this.canResume();
	}

	private boolean canResume() {
		return false;
	}

	private void closeDialog() {
		this.reset();
		this.setVisible(false);
	}

	final void reset() {
		if (this.recorder != null) {
			// Calls isComplete only for its effect on the recorder and discards the result.
			this.recorder.isComplete();
		}
		this.recorder = null;
		// Sets the field directly, so the controls are not refreshed until the next updateState
		// call.
		this.state = RecorderState.READY;
	}

	private void setProfileControlsEnabled(
			final boolean enabled) {
		String[] strings = RecorderDialog.getStringTable();
		// The update clause sets strings to null, so from the second pass on the loop runs only
		// while the group has more buttons.
		for (final Enumeration<AbstractButton> buttons = this.buttonGroup.getElements(); strings != null || buttons.hasMoreElements(); strings = null) {
			buttons.nextElement().setEnabled(enabled);
		}
		this.profileCombo.setEnabled(enabled);
	}

	static int[] getSwitchMap() {
		int[] switchMapping = switchMap;
		if (switchMapping != null) {
			return switchMapping;
		}
		// Sized by the number of states so every ordinal has a slot; unset slots stay 0.
		int[] temp = new int[RecorderState.values().length];
		try {
			// Each assignment is guarded so that a state constant missing at run time leaves its
			// slot 0, which updateState treats as the default case.
			temp[RecorderState.FINALIZING.ordinal()] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			temp[RecorderState.PAUSED.ordinal()] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			temp[RecorderState.READY.ordinal()] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			temp[RecorderState.RECORDING.ordinal()] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			temp[RecorderState.REINITIALIZING.ordinal()] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		// Two threads may each build the table, but both write identical content, so either result
		// is correct.
		switchMap = temp;
		return temp;
	}

	public static void setStringTable(final String[] strings) {
		RecorderDialog.stringTable = strings;
	}

	public static String[] getStringTable() {
		return RecorderDialog.stringTable;
	}

}
