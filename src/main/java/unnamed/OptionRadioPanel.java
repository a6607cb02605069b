/*
 * Builds a panel of radio buttons that switch the owning frame's item creation mode. The
 * constructor reads the frame's restricted flag and calls init. In restricted mode, init adds a
 * fixed sequence of buttons, each wired to tryApplyMode through its own listener. Otherwise it
 * reads button entries from the configuration into four parallel lists that setSelectedCommand,
 * updateButtons, updateVisibility and resetButtons walk by index. The item preview panel and its
 * item list are static, so every instance shares and replaces them.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Panel of radio buttons that switch the item creation mode of the owning frame.
 * The buttons come either from the configuration or, in restricted mode, from the
 * built-in button set.
 */
public class OptionRadioPanel extends ToolPanelBase implements ActionListener
{
	/** Serialization version identifier. */
	private static final long serialVersionUID = 1L;
	/** Whether the frame runs in restricted mode; then the built-in button set is used. */
	protected boolean locked = false;
	/** Swing radio-button group. */
	@Nullable
	private ButtonGroup buttonGroup = null;
	/** Button selected by default. */
	private JRadioButton selectedButton;
	/** Buttons loaded from the configuration. */
	@Deprecated
	private List<JRadioButton> radioButtons = new ArrayList<JRadioButton>();
	/** Name of each configured button. */
	@Deprecated
	private List<String> levels = new ArrayList<String>();
	/** Creation mode of each configured button. */
	@Deprecated
	private List<Integer> oEqCrMode = new ArrayList<Integer>();
	/** Extra command passed with the creation mode of each configured button. */
	@Deprecated
	private List<String> oEqCrCmd = new ArrayList<String>();
	/** Last selected command other than the default one. */
	public String selectedCommand = strings[3];
	/** Panel that shows the configured items. */
	private static PreviewPanel2 itemPreview;
	/** Items shown in the preview panel. */
	private static List<ButtonFactory> items;
	/** Lazily built lookup table for {@link TransformMode} ordinals. */
	private static volatile int[] met;
	
	/** Decoded string constants. */
	private static final String[] strings;
	/**
	 * Entry 47 of the decoded table; updateButtons compares against strings[47] directly, so both
	 * name the same text.
	 */
	private static final String defaultCommand;
	static {
		// The table has 72 slots, filled in segment order across both blocks, so strings[N] is the
		// N-th decoded segment.
		String[] string = new String[72];
		int stringsCount = 0;
		// Two packed blocks of length-prefixed segments, each XOR-encoded
		String packed = "";
		int n = packed.length();
		// The first segment of each block takes its length and base key from these constants; each
		// later segment's length is the character just before it.
		int fLen = 18;
		int baseKey = 89;
		int off = -1;
		boolean lastBlock = false;
		// off starts at -1 and is incremented first, so the first pass begins at 0 and later
		// passes step over the length character.
		while (true) {
			++off;
			char[] charArray = packed.substring(off, off + fLen).toCharArray();
			int pos = 0;
			do {
				int xorKey;
				// The key cycles through seven values by position within the segment and is XORed
				// with the block's base key, so the same character decodes differently at
				// different positions.
				switch (pos % 7) {
				case 0:
					xorKey = 85;
					break;
				case 1:
					xorKey = 13;
					break;
				case 2:
					xorKey = 44;
					break;
				case 3:
					xorKey = 59;
					break;
				case 4:
					xorKey = 7;
					break;
				case 5:
					xorKey = 87;
					break;
				default:
					xorKey = 118;
					break;
				}
				charArray[pos] = (char) (charArray[pos] ^ (baseKey ^ xorKey));
				++pos;
			} while (pos < charArray.length);
			string[stringsCount++] = new String(charArray).intern();
			off += fLen;
			// While characters remain, the character at off is the next segment's length, and
			// decoding resumes just after it.
			if (off < n) {
				fLen = packed.charAt(off);
				continue;
			}
			// After the second block the table is complete; after the first, the parameters are
			// reset for the second block with its own first length and base key.
			if (lastBlock) {
				break;
			}
			packed = "";
			n = packed.length();
			fLen = 20;
			baseKey = 10;
			off = -1;
			lastBlock = true;
		}
		strings = string;
		defaultCommand = strings[47];
	}
	
	
	public boolean isLocked() {
		return locked;
	}
	
	
	public static PreviewPanel2 getItemPreview() {
		return itemPreview;
	}
	
