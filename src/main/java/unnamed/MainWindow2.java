/*
 * Builds and runs the application's main Swing frame, allowing only one window at a time through a
 * static instance. The constructor works in a fixed order. It stores the text map, creates the
 * controller, and builds one filterable table tab per controller model. It then adds the overview
 * and timeline views, a toolbar whose buttons depend on feature checks, and a timer control that
 * notifies those views. Time events from the controller copy its calendar into the overview panel
 * and resize it, and a selected item loads the project file in its folder. Fixed strings come from
 * a table decoded once when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Vue principale du projet.
 */
public class MainWindow2 extends JFrame implements ItemFlags, ContextListener {
	/**
	 * Must stay the first static field. Static initializers run in textual order, and title, the
	 * file filters and the column arrays below all read this array. Declaring it lower would be an
	 * illegal forward reference and would not compile.
	 */
	private static final String[] STRINGS = loadStrings();

	public static final boolean ENABLED = true;
	public static final String title = STRINGS[198];

	/**
	 * Scroll amount per unit step for the overview and timeline vertical bars. It is static and
	 * not final, so a change reaches the constructor and every later time-changed or reset
	 * refresh.
	 */
	public static int scrollIncrement = 30;
	/**
	 * Each filter takes a description first and accepted extensions after it.
	 * FileNameExtensionFilter matches extensions case-insensitively and always accepts
	 * directories.
	 */
	public static final FileFilter jsonFilter = new FileNameExtensionFilter(STRINGS[109], STRINGS[193]);
	public static final FileFilter imageFilter = new FileNameExtensionFilter(STRINGS[99], STRINGS[94], STRINGS[154]);
	public static final FileFilter textFilter = new FileNameExtensionFilter(STRINGS[90], STRINGS[85]);
	public static final FileFilter archiveFilter = new FileNameExtensionFilter(STRINGS[162], STRINGS[115]);
	public static final FileFilter audioFilter = new FileNameExtensionFilter(STRINGS[196], STRINGS[125]);
	public static final FileFilter videoFilter = new FileNameExtensionFilter(STRINGS[113], STRINGS[94]);
	/**
	 * Fallback filter-panel column list for the first table only, used when the root configuration
	 * has no custom entry for that table.
	 */
	protected static final String[] defaultColumns = { STRINGS[98], STRINGS[92] };
	/**
	 * Fallback column list shared by every other table panel. Each panel keeps this same array
	 * unless its own configuration entry exists.
	 */
	protected static final String[] defaultHiddenColumns = { STRINGS[173] };

	/**
	 * Null until the constructor builds it. loadFile checks it and skips loading while it is still
	 * null.
	 */
	ViewConstants overviewPanel = null;
	private AppContext2 model = null;
	Project2 controller = null;
	JRadioButton alwaysOnTopButton = null;
	/**
	 * Replaced by the constructor argument before createToolBar runs, which matters because every
	 * toolbar label is read through getLocalizedValue and getLocalizedText.
	 */
	private PropertyMap localizedTexts = new PropertyMap();
	private JScrollPane scrollPane;
	/**
	 * Set only by loadFile, from the controller's load result, and read through isModified.
	 */
	boolean modified = false;
	private JTabbedPane tabbedPane;
	/**
	 * Maps a tab title to its position in tabbedPane. Positions shift with the feature checks
	 * because each added tab takes the next counter value. getTabIndexes returns this live map,
	 * not a copy.
	 */
	private HashMap<String, Integer> tabIndexes = new HashMap<>();
	private ItemTableA treePanelA;
	private ItemTableC treePanelB;
	private ItemTableB treePanelC;
	private ItemTableD treePanelD;

	private ItemTableE treePanelE;
	TimelineView secondaryPanel = null;

	/**
	 * Created last in the constructor, after the overview and timeline panels it is given as
	 * listeners.
	 */
	TimerControl statusView = null;

	/**
	 * Assigned while building the second table and again for the third, so after construction it
	 * holds the third table's tree model.
	 */
	private NodeTreeModel treeModel;

	private ItemTableF treePanelF;

	private ItemTableG treePanelG;

	private ItemTableH treePanelH;

	/**
	 * Built in the constructor with a StatusToggle action and a Messages object carrying the text
	 * from buildUrl.
	 */
	JButton toggleButton;
	/**
	 * Timer delay in nanoseconds. The initial value is about 1/60 s, but the constructor calls
	 * setFrameRate(30) before the timer control reads it.
	 */
	private long frameDelayNanos = 16_666_667L;

	public ViewConstants getOverviewPanel() {
		return overviewPanel;
	}

	public AppContext2 getModel() {
		return model;
	}

