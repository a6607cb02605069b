/*
 * Runs a modeless window that pairs an item table with a read-only 3D viewer and a detail panel,
 * and keeps the viewer in step with the current selection. The constructor wires the window, the
 * registry listener and the viewer into nested split panes. A selection event goes onSelected →
 * setSelection → updateBranches → applyToViewer: the selection's document supplies the branch
 * groups, and the canvas gets a transform and the target mesh. Registry data events mark the
 * dialog dirty unless suppressEvents is set, and closeDialog asks for confirmation while it is
 * dirty. A static block fills the string table that supplies titles, icon paths, layout
 * constraints and messages.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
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

import measure.Matrix;
import org.jogamp.java3d.BranchGroup;

/**
 * Dialog combining an item table, a 3D viewer and a detail panel for the
 * current selection.
 */
public class SelectionViewerDialog extends JDialog implements DataListener2, SelectionListener, PropertyChangeListener, ListenerOwner {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so each new dialog overwrites the icon resources shared by all instances.
	 */
	static IconResources icons;

	/**
	 * Bound to the Escape key in the constructor; it closes the dialog through closeDialog.
	 */
	ActionListener escapeListener = this::onEscape;

	/**
	 * Set by onEvent when events are not suppressed and cleared by refreshFromContext and by a
	 * confirmed close; closeDialog asks for confirmation only while it is true.
	 */
	private boolean dirty = false;

	private AppContext2 owner = null;

	private AppContext context;

	/** Status flag used to indicate special bulk updates. */
	boolean suppressEvents = false;

	/** The file chooser. */
	private PathChooserPanel fileChooser;

	/** The side panel. */
	JPanel sidePanel;

	/** The detail panel. */
	private DetailPanel detailPanel;

	/** The default path. */
	private Path currentPath = AppPaths.NONE;

	/** The default registry. */
	protected RegistryType registry = null;

	/** The selection. */
	private SelectionModel selection = null;

	/** Indicates whether resources are loaded or not. */
	private boolean loaded = false;

	/**
	 * Reset by closeDialog when it is not null.
	 */
	private FilterPanel toolbar = null;

	/** The viewer. */
	private Flags viewer;

	/** Title key. */
	public static final String TITLE_KEY;

	/**
	 * Taken from the selection in setSelection and null when the selection is null;
	 * applySelection, updateBranches and the mesh display all depend on it.
	 */
	private ChangeEvent4 document;

	private static final String[] strings;

