/*
 * Lets the user pick one or more files through the inherited file chooser, shows their paths next
 * to unit, format and option controls, and turns them into ImportEntry objects that a background
 * ImportWorker runs. open builds the dialog and opens the chooser at once; after files are chosen,
 * showDialog rebuilds the UI and refreshState sets the controls from the detected formats. The
 * import button runs startImport, which reads the paths back out of the path field, sets up one
 * entry per path through buildImportFile, disposes the dialog and starts the worker behind a
 * progress dialog whose completion callback shows a summary. Every label key and layout constraint
 * comes from the static string table, and the last chosen file and filter stay in static fields
 * shared by all instances.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import measure.Matrix;
import geometry.Vector3;

import java.awt.Component;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;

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
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ImportDialog extends FileChooserBase implements KeyHandler {

	private static final boolean FLAG_OFF = false;
	private static final boolean FLAG_ON = true;

	/**
	 * Built in the static initializer from the string table. updateFormatBox offers it as the
	 * single extra format when format selection is available.
	 */
	public static final Environment defaultFilterKey;

	private static final long serialVersionUID = 1L;

	@Nullable
	public StateRegistry progressDialog = null;

	@Nullable
	ImportWorker importWorker = null;
	private JButton importButton, cancelButton;
	private JTextField pathField;
	private JLabel infoLabel;
	private JCheckBox recursiveCheck, skipCheck, overwriteCheck;
	/**
	 * Static, so it holds for every dialog instance; both the skip checkbox's enabled state and
	 * the OBJ duplicate-skipping rule in routeByFormat read it.
	 */
	private static boolean skipEnabled;

	@Nullable
	private JCheckBox unitCheck;
	private JComboBox<Unit> unitBox;
	private JComboBox<Item> formatBox;
	private JCheckBox fixedCheck;
	private AppContext options;
	private AppContext2 manager;
	private JPanel unitPanel = null;
	private JPanel optionsPanel = null;
	private static ValidatedFile lastFormat;

	/**
	 * The constructor has already built the path field, so resetAndShow can clear it before
	 * opening the chooser straight away.
	 */
	public static void open(Owner owner, AppContext2 manager, AppContext options) {
		ImportDialog dlg = new ImportDialog(owner, manager, options);
		dlg.resetAndShow(true, true);
	}


	/**
	 * Bound to Escape in the constructor, so the key closes the dialog the same way the cancel
	 * button does.
	 */
	ActionListener cancelListener = e -> dispose();

	/**
	 * Both start as zero vectors and change only when the user confirms the transform settings
	 * dialog.
	 */
	private Vector3 position, direction;

	/**
	 * Filled once by the static initializer. Labels, message keys, icon names, MigLayout
	 * constraints and the path separator are all looked up here by index.
	 */
	private static final String[] strings;

	static {
		// Each part is cut from a packed source, with its length read from the character just
		// before it. The characters are XOR-ed with a key, and after the first source runs out the
		// loop switches to a second source with another key, then stops.
		String[] decoded = new String[77];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '!';
		int pos = -1;
		int key = 78;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			// every character is masked with the part key and a seven step table
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 53;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 102;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 48;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			// Moving pos past the part leaves it on the next part's length character; when pos
			// reaches the end of the source, that source is finished.
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0014';
			pos = -1;
			key = 12;
			secondPart = true;
		}
		strings = decoded;
		// Must run after the table is filled, because it reads strings[25].
		defaultFilterKey = new Environment(null, null, ItemOrigin.USER_DEFINED, strings[25], null);
		skipEnabled = true;
		lastFormat = null;
		lastFile = null;
		selectedFilter = null;
	}

	/**
	 * The UI is built here once, so pathField and the buttons exist before open calls
	 * resetAndShow. The dialog also registers with the manager as a key handler, and dispose
	 * undoes that.
	 */
	public ImportDialog(final Window parent, AppContext2 manager, AppContext options) {
		super(parent, manager);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(true);
		setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.resolveFileUrl(strings[7])));
		setTitle(Messages2.get(strings[24]));

		this.options = options;
		this.manager = manager;

		position = new Vector3(0, 0, 0);
		direction = new Vector3(0, 0, 0);

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		MigLayout migLayout = new MigLayout(strings[8], strings[38], strings[43]);
		getContentPane().setLayout(migLayout);

		this.buildUi();
		this.manager.addKeyHandler(this);
	}

	/**
	 * Called from the constructor and again after every file selection. The path, unit and button
	 * panels build only on the first call, while the options panel is rebuilt with fresh
	 * checkboxes each time.
	 */
	public void buildUi() {
		this.buildPathPanel();
		this.buildUnitPanel();
		this.buildOptionsPanel();
		this.buildButtonPanel();
		this.pack();
	}

	/**
	 * The same steps as showDialog after a successful choice, but the files come from the caller
	 * and the chooser is not shown.
	 */
	public void setFiles(java.util.List<File> files) {
		selectedFiles = files;
		this.buildUi();
		refreshState();
		this.setLocationRelativeTo(this);
		this.setVisible(true);
	}

	/**
	 * A file that more than one validator accepts adds all of them, and the set removes repeats
	 * across files.
	 */
	protected Set<FileValidator> findFormats() {
		Set<FileValidator> formats = new HashSet<>();
		for (File file : getSelectedFiles()) {
			for (FileValidator fc : FileValidator.values()) {
				if (fc.accepts(file)) {
					formats.add(fc);
				}
			}
		}
		return formats;
	}

	private void buildPathPanel() {
		// infoLabel is set only here, so it serves as the flag that this panel already exists.
		if (infoLabel != null) {
			return;
		}
		JPanel pathPanel = new JPanel();
		pathPanel.setBorder(null);
		getContentPane().add(pathPanel, strings[47]);
		pathPanel.setLayout(new MigLayout("", strings[34], strings[16]));

		infoLabel = new JLabel();
		pathPanel.add(infoLabel, strings[44]);

		pathField = new JTextField();
		pathField.addKeyListener(new PathFieldKeyListener(this));
		pathPanel.add(pathField, strings[75]);
		pathField.setEditable(false);

		JButton selectButton = new JButton();
		// The false argument marks this as re-choosing files from inside the open dialog rather
		// than a new request.
		selectButton.addActionListener(e -> this.showDialog(this, false));

		selectButton.setIcon(IconLoader.load(strings[61], strings[17], 16));

		selectButton.setMaximumSize(new Dimension(30, 30));
		selectButton.setFocusPainted(false);
		pathPanel.add(selectButton, strings[76]);

		pathPanel.revalidate();
	}

	private void buildUnitPanel() {
		if (unitPanel != null) {
			return;
		}
		unitPanel = new JPanel();
		getContentPane().add(unitPanel, strings[73]);
		MigLayout migLayout = new MigLayout("", strings[62], strings[6]);
		unitPanel.setLayout(migLayout);
		JLabel unitLabel = new JLabel(Messages2.get(strings[46]));
		unitPanel.add(unitLabel, strings[12]);
		unitBox = new JComboBox<>();
		DefaultComboBoxModel<Unit> unitBoxModel = new DefaultComboBoxModel<>(Unit.values());
		unitBox.setModel(unitBoxModel);
		unitBox.setSelectedItem(Unit.METRE);
		unitPanel.add(unitBox, strings[4]);

		JLabel formatLabel = new JLabel(Messages.format(strings[74]));
		unitPanel.add(formatLabel, strings[36]);

		formatLabel.setToolTipText(Messages.format(strings[20]));
		updateFormatBox(null);
		unitPanel.add(formatBox, strings[31]);
	}

	/**
	 * b is null only on the first build, which makes an empty combo box. TRUE offers
	 * defaultFilterKey in front of the application's items. FALSE offers the application's items
	 * alone, and the selection falls back to the application's default item.
	 */
	private void updateFormatBox(Boolean b) {
		Item[] formats = {defaultFilterKey};

		if (!Boolean.TRUE.equals(b)) formats = new Item[0];

		if (formatBox == null) {
			if (b == null) formatBox = new JComboBox<>();
			else formatBox = createFormatBox(formats);
		} else fillFormatBox(formatBox, formats);
		formatBox.setSelectedItem(formats.length == 0 ? Application.getInstance().getDefaultItem() : formats[0]);

	}

	/**
	 * Check if ALL selected files correspond to exactly ONE format
	 *
	 * @param f the format to check for
	 * @return true if all selected files correspond to the specified format
	 */
	protected boolean supportsFormat(FileValidator f) {
		// For example, if every selected file matches only OBJ the set is {OBJ}, so
		// supportsFormat(OBJ) is true; if one file also matches RVM the set has two members, so
		// the result is false.
		Set<FileValidator> formats = findFormats();
		return formats.size() == 1 && formats.contains(f);
	}

	/**
	 * Seeds the transform dialog with the current position, direction, format and unit. If it
	 * closes with result code 2 the method returns early and nothing changes; otherwise all four
	 * values are read back.
	 */
	private void openSettingsDialog() {
		JFrame owner = App.getInstance().getFrame();
		Project project = Application.getActiveProject();
		TransformDialog settingsDialog = new TransformDialog(owner, null, project, DialogMode.IMPORT);
		settingsDialog.setValues(position);
		settingsDialog.setBaseValues(direction);
		settingsDialog.setFirstType((Item) formatBox.getSelectedItem());
		settingsDialog.setFirstUnit((Unit) unitBox.getSelectedItem());
		settingsDialog.setVisible(true);
		if (settingsDialog.getResultCode() == 2) return;
		position = settingsDialog.readValues();
		direction = settingsDialog.readBaseValues();
		formatBox.setSelectedItem(settingsDialog.getFirstType());
		unitBox.setSelectedItem(settingsDialog.getFirstUnit());
	}

	public Vector3 getPosition() {
		return position;
	}

	public Vector3 getDirection() {
		return direction;
	}

	public static JComboBox<Item> newFormatBox() {
		return createFormatBox(new Item[0]);
	}

	public static JComboBox<Item> createFormatBox(Item[] formats) {
		JComboBox<Item> formatBox = new JComboBox<>();
		fillFormatBox(formatBox, formats);
		return formatBox;
	}

	/**
	 * With null, only the application's items are returned; otherwise CollectionUtil.concat joins
	 * them, with the given formats as the first argument.
	 */
	public static Item[] mergeFormats(Item[] formats) {
		Item[] formatArray = Application.getItems(true);
		if (formats == null) {
			return formatArray;
		}
		return CollectionUtil.concat(formats, formatArray);
	}

	/**
	 * Replaces the box's model each time, so earlier entries and the selection are dropped.
	 */
	public static void fillFormatBox(JComboBox<Item> formatBox, Item[] formats) {
		formatBox.setRenderer(new ItemRenderer2());
		formats = mergeFormats(formats);
		DefaultComboBoxModel<Item> formatModel = new DefaultComboBoxModel<>(formats);
		formatBox.setModel(formatModel);
	}

	/**
	 * Unlike the other build methods this one runs on every buildUi call, so the checkboxes go
	 * back to their defaults: skip and overwrite selected, fixed selected but disabled.
	 */
	private void buildOptionsPanel() {
		if (optionsPanel == null) {
			this.optionsPanel = new JPanel();
		} else optionsPanel.removeAll();
		getContentPane().add(optionsPanel, strings[58]);

		MigLayout migLayout = new MigLayout(strings[48], strings[63], "");
		optionsPanel.setLayout(migLayout);

		recursiveCheck = new JCheckBox(Messages2.get(strings[68]));
		optionsPanel.add(recursiveCheck);

		fixedCheck = new JCheckBox(Messages2.get(strings[49]));
		fixedCheck.setSelected(true);
		fixedCheck.setEnabled(false);
		optionsPanel.add(fixedCheck);

		skipCheck = new JCheckBox(Messages2.get(strings[60]));
		optionsPanel.add(skipCheck);
		skipCheck.setSelected(true);
		skipCheck.setEnabled(ImportDialog.skipEnabled);

		overwriteCheck = new JCheckBox(Messages2.get(strings[41]));
		overwriteCheck.setSelected(true);
		optionsPanel.add(overwriteCheck);

		// The starting state comes from the persisted setting that startImport writes back.
		unitCheck = new JCheckBox((Icon) null, FileSettings.getInstance().isUnitOptionEnabled());
		unitCheck.setText(Messages.format(strings[28]));
		unitCheck.setToolTipText(Messages.format(strings[51]));
		optionsPanel.add(unitCheck);

	}

	private void buildButtonPanel() {
		if (cancelButton != null) {
			return;
		}
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(null);
		getContentPane().add(buttonPane, strings[19]);
		buttonPane.setLayout(new MigLayout("", strings[23], strings[69]));
		cancelButton = new JButton(Messages2.get(strings[21]));
		cancelButton.setIcon(IconLoader.load(strings[13], strings[18], 12));
		buttonPane.add(cancelButton, strings[26]);
		cancelButton.addActionListener(e -> this.dispose());
		cancelButton.setActionCommand(strings[37]);

		importButton = new JButton(Messages2.get(strings[50]));
		importButton.setIcon(IconLoader.load(strings[15], strings[56], 16));
		buttonPane.add(importButton, strings[11]);
		importButton.addActionListener(e -> startImport());
		importButton.setActionCommand(strings[10]);
		getRootPane().setDefaultButton(importButton);
	}

	/**
	 * Only the first separator-delimited path is checked. The button is enabled when that path
	 * exists on disk, whether it is a file or a directory.
	 */
	final void updateImportButton() {
		boolean enabled = false;

		String filePath = pathField.getText().trim();
		filePath = filePath.trim();
		String[] textInput = filePath.split(Pattern.quote(strings[66]));
		if (textInput != null && textInput.length > 0) {
			filePath = textInput[0];
		}

		File selectedFile = new File(filePath);
		if (selectedFile.exists()) {
			enabled = true;

		}
		importButton.setEnabled(enabled);
	}

	/**
	 * Optionally clear the path field and show the file selection.
	 *
	 * @param directFileSelect if true the file chooser dialog will be opened directly.
	 * @param buildUi          clears the path field if true
	 */
	public void resetAndShow(boolean directFileSelect, boolean buildUi) {
		if (buildUi) pathField.setText("");
		// getParent() may be null, and showDialog then falls back to the main frame.
		if (directFileSelect) showDialog(getParent(), true);

	}

	/**
	 * Show this dialog after the files have been selected.<br>
	 * If no parent is given the main frame will be used.
	 *
	 * @param parent the component which activated the dialog
	 */
	private void showDialog(Component parent, boolean newFileRequest) {
		ConfigSnapshot properties = AppContext3.getInstance().getConfigSnapshot();
		JFrame mainFrame = manager.getMainWindow().getFrame();
		mainFrame.setCursor(Cursor.getDefaultCursor());
		if (parent == null) {
			parent = mainFrame;
		}

		// Resolved before the chooser opens so that getInitialFile can return it.
		lastFile = FileChooserBase.resolveFile(lastFile, options, properties);

		// If the user cancels the chooser, the whole dialog is disposed instead of being shown
		// empty.
		if (!chooseFiles()) {
			dispose();
		} else {
			this.buildUi();
			refreshState();
			setLocationRelativeTo(parent);
			this.setVisible(true);
		}
	}

	/**
	 * Refresh the state of the import dialog
	 */
	public void refreshState() {
		// Everything is disabled first, then re-enabled below from the formats the selected files
		// report.
		skipCheck.setEnabled(false);
		overwriteCheck.setEnabled(false);
		recursiveCheck.setEnabled(false);
		StringBuilder pathText = new StringBuilder();

		boolean unitsAvailable = true;
		boolean recursionAvailable = true;
		boolean overwriteEnabled = true;
		boolean overwriteAvailable = true;
		boolean formatSelectionAvailable = true;

		// For recursion, units and skip support, each file with a ValidatedFile overwrites the
		// earlier result, so the last such file decides. Format selection, in contrast, stays
		// false once any file reports false.
		for (File file : getSelectedFiles()) {
			FileTypes fileToValidate = new FileTypes(file);
			if (FileFilters.GROUP.findFormat(fileToValidate) instanceof ValidatedFile vf) {
				recursionAvailable = vf.isRecursionSupported();
				if (formatSelectionAvailable) formatSelectionAvailable = vf.isFormatSelectable(file);
				unitsAvailable = vf.isUnitSupported();
				overwriteAvailable = vf.isSkipSupported();
			}
			pathText.append(file.getPath());
			// Each path is followed by the separator, giving a trailing one; String.split in the
			// readers drops the empty piece that follows it.
			pathText.append(strings[66]);
		}

		recursiveCheck.setEnabled(recursionAvailable);
		skipCheck.setVisible(overwriteAvailable);
		skipCheck.setEnabled(overwriteAvailable);
		overwriteCheck.setEnabled(overwriteEnabled);
		pathField.setText(pathText.toString());

		updateFormatBox(formatSelectionAvailable);

		int importSize = getSelectedFiles().size();
		infoLabel.setText(Messages2.get(importSize == 1 ? strings[57] : strings[59]));

		// The count fills the format slot of the singular or plural message; for example, three
		// files pick strings[35] formatted with 3.
		importButton.setText(String.format(Messages2.get(importSize == 1 ? strings[39] : strings[35]), importSize));

		// overwriting is only offered if every selected file supports it
		boolean overwrite = true;
		for (File file : getSelectedFiles()) {
			if (!ImportEntry.supportsOverwrite(file)) {
				overwrite = false;
				break;
			}
		}

		overwriteCheck.setEnabled(overwrite);
		overwriteCheck.setSelected(true);
		ComponentUtil.setEnabledRecursively(unitPanel, unitsAvailable);
		if (null != unitCheck) unitCheck.setSelected(FileSettings.getInstance().isUnitOptionEnabled());

		this.importButton.requestFocus();
		this.importButton.setEnabled(true);

	}

	private boolean hasValidFiles() {
		int numValid = 0;
		// Splits the same separator-joined text that refreshState wrote. Files rejected by
		// FileFilters are ignored, and a probe that throws is logged and counted as invalid.
		String[] paths = pathField.getText().trim().split(Pattern.quote(strings[66]));
		for (String path : paths) {
			path = path.trim();
			if (FileFilters.isSupported(new FileTypes(path))) {
				try {
					boolean validFile = FileProbe.isValid(path);
					numValid += (validFile ? 1 : 0);
				} catch (IOException e) {
					Log.logger.error(strings[33] + path + strings[40] + e.getMessage());
				}
			}
		}
		return numValid > 0;
	}

	/**
	 * Passed to ImportWorker as its completion callback in startImport, after progressDialog has
	 * been created there.
	 */
	public void onComplete() {
		progressDialog.setVisible(false);
		Log.logger.info(strings[22]);
		showSummary();
	}

	private void startImport() {
		// The unit option is saved before anything else, so the next dialog's checkbox starts from
		// this choice.
		FileSettings.getInstance().setUnitOptionEnabled(unitCheck.isSelected());
		manager.markBusy(this);
		Thread.yield();
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);

		SwingUtilities.invokeLater(() -> importButton.setText(strings[67]));
		Thread.yield();

		String filePath = pathField.getText().trim();
		filePath = filePath.trim();
		String[] paths = filePath.split(Pattern.quote(strings[66]));

		ConfigSnapshot properties = AppContext3.getInstance().getConfigSnapshot();
		ModelFactory store = properties.getModel();

		ChangeEvent4 importedFiles = store.getEvent(TableKind.ImportedFiles);
		ChangeEvent4 updateFiles = store.getUpdateEvent();

		// Receives only the RVM entries, which routeByFormat adds; showSummary reports on this
		// list.
		results = new ArrayList<>();

		int numFiles = paths.length;
		progressDialog = new StateRegistry(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[30], numFiles), true, true, strings[2]);

		int[] index = new int[]{0};
		// numDone is a percentage and is turned into a fraction, so a Float of 50 gives 0.5. The
		// current file path is shown in the status label.
		BiConsumer<Float, String> bicons = (numDone, filepath) -> {
			if (progressDialog == null) return;
			progressDialog.setProgress(numDone / 100);
			progressDialog.getStatusLabel().setText(filepath);
		};
		importWorker = new ImportWorker(null, progressDialog, bicons, this::onComplete);
		// Created before the loop so that getResult, called inside buildImportFile, returns this
		// listener.
		ProgressListener3 listener = ResultSink.create(strings[55], strings[71], (float) index[0]);
		importWorker.setListener(listener);

		List<ImportEntry> importFiles = importWorker.getEntries();
		// With overwrite checked, entries go to the ImportedFiles table as new data; without it,
		// they go to the update table in update mode.
		boolean viewData = !overwriteCheck.isSelected();
		ChangeEvent4 table = (viewData ? updateFiles : importedFiles);

		String formPath;
		for (String path : paths) {
			formPath = path.trim();
			index[0]++;
			importFiles.add(buildImportFile(properties, results, viewData, table, formPath));

		}
		// Closes the dialog before the worker runs, which also clears the busy mark and removes
		// the key handler in dispose.
		dispose();

		if (results.isEmpty() && importFiles.isEmpty()) {
			Log.logger.error(strings[72]);
			return;
		}

		boolean directory = !importWorker.getEntries().isEmpty();
		if (directory) {
			String menuMessage = Messages.format(strings[53], importWorker.getEntries().size());
			listener.setMessage(menuMessage);
			importWorker.execute();
			// The progress dialog is application modal, so it is shown only after execute has
			// started the worker.
			progressDialog.setVisible(true);
		}

	}

	/**
	 * Applies a fixed set of entry flags plus the skip choice, lets routeByFormat add
	 * format-specific handling, and then builds the placement transform from the detected format,
	 * chosen item and unit factor.
	 */
	public ImportEntry buildImportFile(ConfigSnapshot properties, List<ImportEntry> results, boolean viewData, ChangeEvent4 table, String formPath) {
		File file = new File(formPath);
		String fileName = file.getName();

		ImportEntry importFile = new ImportEntry(this.manager, new File(formPath));
		importFile.setUpdateMode(viewData);
		importFile.setInteractive(false);
		importFile.setFlags(false, false, false);
		importFile.setAppend(false);
		importFile.setDetectFormat(true);
		importFile.setValidate(true);
		importFile.setNewData(!viewData);
		importFile.setRegister(true);
		importFile.setTable(table);
		importFile.setLocked(false);
		importFile.setSilent(false);
		importFile.setSkipExisting(skipCheck.isSelected());
		ValidatedFile validatedFile = importFile.getValidatedFile();
		ProgressListener3 listener = getResult();
		String formatPrefix = validatedFile.getType().getName();
		listener.setStatus(strings[32] + formatPrefix);
		if (validatedFile instanceof FileValidator) {
			FileValidator detectedFormat = (FileValidator) validatedFile;
			routeByFormat(results, fileName, importFile, detectedFormat);
		}
		double unitFactor = this.getSelectedUnitFactor();
		Matrix transform = CsvExporter.createTransform(validatedFile, importFile.getFile().toPath(), (Item) this.formatBox.getSelectedItem(), unitFactor, properties);
		// The correction matrix is multiplied in when the format's recursive flag equals the
		// recursive checkbox, for example when both are false.
		if (FileFilters.isRecursive(validatedFile) == this.recursiveCheck.isSelected()) {
			transform = MatUtil.multiply(new Matrix[]{transform, Coordinates.CORRECTION});
		}

		importFile.setTransform(transform);

		return importFile;
	}

	@Nullable
	public ProgressListener3 getResult() {
		return this.importWorker == null ? null : this.importWorker.getListener();
	}

	/**
	 * MSZ entries get their rename flag, OBJ entries may skip duplicates, and RVM entries get a
	 * report listener and join results. Any other format needs nothing more.
	 */
	private void routeByFormat(List<ImportEntry> results, String fileName, ImportEntry importFile, FileValidator detectedFormat) {
		switch (detectedFormat) {
			case MSZ: {
				this.markFileFlags(importFile);
				break;
			}
			case OBJ: {
				// Duplicates are skipped only when the checkbox is selected and the static switch
				// allows it.
				if (!this.skipCheck.isSelected() || !skipEnabled) break;
				importFile.setSkipDuplicates(Boolean.TRUE);
				break;
			}
			case RVM: {
				this.addReportListener(fileName, importFile);
				results.add(importFile);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * With no stored record, oldName is just the lowercased file name, which equals it ignoring
	 * case, so the entry is not renamed. With a stored name "Plant2.msz" for file "plant.MSZ", the
	 * names differ and the entry is marked renamed.
	 */
	private void markFileFlags(ImportEntry importFile) {
		String fileName = importFile.getFile().getName();
		Document2 tableFile = Document2.find(importFile.getFile().toPath(), TableKind.ImportedFiles);
		String oldName = tableFile == null ? fileName.toLowerCase() : tableFile.getName();
		boolean changed = !oldName.equalsIgnoreCase(fileName);
		importFile.setRenamed(changed);
	}

	private void addReportListener(String fileName, final ImportEntry importFile) {
		// the listener is built but not registered anywhere
		Consumer<ChangeEvent4> listener = event -> {
			int[] errorCount = { 0 };
			event.forEachElement(elem -> {
				// Counts elements that are both a Structure and a MarkedElement.
				if (elem instanceof Structure && elem instanceof MarkedElement) {
					errorCount[0]++;
				}
			});
			Log.logger.debug(String.format(strings[70], errorCount[0], fileName, errorCount));
			String message = String.format(strings[65], strings[54], strings[5]);
			TextInfoDialog messageDialog = new TextInfoDialog(this, strings[27], message, importFile.getLog().getText());
			messageDialog.setVisible(true);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Moves the message dialog to the middle of the screen, using its size after it has
			// been made visible.
			messageDialog.setLocation((int) screenSize.getWidth() / 2 - messageDialog.getSize().width / 2, (int) screenSize.getHeight() / 2 - messageDialog.getSize().height / 2);
		};
	}

	/**
	 * Runs from onComplete after the worker ends. Filter and category counts, log text and
	 * ERROR-level messages are summed over the RVM entries in results, and the total error count
	 * picks which of two message IDs is shown.
	 */
	private void showSummary() {
		int numFiles = this.results.size();
		if (numFiles <= 0) {
			return;
		}
		String problemReport = "";
		int numFilters = 0;
		int numCategories = 0;
		int numErrors = 0;
		for (ImportEntry file : this.results) {
			numFilters += file.getFilterCount();
			numCategories += file.getCategoryCount();
			problemReport = problemReport + "\n" + Messages2.get(strings[52]) + file.getFile().getAbsolutePath() + strings[42];
			problemReport = problemReport + file.getLog().getText() + strings[9];
			problemReport = problemReport + strings[45];
			List<?> errors = file.getLog().getMessages(Severity.ERROR.getLevel());
			if (CollectionUtil.isNullOrEmpty(errors)) continue;
			numErrors += errors.size();
		}
		// With one entry the message names its file; with several, a generic plural message is
		// used.
		Messages fileObject = numFiles == 1 ? new Messages(strings[14], this.results.get(0).getFile().getName()) : new Messages(strings[29]);
		String messageId = numErrors > 0 ? strings[64] : strings[1];
		Messages messageObject = new Messages(messageId, numFiles, fileObject, numFilters, numCategories, numErrors);
		Messages messageType = new Messages(strings[3]);

		this.manager.showMessage(this, messageType, messageObject, problemReport);
	}

	private double getSelectedUnitFactor() {
		Unit selectedUnit = (Unit) this.unitBox.getSelectedItem();
		return selectedUnit.getFactor();
	}

	/**
	 * Busy state and the key handler are released before the window closes, whichever path closes
	 * it: cancel, Escape, a cancelled chooser or startImport.
	 */
	@Override
	public void dispose() {
		this.manager.clearBusy(this);
		this.manager.removeKeyHandler(this);
		super.dispose();
	}

	@Override
	public boolean acceptsKey(KeyEvent event) {
		return true;
	}

	protected boolean anyFileMatches(@NotNull FileFilter2 function) {

		for (File file : getSelectedFiles()) {
			if (function.matches(file)) return true;
		}

		return false;
	}

	@Override
	public List<ExtensionFilter> getExtensionFilters() {
		return FileFilters.GROUP.getExtensionFilters(false, false);
	}

	@Override
	public ChooserMode getDefaultDirectory() {
		return ChooserMode.OPEN_MULTIPLE;
	}

	@Override
	public File getInitialFile() {
		return lastFile;
	}

	@Nullable
	protected static File lastFile;
	@Nullable
	protected static ExtensionFilter selectedFilter;

	/**
	 * Remembers the chosen file in the shared static field, so a later dialog's chooser starts
	 * from it.
	 */
	@Override
	public boolean acceptFile(File file) {
		ImportDialog.lastFile = file;
		return true;
	}

	@Override
	public ExtensionFilter getSelectedFilter() {
		return ImportDialog.selectedFilter;
	}

	/**
	 * Remembers the chosen filter in the same way for later instances.
	 */
	@Override
	protected boolean acceptFilter(ExtensionFilter filter) {
		ImportDialog.selectedFilter = filter;
		return true;
	}

	@Override
	protected Messages getAccessory() {
		return new Messages(strings[0]);
	}

	private java.util.List<ImportEntry> results;

}
