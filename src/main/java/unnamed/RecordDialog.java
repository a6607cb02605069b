/*
 * Builds a Swing dialog that records to a user-chosen file through a Recorder. It offers a name
 * picker backed by AppContext flags, an output path field, a progress bar, and record, pause and
 * finish buttons. The constructor lays out the widgets and applies the READY state. Record runs
 * prepareOutputFile, which settles the target path and starts a Recorder once no recorder is
 * active. The recorder reports progress into the bar. Finish stops the recorder, shows the output
 * file, and moves the state through FINALIZING and REINITIALIZING back to READY. The recorder
 * field and the state field are shared by every handler, and updateState is the single place that
 * maps the state onto the widgets' enabled, selected and visible flags.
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog that records into a file chosen by the user.
 */
public class RecordDialog extends JDialog {
    private static final String EMPTY = "";
    protected static final String unusedSuffix;
    protected static final String fileExtension;
    protected static final String fileSuffix;
    /**
     * Lookup table filled once by the static initializer. Captions, layout constraints, icon names
     * and file name parts are all read from it by fixed index, so the order of its entries must
     * not change.
     */
    private static final String[] strings;
    private final JPanel contentPanel = new JPanel();
    private final ButtonGroup modeGroup = new ButtonGroup();
    JComboBox<String> nameCombo;
    /**
     * Maps each flag's name to the flag. The combo box is built from its key set, so the combo
     * shows HashMap iteration order. If two flags share a name, the later one replaces the earlier
     * one.
     */
    Map<String, unnamed.Flags> itemsByName = new HashMap<>();
    private PathChooserPanel pathField;
    private Recorder recorder;
    private AbstractButton recordButton = new JToggleButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton finishButton = new JButton();
    /**
     * Current recording state. It only changes through updateState or reset, and starts as READY.
     */
    private RecordState state = RecordState.READY;
    /**
     * Range 0 to 100, matching the scaling in the progress listener, which turns a fraction of
     * 0.42 into 42.
     */
    private JProgressBar progressBar = new JProgressBar(0, 100);

