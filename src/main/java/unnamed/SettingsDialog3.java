/*
 * Builds a modal Swing dialog that edits one PatchSettings object for a given FeatureFlag mode and
 * passes the result to AppConfig. The constructor builds every control, then loads settings
 * resolved for the mode through DirectoryResolver, and then sets the info text and enable states.
 * The controls read and write the shared settings field and a few state ints: colorTarget, status
 * and result. The OK button runs applyChanges, which copies control values into settings and asks
 * for confirmation; it then stores them and hides the dialog with result YES_OPTION. openEditor is
 * the static entry point: it opens the dialog, blocks until it is hidden, and on YES stores the
 * settings again.
 */
package unnamed;

import core.AppConfig;
import core.FeatureFlag;
import core.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

public class SettingsDialog3 extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Working copy being edited. loadSettings replaces it whole, applyChanges and the color
     * listener write it field by field, and openEditor reads it after the dialog closes.
     */
    private PatchSettings settings = null;
    /**
     * One chooser shared by both color buttons, so each opens on the last color picked. The empty
     * panel replaces the chooser's default preview.
     */
    private JColorChooser colorChooser;
    private JButton primaryColorButton;
    private JButton secondaryColorButton;
    /**
     * 0 when the primary button opened the chooser, 1 for the secondary; the shared okListener
     * reads it to choose which color to write.
     */
    private int colorTarget;
    /**
     * Groups the four mode radios so selecting one deselects the others; loadSettings clears it
     * before choosing.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    /**
     * Stays CANCEL_OPTION unless OK succeeds, so hiding the dialog any other way, including the
     * window close box (a JDialog hides on close by default), makes showDialog report cancel.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    private FeatureFlag mode = FeatureFlag.VIRTUAL;

    private JSlider intensitySlider;
    private JRadioButton disabledRadio;
    private JRadioButton patchRadio;
    private JRadioButton hqFlattenRadio;
    private JRadioButton augmentRadio;
    private JTextField firstValueField;
    private JLabel firstValueLabel;
    private JTextField secondValueField;
    private JLabel secondValueLabel;
    private DoubleSlider offsetSlider;
    private DoubleSlider scaleSlider;
    private DoubleSlider thresholdSlider;
    private JSlider typeSlider;
    private JTextArea infoArea;
    private JLabel countLabel;
    /**
     * Read by refreshEnabled and the alter button: 0 enables the editing controls, 1 disables OK,
     * 2 disables the alter button.
     */
    private int status = 0;
    private JButton okButton;
    private JButton alterButton;
    private JButton resetButton;
    private String okText;
    private String alterText;
    private AppConfig manager;

    /**
     * Filled once by the static initializer; most labels, layout constraints, format patterns and
     * message keys below are looked up here by index.
     */
    private static final String[] strings;

    
    static {
        // Decodes the string table from two encoded blobs, segment by segment
        String[] table = new String[84];
        int i = 0;
        String blob = "";
        int blobLength = "".length();
        // k is the length of the segment about to be read; the first length is fixed here, and
        // later ones are read from the blob itself.
        int k = '(';
        // m is the per-blob key, XORed with the position mask below, so the same position decodes
        // differently in each blob.
        int m = 76;
        boolean lastBlob = false;
        // l starts at -1 so the increment at the loop top lands on 0; after that, the same
        // increment steps past the length character read after the previous segment.
        int l = -1;
        while (true) {
            l++;
            char[] data = blob.substring(l, l + k).toCharArray();
            int o = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the character's position within the segment,
                // restarting at 0 for each new segment.
                switch (o % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                data[o] = (char) (data[o] ^ (m ^ mask));
                o++;
            } while (o < data.length);
            // Interning makes each table entry the same instance as any equal string literal.
            table[i++] = new String(data).intern();
            // After a segment, l points at the character that holds the next segment's length; if
            // one remains in this blob, decoding continues from there.
            if ((l += k) < blobLength) {
                k = blob.charAt(l);
                continue;
            }
            // The second blob is exhausted, so the table is complete.
            if (lastBlob) {
                break;
            }
            // Switches to the second blob with its own first length and key and resets the cursor;
            // lastBlob makes the next exhaustion end the loop.
            blob = "";
            blobLength = "".length();
            k = '\r';
            m = 2;
            l = -1;
            lastBlob = true;
        }

        strings = table;
    }
    
    public SettingsDialog3(Window parent, FeatureFlag mode) {
        // APPLICATION_MODAL makes setVisible(true) in showDialog block until the dialog is hidden.
        super(parent, mode.label() + Messages.get(strings[15]), Dialog.ModalityType.APPLICATION_MODAL);
        
        this.mode = mode;
        
        this.manager = AppConfig.instance();
        this.okText = Messages.get(strings[39]);
        this.alterText = Messages.get(strings[19]);
        
        this.colorChooser = new JColorChooser();
        this.colorChooser.setPreviewPanel(new JPanel());

        getContentPane().setLayout(new MigLayout("", strings[83], strings[31]));

        // The order of these calls is the order components are added, which MigLayout uses to flow
        // them into cells; each call also sets fields that later methods dereference.
        buildInfoArea();
        buildIntensityControls();
        buildValueControls();
        buildModeRadios();
        buildColorButtons();
        buildScaleSlider();
        buildThresholdSlider();
        buildTypeSlider();
        buildOffsetSlider();
        buildActionButtons();

        // pack sizes the dialog first, so setLocationRelativeTo centers it using its real size.
        pack();
        setLocationRelativeTo(parent);
        
        // Must follow the build calls because loadSettings writes to every control. It also calls
        // updateCountLabel, whose info text refreshInfo then replaces whenever describe returns
        // non-null.
        loadSettings(new PatchSettings(DirectoryResolver.getInstance().resolve(this.mode)));
        refreshInfo();
        // Runs last so its enable states override any set while loading.
        refreshEnabled();
    }

    private void buildIntensityControls() {
        String tooltip = Messages.get(strings[62]);

        this.countLabel = new JLabel(Messages.get(strings[12]) + "");
        getContentPane().add(this.countLabel, strings[13]);
        this.countLabel.setToolTipText(tooltip);
        this.intensitySlider = new JSlider(1, 128);
        this.intensitySlider.setToolTipText(tooltip);
        // 0 is below the 1..128 range, so the model clamps it to 1 until loadSettings sets the
        // stored value.
        this.intensitySlider.setValue(0);
        getContentPane().add(this.intensitySlider, strings[21]);

        SliderBinder.bind(this.intensitySlider, value -> value + strings[74]);
        
        // The listener gets the dialog itself, so it can call back into the dialog's non-private
        // methods.
        this.intensitySlider.addChangeListener(new SliderChangeListener(this));
    }

    /**
     * Both fields are free text and are only parsed when OK is pressed; updateFieldStates decides
     * which of them are editable.
     */
    private void buildValueControls() {
        String tooltip = Messages.get(strings[36]);

        this.firstValueLabel = new JLabel(Messages.get(strings[51]) + strings[64]);
        getContentPane().add(this.firstValueLabel, strings[38]);
        this.firstValueLabel.setToolTipText(tooltip);

        this.firstValueField = new JTextField();
        this.firstValueField.setToolTipText(tooltip);
        this.firstValueField.setColumns(10);
        getContentPane().add(this.firstValueField, strings[72]);

        tooltip = Messages.get(strings[59]);

        this.secondValueLabel = new JLabel(Messages.get(strings[78]) + strings[30]);
        this.secondValueLabel.setToolTipText(tooltip);
        getContentPane().add(this.secondValueLabel, strings[11]);

        this.secondValueField = new JTextField();
        this.secondValueField.setToolTipText(tooltip);
        this.secondValueField.setColumns(10);
        getContentPane().add(this.secondValueField, strings[71]);
    }
    
    /**
     * Each radio's listener reruns updateFieldStates, so the value fields and the secondary color
     * button follow the selection at once rather than on OK.
     */
    private void buildModeRadios() {
        JLabel label = new JLabel(Messages.get(strings[34]) + "");
        getContentPane().add(label, strings[27]);

        this.disabledRadio = new JRadioButton(Messages.get(strings[47]));
        this.disabledRadio.setToolTipText(Messages.get(strings[7]));
        modeGroup.add(this.disabledRadio);
        this.disabledRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(this.disabledRadio, strings[29]);

        this.patchRadio = new JRadioButton(Messages.get(strings[41]));
        this.patchRadio.setToolTipText(Messages.get(strings[42]));
        modeGroup.add(this.patchRadio);
        this.patchRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(this.patchRadio, strings[33]);

        this.hqFlattenRadio = new JRadioButton(Messages.get(strings[23]));
        this.hqFlattenRadio.setToolTipText(Messages.get(strings[44]));
        modeGroup.add(this.hqFlattenRadio);
        this.hqFlattenRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(this.hqFlattenRadio, strings[26]);

        this.augmentRadio = new JRadioButton(Messages.get(strings[16]));
        this.augmentRadio.setToolTipText(Messages.get(strings[79]));
        modeGroup.add(this.augmentRadio);
        this.augmentRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(this.augmentRadio, strings[26]);
    }

    private void buildColorButtons() {
        JLabel label = new JLabel(Messages.get(strings[20]) + "");
        getContentPane().add(label, strings[65]);

        // Runs only on the chooser's OK; Cancel has a null listener, so nothing changes.
        ActionListener okListener = event -> {
            int j = SceneSettingsDialog.getTabFlag();
            
            Color color = this.colorChooser.getColor();
            int k;
            if (color != null) {
                // The alpha from Checks.alpha is raised to at least 1, so the stored color is
                // never fully transparent: alpha 0 becomes 1, and 200 stays 200.
                k = Math.max(1, Checks.alpha(color));
                Color newColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), k);

                // For the primary target, the method returns when the tab flag is zero; otherwise
                // control falls through and the secondary color is set to the same color as well.
                if (this.colorTarget == 0) {
                    this.settings.setPrimaryColor(newColor);
                    this.primaryColorButton.setBackground(newColor);
                    if (j == 0) return;
                }
                
                // Reached for target 1, or for target 0 when the tab flag is nonzero.
                this.settings.setSecondaryColor(newColor);
                this.secondaryColorButton.setBackground(newColor);
            }
        };

        this.primaryColorButton = new JButton(Messages.get(strings[0]));
        this.primaryColorButton.setToolTipText(Messages.get(strings[73]));
        this.primaryColorButton.addActionListener(event -> {
            this.colorTarget = 0;
            // colorTarget must be set before opening because okListener is shared; the modal
            // chooser blocks here until it is closed.
            JColorChooser.createDialog(this, strings[45], true, this.colorChooser, okListener, null)
                    .setVisible(true);
        });
        getContentPane().add(this.primaryColorButton, strings[69]);

        this.secondaryColorButton = new JButton(Messages.get(strings[66]));
        this.secondaryColorButton.setToolTipText(Messages.get(strings[17]));
        this.secondaryColorButton.addActionListener(event -> {
            this.colorTarget = 1;
            JColorChooser.createDialog(this, strings[57], true, this.colorChooser, okListener, null)
                    .setVisible(true);
        });
        getContentPane().add(this.secondaryColorButton, strings[14]);
        
        ComponentUtil.applyTheme();
    }
    
    private void buildScaleSlider() {
        String tooltip = Messages.get(strings[1]);

        JLabel label = new JLabel(Messages.get(strings[80]) + "");
        label.setToolTipText(tooltip);
        getContentPane().add(label, strings[35]);
        
        // The bounds are the floats 0.1 and 4.1 widened to double, matching the float that
        // applyChanges stores.
        this.scaleSlider = new DoubleSlider(0.10000000149011612, 4.099999904632568, 0.10000000149011612);
        this.scaleSlider.setToolTipText(tooltip);
        getContentPane().add(this.scaleSlider, strings[46]);

        // The converter turns the raw slider position into its double value before formatting, so
        // the label shows the value rather than the position.
        SliderBinder.bind(this.scaleSlider, this.scaleSlider.getConverter().andThen(value -> String.format(strings[63], value)));
    }
    
    private void buildThresholdSlider() {
        String tooltip = Messages.get(strings[37]);

        JLabel label = new JLabel(Messages.get(strings[52]) + "");
        label.setToolTipText(tooltip);
        
        getContentPane().add(label, strings[6]);
        
        // Same float-widened bounds as the scale slider, here 0.1 to 6.1.
        this.thresholdSlider = new DoubleSlider(0.10000000149011612, 6.099999904632568, 0.10000000149011612);
        this.thresholdSlider.setToolTipText(tooltip);
        getContentPane().add(this.thresholdSlider, strings[2]);
        
        SliderBinder.bind(this.thresholdSlider, this.thresholdSlider.getConverter().andThen(value -> String.format(strings[67], value)));
    }
    
    private void buildTypeSlider() {
        String tooltip = Messages.get(strings[61]);

        JLabel label = new JLabel(Messages.get(strings[58]) + "");
        label.setToolTipText(tooltip);
        getContentPane().add(label, strings[48]);
        
        // Only the values 1 and 2 are possible; applyChanges stores the value as a byte.
        this.typeSlider = new JSlider(1, 2);
        this.typeSlider.setToolTipText(tooltip);
        this.typeSlider.setValue(1);
        getContentPane().add(this.typeSlider, strings[53]);

        SliderBinder.bind(this.typeSlider, value -> "" + value);
    }
    
    private void buildOffsetSlider() {
        String tooltip = Messages.get(strings[18]);

        JLabel label = new JLabel(Messages.get(strings[10]) + "");
        label.setToolTipText(tooltip);
        getContentPane().add(label, strings[43]);
        
        this.offsetSlider = new DoubleSlider(-1.0, 1.0, 0.1);
        this.offsetSlider.setToolTipText(tooltip);

        // The keys are raw integer slider positions, not double values.
        Hashtable<Integer, JLabel> labels = new Hashtable<>();
        labels.put(0, new JLabel(Messages.get(strings[70])));
        labels.put(20, new JLabel(Messages.get(strings[68])));
        
        this.offsetSlider.setLabelTable(labels);
        this.offsetSlider.setPaintLabels(true);
        getContentPane().add(this.offsetSlider, strings[56]);

        SliderBinder.bind(this.offsetSlider, this.offsetSlider.getConverter().andThen(value -> String.format(strings[55], value)));
    }

    /**
     * Read-only, word-wrapped text written by both refreshInfo and updateCountLabel; whichever
     * runs last owns its contents.
     */
    private void buildInfoArea() {
        this.infoArea = new JTextArea();
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setLineWrap(true);
        this.infoArea.setEditable(false);
        
        getContentPane().add(this.infoArea, strings[28]);
    }
    
    private void buildActionButtons() {
        this.resetButton = new JButton(Messages.get(strings[82]));
        // Reset only reloads defaults into the controls; nothing is stored until OK.
        this.resetButton.addActionListener(event -> resetToDefaults());

        getContentPane().add(this.resetButton, strings[22]);
        
        this.okButton = new JButton(this.okText);
        this.okButton.setIcon(IconLoader.load(strings[5], strings[81], 12));

        this.okButton.addActionListener(event -> {
            // applyChanges returns false on a parse error or a No answer, which leaves the dialog
            // open with its current contents.
            if (!applyChanges()) return;
            
            boolean flag = true;
            
            // Stores at once, keeping the settings per manager.shouldKeep(); openEditor stores the
            // same object again after the dialog closes.
            saveSettings(this.settings, this.manager.shouldKeep());
            refreshEnabled();
            
            if (flag) {
                // Set before hiding, because hiding the modal dialog returns control to
                // showDialog, which then reads result.
                this.result = JOptionPane.YES_OPTION;
                setVisible(false);
            }
        });
        getContentPane().add(this.okButton, strings[49]);
        
        this.alterButton = new JButton(this.alterText);
        this.alterButton.setIcon(IconLoader.load(strings[3], strings[40], 12));

        this.alterButton.addActionListener(event -> {
            int j = SceneSettingsDialog.magicValue();
            
            // The button is relabeled and disabled first, so it cannot be pressed twice.
            this.alterButton.setText(Messages.get(strings[75]));
            this.alterButton.setEnabled(false);
            
            // Unless the mode is DEMO_HQ_FLATTEN with status 1, the dialog closes with result
            // still CANCEL_OPTION, and discard runs only when magicValue returned zero. In that
            // one case the dialog stays open and discard always runs.
            if (this.mode != FeatureFlag.DEMO_HQ_FLATTEN || this.status != 1) {
                setVisible(false);
                if (j != 0) return;
            }
            
            AppConfig.instance().discard();
        });
        getContentPane().add(this.alterButton, strings[77]);
    }

    private void refreshInfo() {
        PatchOrigin origin = this.manager.getOrigin();
        // A null origin only produces a warning; the method goes on and passes null to describe.
        if (origin == null) {
            JOptionPane.showMessageDialog(null, Messages.get(strings[24]), "", JOptionPane.WARNING_MESSAGE);
        }

        String text = AppConfig.describe(origin);
        // When describe returns null, the info area keeps whatever text it had.
        if (text == null) return;

        // An ORIG origin in DEMO_PATCH mode gets three more translated messages appended.
        if (origin == PatchOrigin.ORIG && this.mode == FeatureFlag.DEMO_PATCH) {
            text = text + Messages.get(strings[4])
                    + Messages.get(strings[32])
                    + Messages.get(strings[50]);
        }
        
        this.infoArea.setText(text);
        ComponentUtil.setVisibilityMode(this.infoArea, 2);
    }
    
    private void refreshEnabled() {
        boolean active = this.status == 0;
        // Blanket enable or disable first; the lines after it override it for specific controls.
        ComponentUtil.setEnabled(this, active);

        this.okButton.setEnabled(this.status != 1);
        this.resetButton.setEnabled(active);
        // Alter stays enabled only while the config is not locked and status is not 2.
        this.alterButton.setEnabled(!AppConfig.instance().isLocked() && this.status != 2);

        if (active) {
            // Reapplied only when active, so the radio-based disabling is restored after the
            // blanket enable.
            updateFieldStates();
        }

        // The intensity controls depend only on the mode: disabled in VIRTUAL, enabled otherwise,
        // whatever the status.
        boolean needsControls = this.mode != FeatureFlag.VIRTUAL;
        this.countLabel.setEnabled(needsControls);
        this.intensitySlider.setEnabled(needsControls);
        
        this.offsetSlider.setEnabled(!AppConfig.readOnly);
    }

    private void resetToDefaults() {
        loadSettings(null);
    }
    
    private void loadSettings(PatchSettings preset) {
        int j = SceneSettingsDialog.magicValue();
        
        // A null preset means fresh defaults for the current mode, which is the reset path.
        // Otherwise the preset object itself becomes the working copy, so edits go straight into
        // it.
        this.settings = (preset == null) ? new PatchSettings(this.mode) : preset;
        
        // Cleared first so that a kind outside 0..3 reaches default and leaves no radio selected.
        this.modeGroup.clearSelection();
        switch (this.settings.getKind()) {
            case 0:
                this.disabledRadio.setSelected(true);
                // When magicValue is nonzero, each case selects only its own radio and stops.
                if (j != 0) break;
            case 1:
                this.patchRadio.setSelected(true);
                if (j != 0) break;
            case 2:
                this.hqFlattenRadio.setSelected(true);
                if (j != 0) break;
            case 3:
                this.augmentRadio.setSelected(true);
                break;
            default:
                break;
        }
        
        // Called explicitly because setSelected does not fire the radios' action listeners.
        updateFieldStates();
        this.primaryColorButton.setBackground(this.settings.getPrimaryColor());
        this.secondaryColorButton.setBackground(this.settings.getSecondaryColor());
        this.firstValueField.setText(String.format(strings[25], this.settings.getFirstValue()));
        this.secondValueField.setText(String.format(strings[76], this.settings.getSecondValue()));
        this.offsetSlider.setValueFrom(this.settings.getOffset());
        this.scaleSlider.setValueFrom(this.settings.getScale());
        this.thresholdSlider.setValueFrom(this.settings.getThreshold());
        this.typeSlider.setValue(this.settings.getType());
        this.intensitySlider.setValue(this.settings.getIntensity());
        
        // Called last so the count uses the intensity value just loaded.
        updateCountLabel();
    }
    
    final void updateCountLabel() {
        int j = SceneSettingsDialog.getTabFlag();
        
        // Only the two demo modes show a match count; in any other mode, including VIRTUAL, the
        // method returns at once.
        if (this.mode != FeatureFlag.DEMO_PATCH && this.mode != FeatureFlag.DEMO_HQ_FLATTEN) return;

        float intensity = this.intensitySlider.getValue();
        // The int slider value is widened to float for findMatches; only the size of the returned
        // collection is used.
        int matches = this.manager.findMatches(null, intensity).size();

        int mode;
        // With no matches, DEMO_PATCH picks visibility mode 2 and DEMO_HQ_FLATTEN picks 3, both
        // forced to 0 when the tab flag is nonzero. Any match gives 0; for example, 5 matches
        // leaves mode 0.
        if (matches <= 0) {
            mode = (this.mode == FeatureFlag.DEMO_PATCH) ? 2 : 3;
            if (j != 0) mode = 0;
        } else mode = 0;

        ComponentUtil.setVisibilityMode(this.countLabel, mode);
        ComponentUtil.setVisibilityMode(this.infoArea, mode);

        // Replaces any text refreshInfo wrote with the match count and a translated message.
        this.infoArea.setText(matches + Messages.get(strings[8]));
    }

    private void updateFieldStates() {
        // The disabled kind turns off the secondary color and the first value; the second value is
        // editable only for the patch kind.
        this.secondaryColorButton.setEnabled(!this.disabledRadio.isSelected());
        this.firstValueField.setEnabled(!this.disabledRadio.isSelected());
        this.firstValueLabel.setEnabled(!this.disabledRadio.isSelected());
        this.secondValueField.setEnabled(this.patchRadio.isSelected());
        this.secondValueLabel.setEnabled(this.patchRadio.isSelected());
    }
    
    public boolean applyChanges() {
        int flag = SceneSettingsDialog.getTabFlag();
        
        // When the tab flag is zero, the first selected radio sets the kind and leaves the block.
        // Otherwise the later checks also run, but the group allows only one selected radio, so
        // kind is still set at most once. With no radio selected, kind is left unchanged.
        kind: {
            if (this.disabledRadio.isSelected()) {
                this.settings.setKind((byte) 0);
                if (flag == 0) break kind;
            }
            if (this.patchRadio.isSelected()) {
                this.settings.setKind((byte) 1);
                if (flag == 0) break kind;
            }
            if (this.hqFlattenRadio.isSelected()) {
                this.settings.setKind((byte) 2);
                if (flag == 0) break kind;
            }
            if (this.augmentRadio.isSelected()) this.settings.setKind((byte) 3);
        }
        
        // The kind is already written by now, so a parse failure returns false with the new kind
        // kept in settings and the remaining fields untouched.
        try {
            // The first value is parsed with bounds 0 to 100 and the second with 0 to 1; each
            // Double result is narrowed to float.
            this.settings.setFirstValue(ValueParser.parse(this.firstValueField.getText(), 0.0, 100.0).floatValue());
            this.settings.setSecondValue(ValueParser.parse(this.secondValueField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception exception) {
            // Any exception from parsing beeps, logs the stack trace and keeps the dialog open.
            Toolkit.getDefaultToolkit().beep();
            Logger logger = Log.logger;
            String trace = Log.stackTraceOf(exception);
            logger.error(trace);
            return false;
        }
        
        this.settings.setOffset((float) this.offsetSlider.getDoubleValue());
        this.settings.setScale((float) this.scaleSlider.getDoubleValue());
        this.settings.setThreshold((float) this.thresholdSlider.getDoubleValue());
        this.settings.setType((byte) this.typeSlider.getValue());
        // The cast keeps values 1..127, but the slider maximum of 128 becomes -128 as a byte.
        this.settings.setIntensity((byte) this.intensitySlider.getValue());

        AppConfig.instance();
        Window window = SwingUtilities.getWindowAncestor(this);
        int choice = JOptionPane.showConfirmDialog(window, Messages.get(strings[54]),
                Messages.get(strings[9]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        
        // Only an explicit No rejects; Yes and closing the confirmation (CLOSED_OPTION) both count
        // as accepting.
        return choice != JOptionPane.NO_OPTION;
    }
    
    public PatchSettings getSettings() {
        return this.settings;
    }
    
    /**
     * Blocks because the dialog is modal, then returns the result recorded before it was hidden.
     */
    public int showDialog() {
        setVisible(true);
        return this.result;
    }

    /**
     * Returns true only when the user confirmed with OK and the settings were stored after an
     * AppConfig reset.
     */
    public static boolean openEditor(Window parent, FeatureFlag mode, boolean preloadOnly) {
        int global = SceneSettingsDialog.magicValue();
        
        label: {
            // Modes other than VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN reach default, log the mode
            // and return false. Those three break out to open the dialog only when magicValue
            // returned nonzero; otherwise they fall through to the same error.
            switch (mode) {
                case VIRTUAL:
                    if (global != 0) break label;
                case DEMO_PATCH:
                case DEMO_HQ_FLATTEN:
                    if (global != 0) { break label; }
                default:
                    Logger logger = Log.logger;
                    String modeText = String.valueOf(mode);
                    logger.error(strings[60] + modeText);
                    return false;
            }
        }
        
        SettingsDialog3 dialog = new SettingsDialog3(parent, mode);

        int result = dialog.showDialog();
        if (result == JOptionPane.YES_OPTION) {
            PatchSettings settings = dialog.getSettings();
            
            // Config is reset before storing, and the settings are not kept (the remember argument
            // is false).
            AppConfig.instance().reset();
            saveSettings(settings, false);
            return true;
        }
        return false;
    }

    /**
     * Static so that both the OK handler and openEditor can use it. After storing, it refreshes
     * the current view's document so the display picks up the new settings.
     */
    private static void saveSettings(PatchSettings settings, boolean remember) {
        AppConfig manager = AppConfig.instance();
        manager.storeSettings(settings, remember);
        
        AppContext2 app = AppContext2.getApp();
        View view = app.getView();
        Document document = view.getDocument();
        
        document.refresh();
    }
}
