/*
 * Shows a modal dialog that lists string choices as radio buttons inside an option pane with two
 * option buttons, and reports afterwards whether the confirming value was chosen and which radio
 * button was selected. A static initializer fills a string table that supplies the option values,
 * the property names and the confirming value. The constructor builds the button group and the
 * pane, and registers the dialog as the pane's property-change listener. When one of two watched
 * properties changes while the dialog is visible, propertyChange records confirmation and hides
 * the dialog. Callers show it, then read isConfirmed and getSelectedIndex once setVisible returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class RadioChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
    private static final String labelPrimary;
    private static final String labelSecondary;
    JOptionPane optionPane;
    /**
     * Set to true only in propertyChange and never reset, so a dialog that is shown again keeps an
     * earlier confirmation.
     */
    private boolean confirmed = false;

    /**
     * Two values that JOptionPane turns into buttons; options[0] is the pane's initial value.
     */
    private Object[] options;
    private ButtonGroup buttonGroup;
    private JRadioButtonMenuItem[] radioItems;

    private static final String[] strings;

    static {
        // Each decoded segment takes the next slot, so the two payloads together must yield at
        // most 13 segments.
        String[] pool = new String[13];
        int count = 0;

        String payload = "";
        int payloadLength = payload.length();
        // Length of the next segment: the first is 7, and each later length is the char that
        // follows the previous segment. For example, chars 0–6 form entry 0, char 7 holds the next
        // length n, and chars 8 to 8+n-1 form entry 1.
        char delim = 7;
        int index = -1;
        // Combined with the per-position mask below, so the effective key is xor ^ mask; the
        // second payload switches this to 0x79.
        int xor = 0x1B;
        boolean lastPayload = false;

        // Decodes the string table from two payloads, each char masked by its position
        while (true) {
            index++;
            char[] arr = payload.substring(index, index + delim).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask repeats every 7 chars, counted from the start of each segment rather
                // than across the whole payload.
                switch (i % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                arr[i] = (char) (arr[i] ^ (xor ^ mask));
                i++;
            } while (i < arr.length);

            pool[count++] = new String(arr).intern();
            if ((index += delim) < payloadLength) {
                delim = payload.charAt(index);
                continue;
            }

            // Stops after the second payload; after the first, the state is reset and decoding
            // resumes, appending to the same pool.
            if (lastPayload) {
                break;
            }

            payload = "";
            payloadLength = payload.length();
            delim = 7;
            index = -1;
            xor = 0x79;
            lastPayload = true;
        }

        strings = pool;
        // labelPrimary comes from the same entry as options[0].
        labelSecondary = strings[6];
        labelPrimary = strings[4];
    }

    public JOptionPane getOptionPane() {
        return optionPane;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Walks the group's buttons in the order they were added, which is aChoices order, and returns
     * the position of the first selected one, or -1. With choices A, B, C and B selected, the
     * result is 1.
     */
    public int getSelectedIndex() {
        AppState[] state = AppStateRegistry.getStates();
        int index = 0;
        for (Enumeration<AbstractButton> e = buttonGroup.getElements(); (state != null && index == 0) || e.hasMoreElements(); index++) {
            if (e.nextElement().isSelected()) return index;
        }
        return -1;
    }

    public RadioChoiceDialog(Window aParentFrame, Component aLocationComponent,
                             String aTitle, String aChoiceLabel, String[] aChoices, int aInitialSelection) {

        // APPLICATION_MODAL makes setVisible(true) block until the dialog is hidden, which is why
        // main can read the results right after it.
        super(aParentFrame, ModalityType.APPLICATION_MODAL);
        AppState[] appStates = AppStateRegistry.getStates();
        options = new Object[] {
            strings[4],
            strings[9]
        };
        buttonGroup = new ButtonGroup();
        radioItems = null;
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setResizable(false);
        setTitle(aTitle);

        // A missing locator counts as 0x0, so the bounds below start at the origin.
        Dimension locatorSize = aLocationComponent != null
            ? aLocationComponent.getSize()
            : new Dimension(0, 0);

        if (locatorSize != null) {
            setLocationRelativeTo(aLocationComponent);
        }

        // Puts the top-left corner at half the locator's size, so a 400x200 component gives
        // (200,100), with a fixed 300x300 size. This overrides the placement above, and a non-null
        // parent later re-centres the dialog.
        setBounds((int) (locatorSize.width / 2.0), (int) (locatorSize.height / 2.0), 300, 300);

        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        radioPanel.setBorder(BorderFactory.createTitledBorder(aChoiceLabel));

        for (int i = 0; (appStates != null && i == 0) || aChoices.length > i; ++i) {
            AbstractButton radioButton = new JRadioButton(aChoices[i]);
            radioPanel.add(radioButton);
            buttonGroup.add(radioButton);

            // An out-of-range aInitialSelection, such as -1, leaves nothing selected.
            if (i == aInitialSelection) {
                radioButton.setSelected(true);
            }
        }

        // A 1x1 ARGB image starts fully transparent, so it hides the warning icon while keeping
        // the message type.
        Icon compactIcon = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
        optionPane = new JOptionPane(
            new JScrollPane(radioPanel),
            JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION,
            compactIcon,
            options,
            options[0]
        );

        setContentPane(optionPane);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        addWindowListener(new DialogWindowListener(this));
        addComponentListener(new NullCheckedShownDispatcher(this));
        // Pane buttons set the pane's value, and the resulting property change is what closes the
        // dialog.
        optionPane.addPropertyChangeListener(this);

        if (aParentFrame != null) {
            setLocationRelativeTo(aParentFrame);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {}

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Ignores events while hidden and events from other sources.
        if (isVisible() && e.getSource() == optionPane) {
            if (strings[3].equals(prop) || strings[1].equals(prop)) {
                Object choice = optionPane.getValue();

                // Confirmation needs the value to be a String equal to table entry 12; any other
                // value leaves confirmed false.
                if (choice instanceof String &&
                    strings[12].equals((String) choice)) {
                    confirmed = true;
                }

                if (Application.getKeyHandlerRegistry() != null) {
                    Application.getKeyHandlerRegistry().unregister(this);
                }

                setVisible(false);
            }
        }
    }

    @Override
    public boolean canHandleKey(KeyEvent e) {
        return isVisible();
    }

    @Override
    public void setVisible(boolean visibility) {
        // Ties key handling to visibility and skips it when no registry exists.
        if (visibility && Application.getKeyHandlerRegistry() != null) {
            Application.getKeyHandlerRegistry().register(this);
        } else if (Application.getKeyHandlerRegistry() != null) {
            Application.getKeyHandlerRegistry().unregister(this);
        }

        // Registration happens first because a modal setVisible(true) does not return until the
        // dialog is hidden.
        super.setVisible(visibility);
    }

    public static void main(String[] args) {
        String title = strings[2];
        String label = strings[10];

        String[] choices = new String[] {
            strings[8],
            strings[0],
            strings[5],
            strings[11]
        };

        RadioChoiceDialog dialog = new RadioChoiceDialog(null, null, title, label, choices, 0);
        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            int selected = dialog.getSelectedIndex();
            System.out.println(strings[7] + selected);
        }
    }
}
