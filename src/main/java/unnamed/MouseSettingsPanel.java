/*
 * Builds a Swing settings panel for mouse and 3D navigation options and moves values between its
 * widgets and the static settings classes. The constructor lays out a provider combo, three
 * SettingsGroup sections and two hand-built panels. Each hand-built panel registers its widgets in
 * the controls map and adds a SettingsBinding that pairs a lambda loading stored values into the
 * widgets with one writing them back. applyAll and saveAll walk the groups first and the bindings
 * second, stopping if a group fails. Widget listeners call notifyChanged, which runs the optional
 * onChange callback, and setValue lets callers push a string value into one control by key.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import settings.SettingItem;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel  {
	private static final long serialVersionUID = 4624285160587398383L;
	
	/**
	 * Bounds of every integer speed spinner model; they are also passed into the tooltip messages
	 * so the text can show the allowed range.
	 */
	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;
	
	/**
	 * Optional callback run by notifyChanged and handed to every SettingsGroup; when it is null,
	 * changes are not reported to anyone.
	 */
	@Nullable protected Runnable onChange;
	@NotNull private List<SettingsGroup> groups = new ArrayList<>();
	/**
	 * Filled by createMouseOptionsPanel and createMouse3DPanel; applyAll and saveAll process these
	 * entries in that order, after the groups.
	 */
	@NotNull List<SettingsBinding> bindings = new ArrayList<>();
	@NotNull private SettingsContext settings;
	/**
	 * Last total computed by getChangeCount; each call rebuilds it from the groups rather than
	 * adding to it.
	 */
	private int changeCount;

	JComboBox<ProviderItem> modeCombo;
	/**
	 * Maps each key to the widget that setValue should update; for a key with no entry, setValue
	 * warns and returns unless the key is a mouse-button kind.
	 */
	private EnumMap<ControlKey, JComponent> controls = new EnumMap<>(ControlKey.class);
	
	@NotNull SettingsContext getSettings() {
		return this.settings;
	}
	
	@NotNull ViewController getViewController() {
		return this.settings.getViewController();
	}

	/**
	 * Creates the panel.
	 */
	MouseSettingsPanel(SettingsContext settings, @Nullable Runnable onChange) {
		this.settings = Objects.requireNonNull(settings);
		this.onChange = onChange;
		// The strings table is filled by the static initializer, which has run before any instance
		// is built, so the constraints are ready here.
		setLayout(new MigLayout("", strings[20], strings[7]));
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, strings[43]);
		
		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(new MigLayout(strings[0], strings[7], strings[45]));
		
		// Bindings must be empty before the two option panels below append theirs, so each binding
		// is applied and saved once.
		this.bindings.clear();
		
		panel.add(createModePanel());
		
		// Groups go in after the mode panel and before the option panels; this order fixes both
		// the screen layout and the order in which applyAll and saveAll visit groups.
		addGroups(panel);
		panel.add(createMouseOptionsPanel());		
		panel.add(createMouse3DPanel());
		
		// Runs only once all groups and bindings exist, so the widgets show the stored settings;
		// calling it earlier would skip the bindings not yet added.
		refresh();
	}
	
	 private void addGroups(JPanel panel) {
		// Clearing first keeps the list to exactly the three groups added below.
		this.groups.clear();

		{
			SettingsGroup g;
			g = addGroup(MouseSettings3D.getItems(), MouseSettings3D.getTitle().toString());
			panel.add(g);
		}
		{
			SettingsGroup g;
			g = addGroup(MouseSettings.getItems(), MouseSettings.getTitle().toString());
			panel.add(g);
		}
		{
			SettingsGroup g;
			g = addGroup(NavigationSettings.getItems(), NavigationSettings.getTitle().toString());
			panel.add(g);
		}
	}
	 
	private void notifyChanged() {
		if (this.onChange != null) {
			this.onChange.run();
		}
		// Recomputes the cached changeCount; the returned total is not used here.
		getChangeCount();
	}
	
	/**
	 * Sums only the groups' own counts, so widgets owned by the bindings add nothing. Example:
	 * groups reporting 0, 2 and 1 give 3.
	 */
	protected int getChangeCount() {
		this.changeCount = 0;
		for (Iterator<SettingsGroup> it = this.groups.iterator(); it.hasNext();) {
			SettingsGroup g = it.next();
			this.changeCount += g.getChangeCount();
		}
		return this.changeCount;
	}

	private JPanel createModePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[4], strings[11], strings[21]));
		JLabel label = new JLabel(Messages.get(strings[37]));
		panel.add(label, strings[30]);
		
		String ttPrefix = Messages.get(strings[26]);
		panel.setToolTipText(ttPrefix);
		

		List<ProviderItem> items = new ArrayList<>(); 
		// The providers are gathered into a fresh list, which is then turned into the array the
		// combo model is built from.
		items.addAll(AppContext.getInstance().getProviders());

		ProviderComboModel cmodel = new ProviderComboModel(this,
				items.toArray(new ProviderItem[items.size()]));

		modeCombo = new JComboBox<>(cmodel);
		panel.add(modeCombo);

		return panel;
	}
	
	public void setValue(ControlKey ck, String v) {
		JComponent c = this.controls.get(ck);
		FieldKind fk = ck.getKind();

		// mouse buttons have no control of their own, the groups handle them
		if (fk != FieldKind.MOUSE_BUTTON && c == null) {
			Log.warn(strings[18], ck);
			return;
		}
		
		// Each kind casts the stored control to the widget type it expects; a string that fails
		// the numeric or boolean parse leaves the control unchanged.
		switch(fk) {			
		case INTEGER:
			JSpinner iSpinner = (JSpinner)c;
			// Non-numeric input is dropped silently, while the boolean case below logs an error.
			if(!ValueParser.isNumeric(v)) {
				return;
			}
			iSpinner.setValue(ValueParser.toInteger(v));
			break;
		case SCALE:
			JSpinner scaleSpinner = (JSpinner)c;
			if(!ValueParser.isNumeric(v)) {
				return;
			}
			scaleSpinner.setValue(ValueParser.toDouble(v));
			break;
		case ENUMERATION:
			// Only the rotation-in-panel key is acted on there; other enumeration keys fall into
			// the empty default.
			applyRotationMode(ck, v);
			break;
		case BOOLEAN:
			Boolean b = ValueParser.toBoolean((Object) v);
			if(b == null) {
				Log.error( strings[19], v);
				return;
			}
			((JCheckBox)c).setSelected(b);
			break;
		case MOUSE_BUTTON:
			applyToGroups(ck, v);
			break;
		default:
			Log.error( strings[46], ck.getKind());
		}
	}
	
	private void applyRotationMode(ControlKey ck, String v) {
		switch(ck) {
		// SMOOTH ticks the box and any other RotationMode clears it; valueOf throws
		// IllegalArgumentException for a name that matches no constant.
		case MOUSE_ROTATION_IN_PANEL_MODE:
			JCheckBox c = (JCheckBox)this.controls.get(ck);
			c.setSelected(RotationMode.valueOf(v) == RotationMode.SMOOTH);
			break;
		default:
		}		
	}

	private void applyToGroups(ControlKey ck, String v) {
		if(ck == null
				|| ck.getKind() != FieldKind.MOUSE_BUTTON) {
			return;
		}
		
		// Stops at the first group that accepts the key, so groups are tried in the order 3D,
		// mouse, navigation.
		for (Iterator<SettingsGroup> it = this.groups.iterator(); it.hasNext();) {
			SettingsGroup g = it.next();
			if(g.setValue(ck, v)) {
				break;
			}
		}
	}
	
	private SettingsGroup addGroup(@NotNull List<SettingItem> items, @NotNull String header) {
		// The group gets the raw onChange callback rather than notifyChanged, so its edits run the
		// callback directly.
		SettingsGroup g = new SettingsGroup(items, header, this.onChange);
		this.groups.add(g);
		return g;
	}

	
	/**
	 * The first group whose apply returns false ends the call with false, and then no binding is
	 * applied; the bindings' own results are ignored.
	 */
	public boolean applyAll() {
		for (Iterator<SettingsGroup> it = this.groups.iterator(); it.hasNext();) {
			SettingsGroup g = it.next();
			if (!g.apply()) {
				return false;
			}
		}
		
		for (Iterator<SettingsBinding> it = bindings.iterator(); it.hasNext();) {
			SettingsBinding g = it.next();
			g.apply();
		}
		return true;
	}

	/**
	 * Same order and early stop as applyAll, but calling save on the groups and bindings.
	 */
	public boolean saveAll() {
		for (Iterator<SettingsGroup> it = this.groups.iterator(); it.hasNext();) {
			SettingsGroup g = it.next();
			if (!g.save()) {
				return false;
			}
		}
		
		for (Iterator<SettingsBinding> it = bindings.iterator(); it.hasNext();) {
			SettingsBinding g = it.next();
			g.save();
		}

		return true;
	}

	public final boolean saveWithConfirmation() {
		// Any counted change in the groups shows a warning dialog over the settings frame and
		// returns false without saving anything.
		if (hasPendingChanges()) {
			JOptionPane.showMessageDialog(getSettings().getFrame(), Messages.get(strings[8]),
					Messages.get(strings[24]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return saveAll();
	}
	
	private boolean hasPendingChanges() {
		return getChangeCount()> 0;
	}
	
	/**
	 * Returns true whatever applyAll reports.
	 */
	public final boolean refresh() {
		this.applyAll();
		return true;
	}

	public final JPanel createMouseOptionsPanel() {
		JPanel mousePanel = new JPanel();
		mousePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[38]), 
				Messages.get(strings[33]), TitledBorder.LEADING, TitledBorder.TOP, null));
		mousePanel.setLayout(new MigLayout("", strings[10], strings[15]));
		
		// The checkbox stands for RotationMode: ticked means SMOOTH and clear means MANUAL.
		final JCheckBox chckbxUseKeyboardControls = new JCheckBox(Messages.get(strings[35]));
		chckbxUseKeyboardControls.addActionListener((e) -> this.notifyChanged());
		mousePanel.add(chckbxUseKeyboardControls, strings[39]);
		controls.put(ControlKey.MOUSE_ROTATION_IN_PANEL_MODE, chckbxUseKeyboardControls);

		JLabel xrotSpeedLabel = new JLabel(Messages.get(strings[44]));			
		mousePanel.add(xrotSpeedLabel, strings[54]);
		
		final JSpinner xrotSpeedSpinner = new JSpinner();
		xrotSpeedSpinner.setToolTipText(Messages.get(strings[57],MIN_SPEED,MAX_SPEED));
		xrotSpeedSpinner .addChangeListener((e) -> this.notifyChanged());
		// Integer model starting at 5 and stepping by 1 between MIN_SPEED and MAX_SPEED; the
		// binding's load lambda replaces the start value with the stored speed.
		xrotSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mousePanel.add(xrotSpeedSpinner, strings[47]);
		controls.put(ControlKey.MOUSE_ROTATION_DIRECTION_SPEED, xrotSpeedSpinner);
		
		// Not entered in controls, so setValue cannot reach it; it only supplies the sign of the
		// stored rotation speed.
		final JCheckBox chckbxInverseXRot = new JCheckBox(Messages.get(strings[48]));
		chckbxInverseXRot.addActionListener((e) -> this.notifyChanged());
		mousePanel.add(chckbxInverseXRot , strings[22]);
		
		final JCheckBox chckbxInverseZoom = new JCheckBox(Messages.get(strings[16]));
		chckbxInverseZoom.setEnabled(true);
		chckbxInverseZoom.addActionListener((e) -> this.notifyChanged());
		controls.put(ControlKey.MOUSE_ZOOM_CONTROL_INVERT, chckbxInverseZoom);
		mousePanel.add(chckbxInverseZoom, strings[41]);
		
		
		
		JLabel zoomSpeedLabel = new JLabel(Messages.get(strings[56]));			
		mousePanel.add(zoomSpeedLabel , strings[31]);
		
		final JSpinner zoomSpeedSpinner = new JSpinner();
		zoomSpeedSpinner.setEnabled(true);
		zoomSpeedSpinner.setToolTipText(Messages.get(strings[9],MIN_SPEED,MAX_SPEED));
		zoomSpeedSpinner .addChangeListener((e) -> this.notifyChanged());
		zoomSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		controls.put(ControlKey.MOUSE_ZOOM_SPEED, zoomSpeedSpinner );
		
		// The first lambda loads MouseSettings into the widgets; the second writes them back and
		// also pushes the zoom values to the view controller.
		this.bindings.add(new SettingsBinding(
				()-> {
					chckbxUseKeyboardControls.setSelected(MouseSettings.getRotationMode() == RotationMode.SMOOTH);
					int spd = MouseSettings.getRotationSpeed();
					// The stored speed carries the inversion as its sign: -7 ticks the inverse box
					// and shows 7 in the spinner.
					chckbxInverseXRot.setSelected(spd < 0);
					xrotSpeedSpinner.setValue(Math.abs(spd));
					zoomSpeedSpinner.setValue(Math.abs(MouseSettings.getZoomSpeed()));
					chckbxInverseZoom.setSelected(MouseSettings.isZoomInverted());
				},
				()-> {
					RotationMode sms;
					
					if(chckbxUseKeyboardControls.isSelected()) {
						sms = RotationMode.SMOOTH;
					}
					else {
						sms = RotationMode.MANUAL;
					}
					MouseSettings.setRotationMode(sms);
					
					// Reverses the load step: spinner 7 with the box ticked stores -7.
					int s = (Integer)xrotSpeedSpinner.getValue();
					if(chckbxInverseXRot.isSelected()) {
						s = -s;
					}
					MouseSettings.setRotationSpeed(s);
					
					// Zoom speed is stored exactly as shown, while the load step above shows only
					// its absolute value.
					int v = ((Integer)zoomSpeedSpinner.getValue());
					MouseSettings.setZoomSpeed(v);
					getViewController().setZoomSpeed(v);
					
					MouseSettings.setZoomInverted(chckbxInverseZoom.isSelected());					
					getViewController().setZoomInverted(chckbxInverseZoom.isSelected());					
				}));
		mousePanel.add(zoomSpeedSpinner, strings[49]);
	
		return mousePanel;
	}


	public final JPanel createMouse3DPanel() {
		JPanel mouse3DPanel = new JPanel();
		mouse3DPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[5]), 
				Messages.get(strings[40]), TitledBorder.LEADING, TitledBorder.TOP, null));
		mouse3DPanel.setLayout(new MigLayout("", strings[23], strings[50]));
		
		final JCheckBox chckbxInverse3D = new JCheckBox(Messages.get(strings[3]));
		chckbxInverse3D.addActionListener((e) -> this.notifyChanged());
		mouse3DPanel.add(chckbxInverse3D, strings[1]);
		controls.put(ControlKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, chckbxInverse3D);

		JLabel xrotSpeedLabel = new JLabel(Messages.get(strings[6]));			
		mouse3DPanel.add(xrotSpeedLabel, strings[13]);
		
		final JSpinner xrotSpeedSpinner = new JSpinner();
		xrotSpeedSpinner .setToolTipText(Messages.get(strings[51],MIN_SPEED,MAX_SPEED));
		
		xrotSpeedSpinner.addChangeListener((e) -> this.notifyChanged());
		xrotSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mouse3DPanel.add(xrotSpeedSpinner, strings[17]);
		controls.put(ControlKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, xrotSpeedSpinner);
		
		final JCheckBox chckbxInverseZoom = new JCheckBox(Messages.get(strings[28]));
		chckbxInverseZoom.setEnabled(true);
		chckbxInverseZoom.addActionListener((e) -> this.notifyChanged());
		mouse3DPanel.add(chckbxInverseZoom, strings[32]);
		controls.put(ControlKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, chckbxInverseZoom);

		JLabel zoomSpeedLabel = new JLabel(Messages.get(strings[53]));			
		mouse3DPanel.add(zoomSpeedLabel , strings[42]);
		
		final JSpinner zoomSpeedSpinner = new JSpinner();
		zoomSpeedSpinner .setToolTipText(Messages.get(strings[52],MIN_SPEED,MAX_SPEED));
		zoomSpeedSpinner.setEnabled(true);
		
		zoomSpeedSpinner .addChangeListener((e) -> this.notifyChanged());
		zoomSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mouse3DPanel.add(zoomSpeedSpinner , strings[12]);
		controls.put(ControlKey.MOUSE_ZOOM_SPEED_IN_3D, zoomSpeedSpinner);
		
		JLabel linearSpeedLabel = new JLabel(Messages.get(strings[55]));			
		mouse3DPanel.add(linearSpeedLabel , strings[25]);

		final JSpinner linearSpeedSpinner = new JSpinner();
		linearSpeedSpinner .setToolTipText(Messages.get(strings[14],MIN_SPEED,MAX_SPEED));
		linearSpeedSpinner.setEnabled(true);
		linearSpeedSpinner .addChangeListener((e) -> this.notifyChanged());
		// Double model from 0.001 to 40.0 with step 1.0, starting at the stored linear speed;
		// SpinnerNumberModel throws IllegalArgumentException if that value lies outside the range.
		linearSpeedSpinner.setModel(new SpinnerNumberModel(MouseSettings3D.getLinearSpeed(), 0.001, 40.0, 1.0));
		mouse3DPanel.add(linearSpeedSpinner , strings[2]);
		controls.put(ControlKey.LINEAR_SPEED_3D, linearSpeedSpinner);
		
		final JSpinner h3Spinner = new JSpinner();
		// Double model from 0.1 to 10.0 with step 0.2, seeded from the stored height; a stored
		// value outside that range makes the constructor throw IllegalArgumentException.
		h3Spinner.setModel(new SpinnerNumberModel(MouseSettings3D.getHumanHeight(), 0.1, 10.0, 0.2));
		JLabel h3Label = new JLabel(Messages.get(strings[29]));			
		this.controls.put(ControlKey.HEIGHT_HUMAN_METERS, h3Spinner);
		mouse3DPanel.add(h3Label , strings[36]);
		mouse3DPanel.add(h3Spinner , strings[27]);
		h3Spinner.setToolTipText(Messages.get(strings[34]));			
		h3Spinner.addChangeListener((e) -> this.notifyChanged());

		// Same load and write pairing as the 2D panel; linear speed and height are written back
		// but not loaded, so their spinners show stored values only from the models above.
		bindings.add(new SettingsBinding(
				()-> {
					int spd = MouseSettings3D.getRotationSpeed();
					xrotSpeedSpinner.setValue(Math.abs(spd));
					// The sign rule is the reverse of the 2D panel: a stored 7 ticks the box and
					// shows 7, while a stored -7 clears it and shows 7.
					chckbxInverse3D.setSelected(spd > 0);
					zoomSpeedSpinner.setValue(Math.abs(MouseSettings3D.getZoomSpeed()));
					chckbxInverseZoom.setSelected(MouseSettings3D.isZoomInverted());
				},
				()-> {
					// A ticked box stores the spinner value as it is and a clear box stores it
					// negated, so 7 unticked becomes -7.
					int s = (Integer)xrotSpeedSpinner.getValue();
					if(chckbxInverse3D.isSelected()) {
						MouseSettings3D.setRotationSpeed(s);
					}
					else {
						MouseSettings3D.setRotationSpeed(-s);
					}
					MouseSettings3D.setZoomSpeed((Integer)zoomSpeedSpinner.getValue());
					getViewController().setZoomSpeed3D((Integer)zoomSpeedSpinner.getValue());
					
					MouseSettings3D.setZoomInverted(chckbxInverseZoom.isSelected());					
					getViewController().setZoomInverted3D(chckbxInverseZoom.isSelected());					

					MouseSettings3D.setLinearSpeed((Double)linearSpeedSpinner.getValue());
					// The spinner holds a Double, which is narrowed to float for storage.
					MouseSettings3D.setHumanHeight((float) ((Double)h3Spinner.getValue()).doubleValue());
				}));

		return mouse3DPanel;
	}
	
	/**
	 * Filled once by the static initializer below; the methods read it by fixed indexes.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		// One slot for each segment the loop turns into a string.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first segment; the length of each later segment is read from the character
		// that follows the previous one.
		char segmentLength = 6;
		int key = 11;
		boolean lastBlock = false;
		int pos = -1;
		
		while (true) {
			pos++;
			// pos is moved forward by one before each cut, which steps over the length character.
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask repeats every 7 positions within a segment and is combined with the
				// current block key before being XORed into each character.
				switch (j % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 71;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			
			pos += segmentLength;
			// While data remains, the character at pos gives the length of the next segment.
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			// When the second block is done, the loop ends and the table is published.
			if (lastBlock) {
				break;
			}
			// the second block uses its own key
			data = "";
			dataLength = data.length();
			// State for the second block: a new first-segment length, a position one before the
			// start, a different key, and the flag that ends the loop after this block.
			segmentLength = '\'';
			pos = -1;
			key = 104;
			lastBlock = true;
		}
		
		strings = decoded;
	}
}
