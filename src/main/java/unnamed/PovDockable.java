/*
 * Hosts one PovView in a dockable panel and builds its toolbar actions: grid and overlay check
 * boxes, refresh, option, reload, and step back and forward buttons. After each change it copies
 * the view's record state into the actions and the title. setItem registers the panel as the
 * view's listener, and onItemEvent keeps the step buttons in line with the view's history. The
 * shared updatingFlag is set while refreshAll pushes state into the actions, so their listeners
 * skip programmatic changes. currentNode carries a record from reloadItem to a later openItem.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Receives view events through onItemEvent and exposes the current view as its Swing component
 * through getComponent.
 */
public class PovDockable extends DockableBase implements ItemListener, ComponentSource {
	private static final String EMPTY_PREFIX = "";

	public @Nullable PovView getItem() {
		return item;
	}

	protected boolean hasItem() {
		return getItem() != null;
	}

	public PovView getCurrentItem() {
		return getItem();
	}

	private static final String EMPTY_SUFFIX = "";

	/**
	 * These four constants get their values only at the end of the static initializer, from
	 * entries of the decoded table.
	 */
	private static final String valueKey, labelText, tooltipKey, defaultValue;

	@Nullable
	private PovView item = null;
	@Nullable
	private SimpleSelectableAction overlayAction = null;
	/**
	 * Recomputed by refreshFlags: true only while the record has MetaKey.ENABLED set and the view
	 * is not loading.
	 */
	private boolean overlayEnabled;

	public boolean isOverlayEnabled() { return overlayEnabled; }
	public boolean isGridSelected() { return gridSelected; }
	public boolean isGridEnabled() { return gridEnabled; }

	/**
	 * The actions are created and offered before setItem because setItem ends with refreshAll,
	 * which syncs whichever actions exist. The dock path is a table entry followed by n, so panels
	 * built with different n get different paths.
	 */
	public PovDockable(@NotNull AppContext4 ctx, int n, String title) {
		super(ctx, new Path(stringTable[1] + n));
		int flag = Settings2.getFlagA();
		overlayEnabled = false;
		gridAction = null;
		gridSelected = false;
		gridEnabled = false;
		lockAction = null;
		lockedFlag = false;
		fitAction = null;
		fitFlag = true;
		updatingFlag = false;

		this.title = title;
		setLayout(new BorderLayout());
		initialize();

		DefaultDockActionSource actionSource = createActionSource();
		addAllActions(actionSource);
		setActionOffers(actionSource);

		setItem(new PovView(title));
		// When ArrayUtil.getCache() returns null, the settings flag read at the start is
		// incremented and stored back.
		if (ArrayUtil.getCache() == null) {
			flag++;
			Settings2.setFlag(flag);
		}
	}
	
	/** Shows the dockable's title until its view gives a fuller one. */
	private void initialize() {
		setTitleText(title);
	}