    static {
        // Each decoded chunk goes into the next slot of this array, so it must hold at least as
        // many entries as the chunks produced, and at least the highest index read later, which is
        // 54.
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int position = -1;
        int key = 110;
        boolean lastBlock = false;
        // Clears the static arguments before the table is built.
        setArguments(null);
        while (true) {
            position++;
            // A chunk starts one past the current position, because position is incremented first.
            // Its length is the first chunk length for that pass, or the character just read
            // before it.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each char is XOR-ed with the block key and a rolling seven-entry key
            do {
                int rolling;
                switch (index % 7) {
                    case 0:
                        rolling = 126;
                        break;
                    case 1:
                        rolling = 113;
                        break;
                    case 2:
                        rolling = 85;
                        break;
                    case 3:
                        rolling = 47;
                        break;
                    case 4:
                        rolling = 91;
                        break;
                    case 5:
                        rolling = 13;
                        break;
                    default:
                        rolling = 69;
                        break;
                }
                // The chunk's pass key and the rolling value for index modulo 7 are XOR-ed
                // together and applied to each character. With key 110, the character at index 0
                // is XOR-ed with 110 ^ 126.
                chars[index] = (char) (chars[index] ^ (key ^ rolling));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // When more data remains, the character right after the chunk holds the next chunk's
            // length. Position stays on it, and the next loop's increment steps past it.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                chunkLength = 12;
                position = -1;
                key = 6;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // These constants are fixed table entries. fileExtension is compared case-insensitively in
        // prepareOutputFile, and fileSuffix replaces a wrong extension there.
        fileSuffix = RecordDialog.strings[50];
        unusedSuffix = RecordDialog.strings[19];
        fileExtension = RecordDialog.strings[2];
    }

    /**
     * Constructs the dialog.
     */
    public RecordDialog(Window parent) {
        super(parent, Messages.get(RecordDialog.strings[46]));
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(410, 450));

        // Without a parent, the dialog keeps its default placement.
        if (parent != null) {
            setLocationRelativeTo(parent);
        }
        getContentPane().setLayout(new Layout2("", RecordDialog.strings[53], RecordDialog.strings[41]).create());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, RecordDialog.strings[28]);
        this.contentPanel.setLayout(new Layout2("", RecordDialog.strings[48], RecordDialog.strings[14]).create());
        // Focus and resize handlers receive this dialog. Their behaviour is defined in their own
        // classes.
        this.addWindowFocusListener(new WindowFocusHandler2(this));
        this.addComponentListener(new ComponentResizeHandler(this));

        // name selection
        {
            JPanel p = new JPanel();
            p.setBorder(new TitledBorder(null, Messages.get(RecordDialog.strings[51]),
                    TitledBorder.LEADING, TitledBorder.TOP, null, null));
            this.contentPanel.add(p, RecordDialog.strings[54]);
            p.setLayout(new net.miginfocom.swing.MigLayout("", RecordDialog.strings[8], RecordDialog.strings[47]));
            p.add(new JLabel(Messages.get(RecordDialog.strings[43])), RecordDialog.strings[1]);
            
            // map each item's name to the item
            unnamed.Flags[] flags = AppContext.getInstance().getFlags().toArray(new Flags[0]);
            // Fills the name-to-flag map that the combo box and prepareOutputFile both read.
            for (unnamed.Flags flag : flags){
                itemsByName.put(flag.getName(), flag);
            }
            
            nameCombo = new JComboBox<>(new DefaultComboBoxModel<>(itemsByName.keySet().toArray(new String[0])));
            // Every change of selection looks up the flag by its shown name and hands it to
            // selectItem. That only has an effect while a recorder exists.
            nameCombo.addActionListener(e -> selectItem(itemsByName.get(nameCombo.getSelectedItem())));
            p.add(nameCombo, RecordDialog.strings[45]);
        }

        // output file
        {
            // The initial output location is a fixed file name inside the directory resolved for
            // the current camera.
            Path initialDir = DirectoryResolver.getInstance().getDirectory(
                    ActionDispatcher.getInstance().getCamera());
            Path initialFile = initialDir.resolve(RecordDialog.strings[49]);
            pathField = new PathChooserPanel(this, null, null,
                    Messages.get(RecordDialog.strings[33]), initialFile.toString(),
                    RecordDialog.strings[40], false, false, true);
            pathField.setLabelText(Messages.get(RecordDialog.strings[32]));
            pathField.setPath(initialFile.toString());
            this.contentPanel.add(pathField, RecordDialog.strings[13]);
        }

        // warning and progress bar
        {
            JPanel warningPanel = new JPanel();
            warningPanel.setBorder(new TitledBorder(null,
                    Messages.get(RecordDialog.strings[35]),
                    TitledBorder.LEADING, TitledBorder.TOP, null, null));
            this.contentPanel.add(warningPanel, RecordDialog.strings[38]);
            warningPanel.setLayout(new net.miginfocom.swing.MigLayout("", RecordDialog.strings[0], RecordDialog.strings[29]));
            JTextArea warning = new JTextArea(Messages.get(RecordDialog.strings[52]));
            warning.setEditable(false);
            warning.setOpaque(false);
            warning.setBorder(null);
            warningPanel.add(warning, RecordDialog.strings[11]);

            JPanel progressContainer = new JPanel();
            progressContainer.setLayout(new net.miginfocom.swing.MigLayout("", RecordDialog.strings[4], RecordDialog.strings[37]));
            progressBar.setString(Messages.get(RecordDialog.strings[17]));
            // The bar stays hidden until RECORDING or FINALIZING shows it. REINITIALIZING hides it
            // again.
            progressBar.setVisible(false);
            progressBar.setValue(0);
            progressContainer.add(progressBar, RecordDialog.strings[54]);

            this.contentPanel.add(progressContainer, RecordDialog.strings[26]);
        }

        // buttons
        JPanel buttonBar = new JPanel();
        // The panel's default layout is a FlowLayout, which makes the cast valid. Zero gaps keep
        // the buttons flush.
        FlowLayout layout = (FlowLayout) buttonBar.getLayout();
        layout.setVgap(0);
        layout.setHgap(0);
        this.contentPanel.add(buttonBar, RecordDialog.strings[7]);
        {
            JPanel buttonPanel = new JPanel();
            buttonBar.add(buttonPanel);
            // Record
            {
                // Putting all three buttons in one ButtonGroup means selecting one deselects the
                // others. Code that clears the group releases whichever one is pressed.
                this.modeGroup.add(recordButton);
                recordButton.setBounds(new Rectangle(2, 2, 2, 2));
                buttonPanel.add(recordButton);
                recordButton.setPreferredSize(new Dimension(64, 64));
                recordButton.setToolTipText(Messages.get(RecordDialog.strings[39]));
                recordButton.setIcon(IconLoader.load(
                        RecordDialog.strings[5], RecordDialog.strings[27], 64));
                recordButton.setSelectedIcon(IconLoader.load(
                        RecordDialog.strings[25], RecordDialog.strings[21], 64));
                // Pressing record only attempts to start. toggleRecording decides whether the
                // button stays selected.
                recordButton.addActionListener(e -> toggleRecording());
            }

            // Pause
            {
                this.modeGroup.add(pauseButton);
                pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
                buttonPanel.add(pauseButton);
                pauseButton.setPreferredSize(new Dimension(64, 64));
                pauseButton.setToolTipText(Messages.get(RecordDialog.strings[20]));
                pauseButton.setIcon(IconLoader.load(
                        RecordDialog.strings[25], RecordDialog.strings[34], 64));
                pauseButton.setSelectedIcon(IconLoader.load(
                        RecordDialog.strings[25], RecordDialog.strings[6], 64));
                pauseButton.addActionListener(e -> pause());
            }

            // Finish
            {
                this.modeGroup.add(finishButton);
                finishButton.setBounds(new Rectangle(2, 2, 2, 2));
                buttonPanel.add(finishButton);
                finishButton.setPreferredSize(new Dimension(64, 64));
                finishButton.setToolTipText(Messages.get(RecordDialog.strings[3]));
                finishButton.setIcon(IconLoader.load(
                        RecordDialog.strings[25], RecordDialog.strings[31], 64));
                finishButton.setPressedIcon(IconLoader.load(
                        RecordDialog.strings[25], RecordDialog.strings[15], 64));
                finishButton.addActionListener(e -> finish());
            }
        }

        // Close button panel.
        JPanel p = new JPanel();
        this.getContentPane().add(p, RecordDialog.strings[16]);
        p.setLayout(new net.miginfocom.swing.MigLayout("", RecordDialog.strings[23], RecordDialog.strings[9]));
        JButton closeButton = new JButton(Messages.get(RecordDialog.strings[42]));
        closeButton.setActionCommand(RecordDialog.strings[24]);
        // The close button discards the recording and hides the dialog without disposing it.
        // Closing the window uses DISPOSE_ON_CLOSE instead.
        closeButton.addActionListener(e -> this.cancelAndClose());
        p.add(closeButton, RecordDialog.strings[18]);

        this.addWindowListener(createWindowListener());
        // Passing null keeps the READY state and only pushes it onto the widgets, enabling the
        // name, path and record controls.
        updateState(null);
        this.setVisible(true);
    }

