/*
 * Builds the program's single main window: a Swing frame that claims a class-wide instance slot,
 * wires a new ItemStore controller to the settings and to AppContext2, and assembles table panels,
 * a timeline content view and a preview panel into a tabbed pane under a toolbar. Every table
 * panel follows one recipe: take a model's tree from the controller, read that layer's files,
 * active flag and size from LayeredSettings, parse attributes, build an ItemTreeModel and table,
 * install a name-column renderer, register the table, set icons, and put a FilterPanel above it.
 * All labels, keys, tooltips and layout constraints are indices into a string table decoded once
 * by the static initializer. StatusHolder flags decide which tabs and toolbar buttons exist, and
 * tabIndexes records where each tab landed so buildStatusText can tell which one is selected. Time
 * callbacks from the controller resize the content view, and item-removed events reload a folder's
 * file.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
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
 * Listens as both DialogListener and DockListener so the controller and AppContext2 can deliver
 * item and time events to it; of the callbacks below only onTimeChanged, onTimeReset and
 * onItemRemoved do any work, the rest ignore their events.
 */
public class MainWindow3 extends JFrame implements DialogListener, DockListener {
    // ==== Constants ====
    public static final boolean enabled = true;
    /**
     * Taken from entry 137 of the decoded table in the static initializer, so it is only valid
     * once class initialization has run.
     */
    public static final String appTitle;
    /**
     * Time between view refreshes in nanoseconds; the constructor first sets 16,666,667 (one
     * sixtieth of a second), then setRefreshRate(30) replaces it with about 33,333,333, which the
     * constructor divides by 1,000,000 to give the ViewManager a 33 ms period.
     */
    private long refreshIntervalNanos;
    /**
     * Pixels scrolled per wheel or arrow step, set to 30 in the static initializer; it is applied
     * to the main and preview vertical scroll bars and re-applied on every time event. It is not
     * final, so a change made elsewhere takes effect at the next time event.
     */
    public static int scrollIncrement;

    /**
     * Decoded table of 206 entries; every literal the window shows or looks up is an index into
     * it, so the indices used below depend on the exact order in which the static initializer
     * decodes its chunks.
     */
    private static final String[] strings;

    // ==== File Filters ====
    public static final FileFilter dataFilter;
    /**
     * File-chooser filters, each a FileNameExtensionFilter made from a description entry followed
     * by one or more extension entries; exportFilter and configFilter both include entry 171 as an
     * extension.
     */
    public static final FileFilter exportFilter;
    public static final FileFilter profileFilter;
    public static final FileFilter backupFilter;
    public static final FileFilter logFilter;
    public static final FileFilter configFilter;

    /**
     * Column names handed to the first (filter) panel's FilterPanel unless the root settings
     * supply their own list under that panel's key.
     */
    protected static final String[] defaultColumns;
    /**
     * Single-column default used by every other panel's FilterPanel when the root settings have no
     * override for that panel.
     */
    protected static final String[] fallbackColumns;

    // ==== UI Panels and Views ====
    TimeMapper contentView;
    /**
     * Created in the constructor after the controller's active event is cleared, so it starts with
     * no event to show.
     */
    PreviewPanel previewPanel;

    /**
     * Built near the end of the constructor from the refresh period and the label and tooltip
     * maps, then given the controller's margins and zoom, the content view, the preview panel, an
     * optional OpenCL context and the app config, in that order.
     */
    ViewManager tracker;

    /**
     * Replaced by the constructor argument before anything reads it; the controller, every
     * FilterPanel and every icon preference lookup depend on it.
     */
    private AppContext settings;
    /**
     * Central store created from the settings; the filter, file-system and schedule tables
     * register with it directly, while the other tables register with a model it hands out, which
     * is in turn registered with it.
     */
    ItemStore controller;

    /**
     * Always-on-top toggle built in createToolBar; it starts selected only if the frame is already
     * always on top.
     */
    JRadioButton alwaysOnTopBox;
    /**
     * Key-to-string map read by lookupLastValue and lookupJoinedValue; a null map makes both
     * return an empty result instead of failing.
     */
    private PropertyMap resourceBundle;

    private JScrollPane mainScrollPane;

    /**
     * Set from the value loadStream returns in loadFile; it stays false until a file has been
     * loaded while the content view exists.
     */
    boolean modified;
    private JTabbedPane tabs;

    /**
     * Tab name to tab position; because several tabs are optional, positions shift with the
     * StatusHolder flags, so code that needs a tab's index looks it up here instead of using a
     * fixed number.
     */
    private HashMap<String, Integer> tabIndexes;

    private FilesTable filesTable;
    private ListTable listTable;
    private ReportTable reportTable;
    private SourceTable sourceTable;
    private HistoryTable historyTable;
    /**
     * Holds the file-system panel's tree model after that panel is built and is then overwritten
     * by the schedule panel's, so after construction it refers to the schedule model; the filter
     * panel uses a local of the same name instead.
     */
    private ItemTreeModel treeModel;

    private LogTable logTable;
    private TreeContextMenuTable detailTable;
    /**
     * Pin button placed next to the tab pane; it starts deselected and carries a tooltip built by
     * buildStatusText when it is created.
     */
    JButton toggleButton;
    private AuditTable auditTable;

