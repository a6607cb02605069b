/*
 * A modal Swing dialog for choosing a project directory (typed into an editable combo, dropped
 * onto it, or picked with file choosers), a workspace name, a language and a default or custom
 * location, which then records the choice in the registry and settings. The constructor builds the
 * panels, sets ready, localizes the texts and shows itself; setVisible(true) blocks because the
 * dialog is modal, so callers read getProject, getWorkspaceName and confirmed once the constructor
 * returns. Combo, radio, browse and name events all lead into refreshState or updateEnabledState.
 * Both do nothing while ready is false. They recompute the loaded project, the status texts, the
 * path fields and whether confirm is enabled. The close button clears project and name, while
 * submit registers the entry and sets confirmed.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser;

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

/**
 * The DataListener2 callback is implemented with an empty body, so events delivered to this dialog
 * change nothing.
 */
public class ProjectDialog extends JDialog implements DataListener2 {

	/**
	 * Null after the close button was used; otherwise the options last loaded by selectProject or
	 * openFile, or the project given to the constructor.
	 */
	public BuildOptions getProject() {
		return this.project;
	}

	/**
	 * Holds the sanitized text from validateName or the trimmed text from submit, and is reset to
	 * empty by the close button.
	 */
	public String getWorkspaceName() {
		return this.name;
	}

	private static final String FOLDER_ICON;
	private static final String FONT_NAME;
	private static final String[] STRINGS;

