/*
 * Builds a Swing panel that nudges the current selection by a fixed step, with minus and plus
 * buttons around a value slider, a lock toggle and three exclusive mode buttons. Each button press
 * goes through applyStep, which reads the slider's measure through getConvertedValue, picks a view
 * axis from the current mode string and runs one begin/apply/finish transform on the document.
 * Unit-setting observers rebuild the slider through onUnitChanged and refresh its text through
 * updateFieldTexts, and updateLabel rewrites the value label and tooltip. Shared state lives in
 * static fields: the lock flag, the toggle action, the unit index and a string table filled by the
 * static initializer, which must run before any instance is built.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.io.PrintStream;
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

import org.apache.logging.log4j.Logger;

/**
 * Allows user to nudge a value of a parameter
 *
 */
@SuppressWarnings("javadoc")
public class QuantityPanel extends JPanel
{

    /**
     * Fixed serialization id, so serialized forms of this panel stay compatible with each other.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row holding the minus button, mode buttons, slider, plus button and label; onUnitChanged
     * removes from it and rebuildQuantity adds the new slider back to it.
     */
    private JPanel            toolbar;

    /**
     * Re-entrancy guard for notifyChanged, so a listener that causes another change does not start
     * a nested round of notifications.
     */
    private boolean            busy      = false;

    /**
     * KEY_FIRST, KEY_SECOND and KEY_THIRD are final yet unassigned here; the static initializer
     * sets them from the string table once it has been filled, and applyStep compares mode against
     * them to pick an axis.
     */
    public static final String KEY_FIRST;
    public static final String KEY_SECOND;
    public static final String KEY_THIRD;
    public static final int    MODE_TRANSLATE = 1;
    public static final int    MODE_ROTATE = 2;

    /** default mode. */
    private String             mode      = stringTable[3];

    /**
     * Set to MODE_TRANSLATE here and not read by any method in this class.
     */
    private int                value     = MODE_TRANSLATE;
    /**
     * our project interface reference.
     */
    private App               project   = null;
    /**
     * Holds ValueListener entries only; add, remove and get all use ValueListener.class as the
     * key.
     */
    private final EventListenerList listeners = new EventListenerList();

    /**
     * Replaced on every rebuildQuantity call, so a reference held elsewhere can point at a slider
     * that is no longer in the toolbar.
     */
    public Quantity            quantity;

    private JButton            plusButton;
    private JButton            minusButton;

    /** inset size. */
    private int                margin    = 1;

    /** default numeric factor. */
    private double             factor    = 1.f;

    // mode button group
    private JPanel             modePanel;

    /** exclusive buttons. */
    private JToggleButton      lengthButton;

    /** exclusive buttons. */
    private JToggleButton      angleButton, thirdButton;
    /**
     * makes the mode buttons exclusive.
     */
    private final ButtonGroup  buttonGroup = new ButtonGroup();
    /**
     * Fixed at construction; decides whether rebuildQuantity makes a length or an angle quantity
     * and which conversion getConvertedValue applies.
     */
    private final UnitKind     kind;
    private JPanel             labelPanel;
    private JLabel             valueLabel;

    /**
     * Taken from AppContext when the instance is created; setTracker can replace it later.
     */
    private OptionsCallback    tracker   = AppContext.getOptionsCallback();

    /** lock toggle, shared state kept in {@link #locked}. */
    private JToggleButton      lockButton;
    /**
     * persists setting across invocations.
     */
    public static boolean      locked;

    /**
     * One action object shared by every panel's lock button, created in the static initializer.
     */
    private static Action      defaultAction;

    /**
     * @param l the listener
     */
    public void addValueListener(ValueListener l)
    {
        listeners.add(ValueListener.class, l);
    }

    /**
     * @param l the listener
     */
    public void removeValueListener(ValueListener l)
    {
        listeners.remove(ValueListener.class, l);
    }

    /**
     * @return the listeners currently wired to this panel.
     */
    public ValueListener[] getValueListeners()
    {
        return listeners.getListeners(ValueListener.class);
    }

    /**
     * @return the value tracker
     */
    public OptionsCallback getTracker()
    {
        return tracker;
    }

    /**
     * @param l the tracker
     */
    public void setTracker(OptionsCallback l)
    {
        tracker = l;
    }

