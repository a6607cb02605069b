/*
 * Builds and shows one Swing window for the current session, with a toolbar above a tag filter
 * panel and a scrollable tree of the project's data store. The static start method creates the
 * single instance on first use and re-shows it after that. The constructor wires the tree into the
 * engine, the action dispatcher and the filter panel, and publishes them through
 * Settings.windowInfo. Toolbar actions import through the shared ActionController: one file is
 * imported on the calling thread, several files on a background task that reports progress. Key
 * handling and editability both follow the busy flag, and all user-facing text is read by index
 * from a static string table built at class load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Main project window: a toolbar above a filter panel and the project tree.
 */
public class ProjectBrowser implements KeyHandler, Supplier<JFrame> {
    /**
     * used to record the last directory used when importing files
     */
    private static File lastDirectory;

    /**
     * used to record if the main window should always be on top
     */
    static boolean alwaysOnTop;

    /**
     * used to record size of the main window
     */
    static Dimension windowSize;

    /**
     * Tags given to the filter panel when Settings supplies no tag string; it holds a single entry
     * from the table.
     */
    private static final String[] fallbackTags;

    // reference to this application's project
    private AppContext project = null;

    /**
     * When set, navigation keys are consumed and the project is not editable.
     */
    boolean busy = false;

    /**
     * Created by start on its first call and never replaced, so the session passed to any later
     * call is not used.
     */
    private static ProjectBrowser instance;

    /**
     * The main window.
     */
    JFrame frame;
    /**
     * Created once in the constructor and shared by every toolbar action; it performs imports and
     * supplies the view, records, attributes and tags.
     */
    private ActionController controller;
    /**
     * Kept so resetToolBar can remove the old bar, and so importFiles can find the refresh button
     * by its name.
     */
    private JToolBar toolBar;

    /**
     * State of the toolbar checkbox, passed to the controller when importing files.
     */
    private boolean checkboxSelected;

    /**
     * Shared by promptText, which clears and reuses it on each prompt; consumeKeyEvent claims key
     * events while this field has focus.
     */
    JTextField input = new JTextField(20);

    /**
     * Cleared during class initialization, before the string table is built; only setFlowKeys and
     * getFlowKeys read or write it here.
     */
    private static int[] flowKeys;

    /**
     * Every label, constraint key, log message and help fragment in this class is read from this
     * table by index.
     */
    private static final String[] STRINGS;

