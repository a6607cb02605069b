/*
 * Builds an always-on-top window for setting a timer's duration and sends each change straight to
 * the TimerControl passed in. A horizontal toolbar of six buttons is built from the text and icon
 * maps, and each button gets its own toolbar action that receives this window. A value spinner and
 * a unit spinner call controller.setValue and controller.setUnit as they change, then rewrite the
 * status label, using getUnitLabel to pick the unit text from both spinners' current values. OK
 * and Cancel only hide the window, so settings already sent to the controller stay in effect.
 */
package unnamed;

import annotations.NotNull;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class TimerWindow extends JFrame {
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		EventQueue.invokeLater(new TimerLauncher());
		
	}
		
	private final JPanel contentPanel = new JPanel();
	
	private final JPanel toolbarPanel = new JPanel();
	
	/**
	 * Package-private, unlike buttons 3 and 6, so other classes in this package can reach buttons
	 * 1, 2, 4 and 5 directly.
	 */
	JButton toolButton1 = null;
	
	JButton toolButton2 = null;
	
	private JButton toolButton3 = null;
	
	JButton toolButton4 = null;
	
	JButton toolButton5 = null;
	
	private JButton toolButton6 = null;
	
	/**
	 * Gets every value and unit change as soon as a spinner fires; the window keeps no pending
	 * copy of its own.
	 */
	final TimerControl controller;
	
	private final Map<String, String> textMap;
	
	private final Map<String, String> iconMap;
	
	final String prefix;
	
	final String label;
	
	private JLabel statusLabel;
	
	private SettingControl unitSpinner;
	
	private SettingControl valueSpinner;
	
	/**
	 * Create the window.
	 */
	public TimerWindow(@NotNull final TimerControl controller, final String name, final Map<String, String> textMap, final Map<String, String> iconMap) {
		
		prefix = strings[1];
		
		label = strings[45];
		
		this.controller = controller;
		
		Context2.getArgs();
		
		this.textMap = textMap;
		
		this.iconMap = iconMap;
		
		setAlwaysOnTop(true);
		
		setTitle(name);
		
		addCloseListener();
		
		// Disposing on close releases only this window and leaves the rest of the application
		// running.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[14], strings[2]));
		
		{
			
			final JPanel panel = new JPanel();
			contentPanel.add(panel, strings[38]);
			panel.setLayout(new MigLayout("", strings[33], strings[16]));
			
			final JToolBar bar = createToolBar();
			toolbarPanel.add(bar);
			
			contentPanel.add(toolbarPanel, strings[29]);
			
		}
		
		// Names are filled in ordinal order, so index i in the unit spinner always maps back to
		// units[i], which the unit listener relies on.
		final DurationUnit[] units = DurationUnit.values();
		
		final String[] unitNames = new String[units.length];
		
		for (int i = 0; i < units.length; i++)
			unitNames[i] = units[i].name();
		
		valueSpinner = new SettingControl(strings[25], 1, 60, 1);
		
		// This listener reads unitSpinner when it fires. It therefore needs unitSpinner, which is
		// only created further down, to exist before any value change happens.
		valueSpinner.addActionListener(event -> {
			
			final int seconds = valueSpinner.getValue();
			
			controller.setValue(seconds);
			
			double seconds2 = seconds;
			
			// For example, a value of 250 with the unit spinner at index 0 is shown as 0.25, while
			// the controller still gets 250.
			if (unitSpinner.getValue().intValue() == 0) seconds2 = seconds / 1000.0; // the unit at index 0 is shown divided by 1000
			
			final String unitText = getUnitLabel();
			
			final String text = (strings[1] + seconds2) + (" " + unitText) + strings[10];
			
			statusLabel.setText(text);
			
		});
		
		contentPanel.add(valueSpinner, strings[8]);
		
		// The spinner starts on the SECONDS entry, and its listener does not run for that first
		// selection.
		unitSpinner = new SettingControl(strings[32], unitNames, DurationUnit.SECONDS.ordinal());
		
		// This matches the controller to the spinner's starting selection, because the unit
		// listener has not run yet.
		controller.setUnit(DurationUnit.SECONDS);
		
		unitSpinner.addActionListener(event -> {
			
			final DurationUnit unit = units[unitSpinner.getValue()];
			
			Context2.getArgs();
			
			// Resetting to 1 before the maximum shrinks keeps the current value inside the new
			// range, for example 500 milliseconds followed by a switch to HOURS with a maximum of
			// 24.
			valueSpinner.setValue(1);
			
			// Maximums per unit are 1000, 60, 60, 24 and 31. Any unit not tested here keeps
			// whatever maximum was set before.
			if (unit == DurationUnit.MILLISECONDS) {
				
				valueSpinner.setMaximum(1000);
				
			}
			
			if ((unit == DurationUnit.SECONDS) || (unit == DurationUnit.MINUTES)) {
				
				valueSpinner.setMaximum(60);
				
			}
			
			if (unit == DurationUnit.HOURS) {
				
				valueSpinner.setMaximum(24);
				
			}
			
			if (unit == DurationUnit.DAY) {
				
				valueSpinner.setMaximum(31);
				
			}
			
			controller.setUnit(unit);
			
			double seconds = unitSpinner.getValue() == 0 ? valueSpinner.getValue() / 1000.0 : valueSpinner.getValue(); // the unit at index 0 is shown divided by 1000
			
			final String unitText = getUnitLabel();
			
			final String text = (strings[19] + seconds) + (" " + unitText) + strings[47];
			
			statusLabel.setText(text);
			
		});
		
		contentPanel.add(unitSpinner, strings[26]);
		
		// This text shows until the first spinner change replaces it.
		statusLabel = new JLabel(strings[23]);
		
		contentPanel.add(statusLabel, strings[0]);
		
		{
			
			final JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, strings[36]);
			
			{
				
				final JButton okButton = new JButton(strings[13]);
				okButton.setActionCommand(strings[40]);
				// Only hides the window. The spinners have already pushed their values, so nothing
				// is applied or undone here.
				okButton.addActionListener(event -> {
					
					setVisible(false);
					
				});
				
				panel.add(okButton);
				// Pressing Enter anywhere in the window triggers OK.
				getRootPane().setDefaultButton(okButton);
				
			}
			
			{
				
				final JButton cancelButton = new JButton(strings[34]);
				cancelButton.setActionCommand(strings[46]);
				
				// Same effect as OK: changes already sent to the controller are not reverted.
				cancelButton.addActionListener(event -> {
					
					setVisible(false);
					
				});
				
				panel.add(cancelButton);
				
			}
			
		}
		
	}
	
	protected void addCloseListener() {

		this.addWindowListener(new WindowCloseHandler3(this));
		
	}
	
	private JToolBar createToolBar() {
		
		final JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
		// A non-floatable bar cannot be dragged out of toolbarPanel.
		bar.setFloatable(false);
		
		final int size = 32;
		
		{
			
			final String text = textMap.get(strings[6]);
			final String bundleName = null;
			final String location = iconMap.get(strings[22]);
			
			// Text and icon location come from the maps by keys in the string table, and Map.get
			// gives null for an absent key. The same text fills all four text arguments, no bundle
			// name is passed, and every button uses the same size of 32.
			toolButton1 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionA(this, ""),
					new Messages(strings[42]), size);
			toolButton1.setSelected(false);
			bar.add(toolButton1);
			
		}
		
		{
			
			final String text = textMap.get(strings[15]);
			final String bundleName = null;
			final String location = iconMap.get(strings[20]);
			
			toolButton2 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionB(this, ""),
					new Messages(strings[9]), size);
			
			toolButton2.setSelected(false);
			bar.add(toolButton2);
			
		}
		
		{
			
			final String text = textMap.get(strings[44]);
			final String bundleName = null;
			final String location = iconMap.get(strings[24]);
			
			toolButton3 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionC(this, ""),
					new Messages(strings[21]), size);
			
			toolButton3.setSelected(false);
			bar.add(toolButton3);
			
		}
		
		{
			
			final String text = textMap.get(strings[28]);
			final String bundleName = null;
			final String location = iconMap.get(strings[48]);
			
			toolButton4 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionD(this, ""),
					new Messages(strings[43]), size);
			
			toolButton4.setSelected(false);
			bar.add(toolButton4);
			
		}
		
		{
			
			final String text = textMap.get(strings[35]);
			final String bundleName = null;
			final String location = iconMap.get(strings[11]);
			
			toolButton5 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionE(this, ""),
					new Messages(strings[37]), size);
			// The fifth button is the only one that starts out selected.
			toolButton5.setSelected(true);
			bar.add(toolButton5);
			
		}
		
		{
			
			final String text = textMap.get(strings[39]);
			final String bundleName = null;
			final String location = iconMap.get(strings[17]);
			
			toolButton6 = ButtonFactory.createButton(null, text, text, text, text, location, bundleName, new ToolbarActionF(this, ""),
					new Messages(strings[27]), size);
			toolButton6.setSelected(false);
			bar.add(toolButton6);
			
		}
		
		return bar;
		
	}
	
	/**
	 * Picks the unit text from the unit index (0 to 4) and takes one string when the value is
	 * exactly 1 and another otherwise. For example, index 2 with value 1 gives strings[49], and
	 * with value 5 gives strings[31]. Any other index returns the empty string.
	 */
	public String getUnitLabel() {
		
		Context2.getArgs();
		
		String unitText = "";
		
		// These are separate ifs, but at most one can match because each compares the same single
		// index.
		if (unitSpinner.getValue() == 0) {
			
			unitText = (valueSpinner.getValue() == 1) ? strings[30] : strings[3];
			
		}
		
		if (unitSpinner.getValue() == 1) {
			
			unitText = (valueSpinner.getValue() == 1) ? strings[41] : strings[4];
			
		}
		
		if (unitSpinner.getValue() == 2) {
			
			unitText = (valueSpinner.getValue() == 1) ? strings[49] : strings[31];
			
		}
		
		if (unitSpinner.getValue() == 3) {
			
			unitText = (valueSpinner.getValue() == 1) ? strings[5] : strings[12];
			
		}
		
		if (unitSpinner.getValue() == 4) {
			
			unitText = (valueSpinner.getValue() == 1) ? strings[7] : strings[18];
			
		}
		
		return unitText;
		
	}
	
	private static final String[] strings;
	
	// decodes the string table
	static {
		final String[] decoded = new String[50];
		final int[] mask = { 11, 76, 20, 8, 90, 38, 113 };
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\r';
		int position = -1;
		int key = 127;
		boolean secondPart = false;
		while (true) {
			// Each entry is a run of chars whose length is given by the char just after the
			// previous run. Every char is XORed with the key combined with a seven-entry mask
			// chosen by its index modulo 7.
			final char[] chars = data.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < length) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the second block of encoded text uses another key
			data = "";
			length = data.length();
			partLength = '\r';
			position = -1;
			key = 30;
			secondPart = true;
		}
		strings = decoded;
	}
	
}
