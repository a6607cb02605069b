/*
 * Shows a Swing dialog that lets the user pick files to import, choose a unit and a format
 * profile, and set import options, then queues one import item per listed path on a background
 * worker. Control runs from show or showDialog into display, which runs the inherited file
 * chooser; on success buildUi and refreshState fit the controls to the chosen files. startImport
 * reads the path field, builds items through createItem, disposes the dialog and runs
 * ImportWorker; its completion callback onImportFinished hides the progress dialog and summarises
 * the items gathered in importedItems. The static lastFile and selectedFilter carry the last
 * chosen file and filter across dialog instances through the chooser hooks.
 */
package unnamed;

import annotation.NonNull;
import annotation.Nullable;

import geometry.Matrix;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class FileImportDialog extends AbstractFileChooser implements KeyHandler {

	/**
	 * Holds layout constraints, resource keys, labels and log formats, all looked up by index; it
	 * is filled once by the static block and has 77 slots, and the highest index used is 76.
	 */
	private static final String[] stringTable;

	private static final boolean legacyMode = false;
	/**
	 * Starting value of enableOption, which decides whether keepOriginalBox can be changed and
	 * whether registerItem may set the keep-original override.
	 */
	private static final boolean defaultEnabled = true;
	/**
	 * Built in the static block from table entry 73; refreshFormats puts it ahead of the standard
	 * layers only when it is called with TRUE.
	 */
	public static final ProjectSettings userDefinedFormat;
	/**
	 * Created by startImport; the progress callback checks it for null, and onImportFinished hides
	 * it.
	 */
	@Nullable public ProgressDialog progressDialog = null;
	/**
	 * Stays null until startImport creates it, so getCurrentTask returns null before an import
	 * starts.
	 */
	@Nullable ImportWorker importWorker = null;

	/**
	 * unitPanel is built only once; optionsPanel is kept but emptied and refilled on every buildUi
	 * call.
	 */
	private JPanel unitPanel = null;
	private JPanel optionsPanel = null;

	private JButton importButton, cancelButton;
	private JTextField pathField;

	/**
	 * Also acts as the guard that makes buildPathPanel build its panel only once.
	 */
	private JLabel statusLabel;
	private JCheckBox copyOptionBox;
	private JCheckBox keepOriginalBox;
	private JCheckBox verifyBox;
	@Nullable private JCheckBox rememberBox;
	private JComboBox<Unit> unitComboBox;
	private JComboBox<Layer> formatComboBox;
	/**
	 * Always shown selected and disabled, so the user can see the setting but cannot change it.
	 */
	private JCheckBox alwaysOnBox;

	/**
	 * Passed to resolveInitialFile to pick the folder the chooser opens in.
	 */
	private AppConfig importContext;
	/**
	 * Used for key handler and busy-owner registration, for the main frame and for showing the
	 * summary report.
	 */
	private AppContext parentController;
	private static SessionState sessionState;
	private static final long serialVersionUID = 1L;

	/**
	 * Bound to Escape in the constructor; dispose also unregisters the key handler and busy owner.
	 */
	ActionListener escapeListener = event -> {
		dispose();
	};

	/**
	 * Both start as zero vectors; openMetadataEditor replaces them unless that editor returns save
	 * state 2, and getOrigin and getOffset expose them.
	 */
	private Vector3 originPoint;
	private Vector3 offsetPoint;

	/**
	 * Static, so every dialog instance shares it: display resolves it before the chooser opens,
	 * getDefaultFile offers it, and acceptFile records the user's pick.
	 */
	@Nullable protected static File lastFile;
	@Nullable protected static ExtensionFilter selectedFilter;
	/**
	 * Reset on each startImport; registerItem adds only RVM items, and showSummary reports on
	 * these alone.
	 */
	private List<Project2> importedItems;
	private static boolean enableOption;

	// Decodes the string table and initialises the remaining static state.
	static {
		String[] table = new String[77];
		int index = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char step = '#';
		int pos = -1;
		outer:
		while (true) {
			int key = 47;
			pos++;
			String piece = encoded.substring(pos, pos + step);
			int mode = -1;
			while (true) {
				int caseMode = mode;
				char[] chars = piece.toCharArray();
				int pieceLength = chars.length;
				int k = 0;
				int end = pieceLength;
				char[] buffer = chars;
				int seed = key;
				int loop;
				if (pieceLength <= 1) {
					loop = 0;
				} else {
					loop = 1;
				}
				while (true) {
					if (loop != 0) {
						if (end <= k) {
							String decoded = new String(buffer).intern();
							switch (caseMode) {
								case 0:
									table[index++] = decoded;
									if ((pos += step) < encodedLength) {
										step = encoded.charAt(pos);
										break;
									}
									// The table must be published before userDefinedFormat is
									// built, because that constructor reads entry 73 from the
									// field.
									stringTable = table;

									userDefinedFormat = new ProjectSettings(null, null, SettingsKind.USER_DEFINED,
											FileImportDialog.stringTable[73], null);

									enableOption = defaultEnabled;
									sessionState = null;
									lastFile = null;
									selectedFilter = null;
									break outer;
								default:
									table[index++] = decoded;
									if ((pos += step) < encodedLength) {
										step = encoded.charAt(pos);
										continue outer;
									}
									encoded = "";
									encodedLength = encoded.length();
									step = 10;
									pos = -1;
									break;
							}
							key = 124;
							pos++;
							piece = encoded.substring(pos, pos + step);
							mode = 0;
							break;
						}
						loop = 0;
						continue;
					}
					int seed2 = seed;
					char[] buffer2 = buffer;
					int k2 = k;
					while (true) {
						char ch = buffer2[k2];
						int mask;
						switch (k % 7) {
							case 0: mask = 10; break;
							case 1: mask = 12; break;
							case 2: mask = 86; break;
							case 3: mask = 109; break;
							case 4: mask = 52; break;
							case 5: mask = 4; break;
							default: mask = 37; break;
						}
						buffer2[k2] = (char) (ch ^ (seed2 ^ mask));
						k++;
						if (seed != 0) {
							loop = 1;
							break;
						}
						seed2 = seed;
						buffer2 = buffer;
						k2 = seed;
					}
				}
			}
		}
	}

	/**
	 * showDialog(true, true) clears the path field and then opens the chooser.
	 */
	public static void show(BaseFrame owner, AppContext appContext, AppConfig appConfig) {
		new FileImportDialog(owner, appContext, appConfig).showDialog(true, true);
	}

	/**
	 * Builds the controls at once so that pathField and the buttons exist before showDialog or
	 * loadFiles use them; the key handler added at the end is removed again in dispose.
	 */
	public FileImportDialog(Window window, AppContext parentController, AppConfig importContext) {
		super(window, parentController);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(true);

		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		String[] texts = FileImportDialog.stringTable;

		setIconImage(defaultToolkit.getImage(ResourceLocator.getFileUrl(
				texts[22])));
		setTitle(Localizer.localize(
				texts[11]));
		this.importContext = importContext;
		this.parentController = parentController;
		originPoint = new Vector3(0.0, 0.0, 0.0);
		offsetPoint = new Vector3(0.0, 0.0, 0.0);

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child has focus.
		rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		getContentPane().setLayout(new MigLayout(
				texts[2],
				texts[64],
				texts[49]));

		buildUi();
		this.parentController.addKeyHandler(this);
	}

	/**
	 * Called from the constructor, loadFiles and display. The path, unit and button builders guard
	 * themselves so their panels are added once, while buildOptionBoxes recreates its checkboxes
	 * each time; pack then resizes to fit.
	 */
	public void buildUi() {
		buildPathPanel();
		buildUnitPanel();
		buildOptionBoxes();
		buildButtons();
		pack();
	}

	/**
	 * Skips the chooser by setting the inherited selectedFiles directly, then takes the same steps
	 * display takes after a successful choice.
	 */
	public void loadFiles(List<File> files) {
		selectedFiles = files;
		buildUi();
		refreshState();
		setLocationRelativeTo(this);
		this.setVisible(true);
	}

	/**
	 * Gathers every FileFilters constant that accepts at least one selected file; for example, one
	 * .obj and one .rvm file that match OBJ and RVM give {OBJ, RVM}.
	 */
	protected Set<FileFilters> detectFormats() {
		int[] flags = Flags2.get();
		Set<FileFilters> detected = new HashSet<>();

		// Without flags the first entry is read before hasNext() is checked.
		Iterator<File> files = getFiles().iterator();
		boolean checkNext = flags != null;
		while (!checkNext || files.hasNext()) {
			File file = files.next();
			FileFilters[] formats = FileFilters.values();
			boolean checkIndex = flags != null;
			for (int index = 0; !checkIndex || index < formats.length; index++) {
				FileFilters fileBin = formats[index];
				if (fileBin.accepts(file)) {
					detected.add(fileBin);
				}
				checkIndex = true;
			}
			checkNext = true;
		}

		return detected;
	}

	/**
	 * Builds a read-only path field showing the chosen paths, plus a 30-pixel browse button that
	 * reopens the chooser through display.
	 */
	private void buildPathPanel() {
		if (statusLabel == null) {
			JPanel panel = new JPanel();
			panel.setBorder(null);
			Container contentPane = this.getContentPane();
			String[] texts = FileImportDialog.stringTable;
			contentPane.add(panel, texts[69]);
			panel.setLayout(new MigLayout(
					"",
					texts[63],
					texts[21]));
			statusLabel = new JLabel();
			panel.add(statusLabel, texts[46]);
			pathField = new JTextField();
			pathField.addKeyListener(new PathFieldKeyListener(this));

			panel.add(pathField, texts[12]);
			pathField.setEditable(false);
			JButton button = new JButton();

			button.addActionListener(event -> display(this, false));

			button.setIcon(IconLoader.load(texts[44], texts[4], 16));
			button.setMaximumSize(new Dimension(30, 30));
			button.setFocusPainted(false);
			panel.add(button, texts[31]);
			panel.revalidate();
		}
	}

	/**
	 * The unit combo defaults to METRE. refreshFormats(null) must run before formatComboBox is
	 * added, because that call is what creates the combo; refreshState later fills it for the
	 * chosen files.
	 */
	private void buildUnitPanel() {
		if (this.unitPanel == null) {
			this.unitPanel = new JPanel();
			Container contentPane = this.getContentPane();
			JPanel panel = this.unitPanel;
			String[] texts = stringTable;
			contentPane.add(panel, texts[67]);
			this.unitPanel.setLayout(new MigLayout("", texts[76], texts[70]));
			JLabel unitLabel = new JLabel(Localizer.localize(texts[57]));
			this.unitPanel.add(unitLabel, texts[26]);
			this.unitComboBox = new JComboBox<>();
			this.unitComboBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
			this.unitComboBox.setSelectedItem(Unit.METRE);
			this.unitPanel.add(this.unitComboBox, texts[42]);
			JLabel formatLabel = new JLabel(Messages.format(texts[9], new Object[0]));
			this.unitPanel.add(formatLabel, texts[17]);
			formatLabel.setToolTipText(Messages.format(texts[54], new Object[0]));
			this.refreshFormats((Boolean) null);
			this.unitPanel.add(this.formatComboBox, texts[66]);
		}

	}

	/**
	 * With TRUE the combo holds userDefinedFormat followed by the standard layers, and
	 * userDefinedFormat is selected; with FALSE or null it holds only the standard layers, and the
	 * preferences' default layer is selected. The first call creates the combo; later calls
	 * replace its model.
	 */
	private void refreshFormats(Boolean enabled) {
		int[] flags = Flags2.get();
		Layer[] formats = new Layer[]{userDefinedFormat};
		if (!Boolean.TRUE.equals(enabled)) {
			formats = new Layer[0];
		}

		if (this.formatComboBox == null) {
			// With null input the combo starts empty and is filled on the next line only when
			// there are no flags; otherwise createFormatCombo fills it while creating it.
			this.formatComboBox = enabled == null ? new JComboBox<>() : createFormatCombo(formats);
			if (flags == null) {
				fillFormatCombo(this.formatComboBox, formats);
			}
		} else {
			fillFormatCombo(this.formatComboBox, formats);
		}

		this.formatComboBox.setSelectedItem(formats.length == 0 ? Application2.getPreferences().getDefaultLayer() : formats[0]);
	}

	/**
	 * Example: detected {OBJ} with bin OBJ gives true, while {OBJ, RVM} or {RVM} gives false.
	 */
	protected boolean isSingleFormat(FileFilters bin) {
		Set<FileFilters> detected = this.detectFormats();
		return detected.size() == 1 && detected.contains(bin);
	}

	/**
	 * Seeds the settings dialog with the current offsets, layer and unit, and copies its values
	 * back only when its save state is not 2.
	 */
	private void openMetadataEditor() {
		JFrame frame = Application.getInstance().getMainFrame();
		Document2 document = Application2.getCurrentFolder();
		ImportSettingsDialog dialog = new ImportSettingsDialog(frame, null, document, DialogMode.IMPORT);
		dialog.setRelativeOffset(this.originPoint);
		dialog.setPositionOffset(this.offsetPoint);
		dialog.setFirstChoice((Layer) this.formatComboBox.getSelectedItem());
		dialog.setFromUnit((Unit) this.unitComboBox.getSelectedItem());
		dialog.setVisible(true);
		if (dialog.getSaveState() == 2) {
			return;
		}
		this.originPoint = dialog.getRelativeOffset();
		this.offsetPoint = dialog.getPositionOffset();
		this.formatComboBox.setSelectedItem(dialog.getFirstChoice());
		this.unitComboBox.setSelectedItem(dialog.getFromUnit());
	}

	public Vector3 getOrigin() {
		return this.originPoint;
	}

	public Vector3 getOffset() {
		return this.offsetPoint;
	}

	/**
	 * Gives a combo that holds only the standard layers, since an empty extra array adds nothing
	 * ahead of them.
	 */
	public static JComboBox<Layer> createDefaultFormatCombo() {
		return createFormatCombo(new Layer[0]);
	}

	public static JComboBox<Layer> createFormatCombo(Layer[] formats) {
		JComboBox<Layer> formatComboBox = new JComboBox<>();
		fillFormatCombo(formatComboBox, formats);
		return formatComboBox;
	}

	/**
	 * A null argument returns only the standard layers; otherwise the given formats are passed to
	 * concat before the standard ones, so the user-defined profile comes first in the combo.
	 */
	public static Layer[] mergeFormats(Layer[] formats) {
		Layer[] standardFormats = Application2.getLayers(true);
		if (formats == null) {
			return standardFormats;
		} else {
			return CollectionUtils.concat(formats, standardFormats);
		}
	}

	/**
	 * Setting a new model drops the previous selection, so callers select an item afterwards, as
	 * refreshFormats does.
	 */
	public static void fillFormatCombo(JComboBox<Layer> formatComboBox, Layer[] formats) {
		formatComboBox.setRenderer(new ProfileRenderer());
		formatComboBox.setModel(new DefaultComboBoxModel<>(mergeFormats(formats)));
	}

	/**
	 * Unlike the other builders, this one recreates every checkbox on each call, so the fields
	 * then point at new boxes and earlier ticks are lost; the path text and the combos are left as
	 * they were.
	 */
	private void buildOptionBoxes() {
		int[] flags = Flags2.get();
		if (this.optionsPanel == null) {
			this.optionsPanel = new JPanel();
			if (flags == null) {
				this.optionsPanel.removeAll();
			}
		} else {
			this.optionsPanel.removeAll();
		}

		Container contentPane = this.getContentPane();
		JPanel panel = this.optionsPanel;
		String[] texts = stringTable;
		contentPane.add(panel, texts[23]);
		this.optionsPanel.setLayout(new MigLayout(texts[61], texts[16], ""));
		this.copyOptionBox = new JCheckBox(Localizer.localize(texts[24]));
		this.optionsPanel.add(this.copyOptionBox);
		this.alwaysOnBox = new JCheckBox(Localizer.localize(texts[7]));
		this.alwaysOnBox.setSelected(true);
		this.alwaysOnBox.setEnabled(false);
		this.optionsPanel.add(this.alwaysOnBox);
		this.keepOriginalBox = new JCheckBox(Localizer.localize(texts[74]));
		this.optionsPanel.add(this.keepOriginalBox);
		this.keepOriginalBox.setSelected(true);
		this.keepOriginalBox.setEnabled(enableOption);
		this.verifyBox = new JCheckBox(Localizer.localize(texts[35]));
		this.verifyBox.setSelected(true);
		this.optionsPanel.add(this.verifyBox);
		// Its initial tick comes from the stored preference, and startImport writes the user's
		// choice back.
		this.rememberBox = new JCheckBox((Icon) null, ImportPreferences.getInstance().isRemembered());
		this.rememberBox.setText(Messages.format(texts[1], new Object[0]));
		this.rememberBox.setToolTipText(Messages.format(texts[29], new Object[0]));
		this.optionsPanel.add(this.rememberBox);
	}

	/**
	 * cancelButton serves as the build-once guard. Making Import the default button lets Enter
	 * start the import.
	 */
	private void buildButtons() {
		if (this.cancelButton == null) {
			JPanel panel = new JPanel();
			panel.setBorder(null);
			Container contentPane = this.getContentPane();
			String[] texts = stringTable;
			contentPane.add(panel, texts[8]);
			panel.setLayout(new MigLayout("", texts[55], texts[48]));
			this.cancelButton = new JButton(Localizer.localize(texts[36]));
			this.cancelButton.setIcon(IconLoader.load(texts[62], texts[28], 12));
			panel.add(this.cancelButton, texts[18]);
			this.cancelButton.addActionListener(event -> FileImportDialog.this.dispose());
			this.cancelButton.setActionCommand(texts[41]);
			this.importButton = new JButton(Localizer.localize(texts[5]));
			this.importButton.setIcon(IconLoader.load(texts[51], texts[75], 16));
			panel.add(this.importButton, texts[30]);
			this.importButton.addActionListener(event -> this.startImport());
			this.importButton.setActionCommand(texts[6]);
			this.getRootPane().setDefaultButton(this.importButton);
		}
	}

	/**
	 * Turns the Import button on only when the first entry in the path field names a file that
	 * exists on disk.
	 */
	final void updateImportButton() {
		boolean isImportable = false;
		String firstFile = this.pathField.getText().trim();
		String[] fileList = this.pathField.getText().trim().split("");
		if (fileList != null && fileList.length > 0) {
			firstFile = fileList[0];
		}

		if (new File(firstFile).exists()) {
			isImportable = true;
		}

		this.importButton.setEnabled(isImportable);
	}

	/**
	 * With show false it only clears the path field; clearing first keeps stale paths from showing
	 * while the chooser is open.
	 */
	public void showDialog(boolean show, boolean clear) {
		if (clear) {
			this.pathField.setText("");
		}

		if (show) {
			this.display(this.getParent(), true);
		}
	}

	/**
	 * Resets the main frame cursor, falls back to the main frame when no anchor component is
	 * given, and resolves lastFile before the chooser opens. If the chooser is cancelled, the
	 * dialog is disposed; otherwise it is rebuilt, refreshed and shown.
	 */
	private void display(Component component, boolean usePrefs) {
		Folder currentFolder = AppContext2.get().getWorkingFolder();
		JFrame mainFrame = this.parentController.getMainView().getFrame();
		mainFrame.setCursor(Cursor.getDefaultCursor());
		if (component == null) {
			component = mainFrame;
		}

		lastFile = AbstractFileChooser.resolveInitialFile(lastFile, this.importContext, currentFolder);
		if (!this.showChooser()) {
			this.dispose();
		} else {
			this.buildUi();
			this.refreshState();
			this.setLocationRelativeTo(component);
			this.setVisible(true);
		}
	}

	/**
	 * The options are disabled first and enabled again from what the importers of the chosen files
	 * report. Copy, units and keep-original take the value of the last file that has a FileFormat
	 * importer, but userFormatAllowed stays false once any file refuses it; for example, A
	 * allowing and B refusing gives false. Each path is followed by separator entry 40 in the path
	 * text.
	 */
	public void refreshState() {
		this.keepOriginalBox.setEnabled(false);
		this.verifyBox.setEnabled(false);
		this.copyOptionBox.setEnabled(false);
		StringBuilder displayPath = new StringBuilder();
		boolean dimOptions = true;
		boolean copyAllowed = true;
		int[] flags = Flags2.get();
		boolean verifyAllowed = true;
		boolean keepOriginalAllowed = true;
		boolean userFormatAllowed = true;

		Iterator<File> files = this.getFiles().iterator();
		boolean checkNext = flags != null;
		while (!checkNext || files.hasNext()) {
			File file = files.next();
			FileType type = new FileType(file);
			if (ImporterRegistry.GROUP.findImporter(type) instanceof FileFormat importer) {
				copyAllowed = importer.supportsCopy();
				if (userFormatAllowed) {
					userFormatAllowed = importer.supportsUserFormat(file);
				}

				dimOptions = importer.usesUnits();
				keepOriginalAllowed = importer.supportsKeepOriginal();
			}

			displayPath.append(file.getPath());
			displayPath.append(stringTable[40]);
			checkNext = true;
		}

		this.copyOptionBox.setEnabled(copyAllowed);
		this.keepOriginalBox.setVisible(keepOriginalAllowed);
		this.keepOriginalBox.setEnabled(keepOriginalAllowed);
		this.verifyBox.setEnabled(verifyAllowed);
		this.pathField.setText(displayPath.toString());
		this.refreshFormats(Boolean.valueOf(userFormatAllowed));
		int fileCount = this.getFiles().size();
		this.statusLabel.setText(Localizer.localize(fileCount == 1 ? stringTable[59] : stringTable[3]));
		// The count fills the label's format, so three files give the plural text with 3, and one
		// file the singular text.
		this.importButton.setText(String.format(Localizer.localize(fileCount == 1 ? stringTable[43] : stringTable[0]), Integer.valueOf(fileCount)));

		boolean allSupported = true;
		Iterator<File> checkedFiles = this.getFiles().iterator();
		checkNext = flags != null;
		while (!checkNext || checkedFiles.hasNext()) {
			checkNext = true;
			if (!Project2.supports(checkedFiles.next())) {
				allSupported = false;
				if (flags != null) {
					break;
				}
			}
		}

		this.verifyBox.setEnabled(allSupported);
		this.verifyBox.setSelected(true);
		// Enables or disables the whole unit and format panel, following whether the importer uses
		// units.
		ComponentUtil.setTreeEnabled(this.unitPanel, dimOptions);
		if (this.rememberBox != null) {
			this.rememberBox.setSelected(ImportPreferences.getInstance().isRemembered());
		}

		this.importButton.requestFocus();
		this.importButton.setEnabled(true);
	}

	/**
	 * Counts the entries whose type SpreadsheetExporter supports and that FormatChecker accepts;
	 * an IOException is logged and that entry is skipped, and the result is true when at least one
	 * entry passes.
	 */
	private boolean validateSelection() {
		int count = 0;
		String[] files = this.pathField.getText().trim().split("");

		for (String entry : files) {
			String fileName = entry.trim();
			FileType fileType = new FileType(fileName);
			if (SpreadsheetExporter.isSupportedSystem(fileType)) {
				try {
					if (FormatChecker.isValid(fileName)) {
						++count;
					}
				} catch (IOException e) {
					Log.logger.error(stringTable[14] + fileName + stringTable[32] + e.getMessage());
				}
			}
		}

		return count > 0;
	}

	/**
	 * Passed to ImportWorker as its completion callback; it hides the progress dialog and then
	 * reports on importedItems.
	 */
	public void onImportFinished() {
		this.progressDialog.setVisible(false);
		Log.logger.info(stringTable[52]);
		this.showSummary();
	}

	/**
	 * Order matters here. The remember choice is stored and the dialog marks itself busy, the
	 * buttons are locked, and the worker and progress task are made before createItem, which reads
	 * that task. The dialog is disposed only after every item exists, because createItem reads the
	 * checkboxes and combos.
	 */
	private void startImport() {
		ImportPreferences.getInstance().setRemembered(this.rememberBox.isSelected());
		this.parentController.addBusyOwner((Object) this);
		Thread.yield();
		int[] flags = Flags2.get();
		this.importButton.setEnabled(false);
		this.cancelButton.setEnabled(false);
		SwingUtilities.invokeLater(() -> this.importButton.setText(stringTable[34]));

		Thread.yield();
		String[] fileList = this.pathField.getText().trim().split("");
		Folder document = Application2.getCurrentFolder();
		NodeFactory folder = document.getNodeFactory();
		BoundResource importedRecords = folder.getResource(RecordKind.ImportedFiles);
		BoundResource bufferFolder = folder.getBuffer();
		this.importedItems = new ArrayList<>();
		int maxProgress = fileList.length;

		this.progressDialog = new ProgressDialog(this,
				Dialog.ModalityType.APPLICATION_MODAL,
				Messages.format(stringTable[65], Integer.valueOf(maxProgress)),
				true,
				true,
				stringTable[47]);
		int processed = 0;
		// Scales a 0 to 100 value to 0 to 1, so 50 becomes 0.5; updates are dropped while there is
		// no progress dialog.
		BiConsumer<Float, String> progressUpdater = (progress, status) -> {
			if (this.progressDialog == null) {
				return;
			}

			this.progressDialog.setProgress(progress / 100.0F);
			this.progressDialog.getStatusLabel().setText(status);
		};
		this.importWorker = new ImportWorker(null,
				this.progressDialog,
				progressUpdater,
				this::onImportFinished);
		// Starts at progress 0 and is attached to the worker before any item is made, because
		// createItem posts each file's format through getCurrentTask.
		Log2 logTask = (Log2) ListHost.create(stringTable[68],
				stringTable[38], Float.valueOf(0.0F));
		this.importWorker.setProgressTask(logTask);
		List tasks = this.importWorker.getItems();
		boolean loadNewFile = !this.verifyBox.isSelected();
		// When verify is unchecked, loadNewFile is true; the items then take their change info
		// from the buffer and, through createItem, use the buffer without registering a record.
		// When verify is checked, they use the imported-files resource instead.
		ChangeInfo changeInfo = (loadNewFile ? bufferFolder : importedRecords).getChangeInfo();

		for (String entry : fileList) {
			String basePath = entry.trim();
			processed++;

			Project2 importOperation = this.createItem(
					document,
					this.importedItems,
					loadNewFile,
					changeInfo,
					basePath);
			tasks.add(importOperation);
		}

		this.dispose();
		// When nothing was queued, the error is logged; with flags present the method returns
		// here, and otherwise the empty-worker check below skips execution.
		if (this.importedItems.isEmpty() && tasks.isEmpty()) {
			Log.logger.error(stringTable[10]);
			if (flags != null) {
				return;
			}
		}

		if (!this.importWorker.getItems().isEmpty()) {
			logTask.setDescription(Messages.format(stringTable[60], Integer.valueOf(this.importWorker.getItems().size())));
			// The worker is started before the APPLICATION_MODAL progress dialog is shown, because
			// setVisible(true) on a modal dialog blocks this thread until the dialog is hidden.
			this.importWorker.execute();
			this.progressDialog.setVisible(true);
		}

	}

	/**
	 * Sets up a background, non-interactive item that creates groups and never merges or replaces;
	 * its keep-original flag comes from the checkbox. The transform comes from the format, path,
	 * selected layer, unit scale and folder.
	 */
	public Project2 createItem(
			Folder folder,
			List<Project2> items,
			boolean verify,
			ChangeInfo changeInfo,
			String path) {
		String fileName = new File(path).getName();
		Project2 importItem = new Project2(this.parentController, new File(path));
		importItem.setUseBuffer(verify);
		importItem.setInteractive(false);
		importItem.setMergeOptions(false, false, false);
		importItem.setReplaceExisting(false);
		importItem.setCreateGroups(true);
		importItem.setApplyTransform(true);
		// The verify parameter receives startImport's loadNewFile, so buffered items are the ones
		// that skip record registration.
		importItem.setRegisterRecord(!verify);
		importItem.setRunInBackground(true);
		importItem.setChangeInfo(changeInfo);
		importItem.setOpenAfterImport(false);
		importItem.setSelectAfterImport(false);
		importItem.setKeepOriginal(this.keepOriginalBox.isSelected());
		FileFormat format = (FileFormat) importItem.getFormat();
		Log2 logTask = this.getCurrentTask();
		logTask.setStatus(stringTable[25] + format.getDescriptor().getDisplayName());
		if (format instanceof FileFilters) {
			this.registerItem(items, fileName, importItem, (FileFilters) format);
		}

		double scaleFactor = this.getSelectedUnitScale();
		Matrix transform = TransformFactory.create(
				format,
				importItem.getFile().toPath(),
				(Layer) this.formatComboBox.getSelectedItem(),
				scaleFactor,
				folder);
		boolean copyGeometry = SpreadsheetExporter.isRotated(format);
		boolean compatibilityOption = this.copyOptionBox.isSelected();
		// The axis rotation is appended when the format's rotation flag equals the copy box:
		// rotated with copy ticked, or not rotated with copy unticked, gets it; a mixed pair does
		// not.
		if (copyGeometry == compatibilityOption) {
			transform = MatrixUtil.combine(new Matrix[]{transform, RotationUtils.AXIS_ROTATION});
		}

		importItem.setTransform(transform);
		return importItem;
	}

	@Nullable
	public Log2 getCurrentTask() {
		return this.importWorker == null ? null : this.importWorker.getProgressTask();
	}

	/**
	 * MSZ items only get the rename flag. RVM items are logged and kept for the summary, and go on
	 * to the keep-original step only when there are no flags. OBJ items go straight to that step,
	 * and any other format gets nothing.
	 */
	private void registerItem(List<Project2> items, String fileName, Project2 importItem, FileFilters format) {
		int[] flags = Flags2.get();
		switch (format) {
			case MSZ:
				this.setRenameFlag(importItem);
				return;
			case OBJ:
				break;
			case RVM:
				logItem(fileName, importItem);
				items.add(importItem);
				if (flags == null) {
					break;
				}
				return;
			default:
				return;
		}

		// The override is set only when the user ticked keep-original and enableOption allows it.
		if (!this.keepOriginalBox.isSelected() || !enableOption) {
			return;
		}

		importItem.setKeepOriginalOverride(Boolean.TRUE);
		if (flags != null) {
			return;
		}
		this.setRenameFlag(importItem);
	}

	/**
	 * renamed is false when the recorded original name equals the current name ignoring case. With
	 * no record, the lower-cased name is compared with itself, so renamed is always false.
	 * Example: record "Plant.rvm" and file "plant.RVM" give false.
	 */
	private void setRenameFlag(Project2 importItem) {
		String name = importItem.getFile().getName();
		DocumentRecord record = DocumentRecord.find(importItem.getFile().toPath(), RecordKind.ImportedFiles);
		boolean renamed = true;
		if ((record != null ? record.getOriginalName() : name.toLowerCase()).equalsIgnoreCase(name)) {
			renamed = false;
		}
		importItem.setRenamed(renamed);
	}

	private void logItem(String fileName, Project2 importItem) {
		// The inspector is created here but not applied.
		Consumer<BoundResource> treeInspector = (tree) -> {
			// A one-element array lets the inner lambda increment the count, since captured locals
			// must be effectively final.
			int[] count = new int[1];
			count[0] = 0;
			tree.forEachNode((node) -> {
				if (node instanceof ScaledTarget && node instanceof FogSettings) {
					count[0]++;
				}
			});
			Log.logger.debug(String.format(FileImportDialog.stringTable[19], Integer.valueOf(count[0]), fileName, count));
			String message = String.format(FileImportDialog.stringTable[20], FileImportDialog.stringTable[13], FileImportDialog.stringTable[45]);
			TextDialog dialog = new TextDialog(this, FileImportDialog.stringTable[15], message, importItem.getReport().getText());
			dialog.setVisible(true);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(screenSize.width / 2 - dialog.getSize().width / 2, screenSize.height / 2 - dialog.getSize().height / 2);
		};
	}

	/**
	 * Does nothing when no item was registered. Otherwise it builds one report section per item,
	 * sums groups and models, and counts ERROR-level entries as warnings. The title names the file
	 * when there is only one, and the summary format depends on whether any warnings were counted.
	 */
	private void showSummary() {
		int fileCount = this.importedItems.size();
		if (fileCount > 0) {
			String content = "";
			int totalGroups = 0;
			int totalModels = 0;
			int totalWarnings = 0;
			Iterator<Project2> importItems = this.importedItems.iterator();

			while (importItems.hasNext()) {
				Project2 item = importItems.next();
				totalGroups += item.getGroupCount();
				totalModels += item.getModelCount();
				String heading = content + "\n" + Localizer.localize(FileImportDialog.stringTable[71]) + item.getFile().getAbsolutePath() + FileImportDialog.stringTable[72];
				content = heading + item.getReport().getText() + FileImportDialog.stringTable[53];
				content = content + FileImportDialog.stringTable[33];
				List warnings = item.getReport().getEntries(MessageSeverity.ERROR.getLevel());
				if (!CollectionUtils.isEmpty((Collection) warnings)) {
					totalWarnings += warnings.size();
				}
			}

			Messages title;
			if (fileCount == 1) {
				String firstName = this.importedItems.get(0).getFile().getName();
				title = new Messages(FileImportDialog.stringTable[39], firstName);
			} else {
				title = new Messages(FileImportDialog.stringTable[27]);
			}

			String format = totalWarnings > 0 ? FileImportDialog.stringTable[58] : FileImportDialog.stringTable[50];
			Messages summary = new Messages(format,
					Integer.valueOf(fileCount),
					title,
					Integer.valueOf(totalGroups),
					Integer.valueOf(totalModels),
					Integer.valueOf(totalWarnings));
			Messages header = new Messages(FileImportDialog.stringTable[37]);
			this.parentController.showReport(this, header, summary, content);
		}

	}

	/**
	 * The combo always has a selection, because buildUnitPanel selects METRE.
	 */
	private double getSelectedUnitScale() {
		return ((Unit) this.unitComboBox.getSelectedItem()).getScale();
	}

	/**
	 * Removes the busy-owner and key-handler registrations before the window is released; removing
	 * the busy owner also runs when no import was started.
	 */
	@Override
	public void dispose() {
		this.parentController.removeBusyOwner((Object) this);
		this.parentController.removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean isKeyActive(KeyEvent keyEvent) {
		return true;
	}

	/**
	 * Returns as soon as one file matches; it has the same no-flags iteration as detectFormats.
	 */
	protected boolean anyAccepted(@NonNull FileCondition selector) {
		int[] flags = Flags2.get();
		Iterator<File> fileNames = getFiles().iterator();
		boolean checkNext = flags != null;
		while (!checkNext || fileNames.hasNext()) {
			if (selector.matches(fileNames.next())) {
				return true;
			}
			checkNext = true;
		}
		return false;
	}

	/**
	 * The chooser offers the import filters from the importer registry.
	 */
	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		return ImporterRegistry.GROUP.getExtensionFilters(false, false);
	}

	@Override
	public ChooserMode getDialogOptions() {
		return ChooserMode.OPEN_MULTIPLE;
	}

	@Override
	public File getDefaultFile() {
		return lastFile;
	}

	/**
	 * Never rejects a file; it records the pick so the next chooser opens there. acceptFilter does
	 * the same for the filter.
	 */
	@Override
	public boolean acceptFile(File file) {
		lastFile = file;
		return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
		return selectedFilter;
	}

	@Override
	protected boolean acceptFilter(ExtensionFilter filter) {
		selectedFilter = filter;
		return true;
	}

	@Override
	protected Messages getChooserMessage() {
		return new Messages(stringTable[56]);
	}
}