	// decodes the packed string table used by this dialog
	static {
		// Fills the 119-entry table that the rest of the class reads by index; the two constants
		// below are taken from it only after the whole table is built.
		final String[] strings = new String[119];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = ')';
		int offset = -1;
		int seed = 110;
		boolean secondPart = false;
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				final int key;
				switch (index % 7) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 72;
					break;
				case 4:
					key = 29;
					break;
				case 5:
					key = 116;
					break;
				default:
					key = 2;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u0018';
			offset = -1;
			seed = 100;
			secondPart = true;
		}
		STRINGS = strings;
		FOLDER_ICON = STRINGS[68];
		FONT_NAME = STRINGS[55];
	}

	private static final long serialVersionUID = 1L;
	private final AppContext settings;
	/**
	 * Null in creating mode until a project path is loaded; selectProject and openFile replace it
	 * whenever a path is opened.
	 */
	private BuildOptions project;
	private final Registry projectStore;
	private UUID sessionId;
	/**
	 * Guard read by refreshState, updateEnabledState, updateVisibility and the language listener;
	 * it stays false until every component exists and is cleared briefly while selectProject
	 * rearranges the combo, so events fired then do not recompute state.
	 */
	private boolean ready;
	private final JPanel contentPanel = new JPanel();
	private JButton confirmButton;
	private JButton closeButton;
	private JComboBox<AppLocation> projectCombo;
	private JTextField nameField;
	private JTextField defaultPathField;
	private JTextField customPathField;
	private JRadioButton useDefaultRadio;
	private JRadioButton useCustomRadio;

	private String name = "";
	private JLabel statusLabel;
	private JLabel defaultPathIcon;
	private JLabel customPathIcon;
	private JLabel defaultIconLabel;
	private JLabel customIconLabel;
	private JLabel infoLabel;
	private JLabel versionLabel;
	private JLabel nameLabel;
	private JButton browseButton;
	private LanguageComboBox languageSelector;
	private String language = "";
	public String languageCode = "";
	/**
	 * Bound to Escape; it only hides the dialog, so unlike the close button it leaves name,
	 * project and confirmed as they were.
	 */
	ActionListener closeListener = e -> setVisible(false);

	private final ButtonGroup locationGroup = new ButtonGroup();
	private JPanel defaultPanel;
	private JPanel customPanel;
	private JPanel comboPanel;
	private JLabel subtitleLabel;
	private JButton chooseButton;
	private JButton openExistingButton;
	/**
	 * True when no project was passed in; it makes the combo editable and enabled, enables the
	 * choose buttons and installs the drop targets.
	 */
	private boolean creating;
	/**
	 * selectedPath is a directory picked with the browse button or restored from a stored entry;
	 * when not blank, getCustomPathString prefers it over the configured workspace path.
	 */
	private String title = "", selectedPath;
	public boolean confirmed = false;

	private boolean advanced;


	/**
	 * Create the dialog.
	 */
	public ProjectDialog(final AppContext settings, final Registry ws,
			final BuildOptions project) {
		// Starts toolkit-modal; the modality is switched to application-modal further down, before
		// the dialog is shown.
		super(null, Dialog.ModalityType.TOOLKIT_MODAL);
		this.settings = settings;
		projectStore = ws;

		advanced = App.getValue(App::isAdvancedMode, Boolean.valueOf(false));

		if (project != null) {
			this.project = project;
			creating = false;
		} else {
			creating = true;
		}
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		rootPane.registerKeyboardAction(closeListener, keyStroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);
		final Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		final String iconKey = advanced ? STRINGS[52] : STRINGS[17];
		setIconImage(defaultToolkit.getImage(IconResources.resolveFileUrl(
				iconKey)));
		// The title prefers the active configuration's platform name and version, then a message
		// key when the store is empty, then the first sorted store entry; in edit mode it comes
		// from the given project.
		if (creating) {
			final List<AppLocation> sortedValues = projectStore.sortedValues();
			// first display the current default workspace path
			final ConfigSnapshot config = ConfigManager.getInstance()
					.getActiveConfig();
			if (config != null) {
				final String sdk = config.getPlatformName();
				final String atv = config.getPlatformVersion();
				title = sdk + STRINGS[69] + atv;

			} else if (CollectionUtil.isEmpty(
					sortedValues)) {
				title = Messages2.getString(STRINGS[31]);
			} else {
				final AppLocation firstWs = sortedValues.get(0);
				final String sdk = firstWs.getPlatformName();
				final String atv = firstWs.getPlatformVersion();
				title = sdk + STRINGS[69] + atv;
			}
		} else {
			final String sdk = this.project.getPlatformName();
			final String atv = this.project.getPlatformVersion();
			title = sdk + STRINGS[69] + atv;
		}
		sessionId = UUID.randomUUID();
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setTitle(advanced ? Messages2.getString(STRINGS[98])
				: Messages2.getString(STRINGS[88]));
		setBounds(100, 100, 747, 439);
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window, e.g. a 1920-pixel-wide screen and the 747-pixel width give x = (1920
		// - 747) / 2 = 586 by integer division.
		final int x = (screen.width - getWidth()) / 2;
		final int y = (screen.height - getHeight()) / 2;
		setLocation(x, y);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[90]);
		contentPanel.setLayout(new MigLayout("", STRINGS[38], STRINGS[61]));
		// Order matters: buildProjectRow reads the title computed above, and refreshTexts later
		// touches components from every builder, including the confirm button created last.
		buildHeader();
		buildProjectRow();
		buildLocationPanel();
		buildButtons();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Only from here on do listener-driven refreshes run; the action event fired when
		// populateProjects selected the first entry was ignored because ready was still false.
		ready = true;
		updateVisibility();
		// localize UI from current settings.
		refreshTexts();
		// language was just set by refreshTexts from the current locale, so the selector starts on
		// the language in use.
		languageSelector.setLanguage(language);
		// Blocks until the dialog is hidden by close, Escape or submit.
		setVisible(true);
	}


	/**
	 * Creating mode: with no project, the combo lists the store's entries and the user picks or
	 * types a path.
	 */
	public ProjectDialog(final AppContext appContext2,
			final Registry workspaceStorage) {
		this(appContext2, workspaceStorage, null);
	}

	/**
	 * Header row: a themed icon, an italic subtitle that refreshTexts fills with the environment
	 * mode, and a version label whose tooltip carries the build id.
	 */
	private void buildHeader() {
		final JPanel topRowPanel = new JPanel();
		contentPanel.add(topRowPanel, STRINGS[83]);
		topRowPanel.setLayout(
				new MigLayout(Messages2.getString(STRINGS[3]), STRINGS[57]
						, STRINGS[67]));
		final JLabel headerIcon = new JLabel("");
		headerIcon.setHorizontalAlignment(SwingConstants.CENTER);
		headerIcon.setIcon(IconResources.getThemedIcon(true));
		topRowPanel.add(headerIcon, STRINGS[107]);
		subtitleLabel = new JLabel("");
		subtitleLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
		subtitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		topRowPanel.add(subtitleLabel, STRINGS[51]);
		versionLabel = new JLabel("");
		versionLabel.setText(
				STRINGS[86] + BuildInfo.getVersionInfo() + " " + BuildInfo.getVersion() + " ");
		versionLabel
				.setToolTipText(Messages2.getString(STRINGS[97])
						+ settings.getBuildId());
		versionLabel.setFont(new Font(FONT_NAME, Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		topRowPanel.add(versionLabel, STRINGS[74]);
	}

	/**
	 * Project row: info icon, status label, project combo and the choose button; the open-existing
	 * button is created only in advanced mode and added to the panel only when
	 * CheckResult.MSCREATOR is active, so openExistingButton can stay null.
	 */
	private void buildProjectRow() {
		comboPanel = new JPanel();
		contentPanel.add(comboPanel, STRINGS[100]);
		comboPanel.setLayout(new MigLayout("", STRINGS[21], STRINGS[45]));
		infoLabel = new JLabel("");
		comboPanel.add(infoLabel, STRINGS[20]);
		infoLabel.addMouseListener(new InfoLabelMouseListener(this));
		infoLabel.setIcon(
				IconLoader.getIcon(FOLDER_ICON, STRINGS[63], 16));
		statusLabel = new JLabel(STRINGS[34] + title);
		comboPanel.add(statusLabel, STRINGS[112]);
		statusLabel.setAlignmentX(4.0F);
		statusLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		statusLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
		defaultPathIcon = new JLabel("");
		comboPanel.add(defaultPathIcon, STRINGS[110]);
		defaultPathIcon
				.setIcon(IconLoader.getIcon(FOLDER_ICON, STRINGS[35], 12));
		buildProjectCombo();
		chooseButton = new JButton("",
				IconLoader.getIcon(FOLDER_ICON, STRINGS[2], 16));
		chooseButton.addActionListener(e -> chooseNewFolder());
		comboPanel.add(chooseButton, STRINGS[85]);
		// Picking another project is possible only when creating; in edit mode the combo is
		// disabled too.
		chooseButton.setEnabled(creating);
		if (!advanced) {
			return;
		}
		openExistingButton = new JButton("",
				IconLoader.getIcon(FOLDER_ICON, STRINGS[43],
						16));
		// A false result from openExistingProject, whether the chooser was cancelled or no
		// settings file was found, leads to the error message.
		openExistingButton.addActionListener(e -> {
			if (!openExistingProject()) {
				showError();
			}
		});
		openExistingButton.setEnabled(creating);
		if (!CheckResult.MSCREATOR
				.isActive()) {
			return;
		}
		comboPanel.add(openExistingButton, STRINGS[36]);
	}

	/**
	 * Logs the localized message and shows it in a modal error box owned by this dialog.
	 */
	private void showError() {
		final String msg = Messages2.getString(STRINGS[92]);
		Log.LOGGER.error(msg);
		JOptionPane.showMessageDialog(this, msg,
				STRINGS[96],
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Location area: name field, language selector, a default-location panel and a custom-location
	 * panel each with radio, icon and read-only path field, and customPathIcon, which validateName
	 * sets to reflect the name check.
	 */
	private void buildLocationPanel() {
		final JPanel locationPanel = new JPanel();
		locationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null,
				null));
		contentPanel.add(locationPanel, STRINGS[25]);
		locationPanel.setLayout(new MigLayout("", STRINGS[48], STRINGS[70]));
		buildNameField(locationPanel);
		buildLanguageSelector(locationPanel);
		defaultPanel = new JPanel();
		locationPanel.add(defaultPanel, STRINGS[37]);
		defaultPanel.setLayout(
				new MigLayout(STRINGS[39],
						STRINGS[19], STRINGS[53]));
		useDefaultRadio = new JRadioButton(Messages2.getString(STRINGS[4]));
		defaultPanel.add(useDefaultRadio, STRINGS[109]);
		// Both radios share locationGroup, so selecting one deselects the other.
		locationGroup.add(useDefaultRadio);
		useDefaultRadio.addActionListener(e -> {
			defaultPathField.setEnabled(useDefaultRadio.isSelected());
			updateEnabledState(true);
		});
		useDefaultRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
		useDefaultRadio.setVerticalAlignment(SwingConstants.TOP);
		// This text replaces the one passed to the constructor and is set once more by
		// refreshTexts.
		useDefaultRadio.setText(Messages2.getString(STRINGS[66]));
		defaultIconLabel = new JLabel("");
		defaultPanel.add(defaultIconLabel, STRINGS[76]);
		defaultIconLabel.setIcon(IconLoader.getIcon(FOLDER_ICON, STRINGS[35],
				12));
		defaultPathField = new JTextField("");
		styleReadOnlyField(defaultPathField, STRINGS[7]);
		defaultPanel.add(defaultPathField, STRINGS[11]);
		customPanel = new JPanel();
		locationPanel.add(customPanel, STRINGS[5]);
		customPanel.setLayout(new MigLayout(STRINGS[40],
				STRINGS[9], STRINGS[87]));
		useCustomRadio = new JRadioButton(
				Messages2.getString(STRINGS[44]));
		customPanel.add(useCustomRadio, STRINGS[104]);
		useCustomRadio.addActionListener(e -> {
			customPathField.setEnabled(useCustomRadio.isSelected());
			updateEnabledState(true);
		});
		// Custom location is selected at first; updateVisibility or selectProject may switch to
		// the default one.
		useCustomRadio.setSelected(true);
		locationGroup.add(useCustomRadio);
		useCustomRadio.setFont(new Font(FONT_NAME, Font.ITALIC, 11));
		useCustomRadio.setVerticalAlignment(SwingConstants.TOP);
		customIconLabel = new JLabel("");
		customIconLabel
				.setIcon(IconLoader.getIcon(FOLDER_ICON, STRINGS[35], 12));
		customPanel.add(customIconLabel, STRINGS[110]);
		customPathField = new JTextField("");
		styleReadOnlyField(customPathField, STRINGS[26]);
		customPanel.add(customPathField, STRINGS[12]);
		browseButton = new JButton("");
		browseButton.setIcon(IconLoader.getIcon(FOLDER_ICON, STRINGS[78], 16));
		customPanel.add(browseButton, STRINGS[91]);
		browseButton.setToolTipText(Messages2.getString(STRINGS[111]));
		browseButton.addActionListener(e -> {
			browseDirectory();
		});
		customPathIcon = new JLabel("");
		customPathIcon
				.setIcon(IconLoader.getIcon(FOLDER_ICON, STRINGS[35], 12));
		locationPanel.add(customPathIcon, STRINGS[47]);
	}

	/**
	 * Opens a directory-only chooser at the current custom path text; cancelling leaves
	 * selectedPath untouched.
	 */
	private void browseDirectory() {
		final JTextField customPathField = this.customPathField;
		final String string = customPathField.getText();
		final File file = new File(string);
		final unnamed.FileChooser chooser = new unnamed.FileChooser(file);
		chooser.setDialogTitle(Messages2.getString(STRINGS[30]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		File result = null;
		if (chooser
				.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			result = chooser.getSelectedFile();
		}
		if (result == null) {
			return;
		}
		// Stored absolute so getCustomPathString returns it in preference to the configured
		// workspace path.
		this.selectedPath = result.getAbsolutePath();
		updatePathFields();
		// Passes true, so the location icons and confirm button are re-evaluated as if a project
		// file were present, whether or not one is loaded.
		updateEnabledState(true);
	}

	/**
	 * Name field initialized from the store's key, or from the default workspace name when that
	 * key is blank; keystrokes go to NameKeyListener.
	 */
	private void buildNameField(final JPanel locationPanel) {
		nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setToolTipText(Messages2.getString(STRINGS[103]));
		nameField.addKeyListener(new NameKeyListener(this));
		nameLabel = new JLabel(Messages2.getString(STRINGS[56]));
		nameLabel.setFont(new Font(FONT_NAME, Font.BOLD, 12));
		locationPanel.add(nameLabel, STRINGS[60]);
		final String projectKey = projectStore.getKey();
		final String str = settings.getDefaultWorkspaceName();
		if (CollectionUtil.isBlank(projectKey)) {
			// no stored name yet, use the default workspace name
			nameField.setText(str);
		} else {
			nameField.setText(projectKey);
		}
		nameField.setFont(new Font(FONT_NAME, Font.BOLD, 14));
		nameField.setColumns(10);
		locationPanel.add(nameField, STRINGS[10]);
	}

	/**
	 * Selecting a language before ready is ignored; afterwards it switches the locale of Messages2
	 * and QuantityObservers and relabels the whole dialog through refreshTexts.
	 */
	private void buildLanguageSelector(final JPanel locationPanel) {
		languageSelector = new LanguageComboBox();
		languageSelector.setVisible(true);
		languageSelector.addActionListener(e -> {
			if (!ready) {
				return;
			}
			languageCode = languageSelector.getSelectedLanguage();
			final Locale locale = new Locale(languageCode);
			Messages2.setLocale(locale);
			QuantityObservers.setLocale(locale);
			refreshTexts();
		});
		locationPanel.add(languageSelector, STRINGS[95]);

	}

	/**
	 * Makes a text field look like a label: not editable, no border, transparent, with a localized
	 * tooltip.
	 */
	private void styleReadOnlyField(final JTextField field, final String tooltip) {
		field.setEditable(false);
		// remove border
		field.setBorder(null);
		// inherit background
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(FONT_NAME, Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Messages2.getString(tooltip));
	}

	/**
	 * Bottom bar with close and confirm; confirm starts disabled and is enabled only by
	 * refreshState or updateEnabledState, and as default button it answers Enter only while
	 * enabled.
	 */
	private void buildButtons() {
		String confirmText;
		{
			final JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			getContentPane().add(buttonPane, STRINGS[6]);
			closeButton = new JButton(Messages2.getString(STRINGS[22]),
					IconLoader.getIcon(FOLDER_ICON,
							STRINGS[79], 12));
			// Cancelling clears the results so callers see project as null and confirmed as false.
			closeButton.addActionListener(e -> {
				name = "";
				project = null;
				confirmed = false;
				setVisible(false);
				dispose();
			});
			closeButton.setFont(new Font(STRINGS[16], Font.PLAIN, 14));
			closeButton.setActionCommand(STRINGS[94]);
			buttonPane.add(closeButton);
			if (advanced) {
				confirmText = Messages2.getString(STRINGS[54]);
			} else {
				confirmText = Messages2.getString(STRINGS[106]);
			}
			confirmButton = new JButton(confirmText, IconLoader.getIcon(FOLDER_ICON, STRINGS[35], 12));
			confirmButton.addActionListener(e -> submit());
			confirmButton.setFont(new Font(FONT_NAME, Font.BOLD, 14));
			confirmButton.setEnabled(false);
			confirmButton.setActionCommand(STRINGS[102]);
			buttonPane.add(confirmButton);
			getRootPane().setDefaultButton(confirmButton);
		}
	}

	/**
	 * The combo can be edited and used only while creating; populateProjects fills it afterwards.
	 */
	private void buildProjectCombo() {
		projectCombo = new JComboBox<>();
		projectCombo.setEditable(creating);
		projectCombo.setEnabled(creating);
		comboPanel.add(projectCombo, STRINGS[64]);
		populateProjects();
	}

	/**
	 * Creating mode also installs a plain renderer, the PathComboEditor, a listener that runs
	 * refreshState, and drop targets on the panel and combo that feed loadProjectPath; a null
	 * sorted list leaves the combo empty.
	 */
	private void populateProjects() {
		// add the contents of the store (if any) to the workspace selector,
		// otherwise only the entry of the given project.
		final Vector<AppLocation> list = new Vector<>();
		if (creating) {
			projectCombo.setRenderer(new BasicComboBoxRenderer());
			projectCombo.setEditor(new PathComboEditor());
			projectCombo.addActionListener(e -> {
				refreshState();
			});
			new FileDropTarget(comboPanel, (DropHandler) this::loadProjectPath);
			new FileDropTarget(projectCombo, (DropHandler) this::loadProjectPath);
			final List<AppLocation> sortedValues = projectStore.sortedValues();
			if (sortedValues != null) {
				final Iterator<AppLocation> iterator = sortedValues.iterator();
				while (iterator.hasNext()) {
					list.add(iterator.next());
				}
			}
		} else {
			// Edit mode shows only the entry the store holds or creates for the given project.
			final AppLocation selectedWorkspace = projectStore
					.getOrCreateEntry(settings, this.project);
			if (selectedWorkspace != null) {
				list.add(selectedWorkspace);
			}
		}
		projectCombo.setModel(new DefaultComboBoxModel<>(list));
		if (!list.isEmpty()) {
			// This selection fires the combo's action event; during construction ready is false,
			// so refreshState returns at once.
			projectCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Blank drop locations are ignored; others are opened as a project directory.
	 */
	private void loadProjectPath(final String location) {
		if (CollectionUtil.isBlank(location)) {
			return;
		}
		selectProject(Paths.get(location));
	}

	/**
	 * Loads the options from the directory, records whether the store already knew the project,
	 * then gets or creates its entry; the lookup must come before getOrCreateEntry, which would
	 * otherwise always find it.
	 */
	private void selectProject(final Path path) {
		this.project = BuildOptions.load(path, false);
		final boolean b = projectStore.findEntry(settings.getCurrentWorkspace(),
				this.project) == null;
		final AppLocation selectedWorkspace = projectStore
				.getOrCreateEntry(settings, this.project);
		selectedWorkspace.setDirectoryName(this.project.getDirectoryName());
		// Only a known entry restores its stored custom path and default/custom choice; a new
		// entry keeps the current radio state.
		if (!b) {
			// a known entry: restore its stored location choice
			selectedPath = selectedWorkspace.getCustomPath();
			useDefaultRadio.setSelected(selectedWorkspace.isDefaultLocation());
			useCustomRadio.setSelected(!selectedWorkspace.isDefaultLocation());
		}
		// suppress state refreshes while the combo is rearranged
		ready = false;
		// The finally block restores ready even if the combo throws, so later events are not
		// silently ignored.
		try {
			projectCombo.removeItem(selectedWorkspace);
			projectCombo.insertItemAt(selectedWorkspace, 0);
		} finally {
			ready = true;
		}
		// With ready back to true, selecting the moved entry fires the combo listener in creating
		// mode, which runs refreshState.
		projectCombo.setSelectedIndex(0);
	}

	/**
	 * Returns false on a cancelled chooser or when FileLocator finds no settings file at the
	 * choice; otherwise opens that settings file.
	 */
	private boolean openExistingProject() {
		final Path path = getSelectedPath();
		final File result = FileDialog.chooseFile(DialogMode2.OPEN_ONE,
				path.toFile(), new Messages(STRINGS[18]));
		if (result == null) {
			return false;
		}
		if (FileLocator.findSettingsFile(result, false) == null) {
			return false;
		}
		openFile(FileLocator.findSettingsFile(result, false));
		return true;
	}


	/**
	 * Null is ignored. The parent directory is written into the combo editor so getSelectedPath
	 * resolves to it, then selectProject loads the options again from that directory, replacing
	 * the ones loaded here, before refresh and the path update.
	 */
	private void openFile(final File file) {
		if (file == null) {
			return;
		}
		this.project = BuildOptions.load(file.toPath(), true);
		final Path projectPath = file.toPath().getParent();
		projectCombo.getEditor().setItem(projectPath.toString());
		selectProject(projectPath);
		project.refresh();
		updatePathFields();
	}

	/**
	 * Picks a file with one extension filter; a picked directory is turned into its settings file,
	 * which may be null and is then ignored by openFile. The result is not used by the button
	 * listener.
	 */
	private boolean chooseNewFolder() {
		final Path path = getSelectedPath();
		final List<FileChooser.ExtensionFilter> extensionFilters = new ArrayList<>();
		extensionFilters.add(new FileChooser.ExtensionFilter(Messages2.getString(STRINGS[65]),
				new String [] { STRINGS[81] }));
		final FileDialogResult openResult = FileDialog.choose(
				DialogMode2.OPEN_ONE,
				path.toFile(), "", extensionFilters,
				null,
				new Messages(STRINGS[77]));

		if (!openResult.isApproved()) {
			return false;
		}
		File result = openResult.getSelectedFile();
		if (result.isDirectory()) {
			result = FileLocator.findSettingsFile(result, false);
		}
		openFile(result);
		return true;
	}

	/**
	 * True only for an existing directory in which FileLocator finds an existing settings file; an
	 * empty path or a plain file gives false.
	 */
	private boolean isValidProjectDir(final Path dir) {
		if (!CollectionUtil.isEmpty(dir)) {
			final File fileDir = dir.toFile();
			// don't allow files
			if (fileDir.isDirectory()) {
				final File settingsFile = FileLocator.findSettingsFile(fileDir, false);
				if (settingsFile == null || !settingsFile.exists()) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by refreshState: a valid directory in the combo editor is loaded as the project, so
	 * typing a path is enough to open it.
	 */
	private boolean openFromPath() {
		final Path dir = getSelectedPath();
		if (isValidProjectDir(dir)) {
			selectProject(dir);
			project.refresh();
			updatePathFields();
			return true;
		}
		return false;
	}

	/**
	 * Reads the editor text rather than the selected item so typed paths count; if that path is
	 * empty it falls back to the selected entry's path, and with no entry to
	 * AppPaths.DEFAULT_PATH.
	 */
	@NotNull
	private Path getSelectedPath() {
		final AppLocation selectedProject = getSelectedProject();
		final Object selectedItem = projectCombo.getEditor().getItem();
		Path dir = Paths.get(selectedItem.toString());
		if (CollectionUtil.isEmpty(dir)) {
			if (selectedProject != null) {
				dir = selectedProject.getPath();
			} else {
				dir = AppPaths.DEFAULT_PATH;
			}
		}
		return dir;
	}

	/**
	 * An editable combo can hold a plain String, so anything other than an AppLocation gives null.
	 */
	private AppLocation getSelectedProject() {
		AppLocation selectedLocation = null;
		final Object selectedItem = projectCombo.getSelectedItem();
		if (selectedItem instanceof AppLocation) {
			selectedLocation = (AppLocation) selectedItem;
		}
		return selectedLocation;
	}

	/**
	 * Updates the status label, icon and combo colors depending on whether a
	 * project was found at the selected path.
	 *
	 * @param appFileFound
	 */
	private void updateStatus(final boolean appFileFound) {
		String tooltip;
		Color color;
		// A found project means project was just loaded by openFromPath, so its platform name and
		// version are safe to read here; otherwise the status turns red and the info icon is
		// hidden.
		if (appFileFound) {
			tooltip = Messages2.getString(STRINGS[32]);
			color = Color.BLACK;
			defaultPathIcon.setIcon(IconLoader.getIcon(STRINGS[28],
					STRINGS[59], 12));
			final String sdk = project.getPlatformName();
			final String atv = project.getPlatformVersion();
			title = sdk + STRINGS[46] + atv;
			infoLabel.setVisible(true);
			infoLabel.setToolTipText(ProjectTooltips.describe(project));
		} else {
			tooltip = Messages2.getString(STRINGS[50]);
			color = Color.RED;
			defaultPathIcon.setIcon(IconLoader.getIcon(FOLDER_ICON,
					STRINGS[105], 12));
			title = Messages2.getString(STRINGS[0]);
			infoLabel.setVisible(false);
		}
		defaultPathIcon.setToolTipText(tooltip);
		statusLabel.setForeground(color);
		statusLabel.setText(title);
		statusLabel.setToolTipText(tooltip);
		projectCombo.setForeground(color);
		projectCombo.setToolTipText(tooltip);
	}

	/**
	 * Runs once after construction: locks the name field if settings say so, selects the radio the
	 * settings use for this project, and hides the other location panel when the location is
	 * locked.
	 */
	private void updateVisibility() {
		if (!ready) {
			return;
		}
		nameField.setEditable(!settings.isNameLocked());
		final boolean usesDefault = settings.usesDefaultLocation(project);
		useDefaultRadio.setSelected(usesDefault);
		if (usesDefault) {
			customPanel.setVisible(!settings.isLocationLocked());
		} else {
			defaultPanel.setVisible(!settings.isLocationLocked());
		}
	}

	/**
	 * Central re-evaluation, in this order: field enablement, loading the path in the combo,
	 * status texts, path fields, name check, then location icons. validateName rewrites the name
	 * field, so it has to run before the confirm decision.
	 */
	private void refreshState() {
		if (!ready) {
			return;
		}
		defaultPathField.setEnabled(useDefaultRadio.isSelected());
		customPathField.setEnabled(useCustomRadio.isSelected());
		browseButton.setEnabled(useCustomRadio.isSelected());
		final boolean enableConfirmButton;
		final boolean projectFound = openFromPath();
		final boolean nameFieldOkay;

		updateStatus(projectFound);
		updatePathFields();
		// field at least not empty
		nameFieldOkay = validateName();
		enableConfirmButton = updateEnabledState(projectFound && nameFieldOkay);

		// Confirm needs a project found, a non-blank name and a usable location all at once; this
		// overrides whatever updateEnabledState set.
		confirmButton.setEnabled(projectFound && nameFieldOkay && enableConfirmButton);
	}

	/**
	 * Re-evaluates the name field and the selected project path.
	 */
	final void validateSelection() {
		final boolean nameValid = validateName();
		// The path is only checked when the name is valid, since the && stops after a false name
		// check.
		final boolean selectionValid = nameValid && isValidProjectDir(getSelectedPath());

		updateEnabledState(selectionValid);
	}

	/**
	 * For checking the icons in the location panel
	 *
	 */
	private boolean updateEnabledState(final boolean projFilePresent) {
		boolean iconFound = false;
		// Before ready it returns false without touching any component.
		if (!ready) {
			return iconFound;
		}
		defaultPathField.setEnabled(useDefaultRadio.isSelected());
		customPathField.setEnabled(useCustomRadio.isSelected());
		browseButton.setEnabled(useCustomRadio.isSelected());
		// With a project file, both radios are usable again and only the selected side keeps its
		// icon and enabled fields; the result of its location check decides confirm.
		if (projFilePresent) {
			// enable all again to re-evaluate paths
			useDefaultRadio.setEnabled(true);
			useCustomRadio.setEnabled(true);
			final boolean selected = useDefaultRadio.isSelected();
			defaultIconLabel.setVisible(selected);
			customIconLabel.setVisible(!selected);
			// disable the controls of the location that is not selected
			setLocationEditable(!selected);
			if (selected) {
				iconFound = updateLocationIcon(selected, defaultIconLabel);
			} else {
				iconFound = updateLocationIcon(selected, customIconLabel);
			}
			confirmButton.setEnabled(iconFound);
			return iconFound;
		}
		// Without a project file, every location control is disabled and confirm is off until a
		// project path is opened or typed.
		iconFound = false;
		// disable everything....
		// no confirm allowed until project path is opened/typed..
		useDefaultRadio.setEnabled(false);
		defaultPathField.setEnabled(false);
		defaultIconLabel.setVisible(false);

		useCustomRadio.setEnabled(false);
		customPathField.setEnabled(false);
		browseButton.setEnabled(false);
		customIconLabel.setVisible(false);

		confirmButton.setEnabled(iconFound);
		return iconFound;
	}

	/**
	 * A true argument disables the default side's field and icon; false disables the custom field,
	 * browse button and icon. updateEnabledState passes the negated default selection.
	 */
	private void setLocationEditable(final boolean disableDefault) {
		if (disableDefault) {
			defaultPathField.setEnabled(false);
			defaultIconLabel.setVisible(false);
			return;
		}
		customPathField.setEnabled(false);
		browseButton.setEnabled(false);
		customIconLabel.setVisible(false);
	}

	/**
	 * Checks the default or custom path depending on the selection. An existing directory counts
	 * only if writable; a missing one counts as usable because submit creates it with mkdirs. For
	 * example, a read-only existing folder gives false and the error icon.
	 */
	private boolean updateLocationIcon(final boolean selected, final JLabel label) {
		boolean iconFound = false;
		final File activePath = selected ? getDefaultPath().toFile()
				: this.getCustomPath().toFile();
		if (activePath != null) {
			confirmButton.setText(advanced ? Messages2.getString(STRINGS[29])
					: Messages2.getString(STRINGS[15]));
			if (activePath.exists()) {
				label.setIcon(
						IconLoader.getIcon(FOLDER_ICON,
								STRINGS[35], 12));
				label.setToolTipText(Messages2.getString(STRINGS[41]));
				confirmButton.setIcon(
						IconLoader.getIcon(FOLDER_ICON,
								STRINGS[35], 12));
				// an existing location must be writable
				iconFound = activePath.canWrite();
			} else {
				label.setIcon(
						IconLoader.getIcon(FOLDER_ICON,
								STRINGS[113], 12));
				label.setToolTipText(Messages2.getString(STRINGS[84]));
				confirmButton.setIcon(IconLoader.getIcon(FOLDER_ICON,
						STRINGS[113], 12));
				// will be created...
				iconFound = true;
			}
		}
		if (!iconFound) {
			label.setIcon(
					IconLoader.getIcon(FOLDER_ICON,
							STRINGS[14], 12));
			label.setToolTipText(
					Messages2.getString(STRINGS[58]));
		}
		return iconFound;
	}

	/**
	 * A blank or whitespace-only name shows the error icon and returns false. Otherwise it
	 * sanitizes the name, stores it in settings and writes it back into the field. The icon then
	 * depends on whether Registry.fileExists finds the project in the workspace root and index.
	 */
	private boolean validateName() {
		final String cText = nameField.getText();
		// we don't want to create a workspace with an empty name
		if (cText.trim().equals("")) {
			customPathIcon.setIcon(
					IconLoader.getIcon(FOLDER_ICON,
							STRINGS[14], 12));
			customPathIcon.setToolTipText(Messages2.getString(STRINGS[118]));
			return false;
		}
		name = DirectoryResolver.sanitizeName(cText);
		settings.setWorkspaceName(name);
		nameField.setText(name);
		if (project != null && Registry.fileExists(settings.getWorkspaceRoot(),
				settings.getWorkspaceIndex(), this.project)) {
			customPathIcon.setIcon(
					IconLoader.getIcon(FOLDER_ICON,
							STRINGS[35], 12));
			customPathIcon.setToolTipText(
					Messages2.getString(STRINGS[42]) + name + Messages2.getString(STRINGS[99]));
		} else {
			customPathIcon.setIcon(
					IconLoader.getIcon(FOLDER_ICON,
							STRINGS[82], 12));
			customPathIcon.setToolTipText(
					Messages2.getString(STRINGS[71]) + name + Messages2.getString(STRINGS[62]));
		}
		// The path fields are recomputed after the name was stored in settings.
		updatePathFields();
		return true;
	}

	private void updatePathFields() {
		customPathField.setText(getCustomPath().toString());
		defaultPathField.setText(getDefaultPath().toString());
	}

	/**
	 * Without a project the default location is AppPaths.DEFAULT_PATH; otherwise settings resolve
	 * it from the project's directory name.
	 */
	private Path getDefaultPath() {
		return project == null ? AppPaths.DEFAULT_PATH : settings
				.resolvePath(project, false, project.getDirectoryName().toString());
	}

	private Path getCustomPath() {
		final String customPath = getCustomPathString();
		return settings.resolvePath(project, false, customPath);
	}

	/**
	 * The chosen custom path, or the configured workspace path if none was chosen.
	 *
	 * @return
	 */
	private String getCustomPathString() {
		if (!CollectionUtil.isBlank(selectedPath)) {
			return selectedPath;
		}
		return settings.getWorkspacePath();
	}

	/**
	 * Re-reads the language from the Messages locale, falling back to a table entry when it is
	 * empty, and keeps languageCode in step. It then resets every label and tooltip and ends with
	 * refreshState. The status text and confirm label that depend on state therefore override the
	 * plain texts set here.
	 */
	private void refreshTexts() {
		language = Messages.getLocale().getLanguage();
		if (language.equals("")) {
			language = STRINGS[1];
		}
		languageCode = language;
		final String title = advanced ? Messages2.getString(STRINGS[24])
				: Messages2.getString(STRINGS[33]);
		setTitle(title);
		String str;
		str = Messages2.getString(STRINGS[75]);
		final Environment2 environment = settings.getEnvironment();
		if (environment != null) {
			// The subtitle format string receives the environment mode's label, or a fixed key
			// when no environment is set, followed by a space.
			final EdfMode sdk = environment.getMode();
			str = String
					.format(str, Messages.format(sdk.getLabelKey(), new Object[0]) + " ");
		} else {
			str = String
					.format(str, Messages.format(STRINGS[73], new Object[0]) + " ");
		}
		subtitleLabel.setText(str);
		versionLabel.setToolTipText(Messages2.getString(STRINGS[49]) + settings
				.getBuildId());
		chooseButton.setToolTipText(
				Messages2.getString(STRINGS[80]));
		if (openExistingButton != null) {
			openExistingButton.setToolTipText(
					Messages2.getString(STRINGS[115]));
		}
		nameField.setToolTipText(
				Messages2.getString(STRINGS[114]));
		nameLabel.setText(Messages2.getString(STRINGS[89]));
		defaultPathField.setToolTipText(Messages2.getString(STRINGS[101]));
		browseButton.setToolTipText(
				Messages2.getString(STRINGS[72]));
		customPathField.setToolTipText(Messages2.getString(STRINGS[108]));
		closeButton.setText(Messages2.getString(STRINGS[116]));
		confirmButton.setText(Messages2.getString(STRINGS[93]));
		useDefaultRadio.setText(Messages2.getString(STRINGS[117]));
		useCustomRadio.setText(Messages2.getString(STRINGS[8]));
		refreshState();
	}

	/**
	 * Applies the language, commits settings and stores the trimmed name as key, then picks the
	 * directory of the selected radio. A missing directory is created; an existing non-empty one
	 * is confirmed first when settings ask for it.
	 */
	private void submit() {
		try {
			if (!CollectionUtil.isBlank(languageCode)) {
				AppContext.setLanguage(languageCode);
			}
			settings.commitSettings();
			name = nameField.getText().trim();
			projectStore.setKey(name);
			Path dir;
			if (useDefaultRadio.isSelected()) {
				dir = getDefaultPath();
			} else {
				dir = getCustomPath();
			}
			final File workspace = dir.toFile();
			if (!workspace.exists()) {
				workspace.mkdirs();
			} else if (workspace.list().length > 0 && settings.isConfirmNonEmptyFolder()) {
				final String message = Messages2.getString(STRINGS[13]) + "\n" + dir + "\n"
						+ Messages2.getString(STRINGS[23]);
				System.out.println(message);
				// Only Cancel redirects to AppPaths.DEFAULT_PATH; OK, and closing the confirm box,
				// continue with the chosen directory.
				if (JOptionPane.showConfirmDialog(this, message, Messages2.getString(
						STRINGS[27]),
						JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
					dir = AppPaths.DEFAULT_PATH;
				}
			}
			// this is a valid construction, so simply add this to the storage
			if (!CollectionUtil.isEmpty(dir)) {
				projectStore.setKey(name);
				final AppLocation workspace2 = projectStore
						.getOrCreateEntry(settings, project);
				workspace2.setPath(dir);
				workspace2.setDefaultLocation(useDefaultRadio.isSelected());
				if (useDefaultRadio.isSelected()) {
					settings.setProjectPath(
							PathKey.PROJECT_PATH.key());
				} else {
					final String s = getCustomPathString();
					settings.setProjectPath(s);
					workspace2.setCustomPath(s);
				}
				confirmed = true;
				setVisible(false);
				dispose();
			}
		} catch (final HeadlessException e) {
			setVisible(false);
			Log.LOGGER.debug(Log.stackTrace(e));
			System.exit(-1);
		}
	}

	/**
	 * A random id created once in the constructor, unique to this dialog instance.
	 */
	public UUID getSessionId() {
		return sessionId;
	}

	@Override
	public void onEvent(final DataEvent event) {
	}

}