    /**
     * Window events are handled by a separate adapter that receives this dialog.
     */
    private WindowAdapter createWindowListener() {
        return new RecordDialogWindowAdapter(this);
    }

    /**
     * Passes the selected item to the active recorder.
     */
    private void selectItem(unnamed.Flags newFlags) {
        // Runs only while a recorder exists and the chosen flag differs from its current one, so
        // reselecting the same name does nothing.
        if (recorder != null && !recorder.getFlags().equals(newFlags)) {
            recorder.setFlags(newFlags);
        }
    }

    /**
     * Updates the state of the dialog depending on the recording state.
     */
    private void updateState(RecordState newState) {
        // A null argument re-applies the current state without changing it.
        if (newState != null){
            state = newState;
        }

        // The pause button is hidden in every state, though its enabled and selected flags are
        // still kept in step.
        pauseButton.setVisible(false);
        switch (state) {
            case READY:
                nameCombo.setEnabled(true);
                pathField.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;

            case RECORDING:
                recordButton.setEnabled(true);
                // If the record button is disabled later, it keeps showing its selected icon.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pauseButton.setEnabled(true);
                finishButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                pathField.setEnabled(false);
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                break;

            case PAUSED:
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                finishButton.setSelected(false);
                break;

            case FINALIZING:
                // Disable the controls while finalizing.
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                // Disables the three group buttons and the name combo. The path field is already
                // disabled from RECORDING. The next line makes the disabled record button show its
                // normal icon.
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);
                break;

            // This state only resets the progress bar and buttons, then recurses into READY, which
            // re-enables the name, path and record controls. One call therefore leaves the dialog
            // in READY.
            case REINITIALIZING:
                progressBar.setValue(0);
                progressBar.setVisible(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                finishButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                finishButton.setSelected(false);

                // Recording is done. Prepare another recording.
                updateState(RecordState.READY);
                break;

            default:
                // Reached only if the enum gains a value that no case handles. The state stays
                // unchanged apart from the pause button being hidden.
                AppLogger.LOG.error(strings[22]);
                break;
        }

        revalidate();
        repaint();
    }

