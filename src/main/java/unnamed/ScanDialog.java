/*
 * A modeless scan-browsing window that places a scan table with a filter panel next to a 3D
 * structure viewer and a settings panel. Each selection event from the app's selection model
 * stores the chosen ScanPoint and its dataset. It then collects the scene branch groups for that
 * dataset's nodes and hands them to the renderer's scene updater, which also selects the point's
 * node selection when that selection is valid. Editor changes mark the dialog dirty unless a
 * reload from settings is in progress. Closing with Escape or closeDialog asks for confirmation
 * only when the dialog is dirty, writes the settings back, and tells the controller the dialog has
 * closed. Titles and labels come from a string table decoded at class initialisation.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.jogamp.java3d.BranchGroup;

import geometry.Matrix4;

public class ScanDialog extends JDialog
		implements EditorListener, SelectionListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound to Escape on the root pane for the whole focused window, so it works whichever child
	 * component has focus.
	 */
	ActionListener escapeAction = e -> this.closeDialog();

	/**
	 * Set by editorChanged and cleared by reloadFromSettings and closeDialog; when it is true,
	 * closing shows a confirmation prompt first.
	 */
	private boolean dirty = false;

	private AppContext controller = null;
	/**
	 * Static, so it is shared by every ScanDialog and overwritten by each new one.
	 */
	static ResourceLocator contextHolder;
	private AppConfig settings;
	/**
	 * While true, editorChanged does not set dirty, so edits caused by reloadFromSettings do not
	 * count as user changes.
	 */
	boolean updating = false;

	private FilePicker pathSource;
	JPanel infoPanel;

	private ScanSettingsPanel statusPanel;
	/**
	 * Starts as AppPaths.EMPTY; setSelection replaces that value with the settings' scan path, and
	 * onPathChanged compares against it to avoid reopening the same directory.
	 */
	private Path currentPath = AppPaths.EMPTY;
	protected App modelHolder = null;
	private ScanPoint selection = null;
	/**
	 * True after setSelection completes without an exception; cleared when that fails or when the
	 * dialog is closed.
	 */
	private boolean loaded = false;

	private FilterPanel tablePanel = null;
	private StructurePanel viewer;

	/**
	 * Assigned from strings[10] as soon as the static string table is complete.
	 */
	public static final String resourceName;
	private BoundResource dataset;
	private static final String[] strings;

	/**
	 * The order of steps matters: the scan path from settings is opened before this dialog
	 * subscribes to the selection model, the viewer is built and registered before the split panes
	 * hold it, and statusPanel exists before any selection can reach setSelection.
	 */
	public ScanDialog(Window parent, AppContext appContext,
			AppConfig settings, ResourceLocator context) {
		super(parent, Dialog.ModalityType.MODELESS);

		this.setIconImage(Toolkit.getDefaultToolkit()
				.getImage(ScanDialog.class.getResource(strings[0])));
		super.addWindowListener(new ScanDialogWindowListener(this));
		super.addComponentListener(new ScanDialogComponentListener(this));

		ScanDialog.contextHolder = context;
		this.controller = appContext;
		this.settings = settings;

		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		this.rootPane.registerKeyboardAction(escapeAction, keystroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setTitle(strings[15]);

		appContext.openDirectory(settings.getScanPath());
		this.modelHolder = appContext.getSelectionModel();
		this.modelHolder.addSelectionListener(this);

		this.viewer = this.createViewer();
		this.controller.registerViewer(this.viewer);

		JPanel leftPanel = this.createTablePanel();

		this.statusPanel = new ScanSettingsPanel(this);

		JSplitPane modelPanelSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				this.viewer, this.statusPanel);
		// One listener watches the inner viewer/settings split and another watches the outer
		// split, each on the property named by its string.
		modelPanelSplit.addPropertyChangeListener(strings[13],
				new NbEventListener(this));
		modelPanelSplit.setOneTouchExpandable(true);
		modelPanelSplit.setContinuousLayout(true);

		JSplitPane splitVertical = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftPanel, modelPanelSplit);
		splitVertical.addPropertyChangeListener(strings[9],
				new NbPropertyListener(this));
		splitVertical.setOneTouchExpandable(true);
		splitVertical.setContinuousLayout(true);
		splitVertical.setDividerLocation(0.6);
		// On resize, the left table pane takes a quarter of any extra width and the right side
		// takes the rest.
		splitVertical.setResizeWeight(0.25d);

		this.getContentPane().add(strings[5], splitVertical);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.pack();
		// Called after pack(), so the fixed 800x500 size overrides the packed preferred size.
		this.setSize(800, 500);
		this.setLocationRelativeTo(appContext.getMainFrame());
	}

	/**
	 * Logs an error and returns an empty panel when the controller has no scan table. Otherwise it
	 * binds the controller's table model with sortable columns and links a filter panel built from
	 * the controller's column names.
	 */
	private JPanel createTablePanel() {
		String model = SettingsDialog2.getActiveName();
		ScanTable tableView = this.controller.getScanTable();

		JPanel panel = new JPanel(new BorderLayout());

		if (tableView == null) {
			Log.logger.error(strings[4]);
			return panel;
		}

		tableView.bindModel(this.controller.getTableModel());
		tableView.setAutoCreateRowSorter(true);

		String[] columns = this.controller.getColumnNames();

		FilterPanel filterPanel = new FilterPanel(this.controller, columns);

		filterPanel.attachTable(tableView);

		panel.add(filterPanel, strings[6]);
		panel.add(new JScrollPane(tableView), strings[11]);

		return panel;
	}

	/**
	 * The viewer loads manually, hides its toolbar, menu, status bar and grid, and disables
	 * selection. The three scan quality types get the same options. The registered viewer action
	 * re-selects the current node selection.
	 */
	private StructurePanel createViewer() {
		StructurePanel viewer = new ScanStructurePanel(this, this.controller,
				LoadMode.MANUAL, true,
				null);

		viewer.setViewName(strings[12]);
		viewer.setToolbarVisible(false);

		viewer.setTypeOptions(Quality.SCAN, false, true);
		viewer.setTypeOptions(Quality.UHD, false, true);
		viewer.setTypeOptions(Quality.SCANUHD, false, true);

		viewer.setSelectionEnabled(false);
		viewer.setMenuVisible(false);
		viewer.setStatusVisible(false);
		viewer.setGridVisible(false);

		viewer.setMinimumSize(new Dimension(300, 300));

		viewer.setTitleText(strings[14]);
		viewer.setDescription(strings[7]);

		// Reads this.selection and this.dataset when the event fires, not when the callback is
		// built, and does nothing if the node selection is not valid.
		Consumer<ViewerEvent> selectionCallback = e -> {
			NodeSelection nodeSelection = this.selection.getNodeSelection();

			if (!NodeSelection.isValid(nodeSelection)) {
				return;
			}

			this.viewer.getRenderer().select(nodeSelection,
					this.dataset.getSceneData(), true);
		};

		ViewerAction viewerAction = ViewerAction.create(null,
				viewer, strings[16], strings[8],
				strings[1], selectionCallback);
		viewerAction.register(true);

		viewer.getRenderer()
				.setMode(RenderStyle.ESON);

		return viewer;
	}

	/**
	 * Does nothing until both a selection and its dataset are set. It applies the display, colour
	 * and range settings to the selection in that order, then rebuilds the scene and re-selects.
	 */
	public void updateSelection() {
		if ((this.selection == null) || (this.dataset == null)) {
			return;
		}

		this.selection.applySetting(this.statusPanel.getDisplaySetting());
		this.selection.applySetting(this.statusPanel.getColorSetting());
		this.selection.applySetting(this.statusPanel.getRangeSetting());

		this.updateScene(true);
	}

	private void updateScene(boolean selectScan) {
		// A set, so a branch group shared by several nodes is passed to the updater once; nodes
		// with no scene entry or a null branch group are skipped.
		Set<BranchGroup> items = new HashSet<>();

		if (this.dataset != null) {
			this.dataset.forEachNode(node -> {
				SceneEntry item = SceneLookup.find(
						node, this.viewer.getRenderer());

				if ((item == null) || (item.branchGroup == null)) {
					return;
				}

				items.add(item.branchGroup);
			});
		}

		// An untransformed selection gets the default rotation; a transformed one passes null to
		// the updater.
		Matrix4 normalTransform = !this.selection.isTransformed()
				? RotationUtils.defaultTransform()
				: null;

		this.applyScene(items, normalTransform, selectScan);
	}

	/**
	 * Pushes the branch groups to the renderer first, then, if scan is true and the node selection
	 * is valid, selects it against the dataset's scene data.
	 */
	private void applyScene(Collection<BranchGroup> items,
			Matrix4 normalTransform, boolean scan) {

		this.viewer.getRenderer().getSceneUpdater().update(items,
				normalTransform);

		if (scan) {
			NodeSelection selection = this.selection.getNodeSelection();

			if (!NodeSelection.isValid(selection)) {
				return;
			}

			this.viewer.getRenderer().select(selection,
					this.dataset.getSceneData(), true);
		}
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	public ScanPoint getSelection() {

		return this.selection;
	}

	/**
	 * Reopens the directory only when the picker's path differs from currentPath. Repeated events
	 * for the same path therefore do nothing, and nothing happens while pathSource is null.
	 */
	public void onPathChanged() {
		if (this.pathSource != null && !this.pathSource.getPath().equals(this.currentPath)) {
			this.currentPath = this.pathSource.getPath();
			this.setPath(this.currentPath);
		}
	}

	public void setPath(Path dirPath) {

		this.controller.openDirectory(dirPath);
	}

	/**
	 * Returns the exception unchanged, so the rethrow in setSelection lands in its outer catch.
	 */
	private static Exception unwrap(Exception e) {
		return e;
	}

	/**
	 * Sets updating around the picker changes so the editor events they cause do not mark the
	 * dialog dirty; any exception is logged at debug level.
	 */
	final void reloadFromSettings() {
		try {
			this.updating = true;
			this.dirty = false;
			this.pathSource.setModified(false);
			this.pathSource.setPath(this.settings.getScanPath());
			this.updating = false;
		}
		catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	/**
	 * When the dialog is not dirty, the result stays OK_OPTION and the prompt is skipped. Only OK
	 * resets state, applies the settings, hides the viewer and notifies the controller; dispose()
	 * runs after that branch.
	 */
	final void closeDialog() {

		int result = JOptionPane.OK_OPTION;

		if (this.dirty) {
			result = JOptionPane.showConfirmDialog(this, strings[3],
					strings[2], JOptionPane.OK_CANCEL_OPTION);
		}

		if (result == JOptionPane.OK_OPTION) {
			this.dirty = false;
			this.loaded = false;

			if (this.infoPanel != null) {
				this.infoPanel.setVisible(false);
			}

			// Writes this dialog's settings into the config of the current application context.
			settings.apply(AppContext2.current().getConfig());

			if (this.tablePanel != null) {
				this.tablePanel.reset();
			}

			this.setDialogVisible(false);
			this.controller.dialogClosed();
		}

		this.dispose();
	}

	/**
	 * Switches the viewer's active state along with the window's visibility, so the viewer is not
	 * left running behind a hidden dialog.
	 */
	public void setDialogVisible(boolean visible) {
		this.viewer.setViewerActive(visible);
		this.setVisible(visible);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	@Override
	public void editorChanged(ModelEvent event) {
		// Runs onPathChanged even while updating, so a reload still opens the new path.
		if (!this.updating) {
			this.dirty = true;
		}

		this.onPathChanged();
	}

	/**
	 * A null selection clears the dataset and is passed to statusPanel as well, yet loaded still
	 * becomes true. If any step throws, the exception is logged and loaded is set to false.
	 */
	private void setSelection(ScanPoint selection) {
		try {
			BoundResource dataset;
			final Path settingsDir = this.settings.getScanPath();

			try {
				// Takes the settings' scan path only the first time, while currentPath is still
				// the EMPTY placeholder.
				if (this.currentPath.equals(AppPaths.EMPTY)) {
					this.currentPath = settingsDir;
				}
			}
			catch (Exception e) {
				throw unwrap(e);
			}

			try {
				this.selection = selection;
				this.statusPanel.setItem(this.selection);
				dataset = this.selection != null
						? selection.getDataset()
						: null;
			}
			catch (Exception e) {
				throw unwrap(e);
			}

			this.dataset = dataset;
			this.loaded = true;
		}
		catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			this.loaded = false;
		}
	}

	/**
	 * The event item is cast to ScanPoint outside setSelection's try, so a different item type
	 * throws here. After the selection is stored, the scene is rebuilt and re-selected.
	 */
	@Override
	public void itemSelected(SelectionEvent event) {
		ScanPoint selection = (ScanPoint) event
				.getItem();

		this.setSelection(selection);
		this.updateScene(true);
	}

	@Override
	public void itemDeselected(SelectionEvent event) {
	}

	@Override
	public void itemUpdated(SelectionEvent event) {
	}

	// Decodes the string table.
	static {
		// Decodes in the same way as the other string table: chunks prefixed by their length, each
		// char XORed with key ^ mask[index % 7], key 49 for the first segment and 113 for the
		// second. resourceName is set once the table is published.
		String[] values = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '%';
		int offset = -1;

		decode: while (true) {
			int key = 49;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean checkEnd = length > 1;

				while (true) {
					if (checkEnd) {
						if (length <= index) {
							String value = new String(chars).intern();

							switch (stage) {
								case 0:
									values[count++] = value;

									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}

									strings = values;
									resourceName = strings[10];
									break decode;
								default:
									values[count++] = value;

									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}

									packed = "";
									packedLength = "".length();
									chunkLength = '\u001a';
									offset = -1;
									break;
							}

							key = 113;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}

						checkEnd = false;
						continue;
					}

					int mask;

					switch (index % 7) {
						case 0:
							mask = 37;
							break;
						case 1:
							mask = 94;
							break;
						case 2:
							mask = 51;
							break;
						case 3:
							mask = 115;
							break;
						case 4:
							mask = 14;
							break;
						case 5:
							mask = 29;
							break;
						default:
							mask = 15;
							break;
					}

					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
			}
		}
	}
}