	/**
	 * On a touch screen nothing is added and the source stays empty. The lock and fit actions are
	 * not added here, so their fields stay null and the sync code skips them.
	 */
	private void addAllActions(DefaultDockActionSource source) {
		if (CheckResult.TOUCH_SCREEN.check()) {
			return;
		}
		addGridAction(source);
		addOverlayAction(source);
		addRefreshButton(source);
		addOptionAction(source);
		addReloadButton(source);
		addStepButtons(source);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		// The source starts with no actions, and its location hint places it before all other
		// action groups.
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
				new DockAction[0]);
	}

	/**
	 * Saves the view's record in currentNode before clearing it from the view, so openItem can put
	 * it back, then closes the panel.
	 */
	public void reloadItem() {
		int flag = Settings2.getFlagA();
		if (!hasItem()) {
			Log.logger.error(stringTable[32]);
			if (flag != 0) {
				currentNode = getItem().getRecord();
				getItem().setRecord((DbRecord) null);
			}
		} else {
			currentNode = getItem().getRecord();
			getItem().setRecord((DbRecord) null);
		}
		closeOnDispatchThread();
	}

	/**
	 * Moves this listener from the old view to the new one before replacing the field. Passing
	 * null leaves no listener and gives an empty title.
	 */
	public void setItem(final @Nullable PovView p) {
		if (hasItem()) {
			getItem().removeListener(this);
		}

		if (p != null) {
			p.addListener(this);
			add(p);
		}
		item = p;
		updateTitle();
		refreshAll();
	}
	
	/**
	 * With a record, the title is built as view name, separator, then the optional profile label
	 * and separator, spec path, separator, file name and any VALUE_KEY value appended. For
	 * example, name A, path p and file f give "A" + sep + "p" + sep + "f".
	 */
	public void updateTitle() {
		if (!hasItem()) {
			setTitleText(EMPTY_PREFIX + EMPTY_SUFFIX);
			return;
		}

		DbRecord node = getItem().getRecord();

		if (node == null) {
			setTitleText(getItem().getName() + stringTable[37]);
			return;
		}

		String title = node.getDescriptor().getSpec().getPath();
		String fileName = node.getFileName();
		title = title + stringTable[4] + fileName;
		if (AppContext3.isEnabled()) {
			String prof = AppContext3.resolve((Object) node).getLabel();
			title = prof + stringTable[38] + title;
		}
		title = getItem().getName() + stringTable[29] + title;
		Object value = node.get(SettingKey.VALUE_KEY);
		if (value != null) {
			String valueString = String.valueOf(value);
			title += stringTable[42] + valueString + EMPTY_PREFIX;
		}
		final String tip = EMPTY_PREFIX;
		String suffix = (getItem().isModified() ? EMPTY_SUFFIX
				: tip);

		setTitleText(title + " " + suffix);
	}

	private void previousStep() {
		if (hasItem()) {
			getItem().stepBack();
		}
	}

	private void nextStep() {
		if (hasItem()) {
			getItem().stepForward();
		}
	}

	/**
	 * Returns without touching any flag when there is no view or no record, so earlier values stay
	 * in place. For example, a record with DEFAULT while loading gives gridEnabled false and
	 * therefore gridSelected false.
	 */
	public void refreshFlags() {
		PovView p = getItem();

		if (p == null) {
			return;
		}

		DbRecord fileNode = p.getRecord();

		if (fileNode == null) {
			return;
		}

		boolean loading = p.isLoading();
		boolean hasDefault = fileNode.has(MetaKey.DEFAULT);

		gridEnabled = hasDefault && !loading;
		gridSelected = isGridEnabled() && p.isGridSelectable();

		if (gridAction != null) {
			gridAction.setEnabled(isGridEnabled());
		}

		if (fitAction != null) {
			// fitFlag follows the view only when a fit action exists; otherwise it keeps its last
			// value.
			fitFlag = !p.isFitDisabled();
		}

		lockedFlag = p.isLocked();
		overlayEnabled = fileNode.isSet(MetaKey.ENABLED) && !loading;

		if (overlayAction != null) {
			overlayAction.setEnabled(isOverlayEnabled());
		}
	}

	/**
	 * updatingFlag stays set while syncActionStates selects the check boxes, so their listeners do
	 * not call back into applyOverlayState. Exceptions are only logged, and the flag is cleared
	 * afterwards in either case. The title is updated even on a touch screen.
	 */
	public void refreshAll() {
		updatingFlag = true;
		try {
			if (!CheckResult.TOUCH_SCREEN.check()) {
				refreshFlags();
				syncActionStates();
			}
			updateTitle();
		} catch (Exception ex) {
			Log.logger.error(ex.getStackTrace());
		}

		updatingFlag = false;
	}

	private void syncActionStates() {
		if (overlayAction != null) {
			overlayAction.setSelected(hasOverlay());
		}

		if (gridAction != null) {
			gridAction.setSelected(gridSelected);
		}

		if (fitAction != null) {
			// The fit check box is inverted: it shows as selected when fitting is off.
			fitAction.setSelected(!fitFlag);
		}

		if (lockAction != null) {
			lockAction.setSelected(lockedFlag);
		}
	}

	/**
	 * The two buttons are kept in fields so onItemEvent can change their text, tooltip and enabled
	 * state as the history moves.
	 */
	private void addStepButtons(DefaultDockActionSource source) {
		// Back action
		stepBackButton = ButtonFactory.create(source, stringTable[34], stringTable[20], 18,
				actionEvent -> previousStep());

		// Forward action
		stepForwardButton = ButtonFactory.create(source, stringTable[18], stringTable[26], 18,
				actionEvent -> nextStep());
	}

	private void addRefreshButton(DefaultDockActionSource source) {
		// Reloads the view in place, whereas the reload button goes through reloadItem and closes
		// the panel.
		ButtonFactory.create(source, stringTable[7], stringTable[27], 18,
				actionEvent -> getItem().reload());
	}

	private void addOptionAction(DefaultDockActionSource source) {
		PropertyMap pm = getProject().getProperties();
		// The caption comes from the project properties, falling back to a table default when the
		// property is unset.
		String cap = (String) pm.getProperty((Object) stringTable[41],
				stringTable[10]);

		ButtonFactory.create(source, cap, stringTable[28], 18,
				actionEvent -> selectCurrentNode());
	}

	/**
	 * Does nothing when there is no view or the view has no record.
	 */
	private void selectCurrentNode() {
		PovView p = getItem();
		DbRecord fileNode = p != null ? p.getRecord() : null;

		if (fileNode != null) {
			getProject().openRecord(fileNode, true, true);
		}
	}

	private void addOverlayAction(DefaultDockActionSource source) {
		overlayAction = new SimpleSelectableAction.Check();
		overlayAction.setText(Messages.getMessage(stringTable[19]));
		overlayAction.setIcon(IconLoader.getIcon(stringTable[14], stringTable[3], 18));
		overlayAction.setSelectedIcon(IconLoader.getIcon(stringTable[14], stringTable[6], 18));
		updatingFlag = true;
		overlayAction.setSelected(false);
		updatingFlag = false;
		// Only toggles made while updatingFlag is clear reach applyOverlayState, so selections set
		// by refreshAll are ignored.
		overlayAction.addSelectableListener((dockable, b) -> {
			if (!updatingFlag) {
				applyOverlayState(overlayAction.isSelected());
			}
		});
		source.add(overlayAction);
	}

	/**
	 * Turning the overlay on is refused while it is not enabled. While the view is loading, only
	 * the actions are resynced. A missing state is logged and treated as MetaKey.DEFAULT. The new
	 * state is computed before refreshAll and applied to the view after it.
	 */
	private void applyOverlayState(boolean overlayFlag) {
		if (overlayFlag && !isOverlayEnabled()) {
			return;
		}

		if (getItem().isLoading()) {
			refreshAll();
			return;
		}

		MetaKey state = getItem().getState();
		if (state == null) {
			Log.logger.error(stringTable[13]);
			state = MetaKey.DEFAULT;
		}

		MetaKey newState = null;

		newState = state.withState(overlayFlag);
		refreshAll();

		if (newState != null) {
			getItem().setState(newState);
		}
	}

	public void toggleOverlayState() {
		// Passes true, meaning switch on, when the view has no state or its state is not active.
		applyOverlayState(!(getItem().getState() != null && getItem().getState().isActive()));
	}

	private boolean hasOverlay() {
		return item != null && item.isOverlayActive();
	}

	SimpleSelectableAction gridAction;
	private boolean gridSelected, gridEnabled;

	private void addGridAction(DefaultDockActionSource source) {
		gridAction = new SimpleSelectableAction.Check();
		gridAction.setText(Messages.getMessage(stringTable[30]));
		gridAction.setIcon(
				IconLoader.getIcon(stringTable[39], stringTable[35], 18));
		gridAction.setSelectedIcon(IconLoader.getIcon(stringTable[14], stringTable[2], 18));
		gridAction.addSelectableListener(new GridListener(this));
		source.add(gridAction);
	}

	/**
	 * Besides the enabled check, turning the grid on is refused when the current state is
	 * disabled. In every case that gets past these checks, the new state is state.toggled(),
	 * whatever the value of gridFlag.
	 */
	public void applyGridState(boolean gridFlag) {
		if (gridFlag && !isGridEnabled()) {
			return;
		}

		if (getItem().isLoading()) {
			refreshAll();
			return;
		}

		MetaKey state = getItem().getState();
		if (state == null) {
			Log.logger.error(stringTable[33]);
			state = MetaKey.DEFAULT;
		}
		if (gridFlag && state.isDisabled()) {
			return;
		}
		MetaKey newState = null;
		newState = state.toggled();
		refreshAll();

		if (newState != null) {
			getItem().setState(newState);
		}
	}

	public void toggleGridState() {
		// Passes true only when the view has a state and that state is not disabled.
		applyGridState(getItem().getState() != null && !getItem().getState().isDisabled());
	}

	SimpleSelectableAction lockAction;
	private boolean lockedFlag;

	private void addLockAction(DefaultDockActionSource source) {
		lockAction = new SimpleSelectableAction.Check();
		lockAction.setText(Messages.getMessage(stringTable[5]));
		lockAction.setIcon(IconLoader.getIcon(stringTable[14], stringTable[31], 18));
		lockAction.setSelectedIcon(IconLoader.getIcon(stringTable[14], stringTable[15], 18));
		lockAction.addSelectableListener(new LockListener(this));

		source.add(lockAction);
	}

	/**
	 * lockedFlag is not set here; refreshAll reads it back from the view through refreshFlags.
	 */
	public void setLocked(boolean locked) {
		getItem().setLocked(locked);
		refreshAll();
	}

	public void toggleLocked() {
		setLocked(!lockedFlag);
	}

	SimpleSelectableAction fitAction;
	private boolean fitFlag;
	/**
	 * Package-visible so the separate listener classes can read it as well.
	 */
	boolean updatingFlag;
	private SimpleButtonAction stepForwardButton;
	private SimpleButtonAction stepBackButton;
	/**
	 * Set by reloadItem and read by openItem. It is null until the first reload.
	 */
	private DbRecord currentNode;
	private String title;

	private void addFitAction(DefaultDockActionSource source) {
		fitAction = new SimpleSelectableAction.Check();
		fitAction.setText(Messages.getMessage(stringTable[21]));
		fitAction.setIcon(IconLoader.getIcon(stringTable[14], stringTable[22], 18));
		fitAction.setSelectedIcon(IconLoader.getIcon(stringTable[14], stringTable[9], 18));
		fitAction.addSelectableListener(new FitListener(this));

		source.add(fitAction);
	}

	/**
	 * Stores the flag and hands its inverse to the view as fit-disabled, so setFitMode(true)
	 * enables fitting.
	 */
	public void setFitMode(boolean fit) {
		fitFlag = fit;
		getItem().setFitDisabled(!fitFlag);
		refreshAll();
	}

	public void toggleFitMode() {
		setFitMode(!fitFlag);
	}

	private void addReloadButton(DefaultDockActionSource source) {
		SimpleButtonAction reloadButton = new SimpleButtonAction();
		reloadButton.setText(Messages.getMessage(stringTable[16]));
		reloadButton.setIcon(IconLoader.getIcon(stringTable[14], stringTable[23], 18));
		reloadButton.addActionListener(actionEvent -> reloadItem());
		source.add(reloadButton);
	}

	@Override
	public synchronized void close() {
		super.close();
		if (hasItem() && getItem().isOpen()) {
			getItem().setOpen(false);
			getItem().releaseResources();
		}
	}

	@Override
	public void show() {
		// Opening from the dock always uses saveNode true, so a record is created when none was
		// kept.
		openItem(true);
	}

	/**
	 * If saveNode is set and no record was kept, a new one is created; failure logs an error and
	 * returns false without showing anything. The panel is shown and marked open, brought to the
	 * front and announced before the record is set.
	 */
	public synchronized boolean openItem(boolean saveNode) {
		DbRecord node = currentNode;
		if (node == null && saveNode) {
			node = AppContext3.getInstance().createRecord(true);
			if (node == null) {
				Log.logger.error(stringTable[8]);
				return false;
			} else {
				Log.logger.warn(stringTable[24] + node.getFileName());
			}
		}
		super.show();
		getItem().setOpen(true);
		getDockParent().setFrontDockable(this);
		getProject().dispatch(CommandKind.SHOW_POV_WINDOW, this);
		if (saveNode) {
			getItem().setRecord(node);
		}
		return true;
	}

	@Override
	public void onItemEvent(ItemEvent e) {
		int flag = Settings2.getFlagB();
		String forwardCaption = Messages.getMessage(stringTable[11]),
				backCaption = Messages.getMessage(stringTable[40]);
		switch (e.getType()) {
		case EVT_TYPE_IMAGE_OK:
		case EVT_TYPE_FINISHED:
			break;
		case EVT_TYPE_HISTORY_CHANGE:
			String[] backTargets = getItem().getBackTargets();

			backButton: {
				// With a nonzero settings flag, an empty back list leaves the button disabled with
				// its plain caption and no tooltip.
				if (backTargets.length == 0) {
					stepBackButton.setEnabled(false);
					stepBackButton.setText(backCaption);
					stepBackButton.setTooltip(null);
					if (flag != 0)
						break backButton;
				}
				stepBackButton.setEnabled(true);
				stepBackButton.setText(backCaption + stringTable[25] + backTargets[0]);
				stepBackButton.setTooltip(backCaption + stringTable[29] + backTargets[0]);
			}

			String[] forwardTargets = getItem().getForwardTargets();
			if (forwardTargets.length == 0) {
				stepForwardButton.setEnabled(false);
				stepForwardButton.setText(forwardCaption);
				stepForwardButton.setTooltip(null);
				if (flag != 0)
					return;
			}
			stepForwardButton.setEnabled(true);
			stepForwardButton.setText(forwardCaption + stringTable[29] + forwardTargets[0]);
			stepForwardButton.setTooltip(forwardCaption + stringTable[29] + forwardTargets[0]);
			// With a nonzero flag, history events end here, so only image-ok and finished events
			// reach the cursor reset below.
			if (flag != 0)
				return;
			break;
		default:
			return;

		}

		// Resets the history cursor before refreshAll resyncs the actions and the title.
		PovView p = getItem();
		if ((p != null) || (flag == 0)) {
			p.getHistory().getCursor().reset();
			refreshAll();
		}
	}

	/**
	 * Returns false only when there is no view. After loading, an open view is reopened with
	 * saveNode false so the loaded record stays in place; otherwise the panel is closed.
	 */
	public boolean readState(Element source, ViewState state) {
		int flag = Settings2.getFlagB();
		PovView p = getItem();

		if (p == null) {
			return false;
		}

		p.load(source, state);
		updateTitle();
		refreshAll();
		if (p.isOpen()) {
			openItem(false);
			if (flag != 0) {
				return true;
			}
		}
		closeOnDispatchThread();
		return true;
	}

	/**
	 * On the event dispatch thread the panel closes directly; from other threads invokeAndWait
	 * blocks until close has run. An interrupt is logged and the thread's interrupt status is
	 * restored.
	 */
	private void closeOnDispatchThread() {
		try {
			int flag = Settings2.getFlagA();
			if (SwingUtilities.isEventDispatchThread()) {
				close();
				if (flag == 0) {
					return;
				}

			}
			try {
				SwingUtilities.invokeAndWait(this::close);
			} catch (InvocationTargetException ex) {
				Log.logger.error(ex.toString());
			} catch (InterruptedException ex) {
				Log.logger.error(ex.toString());
				Thread.currentThread().interrupt();
			}
		} catch (Throwable undeclared) {
			// Any throwable, checked ones included, is rethrown unchanged without being declared.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns the empty prefix when there is no view or no record; otherwise a table prefix
	 * followed by the file name.
	 */
	public String getDescription() {
		PovView p = getItem();
		String title;

		if ((p != null) && (p.getRecord() != null)) {
			DbRecord node = p.getRecord();
			title = node.getFileName();
		} else {
			return EMPTY_PREFIX;
		}

		return stringTable[12] + title + EMPTY_SUFFIX;
	}

	@Override
	protected java.nio.file.Path getStoredPath() {
		String key = getTitle() + stringTable[36];
		PropertyMap properties = getProject().getProperties();
		Object value = properties.getValue(key);
		return value == null ? null : Paths.get(value.toString());
	}

	private String getTitle() {
		return title;
	}

	@Override
	public @Nullable PovView getModel() {
		return getItem();
	}

	@Override
	public Component getComponent() {
		return getCurrentItem();
	}

	/**
	 * The cast to T is erased, so the throwable escapes unchecked. The RuntimeException return
	 * type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static final String[] stringTable;

	// Decodes the packed string table when the class is loaded.
	static {
		String[] table = new String[43];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u0018';
		int pos = -1;
		int key = 73;
		boolean lastBlock = false;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 108;
					break;
				default:
					mask = 31;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			table[count++] = new String(chars).intern();
			// The length of the next segment is the char just after the current one; the pos++ at
			// the top of the loop steps past it.
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0014';
			pos = -1;
			key = 13;
			lastBlock = true;
		}

		stringTable = table;
		// These constants can only be set once the table is filled, which is why they are assigned
		// at the end of the initializer.
		labelText = stringTable[40];
		tooltipKey = stringTable[17];
		defaultValue = stringTable[0];
		valueKey = stringTable[11];
	}
}