	public static List<ButtonFactory> getItems() {
		return items;
	}
	
	
	
	/**
	 * Creates the panel and loads its buttons.
	 */
	OptionRadioPanel(AppContext3 mainFrame, int transMode)
	{
		super(mainFrame, transMode);
		
		// locked must be read before init, because init chooses the built-in or the configured
		// buttons from it.
		locked = getFrame().isRestricted();
		init();
		// getInstance returns the most recently constructed panel, set only after init has added
		// its buttons.
		instance = this;
		setLayout(new PanelLayout(0));
	}
	
	
	
	/**
	 * Resets the creation mode and adds either the built-in or the configured buttons.
	 *
	 * @return always true
	 */
	@Override
	public final boolean init() {
		// control-flow flag supplied by the base class
		boolean alternateFlow = ToolPanelBase.isAlternateFlow();
		
		// Only restricted mode creates the group here; removeAll also replaces it.
		if (locked)
			buttonGroup = new ButtonGroup();
		
		// Resets the frame's creation mode before any button is added, so no earlier mode stays
		// active.
		getFrame().execute(Command.SET_ITEM_CREATE_MODE_CLASS, null);
		
		try {
			if (isLocked()) {
				Log.logger.info(strings[33]);
				addAllButtons();
				// In the alternate flow, restricted mode also falls through to loadButtons after
				// the built-in set.
				if (!alternateFlow)
					return true;
			}
			loadButtons();
		}
		catch (Exception e)
		{
			// Any failure is logged and init still returns true; buttons added before the
			// exception stay on the panel.
			Log.logger.error(strings[43]);
			Log.logger.error(e.getLocalizedMessage());
		}
		return true;
	}
	
	
	
	
	/**
	 * Creates the buttons listed in the configuration. Each entry holds a name,
	 * a command, an icon and a tooltip, optionally followed by a creation mode and
	 * an extra command.
	 */
	@Deprecated
	private void loadButtons() {
		// Unchecked cast: the configuration value is assumed to be a list of strings.
		List<String> buttons = (List<String>) Config2.getInstance().get(strings[14]);
		
		boolean standardFlow = ToolPanelBase.isStandardFlow();
		Iterator<String> iterator = buttons.iterator();
		// In the standard flow hasNext() is also checked before the first entry
		boolean checkNext = standardFlow;
		
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			String[] parts = iterator.next().split("");
			if (parts == null) {
				continue;
			}
			// In the standard flow, entries with fewer than four parts are skipped.
			if (parts.length < 4 && standardFlow) {
				continue;
			}
			String name = parts[0].trim();
			String cmd = parts[1].trim();
			String img = parts[2].trim();
			Messages tooltip = new Messages(null, parts[3].trim());
			// -1 means no mode was given; an unparsable mode skips the entry in the standard flow
			// and otherwise keeps -1.
			int oEqMode = -1;
			if (parts.length >= 5) {
				
				try {
					oEqMode = Integer.parseInt(parts[4].trim());
				}
				catch (Exception e) {
					if (standardFlow) {
						continue;
					}
				}
			}
			String oEqCmd = "";
			if (parts.length >= 6) {
				oEqCmd = parts[5].trim();
			}
			
			// Three icon variants are built from the base name plus two suffixes.
			final List icons = ButtonFactory.iconList(img, img + strings[29], img + strings[59]);
			
			// This mode stands for the item preview panel instead of a button
			if (oEqMode == 3202) {
				// In the standard flow, a 3202 entry only inserts the preview and no button is
				// made for it.
				addPreviewPanel();
				if (standardFlow) {
					continue;
				}
			}
			
			JRadioButton button2 = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getButtonStyle(),
					cmd,
					null,
					tooltip,
					getIconSize()
					);
			
			button2.addActionListener(this);
			// The button whose command equals strings[3] starts selected.
			button2.setSelected(cmd.equals(strings[3]));
			// The button and the name, mode and command lists grow together, so index i matches
			// across all four; trySelectButton depends on this.
			radioButtons.add(button2);
			
			// Mode-3425 buttons are shown only when RFTAG is enabled, but they are still recorded
			// in every list.
			if (oEqMode != 3425) {
				add(button2);
			}
			else if (DiagnosticCheck.RFTAG.isEnabled()) {
				add(button2);
				if (!standardFlow)
					add(button2);
			}
			
