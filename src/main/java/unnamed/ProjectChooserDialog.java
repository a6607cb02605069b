/*
 * Shows a modal Swing dialog in which the user picks or drops a project folder, names the project,
 * chooses whether it is stored in the project's own folder or in a custom location, and confirms.
 * The constructor builds every panel first, then turns on updatesEnabled and runs
 * applyLocalization, which ends in updateButtons. That method chains tryOpenProjectPath,
 * updateStatus, validateName and updateFieldStates to decide whether Save is enabled. Because the
 * dialog is application-modal, setVisible(true) in the constructor returns only after the dialog
 * is hidden, so callers read confirmed, getProject and getProjectName once construction has
 * returned. Interface text comes from the strings table built by the static block, and most of it
 * is passed through Localizer.translate.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

public class ProjectChooserDialog extends JDialog implements EditorListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null when the no-project constructor is used, until a folder is opened;
	 * openProjectFile and selectProject replace it, and Cancel resets it to null.
	 */
	private EntryInfo project = null;
	private String projectName = "";
	private String projectLabel = "";
	/**
	 * Custom location chosen with the browse button or restored from an existing catalog entry;
	 * when it is blank, getLocationSetting falls back to the configured default location.
	 */
	private String selectedPath;
	/**
	 * Set to true only by a successful saveProject, and cleared by Cancel; Escape only hides the
	 * dialog, so it keeps whatever value it had.
	 */
	public boolean confirmed = false;
	private UUID dialogId = null;
	/**
	 * Guard read by updateButtons, refreshEditability, updateFieldStates and the language
	 * listener. It stays false while the constructor builds components, so combo events fired
	 * during setup cannot reach fields that do not exist yet. selectProject also lowers it briefly
	 * while it reorders the combo.
	 */
	private boolean updatesEnabled = false;
	private final JPanel mainPanel;
	private JButton saveButton;
	private JButton cancelButton;
	private JComboBox<ProjectEntry> projectCombo;
	private JTextField nameField;
	private JTextField projectPathField;
	private JTextField locationField;
	private JRadioButton sameFolderRadio;
	private JRadioButton customFolderRadio;
	private JLabel statusLabel;
	private JLabel pathIconLabel;
	private JLabel warningLabel;
	private JLabel localIconLabel;
	private JLabel remoteIconLabel;
	private JLabel editLabel;
	private JLabel versionLabel;
	private JLabel nameLabel;
	private JButton browseButton;
	private LanguageComboBox languageSelector;
	private String systemLanguage = "";
	public String selectedLanguage = "";
	/**
	 * Bound to the Escape key in the constructor; it hides the dialog without disposing it and
	 * without clearing project or projectName.
	 */
	ActionListener escapeAction = e -> setVisible(false);
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JPanel newProjectPanel;
	private JPanel existingProjectPanel;
	private final AppConfig settings;
	private final Catalog projectStore;
	private JPanel comboPanel;
	private JLabel footerLabel;
	private JButton browseProjectButton;
	private JButton openButton;
	/**
	 * True when no project was passed in, so the combo and browse buttons accept input. False when
	 * a fixed project was given, and then the combo shows only that project's entry.
	 */
	private boolean editable;
	private boolean developerMode;
	/**
	 * Filled once by the static block below; every later strings[i] lookup indexes this array, in
	 * the order the chunks were read.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[119];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first chunk of the first packed part; after that, each chunk's length is
		// read from the char that follows the previous chunk.
		int chunkLength = '"';
		// Starts at -1 because the loop increments before reading; on later rounds that same
		// increment skips the length char that sits in front of each chunk.
		int offset = -1;
		int key = 55;
		boolean lastPart = false;
		// Strings are stored in two packed parts of length-prefixed, XOR-masked chunks
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven fixed values by position in the chunk, so chars at
				// positions 0, 7, 14 and so on share a mask; each char is XORed with key ^ mask.
				switch (index % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 112;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 35;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned and stored in read order, so the i-th chunk across both parts becomes
			// strings[i].
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// More data remains in this part, so the char at offset gives the next chunk's length,
			// and the loop's offset++ steps past it.
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			// The first part is exhausted. The loop either stops, if the second part has already
			// been read, or resets offset, key and the first chunk length to read the second part.
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			offset = -1;
			key = 124;
		}
		strings = decoded;
	}

	/**
	 * Declared after the static block because static initializers run in source order; strings
	 * must already be filled when these constants are read.
	 */
	private static final String FONT_NAME = strings[12];
	private static final String ICON_PACKAGE = strings[15];

	public EntryInfo getProject() {
		return project;
	}

	public String getProjectName() {
		return projectName;
	}

	public UUID getDialogId() {
		return dialogId;
	}

    public ProjectChooserDialog(AppConfig settings, Catalog projectStore) {
        this(settings, projectStore, null);
    }

    /**
     * A non-null project makes the dialog fixed to that project (editable false). The steps after
     * the component builders depend on their order: applyLocalization and updateButtons touch
     * labels, fields and buttons that only exist once all four create methods have run.
     */
    public ProjectChooserDialog(AppConfig settings, Catalog projectStore, EntryInfo project) {
        super(null, ModalityType.TOOLKIT_MODAL);
		mainPanel = new JPanel();

		this.settings = settings;
		this.projectStore = projectStore;
		developerMode = (boolean) Application.getOrDefault(Application::isDeveloperMode, false);

		if (project != null) {
			this.project = project;
			editable = false;
		} else {
			editable = true;
		}

		KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setResizable(false);
		Toolkit kit = Toolkit.getDefaultToolkit();
		String iconPath = developerMode ? strings[51] : strings[23];
		this.setIconImage(kit.getImage(ResourceLocator.getFileUrl(iconPath)));

        // Picks the text for the status row in this order: the folder currently open in
        // AppContext2, then the first catalog entry, then a translated fallback message; a fixed
        // project always uses its own type and name.
        if (editable) {
			// Search for a default project
			List<ProjectEntry> editProject = projectStore.getEntries();
			Folder dir = AppContext2.getInstance().getCurrentFolder();
			if (dir != null) {
				String editType = dir.getType();
				String editName = dir.getName();
				projectLabel = editType + strings[40] + editName;
			} else if (!CollectionUtils.isEmpty(editProject)) {
				ProjectEntry wiki = editProject.get(0);
				String name = wiki.getType();
				String selectedText = wiki.getName();
				projectLabel = name + strings[40] + selectedText;
			} else {
				projectLabel = Localizer.translate(strings[92]);
			}
		} else {
			String editType = this.project.getType();
			String editName = this.project.getName();
			projectLabel = editType + strings[40] + editName;
		}
		dialogId = UUID.randomUUID();
		setModalityType(ModalityType.APPLICATION_MODAL);
		String title = developerMode ? Localizer.translate(strings[85]) : Localizer.translate(strings[0]);
		setTitle(title);
		setBounds(100, 100, 747, 439);
		// Position the dialog
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int dialogWidth = getWidth();
		int dialogHeight = getHeight();
		// Centres the 747x439 bounds on the screen with integer division; on a 1920x1080 screen, x
		// = (1920 - 747) / 2 = 586 and y = (1080 - 439) / 2 = 320.
		int x = (screenSize.width - dialogWidth) / 2;
		int y = (screenSize.height - dialogHeight) / 2;
		setLocation(x, y);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[45]);
		mainPanel.setLayout(new MigLayout("", strings[104], strings[9]));
		createHeaderPanel();
		createProjectRow();
		createSourceOptions();
		createButtons();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Enabled only after every component exists, so the refresh and localization calls below
		// actually run instead of returning early.
		updatesEnabled = true;
		refreshEditability();
		applyLocalization();
		// Runs after applyLocalization has filled systemLanguage. Since updatesEnabled is already
		// true, any action event this fires goes through the language listener and localizes the
		// dialog again.
		languageSelector.setLanguage(systemLanguage);
		// Blocks here until the dialog is hidden, because the modality was set to
		// APPLICATION_MODAL; the code after this line runs once the dialog has been closed.
		this.setVisible(true);

        if (AppState.getCurrent() != null) {
			FileUtils2.setFlags(new String[5]);
		}
	}

	/**
	 * Builds the top row: a centred variant icon, the italic footer label (its text is set later
	 * by applyLocalization) and a right-aligned label showing the product name and version.
	 */
	private void createHeaderPanel() {
		JPanel headerPanel = new JPanel();
		mainPanel.add(headerPanel, strings[95]);
		headerPanel.setLayout(new MigLayout(Localizer.translate(strings[109]), strings[4], strings[108]));
		JLabel headerLabel = new JLabel("");
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		headerLabel.setIcon(ResourceLocator.getVariantIcon(true));
		headerPanel.add(headerLabel, strings[93]);
		footerLabel = new JLabel("");
		footerLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
		footerLabel.setHorizontalAlignment(SwingConstants.LEFT);
		headerPanel.add(footerLabel, strings[75]);
		versionLabel = new JLabel("");
		versionLabel.setText(strings[41] + SystemInfo2.getProductName() + " " + SystemInfo2.getVersion() + " ");
		versionLabel.setToolTipText(Localizer.translate(strings[101]) + settings.getBuildInfo());
		versionLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		headerPanel.add(versionLabel, strings[78]);
	}

	/**
	 * Builds the project row, with the edit icon, the status label, the status icon, the project
	 * combo and the browse button. Because the combo is created here, before createSourceOptions,
	 * its listeners must not run until updatesEnabled is set.
	 */
	private void createProjectRow() {
		//Row panel
		comboPanel = new JPanel();
		mainPanel.add(comboPanel, strings[103]);
		comboPanel.setLayout(new MigLayout("", strings[77], strings[48]));
		//Edit button
		editLabel = new JLabel("");
		comboPanel.add(editLabel, strings[25]);
		editLabel.addMouseListener(new EditLabelMouseAdapter(this));
		editLabel.setIcon(IconLoader.getIcon(ICON_PACKAGE, strings[6], 16));
		//Status Label
		String status = this.projectLabel;
		statusLabel = new JLabel(strings[5] + status);
		comboPanel.add(statusLabel, strings[49]);
		statusLabel.setAlignmentX(4.0F);
		statusLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		statusLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
		//Status icon
		pathIconLabel = new JLabel("");
		comboPanel.add(pathIconLabel, strings[31]);
		pathIconLabel.setIcon(IconLoader.getIcon(ICON_PACKAGE, strings[90], 12));
		createProjectCombo();
		//Browse button
		browseProjectButton = new JButton("", IconLoader.getIcon(ICON_PACKAGE, strings[2], 16));
		browseProjectButton.addActionListener(e -> chooseProjectFile());
		comboPanel.add(browseProjectButton, strings[60]);
		browseProjectButton.setEnabled(editable);
		// Only developer mode creates openButton; otherwise it stays null, which is why
		// applyLocalization checks it for null.
		if (!developerMode) {
			return;
		}
		//Open button
		openButton = new JButton("", IconLoader.getIcon(ICON_PACKAGE, strings[29], 16));
		openButton.addActionListener(e -> {
			if (!openExistingProject()) {
				showErrorMessage();
			}
		});
		openButton.setEnabled(editable);
		// Even in developer mode the open button is added to the row only when this diagnostic
		// check is enabled; when it is not, the button exists but is never shown.
		if (!DiagnosticCheck.MSCREATOR.isEnabled()) {
			return;
		}
		comboPanel.add(openButton, strings[37]);
	}

	/**
	 * Reports a failed openExistingProject both in the log and in an error dialog owned by this
	 * dialog.
	 */
	private void showErrorMessage() {
		String message = Localizer.translate(strings[36]);
		Log.LOGGER.error(message);
		JOptionPane.showMessageDialog(this, message, strings[18], JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Builds the options box: the name row, the language selector, and two radio panels, one for
	 * storing the project in its own folder and one for a custom location with a browse button,
	 * plus the name warning icon.
	 */
	private void createSourceOptions() {
		JPanel sourceOptionsPanel = new JPanel();
		sourceOptionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		mainPanel.add(sourceOptionsPanel, strings[66]);
		sourceOptionsPanel.setLayout(new MigLayout("", strings[58], strings[118]));
		addNameRow(sourceOptionsPanel);
		addBrowseButton(sourceOptionsPanel);
		newProjectPanel = new JPanel();
		sourceOptionsPanel.add(newProjectPanel, strings[114]);
		newProjectPanel.setLayout(new MigLayout(strings[79], strings[62], strings[106]));
		sameFolderRadio = new JRadioButton(Localizer.translate(strings[61]));
		newProjectPanel.add(sameFolderRadio, strings[1]);
		radioGroup.add(sameFolderRadio);
		// Enables the path field for its own mode, then re-runs updateFieldStates with directoryOk
		// forced to true, which skips the name and directory checks that updateButtons performs.
		sameFolderRadio.addActionListener(e -> {
			projectPathField.setEnabled(sameFolderRadio.isSelected());
			updateFieldStates(true);
		});
		sameFolderRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
		sameFolderRadio.setVerticalAlignment(SwingConstants.TOP);
		sameFolderRadio.setText(Localizer.translate(strings[11]));
		localIconLabel = new JLabel("");
		newProjectPanel.add(localIconLabel, strings[83]);
		localIconLabel.setIcon(IconLoader.getIcon(ICON_PACKAGE, strings[90], 12));
		projectPathField = new JTextField("");
		styleReadOnlyField(projectPathField, strings[73]);
		newProjectPanel.add(projectPathField, strings[100]);
		existingProjectPanel = new JPanel();
		sourceOptionsPanel.add(existingProjectPanel, strings[59]);
		existingProjectPanel.setLayout(new MigLayout(strings[70], strings[34], strings[68]));
		customFolderRadio = new JRadioButton(Localizer.translate(strings[38]));
		existingProjectPanel.add(customFolderRadio, strings[10]);
		customFolderRadio.addActionListener(e -> {
			locationField.setEnabled(customFolderRadio.isSelected());
			updateFieldStates(true);
		});
		// The custom-location radio is the default choice; because both radios share radioGroup,
		// only one can be selected at a time.
		customFolderRadio.setSelected(true);
		radioGroup.add(customFolderRadio);
		customFolderRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
		customFolderRadio.setVerticalAlignment(SwingConstants.TOP);
		remoteIconLabel = new JLabel("");
		remoteIconLabel.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
		existingProjectPanel.add(remoteIconLabel, strings[31]);
		locationField = new JTextField("");
		styleReadOnlyField(locationField, strings[115]);
		existingProjectPanel.add(locationField, strings[99]);
		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.getIcon(strings[15], strings[57], 16));
		existingProjectPanel.add(browseButton, strings[65]);
		browseButton.setToolTipText(Localizer.translate(strings[71]));
		browseButton.addActionListener(e -> browseLocation());
		warningLabel = new JLabel("");
		warningLabel.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
		sourceOptionsPanel.add(warningLabel, strings[53]);
	}

	/**
	 * Opens a directories-only chooser that starts at the current location text. Cancelling leaves
	 * everything unchanged. A chosen folder is stored as an absolute path in selectedPath, which
	 * getLocationSetting then prefers over the default location.
	 */
	private void browseLocation() {
		String path = locationField.getText();
		File pathFile = new File(path);
		FileChooser chooser = new FileChooser(pathFile);
		chooser.setDialogTitle(Localizer.translate(strings[7]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		final int result = chooser.showOpenDialog(ProjectChooserDialog.this);
		File selectedFile = null;
		if (result == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
		}
		if (selectedFile == null) {
			return;
		}
		this.selectedPath = selectedFile.getAbsolutePath();
		refreshPathFields();
		updateFieldStates(true);
	}

	/**
	 * Pre-fills the name with the catalog's last used name when one exists, and otherwise with the
	 * configured default name.
	 */
	private void addNameRow(JPanel sourceOptionsPanel) {
		this.nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setToolTipText(Localizer.translate(strings[80]));
		nameField.addKeyListener(new NameFieldKeyListener(this));
		nameLabel = new JLabel(Localizer.translate(strings[89]));
		nameLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
		sourceOptionsPanel.add(nameLabel, strings[113]);
		String lastName = projectStore.getLastName();
		String defaultName = settings.getDefaultProjectName();
		if (CollectionUtils.isBlank(lastName)) {
			nameField.setText(defaultName);
		} else {
			nameField.setText(lastName);
		}
		nameField.setFont(new Font(FONT_NAME, Font.BOLD, 14));
		nameField.setColumns(10);
		sourceOptionsPanel.add(nameField, strings[39]);
	}

	/**
	 * Adds the language selector. When updatesEnabled is true, choosing a language sets that
	 * locale on both Localizer and Translations and then re-applies every translated text in the
	 * dialog.
	 */
	private void addBrowseButton(JPanel sourceOptionsPanel) {
		languageSelector = new LanguageComboBox();
		languageSelector.setVisible(true);
		languageSelector.addActionListener(e -> {
			if (updatesEnabled) {
				selectedLanguage = languageSelector.getLanguage();
				Locale locale = new Locale(selectedLanguage);
				Localizer.setLocale(locale);
				Translations.setLocale(locale);
				applyLocalization();
			}
		});
		sourceOptionsPanel.add(languageSelector, strings[46]);
	}

	/**
	 * Makes a text field look like a label (not editable, no border, transparent) so it only
	 * displays the resolved path.
	 */
	private void styleReadOnlyField(JTextField field, String toolTip) {
		field.setEditable(false);
		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Localizer.translate(toolTip));
	}

	/**
	 * Save starts disabled and only updateButtons or updateFieldStates can enable it. Making it
	 * the root pane's default button means Enter triggers saveProject.
	 */
	private void createButtons() {
		JPanel menuPanel = new JPanel();
		menuPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(menuPanel, strings[117]);
		cancelButton = new JButton(Localizer.translate(strings[22]), IconLoader.getIcon(strings[105], strings[74], 12));
		// Clears the results the caller reads (projectName, project and confirmed) before hiding
		// and disposing the dialog.
		cancelButton.addActionListener(e -> {
			projectName = "";
			project = null;
			confirmed = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(strings[76], Font.PLAIN, 14));
		cancelButton.setActionCommand(strings[82]);
		menuPanel.add(cancelButton);
		String saveText = developerMode ? Localizer.translate(strings[19]) : Localizer.translate(strings[84]);
		saveButton = new JButton(saveText, IconLoader.getIcon(strings[15], strings[44], 12));
		saveButton.addActionListener(e -> saveProject());
		saveButton.setFont(new Font(FONT_NAME, Font.BOLD, 14));
		saveButton.setEnabled(false);
		saveButton.setActionCommand(strings[33]);
		menuPanel.add(saveButton);
		getRootPane().setDefaultButton(saveButton);
	}

	private void createProjectCombo() {
		projectCombo = new JComboBox<>();
		projectCombo.setEditable(editable);
		projectCombo.setEnabled(editable);
		comboPanel.add(projectCombo, strings[72]);
		loadProjects();
	}

	/**
	 * In editable mode the combo gets a path editor, a selection listener that runs updateButtons,
	 * and drop targets on both the row and the combo that open a dropped file; it is then filled
	 * with the catalog entries. In fixed mode it holds only the entry for the given project. The
	 * first item is selected whenever the list is not empty.
	 */
	private void loadProjects() {
		Vector<ProjectEntry> projects = new Vector<>();

		if (editable) {
			// --- Renderer & editor ---
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new PathComboEditor());

			// --- Synchronise la sélection ---
			projectCombo.addActionListener(e -> updateButtons());

			// --- Drag & drop pour définir le dossier du projet ---
			new DropTargetBinder(comboPanel, this::openProjectFile);
			new DropTargetBinder(projectCombo, this::openProjectFile);

			// --- Remplir la combo avec les projets ---
			List<ProjectEntry> projectEntries = projectStore.getEntries();
			if (projectEntries != null) {
				for (ProjectEntry entry : projectEntries) {
					projects.add(entry);
				}
			}
		} else {
			// Projet fixe
			ProjectEntry fixedEntry = projectStore.getOrCreate(settings, project);
			if (fixedEntry != null) {
				projects.add(fixedEntry);
			}
		}

		// --- Set model et sélection ---
		DefaultComboBoxModel model = new DefaultComboBoxModel<>(projects);
		projectCombo.setModel(model);
		if (!projects.isEmpty()) {
			projectCombo.setSelectedIndex(0);
		}
	}

	/**
	 * A blank path is ignored; any other text is converted to a Path and selected like a dropped
	 * folder.
	 */
	private void selectPath(String path) {
		if (CollectionUtils.isBlank(path)) {
			return;
		}
		selectProject(Paths.get(path));
	}

	/**
	 * Loads the project from the folder and treats it as new when the workspace catalog has no
	 * entry for it. For a known entry, the saved location and radio choice are restored. The entry
	 * is then removed and reinserted at index 0, so it shows first without appearing twice.
	 */
	private void selectProject(Path path) {
		project = EntryInfo.load(path, false);
		boolean isNewProject = projectStore.find(settings.getWorkspace(), project) == null;
		// Update the combo entry according to folder
		ProjectEntry entry = projectStore.getOrCreate(settings, project);
		entry.setFolder(project.getFolder());
		if (!isNewProject) {
			selectedPath = entry.getLocation();
			sameFolderRadio.setSelected(entry.isInProjectFolder());
			customFolderRadio.setSelected(!entry.isInProjectFolder());
		}
		// Insert project path at top
		updatesEnabled = false;
		// Combo events fired by removeItem and insertItemAt are ignored while updatesEnabled is
		// false; the finally block turns updates back on even if the reordering throws.
		try {
			projectCombo.removeItem(entry);
			projectCombo.insertItemAt(entry, 0);
		} finally {
			updatesEnabled = true;
		}
		projectCombo.setSelectedIndex(0);
	}

	/**
	 * Starts the chooser at the path from getSelectedPath. A chosen directory is replaced by the
	 * project file found inside it, which may be null; openProjectFile ignores null. The method
	 * returns false only when the chooser is not accepted.
	 */
	private boolean chooseProjectFile() {
		Path initialDir = getSelectedPath();
		// Prepare the extension filter
		List<ExtensionFilter> extensionFilters = new ArrayList<>();
		extensionFilters.add(new ExtensionFilter(Localizer.translate(strings[30]), new String[]{strings[81]}));

		// Open the file chooser dialog
		ChooserResult result = FileDialogs.choose(
				ChooserMode.OPEN_ONE,
				initialDir.toFile(),
				"",
				extensionFilters,
				null,
				new Messages(strings[116])
		);

		// Ensure the user selected a file
		if (!result.isAccepted()) {
			return false;
		}

		// Retrieve the selected file
		File fileToOpen = result.getFile();

		// Use the project file inside a selected directory
		if (fileToOpen.isDirectory()) {
			fileToOpen = FileUtils2.findProjectFile(fileToOpen, false);
		}

		// Attempt to open the selected file
		openProjectFile(fileToOpen);
		return true;
	}

	/**
	 * True only for an existing directory in which FileUtils2.findProjectFile locates a project
	 * file that exists; a null or empty path, or a plain file, gives false.
	 */
	private boolean isProjectDirectory(Path selectedPath) {
		if (CollectionUtils.isEmptyPath(selectedPath)) {
			return false; // Early exit if the selected path is null or empty
		}

		File projectDir = selectedPath.toFile();
		if (!projectDir.isDirectory()) {
			return false; // Early exit if the selected path is not a directory
		}

		File projectFile = FileUtils2.findProjectFile(projectDir, false);
		return projectFile != null && projectFile.exists();
	}

	/**
	 * Returns false when nothing is chosen or when the file does not load as an EntryInfo, and the
	 * open button's listener then shows the error dialog. Otherwise it resolves the project file
	 * and opens it like a dropped file.
	 */
	private boolean openExistingProject() {
		Path initialDir = getSelectedPath();
		File selectedFile = FileDialogs.chooseFile(ChooserMode.OPEN_ONE,
				initialDir.toFile(), new Messages(strings[64]));
		// If no file was selected, return false and avoid further processing
		if (selectedFile == null) {
			return false;
		}
		if (FileLoader.load(selectedFile.toPath(),
				EntryInfo.class, EntryInfo.FILE_TYPE) == null) {
			return false;
		}
		selectedFile = FileUtils2.findProjectFile(selectedFile, false);
		openProjectFile(selectedFile);
		return true;
	}

	/**
	 * Puts the parent directory into the combo editor so getSelectedPath returns it. selectProject
	 * then reloads project from that directory and replaces the instance loaded here, so activate
	 * and refreshPathFields act on the reloaded project.
	 */
	private void openProjectFile(File fileToOpen) {
		if (fileToOpen == null) {
			return;
		}
		project = EntryInfo.load(fileToOpen.toPath(), true);
		Path directoryPath = fileToOpen.toPath().getParent();
		projectCombo.getEditor().setItem(directoryPath.toString());
		selectProject(directoryPath);
		project.activate();
		refreshPathFields();
	}

	/**
	 * Used by updateButtons: when the current path is a project directory, the project is selected
	 * and activated, and the method returns true, which updateStatus shows as openable.
	 */
	private boolean tryOpenProjectPath() {
		Path directoryPath = getSelectedPath();
		if (isProjectDirectory(directoryPath)) {
			selectProject(directoryPath);
			project.activate();
			refreshPathFields();
			return true;
		}
		return false;
	}

	@NonNull
	private Path getSelectedPath() {
		// Retrieve the currently selected project entry
		ProjectEntry selectedProject = getSelectedProject();

		// Take the path from the editor input
		Path selectedPath = Paths.get(projectCombo.getEditor().getItem().toString());
		if (!CollectionUtils.isEmptyPath(selectedPath)) {
			return selectedPath;
		}

		// If no valid path is found, use the selected project's path
		if (selectedProject != null) {
			return selectedProject.getPath();
		}

		return AppPaths.EMPTY_PATH;
	}

	/**
	 * Returns null when the combo's selected item is free text from the editor rather than a
	 * ProjectEntry.
	 */
	private ProjectEntry getSelectedProject() {
		ProjectEntry selectedProject = null;
		// Get the selected item from the combo box
		Object selectedItem = projectCombo.getSelectedItem();
		// Check if the selected item is a ProjectEntry and cast it
		if (selectedItem instanceof ProjectEntry) {
			selectedProject = (ProjectEntry) selectedItem;
		}
		return selectedProject;
	}

	/**
	 * When openable, project was just set by tryOpenProjectPath, so its type and name can be read
	 * here; the status turns black and the edit icon is shown. Otherwise the status turns red, a
	 * translated message replaces the label, and the edit icon is hidden.
	 */
	private void updateStatus(boolean isOpenable) {
		Color statusColor;
		String statusText;
		String tooltipText;
		if (isOpenable) {
			tooltipText = Localizer.translate(strings[87]);
			statusColor = Color.BLACK;
			pathIconLabel.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
			String editType = project.getType();
			String editName = project.getName();
			this.projectLabel = editType + strings[63] + editName;
			editLabel.setVisible(true);
			editLabel.setToolTipText(ProjectTooltip.build(project));
		} else {
			tooltipText = Localizer.translate(strings[98]);
			statusColor = Color.RED;
			pathIconLabel.setIcon(IconLoader.getIcon(strings[15], strings[50], 12));
			this.projectLabel = Localizer.translate(strings[14]);
			editLabel.setVisible(false);
		}
		statusText = this.projectLabel;
		pathIconLabel.setToolTipText(tooltipText);
		statusLabel.setForeground(statusColor);
		statusLabel.setText(statusText);
		statusLabel.setToolTipText(tooltipText);
		projectCombo.setForeground(statusColor);
		projectCombo.setToolTipText(tooltipText);
	}

	/**
	 * Locks the name field when the settings say the name is locked. It takes the radio choice
	 * from the settings for the current project and, when folder choice is hidden, hides the panel
	 * of the mode that was not chosen.
	 */
	private void refreshEditability() {
		if (!updatesEnabled) {
			return;
		}
		nameField.setEditable(!settings.isNameLocked());
		//Select the folder
		boolean sameFolder = settings.isInProjectFolder(project);
		sameFolderRadio.setSelected(sameFolder);
		if (sameFolder) {
			existingProjectPanel.setVisible(!settings.isFolderChoiceHidden());
		} else {
			newProjectPanel.setVisible(!settings.isFolderChoiceHidden());
		}
	}

	/**
	 * Recomputes the whole dialog state. Save ends up enabled only when the path opens a project,
	 * the name is not blank and the chosen location is usable. For example, a valid project folder
	 * with a blank name gives nameOk false, so updateFieldStates gets false and disables every
	 * location control.
	 */
	private void updateButtons() {
		int a = 0, b = 0;
		if (!updatesEnabled) {
			return;
		}
		projectPathField.setEnabled(sameFolderRadio.isSelected());
		locationField.setEnabled(customFolderRadio.isSelected());
		browseButton.setEnabled(customFolderRadio.isSelected());
		boolean openable = tryOpenProjectPath();
		updateStatus(openable);
		refreshPathFields();
		boolean nameOk = validateName();
		// Passing openable && nameOk means the location controls stay disabled until both the
		// project and the name checks pass.
		boolean locationOk = updateFieldStates(openable && nameOk);
		saveButton.setEnabled(openable && nameOk && locationOk);
	}

	/**
	 * Re-checks the name and directory and refreshes the location controls, without touching the
	 * status row or the combo.
	 */
	final void onInputChanged() {
		boolean nameOk = validateName();
		boolean directoryOk = nameOk && isProjectDirectory(getSelectedPath());
		updateFieldStates(directoryOk);
	}

	/**
	 * Returns false without changing anything while updates are off. With a valid directory, it
	 * enables both radios, shows only the selected mode's indicator and lets updateIndicator
	 * decide both the return value and Save. Otherwise it disables every location control and
	 * Save.
	 */
	private boolean updateFieldStates(boolean directoryOk) {
		boolean locationOk = false;
		if (!updatesEnabled) {
			return locationOk;
		}
		//Folder name
		projectPathField.setEnabled(sameFolderRadio.isSelected());
		locationField.setEnabled(customFolderRadio.isSelected());
		browseButton.setEnabled(customFolderRadio.isSelected());
		if (directoryOk) {
			sameFolderRadio.setEnabled(true);
			customFolderRadio.setEnabled(true);
			boolean sameFolder = sameFolderRadio.isSelected();
			localIconLabel.setVisible(sameFolder);
			remoteIconLabel.setVisible(!sameFolder);
			// Update location fields state
			updateLocationFields(!sameFolder);
			// Update locations & save button
			locationOk = sameFolder
					? updateIndicator(sameFolder, localIconLabel)
					: updateIndicator(sameFolder, remoteIconLabel);
			saveButton.setEnabled(locationOk);
			return locationOk;
		}
		sameFolderRadio.setEnabled(false);
		projectPathField.setEnabled(false);
		localIconLabel.setVisible(false);
		customFolderRadio.setEnabled(false);
		locationField.setEnabled(false);
		browseButton.setEnabled(false);
		remoteIconLabel.setVisible(false);
		saveButton.setEnabled(locationOk);
		return locationOk;
	}

	/**
	 * Disables the controls of the mode that is not selected. For example, remote true turns off
	 * the project-folder field and its icon but leaves the custom-location controls as they are.
	 */
	private void updateLocationFields(boolean remote) {
		if (remote) {
			projectPathField.setEnabled(false);
			localIconLabel.setVisible(false);
		} else {
			locationField.setEnabled(false);
			browseButton.setEnabled(false);
			remoteIconLabel.setVisible(false);
		}
	}

	/**
	 * A missing folder counts as usable, since saveProject creates it with mkdirs. An existing
	 * folder is usable only if it can be written. When the location is not usable, the indicator
	 * is given the error icon and tooltip.
	 */
	private boolean updateIndicator(boolean sameFolder, JLabel indicatorLabel) {
		boolean locationOk = false;
		File projectDirectory = null;
		if (sameFolder) {
			projectDirectory = getProjectPath().toFile();
		} else {
			projectDirectory = getLocationPath().toFile();
		}
		if (projectDirectory != null) {
			this.saveButton.setText(
					developerMode
							? Localizer.translate(strings[8])
							: Localizer.translate(strings[21])

			);
			if (projectDirectory.exists()) {
				indicatorLabel.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
				indicatorLabel.setToolTipText(Localizer.translate(strings[16]));
				this.saveButton.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
				locationOk = projectDirectory.canWrite();
			} else {
				indicatorLabel.setIcon(IconLoader.getIcon(strings[15], strings[67], 12));
				indicatorLabel.setToolTipText(Localizer.translate(strings[24]));
				this.saveButton.setIcon(IconLoader.getIcon(strings[15], strings[67], 12));
				locationOk = true;
			}
		}
		if (!locationOk) {
			indicatorLabel.setIcon(IconLoader.getIcon(strings[15], strings[20], 12));
			indicatorLabel.setToolTipText(Localizer.translate(strings[102]));
		}
		return locationOk;
	}

	/**
	 * A blank or whitespace-only name sets the warning and returns false. Otherwise the name is
	 * sanitized, stored in settings and written back into the field, and the warning icon shows
	 * whether that name already exists for the current project. Any non-blank name returns true,
	 * even one that already exists.
	 */
	private boolean validateName() {
		String projectNameInput = nameField.getText();

		if (projectNameInput.trim().equals("")) {
			warningLabel.setIcon(IconLoader.getIcon(strings[15], strings[20], 12));
			warningLabel.setToolTipText(Localizer.translate(strings[69]));
			return false;
		}

		// Build a safe project path name
		projectName = AppEnvironment.sanitizeName(projectNameInput);
		settings.setProjectName(projectName);
		nameField.setText(projectName);

		// Skipped when no project is loaded yet, so the name is then reported as not existing.
		boolean exists = this.project != null
				&& Catalog.exists(settings.getRootPath(), settings.getProjectName(), this.project);

		if (exists) {
			warningLabel.setIcon(IconLoader.getIcon(strings[15], strings[90], 12));
			warningLabel.setToolTipText(Localizer.translate(strings[43]) + projectName + Localizer.translate(strings[35]));
		} else {
			warningLabel.setIcon(IconLoader.getIcon(strings[15], strings[3], 12));
			warningLabel.setToolTipText(Localizer.translate(strings[47]) + projectName + Localizer.translate(strings[97]));
		}

		refreshPathFields();
		return true;
	}

	private void refreshPathFields() {
		locationField.setText(getLocationPath().toString());
		projectPathField.setText(getProjectPath().toString());
	}

	/**
	 * Returns AppPaths.EMPTY_PATH until a project is loaded; otherwise it resolves the project's
	 * own folder through the settings.
	 */
	private Path getProjectPath() {
		if (project == null) {
			return AppPaths.EMPTY_PATH;
		}
		Path projectPath = settings.resolvePath(project, false, project.getFolder().toString());
		return projectPath;
	}

	/**
	 * Resolves the custom location against the current project; project may still be null here
	 * when nothing has been opened.
	 */
	private Path getLocationPath() {
		String location = getLocationSetting();
		Path locationPath = settings.resolvePath(project, false, location);
		return locationPath;
	}

	private String getLocationSetting() {
		//Location can be not set at initialization
		if (!CollectionUtils.isBlank(this.selectedPath)) {
			return this.selectedPath;
		}
		return settings.getDefaultLocation();
	}

	/**
	 * Reads the active language and falls back to a fixed entry of the table when the language is
	 * empty, and resets selectedLanguage to that value. It then re-translates every text in the
	 * dialog and finishes with updateButtons, so every caller also gets a full state refresh.
	 */
	private void applyLocalization() {
		systemLanguage = Messages.getLocale().getLanguage();
		if (systemLanguage.equals("")) {
			systemLanguage = strings[13];
		}
		selectedLanguage = systemLanguage;
		String title = developerMode
				? Localizer.translate(strings[52])
				: Localizer.translate(strings[112]);
		setTitle(title);
		//Footer
		String footer = Localizer.translate(strings[110]);
		AppInfo info = this.settings.getAppInfo();
		if (info != null) {
			LicenseStatus status = info.getLicenseStatus();
			// The translated footer is a format pattern; the license status text, followed by a
			// space, fills its placeholder, and a fixed table entry is used when no app info is
			// available.
			footer = String.format(footer, Messages.format(status.getKey(), new Object[0]) + " ");
		} else {
			footer = String.format(footer, Messages.format(strings[56], new Object[0]) + " ");
		}
		footerLabel.setText(footer);
		//Version
		versionLabel.setToolTipText(Localizer.translate(strings[17]) + settings.getBuildInfo());
		//Toolbar
		browseProjectButton.setToolTipText(Localizer.translate(strings[96]));
		if (openButton != null) {
			openButton.setToolTipText(Localizer.translate(strings[27]));
		}
		//Name
		nameField.setToolTipText(Localizer.translate(strings[55]));
		nameLabel.setText(Localizer.translate(strings[28]));
		//Directory location
		projectPathField.setToolTipText(Localizer.translate(strings[94]));
		//Location choice
		browseButton.setToolTipText(Localizer.translate(strings[111]));
		locationField.setToolTipText(Localizer.translate(strings[91]));
		//Actions
		cancelButton.setText(Localizer.translate(strings[54]));
		saveButton.setText(Localizer.translate(strings[32]));
		sameFolderRadio.setText(Localizer.translate(strings[42]));
		customFolderRadio.setText(Localizer.translate(strings[88]));
		//Update the button states
		updateButtons();
	}

	/**
	 * Saves the chosen language, refreshes the settings and records the trimmed name as the last
	 * used name. It then picks the path for the selected mode. A missing folder is created; a
	 * non-empty folder may require confirmation. If that leaves a usable path, the catalog entry
	 * is updated and the dialog closes with confirmed true.
	 */
	private void saveProject() {
		try {
			if (!CollectionUtils.isBlank(selectedLanguage)) {
				AppConfig.setLanguage(selectedLanguage);
			}
			settings.refresh();
			// Retrieve the project name, trim any extra whitespace
			projectName = this.nameField.getText().trim();
			this.projectStore.setLastName(projectName);
			// Determine the selected path based on the user's choice
			Path selectedPath = this.sameFolderRadio.isSelected()
					? getProjectPath() // Path in the same folder
					: getLocationPath(); // Custom location path
			// Handle folder creation if necessary
			File selectedFolder = selectedPath.toFile();
			if (!selectedFolder.exists()) {
				// If the folder doesn't exist, attempt to create it
				selectedFolder.mkdirs();
			} else {
				// If the folder exists, check if it's not empty
				String[] folderContents = selectedFolder.list();
				if (folderContents.length > 0 && this.settings.shouldConfirmOverwrite()) {
					// Warn the user if the folder is not empty and the setting prompts for confirmation
					String warningMessage = Localizer.translate(strings[86]) + "\n" + selectedPath + "\n" + Localizer.translate(strings[26]);
					System.out.println(warningMessage);
					int userChoice = JOptionPane.showConfirmDialog(
							this,
							warningMessage,
							Localizer.translate(strings[107]),
							JOptionPane.OK_CANCEL_OPTION
					);
					// Only an explicit Cancel blocks the save, by resetting the path to EMPTY_PATH
					// so the block below is skipped and the dialog stays open; OK, or closing the
					// prompt (CLOSED_OPTION), both let the save go ahead.
					if (userChoice == JOptionPane.CANCEL_OPTION) {
						// User cancelled the operation
						selectedPath = AppPaths.EMPTY_PATH; // Reset the selected path
					}
				}
			}
			// Proceed if the selected path is valid
			if (!CollectionUtils.isEmptyPath(selectedPath)) {
				// Store the project name
				projectStore.setLastName(projectName);
				// Update the project entry or create a new one
				ProjectEntry entry = this.projectStore.getOrCreate(settings, this.project);
				entry.setPath(selectedPath);
				entry.setInProjectFolder(sameFolderRadio.isSelected());
				// Save the project path to settings
				if (sameFolderRadio.isSelected()) {
					// The project-folder mode stores the PROJECT_PATH key value in settings. The
					// custom mode stores the location string in both the settings and the entry.
					settings.setProjectLocation(SettingKey.PROJECT_PATH.getValue());
				} else {
					String location = getLocationSetting();
					settings.setProjectLocation(location);
					entry.setLocation(location);
				}
				// Confirm and close the dialog
				confirmed = true;
				setVisible(false);
				dispose();
			}
		} catch (HeadlessException e) {
			setVisible(false);
			Log.LOGGER.debug(Log.stackTrace(e));
			System.exit(-1);
		}
	}

	/**
	 * Required by EditorListener; project events are ignored by this dialog.
	 */
	@Override
	public void onProjectEvent(ModelEvent modelEvent) {

	}
}