    static {
        // Each chunk fills the next slot, so the chunks in both blocks together must fit in 112
        // entries.
        String[] table = new String[112];
        int count = 0;
        setFlowKeys(null);
        // the string table is stored as two xor-encoded blocks of length-prefixed chunks
        String data = "";
        int length = data.length();
        // Gives the first chunk's length; every later chunk's length is read from the character
        // just before that chunk.
        char chunkLength = '\u001f';
        int xorKey = 4;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments pos before each read, which steps past the
        // length character that precedes every chunk after the first.
        int pos = -1;
        while (true) {
            pos++;
            // With length 31 and pos 0, characters 0 to 30 form the first chunk; pos then becomes
            // 31, the character there gives the next length, and the next pass reads from 32.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk, so
                // character 7 gets the same mask as character 0.
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // Each character is xored with the block key combined with its positional mask,
                // and applying the same xor twice gives back the input.
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal entries share one instance, which matters where names are
            // compared by reference.
            table[count++] = new String(chars).intern();
            // While data remains, the character at the new position sets the next chunk's length
            // and the same block continues.
            if ((pos += chunkLength) < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Once the second block is used up the loop ends; otherwise it moves to the second
            // block with its own first length and key, and pos is reset.
            if (lastBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '\u0011';
            xorKey = 31;
            pos = -1;
            lastBlock = true;
        }
        STRINGS = table;
        // Applied after pack in the constructor; because the field is static, a size set before a
        // window is built replaces this default.
        windowSize = new Dimension(1000, 800);
        fallbackTags = new String[]{STRINGS[78]};
    }

    public AppContext getProject() {
        return project;
    }

    /**
     * Only the first call builds a window; every call then makes that window visible again.
     */
    public static void start(AppSession m) {
        if (instance == null) {
            instance = new ProjectBrowser(m);
        }
        instance.show();
    }

    /**
     * Builds the window for the given session.
     *
     * @param m session for which ProjectBrowser is to be displayed
     */
    private ProjectBrowser(AppSession m) {
        // The config and project file results are discarded here; only the model and its project
        // data are used further on.
        ScanModel md = Engine.getModel();
        ProjectData no = md.getProjectData();
        md.getConfig();
        md.getProjectFile();
        JFrame owningFrame = m.getMainFrame();

        frame = new WindowFrame(this);
        this.project = AppContext.getInstance();
        frame.addWindowFocusListener(new WindowFocusHandler(frame));
        controller = new ActionController(this.project, md);
        // One SVG icon is rendered at six sizes from 10 to 20 so the platform can choose a
        // suitable size for each place it shows the window icon.
        URL file = IconResources.getUrl(STRINGS[28]);
        ArrayList<Image> icons = new ArrayList<>();
        icons.add(SvgRenderer.renderSvgSquare(file, 10));
        icons.add(SvgRenderer.renderSvgSquare(file, 12));
        icons.add(SvgRenderer.renderSvgSquare(file, 14));
        icons.add(SvgRenderer.renderSvgSquare(file, 16));
        icons.add(SvgRenderer.renderSvgSquare(file, 18));
        icons.add(SvgRenderer.renderSvgSquare(file, 20));

        frame.setIconImages(icons);

        String rh = Messages.format(STRINGS[43], new Object[0]);
        String rs = STRINGS[5];
        DataStore pf = no.getDataStore();
        // The store is activated before its root is read and the tree model is built on top of it.
        pf.setActive(true);
        DataNode root = pf.getRoot();
        String[] atts = Settings.getColumns();
        boolean enableMultiTableSupport = Settings.isMultiTableSupport();
        int hrh = Settings.getHeaderRowHeight();
        // Column and header settings are derived from the same attribute list the tree model gets,
        // so the columns and their headers stay aligned.
        Record sh = TreeBuilder.columnSettings(atts);
        Record hhs = TreeBuilder.headerSettings(atts);
        ArrayList nax = Settings.getAttributeList();
        Record ma = Settings.getColumnMetadata();
        NodeTreeModel tm = new NodeTreeModel(root, atts);
        tm.addTreeModelListener(new TreeListener());

        ProjectTree tree = new ProjectTree(pf, tm, Settings.actionIcons,
                enableMultiTableSupport, hrh,
                sh, hhs, nax, ma);
        // Registering the tree with the engine and the dispatcher makes it reachable by other code
        // before its items are set and all rows expanded.
        Engine.getDefault().setProjectTree(tree);
        ActionDispatcher.getInstance().attachTree(tree);
        tree.setItems(this.project.getItems());
        tree.setAutoCreateRowSorter(true);
        tree.setHorizontalScrollEnabled(true);
        tree.expandAll();

        // construct Filter Panel
        String[] tags = fallbackTags;
        // Without a tag string the single fallback tag is used; otherwise split("") yields one tag
        // per character, so "abc" gives three tags.
        String ti = Settings.getTagString();
        if (ti != null) {
            tags = ti.split("");
        }
        FilterPanel filterPanel = new FilterPanel(this.project, tags);
        // The tree listens to the filter panel, so a filter change updates the tree.
        filterPanel.addUpdateListener(tree);

        // put Filter Panel & Main Tree into one panel
        JPanel filterTreePanel = new JPanel(new BorderLayout());
        filterTreePanel.add(filterPanel, STRINGS[51]);
        filterTreePanel.add(new JScrollPane(tree), STRINGS[66]);

        // The store, tree, combined panel and two strings are collected under table keys and
        // published through Settings.windowInfo for other code to read.
        Record wi = new Record();
        wi.put(STRINGS[82], pf);
        wi.put(STRINGS[104], tree);
        wi.put(STRINGS[17], filterTreePanel);
        wi.put((Object) STRINGS[11], (Object) rh);
        wi.put((Object) STRINGS[68], (Object) rs);
        Settings.windowInfo = wi;
        pf.setListener((DataListener) null);

        JToolBar bar = toolBar = createToolBar();

        // Without a view, a toolbar button whose name is the identical string instance is
        // disabled; == compares references, so an equal but distinct name does not match.
        if (controller.getView() == null) {
            // disable the toolbar button with this name
            Component[] buttons = bar.getComponents();
            for (Component button : buttons) {
                if (button.getName() == STRINGS[25]) {
                    button.setEnabled(false);
                }
            }
        }

        frame.getContentPane().add(STRINGS[8], bar);

        frame.getContentPane().add(STRINGS[26], filterTreePanel);
        frame.setTitle(Messages.format(STRINGS[93], new Object[0]));

        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // pack lays out the components first, then setSize replaces the packed size with
        // windowSize, 1000 by 800 unless changed.
        frame.pack();
        frame.setSize(windowSize);
        frame.setLocationRelativeTo(owningFrame);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    /**
     * Rebuilds the toolbar in place; createToolBar rereads the icon size and preferences and
     * resets checkboxSelected, so the new bar reflects current settings.
     */
    final void resetToolBar() {
        if (toolBar != null) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(STRINGS[8], toolBar);
    }

    /**
     * Makes the window visible and repaints it.
     */
    public void show() {
        // Revalidating and repainting after making the window visible lets a reopened window show
        // components replaced since it was last shown.
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Builds the main toolbar.
     */
    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
        toolbar.setFloatable(false);
        String preferredLnf = STRINGS[4];
        String tooltip = null;
        // Icon size comes from UiPreferences; zero or a negative value falls back to 32 pixels.
        int no = UiPreferences.getIconSize();
        if (no <= 0) {
            no = 32;
        }
        JRadioButton btnAot = ButtonFactory.createToggleButton(Messages.DEFAULT, STRINGS[73],
                STRINGS[87],
                STRINGS[30],
                STRINGS[6],
                preferredLnf,
                tooltip, new ToolAction(this, ""),
                new Messages(STRINGS[19]), no);
        // The toggle starts in the state of the static alwaysOnTop field; its action is a
        // ToolAction bound to this browser.
        btnAot.setSelected(alwaysOnTop);
        toolbar.add(btnAot);
        toolbar.add(createSeparator());

        toolbar.add(ButtonFactory.createButton(
                null, STRINGS[97],
                STRINGS[77], STRINGS[20],
                STRINGS[64],
                preferredLnf, tooltip, ButtonFactory.action(this::importFiles),
                new Messages(STRINGS[70]), no));
        // The single-file import button uses the same icon and text keys as the multi-file one and
        // differs only in message; it is added only when Env.isExperimental returns true.
        if (Env.isExperimental()) {
            toolbar.add(ButtonFactory.createButton(
                    null, STRINGS[97],
                    STRINGS[77], STRINGS[20],
                    STRINGS[64],
                    preferredLnf, tooltip,
                    ButtonFactory.action(this::importFile),
                    new Messages(STRINGS[55]), no));
        }

        toolbar.add(createSeparator());
        // Opens the about dialog for the controller; it gets a table name so importFiles can find
        // it and enable it once an import has produced a view.
        JButton btnRefresh = ButtonFactory.createButton(null,
                STRINGS[37], STRINGS[65],
                STRINGS[90], STRINGS[33], preferredLnf, tooltip,
                ButtonFactory.action(() -> new AboutDialog(frame, controller).display()),
                new Messages(STRINGS[9]), no);
        btnRefresh.setName(STRINGS[100]);
        if (controller.getView() == null) {
            btnRefresh.setEnabled(false);
        }

        toolbar.add(btnRefresh);
        // Reset on every rebuild so the flag matches the freshly created, unchecked checkbox.
        checkboxSelected = false;
        JCheckBox toggle = new JCheckBox(STRINGS[88]);
        toggle.addActionListener(event -> checkboxSelected = toggle.isSelected());
        toolbar.add(toggle);

        toolbar.add(Box.createHorizontalGlue());
        double r = Preferences.getRate();
        // Range 1 to 10 with step 1, starting at the stored rate; a stored rate outside that range
        // makes SpinnerNumberModel throw IllegalArgumentException. Each change passes the value as
        // text to setRate.
        SpinnerNumberModel rateModels = new SpinnerNumberModel(r, 1.0, 10.0, 1.0);
        rateModels.addChangeListener(event -> setRate(rateModels.getValue().toString()));
        toolbar.add(new JLabel(STRINGS[38]));
        JSpinner rateSpin = new JSpinner(rateModels);
        rateSpin.setMaximumSize(new Dimension(150, 25));
        toolbar.add(rateSpin);

        double l = Preferences.getScale();
        // Same pattern as the rate spinner, with a range of 1 to 20, feeding setScale.
        SpinnerNumberModel levels = new SpinnerNumberModel(l, 1.0, 20.0, 1.0);
        levels.addChangeListener(event -> setScale(levels.getValue().toString()));

        toolbar.add(new JLabel(STRINGS[89]));
        JSpinner levelSpin = new JSpinner(levels);
        levelSpin.setMaximumSize(new Dimension(150, 25));
        toolbar.add(levelSpin);
        // This button has no action; its message carries the help text, which is built once per
        // toolbar build, so later settings changes show only after resetToolBar.
        toolbar.add(
                ButtonFactory.createButton(Messages.DEFAULT, STRINGS[53],
                        STRINGS[14], STRINGS[14],
                        STRINGS[14], preferredLnf, tooltip, null,
                        new Messages(null, getHelpText()), no));
        return toolbar;
    }

    /**
     * The spinner value arrives as text such as "3.0" and is parsed back to 3.0; text that fails
     * to parse is logged and the stored scale is left unchanged.
     */
    private void setScale(String v) {
        try {
            double scale = Double.parseDouble(v);
            Preferences.setScale(scale);
        } catch (NumberFormatException exc) {
            Log.LOGGER.error(STRINGS[91]
                    + v + STRINGS[52]);
        }
    }

    /**
     * Same round trip as setScale, for the rate preference.
     */
    private void setRate(String v) {
        try {
            double rate = Double.parseDouble(v);
            Preferences.setRate(rate);
        } catch (NumberFormatException exc) {
            Log.LOGGER.error(STRINGS[45]
                    + v + STRINGS[59]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    @Override
    public boolean consumeKeyEvent(KeyEvent event) {
        if (busy) {
            switch (event.getKeyCode()) {
                case (KeyEvent.VK_UP):
                case (KeyEvent.VK_DOWN):
                case (KeyEvent.VK_LEFT):
                case (KeyEvent.VK_RIGHT):
                case (KeyEvent.VK_HOME):
                case (KeyEvent.VK_END):
                    return true;
                default:
                    return false;
            }
        }
        return input.hasFocus();
    }

    @Override
    public boolean isEditable() {
        return !busy;
    }

    @Override
    public JFrame get() {
        return frame;
    }

    /**
     * Runs on the calling thread: choose one file, ask for a table name, read its entries, import
     * each through the controller, apply the collected attributes per tag kind, then notify the
     * table. Unlike importFiles it does not update lastDirectory.
     */
    private void importFile() {
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(STRINGS[95],
                STRINGS[67], STRINGS[1]));
        Messages prompt = new Messages(STRINGS[50]);
        ChooserResult sf = FileDialogs.choose(
                ChooserMode.OPEN_ONE,
                lastDirectory, null,
                filters, null, prompt);
        if (sf.isApproved()) {
            ScanModel model = Engine.getModel();
            File soleFile = sf.getFile();
            // The name is asked for before the file is checked, so the prompt appears even when
            // the chosen file turns out to be unusable.
            String tagName = promptText();
            // A missing or non-regular file ends the import without a message; a file that yields
            // no entries logs an error naming it.
            if (soleFile != null && soleFile.isFile() && soleFile.exists()) {
                List<ImportEntry> records = ImportEntry.readAll(soleFile.toPath());
                if (!CollectionHelper.isEmpty(records)) {
                    // Filled by controller.importRecord, keyed by tag kind, and read back per
                    // TagKind below.
                    Map attributeLists = new HashMap<>();
                    Table table = loadTable(model, tagName);
                    List<String> missingNodes = new ArrayList<>();
                    int missingRecords = 0;
                    for (ImportEntry key : records) {
                        // Null entries are only counted, never passed to the controller.
                        if (key == null) {
                            missingRecords++;
                            continue;
                        }
                        // A false result from the controller records the entry's name as
                        // unmatched.
                        if (!controller.importRecord(key, model, attributeLists)) {
                            missingNodes.add(key.getName());
                        }
                    }
                    // Every TagKind is applied, including kinds absent from the map, for which
                    // null is passed as the list.
                    for (TagKind tc : TagKind.values()) {
                        List fn = (List) attributeLists.get(tc);
                        controller.applyAttributes(tc, table, fn);
                    }
                    if (missingRecords > 0) {
                        Log.LOGGER.warn(missingRecords + STRINGS[35]);
                    }
                    int mn = missingNodes.size();
                    if (mn > 0) {
                        Log.LOGGER.warn(mn + STRINGS[2]);
                        // Only the first five names are joined; for 8 unmatched names the warning
                        // gets those five plus a count of 3, while 5 or fewer use the plain
                        // message.
                        String mns = missingNodes.stream().limit(5).collect(Collectors.joining(STRINGS[42]));
                        if (mn > 5) {
                            Log.LOGGER.warn(CollectionHelper.format(STRINGS[32],
                                    new Object[]{mns, mn - 5}));
                        } else {
                            Log.LOGGER.warn(STRINGS[10] + mns + "");
                        }
                    }
                    String name = soleFile.toString();
                    Log.LOGGER.info(STRINGS[63] + name);
                    ChangeNotifier gs = table.getNotifier();
                    // Fired once, after all records and attributes are in, so listeners of the
                    // table reload its structure a single time.
                    gs.fire(ChangeType.STRUCTURE_MODIFIED, table, false, null);
                    return;
                }
                Log.LOGGER.error(CollectionHelper.format(STRINGS[23],
                        new Object[]{soleFile}));
            }
        }
    }

    /**
     * On yes the typed text is returned; any other outcome, closing the dialog included, returns
     * an empty string, which loadTable treats as blank and answers with the default table.
     */
    private String promptText() {
        JPanel myPanel = new JPanel();
        myPanel.add(new JLabel(
                Messages.format(STRINGS[46], new Object[0])));
        input.setText("");
        myPanel.add(input);

        int result;
        result = JOptionPane.showConfirmDialog(frame, myPanel,
                Messages.format(STRINGS[0], new Object[0]), JOptionPane.YES_NO_OPTION);
        return (result == JOptionPane.YES_OPTION) ? input.getText() : "";
    }

    /**
     * Imports the chosen files in the background and shows the progress while doing so.
     */
    private void importFiles() {
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(
                new ExtensionFilter(STRINGS[48], STRINGS[56]));
        ChooserResult sf = FileDialogs.choose(
                ChooserMode.OPEN_MULTIPLE,
                lastDirectory, null,
                filters, null,
                new Messages(STRINGS[16]));
        if (sf.isApproved()) {
            if (sf.getFile() != null) {
                ScanModel model = Engine.getModel();
                lastDirectory = sf.getFile().getParentFile();
                String t = promptText();
                Table table = loadTable(model, t);
                PanelFactory t1 = project.getPanelFactory();
                ProgressDialog dbProgress = new ProgressDialog(t1);
                dbProgress.setTitle(Messages.format(STRINGS[29], new Object[0]));
                Consumer<Float> tracker =
                        x -> {
                            dbProgress.setProgress(x);
                            dbProgress.setMessage(Messages.format(STRINGS[31], new Object[0]));
                        };
                if (controller != null) {
                    t1.addProgress(dbProgress);
                    dbProgress.open();
                    // If the import throws, the follow-up stage is skipped, so no refresh, button
                    // enabling or progress removal takes place.
                    CompletableFuture.runAsync(() -> controller.importFiles(sf.getFiles(), table, checkboxSelected, tracker)).thenApplyAsync(ignored -> {
                        new AboutDialog(frame, controller).display();
                        controller.getView().refresh(
                                controller.getRecords(),
                                controller.getAttributes(),
                                controller.getTags());
                        // Finds the refresh button by name with equals and enables it now that the
                        // controller has a view.
                        for (Component del : toolBar.getComponents()) {
                            if (STRINGS[100].equals(del.getName())) {
                                if (!del.isEnabled()) {
                                    del.setEnabled(true);
                                }
                            }
                        }
                        dbProgress.setMessage(Messages.format(STRINGS[76], new Object[0]));
                        t1.removeProgress(dbProgress);
                        return true;
                    });
                }
            }
        }
    }

    /**
     * Returns the default tag table of the model, or a new table with the given name
     * when a name is given.
     */
    private Table loadTable(ScanModel model, String t) {
        // The tag-element group is found or created in the project data using the category's key
        // and label and a newly built element set.
        Category e = Category.TagElements;
        Record hd = ElementSetFactory.create(e);
        TableGroup tu = model.getProjectData()
                .findOrCreate(e.getKey(), e.getLabel(), 0L, hd);
        Table table;
        // A blank name, such as the one returned after a cancelled prompt, selects the group's
        // default table; any other name goes to the group's table factory under its root node.
        if (CollectionHelper.isBlank(t)) {
            table = tu.getDefaultTable();
        } else {
            table = tu.getTableFactory().createTable(t, 0, tu.getRootNode(), null);
        }
        return table;
    }

    /**
     * Builds the help text for the toolbar's help button.
     */
    public String getHelpText() {
        // The help text is built by joining table fragments in a fixed order. Each action section
        // has a header that names the action through describe, then a formatted line that uses the
        // level or zoom text, and each section ends with lineAppend.
        String propertiesIconString = Messages.format(STRINGS[106], new Object[0]);
        String lineSep = STRINGS[79];
        String lineAppend = lineSep + STRINGS[101];
        String intro = STRINGS[39] + STRINGS[83];
        intro = intro + STRINGS[61];
        intro = intro + STRINGS[74];
        intro = intro + STRINGS[40];
        intro = intro + STRINGS[84];
        intro = intro + STRINGS[58];
        intro = intro + STRINGS[54];
        intro = intro + STRINGS[15] + propertiesIconString + STRINGS[102];
        intro = intro + STRINGS[85];
        intro = intro + STRINGS[110];
        intro = intro + Messages.format(STRINGS[69], new Object[0]);
        intro = intro + lineAppend;
        intro = intro + STRINGS[24];

        // Zoom step and maximum zoom are formatted once here and reused by several sections below.
        String levelTxt = String.format(STRINGS[7], Settings.getZoomStep());
        String zoomTxt = String.format(STRINGS[49], Settings.getMaxZoom());
        String x = describe(STRINGS[60]);
        intro = intro + STRINGS[21] + x + STRINGS[47] + lineSep;
        intro = intro + Messages.format(STRINGS[44], STRINGS[92], zoomTxt);
        intro = intro + lineAppend;

        x = describe(STRINGS[57]);
        intro = intro + STRINGS[12] + x + STRINGS[94] + lineSep;
        intro = intro + Messages.format(STRINGS[105], STRINGS[27], levelTxt, zoomTxt);
        intro = intro + lineAppend;

        x = describe(STRINGS[62]);
        intro = intro + STRINGS[12] + x + STRINGS[94] + lineSep;
        intro = intro + Messages.format(STRINGS[80], STRINGS[96], levelTxt);
        intro = intro + lineAppend;
        intro = intro + STRINGS[111];
        intro = intro + STRINGS[13];
        intro = intro + STRINGS[3];
        intro = intro + STRINGS[98];
        intro = intro + Messages.format(STRINGS[108], new Object[0]);
        intro = intro + lineAppend;
        intro = intro + STRINGS[22];

        x = describe(STRINGS[103]);
        intro = intro + STRINGS[12] + x + STRINGS[94] + lineSep;
        intro = intro + Messages.format(STRINGS[109], STRINGS[75]);
        intro = intro + lineAppend;

        x = describe(STRINGS[86]);
        intro = intro + STRINGS[12] + x + STRINGS[94] + lineSep;
        intro = intro + Messages.format(STRINGS[34], STRINGS[99]);
        intro = intro + lineAppend;
        intro = intro + STRINGS[13];
        intro = intro + STRINGS[13];
        intro = intro + STRINGS[3];
        intro = intro + STRINGS[98];
        intro = intro + Messages.format(STRINGS[18], new Object[0]);
        intro = intro + STRINGS[13];
        intro = intro + Messages.format(STRINGS[41], new Object[0]);
        intro = intro + lineAppend;
        intro = intro + STRINGS[71];
        intro = intro + STRINGS[36];
        return intro;
    }

    private String describe(String act_id) {
        String propertiesIconString;
        // The action id selects an icon key from Settings.actionIcons; the icon is loaded at 32
        // pixels and its description, with one substring replaced, becomes the action's name.
        propertiesIconString = (String) Settings.actionIcons.lookup(act_id);
        String action;
        String desc = IconLoader.load("", propertiesIconString, 32).getDescription();
        if (desc != null) {
            action = desc.replace(STRINGS[107], STRINGS[81]);
        } else {
            // A missing description is logged with the action id, and an empty name is returned,
            // so that help section still appears but names no action.
            Log.LOGGER.error(STRINGS[72] + act_id);
            action = "";
        }
        return action;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array are seen through
     * getFlowKeys.
     */
    public static void setFlowKeys(int[] keys) {
        ProjectBrowser.flowKeys = keys;
    }

    public static int[] getFlowKeys() {
        return flowKeys;
    }
}
