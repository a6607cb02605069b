/*
 * Modal Swing dialog that saves a project's data as a document record in a folder of the
 * workspace, or edits and deletes an existing record. The constructors read preferences and bind
 * Escape to cancel, and initLayout builds the panels and the validation radio buttons. It also
 * builds the folder combo fed by listFolders, the name, type and id fields and the description
 * area, then refreshFields fills them from the record or from defaults. Submitting resolves folder
 * and name to a path, finds or creates the record, updates and checks it, then hands everything to
 * ItemImporter and processes the outcome in handleResult. The shared result Outcome is what
 * showDialog returns once the modal dialog closes; submit, cancel and delete each set it.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class DocumentSaveDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 1L;
    /**
     * Supplies the root folder, names and timestamp used for folder listing, default names and new
     * records.
     */
    @NotNull
    private final DirectoryResolver workspace;
    /**
     * Bound to Escape in the private constructor; cancel closes only when nothing is dirty or the
     * user confirms.
     */
    ActionListener cancelListener = e -> cancel();
    /**
     * Reset to false by refreshFields; when true, cancel asks for confirmation before closing.
     */
    private boolean dirty = false;
    private JButton submitButton;
    private JTextField pathField;
    private JTextField nameField;
    @NotNull
    private final ChangeEvent4 project;
    private JTextField typeField;
    private JTextField idField;
    @NotNull
    private Outcome result = new Outcome();
    private JTextArea descriptionArea;
    /**
     * Set in refreshFields from the base name of the PATH setting; while it stays empty,
     * checkValid passes without further checks.
     */
    private String fileBaseName = "";
    private JButton deleteButton;
    private JButton saveButton;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Read from preferences in the constructor and used by initLayout to decide which radio
     * buttons are enabled and selected.
     */
    private ValidationMode mode = ValidationMode.DEFAULT;
    private AppSettings preferences;
    /**
     * Refreshes a record after its description is saved and archives it after a successful
     * validated import.
     */
    private Archiver documentHandler;
    /**
     * True while the automatic radio button is chosen; feeds buildStatus, checkValid and the
     * pending flag passed to the importer.
     */
    private boolean pending;
    /**
     * Constructor flag: hides the radio buttons and forces the automatic one, swaps the buttons,
     * marks new records PENDING and adds the version to the status.
     */
    private boolean validated = false;
    @Nullable
    private DocumentRecord document;
    /**
     * Entry 0 is the workspace root; the following entries are its subdirectories.
     */
    JComboBox<File> folderCombo;
    JTextField textField = new JTextField();
    /**
     * Filled once by the static initializer; its indexes supply texts, layout constraints and
     * resource names throughout the dialog.
     */
    private static final String[] strings;

    static {
        // the texts are stored in two encoded blocks of length-prefixed chunks
        String[] decoded = new String[111];
        // Index of the next free slot in the table.
        int count = 0;
        String data = "";
        int length = data.length();
        // Only the first chunk has a fixed length; each later chunk's length is the char just
        // before it, which the pos++ at the top of the loop then skips.
        int chunk = 18;
        int pos = -1;
        int key = 87;
        boolean secondPart = false;
        // Runs through the first block with key 87, then once through the second block with key 7
        // and first chunk length 19, and stops when that block is used up.
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunk), key);
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Switches to the second block; the break above ends the loop after it.
            secondPart = true;
            data = "";
            length = data.length();
            chunk = 19;
            pos = -1;
            key = 7;
        }
        strings = decoded;
    }

    /**
     * XORs each char with the key combined with a mask that repeats every seven positions, chosen
     * by index mod 7, and interns the result.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Instantiates a new document save dialog.
     *
     * @param parent   the parent
     * @param session  the session
     * @param project  the project
     */
    public DocumentSaveDialog(@Nullable Window parent, @NotNull DirectoryResolver session,
                 @NotNull ChangeEvent4 project) {
        // Delegates with validated false, then looks up an existing record from the project's PATH
        // setting; only this constructor builds the layout itself.
        this(parent, session, false, project);
        this.document = loadDocument(this.project);
        initLayout(parent);
    }

    /**
     * Instantiates a new document save dialog for an existing document.
     *
     * @param componentParent2  the parent window
     * @param workspace         the workspace
     * @param document          the document
     * @param validationProcess the validated
     */
    public DocumentSaveDialog(@Nullable Window componentParent2, @NotNull DirectoryResolver workspace,
                 @NotNull DocumentRecord document, boolean validationProcess) {
        // The project comes from the record; this constructor does not call initLayout, which
        // stays public for the caller.
        this(componentParent2, workspace, validationProcess, document.getProject(true));
        this.document = document;
    }

    /**
     * Instantiates a new document save dialog.
     *
     * @param owner the parent window
     * @param workspace  the workspace
     * @param validated  the is validated process
     * @param project    the project
     */
    private DocumentSaveDialog(@Nullable Window owner, @NotNull DirectoryResolver workspace,
                 boolean validated, @NotNull ChangeEvent4 project) {
        // Application-modal, so setVisible(true) in showDialog blocks until the dialog closes.
        super(owner, ModalityType.APPLICATION_MODAL);
        this.project = Objects.requireNonNull(project);
        this.workspace = Objects.requireNonNull(workspace);
        setIconImage(Toolkit.getDefaultToolkit().getImage(DocumentSaveDialog.class.getResource(strings[83])));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Validation mode and archiver are read once here; later preference changes do not reach
        // an open dialog.
        preferences = AppContext2.instance().getPreferences();
        mode = preferences.getValidationMode();
        documentHandler = preferences.getArchiver();
        this.validated = validated;
        final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the focused window runs cancelListener.
        rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowHandler(this));
    }

    /**
     * Load document.
     *
     * @param project the project
     * @return the document 2
     */
    protected static DocumentRecord loadDocument(ChangeEvent4 project) {
        // Returns null for a null project, a missing PATH setting, or a path the registry does not
        // know.
        if (project == null) {
            return null;
        }
        Object proposed = project.getSetting(SettingKey.PATH);
        DocumentRecord proposedDocument = null;
        if (proposed != null) {
            Path p = Paths.get(proposed.toString());
            proposedDocument = AppContext2.instance().getRegistry().find(p);
        }
        return proposedDocument;
    }

    /**
     * Inits the layout.
     *
     * @param parent the parent
     */
    public final void initLayout(Window parent) {
        // Read once here; whether it is null decides whether the switch cases below fall through
        // and which submit and save buttons are created.
        String[] flags = Flags.getFlags();
        // Any exception is logged and leaves the dialog partly built.
        try {
            setBounds(100, 100, 550, 400);
            Layout2 gridBagLayout = new Layout2(strings[17], strings[82], strings[9]);
            getContentPane().setLayout(gridBagLayout.build());
            JPanel state = new JPanel();
            state.setFocusTraversalKeysEnabled(false);
            state.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(state, strings[7]);
            state.setLayout(new MigLayout("", strings[69], strings[61]));
            JLabel lblNewLabel = new JLabel(Messages.get(strings[71]));
            state.add(lblNewLabel, strings[87]);
            JRadioButton rdbtnAutomatically = new JRadioButton(Messages.get(strings[109]));
            JRadioButton rdbtnManually = new JRadioButton(Messages.get(strings[6]));
            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);
            // Automatic sets pending true and manual sets it false; both keep the path field
            // disabled.
            ActionListener listener = e -> {
                if (rdbtnAutomatically.isSelected()) {
                    pending = true;
                    pathField.setEnabled(false);
                }
                if (rdbtnManually.isSelected()) {
                    pending = false;
                    pathField.setEnabled(false);
                }
            };
            buttonGroup.add(rdbtnAutomatically);
            state.add(rdbtnAutomatically, strings[75]);
            rdbtnAutomatically.addActionListener(listener);
            // Manual is selected before the mode is applied, so it is the default unless the
            // switch or the validated flag changes it.
            rdbtnManually.setSelected(true);
            buttonGroup.add(rdbtnManually);
            state.add(rdbtnManually, strings[2]);
            rdbtnManually.addActionListener(listener);
            // Each case stops early only when flags is non-null; with null flags DEFAULT falls
            // through every later case, so each one overwrites pending and the enabled states, and
            // the default case logs an error.
            switch (mode) {
                case DEFAULT:
                    if (!rdbtnManually.isSelected()) {
                        rdbtnManually.setSelected(true);
                    }
                    rdbtnManually.setEnabled(true);
                    rdbtnAutomatically.setEnabled(false);
                    pending = false;
                    if (flags != null) {
                        break;
                    }
                // Forces automatic selection, locks out manual and sets pending.
                case MANDATORYVALIDATION:
                    if (!rdbtnAutomatically.isSelected()) {
                        rdbtnAutomatically.setSelected(true);
                    }
                    rdbtnManually.setEnabled(false);
                    pending = true;
                    if (flags != null) {
                        break;
                    }
                // Both choices are enabled unless the project type name carries a pending, refused
                // or validated marker; then manual is locked and automatic is clicked.
                case VALIDATION:
                    rdbtnManually.setEnabled(true);
                    rdbtnAutomatically.setEnabled(true);
                    pending = false;
                    if (!isPendingStatus(project)) {
                        break;
                    }
                    rdbtnManually.setEnabled(false);
                    rdbtnManually.setSelected(false);
                    // doClick fires the listener, so pending is set through the same path as a
                    // user click.
                    rdbtnAutomatically.doClick();
                    if (flags != null) {
                        break;
                    }
                default:
                    if (Log.logger != null) {
                        Log.logger.error(strings[74]);
                    }
                    break;
            }
            // A validated run always ends in automatic mode with both choices hidden and the label
            // replaced.
            if (validated) {
                rdbtnAutomatically.doClick();
                rdbtnAutomatically.setVisible(false);
                rdbtnManually.setVisible(false);
                lblNewLabel.setText(strings[66]);
            }
            JPanel panel = new JPanel();
            getContentPane().add(panel, strings[33]);
            panel.setLayout(new MigLayout("", strings[98], strings[92]));
            JLabel label = new JLabel("");
            label.setIcon(IconLoader.load(strings[76], strings[97], 18));
            panel.add(label, strings[51]);
            panel.add(pathField, strings[67]);
            // Prefilled with the parent of the PATH setting, or the workspace root.
            Path defaultFolder = defaultFolder();
            if (!CollectionUtil.isEmptyPath(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }
            // Must come after pathField exists, because selecting the default folder fires the
            // combo's listener, which writes pathField.
            initFolderCombo();
            JPanel panel_1 = new JPanel();
            getContentPane().add(panel_1, strings[59]);
            panel_1.setLayout(new MigLayout("", strings[41], strings[10]));
            JLabel label_3 = new JLabel(Messages.get(strings[65]));
            panel_1.add(label_3, strings[23]);
            nameField = new JTextField();
            panel_1.add(nameField, strings[55]);
            JLabel label_1 = new JLabel(Messages.get(strings[14]));
            panel_1.add(label_1, strings[90]);
            JLabel label_2 = new JLabel(Messages.get(strings[81]));
            panel_1.add(label_2, strings[96]);
            idField = new JTextField();
            idField.setEditable(false);
            panel_1.add(idField, strings[42]);
            typeField = new JTextField();
            panel_1.add(typeField, strings[15]);
            JPanel panelDescription = new JPanel();
            panelDescription.setBorder(new TitledBorder(null, Messages.get(strings[49]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            getContentPane().add(panelDescription, strings[34]);
            panelDescription.setLayout(new MigLayout(strings[94], strings[22], strings[22]));
            descriptionArea = new JTextArea();
            // Editing the description toggles the save button through updateSaveButton.
            ComponentUtil.onChange(descriptionArea, e -> updateSaveButton());
            panelDescription.add(descriptionArea, strings[67]);
            JPanel panel_3 = new JPanel();
            getContentPane().add(panel_3, strings[84]);
            panel_3.setLayout(new MigLayout("", strings[30], strings[29]));
            JCheckBox chckbxApplyAsDefault = new JCheckBox(Messages.get(strings[57]));
            chckbxApplyAsDefault.setEnabled(false);
            panel_3.add(chckbxApplyAsDefault, strings[23]);
            JPanel panel_2 = new JPanel();
            getContentPane().add(panel_2, strings[47]);
            panel_2.setLayout(new MigLayout(strings[18], strings[70], strings[22]));
            // Without validation one button is created; when validated or flags is null it is
            // replaced, so with null flags the second label and icon always win.
            if (!validated) {
                submitButton = new JButton(Messages.get(strings[1]));
                submitButton.setIcon(IconLoader.load(strings[45], strings[31], 16));
            }
            if (validated || flags == null) {
                submitButton = new JButton(Messages.get(strings[36]));
                submitButton.setIcon(IconLoader.load(strings[85], strings[4], 16));
            }
            submitButton.setToolTipText(strings[101]);
            submitButton.setActionCommand(strings[52]);
            submitButton.setEnabled(true);
            // An empty name only shows an error; a non-empty name submits, and with null flags the
            // error dialog still follows the submit.
            submitButton.addActionListener(e -> {
                String[] flags1 = Flags.getFlags();
                if (!nameField.getText().isEmpty()) {
                    submit();
                    if (flags1 != null) {
                        return;
                    }
                }
                JOptionPane.showMessageDialog(this, strings[39], strings[40], JOptionPane.ERROR_MESSAGE);
            });
            panel_2.add(submitButton, strings[93]);
            JButton cancelButton = new JButton(Messages.get(strings[110]));
            cancelButton.setIcon(IconLoader.load(strings[45], strings[73], 16));
            cancelButton.setActionCommand(strings[43]);
            cancelButton.addActionListener(e -> cancel());
            cancelButton.setToolTipText(strings[12]);
            panel_2.add(cancelButton, strings[67]);
            // Deleting is offered only outside a validated run.
            if (!validated) {
                deleteButton = new JButton(Messages.get(strings[99]));
                deleteButton.setIcon(IconLoader.load(strings[45], strings[54], 24));
                deleteButton.setRolloverIcon(IconLoader.load(strings[45], strings[80], 24));
                deleteButton.setActionCommand(strings[58]);
                deleteButton.addActionListener(e -> deleteDocument());
                panel_2.add(deleteButton, strings[21]);
            }
            // The save button exists only when validated or flags is null; it starts disabled
            // because the description is still empty here.
            if (validated || flags == null) {
                saveButton = new JButton(Messages.get(strings[38]));
                saveButton.setEnabled(!descriptionArea.getText().isEmpty());
                saveButton.setIcon(IconLoader.load(strings[8], strings[19], 24));
                saveButton.setRolloverIcon(IconLoader.load(strings[8], strings[48], 24));
                saveButton.setActionCommand(strings[79]);
                // Writes the description into the existing record, refreshes it through the
                // archiver, stores it and closes; with no record, or with null flags, it logs an
                // error.
                saveButton.addActionListener(e -> {
                    String[] flags1 = Flags.getFlags();
                    if (document != null) {
                        document.setDescription(descriptionArea.getText());
                        documentHandler.refresh(document);
                        AppContext2.instance().getRegistry().store(document);
                        close();
                        if (flags1 != null) {
                            return;
                        }
                    }
                    if (Log.logger != null) {
                        Log.logger.error(strings[28]);
                    }
                });
                panel_2.add(saveButton, strings[50]);
            }
            // Deleting is blocked while automatic (pending) mode is on.
            if (deleteButton != null && pending) {
                deleteButton.setEnabled(false);
            }
            setLocationRelativeTo(parent);
            // Runs last because it fills the fields created above and may show the delete button
            // or relabel the submit button.
            refreshFields();
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
    }

    /**
     * Inits the folder combo.
     */
    private void initFolderCombo() {
        // Starts from an empty array, so the combo is empty when the workspace root is missing or
        // cannot be listed.
        File[] folders = listFolders(new File[0]);
        JPanel pnl = new JPanel();
        getContentPane().add(pnl, strings[63]);
        pnl.setLayout(new MigLayout("", strings[26], strings[30]));
        JLabel destinationLbl = new JLabel(Messages.get(strings[20]));
        pnl.add(destinationLbl, strings[89]);
        folderCombo = new JComboBox<File>(folders);
        // A null entry renders blank; entry 0 (the root), and the closed combo (index -1) while
        // entry 0 is selected, shows a single space, but with null flags it falls through to the
        // folder name.
        folderCombo.setRenderer((JList<? extends File> list, File root, int index, boolean isSelected, boolean cellHasFocus) -> {
            String[] flags = Flags.getFlags();
            JLabel lbl = new JLabel();
            if (root == null) {
                return lbl;
            }
            if (index == -1 && folderCombo.getSelectedIndex() == 0 || index == 0) {
                lbl.setText(" ");
                if (flags != null) {
                    return lbl;
                }
            }
            lbl.setText(root.getName());
            return lbl;
        });
        folderCombo.addActionListener(e -> {
            if (folderCombo.getSelectedItem() != null) {
                pathField.setText(folderCombo.getSelectedItem().toString());
            }
        });
        // Preselection works only if the default folder equals one of the listed File entries.
        folderCombo.setSelectedItem(defaultFolder().toFile());
        pnl.add(folderCombo, strings[50]);
        JButton createFolderButton = new JButton(strings[105]);
        // After a folder is created, the model is rebuilt from a fresh listing (falling back to
        // the original array) and the new folder is selected; a null result leaves the combo
        // unchanged.
        createFolderButton.addActionListener(e -> {
            String[] flags = Flags.getFlags();
            Path folderName = createFolder();
            if (folderName != null) {
                DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
                model.removeAllElements();
                File[] listed = listFolders(folders);
                int index = 0;
                // With null flags the first entry is added before the loop, which then continues
                // from the next index; either way every listed entry is added.
                if (flags == null) {
                    model.addElement(listed[index]);
                    index++;
                }
                for (; index < listed.length; index++) {
                    model.addElement(listed[index]);
                }
                model.setSelectedItem(folderName.toFile());
            }
        });
        pnl.add(createFolderButton, strings[91]);
        // The folder choice is locked once the project is persisted.
        folderCombo.setEnabled(!project.isPersisted());
        createFolderButton.setEnabled(!project.isPersisted());
    }

    /**
     * Default folder.
     *
     * @return the path
     */
    private Path defaultFolder() {
        // Takes the parent of the PATH setting; a bare file name such as report.xml has no parent,
        // so the workspace root is used.
        Path p = Paths.get(project.getString(SettingKey.PATH));
        Path parent = null;
        if (p != null) {
            parent = p.getParent();
        }
        if (parent == null) {
            parent = Path.of(workspace.getRoot());
        }
        return parent;
    }

    /**
     * Creates the folder.
     *
     * @return the path
     */
    public Path createFolder() {
        String[] flags = Flags.getFlags();
        // Checks the typed name before the name dialog closes: a match of the table's pattern, a
        // blank name or an existing folder under the root each set an error and keep the dialog
        // open; otherwise it is disposed.
        Consumer<NameDialog> consumer = (ns) -> {
            String proposed = ns.getName();
            Pattern p = Pattern.compile(strings[24]);
            Matcher m = p.matcher(proposed);
            if (m.find()) {
                ns.setError(Messages.get(strings[32]));
                // Repacking later lets the dialog resize to fit the error message.
                SwingUtilities.invokeLater(ns::pack);
                return;
            }
            Path candidate = Path.of(workspace.getRoot()).resolve(proposed);
            if (CollectionUtil.isBlank(proposed)) {
                ns.setError(Messages.get(strings[25]));
                return;
            } else if (AppPaths.exists(candidate)) {
                ns.setError(Messages.get(strings[53]));
                SwingUtilities.invokeLater(ns::pack);
                return;
            }
            ns.dispose();
        };
        NameDialog nameDialog = new NameDialog(Messages.get(strings[88]), Messages.get(strings[86]), consumer);
        // The name is sanitized; a blank result returns null, which the caller treats as nothing
        // created.
        String name = AppPaths.sanitize(nameDialog.open(this)).toString();
        Path folder = null;
        try {
            if (CollectionUtil.isBlank(name)) {
                return folder;
            }
            if (AppPaths.exists(folder)) {
                Log.logger.error(Messages.get(strings[103]));
                if (flags != null) {
                    return folder;
                }
            }
            // Creates root/name, including any missing parents; failure is logged and null
            // returned.
            folder = Files.createDirectories((Path.of(workspace.getRoot()).resolve(name)));
        } catch (Exception e1) {
            Log.logger.error(Messages.get(strings[11]));
        }
        return folder;
    }

    /**
     * List folders.
     *
     * @param found  the starting set of found folders
     * @return the file[]
     */
    private File[] listFolders(@NotNull File[] found) {
        // Returns the workspace root followed by each subdirectory in listFiles order, e.g. root
        // with a and b gives [root, a, b]; falls back to found when the root is missing, not a
        // directory or cannot be listed.
        String[] flags = Flags.getFlags();
        Path rootPath = Path.of(workspace.getRoot());
        if (rootPath == null) {
            return found;
        }
        File folder = rootPath.toFile();
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return found;
        }
        File[] listed = folder.listFiles(File::isDirectory);
        if (listed != null) {
            File[] listedCopy = new File[listed.length + 1];
            listedCopy[0] = Path.of(workspace.getRoot()).toFile();
            int index = 1;
            // Slot i of the copy holds listed[i - 1]; with null flags the first one is copied
            // before the loop.
            if (flags == null) {
                listedCopy[index] = listed[index - 1];
                index++;
            }
            while (index <= listed.length) {
                listedCopy[index] = listed[index - 1];
                index++;
            }
            found = listedCopy;
        }
        return found;
    }

    /**
     * Update save button.
     */
    private void updateSaveButton() {
        String text = descriptionArea.getText();
        boolean enabled = ! text.isEmpty();
        // The save button exists only for validated runs or null flags.
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
        }
    }

    /**
     * Refresh fields.
     */
    private void refreshFields() {
        String[] flags = Flags.getFlags();
        try {
            // Fields are freshly loaded, so there are no unsaved edits to confirm on cancel.
            dirty = false;
            if (deleteButton != null) {
                deleteButton.setVisible(false);
            }
            final String projectStatus = project.getStatus();
            String typeName = null;
            String proposedName = null;
            boolean newDocument = document == null;
            // An existing record supplies the title, the type name and the proposed name from its
            // file's base name; the delete button is shown only when the project is persisted.
            if (document != null) {
                setTitle(Messages.get(strings[13]));
                typeName = document.getTitle();
                proposedName = AppPaths.baseOf(document.getPath().getFileName().toString());
                if (deleteButton != null && project.isPersisted()) {
                    deleteButton.setVisible(true);
                    // With null flags an existing record in a persisted project also goes through
                    // the new-document branch, which overwrites these values.
                    if (flags == null) {
                        newDocument = true;
                    }
                }
            }
            // The proposal is the project status plus a prefix and the default name, with the
            // workspace name appended only when it differs from the default name.
            if (newDocument) {
                // mode new
                setTitle(Messages.get(strings[3]));
                typeName = defaultName();
                String baseName = workspace.getName();
                String status = strings[46] + typeName;
                if (!typeName.equals(baseName)) {
                    status = status + strings[100] + baseName + "";
                }
                proposedName = project.getStatus() + status;
                String proposal = project.getString(SettingKey.PATH);
                if (!CollectionUtil.isBlank(proposal)) {
                    proposedName = fileBaseName = FilenameUtils.getBaseName(proposal);
                    if (!validated) {
                        typeName = project.getString(SettingKey.TYPE);
                    }
                    if (deleteButton != null) {
                        deleteButton.setVisible(true);
                    }
                    submitButton.setText(Messages.get(strings[37]));
                }
            }
            idField.setText(projectStatus);
            idField.setToolTipText(strings[77]);
            typeField.setText(typeName);
            typeField.setToolTipText(strings[35]);
            // The name is sanitized before display, matching the sanitizing done again in submit.
            String buffer = AppPaths.sanitize(proposedName).toString();
            nameField.setText(buffer);
            nameField.setToolTipText(strings[56]);
            // New records start with an empty description.
            descriptionArea.setText(document != null ? document.getDescription(): "");
            descriptionArea.setToolTipText(strings[27]);
            Path defaultFolder = defaultFolder();
            if (!CollectionUtil.isEmptyPath(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }
            pathField.setToolTipText(strings[5]);
        } catch (Exception ex) {
            String s = Log.format(ex);
            Log.logger.error(strings[104] + s);
        }
    }

    /**
     * Default name.
     *
     * @return the string
     */
    private String defaultName() {
        // Falls back to the workspace name when no preferred name is set.
        String propose = workspace.getPreferredName();
        if (CollectionUtil.isBlank(propose)) {
            propose = workspace.getName();
        }
        return propose;
    }

    /**
     * Submit.
     */
    public void submit() {
        // Nothing happens when no folder is selected.
        if (folderCombo.getSelectedItem() == null) {
            return;
        }
        Path selected = ((File) folderCombo.getSelectedItem()).toPath();
        String newFileName = AppPaths.sanitize(nameField.getText()).toString();
        // The registry lookup by the formatted file path reuses a matching record; otherwise a new
        // one is created in the chosen folder.
        Path candidate = selected.resolve(FileNames2.X.format(newFileName, false));
        document = AppContext2.instance().getRegistry().find(candidate);
        if (document == null) {
            createDocument(selected, newFileName);
        }
        // Runs before checkValid, so a failed check leaves the record updated but nothing
        // imported.
        updateDocument();
        if (!checkValid()) {
            return;
        }
        String state = buildStatus();
        String type = typeField.getText();
        String author = "";
        // The importer is told to mark the record pending in automatic mode or in a validated run.
        boolean setPending = pending || validated;
        final Outcome result = ItemImporter.importDocument(this, project, workspace, newFileName, selected, type, author, descriptionArea.getText(), document, setPending, state);
        // After an ERROR import the status is cleared when the candidate path is attached, and the
        // record is reset.
        if (document.getStatus() != null && document.getStatus().equals(DocStatus.ERROR)) {
            if (AppPaths.isAttached(candidate)) {
                document.setStatus(null, true);
            }
            document.reset();
        }
        // The dialog closes after every import, whatever the outcome.
        handleResult(result);
        close();
    }

    /**
     * Close.
     */
    public void close() {
        setVisible(false);
        dispose();
    }

    /**
     * Creates the document.
     *
     * @param folder the folder
     * @param documentBaseName the document base name
     */
    public void createDocument(Path folder, String documentBaseName) {
        Project proxy = project.getOwnerProject();
        // Base name is the folder's last path segment, or empty when there is none.
        String proxyName = folder != null && folder.getFileName() != null ? folder.getFileName().toString() : "";
        this.document = DocumentRecord.create(folder.resolve(documentBaseName + strings[62]), TableKind.Subscriptions, proxy);
        // Records created in a validated run start as PENDING.
        if (validated) {
            document.setStatus(DocStatus.PENDING, true);
        }
        document.setId(documentBaseName);
        document.setOwner(project.getOwner());
        // Folder and author both take the name of the DirectoryResolver singleton, not of this
        // dialog's workspace.
        document.setFolder(DirectoryResolver.instance().getName());
        document.setAuthor(DirectoryResolver.instance().getName());
        document.setTimestamp(workspace.getTimestamp());
        document.setElements(ElementSetFactory.create());
        document.setBaseName(proxyName);
    }

    /**
     * Update the attributes
     */
    private void updateDocument() {
        // Needs a non-null document; submit ensures one by lookup or createDocument before calling
        // this.
        project.setDate(new Date(), false);
        document.setOwner(project.getOwner());
        document.setDescription(descriptionArea.getText());
        document.setState(ItemState.UP_TO_DATE);
    }

    /**
     * Checks if is saved.
     *
     * @return true, if is saved
     */
    public boolean isSaved() {
        // False when no record has been loaded or created.
        return document != null ? document.isLoaded(): false;
    }

    /**
     * Check if dialog is valid
     */
    private boolean checkValid() {
        String[] flags = Flags.getFlags();
        // Without a PATH base name the dialog is always valid.
        boolean disabled = fileBaseName.isEmpty();
        if (disabled) {
            return true;
        }
        if (documentHandler == null) {
            isSaved();
            if (flags != null) {
                return true;
            }
        }
        boolean pending = this.pending;
        // Pending mode is refused for projects whose settings kind is the ValidationProcess code;
        // the submit button is disabled and an error shown.
        if (pending && project.getSettings().getKind() == TableKind.ValidationProcess.getCode()) {
            submitButton.setEnabled(false);
            JOptionPane.showMessageDialog(this, strings[64], strings[68], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Build status.
     *
     * @return the string
     */
    private String buildStatus() {
        String status = "";
        // When both pending and validated are set, the validated text below replaces the pending
        // one.
        if (pending) {
            ValidationState st = ValidationState.Pending;
            status = strings[72] + st;
        }
        if (validated) {
            ValidationState vs = ValidationState.Validated;
            long version = document.getVersion();
            status = strings[0] + vs + strings[44] + version;
            // Stores the record as a side effect of building the status.
            AppContext2.instance().getRegistry().store(document);
        }
        return status;
    }

    /**
     * Handle the result.
     *
     * @param outcome the result
     */
    private void handleResult(@NotNull Outcome outcome) {
        String[] flags = Flags.getFlags();
        // On FILEOK the outcome becomes the dialog result and the record is registered; a
        // non-validated run returns here, while a validated one also archives and returns when
        // flags is non-null.
        if (outcome.getResultCode() == ResultCode.FILEOK) {
            result = outcome;
            AppContext2.instance().getRegistry().register(document);
            if (validated) {
                documentHandler.archive(document);
                if (flags != null) {
                    return;
                }
            } else {
                return;
            }
        }
        // Reached for every other result code, and for validated runs with null flags: the
        // reporter gets a message and an error dialog is shown.
        final ProgressReporter2 reporter = outcome.getReporter();
        reporter.setMessage(Messages.get(strings[16]));
        JOptionPane.showMessageDialog(this, Messages.get(strings[108]), Messages.get(strings[102]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Cancel.
     */
    final void cancel() {
        // Starts at 0, which equals JOptionPane.OK_OPTION, so a clean dialog closes without
        // asking.
        int confirmed = 0;
        if (dirty) {
            confirmed = JOptionPane.showConfirmDialog(this, Messages.get(strings[107]), Messages.get(""), JOptionPane.OK_CANCEL_OPTION);
        }
        if (confirmed == JOptionPane.OK_OPTION) {
            result.setResultCode(ResultCode.CANCELED);
            close();
        }
    }

    /**
     * Delete document.
     *
     * @return the choice
     */
    private Choice deleteDocument() {
        // Saved records are marked REMOVED and the dialog closes (SUCCESS); unsaved ones get a
        // warning (FAIL); declining returns SKIP, and the button listener ignores the return
        // value.
        boolean confirmed = JOptionPane.showConfirmDialog(this, Messages.get(strings[78]), Messages.get(strings[60]), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
        if (confirmed) {
            if (isSaved()) {
                result.setResultCode(ResultCode.REMOVED);
                close();
                return Choice.SUCCESS;
            } else {
                JOptionPane.showMessageDialog(this, strings[106], strings[95], JOptionPane.WARNING_MESSAGE);
                return Choice.FAIL;
            }
        } else {
            return Choice.SKIP;
        }
    }

    /**
     * Control x status.
     *
     * @param project the project
     * @return true if pending filter action chosen
     */
    private static boolean isPendingStatus(ChangeEvent4 project) {
        // Upper-cases the type name and looks for any of six ResultCode names, e.g.
        // doc_inPending_x becomes DOC_INPENDING_X, which contains INPENDING, so true; a null type
        // name gives false.
        if (project.getTypeName() == null) {
            return false;
        }
        if (!(project.getTypeName().toUpperCase().contains(ResultCode.INPENDING.name())
                || project.getTypeName().toUpperCase().contains(ResultCode.INREFUSED.name())
                || project.getTypeName().toUpperCase().contains(ResultCode.INVALIDATED.name())
                || project.getTypeName().toUpperCase().contains(ResultCode.OUTPENDING.name())
                || project.getTypeName().toUpperCase().contains(ResultCode.OUTREFUSED.name())
                || project.getTypeName().toUpperCase().contains(ResultCode.OUTVALIDATED.name())
                )) {
            return false;
        }
        return true;
    }

    /**
     * Show dialog.
     *
     * @return the outcome
     */
    public Outcome showDialog() {
        // Blocks because the dialog is modal; result then holds whatever submit, cancel or delete
        // set.
        setVisible(true);
        return result;
    }

    @Override
    public void setVisible(boolean val) {
        // Showing registers the window with the tracker and hiding removes it; with null flags it
        // is removed again right after being added.
        String[] flags = Flags.getFlags();
        if (val) {
            AppSession.getWindowTracker().add(this);
            if (flags == null) {
                AppSession.getWindowTracker().remove(this);
            }
        } else {
            AppSession.getWindowTracker().remove(this);
        }
        super.setVisible(val);
    }

    /**
     * Reports every key event passed in as consumed.
     */
    @Override
    public boolean consumeKeyEvent(KeyEvent event) {
        return true;
    }

}
