/*
 * Builds a Swing panel of radio buttons, each tied to a command string and an integer mode value,
 * and switches the application mode when one is chosen. initialize chooses between a fixed button
 * set built by the addOption methods (when readOnly is set) and option entries read from
 * ResourceConfig by loadOptions. Buttons made by addRadioButtonWithValue apply their value
 * directly on click. Configured buttons instead go through actionPerformed and setSelectedCommand,
 * which rely on the four deprecated lists staying index-aligned. A static preview panel and its
 * item list are shared by all instances, and labels and commands come from a static string table
 * filled when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class RadioOptionPanel extends ActionPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Set from entry 37 of the string table; updateEnabledState compares the command with the same
     * entry to deactivate the preview panel.
     */
    private static final String CHARSET_KEY;
    /**
     * Chooses the build path in initialize and gates most addOption methods, updateVisibility and
     * updateEnabledState.
     */
    protected boolean readOnly;
    /**
     * Assigned by addDefaultOption; selectDefault dereferences it, so addDefaultOption must run
     * first, as it does in buildButtons.
     */
    private JRadioButton defaultButton;
    /**
     * Created in initialize only on the readOnly path and replaced by removeAll;
     * addRadioButtonWithValue adds every button it makes to this group, so it must be non-null
     * there.
     */
    @Nullable
    private ButtonGroup buttonGroup;
    /**
     * This list and the three below are filled together by loadOptions, so index i of each
     * describes the same button; applyOption reads value and settings by that shared index.
     */
    @Deprecated
    private List<JRadioButton> buttons = new ArrayList<>();
    @Deprecated
    private List<String> buttonLabels = new ArrayList<>();
    @Deprecated
    private List<Integer> buttonValues = new ArrayList<>();
    @Deprecated
    private List<String> buttonSettings = new ArrayList<>();
    /**
     * Starts as entry 14, the command of the default button, and is overwritten only by
     * setSelectedCommand with a non-null, non-default command.
     */
    public String selectedCommand;
    /**
     * Shared by all instances and replaced on each createPreviewPanel call; updateEnabledState
     * uses it without a null check.
     */
    private static ProjectListPanel previewPanel;
    /**
     * Replaced by loadItems on each call: one entry per project, or a single entry for the default
     * path when there are no projects.
     */
    private static List<ButtonFactory> items;
    /**
     * The 72-entry table filled by the static initializer; fields and methods pick labels,
     * commands and keys from it by index.
     */
    private static final String[] strings;

    /**
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    static {
        // Decodes the string table from two blocks of length-prefixed, XOR-masked segments.
        String[] decoded = new String[72];
        // Next free slot in decoded; each decoded segment fills exactly one slot.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first segment only; each later length is read from the character that
        // follows the previous segment.
        char segmentLength = '\n';
        int index = -1;
        // Per-block key, mixed with the positional mask; the second block switches it to 43.
        int key = 70;
        boolean lastBlock = false;
        while (true) {
            // Steps past the length character, or from -1 to 0 at the start of a block, before the
            // segment is sliced.
            index++;
            char[] chars = data.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with position modulo 7; for example, pos 8 gives 8 % 7 = 1, mask
                // 15, and with key 70 the XOR value is 70 ^ 15 = 73.
                switch (pos % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 15;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes each entry share the JVM string pool instance with any equal string.
            decoded[count++] = new String(chars).intern();
            // Moves to the character after the segment, which holds the next segment's length
            // while it lies inside the block.
            index += segmentLength;
            if (index < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            // Two blocks are read in turn: the first pass resets data, length, index and key for
            // the second block, and the second pass ends the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0017';
            index = -1;
            key = 43;
            lastBlock = true;
        }
        strings = decoded;
        CHARSET_KEY = strings[37];
    }

    /**
     * @return the previewPanel
     */
    public static ProjectListPanel getPreviewPanel() {
        return RadioOptionPanel.previewPanel;
    }

    /**
     * @return the items
     */
    public static List<ButtonFactory> getItems() {
        return items;
    }

    /**
     * readOnly is false and buttonGroup is null when initialize runs here, so construction takes
     * the loadOptions path; readOnly is read from the app context only afterwards.
     */
    RadioOptionPanel(AppContext4 appf, int frame_num) {
        super(appf, frame_num);
        this.readOnly = false;
        this.buttonGroup = null;
        this.selectedCommand = strings[14];
        this.initialize();
        this.readOnly = this.getAppContext().isReadOnlyMode();
        this.setLayout(new PanelLayout(0));
    }

    @Override
    public final boolean initialize() {
        if (this.readOnly) {
            // Made before buildButtons because addRadioButtonWithValue adds each new button to
            // this group.
            this.buttonGroup = new ButtonGroup();
        }
        this.getAppContext().runCommand(CommandKind.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            if (this.isReadOnly()) {
                Log.logger.info(strings[56]);
                this.buildButtons();
                return true;
            }
            this.loadOptions();
        }
        catch (Exception e) {
            Log.logger.error(strings[70]);
            Log.logger.error(e.getLocalizedMessage());
        }
        return true;
    }

    @Deprecated
    private void loadOptions() {
        List options = (List) ResourceConfig.getInstance().get(strings[38]);
        for (Object optionKeys : options) {
            String[] parts = ((String) optionKeys).split("");
            if (parts == null) continue;
            if (parts.length < 4) continue;
            String optionCode = parts[0].trim();
            String command = parts[1].trim();
            String baseName = parts[2].trim();
            Messages labelTexts = new Messages(null, parts[3].trim());
            // Stays -1 when there is no fifth field; applyValue then passes -1 on to applyMode
            // because it is not positive.
            int value = -1;
            if (parts.length >= 5) {
                try {
                    value = Integer.parseInt(parts[4].trim());
                }
                catch (Exception e) {
                    continue;
                }
            }
            String settings = "";
            if (parts.length >= 6) {
                settings = parts[5].trim();
            }
            // Icon keys are the base name plus two variants formed with table suffixes.
            String[] key = new String[]{baseName, String.valueOf(baseName) + strings[27], String.valueOf(baseName) + strings[71]};
            List keyList = ButtonFactory.createIconKeys(key);
            // Value 3202 yields the preview panel instead of a button, and nothing goes into the
            // parallel lists, so their indexes stay aligned.
            if (value == 3202) {
                this.createPreviewPanel();
                continue;
            }
            JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, keyList, this.getButtonStyle(), command, null, labelTexts, this.getButtonSize());
            button.addActionListener(this);
            // Only the button whose command matches the default command starts selected.
            button.setSelected(command.equals(strings[14]));
            this.buttons.add(button);
            // A 3425 button is kept in the lists but shown in the panel only when the RFTAG check
            // is enabled; buttons with any other value are always added.
            if (value != 3425 || CheckResult.RFTAG.isEnabled()) {
                this.add(button);
            }
            this.buttonLabels.add(optionCode);
            this.buttonValues.add(value);
            this.buttonSettings.add(settings);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean value = true;
        Object source = event.getSource();
        if (source instanceof JRadioButton) {
            value = ((JRadioButton) source).isSelected();
        }
        if (value) {
            this.setSelectedCommand(event.getActionCommand());
            return;
        }
        this.getAppContext().selectTool(this.getAppContext().getCurrentTool());
    }

    @Override
    public void removeAll() {
        this.buttonGroup = new ButtonGroup();
        super.removeAll();
    }

    /**
     * The call order sets the on-screen order of the buttons, and addDefaultOption must come
     * before selectDefault.
     */
    private void buildButtons() {
        this.addDefaultOption();
        this.selectDefault();
        this.addOption3202();
        this.addOption3204();
        this.addOption3203();
        this.addOption3201();
        this.addOption3105A();
        this.addOption3105B();
        this.addOption3105C();
        this.addOption3105D();
        this.addOption3306();
        this.addVolumeOption();
        this.addOption3430A();
        this.addOption3430B();
        this.addOption3413();
        this.addOption3408A();
        this.addOption3424();
        this.addRftagOption();
        this.addOption1005();
        this.addOption3408B();
        this.addOption1002();
    }

    /**
     * Value 0 never matches a mode in applyValue, so clicking the default button always reaches
     * applyMode.
     */
    public void addDefaultOption() {
        this.defaultButton = this.addRadioButton(strings[21], strings[14], 0);
    }

    /**
     * Most options are skipped in readOnly mode; options 3201, 3105A and 1005, like the default,
     * are added regardless, and several share a value (3105, 3430, 3408) and differ only in the
     * settings passed to applyMode.
     */
    public void addOption3202() {
        if (!this.readOnly) {
            this.addRadioButton(strings[61], strings[10], 3202);
        }
    }

    public void addOption3204() {
        if (!this.readOnly) {
            this.addRadioButton(strings[2], strings[46], 3204);
        }
    }

    public void addOption3203() {
        if (!this.readOnly) {
            this.addRadioButton(strings[11], strings[69], 3203);
        }
    }

    public void addOption3201() {
        this.addRadioButton(strings[8], strings[57], 3201);
    }

    public void addOption3105A() {
        this.addRadioButtonWithValue(strings[6], strings[43], 3105, strings[55]);
    }

    public void addOption3105B() {
        if (!this.readOnly) {
            this.addRadioButton(strings[60], strings[28], 3105);
        }
    }

    public void addOption3105C() {
        if (!this.readOnly) {
            this.addRadioButtonWithValue(strings[65], strings[68], 3105, strings[36]);
        }
    }

    public void addOption3105D() {
        if (!this.readOnly) {
            this.addRadioButtonWithValue(strings[30], strings[7], 3105, strings[59]);
        }
    }

    public void addOption3306() {
        if (!this.readOnly) {
            this.addRadioButton(strings[58], strings[41], 3306);
        }
    }

    public void addVolumeOption() {
        // Needs both a non-readOnly panel and the VolumeObjectCreation check to be enabled.
        if (!this.readOnly && CheckResult.VolumeObjectCreation.isEnabled()) {
            this.addRadioButtonWithValue(strings[24], strings[1], 3430, strings[17]);
        }
    }

    public void addOption3430A() {
        if (!this.readOnly) {
            this.addRadioButtonWithValue(strings[32], strings[22], 3430, strings[18]);
        }
    }

    public void addOption3430B() {
        if (!this.readOnly) {
            this.addRadioButtonWithValue(strings[9], strings[19], 3430, strings[54]);
        }
    }

    public void addOption3413() {
        if (!this.readOnly && CheckResult.VolumeObjectCreation.isEnabled()) {
            this.addRadioButtonWithValue(strings[15], strings[64], 3413, strings[29]);
        }
    }

    public void addOption3408A() {
        if (!this.readOnly && CheckResult.VolumeObjectCreation.isEnabled()) {
            this.addRadioButton(strings[62], strings[67], 3408);
        }
    }

    public void addOption3424() {
        if (!this.readOnly) {
            this.addRadioButtonWithValue(strings[63], strings[34], 3424, strings[12]);
        }
    }

    public void addRftagOption() {
        if (!this.readOnly && CheckResult.RFTAG.isEnabled()) {
            this.addRadioButtonWithValue(strings[20], strings[25], 3425, strings[35]);
        }
    }

    public void addOption1005() {
        this.addRadioButton(strings[4], strings[5], 1005);
    }

    public void addOption3408B() {
        if (!this.readOnly && this.getAppContext().isExtendedMode()) {
            this.addRadioButtonWithValue(strings[26], strings[39], 3408, strings[3]);
        }
    }

    public void addOption1002() {
        // Depends only on extended mode, not on readOnly.
        if (this.getAppContext().isExtendedMode()) {
            this.addRadioButton(strings[51], strings[49], 1002);
        }
    }

    public void selectDefault() {
        this.defaultButton.setSelected(true);
    }

    @NotNull
    public JRadioButton addRadioButton(@NotNull String text, @NotNull String command, int value) {
        return this.addRadioButtonWithValue(text, command, value, null);
    }

    @NotNull
    public JRadioButton addRadioButtonWithValue(@NotNull String text, @NotNull String command, final int value, @Nullable final String settings) {
        Messages msg = new Messages(strings[47] + command);
        List keyList = ButtonFactory.createIconKeys(text, String.valueOf(text) + strings[66], String.valueOf(text) + strings[44]);
        JRadioButton jrb = ButtonFactory.createRadioButton(Messages.DEFAULT, keyList, this.getButtonStyle(), command, null, msg, this.getButtonSize());
        jrb.addActionListener(event -> {
            ChangeEvent2 actionFrame = this.getAppContext().getActionFrame();
            int currentMode = -1;
            if (actionFrame != null) {
                currentMode = actionFrame.getMode();
            }
            this.applyValue(currentMode, value, settings);
        });
        this.buttonGroup.add(jrb);
        this.add(jrb);
        return jrb;
    }

    public void createPreviewPanel() {
        // Items are rebuilt from the project store, and the shared panel is sized from the button
        // size; for example, size 32 gives a 56 by 40 dimension.
        Integer buttonSize = this.getButtonSize();
        this.loadItems(App.getInstance().getProjectStore().getProjects());
        previewPanel = new ProjectListPanel(items, new Dimension(buttonSize + 24, buttonSize + 8));
        this.add(previewPanel);
    }

    /**
     * With no projects, one item points at the resolver's default path; otherwise each project
     * maps to the projects root resolved by folder and then name.
     */
    public void loadItems(List<Project> projects) {
        items = new ArrayList<ButtonFactory>();
        ConfigSnapshot config = AppContext3.getInstance().getConfig();
        Path defaultPath = DirectoryResolver.getInstance().getDefaultPath(config);
        if (projects.isEmpty()) {
            this.addItem(defaultPath);
        } else {
            ConfigSnapshot config2 = AppContext3.getInstance().getConfig();
            // For projects, the root comes from the projects path rather than the resolver's
            // default path.
            defaultPath = AppContext.getInstance().getProjectsPath(config2);
            for (Project project : projects) {
                // For example, folder a and name b under root R give R/a/b.
                Path path = defaultPath.resolve(project.getFolder()).resolve(project.getName());
                ButtonFactory factory = new ButtonFactory(new ProjectInfo(project.getName()), new Messages(strings[31]), "", path.toString(), Integer.valueOf(this.getButtonSize()), EditState.ENABLED, Boolean.valueOf(true), JButton.class, null, null, this.createAction());
                RadioOptionPanel.items.add(factory);
            }
        }
    }

    private void addItem(Path path) {
        // The item path is the given path's string form with a table suffix appended.
        ButtonFactory factory = new ButtonFactory(new ProjectInfo(AppPaths.get(strings[52])), new Messages(strings[53]), "", path + strings[48], Integer.valueOf(this.getButtonSize()), EditState.ENABLED, Boolean.valueOf(true), JButton.class, null, null, this.createAction());
        RadioOptionPanel.items.add(factory);
    }

    private Action createAction() {
        // Each item gets its own ProjectButtonAction bound to this panel.
        return new ProjectButtonAction(this, "");
    }

    @Override
    public boolean updateVisibility() {
        if (this.readOnly) {
            this.updateReadOnlyVisibility();
            return true;
        }
        for (JRadioButton button : this.buttons) {
            String command = button.getActionCommand();
            boolean isAvailable = true;
            if (command.startsWith(strings[16])) {
                isAvailable = CheckResult.CloudSegmentation.isEnabled();
            }
            if (command.startsWith(strings[45])) {
                isAvailable = CheckResult.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[40])) {
                isAvailable = CheckResult.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[50])) {
                isAvailable = CheckResult.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[42])) {
                isAvailable = CheckResult.VolumeObjectCreation.isEnabled();
            }
            if (command.startsWith(strings[23])) {
                isAvailable = this.getAppContext().isExtendedMode();
            }
            if (command.startsWith(strings[13])) {
                isAvailable = this.getAppContext().isExtendedMode();
            }
            button.setVisible(isAvailable);
            button.setEnabled(isAvailable);
        }
        return true;
    }

    @Deprecated
    public void setSelectedCommand(String command) {
        ChangeEvent2 actionFrame = this.getAppContext().getActionFrame();
        int current = -1;
        if (actionFrame != null) {
            current = actionFrame.getMode();
        }
        for (int i = 0; i < this.buttons.size(); ++i) {
            JRadioButton button = this.buttons.get(i);
            if (command.equals(button.getActionCommand()) && !this.applyOption(current, i, button)) {
                command = strings[14];
            }
        }
        this.updateEnabledState(command);
        if (command != null && !command.equals(strings[14])) {
            this.selectedCommand = command;
        }
    }

    @Deprecated
    public boolean applyOption(int current, int i, JRadioButton button) {
        boolean isDisplayed = this.applyValue(current, this.buttonValues.get(i), this.buttonSettings.get(i));
        if (isDisplayed) {
            button.setSelected(true);
        }
        return isDisplayed;
    }

    public boolean applyValue(int currentMode, int value, String settings) {
        // A positive value equal to the current mode returns false without calling applyMode; for
        // example, value 3105 while the mode is 3105 gives false, while value 0, -1 or another
        // mode is forwarded.
        boolean isDisplayed = value > 0 && value == currentMode;
        if (isDisplayed) {
            return false;
        }
        return this.getAppContext().applyMode(value, settings);
    }

    public void updateEnabledState(String command) {
        // In readOnly mode the only effect is to select the default button when the command equals
        // entry 33.
        if (this.readOnly) {
            if (strings[33].equals(command)) {
                this.selectDefault();
            }
            return;
        }
        Settings3 settings = Settings3.getInstance();
        boolean hasVolumes = Application.getVolume() != null;
        boolean isPanning = false;
        boolean isRotating = false;
        if (settings != null) {
            // Panning or rotating counts only when a volume exists and the transform mode matches.
            switch (settings.transformMode) {
                case TRANSLATE: {
                    isPanning = hasVolumes;
                    break;
                }
                case ROTATE: {
                    isRotating = hasVolumes;
                    break;
                }
                default:
                    break;
            }
        }
        if (command == null) {
            return;
        }
        // Non-default buttons are enabled only when the app is idle, nothing is panning or
        // rotating, and the command is the default; otherwise only the active command's button
        // stays enabled, and the default button is always enabled.
        boolean enableButtons = !this.getAppContext().isBusy() && !isRotating && !isPanning && command.equals(strings[14]);
        for (JRadioButton button : this.buttons) {
            button.setSelected(button.getActionCommand().equals(command));
            if (button.getActionCommand().equals(strings[14])) {
                button.setEnabled(true);
                continue;
            }
            button.setEnabled(enableButtons || button.getActionCommand().equals(command));
        }
        // Requires previewPanel to have been built by createPreviewPanel; it is also enabled when
        // the command equals entry 0.
        previewPanel.setEnabled(enableButtons || command.equals(strings[0]));
        if (command.equals(strings[37])) {
            previewPanel.setActive(false);
        }
    }

    @Deprecated
    public void resetSelection() {
        for (JRadioButton button : this.buttons) {
            if (!button.getActionCommand().equals(strings[14])) {
                button.setSelected(false);
                button.setEnabled(true);
                continue;
            }
            button.setSelected(true);
        }
    }
}
