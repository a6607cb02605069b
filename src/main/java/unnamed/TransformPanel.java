/*
 * Builds a Swing panel that steps the selected curve by a set amount along one of three coordinate
 * axes, as a translation or a rotation depending on the TransformMode given at construction. A row
 * of toggle buttons picks the axis by setting the selection string, and the quantity input holds
 * the step size. The decrement and increment buttons call applyStep with -1 or +1, which converts
 * the step to metres or radians and hands it to the application's TransformUtil. The status label
 * and tooltip are rebuilt from the session's transform mode, the input's magnitude and the
 * selection, and Translations observers rebuild the input when the length or angle unit changes.
 * All captions, layout constraints and icon names are read by fixed index from a static table that
 * the static initializer fills once, before any instance can exist.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.EventListenerList;

import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JPanel contentPanel;

    /**
     * Set while notifyListeners is dispatching, so that a notification raised from inside a
     * listener is not dispatched again.
     */
    private boolean updating = false;

    /**
     * Both keys are final and assigned in the static initializer; PROPERTY_KEY is table entry 2,
     * the value the first axis toggle stores in selection.
     */
    public static final String PROPERTY_KEY;
    public static final String DEFAULT_KEY;

    public static final int MODE_TRANSLATE = 1;
    public static final int MODE_ROTATE = 2;

    /**
     * Current axis key. applyStep compares it with equals against PROPERTY_KEY, table entry 0 and
     * UNIT_KEY, and does nothing for any other value; refreshLabel strips table entry 5 from it to
     * get the shown symbol.
     */
    private String selection;
    private int kind = MODE_TRANSLATE;

    /**
     * Source of the TransformUtil used by applyStep; set once in the constructor.
     */
    private Application document = null;

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Replaced each time createQuantity runs; onQuantityChanged removes the old component from
     * contentPanel before a new one is built.
     */
    public QuantityInput input;
    public static final String UNIT_KEY;

    private JButton incrementButton;
    private JButton decrementButton;
    /**
     * Left and right margin, in pixels, shared by the increment and decrement buttons.
     */
    private int marginPx = 1;
    private double scale = 1.0;

    private JPanel toggleRow;
    private JToggleButton firstToggle;
    private JToggleButton secondToggle;
    private JToggleButton thirdToggle;
    private final ButtonGroup toggleGroup = new ButtonGroup();
    private JPanel labelPanel;
    private JLabel statusLabel;
    /**
     * Fixed at construction; it decides whether the input holds a length or an angle and which SI
     * unit getConvertedValue converts to.
     */
    private final TransformMode transformType;

    /**
     * Taken from AppConfig when the panel is built and replaceable through setUnitSetting.
     */
    private ProfileStore unitSetting = AppConfig.getProfileStore();

    private JToggleButton gridToggle;
    /**
     * Static, so one value is shared by every panel; the hierarchy listener copies it into
     * gridToggle whenever a panel is shown.
     */
    public static boolean gridVisible;

    public void addPanelListener(PanelListener aListener) {
        listenerList.add(PanelListener.class, aListener);
    }

    public void removePanelListener(PanelListener aListener) {
        listenerList.remove(PanelListener.class, aListener);
    }

    /**
     * EventListenerList returns a new array, so the caller can iterate it while listeners are
     * added or removed.
     */
    public PanelListener[] getPanelListeners() {
        return (PanelListener[]) listenerList
                .getListeners(PanelListener.class);
    }

    public ProfileStore getUnitSetting() {
        return unitSetting;
    }

    public void setUnitSetting(ProfileStore aUnits) {
        unitSetting = aUnits;
    }

    /**
     * Reads the input's quantity and converts it to a base unit, metres for TRANSLATE and radians
     * for ROTATE; for example 90 degrees becomes about 1.5708. Returns null only when the
     * converted quantity is null.
     */
    public Double getConvertedValue() {
        UnitConverter v = null;
        String[] stk = getStringTable();

        v = input.getQuantity();

        switch (transformType) {
        case TRANSLATE:
            v = v.to(Unit.METRE);
            break;
        case ROTATE:
            v = v.to(AngleUnit.RADIAN);
            if (stk != null)
                v = v.to(Unit.METRE);
            break;
        default:
            break;
        }

        return v != null ? v.doubleValue() :null;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Create the panel.
     */
    public TransformPanel(Application app, String uq, int px, int py,
            TransformMode transformType) {

        // The selection starts at table entry 3 and is overwritten with entry 2 a few steps later,
        // when the first axis toggle is preselected.
        String[] stk = lookupTable;
        selection = stk[3];

        setBorder(null);
        this.transformType = transformType;

        document = app;

        // Any exception while building the components is logged at debug level and not rethrown,
        // so the constructor returns normally.
        try {
            contentPanel = new JPanel();

            // The outer layout holds only contentPanel; the preferred size is fixed at 159 by 86
            // pixels.
            setLayout(new MigLayout(stk[43], stk[32], stk[1]));
             this.setPreferredSize(new Dimension(159, 86));
             
            contentPanel.setLayout(new MigLayout(stk[55], stk[38], stk[44]));

            add(contentPanel, stk[46]);
            {
                // Created here but added to contentPanel only after the toggle row, so the add
                // order places it after that row.
                decrementButton = new JButton("");
                decrementButton.setIcon(IconLoader
                        .getIcon(stk[47],
                        stk[30],
                                        16));
                decrementButton.setMargin(new java.awt.Insets(0, marginPx, 0, marginPx));
                decrementButton.addActionListener(e -> applyStep(-1));
            }

            {
                toggleRow = new JPanel();
                contentPanel.add(toggleRow, stk[35]);
                toggleRow.setLayout(new MigLayout(stk[55], stk[17], stk[48]));

                final String img = stk[45];

                // The grid toggle runs gridAction, the action installed by the static initializer,
                // and is not in toggleGroup, so it toggles on its own.
                gridToggle = new JToggleButton("");
                gridToggle.setToolTipText((new Messages(stk[8]))
                        .toString());
                gridToggle.setSelected(false);
                gridToggle.setOpaque(true);
                gridToggle.setMargin(new Insets(0, 0, 0, 0));
                gridToggle.setContentAreaFilled(true);
                gridToggle.setBorderPainted(true);
                gridToggle.setIcon(IconLoader.getIcon(img,
                        stk[31], 24));
                gridToggle.setSelectedIcon(IconLoader.getIcon(img,
                        stk[50],
                                        24));
                toggleRow.add(gridToggle, stk[39]);
                gridToggle.addActionListener(gridAction);
                // Overrides the earlier setSelected(false) with the shared static flag.
                gridToggle.setSelected(gridVisible);

                firstToggle = new JToggleButton("");

                // The first axis is preselected and selection is set to its key, so the label and
                // applyStep agree with the button that is shown as pressed.
                firstToggle.setSelected(true);
                selection = stk[2];

                // The ButtonGroup keeps the three axis toggles mutually exclusive.
                toggleGroup.add(firstToggle);
                firstToggle.setIcon(IconLoader.getIcon(img,
                        stk[52], 24));
                firstToggle.setSelectedIcon(IconLoader.getIcon(img,
                        stk[53],
                                        24));
                firstToggle.setToolTipText(stk[28]);
                firstToggle.setMargin(new Insets(0, 0, 0, 0));
                firstToggle.setBorderPainted(false);
                firstToggle.setOpaque(true);
                firstToggle.setContentAreaFilled(false);

                // Each axis toggle stores its own table key in selection and then redraws the
                // label: entry 2 for the first, 21 for the second and 14 for the third.
                firstToggle.addActionListener(e -> {

                    String[] stk2 = lookupTable;
                    selection = stk2[2];

                    refreshLabel();

                });
                toggleRow.add(firstToggle, stk[26]);
            }

            {
                secondToggle = new JToggleButton("");
                toggleGroup.add(secondToggle);
                secondToggle.setIcon(IconLoader.getIcon(stk[45],
                        stk[11], 24));
                secondToggle.setSelectedIcon(IconLoader.getIcon(stk[45],
                        stk[15],
                                        24));
                secondToggle.setToolTipText(stk[33]);
                secondToggle.setMargin(new Insets(0, 0, 0, 0));
                secondToggle.setBorderPainted(false);
                secondToggle.setFocusPainted(true);
                secondToggle.setOpaque(true);
                secondToggle.setContentAreaFilled(false);

                secondToggle.addActionListener(e -> {

                    String[] stk2 = lookupTable;
                    selection = stk2[21];

                    refreshLabel();

                });
                toggleRow.add(secondToggle, stk[16]);
            }

            {
                thirdToggle = new JToggleButton("");
                toggleGroup.add(thirdToggle);
                thirdToggle.setIcon(IconLoader.getIcon(stk[45],
                        stk[22], 24));
                thirdToggle.setSelectedIcon(IconLoader.getIcon(stk[45],
                        stk[12],
                                        24));
                thirdToggle.setToolTipText(stk[6]);
                thirdToggle.setMargin(new Insets(0, 0, 0, 0));
                thirdToggle.setBorderPainted(false);
                thirdToggle.setFocusPainted(true);
                thirdToggle.setOpaque(true);
                thirdToggle.setContentAreaFilled(false);

                thirdToggle.addActionListener(e -> {

                    String[] stk2 = lookupTable;
                    selection = stk2[14];

                    refreshLabel();

                });
                toggleRow.add(thirdToggle, stk[18]);
            }

            // ------------- decrement button --------------------
            {
                contentPanel.add(decrementButton, stk[34]);
            }

            // ------------- quantity input --------------------------------
            {
                Application2.getCurrentItem();
                // The initial step is 1.0 in the default unit; the input must exist before
                // refreshLabel runs below, because that method reads it.
                createQuantity(1.0f);
            }

            // -------------- increment button -----------------------
            {
                incrementButton = new JButton("");

                // Steps in the positive direction; the decrement button passes -1.
                incrementButton.addActionListener(e -> applyStep(1));
                incrementButton.setMargin(new java.awt.Insets(0, marginPx, 0, marginPx));
                incrementButton.setIcon(IconLoader
                        .getIcon(stk[40],
                        stk[51],
                                        16));
                contentPanel.add(incrementButton, stk[13]);
            }

            /**
             * label
             */
            {
                labelPanel = new JPanel();

                contentPanel.add(labelPanel, stk[24]);

                labelPanel.setLayout(new MigLayout(stk[55],
                		stk[25], stk[4]));
                {
                    statusLabel = new JLabel("");
                    {
                        labelPanel.add(statusLabel, stk[7]);
                    }

                    // Both observers are registered whatever the transformType, so a change to
                    // either the length or the angle unit rebuilds the input.
                    Translations.addObserver((Observer) this::onQuantityChanged,
                            QuantityType.LENGTH.getKey());

                    Translations.addObserver((Observer) this::onQuantityChanged,
                            QuantityType.ANGLE.getKey());

                    refreshLabel();
                }

            }

            /**
             * hierarchy listener
             **/

            {
                // The flag test and isShowing together mean the toggle is re-synced only when the
                // panel becomes visible, picking up a gridVisible value changed while it was
                // hidden.
                addHierarchyListener(e -> {
                    if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                            && isShowing()) {
                        gridToggle.setSelected(gridVisible);
                    }
                });
            }

        } catch (Exception ex) {
            Log.logger.debug(Log
                    .describe(ex));
        }

    }

    /**
     * Registered by createQuantity as an observer of the unit key; it writes the formatted
     * magnitude into each JTextField inside the input's editor.
     */
    public void refreshTextFields(Observable o, Object arg) {

        String[] stk = getStringTable();
        Component cs[] = null;
        cs = input.getEditor().getComponents();

        // with a string table set, the first component is read before any bounds check
        for (int index = 0; index < cs.length || (stk != null && index == 0); index++) {
            Component c = cs[index];
            if (c instanceof JTextField) {
                JTextField f = (JTextField) c;
                f.setText(input.getQuantity().getMagnitude().format());
            }
        }

    }

    /**
     * Rebuilds the input after a unit change, keeping the magnitude number but not converting it:
     * 2.5 in the old unit becomes 2.5 in the new default unit.
     */
    public void onQuantityChanged(Observable o, Object arg) {

        contentPanel.remove(input.getComponent());

        createQuantity(input.getQuantity().getMagnitude().floatValue());

        refreshLabel();

    }

    /**
     * TRANSLATE builds a length input and ROTATE an angle input, each in the current default unit,
     * with its own constraint key (entry 9 or 41) and its own unit observer.
     */
    private void createQuantity(float sx) {

        if (transformType == TransformMode.TRANSLATE) {
            input = ComponentUtil.createInput(ItemType.LENGTH,
                    Unit.getDefault(), sx,
                    lookupTable[9], null);
            Translations.addObserver((Observer) this::refreshTextFields,
                    QuantityType.LENGTH.getKey());
        }

        else if (transformType == TransformMode.ROTATE) {
            input = ComponentUtil.createInput(ItemType.ANGLE,
                    AngleUnit.getDefault(), sx,
                    lookupTable[41], null);
            Translations.addObserver((Observer) this::refreshTextFields,
                    QuantityType.ANGLE.getKey());
        }

        ((ChangeableComponent) input.getEditor()).addChangeListener(new PanelChangeListener(this));

        // The editor is placed with constraint entry 20, in the position the removed component
        // held in add order.
        contentPanel.add(input.getEditor(), lookupTable[20]);

    }

    /**
     * The caption comes from a format pattern made of entries 27 and 36 around the translated
     * entry 37, filled with the formatted magnitude and the axis symbol. The tooltip uses the
     * session's transform mode rather than this panel's transformType.
     */
    public void refreshLabel() {

        ProjectSession pv = ProjectSession.getInstance();
        String[] stk = getStringTable();
        {
            String lab = "";

            TransformMode tx = pv.transformMode;

            // DEFAULT, or any other mode, leaves the message key empty.
            switch (tx) {
            case TRANSLATE:
                lab = lookupTable[29];
                break;
            case ROTATE:
                lab = lookupTable[10];
                break;
            case DEFAULT:
            default:
                break;
            }

            UnitConverter converter = input.getQuantity();

            String pattern = lookupTable[27]
                    + Localizer.translate(
                    lookupTable[37])
                    + lookupTable[36];

            String sym = selection.replace(lookupTable[5], "");

            String value = String.format(pattern, converter.getMagnitude()
                    .format(), sym);

            statusLabel.setText(value);
            setToolTipText((new Messages(lab, converter.getUnit().name())).toString());

            // When a string table has been set, FlowState is given a fresh five-element int array.
            if (stk != null) {
                FlowState.setTable(new int[5]);
            }
        }

    }

    /**
     * Get spinner text field, or null if the editor has none.
     */

    public JFormattedTextField getSpinnerTextField(JSpinner spinner) {
        // Only a JSpinner.DefaultEditor exposes its text field; for any other editor the class
        // name is printed to standard error and null is returned.
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.DefaultEditor) {
            return ((JSpinner.DefaultEditor) editor).getTextField();
        } else {
            System.err.println(lookupTable[19]
                    + spinner.getEditor().getClass() + lookupTable[23]);
            return null;
        }
    }

    /**
     * Apply step
     * 
     * @param k step direction
     */

    public void applyStep(int k) {

        // Each missing prerequisite ends the step quietly: no transformer, no ToolManager, no
        // selected curve, DEFAULT mode, an unknown axis key, a curve that refuses the mode, or no
        // value.
        TransformUtil util = document.getTransformer();

        if (util == null) {
            return;
        }
        ToolManager tm = ToolManager.getInstance();
        if (tm == null) {
            return;
        }

        ProjectSession pv = ProjectSession.getInstance();
        CurveResource so = Application2.getSelectedCurve();

        if (so == null) {
            return;
        }

        String[] str1 = lookupTable;
        Log.logger.debug(str1[49] + so.getName());

        Log.logger.debug(str1[42]
                + (Application2.getCurrentItem() != null ? Application2.getCurrentItem().getTitle() : ""));

        // The mode comes from the session, not from this panel's transformType, so the two can
        // differ.
        TransformMode tt = pv.transformMode;

        if (tt == TransformMode.DEFAULT) {
            return;
        }

        Coordinates coo = util.getCoordinates();

        Vector3 oi = null;
        // The first axis is negated, so a +1 step moves opposite to that axis; the other two axes
        // are used as they are.
        if (selection.equals(PROPERTY_KEY)) {
            oi = new Vector3(coo.getFirstAxis());
            oi.negate();
        } else if (selection.equals(lookupTable[0])) {
            oi = new Vector3(coo.getSecondAxis());
        } else if (selection.equals(UNIT_KEY)) {
            oi = new Vector3(coo.getThirdAxis());
        }

        if (oi == null) {
            return;
        }
        if (!so.canTransform(tt, null)) {
            return;
        }

        // The applied amount is k times the converted value; for example, k = -1 with 5 cm in the
        // input gives 0.05 m, applied as -0.05.
        Double af = getConvertedValue();

        if (af == null)
            return;

        // Each step calls begin with the session pivot, then apply, then finish with the active
        // tool, in that order.
        util.begin(so, tt,
                pv.getPivot());

        util.apply(so, oi,
                k * af, tm);


        TransformUtil.finish(so, tm.getActiveTool(), true);

    }

    private void notifyListeners() {

        try {
            if (!updating) {

                updating = true;

                PanelEvent evt = null;

                for (PanelListener elt : getPanelListeners()) {
                    if (evt == null)
                        evt = new PanelEvent(this);
                    elt.panelChanged(evt);
                }
                updating = false;
            }
        } catch (Exception ex) {
            Log.logger.error(lookupTable[54]
                    + ex.getMessage());
        }
        updating = false;

    }

    /**
     * Static, so the table is shared by all panels; getConvertedValue, refreshLabel and
     * refreshTextFields act on whether it is null, and the static initializer starts it at null.
     */
    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }

    private static String[] stringTable;

    /**
     * Filled once by the static initializer and read everywhere by fixed index.
     */
    private static final String[] lookupTable;

    private static Action gridAction;

    static {
        // decodes the string table from two blocks of length-prefixed chunks

        final String[] strings = new String[57];
        // Index of the next free slot in strings, advanced once per chunk.
        int c = 0;

        String code = "";
        // Length of the current block; a chunk-length character is read only while the position is
        // below it.
        int x = "".length();

        // Length of the next chunk: 6 for the first chunk of the first block, 5 for the first
        // chunk of the second.
        int h = 6;

        setStringTable(null);

        int mode = 2;
        boolean secondBlock = false;

        // Each pass skips one character, takes the next h characters as a chunk, transforms it,
        // stores it, and then reads the following chunk length from the character just after the
        // chunk.
        for (int i = -1; true;) {

            i++;

            char[] ch = code.substring(i, i + h).toCharArray();
            final int len = ch.length;

            int j = 0;
            do {
                int t;
                switch (j % 7) {
                case 0:
                    t = 34;
                    break;
                case 1:
                    t = 93;
                    break;
                case 2:
                    t = 87;
                    break;
                case 3:
                    t = 113;
                    break;
                case 4:
                    t = 79;
                    break;
                case 5:
                    t = 74;
                    break;
                default:
                    t = 107;
                    break;
                }
                // Each character is XORed with mode combined with one of seven values chosen by
                // its position modulo 7, so the mode differs between the two blocks.
                ch[j] = (char) (ch[j] ^ (mode ^ t));
                j++;
            } while (j < len);

            // Interning lets the stored keys share one instance per distinct text.
            strings[c++] = new String(ch).intern();

            i += h;

            // Past the end of the first block, the loop switches to the second block with mode 1
            // and restarts before its first character; past the end of the second block, it stops.
            if (i < x) {
                h = code.charAt(i);
            } else if (!secondBlock) {
                secondBlock = true;
                code = "";
                x = "".length();
                h = 5;
                i = -1;
                mode = 1;
            } else {
                break;
            }
        }

        // The key constants are taken from entries 21, 56 and 2; the grid flag starts false and
        // the grid toggle's action is a NoOpAction.
        lookupTable = strings;
        DEFAULT_KEY = strings[21];
        UNIT_KEY = strings[56];
        PROPERTY_KEY = strings[2];
        gridVisible = false;
        gridAction = new NoOpAction(null);

    }

}
