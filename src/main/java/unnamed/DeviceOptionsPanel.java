/*
 * Builds a Swing settings panel with two titled groups: a combo box listing the OpenCL devices
 * reported by the shared ClContext, and buttons that open PatchOptionsDialog in different DemoMode
 * modes. The constructor fetches the shared singletons, then builds the chooser, which fills the
 * devices list, and then the buttons, which read that list. Picking a device asks ClContext to
 * switch to it and refreshes the current session. Labels and layout constraints come from a string
 * table decoded once when the class loads.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.opencl.ClContext;

import d.AppSettings;
import d.DemoMode;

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

public class DeviceOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	ClContext manager;
	AppSettings state;
	OpenClContext clContext;
	/**
	 * Filled by buildDeviceChooser and left empty when ClContext is not available, which disables
	 * both groups. Transient, so it is not serialized with the panel.
	 */
	private transient List<CLDevice> devices;
	
	public DeviceOptionsPanel() {
		setLayout(new MigLayout(strings[7], strings[12], strings[14]));
		state = AppSettings.getInstance();
		manager = ClContext.getInstance();
		clContext = OpenClContext.getInstance();
		// Must run before buildActionButtons, which reads devices to decide whether to disable its
		// group.
		buildDeviceChooser();
		buildActionButtons();
	}

	private void buildDeviceChooser() {
		SettingsDialog2.getSessionKey();
		// Stays -1 when no listed device is the selected one, and setSelectedIndex(-1) then leaves
		// the combo box with no selection.
		int selected = -1;
		this.devices = (manager.isAvailable()? manager.getDevices() : new ArrayList<>());
		Vector<String> devNames = new Vector<>();
		for (int i = 0; i < devices.size(); i++) {
			CLDevice device = devices.get(i);
			devNames.add(device.getName());
			// Compared by reference, so only the very same CLDevice object counts as selected.
			if (device == manager.getSelectedDevice())
				selected = i;
		}
		JPanel deviceBox = new JPanel();
		deviceBox.setBorder(new TitledBorder(null, strings[6], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		deviceBox.setLayout(new MigLayout("", strings[0], strings[23]));
		add(deviceBox, strings[2]);
		deviceBox.add(new JLabel(Messages.getText(strings[17])+""), strings[22]);
		JComboBox<String> deviceSelection = new JComboBox<String>(devNames);
		deviceBox.add(deviceSelection, strings[26]);
		deviceSelection.setSelectedIndex(selected);
		deviceSelection.addActionListener(a -> {
			String key = SettingsDialog2.getSessionKey();
			
			if (!manager.isAvailable())
				return;
			int index = deviceSelection.getSelectedIndex();
			// Ignores events without a valid index, such as -1 when nothing is chosen.
			if (index < 0 || index >= devices.size())
				return;
			AppContext appContext = AppContext.getInstance();
			// A successful switch refreshes the session. The warning is skipped only when the
			// switch succeeded and a session key was present, so a failed switch or a null key
			// both show it.
			if (manager.selectDevice(devices.get(index))) {
				appContext.getController().getSession().refresh();
				if (key != null)
					return;
			}
			JFrame frame = appContext.getFrame();
			JOptionPane.showMessageDialog(frame, strings[29], strings[25], JOptionPane.WARNING_MESSAGE);
		});
		if (devices.isEmpty())
			ComponentUtil.setEnabledRecursive(deviceBox, false);
	}

	private void buildActionButtons() {
		JPanel actionBox = new JPanel();
		actionBox.setBorder(new TitledBorder(null, Messages.getText(strings[21]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(actionBox, strings[18]);
		actionBox.setLayout(new MigLayout("", strings[3], strings[23]));
		actionBox.add(new JLabel(Messages.getText(strings[11])+""), strings[20]);
		JButton patchCopyButton = new JButton(Messages.getText(strings[4])+strings[13]);
		actionBox.add(patchCopyButton, strings[27]);
		patchCopyButton.addActionListener(a -> PatchOptionsDialog.openEditor(SwingUtilities.getWindowAncestor(this), DemoMode.DEMO_PATCH, true));
		JButton flattenPatchButton = new JButton(Messages.getText(strings[24])+strings[28]);
		actionBox.add(flattenPatchButton, strings[5]);
		flattenPatchButton.addActionListener(a -> PatchOptionsDialog.openEditor(SwingUtilities.getWindowAncestor(this), DemoMode.DEMO_HQ_FLATTEN, true));
		// This one flag gates the two patch editors and the demo button.
		boolean available = DiagnosticCheck.DEMOL_EDIT.isEnabled();
		patchCopyButton.setEnabled(available);
		flattenPatchButton.setEnabled(available);
		
		actionBox.add(new JLabel(Messages.getText(strings[8])+""), strings[30]);
		JButton demoButton = new JButton(Messages.getText(strings[1])+strings[28]);
		demoButton.setEnabled(available);
		actionBox.add(demoButton, strings[10]);
		demoButton.addActionListener(a -> PatchOptionsDialog.openEditor(SwingUtilities.getWindowAncestor(this), DemoMode.VIRTUAL, false));
		
		JLabel augmentLabel = new JLabel(Messages.getText(strings[15])+"");
		actionBox.add(augmentLabel, strings[9]);
		JButton augmentButton = new JButton(Messages.getText(strings[16])+strings[28]);
		actionBox.add(augmentButton, strings[19]);
		augmentButton.addActionListener(a -> PatchOptionsDialog.openEditor(SwingUtilities.getWindowAncestor(this), DemoMode.AUGMENT, false));
		// The augment label and button are always disabled here, whatever the flag says.
		augmentLabel.setEnabled(false);
		augmentButton.setEnabled(false);
		// With no devices the whole group is disabled, overriding the flags set above.
		if (devices.isEmpty())
			ComponentUtil.setEnabledRecursive(actionBox, false);
	}
	
	private static final String[] strings;
	// decodes the string table
	static {
		// Holds the 31 entries that the panel reads by index.
		String[] decoded = new String[31];
		int count = 0;
		String[] chunks = { "", "" };
		char[] firstLengths = { 6, 27 };
		int[] keys = { 62, 16 };
		int[] mask = { 91, 56, 65, 62, 19, 19, 99 };
		for (int part = 0; part < chunks.length; part++) {
			String data = chunks[part];
			int length = data.length();
			// Each chunk is split into segments. The first length comes from firstLengths, and
			// each later length is the char that follows the previous segment.
			char segmentLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
				// Each char is XORed with the chunk key combined with a mask entry that cycles
				// every 7 positions.
				for (int k = 0; k < chars.length; k++)
					chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
				// Decoded segments are interned and stored in order across both chunks.
				decoded[count++] = new String(chars).intern();
				// Moves pos past the segment, and the increment at the loop start then skips the
				// length char read below.
				if ((pos += segmentLength) >= length)
					break;
				segmentLength = data.charAt(pos);
			}
		}
		strings = decoded;
	}

}