			levels.add(name);
			oEqCrMode.add(oEqMode);
			oEqCrCmd.add(oEqCmd);
		}
		
	}
	
	/**
	 * Applies the selected command to the main frame whenever an option radio button
	 * changes state.
	 *
	 * @param e action event emitted by the selected button
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		boolean standardFlow = ToolPanelBase.isStandardFlow();
		
		boolean d = true;
		
		Object source = e.getSource();
		
		// Sources other than radio buttons count as selected.
		if ((source) instanceof JRadioButton)
			d = ((JRadioButton)(source)).isSelected();
		if (d) {
			setSelectedCommand(e.getActionCommand());
			if (standardFlow)
				return;
		}
		// Reached when the button was deselected, and in the alternate flow even after a
		// selection.
		getFrame().setMode(getFrame().getDefaultMode());
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void removeAll() {
		// A fresh group keeps buttons added later out of the removed buttons' group.
		buttonGroup = new ButtonGroup();
		super.removeAll();
	}
	
	
	private void addAllButtons() {
		// The first button must be created before selectDefault, which dereferences
		// selectedButton; the order of the calls sets the order on the panel.
		addFirstButton();
		selectDefault();
		addPrimaryOption();
		addSecondaryOption();
		addTertiaryOption();
		addQuaternaryOption();
		addQuinaryOption();
		addSenaryOption();
		addSeptenaryOption();
		addOctonaryOption();
		addNonaryOption();
		addDenaryOption();
		addUndenaryOption();
		addDuodenaryOption();
		addTredenaryOption();
		addQuattuordenaryOption();
		addQuindenaryOption();
		addSexdenaryOption();
		addSeptendenaryOption();
		addOctodenaryOption();
		addNovendenaryOption();
	}
	
	
	public void addFirstButton() {
        // Command 0 is not positive, so tryApplyMode forwards it even when it is already active.
        selectedButton = addRadioButton(strings [31], strings [37], 0);
    }
	
	
	public void addPrimaryOption() {
		if (!locked)
			addRadioButton(strings[50], strings[20], 3202);
	}
	
	public void addSecondaryOption() {
		if (locked != true)
			addRadioButton(strings[64], strings[24], 3204);
	}
	
	public void addTertiaryOption() {
		if (!locked)
			addRadioButton(strings[10], strings[27], 3203);
	}
	
	public void addQuaternaryOption() {
		// Added in restricted mode too, as are the fifth and seventeenth options.
		addRadioButton(strings[53], strings[34], 3201);
	}
	
	public void addQuinaryOption() {
		addRadioButtonWithCommand(strings[55], strings[60], 3105, strings [8]);
	}
	public void addSenaryOption() {
		if (!locked)
			addRadioButton(strings[48], strings[56], 3105);
	}
	
	public void addSeptenaryOption() {
		if (locked == false)
		addRadioButtonWithCommand(strings[65], strings[32], 3105,
				strings[42]
				);
	}
	
	public void addOctonaryOption() {
		if (locked != true)
			
			addRadioButtonWithCommand(strings[46], strings[69], 3105,
					strings[21]
					);
	}
	
	public void addNonaryOption() {
		if (locked)
		return;
	addRadioButton(strings [2], strings [17], 3306);
}

	
	public void addDenaryOption() {
		if (locked == false && DiagnosticCheck.VolumeObjectCreation.isEnabled())
			addRadioButtonWithCommand(
					strings [71],
					strings [26],
					3430,
					strings [62]
							);
	}
	
	public void addUndenaryOption() {
		if (!locked) {
			addRadioButtonWithCommand(strings[7], strings[66], 3430, strings[11]);
		}
	}
	
	public void addDuodenaryOption() {
	
	if (locked) {
		return;
	}

	addRadioButtonWithCommand(strings[38], strings[12], 3430, strings[6]);
}

	
	public void addTredenaryOption() {
		if (locked || !DiagnosticCheck.VolumeObjectCreation.isEnabled())
			return;
		addRadioButtonWithCommand(strings[13], strings[23], 3413, strings[54]);
	}
	public void addQuattuordenaryOption() {
		if (locked == false && DiagnosticCheck.VolumeObjectCreation.isEnabled())
			addRadioButton(strings [67], strings [57], 3408);
	}
	
	public void addQuindenaryOption() {
		
		if (locked)
			return;
		addRadioButtonWithCommand(
				
				strings[28], strings[49], 3424, strings[4]
						);


	}
	public void addSexdenaryOption() {
		
		if (locked) {
			
		}
		else if (DiagnosticCheck.RFTAG.isEnabled())
			addRadioButtonWithCommand(strings[19], strings[36], 3425, strings [25]);
	}
	public void addSeptendenaryOption() {
		addRadioButton(strings [58], strings [52], 1005);
	}
	
	public void addOctodenaryOption() {
		if (!locked && getFrame().isAdvancedMode())
			addRadioButtonWithCommand(strings[35], strings[39], 3408, strings [9]);
	}
	
	public void addNovendenaryOption() {
		// Depends only on advanced mode, not on locked.
		if (getFrame().isAdvancedMode())
			addRadioButton(strings[15], strings[70], 1002);
	}

	// Select the default button
	public void selectDefault() {
		// Throws if addFirstButton has not run first.
		selectedButton.setSelected(true);
	}
	
	
	
	@NonNull
	public JRadioButton addRadioButton(@NonNull String iconName, @NonNull String label, int command)
	{
		return addRadioButtonWithCommand(iconName, label, command, null);
	}
	
	@NonNull
	public JRadioButton addRadioButtonWithCommand(@NonNull String iconName, @NonNull String label, final int command, @Nullable String actionCommand)
	{
		// The tooltip is strings[68] followed by the label.
		Messages tooltip = new Messages(strings [68] + label);
		final List icons = ButtonFactory.iconList(iconName,
				iconName + strings [51],
				iconName + strings [5]);
		
		final JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, icons, getButtonStyle(),
				label, null,
				tooltip,
				getIconSize()
				);
		
		
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The camera mode is read at click time, and -1 is used when there is no camera,
				// so tryApplyMode compares against the current mode.
				Camera2 cam = getFrame().getCamera();
				int prev = cam != null ? cam.getModeId() : -1;
				tryApplyMode(prev, command, actionCommand);
			}
		};
		
		button.addActionListener(listener);
		
		// The group makes these buttons mutually exclusive; they are not put in radioButtons, so
		// updateButtons, updateVisibility and setSelectedCommand never touch them.
		buttonGroup.add(button);
		add(button);
		return button;
	}
	
	
	public void addPreviewPanel() {
		
		Integer size = getIconSize();
		
		List<ItemConfig> itemPrefs = Application2.getInstance().getPreferences().getItemConfigs();
		
		loadItems(itemPrefs);
		
		// The preview cell is wider and taller than the icon: for size 32 it is 56 by 40.
		itemPreview = new PreviewPanel2(items, new Dimension(size + 24, size + 8));
		
		add(itemPreview);
	}
	
	public void loadItems(List<ItemConfig> preferences) {
		
		boolean alternateFlow = ToolPanelBase.isAlternateFlow();

		// Replaces the shared static list, so an existing preview keeps the list it was built
		// from.
		items = new ArrayList<ButtonFactory>();
		Folder itemsDir = AppContext2.getInstance().getCurrentFolder();
		Path itemsPath = AppEnvironment.getInstance().getPath(itemsDir);
		
		// With no configured items, a single item for the current folder's path is shown.
		if (preferences.isEmpty()) {
			addPathItem(itemsPath);
			return;
		}
		
		Folder itemBasePath = AppContext2.getInstance().getCurrentFolder();
		Path basePath = AppConfig.getInstance().getPath(itemBasePath);
		Iterator<ItemConfig> iterator = preferences.iterator();
		boolean checkNext = !alternateFlow;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			ItemConfig pref = iterator.next();
			// Each icon resolves as basePath/collection/iconName.
			Path imgPath = basePath.resolve(pref.getCollection()).resolve(pref.getIconName());
			ButtonFactory item = new ButtonFactory(new Label(pref.getIconName()),
					new Messages(strings[30]), "",
					imgPath.toString(), getIconSize(),
					EditAccess.ENABLED,
					true, JButton.class, null, null, createAction()
			
			);
			
			items.add(item);
		}
		
	}
	
	private void addPathItem(Path itemDirPath) {
		
		ButtonFactory item = new ButtonFactory(
				new Label(AppPaths.get(strings[40])),
				new Messages(strings[63]), "",
				itemDirPath + strings[18],
				getIconSize(), EditAccess.ENABLED,
				true, JButton.class, null, null, createAction()
		
		);
		

		items.add(item);
	}
	
	private Action createAction() {
		return new ItemAction(this, "");
	}
	
	
	@Override
	public boolean updateVisibility() {
		
		boolean alternateFlow = ToolPanelBase.isAlternateFlow();

		if (locked) {
			
			// Restricted panels delegate to resetVisibility and skip the per-button rules.
			resetVisibility();
			return true;
			
		}
		
		Iterator<JRadioButton> iterator = radioButtons.iterator();
		boolean checkNext = !alternateFlow;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			JRadioButton bt = iterator.next();
			
			String command = bt.getActionCommand();
			
			// Default to visible
			boolean visible = true;
			
			// Add visibility rules
			if (command.startsWith(strings[61])) {
				visible = DiagnosticCheck.CloudSegmentation.isEnabled();
			}
			if (command.startsWith(strings[16])) {
				visible = DiagnosticCheck.VolumeObjectCreation.isEnabled();
			}
			if (command.startsWith(strings[44])) {
				visible = DiagnosticCheck.VolumeObjectCreation.isEnabled();
			}
			if (command.startsWith(strings[0])) {
				visible = DiagnosticCheck.VolumeObjectCreation.isEnabled();
			}
			if (command.startsWith(strings[45])) {
				visible = DiagnosticCheck.VolumeObjectCreation.isEnabled();
			}
			// Each matching rule overwrites visible, so when several prefixes match, the last one
			// checked wins.
			if (command.startsWith(strings[22])) {
				visible = getFrame().isAdvancedMode();
			}
			if (command.startsWith(strings[41])) {
				visible = getFrame().isAdvancedMode();
			}
			
			// Hide or show the button according to its visibility rules
			bt.setVisible(visible);
			// Hidden buttons are also disabled, so they cannot fire from the keyboard.
			bt.setEnabled(visible);
		}
		return true;
	}
	
	
	
	@Deprecated
	public void setSelectedCommand(String command) {
		
		boolean alternateFlow = ToolPanelBase.isAlternateFlow();
		Camera2 cam = getFrame().getCamera();

		int prev = cam != null ? cam.getModeId() : -1;
		JRadioButton button;
		
		int i = 0;
		boolean checkBound = !alternateFlow;
		while (!checkBound || i < radioButtons.size()) {
			checkBound = true;
			// command may be replaced mid-loop, so buttons after a failed one are matched against
			// strings[3] instead.
			button = radioButtons.get(i);
			
			// Fall back to the default command if the mode of this button cannot be applied
			if (command.equals(button.getActionCommand()) && !trySelectButton(prev, i, button))
				command = strings[3];
			
			i++;
		}
		
		updateButtons(command);
		
		// Store selected command for future reference
		if (command != null && !command.equals(strings[3]))
			selectedCommand = command;
		
	}
	
	@Deprecated
	public boolean trySelectButton(int prev, int i, JRadioButton button) {
		boolean ret = false;
		
		// Reads the mode and extra command from the parallel lists at the same index as the
		// button.
		int mode = oEqCrMode.get(i);
		
		boolean b = tryApplyMode(prev, mode, oEqCrCmd.get(i));
		if (b) {
			button.setSelected(true);
			ret = true;
		}
		
		return ret;
	}
	
	
	// Returns true only if the mode has been applied successfully
	public boolean tryApplyMode(int prevMode, int newMode, String extra) {
		
		boolean switchable = true;
		
		if (newMode > 0) {
			// A positive mode that is already active is not applied again
			if (newMode == prevMode)
				switchable = false;
		}
		// Example: prev 3202 and new 3202 return false without calling the frame; new 0 or -1 is
		// always forwarded.
		return switchable ? getFrame().applyCreateMode(newMode, extra) : false;
		
	}
	
	public void updateButtons(String clickedCmd) {
		boolean standardFlow = ToolPanelBase.isStandardFlow();

		// Restricted panels only reselect the default button when the default command is clicked;
		// no button is enabled or disabled.
		if (locked) {
			// Select the default button
			if (strings[3].equals(clickedCmd)) {
				selectDefault();
			}
			return;
		}
		
		ProjectSession sess = ProjectSession.getCurrent();
		
		// A transform counts only while a worker thread is current.
		boolean valid = WorkerThread.getCurrent() != null;
		boolean translating = false;
		boolean rotating = false;
		
		if (sess != null) {
			// The map gives 1 for translate, 2 for rotate and 3 for default; 3 and unmapped
			// ordinals (0) change nothing.
			switch (getTransformModeMap()[sess.transformMode.ordinal()]) {
			case 1:
				translating = valid;
				break;
			case 2:
				rotating = valid;
				// In the alternate flow, rotating also marks translating.
				if (!standardFlow)
					translating = valid;
				break;
			default:
				break;
			}
		}
		
		// A null command stops here, after the transform state was computed but before any button
		// changes.
		if (clickedCmd == null)
			return;
		
		// Example: with the default command, an idle frame and no transform, every button is
		// enabled; after any other command only that button and the default one stay enabled.
		boolean enableAll = !getFrame().isBusy() && !rotating && !translating && clickedCmd.equals(strings[3]);
		
		Iterator<JRadioButton> iterator = radioButtons.iterator();
		boolean checkNext = standardFlow;
		
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			JRadioButton button = iterator.next();

			button.setSelected(button.getActionCommand().equals(clickedCmd));
			
			// The default button always stays enabled
			if (button.getActionCommand().equals(strings[3])) {
				button.setEnabled(true);
				if (standardFlow) {
					continue;
				}
			}

			// Non-default buttons are enabled only when everything is enabled or they match the
			// clicked command.
			button.setEnabled(enableAll || button.getActionCommand().equals(clickedCmd));
		}

		// The preview follows the same rule, with strings[1] as its own command.
		itemPreview.setEnabled(enableAll || clickedCmd
				.equals(strings[1]));

		// Clicking the command held in defaultCommand also deactivates the preview.
		if (clickedCmd.equals(strings[47]))
			itemPreview.setActive(false);
	}
	
	
	
	@Deprecated
	public void resetButtons() {
		boolean alternateFlow = ToolPanelBase.isAlternateFlow();

		Iterator<JRadioButton> iterator = radioButtons.iterator();
		boolean checkNext = !alternateFlow;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			JRadioButton button = iterator.next();

			// Only the default button ends selected; in the alternate flow it falls through to the
			// lines below.
			if (button.getActionCommand().equals(strings[3])) {
				button.setSelected(true);
				if (!alternateFlow) {
					continue;
				}
			}
			button.setSelected(false);
			button.setEnabled(true);
		}

	}
	
	

	
	private static OptionRadioPanel instance;

	/** @return the panel made last, or null */
	public static OptionRadioPanel getInstance() {
		return instance;
	}

	/** @return the item templates the preview offers by default: the user's */
	public static List<ItemConfig> getDefault() {
		return Application2.getInstance().getPreferences().getItemConfigs();
	}

	/** Takes the preview of the items off the panel. */
	public void unload(List<ItemConfig> preferences) {
		// The static reference is kept after removal, so updateButtons still reaches the removed
		// preview.
		if (itemPreview != null)
			remove(itemPreview);
		revalidate();
	}

	/** Shows a preview of the items of {@code preferences} on the panel. */
	public void load(List<ItemConfig> preferences) {
		Integer size = getIconSize();
		loadItems(preferences);
		// Rebuilds the shared preview from the list just loaded; it is not removed first, so call
		// unload before loading again.
		itemPreview = new PreviewPanel2(items, new Dimension(size + 24, size + 8));
		add(itemPreview);
		revalidate();
	}

	static int[] getTransformModeMap() {
	    // Built lazily once and then reused.
	    if (met != null) {
	    	return met;
	    }
	    // Ordinals not listed below stay 0 and hit the default case in updateButtons.
	    int met2[] = new int[TransformMode.values().length];
	    try {
	    	// NoSuchFieldError is caught so that a constant absent from the loaded enum leaves its
	    	// slot at 0 instead of failing.
	    	met2[TransformMode.DEFAULT.ordinal()] = 3;
	    } catch (NoSuchFieldError e) {
	    }
	    try {
	    	met2[TransformMode.ROTATE.ordinal()] = 2;
	    } catch (NoSuchFieldError e) {
	    }
	    try {
	    	met2[TransformMode.TRANSLATE.ordinal()] = 1;
	    } catch (NoSuchFieldError e) {
	    }
	    // Concurrent first calls may each build a table; the contents are identical, and the last
	    // one stored is kept.
	    met  = met2;
	    return met2;
	}
}
