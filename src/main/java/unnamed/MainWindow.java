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
import javax.swing.JFileChooser;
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

/**
 * Main viewer window with the structure views, item tables and toolbar.
 */
public class MainWindow extends JFrame implements StrConst, KeyHandler {

    private static final String[] strings;
    private static final String EXTRA_TEXT;
    private static final String BUTTON_GROUP;

    static {
        String[] decoded = new String[131];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\u0004';
        int offset = -1;
        outer: while (true) {
            int seed = 37;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkSize);
            int caseKey = -1;
            while (true) {
                int key = caseKey;
                int keyCopy = caseKey;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int index = 0;
                int limit = chunkLength;
                char[] chars1 = chars;
                int seed1 = seed;
                int loopFlag;
                if (chunkLength <= 1) {
                    loopFlag = 0;
                } else {
                    loopFlag = 1;
                }
                while (true) {
                    if (loopFlag != 0) {
                        int limit1 = limit;
                        char[] chars2 = chars1;
                        int seed2 = seed1;
                        limit = limit1;
                        if (limit1 <= index) {
                            String piece = new String(chars1).intern();
                            int limit2 = limit;
                            switch (key) {
                                case 0: {
                                    decoded[decodedCount++] = piece;
                                    if ((offset += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    String[] ss1 = MainWindow.strings;
                                    EXTRA_TEXT = ss1[34];
                                    BUTTON_GROUP = ss1[57];
                                    INFO_TEXT = ss1[41];
                                    bondFilter = item -> {
                                        String[] lookup = MainWindow.strings;
                                        if (!lookup[116].equals(item.getType()) && !lookup[50].equals(item.getType())) {
                                            return false;
                                        }
                                        return true;
                                    };
                                    atomFilter = item -> MainWindow.strings[77].equals(item.getGroup());
                                    spinFilter = item -> MainWindow.strings[116].equals(item.getType());
                                    solventFilter = item -> MainWindow.strings[5].equals(item.getType());
                                    ligandFilter = item -> MainWindow.strings[129].equals(item.getType());
                                    proteinFilter = item -> {
                                        String[] lookup = MainWindow.strings;
                                        if (lookup[77].equals(item.getType()) && lookup[96].equals(item.getProperty(lookup[88]))) {
                                            return true;
                                        }
                                        return false;
                                    };
                                    waterFilter = item -> MainWindow.strings[127].equals(item.getGroup());
                                    hetFilter = item -> {
                                        String[] lookup = MainWindow.strings;
                                        if (lookup[77].equals(item.getType()) && !lookup[21].equals(item.getProperty(lookup[80]))) {
                                            return true;
                                        }
                                        return false;
                                    };
                                    String[] lookup2 = MainWindow.strings;
                                    structureFileFilter = new FileNameExtensionFilter(lookup2[40], lookup2[37]);
                                    sessionFileFilter = new FileNameExtensionFilter(lookup2[103], lookup2[44]);
                                    splitDelimiters = new String[]{lookup2[111], lookup2[70], lookup2[95], lookup2[48], lookup2[90], lookup2[33], lookup2[64],
                                            lookup2[32], lookup2[42]};
                                    break outer;
                                }
                                default:
                                    decoded[decodedCount++] = piece;
                                    if ((offset += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkSize = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            seed = 51;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkSize);
                            caseKey = 0;
                            break;
                        }
                        loopFlag = 0;
                        continue;
                    }
                    int limit3 = seed1;
                    char[] chars3 = chars1;
                    int index2 = index;
                    while (true) {
                        char[] chars4 = chars3;
                        int index3 = index2;
                        int seed3 = limit3;
                        char c = chars3[index2];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 11;
                                break;
                            case 1:
                                mask = 4;
                                break;
                            case 2:
                                mask = 30;
                                break;
                            case 3:
                                mask = 100;
                                break;
                            case 4:
                                mask = 38;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 105;
                                break;
                        }
                        chars4[index3] = (char) (c ^ (seed3 ^ mask));
                        index++;
                        if (seed1 != 0) {
                            loopFlag = 1;
                            break;
                        }
                        limit3 = seed1;
                        chars3 = chars1;
                        index2 = seed1;
                    }
                }
            }
        }
    }

    /** Toolbar icon size. */
    private static final int TOOLBAR_ICON_SIZE = 32;
    
    public static final String INFO_TEXT;
    
    public static final int DEFAULT_MODE = 0;

    private static final Predicate<ElementData> bondFilter;
    private static final Predicate<ElementData> atomFilter;
    private static final Predicate<ElementData> spinFilter;
    private static final Predicate<ElementData> solventFilter;
    private static final Predicate<ElementData> ligandFilter;
    private static final Predicate<ElementData> proteinFilter;
    private static final Predicate<ElementData> waterFilter;
    private static final Predicate<ElementData> hetFilter;
    private static MainWindow instance;
    public static MainWindow getInstance() { return (instance); }
    
    App mainModel = null;

    StructureView structureView = null;
    private StructurePanel structurePanel;

    private OptionsDialog2 exportHelper;

    private PropertyMap initialSettings = null;

    private ProgressTask progressTask = null;

    ReadOptions log = new ReadOptions();

    private String sessionName = "";
    public String getSessionName() { return (sessionName); };
    
    ProgressDialog2 progressDialog = new ProgressDialog2();


    DetailPanel sceneView = null;

    /** Global settings. */
    private PropertyMap globalSettings = new PropertyMap();

    /** Lets {@link #handleKeyEvent(KeyEvent)} consume the navigation keys. */
    boolean arrowKeysEnabled = false;

    /** Toolbar 'keep on top' button. */
    JRadioButton alwaysOnTopButton = null;

    public App getMainModel() {
        return mainModel;
    }

    public ElementData getActiveItem() {
        return (structureView != null) ? structureView.getSelectedItem() : null;
    }

    public PropertyMap getGlobalSettings() {
        return globalSettings;
    }

    static final FileFilter structureFileFilter;
    static final FileFilter sessionFileFilter;

    public MainWindow(App mainModel, PropertyMap initialSettings, String sessionName,
                      PropertyMap globalSettings) {
        MainWindow.instance = this;
        this.globalSettings = globalSettings;

        this.setAlwaysOnTop(false);

        this.mainModel = mainModel;
        this.sessionName = sessionName;
        this.initialSettings = initialSettings;

        addWindowListener(new MainWindowListener(this));
        addWindowFocusListener(new WindowFocusHandler(this));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(
                IconResources.resolveFileUrl(strings[105])));

        initLayout(mainModel);
        
        SceneSettings.markIndexDirty();
        
        this.setTitle(getWindowTitle());
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        this.pack();
        this.setSize(1300, 800);
        this.setLocationRelativeTo(mainModel.getFrame());
    }

    private String getWindowTitle() {
        return CheckResult.PLATINE_DETECTION.isActive() ? Messages.get(strings[112],
            new Object[] {}) : Messages.get(strings[20],
            new Object[] {});
    }

    private void initLayout(App mainModel) {
        // inner panel
        JPanel mainPanel = new JPanel(new BorderLayout(8, 8));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        
        // create structure panel
        structureView = new StructureView(this, mainModel, true);
        structureView.setMinimumSize(new Dimension(20, 20));
        mainModel.addItemChangeListener((ItemChangeListener) structureView);
        mainModel.addRenderer(structureView.getViewer().getRenderer());
        mainModel.addView(structureView);
        Application.getInstance().registerView(structureView);
        ProcessingService.attachView(structureView);

        // split main panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buildStructureTabs(),
            structureView);
        splitPane.setDividerLocation(0.3);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(0.25);
        mainPanel.add(splitPane, strings[74]);

        ModelFactory factory = Application.getProject().getModelFactory();

        // split tabs
        JSplitPane tabPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createItemTabs(factory), mainPanel);
        tabPane.setOneTouchExpandable(true);
        tabPane.setDividerLocation(0.6);
        tabPane.setResizeWeight(0.25);

