/*
 * Main application window: it builds the Swing layout around one Application project and drives
 * the export, import and update flows for its item nodes. The constructor publishes the frame as
 * the static instance and builds, in order, the filtered item tabs, the info and detail side
 * panes, the tree view and the toolbar, registering most views as project listeners. Every tab is
 * also added to GameSettings.trackGroups, and collectNodes and forEachNode later walk that list to
 * pick nodes for export. Node updates pass through prepareItems and applyItemSettings into a
 * JobScheduler, whose progress comes back through onProgressChanged. All text, keys and match
 * values come from the strings table that the static initializer fills before any filter is
 * created.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainFrame extends JFrame implements JobEventListener, KeyHandler {
    /**
     * These three keys are assigned from the strings table at the end of the static initializer;
     * the table has to be filled first.
     */
    private static final String configKey;
    private static final String stateKey;
    private static final int ICON_SIZE = 32;
    public static final String titleKey;
    public static final int MODE_DEFAULT = 0;
    /**
     * Each predicate tests an Item2's type, category or attribute against an entry of the strings
     * table; primaryFilter accepts either of two types. They drive the tab contents and the export
     * selection.
     */
    private static final Predicate<Item2> primaryFilter;
    private static final Predicate<Item2> zoneFilter;
    private static final Predicate<Item2> secondaryFilter;
    private static final Predicate<Item2> tertiaryFilter;
    private static final Predicate<Item2> quaternaryFilter;
    private static final Predicate<Item2> compoundFilter;
    private static final Predicate<Item2> zoneAltFilter;
    private static final Predicate<Item2> exclusionFilter;
    /**
     * Set by each constructor call, so it holds the most recently built frame and is null until
     * one exists; resolveFolderOrFallback uses it as the parent of its warning dialog.
     */
    private static MainFrame instance;
    private DockablePanel infoPanel;
    /**
     * Created on the first exportFiles call and reused by later calls.
     */
    private OptionsDialog exportHelper;
    static final FileFilter archiveFilter;
    static final FileFilter imageFilter;
    /**
     * Default filter-panel column names, used by buildTabs when GameSettings gives no names for a
     * tab.
     */
    private static final String[] columnNames;
    Application project = null;
    Controller treeView = null;
    private PropertyMap options = null;
    /**
     * At most one job is kept: applyItemSettings disposes the previous job before creating the
     * next.
     */
    private JobScheduler activeTask = null;
    /**
     * Reset and timestamped at the start of each applyItemSettings run, then passed to the new
     * job.
     */
    Callback infoLog = new Callback();
    private String sourceName = "";
    /**
     * Toolbar progress component. It stays hidden until runBatch shows it, and onProgressChanged
     * updates it only through tasks posted to the event thread.
     */
    Model progressDialog = new Model();
    ItemDetailPanel outlinePanel = null;
    private PropertyMap globalOptions = new PropertyMap();
    /**
     * While true, handleKeyEvent reports the arrow, Home and End keys as handled.
     */
    boolean navigationLocked = false;
    JRadioButton alwaysOnTopBox = null;
    long startTime;
    /**
     * Last export folder per document. resolveFolder fills an entry on first use, and each
     * approved save dialog in exportFiles overwrites it with the chosen file's parent.
     */
    private Map<Folder, Path> lastFolders = new HashMap<>();
    private static final String[] strings;

    /**
     * Returns null if no frame has been constructed yet.
     */
    public static MainFrame getInstance() {
        return instance;
    }

    public Application getProject() {
        return project;
    }

    /**
     * Returns null when there is no tree view or nothing is selected in it.
     */
    public Item2 getSelectedNode() {
        return treeView != null ? treeView.getSelectedItem() : null;
    }

    public PropertyMap getGlobalOptions() {
        return globalOptions;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * The order matters: setAlwaysOnTop(false) runs before buildContent so the pin toggle starts
     * unselected, and buildContent must finish before the title and size are set and pack lays out
     * the finished content.
     */
    public MainFrame(Application project, PropertyMap options, String sourceName, PropertyMap globalOptions) {
        instance = this;
        this.globalOptions = globalOptions;
        this.setAlwaysOnTop(false);
        this.project = project;
        this.sourceName = sourceName;
        this.options = options;
        this.addWindowListener(new WindowCloseListener(this));
        this.addWindowFocusListener(new FrameFocusListener(this));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getFileUrl(strings[1])));
        this.buildContent(project);
        GameSettings.init();
        this.setTitle(buildTitle());
        // 1 is WindowConstants.HIDE_ON_CLOSE, so closing only hides the frame; the overridden
        // setVisible then unregisters it from the Application.
        this.setDefaultCloseOperation(1);
        this.pack();
        // Called after pack, so this fixed 1300 by 800 size replaces the packed size.
        this.setSize(1300, 800);
        this.setLocationRelativeTo(project.getMainWindow());
    }

    /**
     * Chooses between two title message keys depending on whether the detection check is enabled
     * at construction time.
     */
    private String buildTitle() {
        if (DiagnosticCheck.PLATINE_DETECTION.isEnabled())
            return Messages.format(strings[100], new Object[0]);
        return Messages.format(strings[123], new Object[0]);
    }

    /**
     * Nests the layout as follows: a left-right split puts the six item tabs on the left and
     * mainPanel on the right, and mainPanel holds a top-bottom split with the side pane above the
     * tree view. Both splits give a quarter of any extra space to their first component.
     */
    private void buildContent(Application app) {
        final int padding = 8;
        final JPanel mainPanel = new JPanel(new BorderLayout(padding, padding));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(padding, padding, padding, padding));
        this.treeView = new Controller(this, app, true);

        this.treeView.setMinimumSize(new Dimension(20, 20));
        // The tree view is registered through both addListener overloads and through its
        // view-settings listener, so it receives every kind of project change. It is also
        // registered with Application2 and JobFactory.
        this.project.addListener((ChangeListener2) this.treeView);
        this.project.addListener(this.treeView.getViewSettings().getListener());
        this.project.addListener(this.treeView);
        Application2.getInstance().register(this.treeView);
        JobFactory.register(this.treeView);
        final JSplitPane splitter3 = new JSplitPane(0, this.buildSidePane(), this.treeView);
        splitter3.setDividerLocation(0.3);
        splitter3.setOneTouchExpandable(true);
        splitter3.setResizeWeight(0.25);
        // The same constraint string places the inner split in mainPanel and the outer split in
        // the content pane, while the toolbar uses a separate one.
        final String s = strings[95];
        mainPanel.add(splitter3, s);
        // All tabs share the node factory of the document that is current while the window is
        // built.
        final Document2 currentDocument = Application2.getCurrentDocument();
        final NodeFactory nodeFactory = currentDocument.getNodeFactory();
        final JTabbedPane buildTabs = this.buildTabs(nodeFactory);
        final JSplitPane splitter4 = new JSplitPane(1, buildTabs, mainPanel);
        splitter4.setOneTouchExpandable(true);
        splitter4.setDividerLocation(0.6);
        splitter4.setResizeWeight(0.25);
        this.getContentPane().add(strings[79], this.buildToolBar());
        this.getContentPane().add(s, splitter4);
    }

    /**
     * Builds one tab per predicate. The predicate, settings-key, title and tooltip lists are
     * matched by index and all hold six entries, so reordering one list without the others gives a
     * tab the wrong filter or settings. Each tab's table is set up from GameSettings under that
     * tab's key.
     */
    private JTabbedPane buildTabs(NodeFactory nodeFactory) {
        final List<Predicate<Item2>> predicates = new ArrayList<>();
        predicates.add(secondaryFilter);
        predicates.add(tertiaryFilter);
        predicates.add(exclusionFilter);
        predicates.add(compoundFilter);
        predicates.add(zoneAltFilter);
        predicates.add(quaternaryFilter);
        final List<String> tabTypes = new ArrayList<>();
        tabTypes.add(strings[89]);
        tabTypes.add(strings[5]);
        tabTypes.add(strings[106]);
        tabTypes.add(strings[87]);
        tabTypes.add(strings[63]);
        tabTypes.add(strings[104]);
        final List<String> tabNames = new ArrayList<>();
        tabNames.add(Messages.format(strings[86], new Object[0]));
        tabNames.add(Messages.format(strings[18], new Object[0]));
        tabNames.add(Messages.format(strings[49], new Object[0]));
        tabNames.add(Messages.format(strings[61], new Object[0]));
        tabNames.add(Messages.format(strings[0], new Object[0]));
        tabNames.add(Messages.format(strings[13], new Object[0]));
        final List<String> tabTooltips = new ArrayList<>();
        tabTooltips.add(Messages.format(strings[46], new Object[0]));
        tabTooltips.add(Messages.format(strings[80], new Object[0]));
        tabTooltips.add(Messages.format(strings[32], new Object[0]));
        tabTooltips.add(Messages.format(strings[84], new Object[0]));
        tabTooltips.add(Messages.format(strings[97], new Object[0]));
        tabTooltips.add(Messages.format(strings[75], new Object[0]));
        final JTabbedPane tabsPane = new JTabbedPane();
        for (int j = 0; j < predicates.size(); ++j) {
            final Predicate<Item2> predicate = predicates.get(j);
            final String filterKey = tabTypes.get(j);
            // Each tab listens both to the project and to the EventHub, so its contents follow
            // model changes from either source.
            final ItemTab tab = new ItemTab(this.project, this, predicate);
            this.project.addListener(tab);
            EventHub.getInstance().addObserver((ChangeObserver) tab);
            tab.setNodeFactory(nodeFactory);
            final ItemTree tree = tab.getTree();
            final String[] clOf = GameSettings.getColumns(filterKey);
            final boolean parallelsOf = GameSettings.isParallel(filterKey);
            final int limitOf = GameSettings.getLimit(filterKey);
            final PropertyMap domainOf = ColumnStyles.getDomains(clOf);
            final PropertyMap primaryColorOf = ColumnStyles.getPrimaryColors(clOf);
            final ArrayList<String> clusterOf = GameSettings.getClusters(filterKey);
            final PropertyMap props = GameSettings.getProperties(filterKey);
            final ItemTreeModel model = new ItemTreeModel(tree, clOf);
            model.addTreeModelListener(new ItemTreeListener());
            // The table takes its column set, parallel flag, limit, colour domains, clusters and
            // extra properties from the same per-tab settings key, so two tabs can show different
            // columns over the same node kinds.
            PageHitTable table = new PageHitTable(tab, model, GameSettings.tableColumns, parallelsOf, limitOf, domainOf, primaryColorOf, clusterOf, props);
            tab.setTable(table);
            Application2.getInstance().register(table);
            // The table restores its state from the project settings before row sorting is
            // switched on.
            table.setState(this.project.getSettings());
            table.setAutoCreateRowSorter(true);
            String[] names = MainFrame.columnNames;
            final String vlOf = GameSettings.getColumnNames(filterKey);
            // A column-names string configured for this tab replaces the defaults; it is split
            // into the names the filter panel offers.
            if (vlOf != null) {
                names = vlOf.split("");
            }
            final FilterPanel fPanel = new FilterPanel(this.project, names);
            // The filter panel feeds its filter changes straight into the table.
            fPanel.addFilterListener(table);
            final JPanel panel1 = new JPanel(new BorderLayout());
            panel1.add(fPanel, strings[37]);
            panel1.add(new JScrollPane(table), strings[67]);
            // Registering the tab here is what makes its nodes visible to forEachNode, and so to
            // every export.
            GameSettings.trackGroups.add(tab);
            tabsPane.addTab(tabNames.get(j), null, panel1, tabTooltips.get(j));
        }
        return tabsPane;
    }

    /**
     * buildOutlinePanel must run first because it creates infoPanel, which the first tab shows.
     * The detail panel is wrapped in a scroll pane, and index 1 makes it the tab selected at
     * start.
     */
    private JTabbedPane buildSidePane() {
        final JTabbedPane tabPane = new JTabbedPane();
        this.buildOutlinePanel();
        tabPane.addTab(Messages.format(strings[113], new Object[0]), null, this.infoPanel, Messages.format(strings[83], new Object[0]));
        this.outlinePanel = new ItemDetailPanel(null, this, this.treeView);
        tabPane.addTab(Messages.format(strings[107], new Object[0]), null, new JScrollPane(this.outlinePanel), Messages.format(strings[117], new Object[0]));
        tabPane.setSelectedIndex(1);
        return tabPane;
    }

    /**
     * Sets up the info view as a non-animated, snapping orthographic dock panel. All three scan
     * modes, the grid and the labels are hidden, and the panel is registered with the project the
     * same way as the tree view.
     */
    private void buildOutlinePanel() {
        this.infoPanel = new ConfigDockPanel(this, this.project, LayoutMode.MANUAL, true, null);
        this.infoPanel.setCaption(strings[116]);
        this.infoPanel.setShowGrid(false);
        this.infoPanel.setModeVisible(ScanType.SCAN, false, true);
        this.infoPanel.setModeVisible(ScanType.UHD, false, true);
        this.infoPanel.setModeVisible(ScanType.SCANUHD, false, true);
        this.infoPanel.setLabelsVisible(false);
        this.infoPanel.setCompact(false);
        this.infoPanel.setSnapEnabled(true);
        this.infoPanel.setAnimated(false);
        this.infoPanel.getViewSettings().setBordered(false);
        this.infoPanel.setMinimumSize(new Dimension(20, 20));
        this.infoPanel.setTitle(strings[88]);
        this.infoPanel.setSubtitle(strings[57]);
        this.infoPanel.setDockSide(DockSide.TOP);
        this.project.addListener((ChangeListener2) this.infoPanel);
        this.infoPanel.getViewSettings().setStyle(SceneStyle.ESON);
        this.infoPanel.getViewSettings().setProjection(CameraProjection.ORTHOGRAPHIC);
        this.project.addListener(this.infoPanel.getViewSettings().getListener());
        this.project.addListener(this.infoPanel);
    }

    /**
     * Package-private twin of getSelectedNode, used by showSelection.
     */
    final Item2 findSelectedNode() {
        return this.treeView != null ? this.treeView.getSelectedItem() : null;
    }

    /**
     * The info panel is switched first, and gets the current document only when showing. Then the
     * frame's own visibility changes, which registers or unregisters it, and the tree view follows
     * last.
     */
    public void setPanelsVisible(final boolean state) {
        final Document2 doc = Application2.getCurrentDocument();
        this.infoPanel.setActive(state);
        if (state) {
            this.infoPanel.attachDocument(doc);
        }
        this.setVisible(state);
        if (this.treeView != null) {
            this.treeView.setActive(state);
        }
    }

    /**
     * Toolbar order from left to right: pin toggle, a wide separator, then the look, export,
     * scan-UHD, UHD and scan buttons, an empty spacer label and the hidden progress component.
     */
    private JToolBar buildToolBar() {
        final JToolBar toolBar = new JToolBar(0);
        toolBar.setFloatable(false);
        this.addPinButton(toolBar);
        toolBar.addSeparator(new Dimension(32, 32));
        this.addScanButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addQuaternaryButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addTertiaryButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addSecondaryButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addPrimaryButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        final JLabel label = new JLabel("");
        label.setBorder(new EmptyBorder(0, 20, 0, 10));
        label.setMinimumSize(new Dimension(200, 30));
        toolBar.add(label);
        toolBar.add(this.progressDialog);
        this.progressDialog.setVisible(false);
        final String msg = Messages.format(strings[55], new Object[0]);
        // Files dropped anywhere on the toolbar are passed to importFiles.
        new DropTargetBinder(toolBar, ComponentUtil.createTitle(Color.BLUE, msg), true, this::importFiles);
        return toolBar;
    }

    /**
     * Like each action button here, it is enabled by checking detection availability once, when
     * the toolbar is built; nothing in this class changes it later.
     */
    private void addPrimaryButton(final JToolBar toolBar) {
        final Messages localizer = new Messages(strings[91]);
        final ScanAction action = new ScanAction(this, "");
        final JButton button = ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[]{strings[9]}), strings[24], null, action, localizer, 32);
        button.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addSecondaryButton(final JToolBar toolBar) {
        final Messages localizer = new Messages(strings[70]);
        final UhdAction action = new UhdAction(this, "");
        final JButton button = ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[]{strings[6]}), strings[22], null, action, localizer, 32);
        button.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addTertiaryButton(final JToolBar toolBar) {
        final Messages localizer = new Messages(strings[109]);
        final ScanUhdAction action = new ScanUhdAction(this, "");
        final JButton button = ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[]{strings[124]}), strings[22], null, action, localizer, 32);
        button.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addQuaternaryButton(final JToolBar toolBar) {
        final Messages localizer = new Messages(strings[110]);
        final ExportAction action = new ExportAction(this, "");
        final JButton button = ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[]{strings[15]}), strings[22], null, action, localizer, 32);
        button.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    /**
     * Option type 0 is YES_NO_OPTION and message type 3 is QUESTION_MESSAGE. Only YES (0) gives
     * true, so NO or closing the dialog gives false.
     */
    private boolean confirm(final String title, final String msg) {
        final int toReplace = JOptionPane.showConfirmDialog(this, msg, title, 0, 3);
        if (toReplace == 0) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the current document's node factory on its own so the look action can create nodes.
     */
    private void addScanButton(final JToolBar toolBar) {
        final Document2 document = Application2.getCurrentDocument();
        final NodeFactory nodeFactory = document.getNodeFactory();
        final Messages localizer = new Messages(strings[41]);
        final LookAction action = new LookAction(this, "", nodeFactory);
        final JButton button = ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[]{strings[93]}), strings[22], null, action, localizer, 32);
        button.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    /**
     * The toggle is kept in a field so its selected state can be read or set elsewhere; it starts
     * from the frame's always-on-top state.
     */
    private void addPinButton(final JToolBar toolBar) {
        final Messages localizer = new Messages(strings[50]);
        final AlwaysOnTopAction action = new AlwaysOnTopAction(this, "");
        this.alwaysOnTopBox = ButtonFactory.createToggle(null, ButtonFactory.createIcon(strings[126], strings[17]), strings[22], null, action, localizer, 32);
        this.alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
        toolBar.add(this.alwaysOnTopBox);
    }

    /**
     * Re-shows the options dialog until at least one option is chosen, and stops if the result is
     * 2. With the first radio selected, the matching nodes go to one file through
     * ExportWriter.export. Otherwise, and also after a successful first-radio export when there is
     * no view key, one table file is written per chosen option. A successful run ends by offering
     * to open the export folder.
     */
    final void exportFiles() {
        final String key = ViewToolBar.getKey();
        final Document2 doc = Application2.getCurrentDocument();
        if (this.exportHelper == null) {
            this.exportHelper = new OptionsDialog(this);
        }
        List<String> data = null;
        while (Checks.isEmpty(data)) {
            final int result = this.exportHelper.showDialog(this);
            if (result == 2) {
                return;
            }
            data = this.exportHelper.getSelectedOptions();
        }
        // The default target is the document's file name inside its last-used or registered export
        // folder.
        final Path exportDir = this.resolveFolder(doc);
        File exportFile = exportDir.resolve(doc.getFileName()).toFile();
        final ExportFileChooser chooser = new ExportFileChooser(exportDir.toFile());
        chooser.setDialogTitle(Messages.format(strings[53], new Object[0]));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(0);
        String s = "";
        exportBlock:
        {
            if (this.exportHelper.isFirstRadioSelected()) {
                Predicate<Item2> filter = null;
                for (final String exportTarget : data) {
                    // stage of the filter chain where this option starts; without a view key the later stages are added too
                    int stage;
                    // Switching on hashCode and then calling equals lets only exact matches
                    // through; any other option falls to default and adds nothing.
                    switch (exportTarget.hashCode()) {
                        case -1846435544:
                            if (!exportTarget.equals(strings[76])) {
                                continue;
                            }
                            stage = 1;
                            break;
                        case -1103457724:
                            if (!exportTarget.equals(strings[125])) {
                                continue;
                            }
                            stage = 2;
                            break;
                        case 2104238:
                            if (!exportTarget.equals(strings[27])) {
                                continue;
                            }
                            stage = 3;
                            break;
                        case 93087508:
                            if (!exportTarget.equals(strings[60])) {
                                continue;
                            }
                            // The primaryFilter option adds primaryFilter and, when there is no
                            // view key, goes on through the whole stage-1 chain. For example, that
                            // option plus a stage-3 option with no key gives primaryFilter OR
                            // zoneFilter OR quaternaryFilter OR zoneAltFilter, with zoneAltFilter
                            // added twice, which does no harm in an OR.
                            filter = (filter == null) ? primaryFilter : filter.or(primaryFilter);
                            if (key != null) {
                                continue;
                            }
                            stage = 1;
                            break;
                        default:
                            continue;
                    }
                    if (stage <= 1) {
                        filter = (filter == null) ? zoneFilter : filter.or(zoneFilter);
                        if (key != null) {
                            continue;
                        }
                    }
                    if (stage <= 2) {
                        filter = (filter == null) ? quaternaryFilter : filter.or(quaternaryFilter);
                        if (key != null) {
                            continue;
                        }
                    }
                    filter = (filter == null) ? zoneAltFilter : filter.or(zoneAltFilter);
                }
                // No chosen option matched a known case, so the export ends without a dialog.
                if (filter == null) {
                    return;
                }
                chooser.setDialogTitle(Messages.format(strings[85], new Object[0]));
                chooser.setDialogType(0);
                // Any result other than APPROVE_OPTION (0) cancels the export.
                int returnVal = chooser.showSaveDialog(this);
                if (returnVal != 0) {
                    return;
                }
                exportFile = chooser.getSelectedFile();
                this.lastFolders.put(doc, exportFile.toPath().getParent());
                // Walks every tracked tab, with no selection restriction and no progress
                // reporting.
                final List<Item2> items = this.collectNodes(filter, false, null);
                if (Checks.isEmpty(items)) {
                    JOptionPane.showMessageDialog(this, Messages.format(strings[98], new Object[0]));
                    return;
                }
                final String fileName = exportFile.getAbsolutePath();
                final Date date = new Date();
                final String fileSpec = strings[29];
                final SimpleDateFormat dateFormat = new SimpleDateFormat(fileSpec);
                final String dateStr = dateFormat.format(date);
                final String ext = FilenameUtils.getExtension(fileName);
                // Builds the second file name from the base name without its extension, the
                // current date formatted with the pattern from the table, and the original
                // extension.
                final String tmpFileName = FilenameUtils.removeExtension(fileName) + "" + dateStr + "" + ext;
                if (!AppPaths.isWritable(tmpFileName)) {
                    JOptionPane.showMessageDialog(this, strings[3] + tmpFileName + strings[23]);
                    return;
                }
                // A null result leaves the block and skips the per-option table files. A non-null
                // result is shown to the user, and it also makes the final folder prompt be
                // skipped.
                s = ExportWriter.export(items, fileName, tmpFileName);
                if (s == null) {
                    break exportBlock;
                }
                JOptionPane.showMessageDialog(this, s);
                if (key != null) {
                    break exportBlock;
                }
            }
            // Type 1 is SAVE_DIALOG, and the previous target or the default file is preselected.
            chooser.setDialogType(1);
            chooser.setSelectedFile(exportFile);
            final int returnVal = chooser.showSaveDialog(this);
            if (returnVal != 0) {
                return;
            }
            exportFile = chooser.getSelectedFile();
            this.lastFolders.put(doc, exportFile.toPath().getParent());
            String fileName = chooser.getSelectedFile().getAbsolutePath();
            final String ext2 = strings[119];
            // Removes a typed table extension so it is not doubled: for a chosen path base plus
            // ext2, each file becomes base plus its suffix plus ext2.
            if (fileName.endsWith(ext2)) {
                fileName = fileName.substring(0, fileName.length() - ext2.length());
            }
            // Writes one file per chosen option, each with its own name suffix, column projection
            // and single filter. An unrecognized option gets an empty name and is skipped, and the
            // first failed write shows an error and stops the remaining ones.
            for (int i = 0; i < data.size(); ++i) {
                final String baseFileName = fileName;
                String[] clProjection = null;
                final String sep = strings[51];
                Predicate<Item2> filter = null;
                final String exportTarget = data.get(i);
                String currFileName;
                switch (exportTarget.hashCode()) {
                    case -1846435544:
                        if (!exportTarget.equals(strings[76])) {
                            currFileName = "";
                            break;
                        }
                        currFileName = baseFileName + strings[45] + ext2;
                        clProjection = GameSettings.exportColumnsZones;
                        filter = zoneFilter;
                        break;
                    case -1103457724:
                        if (!exportTarget.equals(strings[68])) {
                            currFileName = "";
                            break;
                        }
                        currFileName = baseFileName + strings[42] + ext2;
                        clProjection = GameSettings.exportColumnsDefault;
                        filter = quaternaryFilter;
                        break;
                    case 2104238:
                        if (!exportTarget.equals(strings[47])) {
                            currFileName = "";
                            break;
                        }
                        currFileName = baseFileName + strings[35] + ext2;
                        clProjection = GameSettings.exportColumnsAlt;
                        filter = zoneAltFilter;
                        break;
                    case 93087508:
                        if (!exportTarget.equals(strings[60])) {
                            currFileName = "";
                            break;
                        }
                        currFileName = baseFileName + strings[111] + ext2;
                        clProjection = GameSettings.exportColumnsDefault;
                        filter = primaryFilter;
                        break;
                    default:
                        currFileName = "";
                        break;
                }
                if (!currFileName.equals("") && !ExportWriter.exportTable(this.collectNodes(filter, false, null), clProjection, currFileName, sep)) {
                    JOptionPane.showMessageDialog(this, Messages.format(strings[90], new Object[0]));
                    return;
                }
            }
        }
        // The folder prompt appears only when a file was chosen and no message text came back from
        // ExportWriter.export. Answering anything but YES returns without opening the folder.
        if (exportFile != null && Checks.isEmptyText(s)) {
            Log.logger.info(strings[11] + exportFile);
            final Path exportDirectory = exportFile.toPath().getParent();
            if (JOptionPane.showConfirmDialog(this, Messages.format(strings[52], new Object[0]) + exportDirectory + "\n" + Messages.format(strings[99], new Object[0]), strings[38], 0) != 0) {
                return;
            }
            DesktopUtil.openFolder(exportDirectory);
            if (key != null) {
                return;
            }
        }
        // Reached whenever the folder prompt was not shown, or after the folder was opened when
        // there is no view key.
        Log.logger.fatal(strings[114]);
    }

    /**
     * Collects, in tab order, every node that passes criteria, keeping only nodes with flag 2 when
     * selectedOnly is set. Nothing is removed as a duplicate here, and a null criteria gives an
     * empty list. The progress tracker is started at 0 and stepped once per matching node.
     */
    private List<Item2> collectNodes(final Predicate<Item2> criteria, final boolean selectedOnly, final ProgressTracker progress) {
        final List<Item2> nodes = new ArrayList<>();
        if (progress != null) {
            progress.start(0);
        }
        this.forEachNode(node -> {
            String key = ViewToolBar.getKey();
            if (criteria != null && criteria.test(node)) {
                if (!selectedOnly || node.hasFlag((byte) 2)) {
                    nodes.add(node);
                    if (key != null) {
                        return;
                    }
                }
                if (progress != null) {
                    progress.step();
                }
            }
        });
        return nodes;
    }

    /**
     * Each element of trackGroups is cast to ItemTab, so any other element type would throw
     * ClassCastException; the consumer sees each tab's nodes in turn.
     */
    private void forEachNode(final Consumer<Item2> consumer) {
        final String key = ViewToolBar.getKey();
        final Iterator<?> iterator = GameSettings.trackGroups.iterator();
        while (iterator.hasNext()) {
            final ItemTab tab = (ItemTab) iterator.next();
            if (tab == null && key != null) {
                continue;
            }
            tab.forEach(consumer);
        }
    }

    /**
     * Passes on only the dropped files whose lower-cased extension equals the image-filter
     * extension; the rest, and an empty drop, are ignored.
     */
    private void importFiles(final File[] files) {
        if (files.length > 0) {
            final Document2 document2 = Application2.getCurrentDocument();
            final NodeFactory nodeFactory = document2.getNodeFactory();
            for (final File file : files) {
                final String absPath = file.getAbsolutePath();
                final String ext = FilenameUtils.getExtension(absPath).toLowerCase();
                if (ext.equals(strings[81])) {
                    this.importFile(nodeFactory, file);
                }
            }
        }
    }

    /**
     * The folder is worked out once per key and then reused from lastFolders. Each call retries
     * creating the directory if it is missing, only logs a warning if that fails, and returns the
     * path anyway.
     */
    private Path resolveFolder(final Folder folder) {
        final FolderRegistry registry = FolderRegistry.getInstance();
        final Path path = this.lastFolders.computeIfAbsent(folder, given -> resolveFolderOrFallback(folder, registry));
        final File folderFile = path.toFile();
        if (!folderFile.exists() && !folderFile.mkdirs()) {
            Log.logger.warn(strings[69] + path + strings[19]);
        }
        return path;
    }

    /**
     * When the registered folder is missing and cannot be created, the failure is logged, a
     * warning dialog (message type 2) is shown, and the registry's fallback folder is returned in
     * its place.
     */
    private Path resolveFolderOrFallback(final Folder folder, final FolderRegistry registry) {
        final File folderFile = registry.getFolder(folder).toFile();
        if (!folderFile.exists() && !folderFile.mkdirs()) {
            final String msg = strings[36] + folderFile.getAbsolutePath();
            Log.logger.error(msg);
            final String message = strings[71] + folderFile.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), message, strings[72], 2);
            return registry.resolveFallback(folder, false);
        }
        return folderFile.toPath();
    }

    /**
     * Files with either of two accepted extensions are imported, and any other extension returns
     * without a message. The DacElements resource is acquired only to read its ChangeInfo and is
     * released before the import starts.
     */
    private void importFile(final NodeFactory factory, final File file) {
        Log.logger.info(strings[74] + file.getName());
        final Callback tfLog = new Callback();
        final String fileName = file.getName().trim();
        final String ext = fileName.substring(fileName.lastIndexOf("") + 1).toLowerCase();
        switch (ext.hashCode()) {
            case 118807:
                if (!ext.equals(strings[78])) {
                    return;
                }
                break;
            case 3420221:
                if (!ext.equals(strings[115])) {
                    return;
                }
                break;
            default:
                return;
        }
        final BoundResource res = factory.getResource(RecordKind.DacElements);
        final ChangeInfo info = res.getInfo();
        res.release();
        // The importer writes its log into tfLog, and the result dialog shows a success or failure
        // message together with that log text, which is saved to a file before the dialog appears.
        final boolean imported = new ItemImporter(this.project, tfLog).importFile(file.getAbsolutePath(), info, null);
        final TextDetailDialog dlg = new TextDetailDialog(Messages.format(strings[16], new Object[0]),
                imported ? Messages.format(strings[130], new Object[0]) : Messages.format(strings[120], new Object[0]),
                tfLog.getText(), this);
        dlg.saveTextToFile(strings[102]);
        dlg.setVisible(true);
    }

    /**
     * Edits GameSettings.limitMin and limitMax, each limited to 0 to 100; a null result from the
     * dialog leaves both unchanged.
     */
    private void editBounds() {
        final String[] captions = { Messages.format(strings[33], new Object[0]), Messages.format(strings[118], new Object[0]) };
        final Integer[] values = { GameSettings.limitMin, GameSettings.limitMax };
        final Integer[] mins = { 0, 0 };
        final Integer[] maxs = { 100, 100 };
        final MultiValueDialog dlg = new MultiValueDialog(Messages.format(strings[48], new Object[0]), true, "", this);
        final Integer[] vals = dlg.show(captions, values, mins, maxs);
        if (vals != null) {
            GameSettings.limitMin = vals[0];
            GameSettings.limitMax = vals[1];
        }
    }

    /**
     * Ignores null and nodes that refuse updates, and redraws with showAll set.
     */
    public void updateNode(final Item2 node) {
        if (node == null) {
            return;
        }
        if (node.canUpdate()) {
            this.updateNodeView(node, true, true);
        }
    }

    /**
     * Only nodes that need a refresh are redrawn, and without showAll.
     */
    public void refreshReadyNode(final Item2 node) {
        if (node == null) {
            return;
        }
        if (node.needsRefresh()) {
            this.updateNodeView(node, true, false);
        }
    }

    /**
     * Resets the node, stamps it with the current time, clears its dirty flag and asks for its
     * shape to be recalculated. The tree view is redrawn only when this exact node is its
     * selection, so with a null node and nothing selected the tree still redraws. The detail panel
     * is always refreshed.
     */
    public void updateNodeView(final Item2 node, final boolean scheduleRedraw, boolean showAll) {
        if (node != null) {
            node.reset();
            node.setTimestamp(new Date(), true);
            node.setDirty(false);
            node.notifyChange(ChangeKind.RECALCULATE_SHAPE, false);
        }
        if (this.treeView != null && this.treeView.getSelectedItem() == node) {
            this.treeView.updateView(scheduleRedraw, showAll);
        }
        if (this.outlinePanel != null) {
            this.outlinePanel.refresh();
        }
    }

    /**
     * nodes and props are matched by index, so props must have at least as many entries as nodes
     * or props.get throws. Each node gets its stored tunings only when its boolean flag is true;
     * afterwards the whole batch goes to one new job, which this frame listens to.
     */
    public void applyItemSettings(final List<Item2> nodes, final List<PropertyMap> props) {
        if (this.infoLog != null) {
            this.infoLog.reset();
            final Callback infoLog = this.infoLog;
            infoLog.put(strings[28], strings[7] + new Date().toString());
        }
        int i = 0;
        for (final Item2 node : nodes) {
            final PropertyMap propMap = props.get(i);
            final PropertyMap tunings = (PropertyMap) propMap.get(strings[12]);
            final boolean dosing = propMap.getBoolean(strings[25], false);
            if (dosing) {
                node.applySettings(tunings, dosing);
            }
            ++i;
        }
        if (this.activeTask != null) {
            this.activeTask.dispose();
        }
        // createJob may return null, and then no message is shown and nothing runs.
        this.activeTask = JobFactory.createJob(nodes, props, this.sourceName, this.globalOptions, this.infoLog);
        if (this.activeTask != null) {
            this.activeTask.addListener(this);
            final Messages logString = new Messages(strings[128]);
            this.project.showMessage(logString, 0, Messages.defaultLevel);
            this.activeTask.execute();
        }
    }

    /**
     * With skipDirty set, locked nodes are dropped. With skipBranches set, level-0 nodes are
     * dropped, except level-0 GroupItems when a view key exists. Each kept node gets a property
     * map with two false flags, two indexed flags (suffixes 0 and 1) for nodes with children, and
     * a type-match flag.
     */
    public void prepareItems(final List<Item2> nodes, final boolean skipDirty, final boolean skipBranches) {
        final String key = ViewToolBar.getKey();
        final List<Item2> items = new ArrayList<>();
        final List<PropertyMap> props = new ArrayList<>();
        for (final Item2 node : nodes) {
            boolean isValid = true;
            final boolean isDirty = node.isLocked();
            if (skipDirty && isDirty) {
                continue;
            }
            if (skipBranches && (!(node instanceof GroupItem) || key == null) && node.getLevel() == 0) {
                isValid = false;
            }
            if (!isValid) {
                continue;
            }
            items.add(node);
            final PropertyMap propMap = new PropertyMap();
            propMap.put(strings[59], Boolean.valueOf(false));
            propMap.put(strings[10], Boolean.valueOf(false));
            // A leaf node always gets the strings[20] flag, while a node with children gets it
            // only when there is no view key.
            if (node.hasChildren()) {
                for (int i = 0; i < 2; ++i) {
                    propMap.put(strings[105] + i, Boolean.valueOf(true));
                }
                if (key == null) {
                    propMap.put(strings[20], Boolean.valueOf(true));
                }
            }
            else {
                propMap.put(strings[20], Boolean.valueOf(true));
            }
            propMap.put(strings[82], Boolean.valueOf(node.getType().equals(strings[94])));
            props.add(propMap);
        }
        this.applyItemSettings(items, props);
    }

    /**
     * Records the start time, then prepares every node with no skipping.
     */
    public void startBatch(final List<Item2> nodes) {
        this.startTime = System.currentTimeMillis();
        this.prepareItems(nodes, false, false);
    }

    /**
     * Runs on the calling thread and uses the same skip rules as prepareItems. Only nodes that
     * still need a refresh are redrawn and counted. For example, five nodes with two locked,
     * skipDirty set and one not needing a refresh give a count of 2 in the final dialog.
     */
    public void runBatch(final List<Item2> nodes, final boolean skipDirty, final boolean skipBranches) {
        this.progressDialog.setVisible(true);
        this.progressDialog.setText(strings[40]);
        final String key = ViewToolBar.getKey();
        this.progressDialog.setBusy(true);
        Log.logger.info(strings[58]);
        int processedModel = 0;
        for (final Item2 node : nodes) {
            boolean isValid = true;
            final boolean isDirty = node.isLocked();
            if (skipDirty && isDirty) {
                continue;
            }
            if (skipBranches && (!(node instanceof GroupItem) || key == null) && node.getLevel() == 0) {
                isValid = false;
            }
            if (!isValid || !node.needsRefresh()) {
                continue;
            }
            ++processedModel;
            this.updateNodeView(node, true, false);
        }
        // outlinePanel is set during construction, so it is present once the frame exists.
        this.outlinePanel.refresh();
        Log.logger.info(strings[2]);
        this.progressDialog.setVisible(false);
        this.progressDialog.setText("");
        final Messages message = new Messages(strings[34], Integer.valueOf(processedModel));
        JOptionPane.showMessageDialog(this, message, Messages.format(strings[127], new Object[0]), 1);
    }

    /**
     * Reads the job, state, info code, stage and progress fraction from the event parameters; a
     * missing entry would fail on unboxing. Info code 3 posts a show task followed by a hide task.
     * Otherwise, and also for code 3 when there is no view key, it posts a reset and a percent
     * update, so 0.427 becomes 42. The progress value is always written back into the parameters.
     */
    @Override
    public void onProgressChanged(final JobEvent e) {
        final PropertyMap params = e.getParams();
        final String key = ViewToolBar.getKey();
        final JobScheduler task = (JobScheduler) params.get(strings[101]);
        final int state = (Integer) params.get(strings[112]);
        final int info = (Integer) params.get(strings[8]);
        final int stage = (Integer) params.get(strings[54]);
        double progress = (Double) params.get(strings[92]);
        if (this.progressDialog != null) {
            if (info == 3) {
                // Progress components are changed only through invokeLater, which keeps them on
                // the event thread in the order posted.
                SwingUtilities.invokeLater(new ShowProgressTask(this));
                SwingUtilities.invokeLater(new HideProgressTask(this));
                if (key != null) {
                    params.put(strings[56], Double.valueOf(progress));
                    return;
                }
            }
            SwingUtilities.invokeLater(new ResetProgressTask(this));
            SwingUtilities.invokeLater(new UpdateProgressTask(this, (int) (100.0 * progress)));
        }
        params.put(strings[56], Double.valueOf(progress));
    }

    /**
     * Showing registers the frame with the Application, or unregisters it again when there is no
     * view key; hiding always unregisters it. Only after that does the frame's visibility change.
     */
    @Override
    public void setVisible(final boolean b) {
        final String index = ViewToolBar.getKey();
        if (b) {
            Application.getInstance().register(this);
            if (index == null) {
                Application.getInstance().unregister(this);
            }
        }
        else {
            Application.getInstance().unregister(this);
        }
        super.setVisible(b);
    }

    /**
     * Key codes 35 to 40 are End, Home, Left, Up, Right and Down. Returning true marks them as
     * handled while navigation is locked, and every other key is left unhandled.
     */
    @Override
    public boolean handleKeyEvent(final KeyEvent e) {
        if (navigationLocked) {
            switch (e.getKeyCode()) {
                case 36:
                case 38:
                case 40:
                case 35:
                case 37:
                case 39: {
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Builds a selection of at most one node and shows it in both views. The document comes from
     * the selected node, or is the current one when nothing is selected. Only the info view's
     * camera is reset.
     */
    public void showSelection() {
        final SceneNode selected = this.findSelectedNode();
        final Set selection = new HashSet<>();
        if (selected != null) {
            selection.add(selected);
        }
        final Document2 doc = selected != null ? selected.getDocument() : Application2.getCurrentDocument();
        this.infoPanel.showItems(selection, doc, false);
        this.infoPanel.getViewSettings().resetView();
        if (this.treeView != null) {
            this.treeView.showItems(selection, doc, false);
        }
    }

    /**
     * Points both the info view and the tree view at the same node in look-at mode.
     */
    public void focusNode(final Item2 node) {
        this.infoPanel.getViewSettings().focusOn(node, null, true, FocusMode.LOOKAT);
        if (this.treeView != null) {
            this.treeView.getViewSettings().focusOn(node, null, true, FocusMode.LOOKAT);
        }
    }

    // decodes the string table
    static {
        // Reads each blob as segments, where the char just before each segment gives its length.
        // Each char is XORed with the blob key combined with one of seven masks chosen by index
        // modulo 7. Every decoded segment is interned into the next table slot.
        final String[] decoded = new String[131];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\u001e';
        int position = -1;
        int key = 108;
        boolean lastBlob = false;
        while (true) {
            position++;
            final char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the decoded segment; if the blob continues, the char there gives the next
            // segment's length, and the position++ at the top of the loop steps over it.
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            // The loop ends after the second blob; before that it switches to the second blob,
            // with its own first segment length and key.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = 'T';
            position = -1;
            key = 18;
            lastBlob = true;
        }
        // The filters and file filters are built only after the table is assigned, because their
        // lambdas and constructors read it.
        strings = decoded;
        titleKey = strings[4];
        configKey = strings[30];
        stateKey = strings[22];
        primaryFilter = item -> {
            if (strings[60].equals(item.getType()) || strings[96].equals(item.getType())) {
                return true;
            }
            return false;
        };
        zoneFilter = item -> strings[76].equals(item.getCategory());
        secondaryFilter = item -> strings[60].equals(item.getType());
        tertiaryFilter = item -> strings[44].equals(item.getType());
        quaternaryFilter = item -> strings[68].equals(item.getType());
        compoundFilter = item -> {
            if (strings[76].equals(item.getType()) && strings[21].equals(item.getAttribute(strings[26])))
                return true;
            return false;
        };
        zoneAltFilter = item -> strings[47].equals(item.getCategory());
        exclusionFilter = item -> {
            if (strings[14].equals(item.getType()) && !strings[64].equals(item.getAttribute(strings[103])))
                return true;
            return false;
        };
        archiveFilter = new FileNameExtensionFilter(strings[122], strings[108]);
        imageFilter = new FileNameExtensionFilter(strings[121], strings[81]);
        columnNames = new String[]{strings[31], strings[39], strings[65], strings[73], strings[66], strings[43],
                strings[62], strings[129], strings[77]};
    }

}
