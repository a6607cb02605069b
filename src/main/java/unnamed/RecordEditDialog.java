/*
 * A modal Swing dialog for creating, editing, validating or removing a DocumentRecord that belongs
 * to a BoundResource and lives in a folder of the workspace. The constructors store the item,
 * workspace and settings; buildUi then lays out the panels, fills the folder picker and calls
 * refreshFields to load values from the record or from the item. Save runs save(), which finds or
 * creates the record, stamps it, checks whether it may proceed, runs OperationFactory.execute and
 * stores the outcome in result. Cancel, Escape and Remove set a result code and close the dialog.
 * showAndGet blocks until the dialog is hidden and then returns result. Most labels, layout
 * constraints, icon names and message keys are looked up by index in the strings table built by
 * the static initializer.
 */
package unnamed;

import annotations.NonNull;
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

public class RecordEditDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;

    /**
     * The resource being edited; it supplies the stored path, label, status text and modification
     * date that the form shows and updates.
     */
    @NonNull
    private final BoundResource item;
    @NonNull
    private final AppEnvironment workspace;

    /**
     * Null until a matching record is found or save() creates one; refreshFields picks its title
     * and field values by whether this is null.
     */
    @Nullable
    private DocumentRecord record;
    private RecordStore recordStore;
    @NonNull
    private OperationResult result = new OperationResult();

    private final ButtonGroup modeGroup = new ButtonGroup();
    private ValidationMode validationMode = ValidationMode.DEFAULT;
    /**
     * True when the validate choice is active, either through the radio listener or forced by the
     * validation mode; save() uses it to mark the operation as pending and to build the status
     * description.
     */
    private boolean pendingSelected;
    private boolean readOnly = false;
    /**
     * Makes cancel() ask for confirmation when true; refreshFields resets it to false.
     */
    private boolean confirmCancel = false;

    JComboBox<File> folderCombo;
    JTextField locationField = new JTextField();
    private JTextField pathField;
    private JTextField nameField;
    private JTextField ownerField;
    private JTextField checksumField;
    private JTextArea commentArea;
    /**
     * Base name of the item's stored path, set by refreshFields; while it stays empty,
     * checkCanProceed lets save() go ahead without further checks.
     */
    private String baseName = "";

    private JButton saveButton;
    private JButton removeButton;
    private JButton applyButton;

    /**
     * Shared by the Escape key binding, so pressing Escape follows the same path as the Cancel
     * button.
     */
    ActionListener cancelListener = event -> cancel();
    private AppSettings settings;

    /**
     * Returns true for every key event without looking at it.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return true;
    }

    /**
     * Loads the record that matches the item's stored path before building the UI, because
     * refreshFields reads record during buildUi.
     */
    public RecordEditDialog(@Nullable Window window, @NonNull WorkspaceEnvironment workspace,
            @NonNull BoundResource item) {
        this(window, workspace, false, item);
        this.record = loadRecord(item);
        buildUi(window);
    }

    /**
     * Sets the record after the private constructor and does not call buildUi, so the caller must
     * call buildUi(window) before showing the dialog.
     */
    public RecordEditDialog(@Nullable Window window, @NonNull AppEnvironment workspace,
            @NonNull DocumentRecord record, boolean readOnly) {
        this(window, workspace, readOnly, record.getResource(true));
        this.record = record;
    }

    private RecordEditDialog(@Nullable Window parent, @NonNull AppEnvironment workspace, boolean readOnly,
            @NonNull BoundResource item) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.item = Objects.requireNonNull(item);
        this.workspace = Objects.requireNonNull(workspace);
        // Icon resource, validation mode and record store all come from the shared settings.
        // Escape is bound at window level so it cancels from any focused child component.
        setIconImage(Toolkit.getDefaultToolkit().getImage(RecordEditDialog.class.getResource(strings[44])));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        settings = AppContext.getInstance().getSettings();
        validationMode = settings.getValidationMode();
        recordStore = settings.getRecordStore();
        this.readOnly = readOnly;
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowCloser(this));
    }

    /**
     * Returns null for a null item, and also when the item has no path property or the record
     * manager finds nothing at that path.
     */
    protected static DocumentRecord loadRecord(BoundResource item) {
        if (item == null) {
            return null;
        }
        DocumentRecord record = null;
        Object path = item.getProperty(ResourceKeys.PATH_KEY);
        if (path != null) {
            Path recordPath = Paths.get(path.toString());
            record = AppContext.getInstance().getRecordManager().find(recordPath);
        }
        return record;
    }

    /**
     * The whole layout runs inside one try block, so any exception is logged and the dialog may be
     * left partly built.
     */
    public final void buildUi(Window parent) {
        try {
            setBounds(100, 100, 550, 400);
            FormLayoutFactory formFactory = new FormLayoutFactory(strings[13], strings[37], strings[103]);
            getContentPane().setLayout(formFactory.createLayout());
            JPanel ownerPanel = new JPanel();
            ownerPanel.setFocusTraversalKeysEnabled(false);
            ownerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            getContentPane().add(ownerPanel, strings[45]);
            ownerPanel.setLayout(new MigLayout("", strings[41], strings[27]));
            JLabel title = new JLabel(Messages.get(strings[57], new Object[0]));
            ownerPanel.add(title, strings[97]);
            JRadioButton radioValidate = new JRadioButton(Messages.get(strings[12], new Object[0]));
            JRadioButton radioValidationProcess = new JRadioButton(Messages.get(strings[15], new Object[0]));
            pathField = new JTextField();
            pathField.setEnabled(false);
            pathField.setEditable(false);

            // Keeps pendingSelected in step with the user's radio choice; the path field stays
            // disabled in both cases.
            ActionListener listener = event -> {
                if (radioValidate.isSelected()) {
                    pendingSelected = true;
                    pathField.setEnabled(false);
                }
                if (radioValidationProcess.isSelected()) {
                    pendingSelected = false;
                    pathField.setEnabled(false);
                }
            };

            modeGroup.add(radioValidate);
            ownerPanel.add(radioValidate, strings[55]);
            radioValidate.addActionListener(listener);

            radioValidationProcess.setSelected(true);
            modeGroup.add(radioValidationProcess);
            ownerPanel.add(radioValidationProcess, strings[17]);
            radioValidationProcess.addActionListener(listener);

            // The validation mode decides which choices are available. DEFAULT forces the process
            // choice. VALIDATION enables both and auto-clicks validate when the item is in a final
            // state. MANDATORYVALIDATION forces validate. setSelected fires no ActionListener,
            // which is why pendingSelected is also set directly here.
            switch (validationMode) {
            case DEFAULT:
                if (!radioValidationProcess.isSelected()) {
                    radioValidationProcess.setSelected(true);
                }
                radioValidationProcess.setEnabled(true);
                radioValidate.setEnabled(false);
                pendingSelected = false;
                break;
            case VALIDATION:
                radioValidationProcess.setEnabled(true);
                radioValidate.setEnabled(true);

                pendingSelected = false;
                if (isFinalState(item)) {
                    radioValidationProcess.setEnabled(false);
                    radioValidationProcess.setSelected(false);
                    // doClick fires the listener, so pendingSelected becomes true here without
                    // being assigned in this branch.
                    radioValidate.doClick();
                }
                break;
            case MANDATORYVALIDATION:
                if (!radioValidate.isSelected()) {
                    radioValidate.setSelected(true);
                }
                radioValidationProcess.setEnabled(false);
                pendingSelected = true;
                break;
            default:
                if (Log.logger != null) {
                    Log.logger.error(strings[4]);
                }
                break;
            }

            // Read-only mode always ends on the validate choice, through the listener, and hides
            // both radios, so pendingSelected is true from this point.
            if (readOnly) {
                radioValidate.doClick();
                radioValidate.setVisible(false);
                radioValidationProcess.setVisible(false);
                title.setText(strings[61]);
            }

            JPanel locationPanel = new JPanel();
            getContentPane().add(locationPanel, strings[48]);
            locationPanel.setLayout(new MigLayout("", strings[106], strings[14]));
            JLabel lblPath = new JLabel("");
            lblPath.setIcon(IconLoader.load(strings[77], strings[94], 18));
            locationPanel.add(lblPath, strings[72]);
            locationPanel.add(pathField, strings[0]);
            // The path field shows the item's parent folder, or the workspace root, before the
            // folder picker replaces it with its own selection.
            Path defaultFolder = defaultFolder();
            if (!CollectionUtils.isEmpty(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }
            buildFolderPicker();

            JPanel detailsPanel = new JPanel();
            getContentPane().add(detailsPanel, strings[58]);
            detailsPanel.setLayout(new MigLayout("", strings[91], strings[63]));
            detailsPanel.add(new JLabel(Messages.get(strings[79], new Object[0])), strings[5]);
            nameField = new JTextField();
            detailsPanel.add(nameField, strings[1]);
            detailsPanel.add(new JLabel(Messages.get(strings[65], new Object[0])), strings[10]);
            detailsPanel.add(new JLabel(Messages.get(strings[109], new Object[0])), strings[66]);
            ownerField = new JTextField();
            ownerField.setEditable(false);
            detailsPanel.add(ownerField, strings[81]);
            checksumField = new JTextField();
            detailsPanel.add(checksumField, strings[7]);

            JPanel commentPanel = new JPanel();
            commentPanel.setBorder(new TitledBorder(null, Messages.get(strings[86], new Object[0]),
                    TitledBorder.LEADING, TitledBorder.TOP, null, null));
            getContentPane().add(commentPanel, strings[73]);
            commentPanel.setLayout(new MigLayout(strings[34], strings[36], strings[36]));
            commentArea = new JTextArea();
            // Keeps the read-only Apply button enabled only while the comment is non-empty.
            ComponentUtil.addChangeListener(commentArea, event -> refreshSaveButton());
            commentPanel.add(commentArea, strings[0]);

            JPanel attachmentPanel = new JPanel();
            getContentPane().add(attachmentPanel, strings[54]);
            attachmentPanel.setLayout(new MigLayout("", strings[63], strings[8]));
            JCheckBox attachmentCheck = new JCheckBox(Messages.get(strings[22], new Object[0]));
            attachmentCheck.setEnabled(false);
            attachmentPanel.add(attachmentCheck, strings[5]);

            JPanel actionPanel = new JPanel();
            getContentPane().add(actionPanel, strings[83]);
            actionPanel.setLayout(new MigLayout(strings[87], strings[53], strings[36]));

            // Read-only dialogs get a different label and icon on the same save button; both kinds
            // of dialog call save() when it is pressed.
            if (!readOnly) {
                saveButton = new JButton(Messages.get(strings[47], new Object[0]));
                saveButton.setIcon(IconLoader.load(strings[110], strings[9], 16));
            } else {
                saveButton = new JButton(Messages.get(strings[23], new Object[0]));
                saveButton.setIcon(IconLoader.load(strings[84], strings[101], 16));
            }

            saveButton.setToolTipText(strings[28]);
            saveButton.setActionCommand(strings[18]);
            saveButton.setEnabled(true);

            // An empty name is rejected with an error dialog before save() runs, so save() always
            // receives a non-empty name field.
            saveButton.addActionListener(event -> {
                if (!nameField.getText().isEmpty()) {
                    save();
                } else {
                    JOptionPane.showMessageDialog(this, strings[24], strings[25], JOptionPane.ERROR_MESSAGE);
                }
            });

            actionPanel.add(saveButton, strings[51]);

            JButton cancelButton = new JButton(Messages.get(strings[38], new Object[0]));
            cancelButton.setIcon(IconLoader.load(strings[110], strings[49], 16));
            cancelButton.setActionCommand(strings[50]);
            cancelButton.addActionListener(event -> cancel());
            cancelButton.setToolTipText(strings[92]);
            actionPanel.add(cancelButton, strings[0]);

            if (!readOnly) {
                removeButton = new JButton(Messages.get(strings[78], new Object[0]));
                removeButton.setIcon(IconLoader.load(strings[110], strings[90], 24));
                removeButton.setRolloverIcon(IconLoader.load(strings[110], strings[71], 24));
                removeButton.setActionCommand(strings[99]);
                removeButton.addActionListener(event -> removeRecord());
                actionPanel.add(removeButton, strings[93]);
            } else {
                // Apply exists only in read-only mode and stores only the comment: it notifies the
                // record store, updates the record manager and closes without running save().
                applyButton = new JButton(Messages.get(strings[21], new Object[0]));
                applyButton.setEnabled(!commentArea.getText().isEmpty());
                applyButton.setIcon(IconLoader.load(strings[2], strings[75], 24));
                applyButton.setRolloverIcon(IconLoader.load(strings[2], strings[67], 24));
                applyButton.setActionCommand(strings[104]);

                applyButton.addActionListener(event -> {
                    if (record != null) {
                        record.setComment(commentArea.getText());
                        recordStore.notifyUpdated(record);
                        AppContext.getInstance().getRecordManager().update(record);
                        close();
                    } else if (Log.logger != null) {
                        Log.logger.error(strings[39]);
                    }
                });

                actionPanel.add(applyButton, strings[93]);
            }

            // removeButton is only created when the dialog is not read-only, so this disables
            // removal only for editable dialogs that start in pending mode.
            if (removeButton != null && pendingSelected) {
                removeButton.setEnabled(false);
            }

            setLocationRelativeTo(parent);
            // Runs last because it fills the fields created above and decides whether the remove
            // button is visible.
            refreshFields();
        } catch (Exception e) {
            Log.logger.error(Log.getStackTrace(e));
        }
    }

    /**
     * Builds the workspace folder combo from listFolders; entry 0 is the workspace root. Both the
     * combo and the new-folder button are disabled once the item is saved.
     */
    private void buildFolderPicker() {
        File[] folders = listFolders(new File[0]);
        JPanel workspacePanel = new JPanel();
        getContentPane().add(workspacePanel, strings[68]);
        workspacePanel.setLayout(new MigLayout("", strings[60], strings[42]));
        workspacePanel.add(new JLabel(Messages.get(strings[43], new Object[0])), strings[40]);
        folderCombo = new JComboBox<>(folders);
        // Index -1 is the combo's closed display, so the root shows blank both in the drop-down
        // list and when it is the current selection; other entries show only their last name
        // component.
        folderCombo.setRenderer((list, value, index, isSelected, cellHasFocus) -> {
            JLabel label = new JLabel();
            if (value != null) {
                // The first entry is the workspace root and is shown blank
                if (index == -1 && folderCombo.getSelectedIndex() == 0 || index == 0) {
                    label.setText(" ");
                } else {
                    label.setText(value.getName());
                }
            }
            return label;
        });
        // Copies the chosen folder's full path into the read-only path field.
        folderCombo.addActionListener(event -> {
            if (folderCombo.getSelectedItem() != null) {
                pathField.setText(folderCombo.getSelectedItem().toString());
            }
        });
        // File equality compares paths, so the default folder is picked only if it equals one of
        // the listed entries.
        folderCombo.setSelectedItem(defaultFolder().toFile());
        workspacePanel.add(folderCombo, strings[29]);
        JButton newFolderButton = new JButton(strings[95]);
        // After a folder is created, the list is rebuilt from disk, with the original array as
        // fallback, and the new folder is selected.
        newFolderButton.addActionListener(event -> {
            Path path = chooseFolder();
            if (path != null) {
                DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
                model.removeAllElements();
                for (File file : listFolders(folders)) {
                    model.addElement(file);
                }
                model.setSelectedItem(path.toFile());
            }
        });

        workspacePanel.add(newFolderButton, strings[32]);
        folderCombo.setEnabled(!item.isSaved());
        newFolderButton.setEnabled(!item.isSaved());
    }

    /**
     * Example: a stored path of /ws/a/doc.pdf gives /ws/a. A missing path, or one with no parent
     * such as doc.pdf, falls back to the workspace root.
     */
    private Path defaultFolder() {
        String storedPath = item.getString(ResourceKeys.PATH_KEY);
        Path itemPath = storedPath != null ? Paths.get(storedPath) : null;
        Path folder = null;
        if (itemPath != null) {
            folder = itemPath.getParent();
        }
        if (folder == null) {
            folder = workspace.getRootPath();
        }
        return folder;
    }

    /**
     * Asks for a name and creates that folder under the workspace root. It returns the created
     * path, or null when the name is blank or creation fails.
     */
    public Path chooseFolder() {
        // Validates the name while the dialog is open: any match of the pattern, a blank name or
        // an existing folder keeps the dialog open with an error and repacks it; only an
        // acceptable name disposes it.
        Consumer<NameDialog> listener = nameDialog -> {
            String name = nameDialog.getInput();
            Pattern pattern = Pattern.compile(strings[98]);
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                nameDialog.setError(Messages.get(strings[89], new Object[0]));
                SwingUtilities.invokeLater(nameDialog::pack);
                return;
            }
            Path path = workspace.getRootPath().resolve(name);
            if (CollectionUtils.isBlank(name)) {
                nameDialog.setError(Messages.get(strings[105], new Object[0]));
            } else if (AppPaths.fileExists(path)) {
                nameDialog.setError(Messages.get(strings[108], new Object[0]));
                SwingUtilities.invokeLater(nameDialog::pack);
            } else {
                nameDialog.dispose();
            }
        };

        NameDialog dialog = new NameDialog(Messages.get(strings[26], new Object[0]),
                Messages.get(strings[62], new Object[0]), listener);
        // The returned name is sanitized before use, so the folder created may differ from what
        // was typed.
        String folderName = AppPaths.sanitize(dialog.showDialog(this)).toString();

        Path createdFolder = null;
        try {
            if (CollectionUtils.isBlank(folderName)) {
                return createdFolder;
            }

            if (AppPaths.fileExists(createdFolder)) {
                Log.logger.error(Messages.get(strings[46], new Object[0]));
                return createdFolder;
            }

            // createDirectories also creates missing parents and returns the resolved path, which
            // becomes the return value.
            createdFolder = Files.createDirectories(workspace.getRootPath().resolve(folderName));
        } catch (Exception e) {
            Log.logger.error(Messages.get(strings[33], new Object[0]));
        }

        return createdFolder;
    }

    /**
     * Returns the root followed by its direct subfolders. Example: a root with subfolders a and b
     * gives [root, a, b]. When the root is null, missing, not a directory or unlistable, the given
     * array is returned unchanged.
     */
    private File[] listFolders(@NonNull File[] folders) {
        Path workspacePath = workspace.getRootPath();

        if (workspacePath != null) {
            File workspaceFolder = workspacePath.toFile();

            if (workspaceFolder != null && workspaceFolder.exists() && workspaceFolder.isDirectory()) {

                File[] workspaceFolders = workspaceFolder.listFiles(File::isDirectory);

                if (workspaceFolders != null) {
                    folders = new File[workspaceFolders.length + 1];
                    folders[0] = workspace.getRootPath().toFile();
                    for (int i = 1; i <= workspaceFolders.length; i++) {
                        folders[i] = workspaceFolders[i - 1];
                    }
                    return folders;
                }
            }
        }
        return folders;
    }

    /**
     * Only acts in read-only mode, where the Apply button exists.
     */
    private void refreshSaveButton() {
        if (applyButton != null)
            applyButton.setEnabled(!commentArea.getText().isEmpty());
    }

    /**
     * Fills the form from the record when one exists, or else builds default values from the item
     * and workspace. The remove button starts hidden and is shown only for a saved item with a
     * record, or for an item with a stored path.
     */
    private void refreshFields() {
        try {
            confirmCancel = false;
            if (removeButton != null) {
                removeButton.setVisible(false);
            }

            // The item label goes into ownerField, and the author or default user name goes into
            // checksumField.
            String checksum = item.getLabel();
            String fileName;
            String displayName;

            if (record != null) {
                setTitle(Messages.get(strings[100], new Object[0]));
                fileName = record.getAuthor();
                displayName = AppPaths.removeExtension(record.getPath().getFileName().toString());
                if (removeButton != null && item.isSaved()) {
                    removeButton.setVisible(true);
                }
            } else {
                setTitle(Messages.get(strings[64], new Object[0]));
                fileName = defaultName();
                String recordName = workspace.getUserName();
                // For a new record without a stored path, the name is the item label plus the
                // default name, plus the workspace user name when that differs from the default
                // name.
                String fileInfo = strings[35] + fileName;
                if (!fileName.equals(recordName)) {
                    fileInfo = fileInfo + strings[59] + recordName + "";
                }
                displayName = item.getLabel() + fileInfo;

                // A stored path replaces that composed name with the file's base name:
                // /ws/a/report.pdf gives report. It also sets baseName, which checkCanProceed
                // reads later.
                String path = item.getString(ResourceKeys.PATH_KEY);
                if (!CollectionUtils.isBlank(path)) {
                    baseName = FilenameUtils.getBaseName(path);
                    displayName = baseName;
                    if (!readOnly)
                        fileName = item.getString(ResourceKeys.NAME_KEY);
                    if (removeButton != null)
                        removeButton.setVisible(true);
                    saveButton.setText(Messages.get(strings[19], new Object[0]));
                }
            }

            ownerField.setText(checksum);
            ownerField.setToolTipText(strings[16]);
            checksumField.setText(fileName);
            checksumField.setToolTipText(strings[3]);
            nameField.setText(AppPaths.sanitize(displayName).toString());
            nameField.setToolTipText(strings[74]);
            commentArea.setText(record != null ? record.getComment() : "");
            commentArea.setToolTipText(strings[56]);

            Path defaultFolder = defaultFolder();
            if (!CollectionUtils.isEmpty(defaultFolder)) {
                pathField.setText(defaultFolder.toString());
            }

            pathField.setToolTipText(strings[69]);
        } catch (Exception e) {
            Log.logger.error(strings[102] + Log.getStackTrace(e));
        }
    }

    /**
     * Uses the workspace display name, or the user name when the display name is blank.
     */
    private String defaultName() {
        String userName = workspace.getDisplayName();
        if (CollectionUtils.isBlank(userName)) {
            userName = workspace.getUserName();
        }
        return userName;
    }

    /**
     * Does nothing when no folder is selected. Otherwise it looks up the record at folder plus
     * sanitized name plus extension, creates one if none exists, stamps it, and only then checks
     * whether it may proceed. It closes the dialog after handling the result, whether the
     * operation succeeded or not.
     */
    public void save() {
        if (folderCombo.getSelectedItem() == null)
            return;
        Path filePath = ((File) folderCombo.getSelectedItem()).toPath();
        String fileName = AppPaths.sanitize(nameField.getText()).toString();
        Path recordPath = filePath.resolve(FileServiceFactory.SIGN$FILE_EXTENSION.appendExtension(fileName, false));
        record = AppContext.getInstance().getRecordManager().find(recordPath);
        if (record == null) {
            createRecord(filePath, fileName);
        }
        updateRecord();
        if (!checkCanProceed())
            return;

        String description = validationStatus();
        String checksum = checksumField.getText();
        String userName = "";
        // Read-only saves always count as pending, whatever the radio state.
        boolean isPending = (pendingSelected || readOnly);
        OperationResult opResult = OperationFactory.execute(this, item, workspace, fileName, filePath, checksum,
                userName, commentArea.getText(), record, isPending, description);

        // After a failed operation, the record's error status is cleared when its path allows a
        // reset, and the record is refreshed either way.
        if (record.getStatus() != null && record.getStatus().equals(RecordStatus.ERROR)) {
            if (AppPaths.isResettable(recordPath)) {
                record.setStatus(null, true);
            }
            record.refresh();
        }

        handleResult(opResult);
        close();
    }

    /**
     * Hiding first goes through the setVisible override, which unregisters the dialog before it is
     * disposed.
     */
    public void close() {
        RecordEditDialog.this.setVisible(false);
        this.dispose();
    }

    /**
     * The record file is the folder joined with the name and a suffix from the table. Its folder
     * name is the last component of the folder path; creator and owner come from the global
     * environment's user name.
     */
    public void createRecord(Path path, String name) {
        Document2 app = item.getDocument();
        String fileName = path != null && path.getFileName() != null ? path.getFileName().toString() : "";
        record = DocumentRecord.create(path.resolve(name + strings[80]), RecordKind.Subscriptions, app);
        // Read-only dialogs create records that start in pending status.
        if (readOnly) {
            record.setStatus(RecordStatus.PENDING, true);
        }
        record.setName(name);
        record.setModifiedDate(item.getModifiedDate());
        record.setCreator(AppEnvironment.getInstance().getUserName());
        record.setOwner(AppEnvironment.getInstance().getUserName());
        record.setWorkspaceId(workspace.getWorkspaceId());
        record.setSessionLabel(ResourceTable.getSessionLabel());
        record.setFolderName(fileName);
    }

    /**
     * Needs a non-null record. The item gets the current time, and that same time is copied to the
     * record so both carry the same modification date.
     */
    private void updateRecord() {
        item.setModifiedDate(new Date(), false);
        record.setModifiedDate(item.getModifiedDate());
        record.setComment(commentArea.getText());
        record.setSyncState(SyncState.UP_TO_DATE);
    }

    /**
     * Removes the record and returns what remove reports, or false when there is no record.
     */
    public boolean hasRecord() {
        if (record != null)
            return record.remove();
        return false;
    }

    /**
     * Returns true at once for items without a stored path. When there is no record store, it
     * removes the record and still returns true. It blocks only a pending save on a
     * validation-process workflow, disabling Save and showing an error.
     */
    private boolean checkCanProceed() {
        if (baseName.isEmpty())
            return true;

        if (recordStore == null) {
            hasRecord();
            return true;
        }

        if (pendingSelected && item.getWorkflow().getKindCode() == RecordKind.ValidationProcess.getCode()) {
            saveButton.setEnabled(false);
            JOptionPane.showMessageDialog(this, strings[96], strings[82], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Pending adds a pending description. Read-only replaces it with a validated description
     * carrying the session id and updates the record in the manager. Because read-only also forces
     * pendingSelected, the read-only text is what read-only dialogs return.
     */
    private String validationStatus() {
        String description = "";
        if (pendingSelected) {
            String pendingState = String.valueOf(ValidationState.Pending);
            description = strings[88] + pendingState;
        }
        if (readOnly) {
            String validatedState = String.valueOf(ValidationState.Validated);
            long sessionId = record.getSessionId();
            description = strings[52] + validatedState + strings[20] + sessionId;
            AppContext.getInstance().getRecordManager().update(record);
        }
        return description;
    }

    /**
     * Only a FILEOK code replaces result and registers the record; any other code gets a status
     * message and an error dialog, and result keeps its earlier value.
     */
    private void handleResult(@NonNull OperationResult opResult) {
        if (opResult.getCode() == ResultCode.FILEOK) {
            result = opResult;
            AppContext.getInstance().getRecordManager().register(record);
            if (readOnly) {
                recordStore.notifyValidated(record);
            }
        } else {
            opResult.getStatus().setMessage(Messages.get(strings[76], new Object[0]));
            JOptionPane.showMessageDialog(this, Messages.get(strings[31], new Object[0]),
                    Messages.get(strings[107], new Object[0]), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * OK_OPTION and YES_OPTION are both 0, so choosing OK in the OK/Cancel prompt passes the check
     * below. Without confirmation, cancelling always sets CANCELED and closes.
     */
    final void cancel() {
        int option = JOptionPane.YES_OPTION;
        if (confirmCancel) {
            option = JOptionPane.showConfirmDialog(this, Messages.get(strings[30], new Object[0]),
                    Messages.get("", new Object[0]), JOptionPane.OK_CANCEL_OPTION);
        }

        if (option == JOptionPane.YES_OPTION) {
            result.setCode(ResultCode.CANCELED);
            close();
        }
    }

    /**
     * Returns SKIP when the user declines. It returns SUCCESS with result set to REMOVED and the
     * dialog closed, or FAIL with a warning when removal reports false.
     */
    private RemoveResult removeRecord() {
        int option = JOptionPane.showConfirmDialog(this, Messages.get(strings[6], new Object[0]),
                Messages.get(strings[11], new Object[0]), JOptionPane.OK_CANCEL_OPTION);

        if (option != JOptionPane.YES_OPTION) {
            return RemoveResult.SKIP;
        }

        if (hasRecord()) {
            result.setCode(ResultCode.REMOVED);
            close();
            return RemoveResult.SUCCESS;
        } else {
            JOptionPane.showMessageDialog(RecordEditDialog.this, strings[85], strings[70],
                    JOptionPane.WARNING_MESSAGE);
            return RemoveResult.FAIL;
        }
    }

    /**
     * Compares the upper-cased status text against the six codes by containment. Example: a status
     * of InPending upper-cases to INPENDING and matches. A null status is never final.
     */
    private static boolean isFinalState(BoundResource item) {
        if (item.getStatusText() == null)
            return false;
        if (item.getStatusText().toUpperCase().contains(ResultCode.INPENDING.name())
                || item.getStatusText().toUpperCase().contains(ResultCode.INREFUSED.name())
                || item.getStatusText().toUpperCase().contains(ResultCode.INVALIDATED.name())
                || item.getStatusText().toUpperCase().contains(ResultCode.OUTPENDING.name())
                || item.getStatusText().toUpperCase().contains(ResultCode.OUTREFUSED.name())
                || item.getStatusText().toUpperCase().contains(ResultCode.OUTVALIDATED.name())) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is application-modal, so setVisible(true) blocks until close or dispose hides it;
     * the result then reflects cancel, removal or the last successful operation.
     */
    public OperationResult showAndGet() {
        setVisible(true);
        return result;
    }

    /**
     * Registration with the application is kept in step with visibility, so every hide path,
     * close() included, unregisters the dialog.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            Application.getInstance().register(this);
        } else {
            Application.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }

    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        // Strings are cut from an encoded block in chunks. The length of each chunk is read from
        // the character that follows the previous one. Each character is XORed with the block key
        // combined with a mask that cycles every seven positions. After the first block ends, the
        // loop switches to the second block with its own key, first chunk length and position, and
        // stops when that block ends.
        String[] decoded = new String[111];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int key = 29;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 25;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning stores a single shared instance for repeated values; count moves through
            // the result slots in order across both blocks.
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '*';
            position = -1;
            key = 67;
            lastBlock = true;
        }
        strings = decoded;
    }
}
