package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class ConfigDialog extends JDialog implements MouseListener, KeyHandler {

    //<editor-fold desc="Fields">

    private static final String[] strings;
    
    private static final String TAG;
    private static final long serialVersionUID = 1L;

    private final AppContext2 appContext;
    private final IconResources settings;
    private final AppContext preferences;

    private JLabel iconLabel;
    private JLabel nameLabel;
    private JLabel pathLabel;
    private JButton favoriteButton;
    private JRadioButton compactRadio;
    private JRadioButton normalRadio;
    private JRadioButton largeRadio;
    
    
    @NotNull
    private Path currentPath = AppPaths.DEFAULT_PATH;
    private boolean confirmed = false;
    private FilterPanel tableToolbar = null;
    private JPanel tablePanel = null;

    private final ButtonGroup radioGroup = new ButtonGroup();

    private JTextField pathField;

    

    @Nullable
    private SelectedItem selection;
    
    @Nullable
    protected TreeTable table = null;

    //</editor-fold>

    //<editor-fold desc="Construction">

    public ConfigDialog(@Nullable Window window, @NotNull AppContext2 appContext,
            @NotNull AppContext pathProvider, @NotNull IconResources iconResources,
            @Nullable SelectedItem selectedItem) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        settings = Objects.requireNonNull(iconResources);
        this.appContext = Objects.requireNonNull(appContext);
        preferences = Objects.requireNonNull(pathProvider);
        selection = selectedItem;
    }

    public ConfigDialog buildUi() {

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ConfigDialog.class.getResource(ConfigDialog.strings[10])));
        setTitle(Messages.get(ConfigDialog.strings[31]));
        this.addWindowListener(new WindowCloser2(this));

        final WorkspaceModel workspaceModel = appContext.getWorkspaceModel();
        NodeTreeModel model = buildTreeTable(workspaceModel);

        final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(saveAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBounds(100, 100, 700, 600);

        getContentPane().setLayout(new MigLayout(ConfigDialog.strings[19], ConfigDialog.strings[71], ConfigDialog.strings[1]));
        getContentPane().add(createPathPanel(), ConfigDialog.strings[14]);
    

        NodePath nodePath = model.findPath(workspaceModel.findNode(selection == null 
            ? ConfigDialog.strings[74] : selection.getName()), null);

        table.selectPath(nodePath);

        getContentPane().add(createTablePanel(), ConfigDialog.strings[61]);
        refreshInfo();

        return this;
    }

    //</editor-fold>

    //<editor-fold desc="Ui Creation Utils">

    private JPanel createPathPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ConfigDialog.strings[5], ConfigDialog.strings[68], ConfigDialog.strings[77]));
        pathField = new JTextField();
        pathField.setEditable(false);
        panel.add(pathField, ConfigDialog.strings[70]);

        final JButton button = new JButton();
        button.setIcon(IconLoader.load(ConfigDialog.strings[72], ConfigDialog.strings[54], 24));
        button.setMaximumSize(new Dimension(30, 30));
        button.addActionListener(e -> BrowserLauncher.open(getEnteredPath()));
        button.setToolTipText(Messages.get(ConfigDialog.strings[67]));
        panel.add(button, ConfigDialog.strings[28]);
        return panel;
    }



    private JPanel createTablePanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", ConfigDialog.strings[48], ConfigDialog.strings[0]));
        panel.add(createToolbarPanel(), ConfigDialog.strings[38]);
        createScrollPanel();
        panel.add(tablePanel, ConfigDialog.strings[46]);
        panel.add(createStatusPanel(), ConfigDialog.strings[57]);
        panel.add(createViewModePanel(), ConfigDialog.strings[7]);
        return panel;
    }

    private JPanel createToolbarPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ConfigDialog.strings[5], ConfigDialog.strings[59], ConfigDialog.strings[76]));
        tableToolbar = new FilterPanel(preferences, TreeTable.FILTER_OPTIONS);
        tableToolbar.setTable(table);
        panel.add(tableToolbar, ConfigDialog.strings[9]);
        return panel;
    }

    private void createScrollPanel() {
        tablePanel = new JPanel();
        tablePanel.setLayout(new MigLayout(ConfigDialog.strings[5], ConfigDialog.strings[39], ConfigDialog.strings[13]));
        final JScrollPane pane = new JScrollPane(table);
        table.setHorizontalScrollEnabled(true);
        tablePanel.add(pane, ConfigDialog.strings[38]);
        table.addMouseListener(new TableMouseListener(this));
    }

    private JPanel createStatusPanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout(ConfigDialog.strings[5], ConfigDialog.strings[13], ConfigDialog.strings[42]));
        nameLabel = new JLabel("");
        nameLabel.setFont(new Font(ConfigDialog.strings[30], Font.BOLD, 11));
        favoriteButton = new JButton("");
        favoriteButton.setBorderPainted(false);
        favoriteButton.setContentAreaFilled(false);
        favoriteButton.setFocusPainted(false);
        favoriteButton.setOpaque(false);
        favoriteButton.setFont(favoriteButton.getFont().deriveFont(25f));
        favoriteButton.setForeground(getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
    
        favoriteButton.addActionListener(e ->{
            final boolean isFavorite = getResult().isFavorite();
            if (isFavorite) {
                favoriteButton.setForeground(Color.GRAY);
                getResult().setFavorite(false);
                favoriteButton.setSelected(false);
                favoriteButton.setToolTipText(Messages.get(ConfigDialog.strings[44]));
            } else {
                favoriteButton.setForeground(Color.ORANGE);
                getResult().setFavorite(true);
                favoriteButton.setSelected(true);
                favoriteButton.setToolTipText(Messages.get(ConfigDialog.strings[40]));
            }
        });

    
        final JPanel infoPanel = new JPanel(new MigLayout(strings[56], strings[69], strings[73]));
        infoPanel.add(nameLabel, ConfigDialog.strings[27]);
        infoPanel.add(favoriteButton);
        panel.add(infoPanel, ConfigDialog.strings[26]);

        pathLabel = new JLabel("");
        final Font f = new Font(ConfigDialog.strings[4], Font.ITALIC, 10);
        pathLabel.setFont(f);
        panel.add(pathLabel, ConfigDialog.strings[62]);

        iconLabel = new JLabel(Messages.get(ConfigDialog.strings[35]));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(iconLabel, ConfigDialog.strings[11]);

        panel.add(createButtonPanel(), ConfigDialog.strings[34]);
        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ConfigDialog.strings[63], ConfigDialog.strings[60], ConfigDialog.strings[64]));
        JButton btnSave = new JButton(Messages.get(hasSelection() 
            ? ConfigDialog.strings[78] : ConfigDialog.strings[47]));
        if (hasSelection()) {
            btnSave.setIcon(IconLoader.load(ConfigDialog.strings[25], ConfigDialog.strings[17], 16));
        }

        panel.add(btnSave, ConfigDialog.strings[50]);
        btnSave.addActionListener(e -> saveFile());
        btnSave.setActionCommand(ConfigDialog.strings[33]);

        if (hasSelection()) {
            final JButton btnAccept = new JButton(Messages.get(ConfigDialog.strings[6]));
            btnAccept.setIcon(IconLoader.load(ConfigDialog.strings[25], ConfigDialog.strings[32], 16));
            panel.add(btnAccept, ConfigDialog.strings[18]);
            btnAccept.addActionListener(e -> accept());
            btnAccept.setActionCommand(ConfigDialog.strings[75]);
            getRootPane().setDefaultButton(btnAccept);
        }

        return panel;
    }

    private JPanel createViewModePanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ConfigDialog.strings[8], ConfigDialog.strings[16], ConfigDialog.strings[79]));
        panel.add(new JLabel(Messages2.translate(ConfigDialog.strings[12])), ConfigDialog.strings[15]);

        compactRadio = new JRadioButton(Messages2.translate(ConfigDialog.strings[55]));
        compactRadio.addActionListener(e -> updateRowHeight());
        compactRadio.setSelected(true);
        radioGroup.add(compactRadio);
        panel.add(compactRadio, ConfigDialog.strings[22]);

        normalRadio = new JRadioButton(Messages2.translate(ConfigDialog.strings[49]));
        normalRadio.addActionListener(e -> updateRowHeight());
        radioGroup.add(normalRadio);
        panel.add(normalRadio, ConfigDialog.strings[43]);

        largeRadio = new JRadioButton(Messages2.translate(ConfigDialog.strings[23]));
        largeRadio.addActionListener(e -> updateRowHeight());
        radioGroup.add(largeRadio);
        panel.add(largeRadio, ConfigDialog.strings[52]);

        return panel;
    }

    //</editor-fold>

    //<editor-fold desc="Api">

    final boolean hasSelection() {
        return selection == null ? false : true;
    }

    public final LoadResult showDialog() {

        try {

            confirmed = false;
            restoreState();
            setLocationRelativeTo(getParent());
            App.getInstance().addKeyHandler(this);
            tablePanel.requestFocus();
            setVisible(true);

        } catch (Exception e) {
            Log.LOGGER.error(ConfigDialog.strings[21], e.getMessage());

        }

        try {
            return confirmed ? getResult() : null;
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean isConfirmed() { return confirmed; }

    public LoadResult getResult() {
        return table.getSelectedResult();
    }
    
    //</editor-fold>

    //<editor-fold desc="data">

    //<editor-fold desc="Actions">

    ActionListener saveAction = e -> saveFile();

    //</editor-fold>

    //<editor-fold desc="Path">

    @NotNull
    protected Path getEnteredPath() {
        return Paths.get(pathField.getText());
    };

    private boolean setPathText(@Nullable String s) {
        if (s == null) { return false; }
        pathField.setText(s);
        return true;
    }

    public boolean acceptPath() {
        final Path newPath = getEnteredPath();
        if (newPath.equals(currentPath)) { return true; }
        final File file = newPath.toFile();
        return !file.exists() ? false : loadPath(file.toPath());
    }

    public boolean loadPath(final Path path) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        displayPath(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    //</editor-fold>

    //<editor-fold desc="Initialization">

    private void restoreState() {
        try {
            restoreSelection();
            updateRowHeight();

        } catch (Exception e) {
            Log.LOGGER.error(ConfigDialog.strings[65], e.getMessage());
        }
    }

    //</editor-fold>

    //<editor-fold desc="Menu">

    private String getSelectedMode() {
        String mode = "";
        if (compactRadio.isSelected()) {
            mode = ConfigDialog.strings[3];
        } else if (largeRadio.isSelected()) {
            mode = ConfigDialog.strings[24];
        } else {
            mode = ConfigDialog.strings[2];
        }
        return mode;
    }

    private void saveMode() {
        final String mode = getSelectedMode();
        preferences.setViewMode(mode);
    }

    private void updateRowHeight() {

        int rowHeight = 20;

        if (compactRadio.isSelected()) {
            rowHeight = 16;
        } else if (largeRadio.isSelected()) {
            rowHeight = 26;
        }

        table.setRowHeight(rowHeight + rowHeight / 2);
    }

    //</editor-fold>

    //<editor-fold desc="Path Selection">

    private void restoreSelection() {
        final ConfigSnapshot config = AppContext3.getInstance().getConfigSnapshot();
        setPathText(preferences.getDirectory(config).toString());
        final String mode = preferences.getViewMode();
        if (mode.equals(ConfigDialog.strings[66])) {
            compactRadio.setSelected(true);
        } else if (mode.equals(ConfigDialog.strings[53])) {
            largeRadio.setSelected(true);
        } else {
            normalRadio.setSelected(true);
        }
    }

    @Override
    public void dispose() {
        App.getInstance().removeKeyHandler(this);
        super.dispose();
    }

    //</editor-fold>

    //<editor-fold desc="Actions">

    @Override
    public boolean handleKey(KeyEvent evt) {
        return true;
    }

    final void accept() {

        confirmed = true;

        final String mode = getSelectedMode();
        preferences.setViewMode(mode);
        final ConfigSnapshot config = AppContext3.getInstance().getConfigSnapshot();
        preferences.save(config);        
        dispose();
        tableToolbar.refresh();
        refreshInfo();
      
    }

    //</editor-fold>

    //</editor-fold>

    public void displayPath(final Path path) {

        setPathText(appContext.toDisplayString(path));

    }

    //<editor-fold desc="Factories">

    private NodeTreeModel buildTreeTable(WorkspaceModel workspaceModel) {

        final String[] columnHeaders = new String[] {ConfigDialog.strings[45]};
        final List<String> headerList = Arrays.asList(columnHeaders);

        final String[] attributeNames = new String[] {ConfigDialog.strings[29]};
        final List<String>  attributeList = Arrays.asList(attributeNames);

        final DataNode root = workspaceModel.getRoot();
        final NodeTreeModel model = new NodeTreeModel(root, headerList, attributeList);  
        model.addTreeModelListener(new TreeListener());

        final int maxColumnWidth = 500;
        final int rowHeight = 23;

        final String initialSort = ConfigDialog.strings[51];
        final String secondarySort = ConfigDialog.strings[58];

        final List<String> secondarySortList = new ArrayList<>();
        secondarySortList.add(secondarySort);

        final ColumnRenderer renderer = new ColumnRenderer(secondarySortList, initialSort, maxColumnWidth, rowHeight);

        if (table == null) {
            table = new TreeTable(model, renderer, rowHeight);
            table.setSortable(true);

            final int columnWidth = 200;        
            final TableColumn column = table.getColumnModel().getColumn(0);
            column.setPreferredWidth(columnWidth);

            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            workspaceModel.bind(table);
            table.applySettings(appContext.getTableSettings());
            table.addMouseListener(this);

            // a freshly built table already holds the model and renderer
            return model;
        }
        
        table.setTreeTableModel(model);
        table.setTreeCellRenderer(renderer);
        
        final int columnWidth = 200;        
        final TableColumn column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(columnWidth);

        return model;
    }

    //</editor-fold>

    //<editor-fold desc="Utility">
    
    private boolean writeJson(final Map<String, Object> config, final File file) {

        try {
            try (final OutputStream os = new FileOutputStream(file);
                    final JsonWriter jsonWriter = Json.createWriterFactory(config).createWriter(os)) {

                final WorkspaceModel workspaceModel = App.getInstance().getWorkspaceModel();
                workspaceModel.write(jsonWriter);
                final List<String> favoritePaths = workspaceModel.getPathList();
                appContext.getSettings().getWorkspaceSettings().getFavorites().setAll(favoritePaths);
                OptionRadioPanel.getInstance().unload(OptionRadioPanel.getDefault());
                OptionRadioPanel.getInstance().load(OptionRadioPanel.getDefault());

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    //</editor-fold>

    //<editor-fold desc="Update">

    final void saveFile() {

        confirmed = false;
        saveMode();
        final ConfigSnapshot config = AppContext3.getInstance().getConfigSnapshot();
        final Path path = DirectoryResolver.getInstance().getDataDirectory();
        final Path configurationPath = path.resolve(ConfigDialog.strings[41]);
        final Map<String, Object> configuration = new HashMap<>(1);
        configuration.put(ConfigDialog.strings[20], true);       
        writeJson(configuration, configurationPath.toFile());
        preferences.save(config);  

        tableToolbar.refresh();
        dispose();

    }

    //</editor-fold>

    //<editor-fold desc="Update UI">

    private void refreshInfo() {

        try {
            final ConfigSnapshot config = AppContext3.getInstance().getConfigSnapshot();            
            final Path path = preferences.getDirectory(config);
            currentPath = CollectionUtil.isEmpty(currentPath) ? path : currentPath;
            final LoadResult m = getResult();
            final boolean hasItem = m != null;

            nameLabel.setVisible(hasItem);
            pathLabel.setVisible(hasItem);
            iconLabel.setVisible(hasItem);

            if (hasItem) {

                final String fileName = StringUtil.removeChar(m.getFile().toString(), '★').trim();
                final Path child = path.resolve(fileName);
                final String absolutePath = child.toString();
                final String fName = StringUtil.removeChar(m.getTitle(), '★').trim();
                
                nameLabel.setText(fName);
                pathLabel.setText(fileName);
                pathLabel.setToolTipText(absolutePath);
                iconLabel.setText("");
                iconLabel.setIcon(m.getIcon());
                iconLabel.setToolTipText(absolutePath);
                favoriteButton.setForeground(getResult().isFavorite() ? Color.ORANGE : Color.GRAY);
                favoriteButton.setToolTipText(getResult().isFavorite() 
                    ? Messages.get(ConfigDialog.strings[37]) : Messages.get(ConfigDialog.strings[36]));
                favoriteButton.setSelected(!getResult().isFavorite());

            }

        } catch (Exception e) {
            Log.LOGGER.debug(Log.stackTrace(e));
            confirmed = false;
        }

    }

    //</editor-fold>

    //<editor-fold desc="Event Handlers">

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) { refreshInfo(); }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }

    //</editor-fold>

    static {
        final String[] decoded = new String[80];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 85;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            // each character is xor-ed with the block key and a rotating mask
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                chunkLength = '\u001a';
                position = -1;
                key = 22;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        TAG = strings[25];
    }

}