	static {
		// Holds at most 17 entries; TITLE_KEY is read from this table once it is filled.
		String[] decoded = new String[17];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 5;
		int position = -1;
		int key = 84;
		boolean lastPart = false;

		// Same chunked decoding as elsewhere: the character at position gives the next chunk's
		// length, and the loop switches once to a second source and key before it stops.
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();

			// XOR each character with the key and a rotating mask
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 91;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 9;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 70;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < length) {
				chunkLength = encoded.charAt(position);
			} else if (lastPart) {
				break;
			} else {
				encoded = "";
				length = encoded.length();
				chunkLength = '\f';
				position = -1;
				key = 13;
				lastPart = true;
			}
		}

		strings = decoded;
		TITLE_KEY = strings[12];
	}

	/**
	 * Instantiates a new dialog.
	 *
	 * @param window the parent window
	 * @param o      the owner
	 * @param c      the context
	 * @param iconx  the icon resources
	 */
	public SelectionViewerDialog(Window window, AppContext2 o, AppContext c, IconResources iconx) {
		// Modeless, so the parent window stays usable while the dialog is open.
		super(window, ModalityType.MODELESS);
		setIconImage((Toolkit.getDefaultToolkit()
				.getImage(SelectionViewerDialog.class.getResource(strings[9]))));

		addWindowListener(new WindowCloseListener(this));
		addComponentListener(new ComponentResizeListener(this));

		icons = iconx;
		owner = o;

		context = c;

		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has the focus.
		rootPane.registerKeyboardAction(escapeListener, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setTitle(strings[16]);

		// Pass the context path to the owner
		owner.setWorkingPath(context.getBasePath());

		// The dialog registers itself on the owner's registry; registry events arrive in onEvent.
		registry = owner.getRegistry();
		registry.addListener(this);

		// The viewer is created before the split panes because the right pane embeds it and the
		// owner is given the same instance.
		viewer = createViewer();
		owner.setViewer(viewer);

		// Table panel for the left side
		JPanel tablePanel = createTablePanel();

		detailPanel = new DetailPanel(this);

		JSplitPane rightPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewer, detailPanel);
		rightPanel.addPropertyChangeListener(strings[5],
				new OwnerPropertyListener(this));
		rightPanel.setOneTouchExpandable(true);
		rightPanel.setContinuousLayout(true);

		JSplitPane viewerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, rightPanel);
		viewerPanel.addPropertyChangeListener(strings[10],
				new OwnerPropertyListenerB(this));
		viewerPanel.setOneTouchExpandable(true);
		viewerPanel.setContinuousLayout(true);
		viewerPanel.setDividerLocation(0.6);
		// On resize the left table side gets a quarter of the extra space and the right side the
		// rest.
		viewerPanel.setResizeWeight(0.25);

		getContentPane().add(strings[4], viewerPanel);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Called after pack(), so this fixed size replaces the packed size.
		setSize(800, 500);
		setLocationRelativeTo(o.getFrame());
	}

	/**
	 * Creates the table panel.
	 *
	 * @return the jpanel
	 */
	private JPanel createTablePanel() {
		int nx = SceneSettingsDialog.getTabFlag();
		ItemTable table = owner.getItemTable();
		JPanel result = new JPanel(new BorderLayout());
		// Without a table from the owner, an error is logged and an empty panel is returned, so
		// the dialog still opens.
		if (table == null) {
			Log.logger.error(strings[2]);
			return result;
		}
		table.setData(owner.getTableData());
		// Lets the user sort the rows by clicking on the column headers.
		table.setAutoCreateRowSorter(true);
		String[] items = owner.getItemNames();
		FilterPanel filterPanel = new FilterPanel(owner, items);
		filterPanel.setTable(table);
		result.add(filterPanel, strings[0]);
		result.add(new JScrollPane(table), strings[3]);
		return result;
	}

	/**
	 * Creates the viewer.
	 *
	 * @return the viewer
	 */
	private Flags createViewer() {
		// The viewer is made read-only: controls, three quality levels, menu, selection, editing
		// and dragging are all switched off.
		StructurePanel structure = new StructurePanelImpl(this, owner, LoadMode.MANUAL, true, null);
		structure.setHeading(strings[15]);
		structure.setControlsEnabled(false);
		structure.setQualityEnabled(Quality.SCAN, false, true);
		structure.setQualityEnabled(Quality.UHD, false, true);
		structure.setQualityEnabled(Quality.SCANUHD, false, true);
		structure.setMenuEnabled(false);
		structure.setSelectionEnabled(false);
		structure.setEditingEnabled(false);
		structure.setDragEnabled(false);
		structure.setMinimumSize(new Dimension(300, 300));
		structure.setDisplayName(strings[6]);
		structure.setDescription(strings[1]);

		Consumer<ToolbarEvent> consumer = this::onToolbarAction;
		// The single toolbar button sends its events to onToolbarAction, which shows the
		// selection's target mesh again.
		NavigationToolbar.addButton(null, structure, strings[8],
				strings[7], strings[11], consumer).setActive(true);
		structure.getCanvas().setPreset(ViewPreset.ESON);
		return structure;
	}

	/**
	 * Apply selection.
	 */
	public void applySelection() {
		// Nothing is applied until both a selection and its document exist.
		if (selection == null || document == null) {
			return;
		}
		// The display, color and label modes chosen in the detail panel are applied to the
		// selection one after another, and then the viewer is redrawn.
		selection.apply(detailPanel.getDisplayMode());
		selection.apply(detailPanel.getColorMode());
		selection.apply(detailPanel.getLabelMode());
		updateBranches(true);
	}

	/**
	 * Update branches.
	 *
	 * @param refresh the refresh
	 */
	private void updateBranches(boolean refresh) {
		Set<BranchGroup> branches = new HashSet<BranchGroup>();
		if (document != null) {
			// Collects the branch group of each document item that has a handle on this canvas;
			// items without a handle or target are skipped, and the set drops duplicates.
			document.forEachItem(c -> {
				SelectionHandle h = SelectionLookup.find(c, viewer.getCanvas());
				if (h == null || h.target == null) {
					return;
				}
				branches.add(h.target);
			});
		}
		// A fixed selection gets a null transform; otherwise the current matrix from Coordinates
		// is used.
		Matrix m = selection.isFixed() ? null : Coordinates.getMatrix();
		applyToViewer(branches, m, refresh);
	}

	private void applyToViewer(Collection<BranchGroup> branches, Matrix transform, boolean refresh) {
		viewer.getCanvas().getScene().setTransform(branches, transform);
		if (refresh) {
			Mesh target = selection.getTarget();
			// The mesh is shown only when Mesh.isValid accepts the target; the transform above has
			// already been applied either way.
			if (!Mesh.isValid(target)) {
				return;
			}
			viewer.getCanvas().showMesh(target, document.getDisplayOptions(), true);
		}
	}

	/**
	 * Checks if is loaded.
	 *
	 * @return true, if is loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Gets the selection.
	 *
	 * @return the selection
	 */
	public SelectionModel getSelection() {
		return selection;
	}

	/**
	 * On file changed.
	 */
	public void onPathChanged() {
		// Returns early when there is no chooser or its path already equals currentPath, so the
		// owner is not updated again for the same path.
		if (fileChooser == null || fileChooser.getPath().equals(currentPath)) {
			return;
		}
		currentPath = fileChooser.getPath();
		setCurrentPath(currentPath);
	}

	/**
	 * Sets the current path.
	 *
	 * @param currentPath the new path
	 */
	public void setCurrentPath(Path currentPath) {
		owner.setWorkingPath(currentPath);
	}

	/**
	 * Revert changes.
	 */
	final void refreshFromContext() {
		try {
			// suppressEvents is raised while the chooser is reset so that events raised by the
			// reset do not set dirty again.
			suppressEvents = true;
			dirty = false;
			fileChooser.setEditable(false);
			fileChooser.setPath(context.getBasePath());
			suppressEvents = false;
		} catch (Exception e) {
			// Any failure is only logged at debug level and leaves suppressEvents as it was at
			// that point.
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * Close.
	 */
	final void closeDialog() {
		int confirm = 0;
		if (dirty) {
			confirm = JOptionPane.showConfirmDialog(this, strings[14], strings[13],
					JOptionPane.OK_CANCEL_OPTION);
		}
		// 0 is JOptionPane.OK_OPTION; when the dialog is not dirty, confirm keeps its initial 0
		// and the cleanup runs without a prompt.
		if (confirm == 0) {
			dirty = false;
			loaded = false;
			if (sidePanel != null) {
				sidePanel.setVisible(false);
			}
			// The context's base path goes back to the dispatcher's start path.
			context.setBasePath(ActionDispatcher.getInstance().getStartPath());
			if (toolbar != null) {
				toolbar.reset();
			}
			setViewerVisible(false);
			owner.onDialogClosed();
		}
		// dispose() runs whether or not the close was confirmed.
		dispose();
	}

	/**
	 * Shows or hides the viewer together with the dialog.
	 *
	 * @param visible the visibility
	 */
	public void setViewerVisible(boolean visible) {
		viewer.setShown(visible);
		setVisible(visible);
	}

	/**
	 * Property change.
	 *
	 * @param evt the evt
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		return;
	}

	/**
	 * On event.
	 */
	@Override
	public void onEvent(DataEvent e) {
		// Events during a bulk update leave dirty unchanged, but the path check still runs.
		if (!suppressEvents) {
			dirty = true;
		}
		onPathChanged();
	}

	/**
	 * Sets the selection.
	 *
	 * @param sc the selection
	 */
	private void setSelection(SelectionModel sc) {
		try {
			Path path = context.getBasePath();
			// currentPath is seeded from the context only while it is still AppPaths.NONE.
			if (currentPath.equals(AppPaths.NONE)) {
				currentPath = path;
			}
			selection = sc;
			detailPanel.setSelection(selection);
			document = selection != null ? sc.getDocument()
					: null;
			// loaded becomes true only when every step succeeds; an exception sets it to false and
			// leaves earlier assignments in place.
			loaded = true;
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
			loaded = false;
		}
	}

	@Override
	public void onSelected(SelectionEvent v) {
		// The event value is cast to SelectionModel, and the viewer is then rebuilt with a mesh
		// refresh.
		setSelection((SelectionModel) v.getValue());
		updateBranches(true);
	}

	@Override
	public void onDeselected(SelectionEvent v) {
	}

	@Override
	public void onCleared(SelectionEvent v) {
	}

	private void onEscape(ActionEvent event) {
		closeDialog();
	}

	private void onToolbarAction(ToolbarEvent event) {
		// Repeats the mesh display step of applyToViewer without changing any transform.
		Mesh target = selection.getTarget();
		if (!Mesh.isValid(target)) {
			return;
		}
		viewer.getCanvas().showMesh(target, document.getDisplayOptions(), true);
	}

}