	public Project2 getController() {
		return controller;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public HashMap<String, Integer> getTabIndexes() {
		return tabIndexes;
	}

	public ItemTableA getTreePanelA() {
		return treePanelA;
	}

	public ItemTableC getTreePanelB() {
		return treePanelB;
	}

	public ItemTableD getTreePanelD() {
		return treePanelD;
	}

	public ItemTableE getTreePanelE() {
		return treePanelE;
	}

	public TimelineView getSecondaryPanel() {
		return secondaryPanel;
	}

	public TimerControl getStatusView() {
		return statusView;
	}

	public ItemTableG getTreePanelG() {
		return treePanelG;
	}

	public ItemTableH getTreePanelH() {
		return treePanelH;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public boolean isModified() {
		return modified;
	}

	private void setFrameRate(float fps) {
		// Bounds the rate with 0.1 and 60 before inverting it, so the delay stays between about
		// 16.7 ms and 10 s, and a zero or negative rate never reaches the division.
		float clamped = CollectionUtil.clamp(fps, 0.1f, 60.0f);
		// Converts frames per second to nanoseconds per frame in float arithmetic. 30 fps gives
		// 1/30 × 1e9, about 33,333,333 ns, which the constructor later turns into a 33 ms update
		// rate.
		frameDelayNanos = (long) (1.0f / clamped * 1_000_000_000f);
	}

	/**
	 * Returns the last separator-delimited segment of the stored text for a key, or an empty
	 * string when no map is held. Stored text with segments a, b and c gives c; text with no
	 * separator comes back whole. The key must map to a String, since the value is cast and used
	 * directly.
	 */
	public String getLocalizedValue(String key) {
		if (localizedTexts == null)
			return "";
		String raw = (String) localizedTexts.get(key);
		raw = raw.replace("", "");
		String[] parts = raw.split(STRINGS[195]);
		return parts[parts.length - 1];
	}

	/**
	 * Rebuilds the stored text for a key without its last segment. With flags present, segments a,
	 * b, c and d give abc, and a single segment a gives a. Returns an empty string when no map is
	 * held.
	 */
	public String getLocalizedText(String key) {
		String[] labels = Project2.getFlags();
		if (localizedTexts == null)
			return "";
		String raw = (String) localizedTexts.get(key);
		raw = raw.replace("", "");
		String[] parts = raw.split(STRINGS[133]);
		String result = parts[0];
		int i = 1;
		// Without flags the second part is appended before the bound is checked
		if (labels == null) {
			result += "" + parts[i];
			i++;
		}
		// Stops one short of the last index, so the final segment, the one getLocalizedValue
		// returns, is left out.
		while (i < parts.length - 1) {
			result += "" + parts[i];
			i++;
		}
		return result + "";
	}

	/**
	 * The single window, assigned inside the constructor; getInstance returns null until one has
	 * been constructed.
	 */
	private static MainWindow2 instance;

	public static MainWindow2 getInstance() {
		return instance;
	}

	/**
	 * Builds everything in one pass, and the order of steps matters. localizedTexts must be set
	 * before createToolBar. tabbedPane and tabIndexes must be filled before buildUrl.
	 * overviewPanel and secondaryPanel must exist before the timer control registers them as
	 * listeners.
	 */
	public MainWindow2(AppContext2 model, PropertyMap strings) {
		String[] labels = Project2.getFlags();
		// The class lock makes the check and the assignment atomic, so if two windows are
		// constructed at once only one passes and the other gets IllegalStateException. The
		// instance is published before the rest of construction runs.
		synchronized (MainWindow2.class) {
			if (instance != null) {
				throw new IllegalStateException(STRINGS[83]);
			}
			instance = this;
		}
		localizedTexts = strings;
		this.model = model;
		this.controller = new Project2(this.model);
		this.model.addModel(this.controller);
		AppContext3.getInstance().register(controller);
		AppContext3.getInstance().register(this);
		// The cast selects the ItemFlags role among the two interfaces this class implements.
		controller.addListener((ItemFlags) this);
		// These bounds are what getWidth and getHeight report for the rest of the constructor. The
		// overview scroll pane is therefore sized 1000 × 1000, and the timeline and final
		// preferred sizes take width 1000.
		setBounds(0, 0, 1000, 1000);
		setTitle(STRINGS[124]);
		URL iconUrl = IconResources.resolveFileUrl(STRINGS[131]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Fixes the timer delay at about 33.3 ms before the timer control is created near the end
		// of the constructor.
		setFrameRate(30);
		// Initialize treePanel and set properties
		ModelA treeModel1 = controller.getModelA();
		DataNode treeRoot1 = treeModel1.getRootNode();

		String[] keys1 = ResourceConfig.getPrimaryKeys();

		boolean checkParent1 = ResourceConfig.isPrimaryActive();

		int limit1 = ResourceConfig.getPrimaryLimit();
		ResourceConfig.getPrimaryName();
		PropertyMap criteria1 = TreeBuilder.buildCriteria(keys1);
		PropertyMap fallbackCriteria1 = TreeBuilder.buildFallbackCriteria(keys1);

		ArrayList entries1 = ResourceConfig.getPrimaryEntries();
		PropertyMap nodeAttributes1 = ResourceConfig.getPrimaryConfig();

		NodeTreeModel data1 = new NodeTreeModel(treeRoot1, keys1);
		data1
				.addTreeModelListener(new TreeListener());

		NodeTable panelA = new NodeTable(treeModel1, data1, keys1, ResourceConfig.root, checkParent1, limit1,
				criteria1, fallbackCriteria1, entries1, nodeAttributes1);
		int colIndex1 = panelA.getRendererColumn();
		// getRendererColumn returns -1 when there is no column for the row renderer. Otherwise a
		// failure to install it is logged at debug level and construction carries on without it.
		if (colIndex1 != -1) {
			RowRenderer renderer1 = new RowRenderer(panelA);
			try {
				panelA.getColumnModel().getColumn(colIndex1).setCellRenderer(renderer1);
			} catch (Exception exc1) {
				Log.LOGGER.debug(Log.describe(exc1));
			}
		}
		// The first three tables are handed to the controller with addTable; the later ones are
		// attached to their own model with setTable instead.
		controller.addTable(panelA);
		PropertyMap menuProps1 = this.model.getProperties();
		// Expanded and collapsed icons come from paths stored in the model's properties, resolved
		// to URLs and scaled to 20.
		panelA.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps1.get(STRINGS[55])), 20));
		panelA.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[168])), 20));
		// With an automatic row sorter the JTable can be sorted by clicking column headers, and
		// the sorter is recreated whenever the table model changes.
		panelA.setAutoCreateRowSorter(true);

		String[] defaultColumns1 = defaultColumns;

		// A custom entry in the root configuration replaces the default column list for this
		// table's filter panel. When the entry is absent, the shared default array is passed
		// unchanged.
		String customColumns1 = (String) ResourceConfig.root.get(STRINGS[134]);
		if (customColumns1 != null) {
			defaultColumns1 = customColumns1.split("");
		}

		FilterPanel filterPanel1 = new FilterPanel(this.model, defaultColumns1);
		// The filter panel is bound to this table, and both go into the tab panel in two
		// BorderLayout regions, the table wrapped in its own scroll pane.
		filterPanel1.bindTable(panelA);

		JPanel tabPanelA = new JPanel(new BorderLayout());
		tabPanelA.add(filterPanel1, STRINGS[167]);
		tabPanelA.add(new JScrollPane(panelA), STRINGS[149]);

		ModelB treeModel2 = controller.getModelB();
		DataNode treeRoot2 = treeModel2.getRootNode();

		String[] keys2 = ResourceConfig.getSecondaryKeys();

		boolean checkParent2 = ResourceConfig.isSecondaryActive();

		int limit2 = ResourceConfig.getSecondaryLimit();
		ResourceConfig.getSecondaryName();
		PropertyMap criteria2 = TreeBuilder.buildCriteria(keys2);
		PropertyMap fallbackCriteria2 = TreeBuilder.buildFallbackCriteria(keys2);

		ResourceConfig.getSecondaryEntries();
		ResourceConfig.getPrimaryConfig();

		// The field is reused here and overwritten by the next block, so only the third table's
		// tree model remains in it.
		treeModel = new NodeTreeModel(treeRoot2, keys2);
		treeModel.addTreeModelListener(new TreeListener());

		// Built without entries or node attributes, unlike the first table.
		treePanelC = new ItemTableB(treeModel2, treeModel, keys2, ResourceConfig.root, checkParent2, limit2, criteria2,
				fallbackCriteria2, null, null);
		int colIndex2 = treePanelC.getRendererColumn();
		if (colIndex2 != -1) {
			RowRenderer renderer2 = new RowRenderer(treePanelC);
			try {
				treePanelC.getColumnModel().getColumn(colIndex2).setCellRenderer(renderer2);
			} catch (Exception exc2) {
				Log.LOGGER.debug(Log.describe(exc2));
			}
		}
		controller.addTable(treePanelC);
		PropertyMap menuProps2 = this.model.getProperties();
		treePanelC.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps2.get(STRINGS[185])), 20));
		treePanelC.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelC.setAutoCreateRowSorter(true);

		String[] defaultColumns2 = defaultHiddenColumns;

		String customColumns2 = (String) ResourceConfig.root.get(STRINGS[138]);
		if (customColumns2 != null) {
			defaultColumns2 = customColumns2.split("");
		}

		FilterPanel filterPanel2 = new FilterPanel(this.model, defaultColumns2);
		filterPanel2.bindTable(treePanelC);

		JPanel tabPanelC = new JPanel(new BorderLayout());
		tabPanelC.add(filterPanel2, STRINGS[119]);
		tabPanelC.add(new JScrollPane(treePanelC), STRINGS[121]);
		ModelC treeModel3 = controller.getModelC();
		DataNode treeRoot3 = treeModel3.getRootNode();
		String[] keys3 = ResourceConfig.getTertiaryKeys();
		boolean checkParent3 = ResourceConfig.isTertiaryActive();
		int limit3 = ResourceConfig.getTertiaryLimit();
		ResourceConfig.getTertiaryName();
		PropertyMap criteria3 = TreeBuilder.buildCriteria(keys3);
		PropertyMap fallbackCriteria3 = TreeBuilder.buildFallbackCriteria(keys3);

		ResourceConfig.getSecondaryEntries();
		ResourceConfig.getPrimaryConfig();

		treeModel = new NodeTreeModel(treeRoot3, keys3);
		treeModel.addTreeModelListener(new TreeListener());
		treePanelB = new ItemTableC(treeModel3, treeModel, keys3, ResourceConfig.root, checkParent3, limit3, criteria3,
				fallbackCriteria3, null, null);
		int colIndex3 = treePanelB.getRendererColumn();
		if (colIndex3 != -1) {
			RowRenderer renderer3 = new RowRenderer(treePanelB);
			try {
				treePanelB.getColumnModel().getColumn(colIndex3).setCellRenderer(renderer3);
			} catch (Exception exc3) {
				Log.LOGGER.debug(Log.describe(exc3));
			}
		}
		controller.addTable(treePanelB);
		PropertyMap menuProps3 = this.model.getProperties();
		treePanelB.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps3.get(STRINGS[185])), 20));
		treePanelB.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelB.setAutoCreateRowSorter(true);

		String[] defaultColumns3 = defaultHiddenColumns;

		String customColumns3 = (String) ResourceConfig.root.get(STRINGS[97]);
		if (customColumns3 != null) {
			defaultColumns3 = customColumns3.split("");
		}

		FilterPanel filterPanel3 = new FilterPanel(this.model, defaultColumns3);
		filterPanel3.bindTable(treePanelB);

		JPanel panel3 = new JPanel(new BorderLayout());
		panel3.add(filterPanel3, STRINGS[119]);
		panel3.add(new JScrollPane(treePanelB), STRINGS[121]);

		ModelE treeModel4 = controller.getModelE();
		// From this model on, each model is also registered with the controller through addModel
		// before its table is built.
		controller.addModel(treeModel4);
		DataNode treeRoot4 = treeModel4.getRootNode();
		String[] keys4 = ResourceConfig.getQuaternaryKeys();
		boolean checkParent4 = ResourceConfig.isQuaternaryActive();
		int limit4 = ResourceConfig.getQuaternaryLimit();
		ResourceConfig.getQuaternaryName();
		PropertyMap criteria4 = TreeBuilder.buildCriteria(keys4);
		PropertyMap fallbackCriteria4 = TreeBuilder.buildFallbackCriteria(keys4);

		ArrayList entries4 = ResourceConfig.getQuaternaryEntries();
		ResourceConfig.getPrimaryConfig();

		NodeTreeModel data4 = new NodeTreeModel(treeRoot4, keys4);
		data4
				.addTreeModelListener(new TreeListener());

		treePanelA = new ItemTableA(treeModel4, data4, keys4, ResourceConfig.root, checkParent4, limit4,
				criteria4, fallbackCriteria4, entries4, null);
		int colIndex4 = treePanelA.getRendererColumn();
		if (colIndex4 != -1) {
			RowRenderer renderer4 = new RowRenderer(treePanelA);
			try {
				treePanelA.getColumnModel().getColumn(colIndex4).setCellRenderer(renderer4);
			} catch (Exception exc4) {
				Log.LOGGER.debug(Log.describe(exc4));
			}
		}
		treeModel4.setTable(treePanelA);
		PropertyMap menuProps4 = this.model.getProperties();
		treePanelA.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps4.get(STRINGS[185])), 20));
		treePanelA.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelA.setAutoCreateRowSorter(true);

		String[] defaultColumns4 = defaultHiddenColumns;

		String customColumns4 = (String) ResourceConfig.root.get(STRINGS[120]);
		if (customColumns4 != null) {
			defaultColumns4 = customColumns4.split("");
		}

		FilterPanel filterPanel4 = new FilterPanel(this.model, defaultColumns4);
		filterPanel4.bindTable(treePanelA);

		JPanel panel4 = new JPanel(new BorderLayout());
		panel4.add(filterPanel4, STRINGS[119]);
		panel4.add(new JScrollPane(treePanelA), STRINGS[121]);

		ModelF treeModel5 = controller.getModelF();
		controller.addModel(treeModel5);
		DataNode treeRoot5 = treeModel5.getRootNode();
		String[] keys5 = ResourceConfig.getSenaryKeys();
		boolean checkParent5 = ResourceConfig.isSenaryActive();
		int limit5 = ResourceConfig.getSenaryLimit();
		ResourceConfig.getSenaryName();
		PropertyMap criteria5 = TreeBuilder.buildCriteria(keys5);
		PropertyMap fallbackCriteria5 = TreeBuilder.buildFallbackCriteria(keys5);

		ArrayList entries5 = ResourceConfig.getSenaryEntries();
		PropertyMap nodeAttributes5 = ResourceConfig.getSenaryConfig();

		NodeTreeModel data5 = new NodeTreeModel(treeRoot5, keys5);
		data5
				.addTreeModelListener(new TreeListener());

		treePanelD = new ItemTableD(treeModel5, data5, keys5, ResourceConfig.root, checkParent5, limit5,
				criteria5, fallbackCriteria5, entries5, nodeAttributes5);
		int colIndex5 = treePanelD.getRendererColumn();
		if (colIndex5 != -1) {
			RowRenderer renderer5 = new RowRenderer(treePanelD);
			try {
				treePanelD.getColumnModel().getColumn(colIndex5).setCellRenderer(renderer5);
			} catch (Exception rendererError) {
				Log.LOGGER.debug(Log.describe(rendererError));
			}
		}
		treeModel5.setTable(treePanelD);
		PropertyMap menuProps5 = this.model.getProperties();
		treePanelD.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps5.get(STRINGS[185])), 20));
		treePanelD.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelD.setAutoCreateRowSorter(true);

		String[] defaultColumns5 = defaultHiddenColumns;
		String customColumns5 = (String) ResourceConfig.root.get(STRINGS[60]);
		if (customColumns5 != null) {
			defaultColumns5 = customColumns5.split("");
		}
		FilterPanel filterPanel5 = new FilterPanel(this.model, defaultColumns5);
		filterPanel5.bindTable(treePanelD);

		JPanel panel5 = new JPanel(new BorderLayout());
		panel5.add(filterPanel5, STRINGS[119]);
		panel5.add(new JScrollPane(treePanelD), STRINGS[121]);

		ModelG treeModel6 = controller.getModelG();
		controller.addModel(treeModel6);
		DataNode treeRoot6 = treeModel6.getRootNode();
		String[] keys6 = ResourceConfig.getOctonaryKeys();
		boolean checkParent6 = ResourceConfig.isOctonaryActive();
		int limit6 = ResourceConfig.getOctonaryLimit();
		ResourceConfig.getOctonaryName();
		PropertyMap criteria6 = TreeBuilder.buildCriteria(keys6);
		PropertyMap fallbackCriteria6 = TreeBuilder.buildFallbackCriteria(keys6);

		ArrayList entries6 = ResourceConfig.getOctonaryEntries();
		ResourceConfig.getPrimaryConfig();

		NodeTreeModel data6 = new NodeTreeModel(treeRoot6, keys6);
		data6
				.addTreeModelListener(new TreeListener());

		treePanelE = new ItemTableE(treeModel6, data6, keys6, ResourceConfig.root, checkParent6, limit6, criteria6,
				fallbackCriteria6, entries6, null);
		int colIndex6 = treePanelE.getRendererColumn();
		if (colIndex6 != -1) {
			RowRenderer renderer6 = new RowRenderer(treePanelE);
			try {
				treePanelE.getColumnModel().getColumn(colIndex6).setCellRenderer(renderer6);
			} catch (Exception rendererError6) {
				Log.LOGGER.debug(Log.describe(rendererError6));
			}
		}
		treeModel6.setTable(treePanelE);
		PropertyMap menuProps6 = this.model.getProperties();
		treePanelE.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps6.get(STRINGS[185])), 20));
		treePanelE.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelE.setAutoCreateRowSorter(true);

		String[] defaultColumns6 = defaultHiddenColumns;
		String customColumns6 = (String) ResourceConfig.root.get(STRINGS[39]);
		if (customColumns6 != null) {
			defaultColumns6 = customColumns6.split("");
		}
		FilterPanel filterPanel6 = new FilterPanel(this.model, defaultColumns6);
		filterPanel6.bindTable(treePanelE);

		JPanel panel6 = new JPanel(new BorderLayout());
		panel6.add(filterPanel6, STRINGS[119]);
		panel6.add(new JScrollPane(treePanelE), STRINGS[121]);

		ModelD treeModel7 = controller.getModelD();
		controller.addModel(treeModel7);
		DataNode treeRoot7 = treeModel7.getRootNode();
		String[] keys7 = ResourceConfig.getQuinaryKeys();
		boolean checkParent7 = ResourceConfig.isQuinaryActive();
		int limit7 = ResourceConfig.getQuinaryLimit();
		ResourceConfig.getQuinaryName();
		PropertyMap criteria7 = TreeBuilder.buildCriteria(keys7);
		PropertyMap fallbackCriteria7 = TreeBuilder.buildFallbackCriteria(keys7);

		ArrayList entries7 = ResourceConfig.getQuinaryEntries();
		ResourceConfig.getPrimaryConfig();

		NodeTreeModel data7 = new NodeTreeModel(treeRoot7, keys7);
		data7.addTreeModelListener(new TreeListener());

		treePanelF = new ItemTableF(treeModel7, data7, keys7, ResourceConfig.root, checkParent7, limit7, criteria7,
				fallbackCriteria7, entries7, null);
		int colIndex7 = treePanelF.getRendererColumn();
		if (colIndex7 != -1) {
			RowRenderer renderer7 = new RowRenderer(treePanelF);
			try {
				treePanelF.getColumnModel().getColumn(colIndex7).setCellRenderer(renderer7);
			} catch (Exception rendererError7) {
				Log.LOGGER.debug(Log.describe(rendererError7));
			}
		}
		treeModel7.setTable(treePanelF);
		PropertyMap menuProps7 = this.model.getProperties();
		treePanelF.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps7.get(STRINGS[185])), 20));
		treePanelF.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelF.setAutoCreateRowSorter(true);

		String[] defaultColumns7 = defaultHiddenColumns;
		String customColumns7 = (String) ResourceConfig.root.get(STRINGS[35]);
		if (customColumns7 != null) {
			defaultColumns7 = customColumns7.split("");
		}
		FilterPanel filterPanel7 = new FilterPanel(this.model, defaultColumns7);
		filterPanel7.bindTable(treePanelF);

		JPanel panel7 = new JPanel(new BorderLayout());
		panel7.add(filterPanel7, STRINGS[119]);
		panel7.add(new JScrollPane(treePanelF), STRINGS[121]);

		ModelH treeModel8 = controller.getModelH();
		controller.addModel(treeModel8);
		DataNode treeRoot8 = treeModel8.getRootNode();

		String[] keys8 = ResourceConfig.getNonaryKeys();

		ResourceConfig.isNonaryActive();
		int limit8 = ResourceConfig.getNonaryLimit();
		ResourceConfig.getNonaryName();
		PropertyMap criteria8 = TreeBuilder.buildCriteria(keys8);
		PropertyMap fallbackCriteria8 = TreeBuilder.buildFallbackCriteria(keys8);
		ArrayList entries8 = ResourceConfig.getNonaryEntries();
		PropertyMap nodeAttributes8 = ResourceConfig.getNonaryConfig();
		NodeTreeModel data8 = new NodeTreeModel(treeRoot8, keys8);
		data8.addTreeModelListener(new TreeListener());
		treePanelG = new ItemTableG(treeModel8, data8, keys8, ResourceConfig.root, checkParent7, limit8, criteria8, fallbackCriteria8, entries8, nodeAttributes8);
		int colIndex8 = treePanelG.getRendererColumn();
		if (colIndex8 != -1) {
			RowRenderer renderer8 = new RowRenderer(treePanelG);
			try {
				treePanelG.getColumnModel().getColumn(colIndex8).setCellRenderer(renderer8);
			} catch (Exception rendererError8) {
				Log.LOGGER.debug(Log.describe(rendererError8));
			}
		}
		treeModel8.setTable(treePanelG);
		PropertyMap menuProps8 = this.model.getProperties();
		treePanelG.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps8.get(STRINGS[185])), 20));
		treePanelG.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
		treePanelG.setAutoCreateRowSorter(true);
		// This table is the only one with horizontal scrolling turned on.
		treePanelG.setHorizontalScrollEnabled(true);
		String[] defaultColumns8 = defaultHiddenColumns;
		String customColumns8 = (String) ResourceConfig.root.get(STRINGS[2]);
		if (customColumns8 != null) {
			defaultColumns8 = customColumns8.split("");
		}
		FilterPanel filterPanel8 = new FilterPanel(this.model, defaultColumns8);
		filterPanel8.bindTable(treePanelG);

		JPanel panel8 = new JPanel(new BorderLayout());
		panel8.add(filterPanel8, STRINGS[119]);
		panel8.add(new JScrollPane(treePanelG), STRINGS[121]);

		// Stays null unless the isFeatureA check passes. The tab that shows it is added under the
		// same check further down, so addTab gets this panel only when it was built.
		JPanel panel9 = null;
		if (LicenseEvents.isFeatureA()) {
			ModelI treeModel9 = controller.getModelI();
			controller.addModel(treeModel9);
			DataNode treeRoot9 = treeModel9.getRootNode();
			String[] keys9 = ResourceConfig.getSeptenaryKeys();
			ResourceConfig.isSeptenaryActive();
			int limit9 = ResourceConfig.getSeptenaryLimit();
			ResourceConfig.getSeptenaryName();
			PropertyMap criteria9 = TreeBuilder.buildCriteria(keys9);
			PropertyMap fallbackCriteria9 = TreeBuilder.buildFallbackCriteria(keys9);
			ArrayList nodeEntries9 = ResourceConfig.getNonaryEntries();
			PropertyMap nodeMetadata9 = ResourceConfig.getSeptenaryConfig();
			NodeTreeModel data9 = new NodeTreeModel(treeRoot9, keys9);
			data9.addTreeModelListener(new TreeListener());
			treePanelH = new ItemTableH(treeModel9, data9, keys9, ResourceConfig.root, checkParent7, limit9, criteria9, fallbackCriteria9, nodeEntries9, nodeMetadata9);
			int colIndex9 = treePanelH.getRendererColumn();
			if (colIndex9 != -1) {
				RowRenderer renderer9 = new RowRenderer(treePanelH);
				try {
					treePanelH.getColumnModel().getColumn(colIndex9).setCellRenderer(renderer9);
				} catch (Exception rendererError9) {
					Log.LOGGER.debug(Log.describe(rendererError9));
				}
			}
			treeModel9.setTable(treePanelH);
			PropertyMap menuProps9 = this.model.getProperties();
			treePanelH.setExpandedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) menuProps9.get(STRINGS[185])), 20));
			treePanelH.setCollapsedIcon(RuntimeInfo.scaleIcon(IconResources.resolveFileUrl((String) this.model.getProperties().get(STRINGS[40])), 20));
			treePanelH.setAutoCreateRowSorter(true);
			String[] defaultColumns9 = defaultHiddenColumns;
			String customColumns9 = (String) ResourceConfig.root.get(STRINGS[11]);
			if (customColumns9 != null) {
				defaultColumns9 = customColumns9.split("");
			}
			FilterPanel filterPanel9 = new FilterPanel(this.model, defaultColumns9);
			filterPanel9.bindTable(treePanelH);
			panel9 = new JPanel(new BorderLayout());
			panel9.add(filterPanel9, STRINGS[119]);
			panel9.add(new JScrollPane(treePanelH), STRINGS[121]);
		}

		// The overview is created after all tables exist. It receives this window and learns its
		// scroll pane before its height is computed.
		overviewPanel = new ViewConstants(this);
		JPanel viewProduction = new JPanel();
		viewProduction.setLayout(new MigLayout("", STRINGS[101], STRINGS[128]));

		scrollPane = new JScrollPane(overviewPanel);
		// With horizontal scrolling off and the vertical bar always shown, only the overview's
		// height, recomputed on each time change, drives scrolling.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		overviewPanel.setScrollPane(scrollPane);
		overviewPanel.computeHeight();
		// Takes the frame's current size, 1000 × 1000, for both the scroll pane and the overview's
		// initial preferred size; later time events replace the height.
		Dimension preferredSize = new Dimension(getWidth(), getHeight());

		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		scrollPane.setSize(preferredSize);
		viewProduction.add(scrollPane, STRINGS[58]);
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		String toggleLabel = STRINGS[47];
		JButton modeSwitch = new JButton(toggleLabel);
		// Each press flips the controller's time mode and relabels the button. It then reapplies
		// the view defaults, resizes the overview to its recomputed height at the frame's current
		// width, and repaints the frame.
		modeSwitch.addActionListener(e -> {
			String[] labels8 = Project2.getFlags();
			// Without flags both branches run one after the other
			toggle: {
				if (getController().isTimeMode()) {
					getController().setTimeMode(false);
					modeSwitch.setText(STRINGS[153]);
					if (labels8 != null) {
						break toggle;
					}
				}
				getController().setTimeMode(true);
				modeSwitch.setText(STRINGS[145]);
			}
			controller.setViewDefaults(
					ViewConstants.TRACK_LABEL,
					ViewConstants.TRACK_ICON,
					ViewConstants.TRACK_NAME,
					ViewConstants.TRACK_COLOR,
					ViewConstants.TRACK_WIDTH,
					ViewConstants.TRACK_HEIGHT);
			int refreshHeight = overviewPanel.computeHeight();
			Dimension refreshSize = new Dimension(this.getWidth(), refreshHeight);
			overviewPanel.setPreferredSize(refreshSize);
			this.repaint();
		});
		toolbar.add(modeSwitch);
		viewProduction.add(toolbar, STRINGS[147]);

		overviewPanel.setPreferredSize(preferredSize);
		secondaryPanel = null;
		controller.setPlacedItem((PlacedItem) null);

		// The timeline gets the same scroll setup as the overview: no horizontal bar, vertical bar
		// always, the shared unit increment, and a preferred height from computeHeight at the
		// frame's width.
		secondaryPanel = new TimelineView(this, null);
		JScrollPane scrollPane2 = new JScrollPane(secondaryPanel);
		scrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		secondaryPanel.setScrollPane(scrollPane2);
		int h2 = secondaryPanel.computeHeight();
		Dimension d2 = new Dimension(this.getWidth(), h2);
		scrollPane2.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		secondaryPanel.setPreferredSize(d2);

		// Built here, after localizedTexts has been assigned, because each toolbar label is looked
		// up through the text map.
		JToolBar mainToolBar = createToolBar();
		JPanel contentContainer = new JPanel(new FlowLayout(FlowLayout.CENTER));
		contentContainer.setLayout(new MigLayout("", STRINGS[63], STRINGS[21]));
		this.tabbedPane = new JTabbedPane();
		// Each addTab takes the next position and records it under the tab's title. With features
		// A and B on: viewProduction 0, tabPanelA 1, panel3 2, panel4 3, panel6 4, panel8 5,
		// panel9 6, panel7 7, panel5 8, scrollPane2 9 and tabPanelC 10. With both off only panel8
		// 0, panel7 1, panel5 2 and tabPanelC 3 remain.
		int tabIndex = 0;
		if (LicenseEvents.isFeatureB()) {
			this.tabbedPane.addTab(STRINGS[105], null, viewProduction, STRINGS[102]);
			tabIndexes.put(STRINGS[105], tabIndex++);
		}
		if (LicenseEvents.isFeatureB()) {
			this.tabbedPane.addTab(STRINGS[27], null, tabPanelA, STRINGS[89]);
			tabIndexes.put(STRINGS[27], tabIndex++);
		}
		if (LicenseEvents.isFeatureB()) {
			this.tabbedPane.addTab(STRINGS[6], null, panel3, STRINGS[95]);
			tabIndexes.put(STRINGS[6], tabIndex++);
			this.tabbedPane.addTab(STRINGS[182], null, panel4, STRINGS[68]);
			tabIndexes.put(STRINGS[182], tabIndex++);
			this.tabbedPane.addTab(STRINGS[179], null, panel6, STRINGS[135]);
			tabIndexes.put(STRINGS[179], tabIndex++);
		}
		this.tabbedPane.addTab(STRINGS[116], null, panel8, STRINGS[158]);
		tabIndexes.put(STRINGS[116], tabIndex++);
		if (LicenseEvents.isFeatureA()) {
			this.tabbedPane.addTab(STRINGS[108], null, panel9, STRINGS[78]);
			tabIndexes.put(STRINGS[80], tabIndex++);
		}
		this.tabbedPane.addTab(STRINGS[1], null, panel7, STRINGS[169]);
		tabIndexes.put(STRINGS[1], tabIndex++);
		this.tabbedPane.addTab(STRINGS[152], null, panel5, STRINGS[174]);
		tabIndexes.put(STRINGS[152], tabIndex++);
		if (LicenseEvents.isFeatureA()) {
			this.tabbedPane.addTab(STRINGS[157], null, scrollPane2, STRINGS[177]);
			tabIndexes.put(STRINGS[157], tabIndex++);
		}
		this.tabbedPane.addTab(STRINGS[160], null, tabPanelC, STRINGS[14]);
		tabIndexes.put(STRINGS[160], tabIndex++);
		// The listener gets this window and is notified on each change of the selected tab.
		this.tabbedPane.addChangeListener(new ChangeListener2(this));
		contentContainer.add(this.tabbedPane, STRINGS[161]);
		String iconPath = STRINGS[146];
		String dialogText = STRINGS[74];
		// buildUrl runs once, here, after every tab has been added. JTabbedPane selects the first
		// tab added, so the sections it appends are those matching selected index 0.
		Messages msg = new Messages(null, buildUrl());
		// The same icon path serves all four icon states, and the button starts unselected.
		toggleButton = ButtonFactory.createButton(null, iconPath, iconPath, iconPath, iconPath, dialogText, null,
				new StatusToggle(this, ""), msg, 32);
		toggleButton.setSelected(false);

		contentContainer.add(toggleButton, STRINGS[44]);
		// Two maps feed the timer control: one holds each key's last text segment from
		// getLocalizedValue, the other the text without that segment from getLocalizedText.
		Map<String, String> localizedValues = new HashMap<>();
		localizedValues.put(STRINGS[104], getLocalizedValue(STRINGS[104]));
		localizedValues.put(STRINGS[126], getLocalizedValue(STRINGS[127]));
		localizedValues.put(STRINGS[34], getLocalizedValue(STRINGS[45]));
		localizedValues.put(STRINGS[111], getLocalizedValue(STRINGS[49]));
		localizedValues.put(STRINGS[56], getLocalizedValue(STRINGS[192]));
		localizedValues.put(STRINGS[69], getLocalizedValue(STRINGS[69]));
		Map<String, String> localizedText = new HashMap<>();
		localizedText.put(STRINGS[104], getLocalizedText(STRINGS[104]));
		localizedText.put(STRINGS[127], getLocalizedText(STRINGS[127]));
		localizedText.put(STRINGS[45], getLocalizedText(STRINGS[45]));
		localizedText.put(STRINGS[49], getLocalizedText(STRINGS[49]));
		localizedText.put(STRINGS[192], getLocalizedText(STRINGS[192]));
		localizedText.put(STRINGS[69], getLocalizedText(STRINGS[69]));
		// Integer division to whole milliseconds, so about 33,333,333 ns becomes 33.
		long updateRate = frameDelayNanos / 1_000_000L;
		statusView = new TimerControl(updateRate, localizedValues, localizedText);
		// The timer takes the controller's start, end and step. Listeners are added in order: the
		// overview, the timeline, a Facade when a renderer exists, and the record editor dialog.
		statusView.setTimeRange(getController().getTimeStart(), getController().getTimeEnd(), getController().getTimeStep());
		statusView.addListener(getOverviewPanel());
		statusView.addListener(getSecondaryPanel());
		if (Application.getState().getRenderer() != null) {
			Facade accelerator = Facade.create();
			statusView.addListener(accelerator);
		}
		statusView.addListener(RecordEditorDialog.getInstance());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		// Container.add(String, Component) passes the string to BorderLayout as the region name.
		mainPanel.add(STRINGS[119], mainToolBar);
		mainPanel.add(STRINGS[121], contentContainer);
		this.setContentPane(mainPanel);
		this.tabbedPane.getSelectedIndex();
		// Preferred size is the frame width set earlier, 1000, by 4000.
		Dimension d3 = new Dimension(this.getWidth(), 4000);
		this.setPreferredSize(d3);
		this.setFocusable(true);
		// Requested after the content pane is installed; Swing may refuse focus while the frame is
		// not yet showing, in which case the call returns false.
		this.requestFocusInWindow();
		if (labels == null) {
			WorkItem.processAll(new WorkItem[4]);
		}
	}

	/**
	 * Assembles a text from fixed pieces: an opening, the heading wrapped between two pieces, then
	 * a group of pieces for the selected tab, then two closing pieces. Each section applies when a
	 * marker title is present in tabIndexes and the selected position equals the position recorded
	 * under a given tab title.
	 */
	final String buildUrl() {
		String[] labels = Project2.getFlags();
		String heading = STRINGS[188];
		String result = STRINGS[132] + STRINGS[36];
		if (heading != null) {
			result += STRINGS[166] + heading + STRINGS[25];
		}
		// With flags only the first matching section is appended
		sections: {
			if (tabIndexes.containsKey(STRINGS[155]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[105]).intValue()) {
				result += STRINGS[81];
				result += STRINGS[176];
				result += STRINGS[13];
				result += STRINGS[123];
				result += STRINGS[194];
				result += STRINGS[51];
				result += STRINGS[144];
				result += STRINGS[191];
				result += STRINGS[156];
				result += STRINGS[51];
				result += STRINGS[144];
				result += STRINGS[117];
				result += STRINGS[170];
				result += STRINGS[24];
				result += STRINGS[144];
				result += STRINGS[8];
				result += STRINGS[129];
				result += STRINGS[144];
				result += STRINGS[165];
				result += STRINGS[50];
				result += STRINGS[59];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[201]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[157]).intValue()) {
				result += STRINGS[204];
				result += STRINGS[51];
				result += STRINGS[144];
				result += STRINGS[62];
				result += STRINGS[33];
				result += STRINGS[51];
				result += STRINGS[144];
				result += STRINGS[57];
				result += STRINGS[114];
				result += STRINGS[103];
				result += STRINGS[144];
				result += STRINGS[172];
				result += STRINGS[110];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[205]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[27]).intValue()) {
				result += STRINGS[189];
				result += STRINGS[84];
				result += STRINGS[144];
				result += STRINGS[140];
				result += STRINGS[150];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[122]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[160]).intValue()) {
				result += STRINGS[38];
				result += STRINGS[65];
				result += STRINGS[144];
				result += STRINGS[17];
				result += STRINGS[107];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[184]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[6]).intValue()) {
				result += STRINGS[41];
				result += STRINGS[75];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[22]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[182]).intValue()) {
				result += STRINGS[202];
				result += STRINGS[26];
				result += STRINGS[144];
				result += STRINGS[130];
				result += STRINGS[72];
				result += STRINGS[144];
				result += STRINGS[82];
				result += STRINGS[53];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[18]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[179]).intValue()) {
				result += STRINGS[19];
				result += STRINGS[43];
				result += STRINGS[144];
				result += STRINGS[4];
				result += STRINGS[15];
				result += STRINGS[144];
				result += STRINGS[30];
				result += STRINGS[29];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[48]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[152]).intValue()) {
				result += STRINGS[67];
				result += STRINGS[142];
				result += STRINGS[144];
				result += STRINGS[178];
				result += STRINGS[148];
				result += STRINGS[144];
				result += STRINGS[0];
				result += STRINGS[163];
				result += STRINGS[144];
				result += STRINGS[88];
				result += STRINGS[91];
				result += STRINGS[144];
				result += STRINGS[181];
				result += STRINGS[16];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[183]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[1]).intValue()) {
				result += STRINGS[139];
				result += STRINGS[64];
				result += STRINGS[144];
				if (labels != null) {
					break sections;
				}
			}
			if (tabIndexes.containsKey(STRINGS[118]) && tabbedPane.getSelectedIndex() == tabIndexes.get(STRINGS[116]).intValue()) {
				result += STRINGS[200];
				result += STRINGS[52];
				result += STRINGS[144];
			}
		}
		// The closing pieces are appended whichever section matched, and also when none did.
		result += STRINGS[5];
		return result + STRINGS[187];
	}

	/**
	 * Builds a non-floating toolbar of 32-pixel buttons. It holds the always-on-top radio button,
	 * a disabled button, the feature-gated action buttons, and then the camera, tools, optional
	 * captures and bookmarks buttons. Each action button uses one looked-up text for all four icon
	 * states, plus a second text from getLocalizedText.
	 */
	private JToolBar createToolBar() {
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		int size = 32;
		MainWindow2 window = this;
		alwaysOnTopButton = ButtonFactory.createRadioButton(null, STRINGS[186], STRINGS[175], STRINGS[151], STRINGS[87], STRINGS[171], null,
				new AlwaysOnTopAction(this, "", window), new Messages(STRINGS[3]), size);
		// Mirrors the frame's current always-on-top state, which is false for a newly built frame
		// unless it was already changed.
		alwaysOnTopButton.setSelected(window.isAlwaysOnTop());
		toolbar.add(alwaysOnTopButton);
		JButton downAction = ButtonFactory.createButton(Messages.DEFAULT, "", "", "", "", "", "", null, null, size);
		downAction.setEnabled(false);
		// Placeholder button, always disabled.
		toolbar.add(downAction);
		// Feature B adds UpButton, RollButton, StrafeLeft, CutOrbitBack and CutHoldLeft. Feature C
		// being off adds DownButton, CutJumpFront and CapturesMenu, and feature A adds DollyIn and
		// DollyOut. The buttons appear in the order the checks run.
		if (LicenseEvents.isFeatureB()) {
			String note = getLocalizedValue(STRINGS[28]);
			String text = getLocalizedText(STRINGS[112]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new UpButton(this, "", window), new Messages(STRINGS[100]), size));
		}
		// The empty branch means the down button is added only when isFeatureC returns false; the
		// same pattern gates the cut-jump and captures buttons.
		if (LicenseEvents.isFeatureC()) {
		} else {
			String note = getLocalizedValue(STRINGS[20]);
			String text = getLocalizedText(STRINGS[180]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new DownButton(this, "", window), new Messages(STRINGS[159]), size));
		}
		if (LicenseEvents.isFeatureB()) {
			String note = getLocalizedValue(STRINGS[23]);
			String text = getLocalizedText(STRINGS[12]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new RollButton(this, "", window), new Messages(STRINGS[32]), size));
		}
		if (LicenseEvents.isFeatureB()) {
			String note = getLocalizedValue(STRINGS[164]);
			String text = getLocalizedText(STRINGS[70]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new StrafeLeft(this, "", window), new Messages(STRINGS[7]), size));
		}
		if (LicenseEvents.isFeatureC()) {
		} else {
			String note = getLocalizedValue(STRINGS[9]);
			String text = getLocalizedText(STRINGS[71]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new CutJumpFront(this, "", window), new Messages(STRINGS[61]), size));
		}
		if (LicenseEvents.isFeatureB()) {
			String note = getLocalizedValue(STRINGS[37]);
			String text = getLocalizedText(STRINGS[69]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new CutOrbitBack(this, ""), new Messages(STRINGS[203]), size));
			String note2 = getLocalizedValue(STRINGS[73]);
			String text2 = getLocalizedText(STRINGS[143]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note2, note2, note2, note2, text2, null,
					new CutHoldLeft(this, "", window), new Messages(STRINGS[197]), size));
		}

		if (LicenseEvents.isFeatureA()) {
			String note = getLocalizedValue(STRINGS[143]);
			String text = getLocalizedText(STRINGS[143]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note, note, note, note, text, null,
					new DollyIn(this, "", window), new Messages(STRINGS[42]), size));
			String note2 = getLocalizedValue(STRINGS[143]);
			String text2 = getLocalizedText(STRINGS[143]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, note2, note2, note2, note2, text2, null,
					new DollyOut(this, "", window), new Messages(STRINGS[79]), size));
		}

		// The camera, tools and bookmarks buttons are added regardless of any feature check.
		String menuFeature = getLocalizedValue(STRINGS[31]);
		String menuFeatureText = getLocalizedText(STRINGS[46]);
		toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, menuFeature, menuFeature, menuFeature, menuFeature, menuFeatureText,
				null, new CameraMenu(this, ""), new Messages(STRINGS[106]), size));

		String toolsFeature = getLocalizedValue(STRINGS[54]);
		String toolsFeatureText = getLocalizedText(STRINGS[96]);
		toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, toolsFeature, toolsFeature, toolsFeature, toolsFeature,
				toolsFeatureText, null, new ToolsMenu(this, ""), new Messages(STRINGS[199]), size));
		if (LicenseEvents.isFeatureC()) {
		} else {
			String capturesFeature = getLocalizedValue(STRINGS[93]);
			String capturesFeatureText = getLocalizedText(STRINGS[141]);
			toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, capturesFeature, capturesFeature, capturesFeature, capturesFeature,
					capturesFeatureText, null, new CapturesMenu(this, "", window), new Messages(STRINGS[66]),
					size));
		}
		String bookmarksFeature = getLocalizedValue(STRINGS[137]);
		String bookmarksFeatureText = getLocalizedText(STRINGS[104]);
		toolbar.add(ButtonFactory.createButton(Messages.DEFAULT, bookmarksFeature, bookmarksFeature, bookmarksFeature, bookmarksFeature,
				bookmarksFeatureText, null, new Bookmarks(this, ""), new Messages(STRINGS[136]), size));

		return toolbar;

	}

	private static JButton createButton(String label, String tooltip, ActionListener actionListener) {
		JButton button = new JButton(label);
		button.setToolTipText(tooltip);
		button.addActionListener(actionListener);
		return button;

	}

	private boolean isTabSelected(String tabName) {
		boolean enabled = controller.isEnabledFor(tabName);
		if (this.overviewPanel != null)
			controller.setViewDefaults(
					ViewConstants.TRACK_LABEL,
					ViewConstants.TRACK_ICON,
					ViewConstants.TRACK_NAME,
					ViewConstants.TRACK_COLOR,
					ViewConstants.TRACK_WIDTH,
					ViewConstants.TRACK_HEIGHT);
		return enabled;
	}

	/**
	 * Loads the project file with a fixed name inside the snapshot's folder through the
	 * controller. Returns whether the file existed and could be opened without an exception. A
	 * missing file is logged at debug level and an exception at error level, both giving false.
	 * Try-with-resources closes the stream on every path.
	 */
	public boolean loadFile(@NotNull ConfigSnapshot record) {
		String[] labels = Project2.getFlags();
		Path filePath = Paths.get(record.getFolder(), STRINGS[76]);
		File file = filePath.toFile();

		// Check if file exists
		if (!file.exists()) {
			Log.LOGGER.debug(STRINGS[190] + file.getAbsolutePath());
			return false;
		}

		try (FileInputStream fis = new FileInputStream(filePath.toFile())) {
			ProjectReader reader = new ProjectReader(fis);
			// Loading happens only once the overview panel exists. Before that the file is opened
			// and true is returned without loading, leaving modified as it was.
			if (this.overviewPanel != null) {
				TaskRunner statusBar = TaskRunner.getInstance();
				statusBar.setStatus(statusBar.resolveText(STRINGS[86]));
				// modified takes the controller's return value, replacing any earlier one, and the
				// view defaults are reapplied after each load.
				modified = controller.loadFrom(reader, null, record.getSettings());
				controller.setViewDefaults(
						ViewConstants.TRACK_LABEL,
						ViewConstants.TRACK_ICON,
						ViewConstants.TRACK_NAME,
						ViewConstants.TRACK_COLOR,
						ViewConstants.TRACK_WIDTH,
						ViewConstants.TRACK_HEIGHT);
			}
			return true;

		} catch (Exception e) {
			Log.LOGGER.error(STRINGS[77] + Log.describe(e));
			return false;
		}
	}

	@Override
	public void onTimeChanged(TimeEvent event) {
		Calendar cal = controller.getCalendar();
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);
		int currentMinute = cal.get(Calendar.MINUTE);
		int currentSecond = cal.get(Calendar.SECOND);
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH);
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		overviewPanel.getCalendar().set(currentYear, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
		int h = overviewPanel.computeHeight();
		Dimension d = new Dimension(this.getWidth(), h);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		overviewPanel.setPreferredSize(d);
		overviewPanel.revalidate();
	}

	/**
	 * The time events below are accepted and ignored; only the changed and reset events update the
	 * overview.
	 */
	@Override
	public void onTimeStopped(TimeEvent event) {
	}

	@Override
	public void onTimeStarted(TimeEvent event) {
	}

	@Override
	public void onTimeSeeked(TimeEvent event) {
	}

	@Override
	public void onTimeLooped(TimeEvent event) {
	}

	@Override
	public void onTimeBoundary(TimeEvent event) {
	}

	@Override
	public void onTimeRangeChanged(TimeEvent event) {
	}

	@Override
	public void onTimeCleared(TimeEvent event) {
	}

	@Override
	public void onTimeRateChanged(TimeEvent event) {
	}

	@Override
	public void onTimeSync(TimeEvent event) {
	}

	@Override
	public void onTimeTick(TimeEvent event) {
	}

	@Override
	public void onTimeSkipped(TimeEvent event) {
	}

	@Override
	public void onTimeWrapped(TimeEvent event) {
	}

	@Override
	public void onTimeSnapped(TimeEvent event) {
	}

	@Override
	public void onTimeEnded(TimeEvent event) {
	}

	@Override
	public void onTimeAdjusted(TimeEvent event) {
	}

	@Override
	public void onTimeLocked(TimeEvent event) {
	}

	@Override
	public void onTimeUnlocked(TimeEvent event) {
	}

	@Override
	public void onTimeMoved(TimeEvent event) {
	}

	@Override
	public void onTimeScaled(TimeEvent event) {
	}

	@Override
	public void onTimeZoomed(TimeEvent event) {
	}

	@Override
	public void onTimeFocused(TimeEvent event) {
	}

	@Override
	public void onTimeReset(TimeEvent event) {
		Calendar calendar = controller.getCalendar();
		// With no controller calendar, the reset uses the current time in the default time zone
		// and locale.
		calendar = calendar == null ? Calendar.getInstance() : calendar;
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentSecond = calendar.get(Calendar.SECOND);
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		overviewPanel.getCalendar().set(currentYear, currentMonth, currentDay, currentHour, currentMinute, currentSecond);
		int h = overviewPanel.computeHeight();
		Dimension d = new Dimension(this.getWidth(), h);
		scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
		overviewPanel.setPreferredSize(d);
		overviewPanel.revalidate();
	}

	@Override
	public void onConfigChanged(AbstractConfig node) {
	}

	@Override
	public void onConfigReset(AbstractConfig node) {
	}

	@Override
	public void onAttributeChanged(AttributeHolder owner) {
	}

	@Override
	public void onStateChanged(StateEvent node) {
	}

	@Override
	public void onItemSelected(AttributeHolder node) {
		ConfigSnapshot record = (ConfigSnapshot) node.getStore().get(STRINGS[10]);
		if (record == null) {
			return;
		}
		loadFile(record);
	}

	@Override
	public void onAttributeRemoved(AttributeHolder owner) {
	}

	/**
	 * Hands an edited element to the current App: a ChangeEvent2 is bound as a ChangeHandler and
	 * passed to handleSelection, and a ChangeEvent4 goes to handleEvent. Nothing happens without a
	 * current App. Neither handler runs without an active file, though binding a ChangeEvent2
	 * happens before that file check.
	 */
	public static void saveItem(final Editable element) {
		String[] labels = Project2.getFlags();
		final App app = App.getCurrent();
		if (app == null)
			return;
		if (element instanceof ChangeEvent2) {
			app.bind((ChangeHandler) element);
			if (app.getActiveFile() == null)
				return;
			app.handleSelection((ChangeEvent2) element, app.getActiveFile(), null);
			// With flags present the method stops here. Without them, an element that is also a
			// ChangeEvent4 goes on to the second branch.
			if (labels != null)
				return;
		}
		if (element instanceof ChangeEvent4) {
			if (app.getActiveFile() == null)
				return;
			app.handleEvent((ChangeEvent4) element, app.getActiveFile(), null);
			return;
		}
	}

	/**
	 * Decodes the packed string table used by this window.
	 */
	private static String[] loadStrings() {
		// Fills a 206-slot table in two passes. The second pass starts at the offset the first
		// returns, so the two packed texts occupy consecutive slots.
		String[] strings = new String[206];
		int count = unpackStrings("", '`', 57, strings, 0);
		unpackStrings("", '#', 106, strings, count);
		return strings;
	}

	/**
	 * Decodes length-prefixed chunks of the packed text into the target array, starting at the given offset.
	 * Returns the next free offset.
	 */
	private static int unpackStrings(String packed, char firstLength, int key, String[] target, int offset) {
		// The first chunk's length comes from the caller. Each later length is read from the
		// character after the previous chunk, and the increment at the top of the loop steps past
		// that length character.
		int length = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			// Each character is XORed with the key combined with a mask picked by its index modulo
			// 7. The masks repeat every seven characters and restart with each chunk.
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 104;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 15;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// intern returns the pooled String instance, so equal entries share one object.
			target[offset++] = new String(chars).intern();
			position += length;
			// Stops once a chunk reaches the end of the packed text and returns the next free
			// slot, which loadStrings uses as the second pass's offset.
			if (position >= packed.length()) {
				return offset;
			}
			length = packed.charAt(position);
		}
	}

}