    static {
        // Unpack the encoded string table: two packed blocks, each a run of length-prefixed chunks
        String[] decoded = new String[206];
        int count = 0;

        // Each packed block is a run of chunks where the character after each chunk holds, as its
        // code, the length of the next chunk; the first chunk's length is given directly (13 here,
        // 31 for the second block).
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 13;
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk
        // and step over the length character before every later chunk; e.g. the first chunk spans
        // 0 to 13, its successor's length is read at 13, and the next chunk starts at 14.
        int position = -1;
        while (true) {
            position++;
            // The first block is decoded with key 100 and the second with key 24, so an entry's
            // block decides which key recovers it.
            decoded[count++] = decode(packed.substring(position, position + chunkLength), 100);
            position += chunkLength;
            // Reaching or passing the block's end right after a chunk ends that block; otherwise a
            // length character must follow.
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }

        packed = "";
        packedLength = packed.length();
        chunkLength = 31;
        position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), 24);
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        // Published only after both blocks are decoded, so the filters, titles and column arrays
        // below all read a complete table.
        strings = decoded;

        appTitle = strings[137];
        // Same value applied to both vertical scroll bars in the constructor and again after each
        // time event.
        scrollIncrement = 30;

        dataFilter = new FileNameExtensionFilter(strings[184], strings[37]);
        exportFilter = new FileNameExtensionFilter(strings[163], strings[171], strings[119]);
        profileFilter = new FileNameExtensionFilter(strings[7], strings[125]);
        backupFilter = new FileNameExtensionFilter(strings[148], strings[108]);
        logFilter = new FileNameExtensionFilter(strings[85], strings[101]);
        configFilter = new FileNameExtensionFilter(strings[139], strings[171]);
        // Two default column names for the filter panel; fallbackColumns below is the one-name
        // default for all other panels.
        defaultColumns = new String[] { strings[198], strings[123] };
        fallbackColumns = new String[] { strings[114] };
    }

    // XORs every character with the block key and a seven-step mask
    private static String decode(String chunk, int key) {
        // Works on a copy of the chunk's characters; the mask cycles through seven fixed values by
        // index mod 7, so characters 0, 7, 14 and so on share a mask while, say, character 9 uses
        // the mask for case 2.
        char[] chars = chunk.toCharArray();
        int index = 0;
        // The body runs before the length test, so the first character is processed before the
        // loop checks anything.
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 27;
                    break;
            }
            // Combines the block key with the position mask and XORs the character with it; XOR
            // undoes itself, so applying the same key and mask again gives back the input
            // character.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning returns the canonical instance of the decoded text, so two table entries with
        // equal text are the same object.
        return new String(chars).intern();
    }

    // ===== Getters for UI components =====
    public TimeMapper getContentView() {
        return contentView;
    }

    public AppContext getSettings() {
        return settings;
    }

    public ItemStore getController() {
        return controller;
    }

    /**
     * Returns the same object as getController; both names reach the one store built in the
     * constructor.
     */
    public ItemStore getItemStore() {
        return controller;
    }

    public JScrollPane getMainScrollPane() {
        return mainScrollPane;
    }

    /**
     * Returns the live map itself rather than a copy, so a caller's changes also change what
     * buildStatusText sees.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    public FilesTable getFilesTable() {
        return filesTable;
    }

    public ListTable getListTable() {
        return listTable;
    }

    public HistoryTable getHistoryTable() {
        return historyTable;
    }

    public LogTable getLogTable() {
        return logTable;
    }

    public PreviewPanel getPreviewPanel() {
        return previewPanel;
    }

    public ViewManager getTracker() {
        return tracker;
    }

    public TreeContextMenuTable getDetailTable() {
        return detailTable;
    }

    public AuditTable getAuditTable() {
        return auditTable;
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    /**
     * Reflects only the outcome of the most recent loadFile that actually loaded a stream.
     */
    public boolean isModified() {
        return modified;
    }

    // ===== Refresh Rate =====
    private void setRefreshRate(float rate) {
        // Turns frames per second into nanoseconds per frame: the rate goes through
        // CollectionUtils.clamp with bounds 0.1 and 60, is inverted to seconds and scaled by 1e9;
        // for 30 that is 1/30 s, about 33,333,333 ns, computed in float arithmetic before the cast
        // to long.
        refreshIntervalNanos = (long)(1.0F / CollectionUtils.clamp(rate, 0.1F, 60.0F) * 1.0E9F);
    }

    // ===== Key/Value Lookup =====
    public String lookupLastValue(String key) {
        // Without a bundle the lookup answers with an empty result, which callers use directly as
        // a button label.
        if (resourceBundle == null) {
            return "";
        } else {
            // Splits the bundle value on the separator in entry 53, which String.split treats as a
            // regular expression and after which it drops trailing empty parts, then returns the
            // last part; with parts p0, p1 and p2 the result is p2.
            String[] parts = ((String) resourceBundle.get(key)).replace("", "").split(strings[53]);
            return parts[parts.length - 1];
        }
    }

    /**
     * Counterpart of lookupLastValue, used for tooltips: it keeps the first part and appends every
     * middle part, leaving out the last part.
     */
    public String lookupJoinedValue(String key) {
        if (resourceBundle == null) {
            return "";
        } else {
            // Splits on entry 190 instead of entry 53; with parts p0, p1 and p2 the loop runs only
            // for i = 1 and yields p0 followed by p1, and with one or two parts the result is just
            // p0.
            String[] parts = ((String) resourceBundle.get(key)).replace("", "").split(strings[190]);
            String result = parts[0];
            for (int i = 1; i < parts.length - 1; ++i) {
                result = result + "" + parts[i];
            }
            return result + "";
        }
    }

    // ===== Singleton =====
    private static MainWindow3 instance;
    public static MainWindow3 getInstance() { return instance; }

    /** Tells the program's dock listeners that the item changed, and shows the views of the main window anew. */
    public static void refreshViews(Project item) {
        AppContext2.getInstance().fireItemUpdated(item);
        MainWindow3 window = instance;
        // The listeners have already been told about the item when this check runs, so a missing
        // window or controller skips only the redraw.
        if (window == null || window.controller == null) return;
        // Same six-argument refresh used throughout, fed from TimeMapper's static view parameters
        // so every caller redraws with the current visible range and sizes.
        window.controller.refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
                TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
        window.repaint();
    }

    public MainWindow3(AppContext settings, PropertyMap bundle) {
        // These defaults run before the singleton check; the bundle, settings, controller, content
        // view and preview panel are all replaced further down.
        this.contentView = null;
        this.settings = null;
        this.controller = null;
        this.alwaysOnTopBox = null;
        this.resourceBundle = new PropertyMap();
        this.modified = false;
        this.tabIndexes = new HashMap<>();
        this.previewPanel = null;
        // One sixtieth of a second; setRefreshRate a few steps later replaces it before the
        // ViewManager reads it.
        this.refreshIntervalNanos = 16666667L;

        // Locking on the class makes the null test and the assignment one step, so two threads
        // building windows cannot both pass; the second constructor throws IllegalStateException
        // and instance keeps the first window.
        synchronized (MainWindow3.class) {
            if (instance != null) throw new IllegalStateException(strings[177]);
            instance = this;
        }

        // The bundle must be in place before createToolBar and the label maps below call
        // lookupLastValue and lookupJoinedValue.
        this.resourceBundle = bundle;
        this.settings = settings;

        // The controller must exist before any panel is built, since every model and tree below
        // comes from it.
        this.controller = new ItemStore(this.settings);
        this.settings.register(this.controller);
        // The controller and the window both listen on AppContext2, and the window also listens on
        // the controller, so time and item events from either source reach the callbacks below.
        AppContext2.getInstance().addListener(this.controller);
        AppContext2.getInstance().addListener(this);
        this.controller.addListener((DialogListener)this);

        // The 1000 by 1000 bounds are what getWidth and getHeight report to the dimension
        // calculations later in the constructor.
        this.setBounds(0, 0, 1000, 1000);
        this.setTitle(strings[38]);

        URL iconUrl = ResourceLocator.getFileUrl(strings[126]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));

        // Closing the window disposes only this frame; whether the program then exits is left to
        // other code.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Thirty frames per second, which becomes the ViewManager's 33 ms period further down.
        this.setRefreshRate(30.0F);

        // ===== Panel Initialization =====
        // ==== Filter Model Panel ====
        FilterModel filterModel = this.controller.getFilterModel();

        // ---- LAYER CONFIGURATION ----
        ItemTree tree = filterModel.getTree();
        // First layer's settings; the name getter's result is not kept, and the children and
        // settings here feed the filter table's header list and settings map.
        String[] files = LayeredSettings.getFirstFiles();
        boolean modelActive = LayeredSettings.isFirstActive();
        int modelSize = LayeredSettings.getFirstSize();
        LayeredSettings.getFirstName();

        // Attributes and fallback metadata are both parsed from the same file list the tree model
        // gets.
        PropertyMap attributesMap = ConfigParser.parseSettings(files);
        PropertyMap metaMap = ConfigParser.parseFallback(files);
        ArrayList<PropertyMap> headerList = LayeredSettings.getFirstChildren();
        PropertyMap settingsMap = LayeredSettings.getFirstSettings();

        // A local model that shadows the treeModel field; only the later panels write the field.
        ItemTreeModel treeModel = new ItemTreeModel(tree, files);
        treeModel.addTreeModelListener(new ItemTreeListener());

        // ---- CREATE FILTER TABLE ----
        RecordTable recordTable = new RecordTable(filterModel, treeModel, files, LayeredSettings.rootSettings,
                modelActive, modelSize, attributesMap, metaMap, headerList, settingsMap);

        // findNameColumn gives -1 when the table has no name column, in which case the default
        // renderer stays; a failure while fetching or setting the column is logged at debug level
        // and construction goes on.
        int nameColumn = recordTable.findNameColumn();
        CellRenderer renderer;
        if (nameColumn != -1) {
            renderer = new CellRenderer(recordTable);
            try {
                recordTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // Registration with the controller lets it push updates into this table.
        this.controller.register(recordTable);
        // Expanded and collapsed icons come from preference keys and are scaled to 20; the filter
        // table uses its own keys (188 and 78), while every other table shares keys 28 and 82.
        recordTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[188])), 20));
        recordTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[78])), 20));
        // Lets column header clicks sort the rows without any custom sorter.
        recordTable.setAutoCreateRowSorter(true);

        String[] displayColumns = defaultColumns;
        String columnsConfig = (String)LayeredSettings.rootSettings.get(strings[91]);
        // A column list in the root settings under this panel's key replaces the defaults; without
        // one the panel keeps defaultColumns.
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel ftfPanel = new FilterPanel(this.settings, displayColumns);
        // The table listens to its FilterPanel, so filter edits are delivered straight to it.
        ftfPanel.addUpdateListener(recordTable);

        JPanel filterPane = new JPanel(new BorderLayout());
        // The BorderLayout positions are table entries; this panel uses entries 94 and 187, while
        // the later panels all use 193 and 132.
        filterPane.add(ftfPanel, strings[94]);
        filterPane.add(new JScrollPane(recordTable), strings[187]);

        // ==== File Model Panel ====
        FileSystemModel fileSystemModel = this.controller.getFileModel();

        // The same local variables are reused for each later layer, so each panel must read its
        // own values before building its table.
        tree = fileSystemModel.getTree();
        files = LayeredSettings.getSecondFiles();
        modelActive = LayeredSettings.isSecondActive();
        modelSize = LayeredSettings.getSecondSize();
        // The name, children and first-layer settings calls here have their results discarded;
        // this table gets null for both header list and settings map.
        LayeredSettings.getSecondName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        LayeredSettings.getSecondChildren();
        LayeredSettings.getFirstSettings();

        // Writes the field, which the schedule panel overwrites a few steps later.
        this.treeModel = new ItemTreeModel(tree, files);
        this.treeModel.addTreeModelListener(new ItemTreeListener());

        this.sourceTable = new SourceTable(fileSystemModel, this.treeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, null, null);

        // Same renderer setup as the filter table, with errors logged at debug level and skipped.
        nameColumn = this.sourceTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.sourceTable);
            try {
                this.sourceTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        this.controller.register(this.sourceTable);
        this.sourceTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.sourceTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.sourceTable.setAutoCreateRowSorter(true);

        // The second and later panels fall back to fallbackColumns rather than defaultColumns.
        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[168]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel filePanel = new FilterPanel(this.settings, displayColumns);
        filePanel.addUpdateListener(this.sourceTable);

        JPanel fileContainer = new JPanel(new BorderLayout());
        fileContainer.add(filePanel, strings[193]);
        fileContainer.add(new JScrollPane(this.sourceTable), strings[132]);

        // ==== Schedule Model Panel ====
        ScheduleModel scheduleModel = this.controller.getPlanModel();

        // The schedule layer reads the third layer's files, active flag and size but discards its
        // name, and the children and settings calls after it have no effect on the table.
        tree = scheduleModel.getTree();
        files = LayeredSettings.getThirdFiles();
        modelActive = LayeredSettings.isThirdActive();
        modelSize = LayeredSettings.getThirdSize();
        LayeredSettings.getThirdName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        LayeredSettings.getSecondChildren();
        LayeredSettings.getFirstSettings();

        // Overwrites the field set for the file-system panel, leaving the schedule model there
        // after construction.
        this.treeModel = new ItemTreeModel(tree, files);
        this.treeModel.addTreeModelListener(new ItemTreeListener());

        this.listTable = new ListTable(scheduleModel, this.treeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, null, null);

        // Identical renderer handling to the panels above.
        nameColumn = this.listTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.listTable);
            try {
                this.listTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // Like the first two tables, this one registers with the controller directly.
        this.controller.register(this.listTable);
        this.listTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.listTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.listTable.setAutoCreateRowSorter(true);

        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[24]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel schedulePanel = new FilterPanel(this.settings, displayColumns);
        schedulePanel.addUpdateListener(this.listTable);

        JPanel scheduleContainer = new JPanel(new BorderLayout());
        scheduleContainer.add(schedulePanel, strings[193]);
        scheduleContainer.add(new JScrollPane(this.listTable), strings[132]);

        // ==== Files Model Panel ====
        FilesModel filesModel = this.controller.getFilesModel();
        // From this panel on, the model itself is registered with the controller and the table is
        // registered with the model instead of with the controller.
        this.controller.register(filesModel);

        tree = filesModel.getTree();
        files = LayeredSettings.getFourthFiles();
        modelActive = LayeredSettings.isFourthActive();
        modelSize = LayeredSettings.getFourthSize();
        LayeredSettings.getFourthName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        // The fourth layer supplies a header list but no settings map; the first-layer settings
        // call's result is not used.
        headerList = LayeredSettings.getFourthChildren();
        LayeredSettings.getFirstSettings();

        ItemTreeModel filesTreeModel = new ItemTreeModel(tree, files);
        filesTreeModel.addTreeModelListener(new ItemTreeListener());

        this.filesTable = new FilesTable(filesModel, filesTreeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, null);

        // Same name-column renderer step as above.
        nameColumn = this.filesTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.filesTable);
            try {
                this.filesTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // The table registers with its model, which the controller already knows about.
        filesModel.register(this.filesTable);
        this.filesTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.filesTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.filesTable.setAutoCreateRowSorter(true);

        displayColumns = fallbackColumns;
        // Override key 70 applies to this panel only; without it the panel shows fallbackColumns.
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[70]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel filesPanel = new FilterPanel(this.settings, displayColumns);
        filesPanel.addUpdateListener(this.filesTable);

        JPanel filesContainer = new JPanel(new BorderLayout());
        filesContainer.add(filesPanel, strings[193]);
        filesContainer.add(new JScrollPane(this.filesTable), strings[132]);

        // ==== History Model Panel ====
        HistoryModel historyModel = this.controller.getHistoryModel();
        // The history panel follows the files panel pattern, and its fifth-layer settings map does
        // reach the table.
        this.controller.register(historyModel);

        tree = historyModel.getTree();
        files = LayeredSettings.getFifthFiles();
        modelActive = LayeredSettings.isFifthActive();
        modelSize = LayeredSettings.getFifthSize();
        LayeredSettings.getFifthName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        headerList = LayeredSettings.getFifthChildren();
        settingsMap = LayeredSettings.getFifthSettings();

        ItemTreeModel historyTreeModel = new ItemTreeModel(tree, files);
        historyTreeModel.addTreeModelListener(new ItemTreeListener());

        this.historyTable = new HistoryTable(historyModel, historyTreeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, settingsMap);

        // Same name-column renderer step as above.
        nameColumn = this.historyTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.historyTable);
            try {
                this.historyTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // Registers the table with the history model rather than the controller.
        historyModel.register(this.historyTable);
        this.historyTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.historyTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.historyTable.setAutoCreateRowSorter(true);

        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[158]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel historyPanel = new FilterPanel(this.settings, displayColumns);
        historyPanel.addUpdateListener(this.historyTable);

        JPanel historyContainer = new JPanel(new BorderLayout());
        historyContainer.add(historyPanel, strings[193]);
        historyContainer.add(new JScrollPane(this.historyTable), strings[132]);

        // ==== Log Model Panel ====
        LogModel logModel = this.controller.getLogModel();
        // The log panel mirrors the files panel: sixth-layer children become its header list and
        // it gets no settings map.
        this.controller.register(logModel);

        tree = logModel.getTree();
        files = LayeredSettings.getSixthFiles();
        modelActive = LayeredSettings.isSixthActive();
        modelSize = LayeredSettings.getSixthSize();
        LayeredSettings.getSixthName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        headerList = LayeredSettings.getSixthChildren();
        LayeredSettings.getFirstSettings();

        ItemTreeModel logTreeModel = new ItemTreeModel(tree, files);
        logTreeModel.addTreeModelListener(new ItemTreeListener());

        this.logTable = new LogTable(logModel, logTreeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, null);

        // Same name-column renderer step as above.
        nameColumn = this.logTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.logTable);
            try {
                this.logTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // The table registers with its log model.
        logModel.register(this.logTable);
        this.logTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.logTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.logTable.setAutoCreateRowSorter(true);

        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[197]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel logPanel = new FilterPanel(this.settings, displayColumns);
        logPanel.addUpdateListener(this.logTable);

        JPanel logContainer = new JPanel(new BorderLayout());
        logContainer.add(logPanel, strings[193]);
        logContainer.add(new JScrollPane(this.logTable), strings[132]);

        // ==== Report Model Panel ====
        ReportModel reportModel = this.controller.getReportModel();
        // The report panel uses the seventh layer, and its active flag is the last one read into
        // modelActive.
        this.controller.register(reportModel);

        tree = reportModel.getTree();
        files = LayeredSettings.getSeventhFiles();
        modelActive = LayeredSettings.isSeventhActive();
        modelSize = LayeredSettings.getSeventhSize();
        LayeredSettings.getSeventhName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        headerList = LayeredSettings.getSeventhChildren();
        LayeredSettings.getFirstSettings();

        ItemTreeModel reportTreeModel = new ItemTreeModel(tree, files);
        reportTreeModel.addTreeModelListener(new ItemTreeListener());

        this.reportTable = new ReportTable(reportModel, reportTreeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, null);

        // Same name-column renderer step as above.
        nameColumn = this.reportTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.reportTable);
            try {
                this.reportTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // Registration goes through the report model.
        reportModel.register(this.reportTable);
        this.reportTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.reportTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.reportTable.setAutoCreateRowSorter(true);

        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[44]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel reportPanel = new FilterPanel(this.settings, displayColumns);
        reportPanel.addUpdateListener(this.reportTable);

        JPanel reportContainer = new JPanel(new BorderLayout());
        reportContainer.add(reportPanel, strings[193]);
        reportContainer.add(new JScrollPane(this.reportTable), strings[132]);

        // ==== Detail Model Panel ====
        DetailModel detailModel = this.controller.getDetailModel();
        // The detail panel reads the eighth layer, including its children and settings.
        this.controller.register(detailModel);

        tree = detailModel.getTree();
        files = LayeredSettings.getEighthFiles();
        // The eighth layer's active flag is read but not stored.
        LayeredSettings.isEighthActive();
        modelSize = LayeredSettings.getEighthSize();
        LayeredSettings.getEighthName();
        attributesMap = ConfigParser.parseSettings(files);
        metaMap = ConfigParser.parseFallback(files);
        headerList = LayeredSettings.getEighthChildren();
        settingsMap = LayeredSettings.getEighthSettings();

        ItemTreeModel detailTreeModel = new ItemTreeModel(tree, files);
        detailTreeModel.addTreeModelListener(new ItemTreeListener());

        // the active flag is still the report panel's
        this.detailTable = new TreeContextMenuTable(detailModel, detailTreeModel, files,
                LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, settingsMap);

        // Same name-column renderer step as above.
        nameColumn = this.detailTable.findNameColumn();
        if (nameColumn != -1) {
            renderer = new CellRenderer(this.detailTable);
            try {
                this.detailTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }

        // Registration goes through the detail model.
        detailModel.register(this.detailTable);
        this.detailTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[28])), 20));
        this.detailTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                (String)this.settings.getPreferences().get(strings[82])), 20));
        this.detailTable.setAutoCreateRowSorter(true);
        // Only the detail table turns on horizontal scrolling; the others keep the default
        // behaviour.
        this.detailTable.setHorizontalScrollEnabled(true);

        displayColumns = fallbackColumns;
        columnsConfig = (String)LayeredSettings.rootSettings.get(strings[135]);
        if (columnsConfig != null) displayColumns = columnsConfig.split("");

        FilterPanel detailPanel = new FilterPanel(this.settings, displayColumns);
        detailPanel.addUpdateListener(this.detailTable);

        JPanel detailContainer = new JPanel(new BorderLayout());
        detailContainer.add(detailPanel, strings[193]);
        detailContainer.add(new JScrollPane(this.detailTable), strings[132]);

        // ==== Optional Audit Model Panel ====
        JPanel auditContainer = null;
        // The audit panel, its model registration and its table exist only when StatusHolder
        // reports detailed mode; otherwise auditContainer stays null and auditTable is never
        // assigned, and the audit tab further down is guarded by the same check.
        if (StatusHolder.isDetailed()) {
            AuditModel auditModel = this.controller.getAuditModel();
            this.controller.register(auditModel);

            tree = auditModel.getTree();
            files = LayeredSettings.getNinthFiles();
            // The ninth layer's active flag is read but not stored, so modelActive still holds
            // whatever the earlier panels left in it.
            LayeredSettings.isNinthActive();
            modelSize = LayeredSettings.getNinthSize();
            LayeredSettings.getNinthName();
            attributesMap = ConfigParser.parseSettings(files);
            metaMap = ConfigParser.parseFallback(files);
            headerList = LayeredSettings.getEighthChildren();
            settingsMap = LayeredSettings.getNinthSettings();

            ItemTreeModel auditTreeModel = new ItemTreeModel(tree, files);
            auditTreeModel.addTreeModelListener(new ItemTreeListener());

            this.auditTable = new AuditTable(auditModel, auditTreeModel, files,
                    LayeredSettings.rootSettings, modelActive, modelSize, attributesMap, metaMap, headerList, settingsMap);

            // Same name-column renderer step as above.
            nameColumn = this.auditTable.findNameColumn();
            if (nameColumn != -1) {
                renderer = new CellRenderer(this.auditTable);
                try {
                    this.auditTable.getColumnModel().getColumn(nameColumn).setCellRenderer(renderer);
                } catch (Exception ex) {
                    Log.logger.debug(Log.describe(ex));
                }
            }

            // Registration goes through the audit model.
            auditModel.register(this.auditTable);
            this.auditTable.setExpandedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                    (String)this.settings.getPreferences().get(strings[28])), 20));
            this.auditTable.setCollapsedIcon(Renderer.scaleIcon(ResourceLocator.getFileUrl(
                    (String)this.settings.getPreferences().get(strings[82])), 20));
            this.auditTable.setAutoCreateRowSorter(true);

            displayColumns = fallbackColumns;
            columnsConfig = (String)LayeredSettings.rootSettings.get(strings[172]);
            if (columnsConfig != null) displayColumns = columnsConfig.split("");

            FilterPanel auditPanel = new FilterPanel(this.settings, displayColumns);
            auditPanel.addUpdateListener(this.auditTable);

            auditContainer = new JPanel(new BorderLayout());
            auditContainer.add(auditPanel, strings[193]);
            auditContainer.add(new JScrollPane(this.auditTable), strings[132]);
        }

        // ==== Content View Panel Initialization ====
        this.contentView = new TimeMapper(this);

        // MigLayout with empty layout constraints and column and row constraints taken from
        // entries 153 and 175.
        JPanel mainContentPanel = new JPanel();
        mainContentPanel.setLayout(new MigLayout("", strings[153], strings[175]));

        this.mainScrollPane = new JScrollPane(this.contentView);
        // Horizontal scrolling is off and the vertical bar always shows, so the content view keeps
        // the pane's width and only its height grows.
        this.mainScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.mainScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        // The view gets its own scroll pane so it can work with the viewport it sits in.
        this.contentView.setScrollPane(this.mainScrollPane);
        // This call's result is not kept; the content height is read again whenever a size is
        // computed later.
        this.contentView.getContentHeight();

        // Built from the 1000 by 1000 bounds set earlier; the view's preferred size is set from it
        // once the toolbar is built.
        Dimension contentDimension = new Dimension(this.getWidth(), this.getHeight());
        this.mainScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.mainScrollPane.setSize(contentDimension);

        mainContentPanel.add(this.mainScrollPane, strings[75]);

        // ==== Play/Stop Button Toolbar ====
        JToolBar playToolBar = new JToolBar();
        // A non-floatable toolbar stays fixed in the content panel.
        playToolBar.setFloatable(false);

        // The button's label toggles between entries 167 and 141 according to whether the
        // controller is playing.
        JButton playStopButton = new JButton(strings[30]);
        playStopButton.addActionListener(e -> {
            // Flips the controller's playing state and relabels the button to match, then
            // refreshes with TimeMapper's parameters and resizes the view to its new content
            // height so the scroll range follows what was drawn.
            if (getController().isPlaying()) {
                getController().setPlaying(false);
                playStopButton.setText(strings[167]);
            } else {
                getController().setPlaying(true);
                playStopButton.setText(strings[141]);
            }
            controller.refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
                    TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
            int height = this.contentView.getContentHeight();
            Dimension newSize = new Dimension(this.getWidth(), height);
            this.contentView.setPreferredSize(newSize);
            this.repaint();
        });
        playToolBar.add(playStopButton);
        mainContentPanel.add(playToolBar, strings[178]);

        // Set content view preferred size
        this.contentView.setPreferredSize(contentDimension);
        this.previewPanel = null;
        // The active event is cleared first so the preview panel is constructed with nothing
        // selected.
        this.controller.setActiveEvent(null);
        this.previewPanel = new PreviewPanel(this, null);
        JScrollPane previewScroll = new JScrollPane(this.previewPanel);
        previewScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        previewScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.previewPanel.setScrollPane(previewScroll);
        // The preview height sets the panel's preferred height, and the scroll pane's vertical
        // range follows from that.
        int previewHeight = this.previewPanel.getPreviewHeight();
        Dimension previewDimension = new Dimension(this.getWidth(), previewHeight);
        // Same scroll step as the main view.
        previewScroll.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.previewPanel.setPreferredSize(previewDimension);

        // Build the toolbar and the tab panel
        JToolBar floatingToolBar = this.createToolBar();
        // The panel's layout is replaced by a MigLayout on the next line, so the tab pane and pin
        // button are placed by the MigLayout constraints.
        JPanel floatingPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        floatingPanel.setLayout(new MigLayout("", strings[21], strings[60]));

        this.tabs = new JTabbedPane();
        // An alias of the decoded table, read only by the first tab.
        String[] tabNames = strings;
        // Each addTab is paired with a put of the next value, so a tab's stored value equals its
        // position; with no flags set, detail is 0, report 1, history 2 and file 3, while with
        // advanced and detailed both set the tabs run main 0, filter 1, schedule 2, files 3, log
        // 4, detail 5, audit 6, report 7, history 8, preview 9 and file 10.
        int tabIndex = 0;

        // The main timeline tab comes first only in advanced mode.
        if (StatusHolder.isAdvanced()) {
            this.tabs.addTab(tabNames[151], null, mainContentPanel, tabNames[83]);
            this.tabIndexes.put(tabNames[151], tabIndex++);
        }

        if (StatusHolder.isAdvanced()) {
            this.tabs.addTab(strings[51], null, filterPane, strings[133]);
            this.tabIndexes.put(strings[51], tabIndex++);
        }

        if (StatusHolder.isAdvanced()) {
            this.tabs.addTab(strings[84], null, scheduleContainer, strings[156]);
            this.tabIndexes.put(strings[84], tabIndex++);

            this.tabs.addTab(strings[191], null, filesContainer, strings[25]);
            this.tabIndexes.put(strings[191], tabIndex++);

            this.tabs.addTab(strings[199], null, logContainer, strings[149]);
            this.tabIndexes.put(strings[199], tabIndex++);
        }

        // Detail view tab
        this.tabs.addTab(strings[120], null, detailContainer, strings[117]);
        // The detail tab is always present, and its position depends on how many advanced tabs
        // were added before it.
        this.tabIndexes.put(strings[120], tabIndex++);

        // Optional audit view tab if status detailed
        if (StatusHolder.isDetailed()) {
            // Runs under the same condition that built auditContainer.
            this.tabs.addTab(strings[2], null, auditContainer, strings[200]);
            this.tabIndexes.put(strings[121], tabIndex++);
        }

        // Reports, history, preview tab
        this.tabs.addTab(strings[65], null, reportContainer, strings[3]);
        this.tabIndexes.put(strings[65], tabIndex++);

        this.tabs.addTab(strings[48], null, historyContainer, strings[127]);
        this.tabIndexes.put(strings[48], tabIndex++);

        if (StatusHolder.isDetailed()) {
            // The preview tab appears only in detailed mode; otherwise the preview panel is built
            // but not shown in any tab.
            this.tabs.addTab(strings[34], null, previewScroll, strings[111]);
            this.tabIndexes.put(strings[34], tabIndex++);
        }

        // File model tab
        this.tabs.addTab(strings[63], null, fileContainer, strings[194]);
        this.tabIndexes.put(strings[63], tabIndex++);

        // Add tab change listener
        this.tabs.addChangeListener(new TabChangeListener(this));

        // Add tabs to floating panel
        floatingPanel.add(this.tabs, strings[195]);

        // Add pin / toggle button
        this.toggleButton = ButtonFactory.createButton(null, strings[19], strings[19], strings[19],
                strings[19], strings[129], null, new PinListener(this, ""), new Messages(null, this.buildStatusText()),
                32);
        // The pin button's tooltip text came from buildStatusText, which reads tabs and
        // tabIndexes, so the button has to be made after all tabs exist; the text reflects the tab
        // selected at that moment.
        this.toggleButton.setSelected(false);
        floatingPanel.add(this.toggleButton, strings[162]);

        // ==== Labels and tooltips for the view manager ====
        Map<String, String> buttonMap = new HashMap<>();
        // Button labels come from lookupLastValue for six bundle keys, while the tooltip map below
        // uses those same bundle keys with lookupJoinedValue, splitting each bundle value into a
        // label part and a description part.
        buttonMap.put(strings[154], this.lookupLastValue(strings[95]));
        buttonMap.put(strings[176], this.lookupLastValue(strings[138]));
        buttonMap.put(strings[157], this.lookupLastValue(strings[55]));
        buttonMap.put(strings[13], this.lookupLastValue(strings[0]));
        buttonMap.put(strings[12], this.lookupLastValue(strings[74]));
        buttonMap.put(strings[8], this.lookupLastValue(strings[183]));

        Map<String, String> tooltipMap = new HashMap<>();
        // Tooltips are keyed by the bundle key itself, whereas the label map above uses separate
        // key entries.
        tooltipMap.put(strings[95], this.lookupJoinedValue(strings[95]));
        tooltipMap.put(strings[138], this.lookupJoinedValue(strings[138]));
        tooltipMap.put(strings[55], this.lookupJoinedValue(strings[55]));
        tooltipMap.put(strings[0], this.lookupJoinedValue(strings[0]));
        tooltipMap.put(strings[74], this.lookupJoinedValue(strings[74]));
        tooltipMap.put(strings[183], this.lookupJoinedValue(strings[183]));

        // ---- Initialize ViewManager ----
        long refreshMillis = this.refreshIntervalNanos / 1000000L;
        // About 33,333,333 ns divided by 1,000,000 gives 33 ms, with integer division discarding
        // the remainder.
        tracker = new ViewManager(refreshMillis, buttonMap, tooltipMap);

        // Register panels/models with the view manager
        tracker.addView(this.getController().getTopMargin(), this.getController().getLeftMargin(), this.getController().getZoom());
        // Added after the controller's margins and zoom; the preview panel follows, then the
        // optional OpenCL context and the app config.
        tracker.addView(this.getContentView());
        tracker.addView(this.getPreviewPanel());

        OpenClContext clContext;
        // An OpenCL context is created and handed to the tracker only when the session registry
        // has an active session; no reference to it is kept.
        if (SessionRegistry.getInstance().getActiveSession() != null) {
            clContext = OpenClContext.create();
            tracker.addView(clContext);
        }

        tracker.addView(AppConfig.getInstance());

        // Wrap toolbar and main panel in a root panel
        JPanel rootPanel = new JPanel();
        // The toolbar and the tab area are placed with the two shared position entries (193 and
        // 132) through the name-first add overload.
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(strings[193], floatingToolBar);
        rootPanel.add(strings[132], floatingPanel);
        // The root panel replaces the default content pane, so anything added to the frame before
        // this point is gone.
        this.setContentPane(rootPanel);

        // This call's result is not kept.
        this.tabs.getSelectedIndex();
        // Keeps the current width and asks for a height of 4000.
        Dimension preferredSize = new Dimension(this.getWidth(), 4000);
        this.setPreferredSize(preferredSize);
        this.setFocusable(true);
        // Focus is requested last, after the content pane is in place.
        this.requestFocusInWindow();
    }

    // ==== Build status string for tooltips ====
    final String buildStatusText() {
        // Builds the pin button's tooltip: fixed opening parts, then a status block wrapped in
        // entries 100 and 81, then at most one section for the selected tab, then closing parts.
        String status = strings[93];
        String result = strings[150];
        result += strings[73];
        if (status != null) result += strings[100] + status + strings[81];

        // Append the section for the selected tab
        if (this.tabIndexes.containsKey(strings[189])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[151])) {
            result = result + strings[169] + strings[106] + strings[42] + strings[29] + strings[11]
                    + strings[20] + strings[90] + strings[134] + strings[36] + strings[20] + strings[90]
                    + strings[80] + strings[41] + strings[107] + strings[90] + strings[10] + strings[201]
                    + strings[90] + strings[98] + strings[161] + strings[50] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[69])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[34])) {
            result = result + strings[166] + strings[20] + strings[90] + strings[165] + strings[86]
                    + strings[20] + strings[90] + strings[102] + strings[142] + strings[185] + strings[90]
                    + strings[105] + strings[45] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[66])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[51])) {
            result = result + strings[59] + strings[88] + strings[90] + strings[143] + strings[39] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[109])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[63])) {
            result = result + strings[116] + strings[99] + strings[90] + strings[17] + strings[64] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[164])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[84])) {
            result = result + strings[58] + strings[92] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[16])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[191])) {
            result = result + strings[170] + strings[54] + strings[90] + strings[61] + strings[62]
                    + strings[90] + strings[182] + strings[46] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[40])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[199])) {
            result = result + strings[27] + strings[56] + strings[90] + strings[115] + strings[87]
                    + strings[90] + strings[67] + strings[6] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[68])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[48])) {
            result = result + strings[145] + strings[26] + strings[90] + strings[155] + strings[131]
                    + strings[90] + strings[31] + strings[113] + strings[90] + strings[122] + strings[32]
                    + strings[90] + strings[96] + strings[180] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[147])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[65])) {
            result = result + strings[97] + strings[128] + strings[90];
        } else if (this.tabIndexes.containsKey(strings[103])
                && this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[120])) {
            result = result + strings[18] + strings[146] + strings[90];
        }

        // The closing parts are appended whichever branch ran.
        result += strings[140];
        return result + strings[89];
    }

    // ==== Toolbar ====
    private JToolBar createToolBar() {
        // Builds the top toolbar; the always-on-top toggle, the disabled spacer and the refresh,
        // save and close buttons are always present, while the other buttons depend on the
        // StatusHolder flags.
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        alwaysOnTopBox = ButtonFactory.createToggleButton(null, strings[130], strings[33], strings[22],
                strings[9], strings[52], null,
                new AlwaysOnTopListener(this, "", this), new Messages(strings[196]), 32);
        // Matches the toggle to the frame's current always-on-top state instead of assuming it is
        // off.
        alwaysOnTopBox.setSelected(this.isAlwaysOnTop());
        toolBar.add(alwaysOnTopBox);

        // An empty, disabled button that only adds space between the toggle and the action
        // buttons.
        JButton separator = ButtonFactory.createButton(Messages.EMPTY, "", "", "", "", "", "", null, null, 32);
        separator.setEnabled(false);
        toolBar.add(separator);

        // Each action button takes its label from lookupLastValue for one key and its tooltip from
        // lookupJoinedValue for another, and uses the label in all four text slots ButtonFactory
        // accepts.
        if (StatusHolder.isAdvanced()) {
            String ctrl = this.lookupLastValue(strings[159]);
            String tip = this.lookupJoinedValue(strings[202]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, ctrl, ctrl, ctrl, ctrl, tip, null,
                    new ModeListener(this, "", this), new Messages(strings[118]), 32));
        }

        // Zoom out is shown in any mode except basic, while zoom in on the next block needs
        // advanced mode.
        if (!StatusHolder.isBasic()) {
            String zoomOut = this.lookupLastValue(strings[124]);
            String tip = this.lookupJoinedValue(strings[14]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, zoomOut, zoomOut, zoomOut, zoomOut, tip, null,
                    new ZoomOutListener(this, "", this), new Messages(strings[174]), 32));
        }

        if (StatusHolder.isAdvanced()) {
            String zoomIn = this.lookupLastValue(strings[43]);
            String tip = this.lookupJoinedValue(strings[79]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, zoomIn, zoomIn, zoomIn, zoomIn, tip, null,
                    new ZoomInListener(this, "", this), new Messages(strings[47]), 32));
        }

        if (StatusHolder.isAdvanced()) {
            String reset = this.lookupLastValue(strings[104]);
            String tip = this.lookupJoinedValue(strings[35]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, reset, reset, reset, reset, tip, null,
                    new ResetListener(this, "", this), new Messages(strings[136]), 32));
        }

        // Export is shown in any mode except basic.
        if (!StatusHolder.isBasic()) {
            String export = this.lookupLastValue(strings[152]);
            String tip = this.lookupJoinedValue(strings[160]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, export, export, export, export, tip, null,
                    new ExportListener(this, "", this), new Messages(strings[204]), 32));
        }

        // Help and search appear only in advanced mode; help reads its label and tooltip from the
        // same key.
        if (StatusHolder.isAdvanced()) {
            String help = this.lookupLastValue(strings[183]);
            String tip = this.lookupJoinedValue(strings[183]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, help, help, help, help, tip, null,
                    new HelpListener(this, ""), new Messages(strings[192]), 32));

            String search = this.lookupLastValue(strings[181]);
            String tip2 = this.lookupJoinedValue(strings[71]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, search, search, search, search, tip2, null,
                    new SearchListener(this, "", this), new Messages(strings[112]), 32));
        }

        // Sort and filter appear only in detailed mode, and both take their label and tooltip from
        // entry 71.
        if (StatusHolder.isDetailed()) {
            String sort = this.lookupLastValue(strings[71]);
            String tip = this.lookupJoinedValue(strings[71]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, sort, sort, sort, sort, tip, null,
                    new SortListener(this, "", this), new Messages(strings[186]), 32));

            String filter3 = this.lookupLastValue(strings[71]);
            String tip3 = this.lookupJoinedValue(strings[71]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, filter3, filter3, filter3, filter3, tip3, null,
                    new FilterListener3(this, "", this), new Messages(strings[76]), 32));
        }

        // BASIC BUTTONS
        String refresh = this.lookupLastValue(strings[77]);
        String tipRefresh = this.lookupJoinedValue(strings[173]);
        toolBar.add(ButtonFactory.createButton(Messages.EMPTY, refresh, refresh, refresh, refresh, tipRefresh, null,
                new RefreshListener(this, ""), new Messages(strings[4]), 32));

        String save = this.lookupLastValue(strings[57]);
        String tipSave = this.lookupJoinedValue(strings[49]);
        toolBar.add(ButtonFactory.createButton(Messages.EMPTY, save, save, save, save, tipSave, null,
                new SaveListener(this, ""), new Messages(strings[15]), 32));

        // Clear is left out only in basic mode.
        if (!StatusHolder.isBasic()) {
            String clear = this.lookupLastValue(strings[5]);
            String tipClear = this.lookupJoinedValue(strings[179]);
            toolBar.add(ButtonFactory.createButton(Messages.EMPTY, clear, clear, clear, clear, tipClear, null,
                    new ClearListener(this, "", this), new Messages(strings[144]), 32));
        }

        // Close is the last button in every mode and reads its label and tooltip from the same key
        // the label map uses first.
        String close = this.lookupLastValue(strings[95]);
        String tipClose = this.lookupJoinedValue(strings[95]);
        toolBar.add(ButtonFactory.createButton(Messages.EMPTY, close, close, close, close, tipClose, null,
                new CloseListener(this, ""), new Messages(strings[205]), 32));

        return toolBar;
    }

    // ==== Helper to create a named button ====
    private static JButton createButton(String label, String tooltip, ActionListener listener) {
        // Makes a plain JButton with the given text, tooltip and action listener, without going
        // through ButtonFactory.
        JButton button = new JButton(label);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);
        return button;
    }

    private boolean applySetting(String settingName) {
        // The entry check is taken before the refresh, so the result reflects the store before the
        // redraw.
        boolean changed = this.controller.hasEntry(settingName);
        // Redraws only once the content view exists, so an early call just reports the entry
        // check.
        if (this.contentView != null) {
            this.controller.refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
                    TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
        }
        return changed;
    }

    // ==== File loading ====
    public boolean loadFile(@NonNull Folder folder) {
        // The file to load is named by entry 110 inside the folder's path; a missing file is
        // logged at debug level with its absolute path and reported as false.
        Path path = Paths.get(folder.getPath(), strings[110]);
        if (!path.toFile().exists()) {
            Log.logger.debug(strings[72] + path.toFile().getAbsolutePath());
            return false;
        }

        // The try-with-resources closes the stream on every path; any exception while opening or
        // loading is logged at error level and reported as false.
        try (FileInputStream fis = new FileInputStream(path.toFile())) {
            StreamReader strm = new StreamReader(fis);
            // Without a content view nothing is read and modified stays as it was, yet the method
            // still returns true.
            if (this.contentView != null) {
                MenuOwner menuOwner = MenuOwner.getInstance();
                // The menu text is updated before the stream is read, so it shows while loading
                // runs.
                menuOwner.setText(menuOwner.resolve(strings[203]));
                // The store reads the stream under the folder's label, and its result becomes the
                // window's modified flag before the views are refreshed.
                this.modified = this.controller.loadStream(strm, null, folder.getLabel());
                this.controller.refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
                        TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
            }
        } catch (Exception e) {
            Log.logger.error(strings[1] + Log.describe(e));
            return false;
        }
        return true;
    }

    @Override
    public void onTimeChanged(AttributeHolderAlpha event) {
        // Copies the controller's current time field by field into the view's display time;
        // Calendar.MONTH is zero-based and set takes the same zero-based month, so no adjustment
        // is needed.
        Calendar now = this.controller.getNow();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        this.contentView.getDisplayTime().set(year, month, day, hour, minute, second);

        // Resizes the view to its new content height and revalidates so the scroll pane picks up
        // the new range.
        int height = this.contentView.getContentHeight();
        Dimension newSize = new Dimension(this.getWidth(), height);
        this.mainScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.contentView.setPreferredSize(newSize);
        this.contentView.revalidate();
    }

    /**
     * These callbacks ignore their events, as do the other empty handlers below.
     */
    @Override public void onItemCreated(AttributeHolderAlpha event) {}
    @Override public void onItemDeleted(AttributeHolderAlpha event) {}
    @Override public void onItemSelected(AttributeHolderAlpha event) {}
    @Override public void onItemDeselected(AttributeHolderAlpha event) {}
    @Override public void onItemHidden(AttributeHolderAlpha event) {}
    @Override public void onItemEnabled(AttributeHolderAlpha event) {}
    @Override public void onItemDisabled(AttributeHolderAlpha event) {}

    @Override
    public void onTimeReset(AttributeHolderAlpha event) {
        Calendar now = this.controller.getNow();
        // Falls back to the system's current time when the controller has none, so the display
        // still gets a valid time.
        if (now == null) {
            now = Calendar.getInstance();
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        this.contentView.getDisplayTime().set(year, month, day, hour, minute, second);

        // Same resize and revalidate as onTimeChanged.
        int height = this.contentView.getContentHeight();
        Dimension newSize = new Dimension(this.getWidth(), height);
        this.mainScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.contentView.setPreferredSize(newSize);
        this.contentView.revalidate();
    }

    @Override public void onItemShown(AttributeHolderAlpha event) {}
    @Override public void onItemLocked(AttributeHolderAlpha event) {}
    @Override public void onItemRenamed(AttributeHolderAlpha event) {}
    @Override public void onItemCopied(AttributeHolderAlpha event) {}
    @Override public void onItemPasted(AttributeHolderAlpha event) {}
    @Override public void onItemCut(AttributeHolderAlpha event) {}
    @Override public void onItemUnlocked(AttributeHolderAlpha event) {}
    @Override public void onItemMoved(AttributeHolderAlpha event) {}
    @Override public void onItemSaved(AttributeHolderAlpha event) {}
    @Override public void onItemLoaded(AttributeHolderAlpha event) {}
    @Override public void onItemClosed(AttributeHolderAlpha event) {}
    @Override public void onItemOpened(AttributeHolderAlpha event) {}
    @Override public void onItemChecked(AttributeHolderAlpha event) {}
    @Override public void onItemUnchecked(AttributeHolderAlpha event) {}

    @Override
    public void onBeginChange(AttributeBase event) {}

    @Override
    public void onEndChange(AttributeBase event) {}

    @Override public void onItemAdded(AttributeHolder event) {}
    @Override public void onLayoutChanged(NavigationEvent event) {}

    @Override
    public void onItemRemoved(AttributeHolder event) {
        // The event's data carries the folder under entry 23; a missing entry is ignored, and a
        // value of another type makes the cast throw ClassCastException.
        Folder folder = (Folder)event.getData().get(strings[23]);
        if (folder == null) return;
        // Reloads the folder's file; the boolean result is not checked.
        this.loadFile(folder);
    }

    @Override public void onItemUpdated(AttributeHolder event) {}

    /** Hands an edited object to the Application as {@link #dispatchEvent(Project)} does, when it is an item. */
    public static void saveItem(final Editable element) {
        // Anything that is not a Project is ignored.
        if (element instanceof Project) dispatchEvent((Project) element);
    }

    /** @return the item of that name (or key) in the store, or null (a custom data dialog's object column) */
    public Editable getEditable(String name) {
        // Without a controller there is nothing to search, so null is returned.
        return controller != null ? controller.findProject(name) : null;
    }

    /** @return the group of that name in the store, or null (a custom data dialog's group column) */
    public Group getCatalog(String name) {
        return controller != null ? controller.findGroup(name) : null;
    }

    // ==== Dispatch an event to the Application ====
    public static void dispatchEvent(Project project) {
        // Nothing is done when no application is current.
        Application app = Application.current();
        if (app == null) return;

        // Camera2 is tested first, so an object that is both Camera2 and BoundResource takes this
        // path; its curve is set even when the application has no current target, but it is
        // attached only when one exists.
        if (project instanceof Camera2) {
            app.setCurve((CurveResource) project);
            if (app.getCurrent() == null) return;
            app.attachItem((Camera2) project, app.getCurrent(), null);
            return;
        } else if (!(project instanceof BoundResource)) {
            return;
        } else if (app.getCurrent() == null) {
            return;
        }
        app.attachItem((BoundResource) project, app.getCurrent(), null);
    }
}