        // add toolbar
        JToolBar toolBar = createToolBar();
        getContentPane().add(strings[63], toolBar);

        // add main panel
        getContentPane().add(strings[12], tabPane);
    }

    /** Creates one table tab for every item filter. */
    private JTabbedPane createItemTabs(ModelFactory factory) {
        List<Predicate<ElementData>> filters = new ArrayList<>();
        boolean checkFirst = FlowFlags.canExit();

        filters.add(spinFilter);
        filters.add(solventFilter);
        filters.add(hetFilter);
        filters.add(proteinFilter);
        filters.add(waterFilter);

        filters.add(ligandFilter);

        List<String> tabManes = new ArrayList<>();
        tabManes.add(strings[52]);
        tabManes.add(strings[109]);
        tabManes.add(strings[72]);
        tabManes.add(strings[110]);
        tabManes.add(strings[61]);
        tabManes.add(strings[94]);

        List<String> titles = new ArrayList<>();
        titles.add(Messages.get(strings[128], new Object[] {}));
        titles.add(Messages.get(strings[121], new Object[] {}));
        titles.add(Messages.get(strings[3], new Object[] {}));
        titles.add(Messages.get(strings[7], new Object[] {}));
        titles.add(Messages.get(strings[54], new Object[] {}));
        titles.add(Messages.get(strings[124], new Object[] {}));
        
        List<String> tips = new ArrayList<>();
        tips.add(Messages.get(strings[65], new Object[] {}));
        tips.add(Messages.get(strings[36], new Object[] {}));
        tips.add(Messages.get(strings[85], new Object[] {}));
        tips.add(Messages.get(strings[83], new Object[] {}));
        tips.add(Messages.get(strings[56], new Object[] {}));
        tips.add(Messages.get(strings[120], new Object[] {}));

        JTabbedPane tabs = new JTabbedPane();

        // without checkFirst the first pass runs before the bound is tested
        boolean skipCheck = !checkFirst;
        for (int i = 0; skipCheck || i < filters.size(); i++) {
            skipCheck = false;
            Predicate<ElementData> f = filters.get(i);
            String tabName = tabManes.get(i);
            ElementDatabase model = new ElementDatabase(mainModel, this, f);

            mainModel.addDatabase(model);
            AppContext3.getInstance().addListener((UpdateListener) model);

            model.setFactory(factory);
            DataNode root = model.getRoot();
            String[] names = SceneSettings.resolveLabels(tabName);
            boolean groupActive = SceneSettings.resolveVisible(tabName);
            int nodePaths = SceneSettings.resolveSize(tabName);
            PropertyMap nodeContent = TreeBuilder.buildNodeContent(names);
            PropertyMap structureElement = TreeBuilder.buildStructureElement(names);
            ArrayList columnDescriptions = SceneSettings.resolveList(tabName);
            PropertyMap sortOrder = SceneSettings.resolveRecord(tabName);
            NodeTreeModel treeModel = new NodeTreeModel(root, names);
            treeModel.addTreeModelListener(new TreeListener());
            ElementTable view = new ElementTable(model, treeModel, SceneSettings.defaultRenderer, groupActive, nodePaths, nodeContent, structureElement, columnDescriptions, sortOrder);
            model.setTable(view);
            Application.getInstance().registerTable(view);

            view.setSelectionSource(mainModel.getSelectionModel());
            view.setAutoCreateRowSorter(true);

            String[] splitters = MainWindow.splitDelimiters;
            String splitCfg = SceneSettings.resolveValue(tabName);
            if (splitCfg != null) {
                splitters = splitCfg.split("");
            }
            FilterPanel filterPanel = new FilterPanel(mainModel, splitters);
            filterPanel.attachTable(view);
            JPanel tabPanel = new JPanel(new BorderLayout());
            tabPanel.add(filterPanel, strings[38]);
            tabPanel.add(new JScrollPane(view), strings[12]);
            SceneSettings.databases.add(model);
            tabs.addTab(titles.get(i), null, tabPanel, tips.get(i));
        }
        return tabs;
    }

    /** filter delimiters.*/
    private static final String[] splitDelimiters;

    /** Creates the tabs above the structure view. */
    private JTabbedPane buildStructureTabs() {
        JTabbedPane tabs = new JTabbedPane();

        // create structure panel
        initScanPanel();
        tabs.addTab(Messages.get(strings[16], new Object[] {}), null, structurePanel, Messages.get(
            strings[87], new Object[] {}));

        // create detail panel
        sceneView = new DetailPanel(null, this, structureView);
        tabs.addTab(Messages.get(strings[126], new Object[] {}), null, new JScrollPane(sceneView),
            Messages.get(strings[73], new Object[] {}));

        tabs.setSelectedIndex(1);
        return tabs;
    }

    private void initScanPanel() {
        structurePanel = new ScanStructurePanel(this, mainModel, LoadMode.MANUAL, true, null);
        structurePanel.setPanelId(strings[35]);
        structurePanel.setToolbarVisible(false);

        structurePanel.setQualityOption(Quality.SCAN, false, true);
        structurePanel.setQualityOption(Quality.UHD, false, true);
        structurePanel.setQualityOption(Quality.SCANUHD, false, true);

        structurePanel.setEditable(false);
        structurePanel.setExpandable(false);
        structurePanel.setCompact(true);
        structurePanel.setStatusVisible(false);
        structurePanel.getViewer().setOverlayVisible(false);
        structurePanel.setMinimumSize(new Dimension(20, 20));
        structurePanel.setTitleKey(strings[19]);
        structurePanel.setHelpKey(strings[18]);
        structurePanel.setViewDirection(ViewDirection.TOP);
        mainModel.addItemChangeListener((ItemChangeListener) structurePanel);
        structurePanel.getViewer().setRenderStyle(RenderStyle.ESON);
        structurePanel.getViewer().setProjection(Projection.ORTHOGRAPHIC);
        mainModel.addRenderer(structurePanel.getViewer().getRenderer());
        mainModel.addView(structurePanel);
    }

    final ElementData findActiveItem() {
        return (structureView != null) ? structureView.getSelectedItem() : null;
    }

    public void setPanelsVisible(boolean scanVisible) {
        Project project = Application.getProject();
        structurePanel.setActive(scanVisible);
        if (scanVisible) {
            structurePanel.setProject(project);
        }

        setVisible(scanVisible);
        if (structureView != null) {
            structureView.setActive(scanVisible);
        }
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        // keep on top
        addPinButton(toolBar);
        toolBar.addSeparator(new Dimension(TOOLBAR_ICON_SIZE, TOOLBAR_ICON_SIZE));

        addPlatineButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        // reset
        addResetButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        // measure
        addMeasureButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        // export button
        addExportButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        // View button
        addViewButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        // drop area
        JLabel dropAreaLabel = new JLabel("");
        dropAreaLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
        dropAreaLabel.setMinimumSize(new Dimension(200, 30));
        toolBar.add(dropAreaLabel);

        toolBar.add(progressDialog);
        progressDialog.setVisible(false);

        // add drag & drop support
        String dropAreaMessage = Messages.get(strings[68], new Object[] {});
        new FileDropTarget(toolBar, ComponentUtil.createHint(Color.BLUE, dropAreaMessage), true,
                           this::importFiles);
        return toolBar;
    }

    /** View button in the toolbar. */
    private void addViewButton(JToolBar toolBar) {
        Messages viewActionHelp = new Messages(strings[46]);
        ViewAction viewAction = new ViewAction(this, "");
        JButton clipButton = ButtonFactory.createButton(null,
                ButtonFactory.loadIcons(new String[] {strings[108]}),
                strings[57],
                null, viewAction, viewActionHelp,
                TOOLBAR_ICON_SIZE);
        clipButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
        toolBar.add(clipButton);
    }

    /** Export button in the toolbar.*/
    private void addExportButton(JToolBar toolBar) {
        Messages exportActionHelp = new Messages(strings[8]);
        ExportAction exportAction = new ExportAction(this, "");
        JButton exportButton = ButtonFactory.createButton(null,
                                                          ButtonFactory.loadIcons(new String[] {strings[115]}),
                                                          strings[57],
                                                          null, exportAction,
                                                          exportActionHelp,
                                                          TOOLBAR_ICON_SIZE);
        exportButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
        toolBar.add(exportButton);
    }

    /** 'Measure' button in the toolbar.*/
    private void addMeasureButton(JToolBar toolBar) {
        Messages measureActionHelp = new Messages(strings[53]);
        MeasureAction measureAction = new MeasureAction(this, "");
        JButton measureButton = ButtonFactory.createButton(null,
                                                         ButtonFactory.loadIcons(new String[] {strings[84]}),
                                                         strings[57],
                                                         null, measureAction,
                                                         measureActionHelp,
                                                         TOOLBAR_ICON_SIZE);
        measureButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
        toolBar.add(measureButton);
    }

    /** Reset button in the toolbar. */
    private void addResetButton(JToolBar toolBar) {
        Messages resetActionHelp = new Messages(strings[31]);
        String resetKey = strings[122];
        ResetAction resetAction = new ResetAction(this, "");
        JButton resetButton = ButtonFactory.createButton(null,
                                                       ButtonFactory.loadIcons(new String[] {strings[123]}),
                                                       resetKey,
                                                       null, resetAction,
                                                       resetActionHelp,
                                                       TOOLBAR_ICON_SIZE);
        resetButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
        toolBar.add(resetButton);
    }

    boolean askConfirmation(String title, String message) {
        int answer = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /** Platine button in the toolbar.*/
    private void addPlatineButton(JToolBar toolBar) {
        ModelFactory factory = Application.getProject().getModelFactory();

        String helpText = strings[9];
        Messages platineButtonHelp = new Messages(helpText);
        PlatineAction platineAction = new PlatineAction(this, "", factory);
        JButton platineButton = ButtonFactory.createButton(null,
                                                         ButtonFactory.loadIcons(
                                                                 new String[] {strings[106]}),
                                                         strings[57],
                                                         null,
                                                         platineAction,
                                                         platineButtonHelp,
                                                         TOOLBAR_ICON_SIZE);
        platineButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
        toolBar.add(platineButton);
    }

    /** Create pin button to keep window on top. */
    private void addPinButton(JToolBar toolBar) {
        Messages alwaysOnTopHelp = new Messages(strings[130]);
        AlwaysOnTopAction alwaysOnTopAction = new AlwaysOnTopAction(this, "");
        String selText = strings[47];
        String deselText = strings[89];
        alwaysOnTopButton = ButtonFactory.createRadioButton(null,
                                                      ButtonFactory.loadToggleIcons(deselText, selText),
                                                      strings[57],
                                                      null, alwaysOnTopAction,
                                                      alwaysOnTopHelp,
                                                      TOOLBAR_ICON_SIZE);
        alwaysOnTopButton.setSelected(isAlwaysOnTop());
        toolBar.add(alwaysOnTopButton);
    }

    /** Opens dialog for actual export. */
    final void exportFile() {
        boolean fallThrough = FlowFlags.isDirect();
        Project model = Application.getProject();
        List<String> structures;

        if (exportHelper == null) {
            exportHelper = new OptionsDialog2(this);
        }
        do {
            int rv = exportHelper.showDialog(this);
            if (rv == JOptionPane.CANCEL_OPTION) {
                // cancelled;
                return;
            }
            structures = exportHelper.getSelectedOptions();
        } while (CollectionUtil.isEmpty(structures));

        Path startDir = getOutputDirectory(AppContext3.findConfig(model));
        File saveFile = startDir.resolve(model.getExportName()).toFile();
        FileChooser fc = new FileChooser(startDir.toFile());
        fc.setDialogTitle(Messages.get(strings[93], new Object[] {}));
        fc.setMultiSelectionEnabled(false);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String number = "";

        exportBlock: {
            boolean splitMode = exportHelper.isFirstRadioSelected();
            if (splitMode) {
                Predicate<ElementData> nodeFilter = null;
                for (String listValue : structures) {
                    // with fallThrough set, a match also adds the filters that follow it
                    boolean matched = false;
                    if (listValue.equals(strings[116])) {
                        nodeFilter = (nodeFilter == null) ? bondFilter : nodeFilter.or(bondFilter);
                        if (!fallThrough) {
                            continue;
                        }
                        matched = true;
                    }
                    if (matched || listValue.equals(strings[55])) {
                        nodeFilter = (nodeFilter == null) ? atomFilter : nodeFilter.or(atomFilter);
                        if (!fallThrough) {
                            continue;
                        }
                        matched = true;
                    }
                    if (matched || listValue.equals(strings[114])) {
                        nodeFilter = (nodeFilter == null) ? ligandFilter : nodeFilter.or(
                            ligandFilter);
                        if (!fallThrough) {
                            continue;
                        }
                        matched = true;
                    }
                    if (matched || listValue.equals(strings[104])) {
                        nodeFilter = (nodeFilter == null) ? waterFilter : nodeFilter.or(waterFilter);
                    }
                }
                if (nodeFilter == null) {
                    return;
                }
                fc.setDialogTitle(Messages.get(strings[91], new Object[] {}));
                fc.setDialogType(JFileChooser.OPEN_DIALOG);
                int rv = fc.showSaveDialog(this);
                if (rv != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                saveFile = fc.getSelectedFile();
                exportDirectories.put(AppContext3.findConfig(model), saveFile.toPath().getParent());
                List<ElementData> exportData = findNodes(nodeFilter, false, null);

                if (CollectionUtil.isEmpty(exportData)) {
                    JOptionPane.showMessageDialog(this, Messages.get(strings[39], new Object[] {}));
                    return;
                }

                String exportFileName = saveFile.getAbsolutePath();

                Date date = new Date();

                String dateString = new SimpleDateFormat(strings[51]).format(date);
                String extension = FilenameUtils.getExtension(exportFileName);
                String fileReduced = FilenameUtils.removeExtension(exportFileName);

                String exportFileNameNew = fileReduced + "" + dateString + "" + extension;
                String csvFileName = exportFileNameNew;
                if (!AppPaths.canWrite(csvFileName)) {
                    JOptionPane.showMessageDialog(this, strings[24] + csvFileName +
                                                        strings[1]);
                    return;
                }
                number = TableExporter.exportSummary(exportData,
                                                            exportFileName, exportFileNameNew);
                if (number == null) {
                    break exportBlock;
                }
                JOptionPane.showMessageDialog(this, number);
                if (!fallThrough) {
                    break exportBlock;
                }
            }
            fc.setDialogType(JFileChooser.SAVE_DIALOG);
            fc.setSelectedFile(saveFile);
            int returnValue = fc.showSaveDialog(this);
            if (returnValue != JFileChooser.APPROVE_OPTION) {
                return;
            }

            saveFile = fc.getSelectedFile();
            exportDirectories.put(AppContext3.findConfig(model), saveFile.toPath().getParent());
            String initialPath = fc.getSelectedFile().getAbsolutePath();
            String pathWithoutExt = initialPath;
            String extension = strings[15];
            if (pathWithoutExt.endsWith(extension)) {
                pathWithoutExt = pathWithoutExt.substring(0, pathWithoutExt.length() -
                                                             extension.length());
            }
            // with fallThrough set, the first pass runs before the bound is tested
            boolean skipCheck = fallThrough;
            for (int i = 0; skipCheck || i < structures.size(); i++) {
                skipCheck = false;
                String out11 = pathWithoutExt;
                String[] optionsSdf = null;
                String imageExtension = strings[76];
                Predicate<ElementData> nodeFilter = null;
                String curName = structures.get(i);
                String outFileName;
                if (curName.equals(strings[77])) {
                    outFileName = out11 + strings[78] + extension;
                    optionsSdf = SceneSettings.primaryExportColumns;
                    nodeFilter = atomFilter;
                } else if (curName.equals(strings[129])) {
                    outFileName = out11 + strings[101] + extension;
                    optionsSdf = SceneSettings.defaultExportColumns;
                    nodeFilter = ligandFilter;
                } else if (curName.equals(strings[127])) {
                    outFileName = out11 + strings[30] + extension;
                    optionsSdf = SceneSettings.secondaryExportColumns;
                    nodeFilter = waterFilter;
                } else if (curName.equals(strings[116])) {
                    outFileName = out11 + strings[27] + extension;
                    optionsSdf = SceneSettings.defaultExportColumns;
                    nodeFilter = bondFilter;
                } else {
                    outFileName = "";
                }
                if (!outFileName.equals("")
                        && !TableExporter.exportItems(findNodes(nodeFilter, false, null), optionsSdf,
                                                      outFileName, imageExtension)) {
                    JOptionPane.showMessageDialog(this,
                                                  Messages.get(strings[26], new Object[]{}));
                    return;
                }
            }
        }
        if (saveFile != null && CollectionUtil.isBlank(number)) {
            Log.LOGGER.info(strings[13] + saveFile);
            Path outFileNameFileFolder = saveFile.toPath().getParent();
            number = Messages.get(strings[23], new Object[]{}) +
                     outFileNameFileFolder;
            number += "\n" + Messages.get(strings[118], 
                                        new Object[]{});
            int answer = JOptionPane.showConfirmDialog(this, 
                                                       number, 
                                                       strings[71], 
                                                       JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return;
            }
            BrowserLauncher.openFolder(outFileNameFileFolder);
            if (!fallThrough) {
                return;
            }
        }
        Log.LOGGER.fatal(strings[43]);
    }

    private void forEachNode(Consumer<ElementData> consumer) {
        boolean checkFirst = FlowFlags.canExit();
        Iterator iterator = SceneSettings.databases.iterator();
        boolean skipCheck = !checkFirst;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ElementDatabase db = (ElementDatabase) iterator.next();
            if (db == null && checkFirst) {
                continue;
            }
            db.visitElements(consumer);
        }
    }

    private List<ElementData> findNodes(Predicate<ElementData> filter,
                                     boolean srcOnly,
                                     Counter count) {
        List<ElementData> temp = new ArrayList<>();
        if (count != null) {
            count.set(0);
        }
        forEachNode(item -> {
            boolean countAdded = FlowFlags.isDirect();
            if (filter != null && filter.test(item)) {
                if (!srcOnly || item.hasFlag((byte) 2)) {
                    temp.add(item);
                    if (!countAdded) {
                        return;
                    }
                }
                if (count != null) {
                    count.increment();
                }
            }
        });
        return temp;
    }

    private void importFiles(File[] files) {
        boolean checkFirst = FlowFlags.canExit();
        if (files.length > 0) {
            ModelFactory factory = Application.getProject().getModelFactory();
            boolean skipCheck = !checkFirst;
            for (int i = 0; skipCheck || i < files.length; i++) {
                skipCheck = false;
                File file = files[i];
                if (FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase().equals(strings[100])) {
                    importFile(factory, file);
                }
            }
        }
    }

    private Path getOutputDirectory(ConfigSnapshot config) {
        PathConfig pathConfig = PathConfig.getInstance();
        Path path = exportDirectories.computeIfAbsent(config, key -> createOutputDirectory(config, pathConfig));
        File file = path.toFile();
        if (!file.exists() && !file.mkdirs()) {
            Log.LOGGER.warn(strings[82] + path + strings[28]);
        }
        return path;
    }

    private Path createOutputDirectory(ConfigSnapshot config, PathConfig pathConfig) {
        File file = pathConfig.getExportDirectory(config).toFile();
        if (!file.exists() && !file.mkdirs()) {
            String logMessage = strings[75] + file.getAbsolutePath();
            Log.LOGGER.error(logMessage);
            String userMessage = strings[17] + file.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), userMessage, strings[117], JOptionPane.WARNING_MESSAGE);
            return pathConfig.getDefaultDirectory(config, false);
        }
        return file.toPath();
    }

    private void importFile(ModelFactory factory, File file) {
        Log.LOGGER.info(strings[67] + file.getName());
        ReadOptions readLog = new ReadOptions();
        String name = file.getName().trim();
        String suffix = name.substring(name.lastIndexOf("") + 1).toLowerCase();
        if (!suffix.equals(strings[44]) && !suffix.equals(strings[0])) {
            return;
        }
        ElementModel elementModel = factory.getModel(ModelType.DacElements);
        ModelNode root = elementModel.getRoot();
        elementModel.clear();
        boolean ok = new ElementImporter(mainModel, readLog).importFile(file.getAbsolutePath(), root, null);
        ReportDialog dialog = new ReportDialog(Messages.get(strings[2], new Object[] {}),
                ok ? Messages.get(strings[125], new Object[] {}) : Messages.get(strings[10], new Object[] {}),
                readLog.getMessages(), this);
        dialog.setHelpKey(strings[59]);
        dialog.setVisible(true);
    }

    public void startProcessing(List<ElementData> items,
                                List<PropertyMap> params) {
        boolean checkFirst = FlowFlags.canExit();
        if (log != null) {
            log.clear();
            log.add(strings[97], strings[69] +
                                   new Date().toString());
        }

        int idx = 0;
        Iterator<ElementData> iterator = items.iterator();
        boolean skipCheck = !checkFirst;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ElementData item = iterator.next();
            PropertyMap itemParams = params.get(idx);
            PropertyMap params1 = (PropertyMap) itemParams.get(strings[4]);
            boolean ok = itemParams.getBoolean(strings[22], false);
            if (ok) {
                item.applySettings(params1, ok);
            }
            idx++;
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        progressTask = ProcessingService.startProcessing(items, params, sessionName,
                                                    globalSettings, log);
        if (progressTask != null) {
            progressTask.addListener(this);
            Messages helpText = new Messages(strings[62]);
            mainModel.showStatus(helpText, 0, Messages.STATUS_DEFAULT);
            progressTask.start();
        }
    }

    public void reloadItem(ElementData item) {
        if (item == null) {
            return;
        }
        if (item.needsReload()) {
            refreshItemView(item, true, true);
        }
    }

    public void refreshItem(ElementData item) {
        if (item == null) {
            return;
        }
        if (item.needsRefresh()) {
            refreshItemView(item, true, false);
        }
    }

    public void refreshItemView(ElementData item,
                                 boolean refreshData,
                                 boolean reloadData) {
        if (item != null) {
            item.invalidate();
            item.setTimestamp(new Date(), true);
            item.setValid(false);
            item.setChanged(ChangeType.RECALCULATE_SHAPE, false);
        }
        if (structureView != null && structureView.getSelectedItem() == item) {
            // refresh structureView
            structureView.refresh(refreshData, reloadData);
        }
        if (sceneView != null) {
            // refresh sceneView
            sceneView.refresh();
        }
    }

    private Map<ConfigSnapshot, Path> exportDirectories = new HashMap<>();

    void editSizeBounds() {
        String[] descriptions = new String[]{Messages.get(strings[45], new Object[] {}),
                                             Messages.get(strings[81], new Object[] {})};
        Integer[] actSizes = new Integer[]{SceneSettings.lowerBound, SceneSettings.upperBound};
        Integer[] minSizes = new Integer[]{0, 0};
        Integer[] maxSizes = new Integer[]{100, 100};
        SizeBoundsDialog dlg = new SizeBoundsDialog(
                Messages.get(strings[11], new Object[] {}), true,
                "", this);
        Integer[] sizes = dlg.showDialog(descriptions,
                                                        actSizes,
                                                        minSizes,
                                                        maxSizes);
        if (sizes != null) {
            SceneSettings.lowerBound = sizes[0];
            SceneSettings.upperBound = sizes[1];
        }
    }

    public void refreshItems(List<ElementData> items) {

        lastRefreshTime = System.currentTimeMillis();
        collectItemStates(items, false, false);
    }

    public void collectItemStates(List<ElementData> items, boolean skipExcluded, boolean countedOnly) {
        boolean checkFirst = FlowFlags.canExit();
        List<ElementData> activeItems = new ArrayList<>();

        List<PropertyMap> attrList = new ArrayList<>();
        Iterator<ElementData> iterator = items.iterator();
        boolean skipCheck = !checkFirst;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ElementData item = iterator.next();
            boolean excluded = item.isExcluded();
            if (skipExcluded && excluded) {
                continue;
            }
            boolean include = !(countedOnly && !(item instanceof Ligand && checkFirst) && item.getCount() == 0);
            if (!include) {
                continue;
            }
            activeItems.add(item);
            PropertyMap attrList1 = new PropertyMap();
            attrList1.put(strings[92], false);
            attrList1.put(strings[25], false);
            if (item.isPaired()) {
                boolean skipIndexCheck = !checkFirst;
                for (int i = 0; skipIndexCheck || i < 2; ++i) {
                    skipIndexCheck = false;
                    attrList1.put(strings[119] + i, true);
                }
                if (!checkFirst) {
                    attrList1.put(strings[113], true);
                }
            } else {
                attrList1.put(strings[113], true);
            }
            attrList1.put(strings[99], item.getType().equals(strings[107]));
            attrList.add(attrList1);
        }
        startProcessing(activeItems, attrList);
    }

    public void processItems(List<ElementData> items, boolean skipExcluded, boolean countedOnly) {
        boolean checkFirst = FlowFlags.canExit();
        progressDialog.setVisible(true);
        progressDialog.setMessage(strings[102]);
        progressDialog.setBusy(true);
        Log.LOGGER.info(strings[49]);
        int nProcessed = 0;
        Iterator<ElementData> iterator = items.iterator();
        boolean skipCheck = !checkFirst;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ElementData item = iterator.next();
            boolean excluded = item.isExcluded();
            if (skipExcluded && excluded) {
                continue;
            }
            boolean include = !(countedOnly && !(item instanceof Ligand && checkFirst) && item.getCount() == 0);
            if (!include || !item.needsRefresh()) {
                continue;
            }
            nProcessed++;
            refreshItemView(item, true, false);
        }
        sceneView.refresh();
        Log.LOGGER.info(strings[79]);
        progressDialog.setVisible(false);
        progressDialog.setMessage("");
        JOptionPane.showMessageDialog(this, 
                                      new Messages(strings[98],
                                                   nProcessed),
                                      Messages.get(strings[29], new Object[] {}),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    long lastRefreshTime;

    @Override
    public void onProgress(ProgressEvent source) {
        boolean lFlag = FlowFlags.canExit();
        PropertyMap attrList = source.getProperties();
        ProgressTask progressTask = (ProgressTask) attrList.get(strings[66]);
        int molCount = (Integer) attrList.get(strings[58]);
        int type = (Integer) attrList.get(strings[60]);
        int row = (Integer) attrList.get(strings[6]);
        double dVal = (Double) attrList.get(strings[86]);
        if (progressDialog != null) {
            if (type == 3) {
                SwingUtilities.invokeLater(new ProgressShowUpdate(this));
                SwingUtilities.invokeLater(new ProgressMessageUpdate(this));
                if (lFlag) {
                    attrList.put(strings[14], dVal);
                    return;
                }
            }
            SwingUtilities.invokeLater(new ProgressModeUpdate(this));
            SwingUtilities.invokeLater(new ProgressValueUpdate(this, (int) (dVal * 100)));
        }
        attrList.put(strings[14], dVal);
    }

    @Override
    public void setVisible(boolean b) {
        boolean direct = FlowFlags.isDirect();
        if (b) {
            App.getWindowManager().register(this);
            if (direct) {
                App.getWindowManager().unregister(this);
            }
        } else {
            App.getWindowManager().unregister(this);
        }
        super.setVisible(b);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        if (!arrowKeysEnabled) {
            return false;
        }
        int keyCode = e.getKeyCode();
        switch (keyCode) {
        case KeyEvent.VK_END:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DOWN:
        	return true;
        default:
        	return false;
        }
    }


     public void refreshSelection() {
        // get currently selected item
        ChangeEvent2 selItem = findActiveItem();
        // create set
        Set<ChangeEvent2> selectedItems = new HashSet<>();
        if (selItem != null) {
            selectedItems.add(selItem);
        }
        Project project = (selItem != null) ? selItem.getProject() : Application.getProject();
        structurePanel.showElements(selectedItems, project, false);
        structurePanel.getViewer().resetView();
        if (structureView != null) {
            structureView.showElements(selectedItems, project, false);
        }
    }

    public void lookAtItem(ElementData item) {
        structurePanel.getViewer().focusOn(item, null, true, FocusMode.LOOKAT);
        if (structureView != null) {
            structureView.getViewer().focusOn(item, null, true, FocusMode.LOOKAT);
        }
    }
}