    /**
     * Return the value obtained by converting the quantity to the base
     * measurement unit of this panel's kind.
     *
     * @return The converted value - or null if the conversion yields none
     */
    public Double getConvertedValue()
    {
        // Unit code is 104 only when the unit index is 0, and 0 otherwise; it decides whether a
        // ROTATE measure also goes through the metre conversion.
        int rejoin = getUnitCode();

        Measure m = quantity.getMeasure();


        // DEFAULT leaves the measure as it is. ROTATE converts to radians and, with code 0, stops
        // there. With code 104 it falls through and also runs toLength. TRANSLATE only runs
        // toLength to metres.
        switch (kind)
        {
            case DEFAULT:
                break;

            case ROTATE:
                m = m.toAngle(AngleUnit.RADIAN);
                // a non-zero unit code additionally converts to metres
                if (rejoin == 0) break;
            case TRANSLATE:
                m = m.toLength(Unit.METRE);
        }

        // A conversion that yields null gives null here, and applyStep stops on null instead of
        // moving anything.
        return m != null ? m.doubleValue() : null;
    }

    /**
     * @return the factor value
     */
    public double getFactor()
    {
        return factor;
    }

    /**
     * Creates the panel with input slider and arrow button controls
     *
     * @param parent the owning application
     * @param sParam unused
     * @param extGroup unused
     * @param subGroup unused
     * @param s the kind of group (translate, rotate)
     */
    public QuantityPanel(App parent, String sParam, int extGroup, int subGroup, UnitKind s)
    {
        super();

        setBorder(null);
        // Assigned before the try block, so kind stays final and is set even if building the
        // controls throws.
        kind = s;

        this.project = parent;

        try
        {
            toolbar = new JPanel();

            // Both layouts take their constraint strings from the static table, so the static
            // initializer must have filled it before any panel is created.
            setLayout(new MigLayout(stringTable[42], stringTable[45], stringTable[14]));
            setPreferredSize(new Dimension(159, 86));

            toolbar.setLayout(new MigLayout(stringTable[32], stringTable[37], stringTable[2]));

            add(toolbar, stringTable[7]);

            minusButton = new JButton("");
            minusButton.setIcon(IconLoader.load(stringTable[33], stringTable[0], 16));
            minusButton.setMargin(new Insets(0, margin, 0, margin));

            // Minus applies one step in the negative direction; see applyStep.
            minusButton.addActionListener(e -> {

                applyStep(-1);

            });




            modePanel = new JPanel();

            toolbar.add(modePanel, stringTable[39]);
            modePanel.setLayout(new MigLayout(stringTable[32], stringTable[24], stringTable[15]));

            String strLock = stringTable[48];

            lockButton = new JToggleButton("");
            lockButton.setToolTipText(new Messages(stringTable[36]).toString());
            lockButton.setSelected(false);
            lockButton.setOpaque(true);

            lockButton.setMargin(new Insets(0, 0, 0, 0));
            lockButton.setContentAreaFilled(true);
            lockButton.setBorderPainted(true);

            lockButton.setIcon(IconLoader.load(strLock, stringTable[8], 24));
            lockButton.setSelectedIcon(IconLoader.load(strLock, stringTable[52], 24));

            // The lock button starts unselected and then takes the shared locked flag, so a new
            // panel shows the lock state that is current for all panels.
            modePanel.add(lockButton, stringTable[25]);

            lockButton.addActionListener(defaultAction);
            lockButton.setSelected(locked);

            lengthButton = new JToggleButton("");
            lengthButton.setSelected(true);
            // The length button starts selected, so mode is set to match it here rather than left
            // at its field default.
            mode = KEY_FIRST;
            buttonGroup.add(lengthButton);
            lengthButton.setIcon(IconLoader.load(strLock, stringTable[43], 24));
            lengthButton.setSelectedIcon(IconLoader.load(strLock, stringTable[26], 24));
            lengthButton.setToolTipText(stringTable[38]);
            lengthButton.setMargin(new Insets(0, 0, 0, 0));

            lengthButton.setBorderPainted(false);
            lengthButton.setOpaque(true);
            lengthButton.setContentAreaFilled(false);

            // Each mode button stores its own key in mode and refreshes the label; the button
            // group keeps only one of them selected.
            lengthButton.addActionListener(e -> {
                mode = KEY_FIRST;
                updateLabel();
            });

            modePanel.add(lengthButton, stringTable[28]);


            angleButton = new JToggleButton("");
            buttonGroup.add(angleButton);
            angleButton.setIcon(IconLoader.load(strLock, stringTable[4], 24));
            angleButton.setSelectedIcon(IconLoader.load(strLock, stringTable[10], 24));
            angleButton.setToolTipText(stringTable[11]);

            angleButton.setMargin(new Insets(0, 0, 0, 0));
            angleButton.setBorderPainted(false);
            angleButton.setFocusPainted(true);
            angleButton.setOpaque(true);
            angleButton.setContentAreaFilled(false);

            angleButton.addActionListener(e -> {
                mode = stringTable[16];
                updateLabel();
            });

            modePanel.add(angleButton, stringTable[17]);

            thirdButton = new JToggleButton("");
            buttonGroup.add(thirdButton);
            thirdButton.setIcon(IconLoader.load(strLock, stringTable[49], 24));
            thirdButton.setSelectedIcon(IconLoader.load(strLock, stringTable[56], 24));
            thirdButton.setToolTipText(stringTable[47]);

            thirdButton.setMargin(new Insets(0, 0, 0, 0));
            thirdButton.setBorderPainted(false);
            thirdButton.setFocusPainted(true);
            thirdButton.setOpaque(true);
            thirdButton.setContentAreaFilled(false);

            thirdButton.addActionListener(e -> {
                mode = stringTable[27];
                updateLabel();
            });

            modePanel.add(thirdButton, stringTable[50]);

            toolbar.add(minusButton, stringTable[22]);

            Application.getActiveView();

            // Built after the minus button is added and before the plus button, so the slider
            // joins the toolbar between them; the first value is 1.0.
            this.rebuildQuantity(1.0f);



            // create the plus button
            plusButton = new JButton("");
            // Plus applies one step in the positive direction; see applyStep.
            plusButton.addActionListener(e -> {

                applyStep(1);

            });
            plusButton.setMargin(new Insets(0, margin, 0, margin));
            plusButton.setIcon(IconLoader.load(stringTable[54], stringTable[30], 16));
            toolbar.add(plusButton, stringTable[13]);

            labelPanel = new JPanel();
            toolbar.add(labelPanel, stringTable[18]);
            labelPanel.setLayout(new MigLayout(stringTable[32], stringTable[1], stringTable[31]));

            valueLabel = new JLabel("");
            labelPanel.add(valueLabel, stringTable[51]);

            // refresh when unit settings change

            Observer o;
            QuantityKind qx;

            // Registered for both length and angle settings whatever this panel's kind is, so a
            // change to either unit rebuilds the slider.
            o = this::onUnitChanged;
            qx = QuantityKind.LENGTH;
            QuantityObservers.addObserver(o, qx.getKey());

            o = this::onUnitChanged;
            qx = QuantityKind.ANGLE;
            QuantityObservers.addObserver(o, qx.getKey());

            this.updateLabel();

            // listen for panel event

            addHierarchyListener(l -> {

                // restore the lock state when shown

                if (((l.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing())
                {
                    // Resyncs the toggle from the shared static flag each time the panel becomes
                    // visible, since another panel may have changed it while this one was hidden.
                    lockButton.setSelected(QuantityPanel.locked);
                }
            });

        } catch (Exception x)
        {
            // Any exception during construction is only logged at debug level, so the panel can
            // end up with part of its controls built.
            Log.logger.debug(Log.stackTraceOf(x));
        }
    }

    /**
     * Refreshes the slider's text fields with the current value
     */
    public void updateFieldTexts(Observable o, Object arg)
    {
        // With a non-zero unit code the first loop pass runs without testing the index against the
        // array length.
        int rejoin = getUnitCode();

        Component[] components = quantity.getSlider().getComponents();

        // with a non-zero unit code the first component is visited before the bounds check
        boolean skipCheck = rejoin != 0;

        for (int ix = 0; skipCheck || ix < components.length; ix++)
        {
            skipCheck = false;
            Component c = components[ix];

            if (c instanceof JTextField)
            {
                JTextField f = (JTextField) c;

                // Every text field among the slider's children gets the same display string of the
                // current measure value.
                f.setText(quantity.getMeasure().getValue().toDisplayString());
            }
        }
    }

    /**
     * Rebuilds the quantity control when a unit setting changes
     */
    public void onUnitChanged(Observable o, Object arg)
    {
        // Removes the current quantity's component before a new one is made, then rebuilds with
        // the present value narrowed to float and refreshes the label text.
        toolbar.remove(quantity.getComponent());
        rebuildQuantity(quantity.getMeasure().getValue().floatValue());

        this.updateLabel();
    }

    /**
     * @param initialValue the initial value
     */
    private void rebuildQuantity(float initialValue)
    {
        // Uses the raw unit index, not the unit code: for TRANSLATE a non-zero index leaves the
        // labeled block right after the length quantity is built.
        int rejoin = getUnitIndex();

        Observer o;

        QuantityKind qx;

        build:
        {
            // For a DEFAULT kind neither branch runs and quantity keeps whatever it held before
            // this call.
            if (kind == UnitKind.TRANSLATE)
            {
                quantity = ComponentUtil.createQuantity(FieldKind.LENGTH, Unit.getDefaultLength(),
                        initialValue, stringTable[19], null);

                o = this::updateFieldTexts;
                qx = QuantityKind.LENGTH;
                // Each call registers another updateFieldTexts observer for the kind's settings
                // key.
                QuantityObservers.addObserver(o, qx.getKey());
                if (rejoin != 0) break build;
            }

            if (kind == UnitKind.ROTATE)
            {
                quantity = ComponentUtil.createQuantity(FieldKind.ANGLE, AngleUnit.getDefaultAngle(),
                        initialValue, stringTable[46], null);

                o = this::updateFieldTexts;
                qx = QuantityKind.ANGLE;
                QuantityObservers.addObserver(o, qx.getKey());
            }
        }

        ((ValueSlider) quantity.getSlider()).addChangeListener(new SliderChangeListener(this));

        // The new slider is added last, after the change listener has been attached to it.
        toolbar.add(quantity.getSlider(), stringTable[21]);
    }

    /**
     * Updates the value label and the tooltip
     */
    public void updateLabel()
    {
        int rejoin = getUnitIndex();

        // The tooltip key comes from the global settings' unit kind, not from this panel's kind;
        // DEFAULT or any other value gives an empty key.
        UnitKind uc = Settings3.getInstance().unitKind;

        String strMap;

        switch (uc)
        {
            case TRANSLATE:
                strMap = stringTable[5];
                break;

            case ROTATE:
                strMap = stringTable[41];
                break;

            default:
                strMap = "";
                break;
        }

        String strObj = strMap;

        Measure d = quantity.getMeasure();

        String sTxt = MsgLoader.getText(stringTable[40]);
        sTxt = stringTable[44] + sTxt + stringTable[20];

        String squashed = mode.replace(stringTable[29], "");

        // The format string takes two arguments: the display text of the value, then the mode with
        // one substring removed.
        sTxt = String.format(sTxt, d.getValue().toDisplayString(), squashed);

        valueLabel.setText(sTxt);

        setToolTipText(new Messages(strObj, d.getUnit().name())
                .toString());

        if (rejoin == 0)
        {
            ArrayUtil.verify(new ArrayUtil[2]);
        }

    }

    /**
     * Grabs a child component from a spinner and returns it
     *
     * @param aSpinner the spinner
     *
     * @return the text child field, or null if the editor is not a default editor
     */
    public JFormattedTextField getSpinnerTextField(JSpinner aSpinner)
    {
        JComponent editor = aSpinner.getEditor();

        // Only the default spinner editors expose a formatted text field; any other editor is
        // reported on standard error with its class name.
        if (editor instanceof JSpinner.DefaultEditor)
        {
            JFormattedTextField rc = ((JSpinner.DefaultEditor) editor).getTextField();

            return rc;
        } else
        {
            PrintStream p = System.err;
            StringBuilder xys = new StringBuilder();
            xys.append(stringTable[6]);
            xys.append(aSpinner.getEditor().getClass());
            xys.append(stringTable[55]);
            String sx = xys.toString();
            p.println(sx);
        }

        return null;
    }


    /**
     * Applies one step of the converted value along the axis of the current
     * mode to the selection.
     *
     * @param i step direction, negative to reverse
     */
    public void applyStep(int i)
    {
        // Each guard below returns quietly, so a press does nothing when there is no document,
        // selection or change handler, the unit kind is DEFAULT, the mode matches no key, the
        // handler refuses the unit kind, or the value cannot be converted.
        Document2 iDoc = project.getDocument();
        if (iDoc == null) return;

        Selection selection = Selection.getCurrent();
        if (selection == null) return;

        Settings3 appCfg = Settings3.getInstance();

        ChangeHandler hook = Application.getChangeHandler();
        if (hook == null) return;

        {
            String al = hook.getLabel();
            Log.logger.debug(stringTable[12] + al);
        }
        {
            String pf = Application.getActiveView() != null ? Application.getActiveView().toString() : "";
            Log.logger.debug(stringTable[9] + pf);
        }

        UnitKind uc = appCfg.unitKind;
        if (uc == UnitKind.DEFAULT) return;

        // direction

        ViewAxes axes = iDoc.getViewAxes();

        Vector3 dir = null;

        // The first axis is copied and then negated, so a positive step moves against it; the
        // second and third axes are copied as they are. Copying keeps the view's own vectors
        // unchanged.
        if (mode.equals(KEY_FIRST))
        {
            dir = new Vector3(axes.getFirstAxis());
            dir.negate();
        } else if (mode.equals(KEY_SECOND))
        {
            dir = new Vector3(axes.getSecondAxis());
        } else if (mode.equals(KEY_THIRD))
        {
            dir = new Vector3(axes.getThirdAxis());
        }

        if (dir == null) return;

        boolean pref = hook.accepts(uc, (ChangeFilter) null);
        if (!pref) return;

        Double conv = getConvertedValue();
        if (conv == null) return;

        iDoc.beginTransform(hook, uc, appCfg.getTransformOptions());

        // Distance is direction times converted value: with i = -1 and a converted value of 0.5
        // the selection moves by -0.5 along dir.
        iDoc.applyTransform(hook, dir, i * conv, selection);

        // begin, apply and finish run in this order on one handler; finishing gets the selection's
        // items so the change covers everything that was moved.
        Document2.finishTransform(hook, selection.getItems(), true);
    }

    /**
     * Notifies the registered value listeners
     */
    private void notifyChanged()
    {

        try
        {
            // prevent recursive notification

            if (!busy)
            {
                busy = true;
                ChangeNotifier2 event = null;

                for (ValueListener l : this.getValueListeners())
                {
                    // The event is made lazily, so nothing is allocated when no listener is
                    // registered, and that one event is passed to every listener in this round.
                    if (event == null) event = new ChangeNotifier2(this);
                    l.valueChanged(event);
                }

                busy = false;
            }

        } catch (Exception x)
        {
            Logger logger = Log.logger;
            StringBuilder str = new StringBuilder();
            str.append(stringTable[23]);
            str.append(x.getMessage());
            String msg = str.toString();
            logger.error(msg);
        }
        // Cleared again after the catch, so an exception thrown by a listener does not leave the
        // guard set and block all later notifications.
        busy = false;
    }

    public static void setUnitIndex(int ux)
    {
        unitIndex = ux;
    }

    public static int getUnitIndex()
    {
        return unitIndex;
    }

    public static int getUnitCode()
    {
        int ux = getUnitIndex();

        // Example: index 0 gives 104; the index of 54 set in the static initializer gives 0.
        return ux == 0 ? 104 : 0;
    }

    private static int unitIndex;

    private static final String[] stringTable;

    static
    {
        // The table holds 57 entries, which is the number of chunks the two passes must produce.
        String[] table = new String[57];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u0013';
        // Set before the table is filled, so getUnitCode returns 0 until something calls
        // setUnitIndex(0).
        setUnitIndex(54);
        int pos = -1;
        int key = 3;
        boolean secondPass = false;

        // strings are stored as length-prefixed chunks, masked per character position
        for (;;)
        {
            pos++;
            // Each pass reads a chunk of chunkLength characters starting just after the current
            // position; the first chunk length is fixed in code, later ones are read from the
            // text.
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();

            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                // Each character is XORed with the pass key combined with one of seven masks,
                // chosen by the character's position in the chunk modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            // Entries are interned and stored in the order the chunks are read, and every index
            // used in the class refers to that order.
            table[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < encodedLength)
            {
                // The character right after a chunk gives the length of the next chunk; the loop
                // continues until the position reaches the end of the encoded text.
                chunkLength = encoded.charAt(pos);
                continue;
            }

            // The second pass restarts on another encoded text with its own first chunk length and
            // key, and the loop ends when that pass runs out.
            if (secondPass) break;

            encoded = "";
            encodedLength = "".length();
            chunkLength = '$';
            pos = -1;
            key = 93;
            secondPass = true;
        }

        stringTable = table;

        // The mode keys are read only after both passes are done, since they point into the
        // finished table.
        KEY_SECOND = stringTable[34];
        KEY_FIRST = stringTable[35];
        KEY_THIRD = stringTable[53];

        locked = false;

        // The shared lock action is built once here and attached to every panel's lock button.
        defaultAction = new ToggleAction(null);

    }
}
