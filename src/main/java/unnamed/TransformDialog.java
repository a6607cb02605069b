package unnamed;

import measure.Angle;
import measure.Locatable;
import measure.Matrix;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for entering the transformation of a node: position, offset, base values and scale
 */
public class TransformDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = -2448291289378697311L;
    private static final String titleKey;
    private PointField positionField;
    private JRadioButton offsetRadio;
    private JTextField valueXField;
    private JTextField valueYField;
    private JTextField valueZField;
    private JLabel valueXLabel;
    private JLabel valueYLabel;
    private JLabel valueZLabel;
    private JTextField baseXField;
    private JTextField baseYField;
    private JTextField baseZField;
    private JRadioButton absoluteRadio;
    private JRadioButton relativeRadio;
    private JRadioButton fixedRadio;
    private JTextField scaleField;
    private JTextField scaleYField;
    private JTextField scaleZField;
    private JLabel scaleLabel;
    private JLabel scaleYLabel;
    private JLabel scaleZLabel;
    private JComboBox<Item> firstTypeBox;
    private JComboBox<Item> secondTypeBox;
    private JComboBox<Unit> firstUnitBox;
    private JComboBox<Unit> secondUnitBox;
    private int resultCode = JOptionPane.CANCEL_OPTION;
    private JLabel firstUnitLabel;
    private JLabel secondUnitLabel;
    private Editable target;
    private PropertyMap matrix;
    private PropertyMap saved;
    private Project project;
    private DialogMode mode;
    ActionListener escListener = evt -> onConfirm();
    private JButton applyButton;
    private JButton okButton;

    /**
     * Creates a new transform dialog
     *
     * @param owner   the owning window
     * @param target  the target
     * @param project the model
     * @param mode    the type
     */
    public TransformDialog(Window owner, Editable target, Project project, DialogMode mode) {
        super(owner, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
        boolean flag = DialogMode.getFlag();
        this.mode = mode;
        if (mode == DialogMode.FREE) setType(Type.UTILITY);

        this.project = project;

        if (target != null) {
            this.target = target;
            matrix = target.getState();
            saved = target.getState();
        }

        // add ESCAPE listener
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escListener,
                escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // handle window events
        String prefix = target != null && target.getName() != null ? target.getName() + strings[29] : "";
        setTitle(prefix + Messages.get(strings[48]));
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new DialogWindowListener(this));

        JPanel main = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        main.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(main, strings[74]);

        main.setLayout(new MigLayout("", strings[64], strings[68]));

        //the different components
        main.add(createPositionPanel(), strings[1]);
        main.add(createOffsetPanel(), strings[91]);
        main.add(createBasePanel(), strings[75]);
        main.add(createModePanel(), strings[42]);
        main.add(createTypePanel(), strings[41]);

        JPanel buttons = createButtonPanel();
        getContentPane().add(buttons, strings[57]);

        updateControls();
        pack();
        if (!flag) AppConfig.register(new AppConfig[3]);
    }

    /**
     * Creates the type panel
     *
     * @return the panel
     */
    private JPanel createTypePanel() {
        JPanel panel = new JPanel();
        boolean flag = DialogMode.getFlag();
        JLabel typeLabel = new JLabel(strings[81]);
        typeLabel.setOpaque(true);
        LabelledBorder typeBorder = new LabelledBorder(typeLabel, panel, BorderFactory.createEtchedBorder());
        panel.setBorder(typeBorder);
        panel.setLayout(new MigLayout("", strings[33],
                strings[77]));

        // first type
        JLabel sourceTypeLabel = new JLabel(Messages.get(strings[36]));
        panel.add(sourceTypeLabel, strings[25]);
        boolean exportMode = mode == DialogMode.EXPORT;
        boolean importMode = mode == DialogMode.IMPORT;
        firstTypeBox = ImportDialog.newFormatBox();
        firstTypeBox.setEnabled(!exportMode);
        panel.add(firstTypeBox, strings[69]);

        // second type
        JLabel targetTypeLabel = new JLabel(Messages.get(strings[2]));
        panel.add(targetTypeLabel, strings[51]);
        secondTypeBox = ImportDialog.newFormatBox();
        secondTypeBox.setEnabled(!importMode);
        panel.add(secondTypeBox, strings[40]);

        // select project type
        Item type = project.getDefaultItem();
        if (type != null) {
            setFirstType(type);
            setSecondType(type);
            if (flag) return panel;
        }
        firstTypeBox.setEnabled(false);
        secondTypeBox.setEnabled(false);
        return panel;
    }

    /**
     * Creates the button panel
     *
     * @return the panel
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new MigLayout("", strings[58],
                strings[72]));
        String scanLabel = mode == DialogMode.FREE ? strings[60] : strings[13];
        JButton cancel = new JButton(Messages.get(scanLabel));
        if (mode != DialogMode.FREE) cancel.setIcon(IconLoader.load(strings[54], strings[45], 16));
        cancel.addActionListener(evt -> onConfirm());
        buttonPanel.add(cancel, strings[24]);

        // add apply button
        applyButton = new JButton(Messages.get(strings[22]));
        applyButton.setIcon(IconLoader.load(strings[53], strings[32], 16));
        applyButton.addActionListener(evt -> applyPreview());
        applyButton.setVisible(mode == DialogMode.FREE);
        buttonPanel.add(applyButton, strings[18]);

        // add reset button
        JButton resetButton = new JButton(Messages.get(strings[8]));
        resetButton.setIcon(IconLoader.load(strings[53], strings[46], 24));
        resetButton.addActionListener(evt -> onApply());
        buttonPanel.add(resetButton, strings[35]);
        resetButton.setVisible(mode == DialogMode.FREE);

        // add okay button
        String closeLabel = mode == DialogMode.FREE ? strings[31] : strings[83];
        okButton = new JButton(Messages.get(closeLabel));
        okButton.setIcon(IconLoader.load(strings[53], strings[15], 16));
        okButton.addActionListener(evt -> {
            try {
                resultCode = JOptionPane.OK_OPTION;
                if (mode == DialogMode.FREE && target != null) {
                    target.applyTransform(MatUtil.identity(), matrix, false, true, false);
                }
            } catch (Exception ex) {
                System.err.println(ex.getMessage());
            }
            dispose();
        });
        buttonPanel.add(okButton, strings[84]);

        // ok button is default
        getRootPane().setDefaultButton(okButton);
        setButtonsEnabled(false);
        return buttonPanel;
    }

    /**
     * Creates the position panel
     *
     * @return the panel
     */
    private JPanel createPositionPanel() {
        JPanel panel = new JPanel();
        String positionDesc = strings[61];
        String txt = Messages.get(positionDesc);
        JLabel positionLabel = new JLabel(txt);
        positionLabel.setOpaque(true);
        panel.setToolTipText(Messages.get(positionDesc + strings[21]));
        panel.setLayout(new MigLayout(strings[38], strings[86],
                strings[76]));
        boolean freeMode = mode == DialogMode.FREE;
        EditState enableState = freeMode ? EditState.ENABLED : EditState.READ_ONLY;
        positionField = new PointField(new Messages(positionDesc), true, FieldKind.POSITION3, enableState, null);
        initPositionField();
        panel.add(positionField, strings[4]);
        return panel;
    }

    /**
     * Sets the position field values
     */
    private void initPositionField() {
        boolean flag = DialogMode.getFlag();
        if (mode != DialogMode.FREE) {
            positionField.setValue((Locatable) new Angle());
            if (flag) return;
        }
        Angle origin = target == null ? new Angle() : target.getFrame().getOrigin();
        Angle converted = this.project.transformPosition(origin.x, origin.y, origin.z, Environment.current());
        positionField.setValue((Locatable) converted);
    }

    /**
     * Creates the offset panel
     *
     * @return the panel
     */
    private JPanel createOffsetPanel() {
        JPanel panel = new JPanel();
        String valueDesc = strings[55];
        String labelStr = Messages.get(valueDesc);
        JLabel offsetLabel = new JLabel(labelStr);
        offsetLabel.setOpaque(true);
        LabelledBorder valueBorder = new LabelledBorder(offsetLabel, panel, BorderFactory.createEtchedBorder());
        panel.setBorder(valueBorder);
        panel.setLayout(new MigLayout("", strings[87],
                strings[44]));
        JRadioButton defaultOffsetRadio = new JRadioButton(Messages.get(strings[5]));
        defaultOffsetRadio.addActionListener(evt -> updateControls());
        ButtonGroup offsetGroup = new ButtonGroup();
        offsetGroup.add(defaultOffsetRadio);
        defaultOffsetRadio.setSelected(true);
        panel.add(defaultOffsetRadio, strings[16]);
        offsetRadio = new JRadioButton(Messages.get(strings[10]));
        offsetRadio.addActionListener(evt -> updateControls());
        boolean enabled = mode == DialogMode.FREE;
        offsetRadio.setEnabled(enabled);
        offsetGroup.add(offsetRadio);
        offsetRadio.setSelected(false);
        panel.add(offsetRadio, strings[85]);
        valueXLabel = new JLabel("");
        panel.add(valueXLabel, strings[63]);
        valueXField = new JTextField("");
        panel.add(valueXField, strings[59]);
        valueYLabel = new JLabel("");
        panel.add(valueYLabel, strings[6]);
        valueYField = new JTextField("");
        panel.add(valueYField, strings[28]);
        valueZLabel = new JLabel("");
        panel.add(valueZLabel, strings[50]);
        valueZField = new JTextField("");
        panel.add(valueZField, strings[39]);
        return panel;
    }

    /**
     * Creates the base panel
     *
     * @return the panel
     */
    private JPanel createBasePanel() {
        JPanel panel = new JPanel();
        String valueDesc = strings[27];
        String labelStr = Messages.get(valueDesc);
        JLabel baseLabel = new JLabel(labelStr);
        baseLabel.setOpaque(true);
        LabelledBorder valueBorder = new LabelledBorder(baseLabel, panel, BorderFactory.createEtchedBorder());
        panel.setBorder(valueBorder);
        panel.setLayout(new MigLayout("", strings[80],
                strings[14]));

        // header
        JLabel xLabel = new JLabel(Messages.get(strings[67]));
        xLabel.setHorizontalAlignment(JLabel.CENTER);
        panel.add(xLabel, strings[88]);
        JLabel yLabel = new JLabel(strings[43]);
        yLabel.setHorizontalAlignment(JLabel.CENTER);
        panel.add(yLabel, strings[3]);
        JLabel zPanel = new JLabel("");
        panel.add(zPanel, strings[66]);

        // value fields
        baseXField = new JTextField();
        baseXField.setText("");
        panel.add(baseXField, strings[17]);
        JLabel yPanel = new JLabel("");
        panel.add(yPanel, strings[82]);
        baseYField = new JTextField();
        baseYField.setText("");
        panel.add(baseYField, strings[52]);
        JLabel zPanel2 = new JLabel("");
        panel.add(zPanel2, strings[49]);
        baseZField = new JTextField();
        baseZField.setText("");
        panel.add(baseZField, strings[20]);
        if (mode == DialogMode.EXPORT) {
            baseLabel.setEnabled(false);
            ComponentUtil.setEnabledRecursive(panel, false);
        }
        return panel;
    }

    /**
     * Creates the mode panel
     *
     * @return the panel
     */
    private JPanel createModePanel() {
        JPanel panel = new JPanel();
        String valueDesc = strings[70];
        String labelStr = Messages.get(valueDesc);
        JLabel valueLabel = new JLabel(labelStr);
        valueLabel.setOpaque(true);
        LabelledBorder valueBorder = new LabelledBorder(valueLabel, panel, BorderFactory.createEtchedBorder());
        panel.setBorder(valueBorder);
        panel.setLayout(new MigLayout("", strings[73],
                strings[44]));

        // mode
        ButtonGroup modeGroup = new ButtonGroup();
        absoluteRadio = new JRadioButton(Messages.get(strings[12]));
        absoluteRadio.addActionListener(evt -> updateControls());
        absoluteRadio.setSelected(true);
        panel.add(absoluteRadio, strings[65]);
        modeGroup.add(absoluteRadio);
        relativeRadio = new JRadioButton(Messages.get(strings[56]));
        relativeRadio.addActionListener(evt -> updateControls());
        panel.add(relativeRadio, strings[9]);
        modeGroup.add(relativeRadio);
        fixedRadio = new JRadioButton(Messages.get(strings[19]));
        fixedRadio.addActionListener(evt -> updateControls());
        panel.add(fixedRadio, strings[9]);
        modeGroup.add(fixedRadio);

        // scale factors
        scaleLabel = new JLabel(Messages.get(strings[34], ""));
        panel.add(scaleLabel, strings[51]);
        scaleField = new JTextField(strings[0]);
        panel.add(scaleField, strings[47]);
        scaleYLabel = new JLabel(Messages.get(strings[34], ""));
        panel.add(scaleYLabel, strings[90]);
        scaleYField = new JTextField(strings[7]);
        panel.add(scaleYField, strings[30]);
        scaleZLabel = new JLabel(Messages.get(strings[34], ""));
        panel.add(scaleZLabel, strings[26]);
        scaleZField = new JTextField(strings[7]);
        panel.add(scaleZField, strings[23]);

        // units
        firstUnitLabel = new JLabel(Messages.get(strings[62]));
        panel.add(firstUnitLabel, strings[37]);
        firstUnitBox = new JComboBox<>();
        firstUnitBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
        firstUnitBox.setSelectedItem(Unit.METRE);
        firstUnitBox.addActionListener(evt -> convertUnits());
        panel.add(firstUnitBox, strings[89]);
        secondUnitLabel = new JLabel(Messages.get(strings[78]));
        panel.add(secondUnitLabel, strings[79]);
        secondUnitBox = new JComboBox<>();
        secondUnitBox.setModel(new DefaultComboBoxModel<>(Unit.values()));
        secondUnitBox.setSelectedItem(Unit.METRE);
        secondUnitBox.addActionListener(evt -> convertUnits());
        firstUnitLabel.setEnabled(mode != DialogMode.EXPORT);
        firstUnitBox.setEnabled(mode != DialogMode.EXPORT);
        secondUnitLabel.setEnabled(mode != DialogMode.IMPORT);
        secondUnitBox.setEnabled(mode != DialogMode.IMPORT);
        panel.add(secondUnitBox, strings[11]);
        if (mode != DialogMode.FREE) {
            absoluteRadio.setEnabled(false);
            relativeRadio.setEnabled(false);
            fixedRadio.setSelected(true);
            updateControls();
        }
        return panel;
    }

    /**
     * Convert the ratio in the scale field in respect to the selected units
     */
    private void convertUnits() {
        Unit source = (Unit) firstUnitBox.getSelectedItem();
        Unit target = (Unit) secondUnitBox.getSelectedItem();
        Measure converted = new Measure<>(source, 1.0).convertTo(target);
        scaleField.setText(Double.toString(converted.doubleValue()));
    }

    /**
     * Adjust the labels according to configured ui
     */
    private void updateControls() {
        boolean block = DialogMode.getSecondaryFlag();
        boolean customOffset = offsetRadio.isSelected();
        String txt = customOffset ? "" : "";
        valueXLabel.setText(txt + "");
        valueYLabel.setText(txt + "");
        valueZLabel.setText(txt + "");
        boolean relative = relativeRadio.isSelected();
        boolean absolute = fixedRadio.isSelected();
        scaleField.setEnabled(!absolute);
        scaleLabel.setEnabled(!absolute);
        scaleYField.setVisible(relative);
        scaleYLabel.setVisible(relative);
        scaleZField.setVisible(relative);
        scaleZLabel.setVisible(relative);
        firstUnitLabel.setVisible(absolute);
        firstUnitBox.setVisible(absolute);
        secondUnitLabel.setVisible(absolute);
        secondUnitBox.setVisible(absolute);
        if (absolute) convertUnits();
        if (!relative) {
            scaleLabel.setText(Messages.get(strings[71], ""));
            if (!block) return;
        }
        scaleLabel.setText(Messages.get(strings[34], ""));
    }

    /**
     * Sets the dialogs visibility
     */
    @Override
    public void setVisible(boolean visible) {
        boolean flag = DialogMode.getFlag();
        if (visible) {
            AppSession.getInstance().addWindow(this);
            setLocationRelativeTo(AppSession.getInstance().getMainWindow());
            if (!flag)
                AppSession.getInstance().removeWindow(this);
        } else {
            AppSession.getInstance().removeWindow(this);
        }
        super.setVisible(visible);
    }

    /**
     * Reads the status of the dialog: <code>JOptionPane.OK_OPTION</code> or <code>JOptionPane.CANCEL_OPTION</code>
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Applies the current entries to the target
     */
    protected void onApply() {
        commitChanges(true);
    }

    /**
     * Callback for apply button
     */
    protected void applyPreview() {
        try {
            Matrix identity = new Matrix();
            identity.setIdentity();
            if (target != null) {
                target.applyTransform(identity, saved, false, true, true);
                matrix = this.saved;
            }
            setButtonsEnabled(false);
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        applyButton.setEnabled(enabled);
        if (mode == DialogMode.FREE) okButton.setEnabled(enabled);
    }

    /**
     * Reverts to the saved state and closes the dialog
     */
    protected void onConfirm() {
        applyPreview();
        dispose();
    }

    /**
     * Applies the entries without committing and closes the dialog
     */
    protected void onCancel() {
        commitChanges(false);
        dispose();
    }

    /**
     * Applies or restores the properties to the target
     *
     */
    private void commitChanges(boolean commit) {
        try {
            resultCode = JOptionPane.OK_OPTION;
            if (target == null) return;
            Matrix settings = buildSettings();
            target.applyTransform(settings, matrix, false, true, commit);
            matrix = target.getState();
            setButtonsEnabled(commit);
            if (!commit) {
                saveSnapshot();
            }
            //update dialog
            if (offsetRadio.isSelected()) initPositionField();
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }

    /**
     * Saves the properties for a later restore operation
     */
    protected void saveSnapshot() {
        this.saved = matrix;
        this.resultCode = JOptionPane.OK_OPTION;
        setButtonsEnabled(false);
    }

    /**
     * Builds the new settings object from the dialog entries
     */
    protected Matrix buildSettings() {
        return MatrixFactory2.create(offsetRadio.isSelected(), getPosition(), readValues(), readBaseValues(), computeResult(), project, getSecondType(), getFirstType());
    }

    /**
     * Gets the position
     */
    protected Angle getPosition() {
        return (Angle) positionField.getValue();
    }

    /**
     * Sets the current values
     */
    public void setValues(Vector3 point3D) {
        valueXField.setText(Double.toString(point3D.x));
        valueYField.setText(Double.toString(point3D.y));
        valueZField.setText(Double.toString(point3D.z));
    }

    /**
     * Gets the current values
     */
    public Vector3 readValues() {
        Vector3 point3D = new Vector3();
        Double n = Unit.parse(valueXField.getText());
        point3D.x = n == null ? 0 : n;
        n = Unit.parse(valueYField.getText());
        point3D.y = n == null ? 0 : n;
        n = Unit.parse(valueZField.getText());
        point3D.z = n == null ? 0 : n;
        return point3D;
    }

    /**
     * Sets the current base values
     */
    public void setBaseValues(Vector3 point3D) {
        baseXField.setText(Double.toString(point3D.x));
        baseYField.setText(Double.toString(point3D.y));
        baseZField.setText(Double.toString(point3D.z));
    }

    /**
     * Gets the current base values
     */
    public Vector3 readBaseValues() {
        boolean block = DialogMode.getSecondaryFlag();
        Vector3 point3D = new Vector3();
        Double n = Unit.parse(baseXField.getText());
        point3D.x = n == null ? 0 : n;
        n = Unit.parse(baseYField.getText());
        point3D.y = n == null ? 0 : n;
        n = Unit.parse(baseZField.getText());
        point3D.z = n == null ? 0 : n;
        boolean noCurrent = AppConfig.getCurrent() == null;
        if (noCurrent) DialogMode.setFlag(!block);
        return point3D;
    }

    /**
     * Gets the first type
     */
    public Item getFirstType() {
        return (Item) firstTypeBox.getSelectedItem();
    }

    /**
     * Gets the second type
     */
    public Item getSecondType() {
        return (Item) secondTypeBox.getSelectedItem();
    }

    /**
     * Sets the first type
     */
    public void setFirstType(Item item) {
        firstTypeBox.setSelectedItem(item);
    }

    /**
     * Sets the second type
     */
    public void setSecondType(Item it) {
        secondTypeBox.setSelectedItem(it);
    }

    /**
     * Gets the first scale unit
     */
    public Unit getFirstUnit() {
        return (Unit) firstUnitBox.getSelectedItem();
    }

    /**
     * Gets the second scale unit
     */
    public Unit getSecondUnit() {
        return (Unit) secondUnitBox.getSelectedItem();
    }

    /**
     * Sets the first scale unit
     */
    public void setFirstUnit(Unit unit) {
        firstUnitBox.setSelectedItem(unit);
    }

    /**
     * Sets the second scale unit
     */
    public void setSecondUnit(Unit unit) {
        secondUnitBox.setSelectedItem(unit);
    }

    /**
     * Returns the result scale respecting all settings
     *
     * @return a triple with all scales
     */
    private Vector3 computeResult() {
        Double scale11 = Unit.parse(scaleField.getText());
        scale11 = scale11 == null ? 1 : scale11;
        Double scale21 = !relativeRadio.isSelected() ? scale11 : Unit.parse(scaleYField.getText());
        scale21 = scale21 == null ? 1 : scale21;
        Double scale31 = !relativeRadio.isSelected() ? scale11 : Unit.parse(scaleZField.getText());
        scale31 = scale31 == null ? 1 : scale31;
        Environment env = Environment.current();
        Vector3 vector3D = new Vector3((double) scale11, (double) scale21, (double) scale31);
        vector3D = Camera.convertScale(vector3D, env, this.project);
        vector3D.x = Math.abs(vector3D.x);
        vector3D.y = Math.abs(vector3D.y);
        vector3D.z = Math.abs(vector3D.z);
        return vector3D;
    }

    @Override
    public boolean acceptsKey(KeyEvent event) {
        return this.isActive();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[92];
        int index = 0;
        String data = "";
        int length = data.length();
        char c = '\u0003';
        int start = -1;
        int flavor = 47;
        boolean secondPart = false;
        while (true) {
            start++;
            char[] chars = data.substring(start, start + c).toCharArray();
            int i = 0;
            // the first character is always decoded
            do {
                char mask;
                switch (i % 7) {
                    case 0:
                        mask = 0b00011011;
                        break;
                    case 1:
                        mask = 0b00000001;
                        break;
                    case 2:
                        mask = 0b01001110;
                        break;
                    case 3:
                        mask = 0b01000111;
                        break;
                    case 4:
                        mask = 0b00101001;
                        break;
                    case 5:
                        mask = 0b00001011;
                        break;
                    default:
                        mask = 0b01111110;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (flavor ^ mask));
                i++;
            } while (i < chars.length);
            decoded[index++] = new String(chars).intern();
            start += c;
            if (start < length) {
                c = data.charAt(start);
                continue;
            }
            if (secondPart) {
                break;
            }
            // switch to the second block of encoded strings
            data = "";
            length = data.length();
            c = '\u0018';
            start = -1;
            flavor = 24;
            secondPart = true;
        }
        strings = decoded;
        titleKey = strings[34];
    }
}
