/*
 * Builds a toolbar panel whose buttons control a split pane and related views, and also wires up
 * the split pane divider's two arrow buttons. The constructor calls initialize, which sets an
 * item-create mode on the context and then creates each control in a fixed order. A control is
 * added to the panel only when its diagnostic and settings checks allow it. The update and set
 * methods null-check each button, because removeAll clears the fields. Every label, icon path and
 * tooltip key comes from the strings table filled by the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneToolbar extends ToolPanelBase {
	private static final long serialVersionUID = 1L;
	JToggleButton layoutToggle = null;
	@Deprecated
	JButton leftDividerButton = null;
	@Deprecated
	JButton rightDividerButton = null;
	private JButton toolbarButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton viewToggle = null;
	private JToggleButton actionToggle = null;
	private JButton extraButton = null;

	SplitPaneToolbar(AppContext3 context, int height) {
		super(context, height);
		initialize();
	}

	@Override
	public final boolean initialize() {
		getContext().dispatch(Command.SET_ITEM_CREATE_MODE_CLASS, null);

		// Swing containers keep components in the order they are added, so this call order sets
		// the buttons' order on the toolbar.
		try {
			createLayoutToggle();
			createToolbarButton();

			createDockToggle();
			createViewToggle();
			createActionToggle();

			return true;
		} catch (Exception appEx) {
			Log.logger.debug(Log.getStackTrace(appEx));
			Log.logger.error(appEx.getLocalizedMessage());
			return false;
		}
	}

	private void createLayoutToggle() {
		List<String> paths = ButtonFactory.toList(strings[19], strings[30], strings[8], strings[0]);
		Messages tooltip3 = Messages.EMPTY;
		Messages tooltip4 = new Messages(strings[10]);
		// On touch screens both tooltip slots hold the same touch-specific text, and the button
		// also gets the panel font below.
		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			tooltip3 = new Messages(strings[26]);
			tooltip4 = tooltip3;
		}

		this.layoutToggle = ButtonFactory.createToggleButton(tooltip3, paths, getIconSet(), "", null, tooltip4, getSizeOption());

		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			this.layoutToggle.setFont(font);
		}

		// The listener gets the split pane and both tooltip texts, so it has what it needs to
		// handle selection changes.
		ItemListener layoutListen = new LayoutToggleListener(this, getSplitPane(), strings[12], this.layoutToggle, tooltip3, tooltip4);
		this.layoutToggle.addItemListener(layoutListen);

		add(this.layoutToggle);
	}

	private void createToolbarButton() {
		Messages tooltip3 = Messages.EMPTY;
		Messages tooltip4 = new Messages(strings[11]);
		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			tooltip3 = new Messages(strings[14]);
			tooltip4 = tooltip3;
		}

		this.toolbarButton = ButtonFactory.createButton(tooltip3, ButtonFactory.toList(strings[3], strings[1], strings[9]), getIconSet(), "", null, tooltip4, getSizeOption());

		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			this.toolbarButton.setFont(font);
		}

		ActionListener actionListen = new ToolbarActionListener(this, this.config.getHandler(), strings[22], this.toolbarButton);
		this.toolbarButton.addActionListener(actionListen);

		add(this.toolbarButton);
	}

	/**
	 * Runs only when the touch-screen check is off and view3D is on. An existing toggle is reused.
	 * rebuildDockToggle leaves the field null when there are no images, and then nothing is added.
	 * The config state is reapplied only on this path.
	 */
	private void createDockToggle() {
		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			return;
		}
		if (!DiagnosticCheck.view3D.isEnabled()) {
			return;
		}

		if (dockToggle == null) {
			rebuildDockToggle();
		}

		if (this.dockToggle != null) {
			add(this.dockToggle);
		}

		this.config.applyState(this.config.getState());
	}

	private void createViewToggle() {
		if (DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			return;
		}

		List<String> paths = ButtonFactory.toList(strings[25], strings[6], strings[17]);

		this.viewToggle = ButtonFactory.createToggleButton(Messages.EMPTY, paths, getIconSet(), "", null, new Messages(strings[21]), getSizeOption());

		// The toggle is created on every non-touch screen, but it is wired and added only when
		// isViewVisible is true. Otherwise the field still holds the unattached button, so
		// updateViewToggle keeps setting it.
		if (isViewVisible()) {
			ActionListener actionListen = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					config.toggleView();
				}
			};
			this.viewToggle.addActionListener(actionListen);

			add(this.viewToggle);
		}
	}

	private boolean isSmartVisible() {
		// When the status is a distribution license and the session is unlicensed, MSCREATOR no
		// longer counts. Only TOUCH_SCREEN or SMART_ONLY can then make the toggle visible.
		if (StatusHolder.getStatus().equals(LicenseStatus.DISTRIB) && !this.config.getSession().isLicensed()) {
			return DiagnosticCheck.isAnyEnabled(DiagnosticCheck.TOUCH_SCREEN, DiagnosticCheck.SMART_ONLY);
		}
		return DiagnosticCheck.isAnyEnabled(DiagnosticCheck.TOUCH_SCREEN, DiagnosticCheck.MSCREATOR, DiagnosticCheck.SMART_ONLY);
	}

	private void createActionToggle() {
		if (!isSmartVisible()) {
			return;
		}

		Messages tooltip4 = new Messages(strings[31]);
		// Unlike the other buttons, this one passes null rather than Messages.EMPTY as its first
		// tooltip.
		this.actionToggle = ButtonFactory.createToggleButton(null, ButtonFactory.toList(strings[16], strings[7], strings[20]), getIconSet(), "", null, tooltip4, getSizeOption());

		// The toggle is created whenever isSmartVisible is true but is added only when showNames
		// is set. The field is set either way, so updateActionToggle still syncs its selection.
		if (SettingsManager.showNames) {
			ActionListener actionListen = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					config.getSession().toggleActionMode();
				}
			};
			this.actionToggle.addActionListener(actionListen);

			add(this.actionToggle);
		}
	}

	public void updateActionToggle() {
		if (this.actionToggle != null) {
			this.actionToggle.setSelected(getContext().isActionModeActive());
		}
	}

	@Override
	public void removeAll() {
		super.removeAll();

		// Clearing the fields makes the update and set methods skip buttons that are no longer in
		// the panel.
		this.layoutToggle = null;
		this.leftDividerButton = null;
		this.rightDividerButton = null;
		this.toolbarButton = null;
		this.dockToggle = null;
		this.viewToggle = null;
		this.actionToggle = null;
	}

	private boolean isViewVisible() {
		if (SettingsManager.smoothCamera && !DiagnosticCheck.TOUCH_SCREEN.isEnabled()) {
			return true;
		}
		return false;
	}

	@Deprecated
	public JToggleButton getViewToggle() {
		return this.viewToggle;
	}

	public void setupDividerButtons() {
		boolean isHorizontal = isHorizontal();

		// Assumes the split pane uses a BasicSplitPaneUI and that the divider's first two children
		// are JButtons; otherwise the casts throw ClassCastException. Each call adds another
		// listener to both buttons.
		BasicSplitPaneDivider div = ((BasicSplitPaneUI) getSplitPane().getUI()).getDivider();

		this.leftDividerButton = ((JButton) div.getComponent(0));
		this.leftDividerButton.setVisible(true);
		this.leftDividerButton.setToolTipText(Localizer.translate(strings[23]));
		this.leftDividerButton.addActionListener(new LeftDividerListener(this, this.config.getHandler(), strings[24], this.leftDividerButton));
		this.leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));

		this.rightDividerButton = ((JButton) div.getComponent(1));
		// The left arrow starts visible and the right arrow hidden.
		this.rightDividerButton.setVisible(false);
		this.rightDividerButton.setToolTipText(Localizer.translate(strings[33]));
		this.rightDividerButton.addActionListener(new RightDividerListener(this, this.config.getHandler(), strings[22], this.rightDividerButton));
		this.rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

		if (AppState.getActive() != null) {
			// Expanded is set to the opposite of the horizontal flag, and only while an active
			// AppState exists.
			ToolPanelBase.setExpanded(!isHorizontal);
		}
	}

	public void rebuildDockToggle() {
	    // The field is cleared first, so an empty or missing image list leaves no dock toggle.
	    this.dockToggle = null;

		List<ImageUtils> images = this.config.getImages();
		if (CollectionUtils.isEmpty(images)) {
			return;
		}

		// Only the first image is bound to the toggle.
		ImageUtils img = this.config.getImage(0);

		List<String> paths = ButtonFactory.toList(strings[13], strings[15], strings[29]);

		// The tooltip key depends on the GL level: strings[5] at VERY_LOW, strings[2] otherwise.
		Messages tooltip4 = new Messages(getContext().getGlLevel() == GlLevel.VERY_LOW ? strings[5] : strings[2]);
		this.dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, paths, getIconSet(), "", null, tooltip4, getSizeOption());

		if (this.dockToggle == null) {
			return;
		}

		// The initial selection shows whether the image currently has a dock parent.
		this.dockToggle.setSelected(img.getDockParent() != null);

		this.dockToggle.addActionListener(event -> {

			boolean horizontal = ToolPanelBase.isHorizontal();

			// A selected toggle in vertical layout shows the image and keeps tooltip 27. If the
			// toggle is unselected, or the layout is horizontal, execution falls through to
			// tooltip 28 and hide().
			if (SplitPaneToolbar.this.dockToggle.isSelected()) {
				img.show();
				SplitPaneToolbar.this.dockToggle.setToolTipText(Localizer.translate(strings[27]));

				if (!horizontal) {
					return;
				}
			}
			SplitPaneToolbar.this.dockToggle.setToolTipText(Localizer.translate(strings[28]));
			img.hide();
		});
	}

	public void setDockSelected(boolean flag) {
	    if (this.dockToggle != null) {
	        this.dockToggle.setSelected(flag);
        }
    }

	public void updateViewToggle() {
		boolean isWide = ToolPanelBase.isWide();

		if (this.viewToggle != null) {
			if (AppContext.getCurrent() == null) {
				return;
			}
			AppContext3 context = AppContext.getCurrent().getContext();
			this.viewToggle.setSelected(context.isActive());
			// A selected toggle in wide layout keeps tooltip 4. Every other case ends with tooltip
			// 32.
			if (this.viewToggle.isSelected()) {
				this.viewToggle.setToolTipText(Messages.format(strings[4]));

				if (isWide) {
					return;
				}
			}
			this.viewToggle.setToolTipText(Messages.format(strings[32]));
		}
	}

	public void toggleLayout() {
		boolean isHorizontal = isHorizontal();

		// The selection is flipped in code rather than by a click. For example, an unselected
		// toggle in horizontal layout becomes selected, gets tooltip 18 and then tooltip 23, and
		// true is passed to the config.
		this.layoutToggle.setSelected(!this.layoutToggle.isSelected());
		boolean isChecked = this.layoutToggle.isSelected();

		if (isChecked) {
			this.layoutToggle.setToolTipText(Localizer.translate(strings[18]));
			if (isHorizontal) {
				this.layoutToggle.setToolTipText(Localizer.translate(strings[23]));
			}
		} else {
			this.layoutToggle.setToolTipText(Localizer.translate(strings[23]));
		}

		setLayout(isChecked);
	}

	private void setLayout(boolean layoutHoriz) {
		this.config.setLayoutHorizontal(layoutHoriz);
	}

	@Override
	public boolean refresh() {
		// mid is true at every GL level except VERY_LOW. refresh returns true in every case.
		boolean mid = getContext().getGlLevel() != GlLevel.VERY_LOW;

		if (this.dockToggle != null) {
			updateToggleState(this.dockToggle, getContext().getDisplaySettings(), mid);
		}

		return true;
	}

	/**
	 * Holds 34 entries, and the code above reads indexes 0 to 33.
	 */
	private static final String[] strings;
	// Decodes the packed string table: the first chunk with key 93, the second with key 61.
	static {
		String[] tempStrings = new String[34];
		int tempStrIdx = 0;
		String packedStrings = "";
		int packedLength = packedStrings.length();
		char keySeq = '\t';
		int pos = -1;
		char keyVal = 93;
		boolean secondChunk = false;
		while (true) {
			pos++;
			// Each entry's length is the character just before it. The first entry's length comes
			// from the initial keySeq, and pos starts at -1 so that the increment lands on the
			// first data character.
			String workStr = packedStrings.substring(pos, pos + keySeq);
			char[] decodedArr = workStr.toCharArray();
			for (int charVal = 0; charVal < decodedArr.length; charVal++) {
				int keySelect;
				// Each character is XORed with keyVal ^ a key chosen by its position modulo 7. For
				// example, position 8 gives 8 % 7 = 1, which picks 15.
				switch (charVal % 7) {
					case 0: keySelect = 93; break;
					case 1: keySelect = 15; break;
					case 2: keySelect = 9; break;
					case 3: keySelect = 40; break;
					case 4: keySelect = 109; break;
					case 5: keySelect = 66; break;
					default: keySelect = 52; break;
				}
				decodedArr[charVal] = (char) (decodedArr[charVal] ^ (keyVal ^ keySelect));
			}

			tempStrings[tempStrIdx++] = new String(decodedArr).intern();

			// This moves pos past the entry onto the next length character. The chunk ends when
			// pos reaches its length.
			pos += keySeq;
			if (pos < packedLength) {
				keySeq = packedStrings.charAt(pos);
				continue;
			}
			if (secondChunk) {
				break;
			}

			// The second chunk starts with its own table, first length '!' and key 61. The loop
			// breaks once that chunk is used up.
			packedStrings = "";
			packedLength = packedStrings.length();
			keySeq = '!';
			pos = -1;
			keyVal = 61;
			secondChunk = true;
		}
		strings = tempStrings;
	}


}
