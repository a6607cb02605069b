/*
 * Builds a Swing panel that lists OpenCL devices in a combo box and offers buttons that open
 * settings editors. The constructor fetches three singletons, then calls populateDevices and
 * buildButtons in that order, because buildButtons reads the devices list that populateDevices
 * fills. Picking a device asks the registry to switch to it and refreshes the renderer on success.
 * If no devices are available, both sections are disabled as a whole.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.opencl.ClContext;

import core.FeatureFlag;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DevicePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    ClContext deviceRegistry;
    AppConfig preferences;
    OpenClFacade clManager;

    /**
     * Snapshot of the registry's devices taken when the panel was built; the combo's indexes map
     * one-to-one onto this list.
     */
    private transient List<CLDevice> devices;

    public DevicePanel() {
        setLayout(new MigLayout(texts[28],
                texts[30],
                texts[11]));

        preferences = AppConfig.getInstance();
        deviceRegistry = ClContext.getInstance();
        clManager = OpenClFacade.getInstance();

        // Must run before buildButtons, which calls devices.isEmpty() and would throw
        // NullPointerException if the list were still unset.
        populateDevices();
        buildButtons();
    }

    private void populateDevices() {
        // Stays -1 when the registry's selected device is not in the list, and -1 leaves the combo
        // with no selection.
        int selectedIndex = -1;
        // An unavailable registry yields an empty list, so the combo is empty and its section is
        // disabled at the end of this method.
        devices = deviceRegistry.isAvailable()
                ? deviceRegistry.getDevices() :
                new ArrayList<>();

        Vector<String> deviceNames = new Vector<>();
        for (int i = 0; i < devices.size(); i++) {
            deviceNames.add(devices.get(i).getName());
            // Uses identity, not equals, so only the exact instance the registry holds is marked.
            // For devices [A, B, C] with B selected, selectedIndex becomes 1.
            if (devices.get(i) == deviceRegistry.getSelectedDevice()) {
                selectedIndex = i;
            }
        }

        JPanel deviceSelection = new JPanel();
        deviceSelection.setBorder(new TitledBorder(null, texts[22],
                TitledBorder.LEADING, TitledBorder.TOP, null, null));

        deviceSelection.setLayout(new MigLayout("",
                texts[17],
                texts[26]));
        add(deviceSelection, texts[6]);

        deviceSelection.add(new JLabel(Messages.get(texts[19]) + ""), texts[13]);

        JComboBox<String> deviceBox = new JComboBox<>(deviceNames);
        deviceSelection.add(deviceBox, texts[14]);
        // Set before the listener is attached, so this initial selection does not trigger a device
        // switch.
        deviceBox.setSelectedIndex(selectedIndex);
        deviceBox.addActionListener(e -> {
            boolean magic = SceneSettingsDialog.getTabFlag() != 0;
            if (!deviceRegistry.isAvailable()) {
                return;
            }

            int index = deviceBox.getSelectedIndex();
            // getSelectedIndex returns -1 when nothing is selected, so this check also stops a
            // lookup into an empty list.
            if (index >= 0 && index < devices.size()) {
                AppContext2 ctx = AppContext2.getInstance();
                // On a successful switch, the renderer is refreshed and the handler returns when
                // the tab flag read above was zero. A failed switch, or a success with a nonzero
                // flag, falls through to the warning dialog.
                if (deviceRegistry.selectDevice(devices.get(index))) {
                    ctx.getController().getRenderer().refresh();
                    if (!magic) {
                        return;
                    }
                }
                JFrame parent = ctx.getFrame();
                JOptionPane.showMessageDialog(parent, texts[0], texts[21],
                        JOptionPane.WARNING_MESSAGE);
            }
        });
        // Disables the label and the combo together, since an empty list leaves nothing to choose.
        if (devices.isEmpty()) {
            ComponentUtil.setEnabledRecursive(deviceSelection, false);
        }
    }

    private void buildButtons() {
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new TitledBorder(null, Messages.get(texts[25]),
                TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(settingsPanel, texts[12]);

        settingsPanel.setLayout(new MigLayout("",
                texts[15],
                texts[26]));

        settingsPanel.add(new JLabel(Messages.get(texts[29]) + ""), texts[16]);

        // The first three buttons each open SettingsDialog3 with a different FeatureFlag and are
        // enabled only when CheckResult.DEMOL_EDIT reports editing enabled.
        JButton setupButton = new JButton(Messages.get(texts[7]) + texts[1]);
        settingsPanel.add(setupButton, texts[5]);
        setupButton.addActionListener(e -> {
            // The window is looked up at click time, so the editor is parented to whatever window
            // holds this panel when it is clicked.
            Window parent = SwingUtilities.getWindowAncestor(this);
            SettingsDialog3.openEditor(parent, FeatureFlag.DEMO_PATCH, true);
        });

        JButton shutdownButton = new JButton(Messages.get(texts[10]) + texts[18]);
        settingsPanel.add(shutdownButton, texts[9]);
        shutdownButton.addActionListener(e -> {
            Window parent = SwingUtilities.getWindowAncestor(this);
            SettingsDialog3.openEditor(parent, FeatureFlag.DEMO_HQ_FLATTEN, true);
        });

        boolean editingEnabled = CheckResult.DEMOL_EDIT.isEnabled();
        setupButton.setEnabled(editingEnabled);
        shutdownButton.setEnabled(editingEnabled);

        settingsPanel.add(new JLabel(Messages.get(texts[2]) + ""),
                texts[20]);

        JButton gpuButton = new JButton(Messages.get(texts[24]) + texts[18]);
        gpuButton.setEnabled(editingEnabled);
        settingsPanel.add(gpuButton, texts[3]);
        gpuButton.addActionListener(e -> {
            Window parent = SwingUtilities.getWindowAncestor(this);
            SettingsDialog3.openEditor(parent, FeatureFlag.VIRTUAL, false);
        });

        JLabel imageLabel = new JLabel(Messages.get(texts[23]) + "");
        settingsPanel.add(imageLabel, texts[27]);

        JButton cropButton = new JButton(Messages.get(texts[8]) + texts[18]);
        settingsPanel.add(cropButton, texts[4]);
        cropButton.addActionListener(e -> {
            Window parent = SwingUtilities.getWindowAncestor(this);
            SettingsDialog3.openEditor(parent, FeatureFlag.AUGMENT, false);
        });

        // The image label and crop button start disabled whatever the editing check returns.
        imageLabel.setEnabled(false);
        cropButton.setEnabled(false);

        // Applied last, so with no devices every control in this section ends up disabled,
        // whatever was set above.
        if (devices.isEmpty()) {
            ComponentUtil.setEnabledRecursive(settingsPanel, false);
        }
    }
    /**
     * Strings used as layout constraints, titles, message keys and dialog text, indexed by
     * position and filled once by the static block below.
     */
    private static final String[] texts;

    // Decodes the packed string table.
    static {
        String[] t = new String[31];
        int idx = 0;
        String k = "";
        int i = k.length();
        char m = 27;
        int j = -1;
        int salt = 1;
        boolean last = false;
        // Each pass XORs one slice with salt combined with a key that cycles every 7 positions,
        // then reads the next slice's length from the character that follows. After the first
        // segment it switches to a second segment with its own salt and stops once that one is
        // used up.
        while (true) {
            j++;
            char[] o = k.substring(j, j + m).toCharArray();
            int n = o.length;
            int l = 0;
            do {
                o[l] = (char) (o[l] ^ (salt ^ (l % 7 == 0 ? 76
                        : l % 7 == 1 ? 6
                        : l % 7 == 2 ? 5
                        : l % 7 == 3 ? 77
                        : l % 7 == 4 ? 9
                        : l % 7 == 5 ? 22
                        : 31)));
                l++;
            } while (l < n);
            t[idx++] = new String(o).intern();
            if ((j += m) < i) {
                m = k.charAt(j);
                continue;
            }
            if (last) {
                break;
            }
            k = "";
            i = k.length();
            m = 32;
            j = -1;
            salt = 46;
            last = true;
        }
        texts = t;
    }
}