    /**
     * Starts recording if the output file could be prepared.
     */
    private void toggleRecording() {
        // State changes to RECORDING only after a recorder has started.
        if (prepareOutputFile()){
            updateState(RecordState.RECORDING);
        } else {
            // On failure the record toggle is released, so it does not look active while the state
            // is still the old one.
            modeGroup.clearSelection();
        }
    }

    /**
     * Picks the output file and starts a new recorder writing to it.
     * Returns whether the recording was started.
     */
    private boolean prepareOutputFile() {
        File file;
        // Resolves the target path in one of several cases. A directory gets a new unique file
        // name inside it. An existing file gets a numbered sibling name. A path whose extension
        // already matches fileExtension is kept. A path with no extension is rejected with an
        // error dialog. Any other extension is replaced, so a path ending in "out.txt" becomes its
        // folder plus "out" plus fileSuffix.
        Path originalPath = pathField.getPath();
        Path path = originalPath;

        // The selected combo text is used both as the file name prefix and as the key for the flag
        // passed to the Recorder.
        String name = nameCombo.getSelectedItem().toString();
        
        if (path.toFile().isDirectory()) {
            // File-path is a directory. Pick a file name in it that does not exist yet.
            int index;
            String toAppend;
            // The suffix goes "", then "1", "2" and so on, because index is incremented before
            // toAppend is rebuilt. The first candidate that does not exist wins.
            for (index = 0, toAppend = "";; ++index, toAppend = "" + index){
                file = new File(path.toString() + File.separator + name + strings[12] + toAppend + EMPTY + strings[36].toLowerCase());
                if (!file.exists()) break;
            }
            path = Paths.get(file.toString());
            try {
                // A failure here is only printed, and the recorder is still started with the
                // computed path.
                Files.createDirectories(path.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // File-path is a file.
            if (path.toFile().exists()) {
                // Try to create a non-existent file.
                int index;
                String toAppend;
                // Uses the same numbering as the directory case, but keeps the existing file's
                // folder and base name and always appends the fixed ending from the table.
                for (index = 0, toAppend = "";; ++index, toAppend = "" + index){
                    file = new File(
                            FilenameUtils.getFullPath(path.toString()) + EMPTY + FilenameUtils.getBaseName(path.toString()) + toAppend
                            + strings[30]);
                    if (!file.exists()) break;
                }
                path = Paths.get(file.toString());
            } else if (FilenameUtils.getExtension(path.toString()).equalsIgnoreCase(fileExtension)) {
                // The extension is already the expected one; path stays as-is.
            } else if (EMPTY.equals(FilenameUtils.getExtension(path.toString()))) {
                // Report error.
                JOptionPane.showMessageDialog(this, Messages.get(RecordDialog.strings[10]),
                        Messages.get(RecordDialog.strings[44]),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                // Correct the extension.
                path = Paths.get(FilenameUtils.getFullPath(path.toString()) +
                        FilenameUtils.getBaseName(path.toString()) + fileSuffix);
            }
        }

        // Progress arrives as a fraction or null. Null switches the bar to indeterminate mode. A
        // non-null message replaces the text painted on the bar.
        ProgressListener2 v = (progress, message) -> {
            boolean hasProgress = progress != null;
            progressBar.setIndeterminate(!hasProgress);
            if (hasProgress) {
                progressBar.setValue((int)(progress * 100.0f));
            }
            if (message != null) {
                progressBar.setString(message);
            }
        };

        // Only start when no recorder is active.
        if (recorder == null){
            // The recorder is stored before start is called, so it stays set even when start
            // returns false.
            recorder = new Recorder(itemsByName.get(name), v);
            return recorder.start(path);
        }

        // Returned when a recorder already exists, for example when record is pressed while
        // paused. toggleRecording then clears the selection and keeps the current state.
        return false;
    }

    /**
     * Stops the recording.
     */
    private void finish() {
        // The group selection is cleared first, whether or not the stop succeeds.
        modeGroup.clearSelection();
        // The FINALIZING and REINITIALIZING states are applied one after the other and end in
        // READY. If the stop fails, the recorder and the current state are left as they were.
        if (saveRecording()) {
            updateState(RecordState.FINALIZING);
            updateState(RecordState.REINITIALIZING);
        }
    }

    private boolean saveRecording() {
        // Requires an existing recorder. The finish button is only enabled in RECORDING and
        // PAUSED.
        boolean isRecordingValid = recorder.stop();
        if (isRecordingValid) {
            // Opens the written file before the recorder reference is dropped, because the path is
            // read from the recorder.
            unnamed.FileUtil.showFile(recorder.getOutputFile().toPath(), true, EMPTY, this);
            recorder = null;
            return true;
        }
        return false;
    }

    private void pause() {
        // Only the dialog state changes here. The recorder receives no call.
        updateState(RecordState.PAUSED);
        canResume();
    }

    private boolean canResume() {
        return false;
    }

    /**
     * Discards any recording and hides the dialog.
     */
    private void cancelAndClose() {
        reset();
        // Hides the dialog instead of disposing it, so the same instance and its widgets remain.
        setVisible(false);
    }

    /**
     * Resets the dialog to the initial state.
     */
    final void reset() {
        // If a recording exists, end it.
        if (recorder != null){
            // The stop result is ignored, because the recording is being discarded.
            recorder.stop();
        }
        recorder = null;
        // The state is set directly without calling updateState, so the widgets keep their old
        // look until updateState next runs.
        state = RecordState.READY;
    }

    private void setControlsEnabled(boolean enabled) {
        // Covers the record, pause and finish buttons. The name combo is handled next. The path
        // field is not touched.
        Enumeration<AbstractButton> elements = modeGroup.getElements();
        while (elements.hasMoreElements()) {
            elements.nextElement().setEnabled(enabled);
        }
        nameCombo.setEnabled(enabled);
    }

    /**
     * Static holder set to null while the class initializes and replaceable through the static
     * setter. This dialog never reads it.
     */
    private static String[] arguments;

    public static void setArguments(String[] arguments) {
        RecordDialog.arguments = arguments;
    }

    public static String[] getArguments() {
        return arguments;
    }

}
