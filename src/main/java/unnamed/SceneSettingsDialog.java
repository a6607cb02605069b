package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SceneSettingsDialog extends JDialog implements KeyHandler {

    private static int tabFlag;
    private static int selectedTab;
    private static final long serialVersionUID = 1L;
    @NotNull
    private AppContext4 document;
    private JPanel mainPanel;
    private JTabbedPane tabbedPane;
    private JPanel layoutPanel;
    private JRadioButton rbFirstMode;
    private JRadioButton rbSecondMode;
    private JRadioButton rbThirdMode;
    private JPanel modePanel;
    private JPanel displayPanel;
    private JPanel groupPanel;
    private JPanel viewPanel;
    private JPanel scalePanel;
    private JPanel extraPanel;
    private PathPanel mapPanel;
    private JPanel optionsPanel;
    private StyleCombo styleCombo;
    private JCheckBox optionTwoBox;
    private JCheckBox optionOneBox;
    private JComboBox<Object> unitCombo;
    private JSlider heightSlider;
    private JSlider widthSlider;
    private JSlider depthSlider;
    private JSlider stepSlider;
    private JSlider spacingSlider;
    private JSlider distanceSlider;
    private JSlider areaSlider;
    private JSlider scaleSliderOne;
    private JSlider scaleSliderTwo;
    private JSlider scaleSliderThree;
    JSlider ratioSliderOne;
    private JSlider ratioSliderTwo;
    private JSlider ratioSliderThree;
    JSlider ratioSliderFour;
    JSlider viewWidthSlider;
    JSlider viewHeightSlider;
    private boolean updating;
    private ActionListener escapeAction;
    private FloatingPanel floatingPanel;
    private JLabel hintLabel;
    private static final String[] STRINGS;

    @Override
    public void doLayout() {
        this.setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    @NotNull
    private AppContext2 getModel() {
        return document.getAppContext();
    }

    public SceneSettingsDialog(JFrame owner, @NotNull AppContext4 view) {
        super(owner);
        updating = false;
        escapeAction = (e) -> {
            dispose();
        };

        document = Objects.requireNonNull(view, STRINGS[161]);
        setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeAction, escape, 2);
        try {
            this.setSize(437, 500);
            this.setLocationRelativeTo(view.getMainWindow());
            this.setTitle(Messages.get(STRINGS[145]));
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.setResizable(true);
            mainPanel = new JPanel();
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            mainPanel.setLayout(new BorderLayout(0, 0));
            this.setContentPane(mainPanel);
            tabbedPane = new JTabbedPane(JTabbedPane.TOP);
            tabbedPane.setBorder(null);
            this.mainPanel.add(this.tabbedPane, STRINGS[126]);

            this.rbFirstMode = new JRadioButton(Messages.get(STRINGS[34]));
            this.rbSecondMode = new JRadioButton(Messages.get(STRINGS[116]));
            this.rbThirdMode = new JRadioButton(Messages.get(STRINGS[115]));
            this.modePanel = new JPanel();
            this.modePanel.setBorder(null);

            buildLayoutTab();
            buildDisplayTab();

            if (!CheckResult.TOUCH_SCREEN.isEnabled()) {
                addView3DTab();
                addPluginTab();
                addComponentTab();
                addOptionalTab();
            }

            addFirstTab();
            addSecondTab();

            this.tabbedPane.addChangeListener(this::onTabChanged);
            syncSlidersFromSceneConfig();
            updateVisibility();
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public static JColorChooser createColorChooser() {
        JColorChooser cc = new JColorChooser();
        cc.setPreviewPanel(new JPanel());
        for (AbstractColorChooserPanel p : cc.getChooserPanels()) {
            String name = p.getDisplayName();
            if (name.equals(STRINGS[66]) || name.equals(STRINGS[102]) || name.equals(STRINGS[13])
                    || name.equals(STRINGS[73]) || name.equals(STRINGS[56])) {
                cc.removeChooserPanel(p);
            }
        }
        return cc;
    }

    private void buildLayoutTab() {
        this.layoutPanel = new JPanel();
        this.layoutPanel.setBorder(null);
        this.tabbedPane.addTab(Messages.get(STRINGS[83]), null, this.layoutPanel, null);
        this.layoutPanel.setLayout(new MigLayout(STRINGS[100], STRINGS[61], STRINGS[149]));
        this.groupPanel = new JPanel();
        this.groupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[81]), TitledBorder.LEADING, TitledBorder.TOP, null));
        this.layoutPanel.add(this.groupPanel, STRINGS[23]);
        this.groupPanel.setLayout(new MigLayout("", STRINGS[152], STRINGS[55]));
        this.groupPanel.add(this.modePanel, STRINGS[5]);
        ButtonGroup modeGroup = new ButtonGroup();
        this.modePanel.setLayout(new MigLayout(STRINGS[14], STRINGS[111], STRINGS[27]));
        this.modePanel.add(this.rbFirstMode, STRINGS[50]);
        this.rbFirstMode.setSelected(true);
        modeGroup.add(this.rbFirstMode);
        this.modePanel.add(this.rbSecondMode, STRINGS[139]);
        modeGroup.add(this.rbSecondMode);
        this.modePanel.add(this.rbThirdMode, STRINGS[1]);
        modeGroup.add(this.rbThirdMode);
        this.optionsPanel = new JPanel();
        this.groupPanel.add(this.optionsPanel, STRINGS[131]);
        this.optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.optionsPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[7]));
        JLabel height = new JLabel(Messages.get(STRINGS[84]));
        this.optionsPanel.add(height, STRINGS[11]);
        height.setToolTipText(Messages.get(STRINGS[72]));
        this.heightSlider = new JSlider(SceneConfig.getMinHeight(), SceneConfig.getMaxHeight());
        this.heightSlider.addChangeListener(new HeightListener(this));
        SliderBinder.bind(heightSlider, (value) -> {
            return (new Measure(Unit.CENTIMETER, value)).scaled(0);
        });

        this.optionsPanel.add(this.heightSlider, STRINGS[164]);

        JLabel measurement = new JLabel(Messages.get(STRINGS[46]));
        this.optionsPanel.add(measurement, STRINGS[92]);
        this.unitCombo = new JComboBox<>();
        this.optionsPanel.add(this.unitCombo, STRINGS[16]);
        this.unitCombo.addItem(Messages.get(STRINGS[150]));
        this.unitCombo.addItem(Messages.get(STRINGS[78]));
        this.unitCombo.addActionListener((e) -> {
            pushToDocument();
        });


        this.scalePanel = new JPanel();
        this.groupPanel.add(this.scalePanel, STRINGS[125]);
        this.scalePanel.setBorder(null);
        this.scalePanel.setLayout(new MigLayout("", STRINGS[114], STRINGS[156]));

        JCheckBox diagnosticsBox = new JCheckBox(Messages.get(STRINGS[157]));
        diagnosticsBox.setEnabled(false);
        this.scalePanel.add(diagnosticsBox, STRINGS[119]);

        JCheckBox structureBox = new JCheckBox(Messages.get(STRINGS[106]));
        structureBox.setEnabled(true);
        structureBox.setSelected(StructurePanel.getShowStructure());
        this.scalePanel.add(structureBox, STRINGS[137]);
        structureBox.addActionListener((e) -> {
            StructurePanel.setShowStructure(structureBox.isSelected());
        });


        JLabel distance = new JLabel(Messages.get(STRINGS[158]));
        distance.setToolTipText(Messages.get(STRINGS[124]));
        this.scalePanel.add(distance, STRINGS[54]);

        this.distanceSlider = new JSlider(10, 300);
        this.distanceSlider.addChangeListener(new DistanceListener(this));
        SliderBinder.bind(distanceSlider, (value) -> {
            return (new Measure(Unit.METRE, 0.1F * (float)value)).scaled(1);
        });


        this.scalePanel.add(this.distanceSlider, STRINGS[162]);
        JLabel area = new JLabel(Messages.get(STRINGS[10]));
        area.setToolTipText(Messages.get(STRINGS[94]));
        this.scalePanel.add(area, STRINGS[15]);
        this.areaSlider = new JSlider(0, 40);
        this.areaSlider.addChangeListener(new AreaListener(this));
        SliderBinder.bind(areaSlider, (value) -> {
            return (new Measure(Unit.METRE, value)).scaled(1);
        });

        this.scalePanel.add(this.areaSlider, STRINGS[121]);

        this.displayPanel = new JPanel();
        this.displayPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.groupPanel.add(this.displayPanel, STRINGS[153]);
        this.displayPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[93]));

        this.styleCombo = new StyleCombo();
        this.styleCombo.setEditable(false);
        this.styleCombo.addStyle(STRINGS[25]);
        this.styleCombo.setSelectedIndex(0);
        this.styleCombo.setFont(new Font(STRINGS[64], Font.BOLD, 12));

        this.styleCombo.addActionListener((e) -> {
            pushToDocument();
        });

        displayPanel.add(styleCombo, STRINGS[127]);
        this.optionOneBox = new JCheckBox(Messages.get(STRINGS[65]));
        this.optionOneBox.addChangeListener(new OptionOneListener(this));
        displayPanel.add(this.optionOneBox, STRINGS[60]);

        this.optionTwoBox = new JCheckBox(Messages.get(STRINGS[70]));
        this.optionTwoBox.setHorizontalAlignment(SwingConstants.TRAILING);
        this.optionTwoBox.addChangeListener(new OptionTwoListener(this));
        displayPanel.add(this.optionTwoBox, STRINGS[76]);

        JCheckBox reflectionsBox = new JCheckBox(Messages.get(STRINGS[28]));
        displayPanel.add(reflectionsBox, STRINGS[133]);
        reflectionsBox.setVisible(false);

        JLabel spacing = new JLabel(Messages.get(STRINGS[2]));
        spacing.setToolTipText(Messages.get(STRINGS[75]));
        displayPanel.add(spacing, STRINGS[58]);
        this.spacingSlider = new JSlider(1, 100);
        this.spacingSlider.addChangeListener(new SpacingListener(this));

        SliderBinder.bind(spacingSlider, (value) -> {
            return (new Measure(Unit.CENTIMETER, 10 * value)).scaled(0);
        });


        displayPanel.add(spacingSlider, STRINGS[4]);

        rbThirdMode.addActionListener((e) -> {
            setMode(false);
        });

        rbSecondMode.addActionListener((e) -> {
            setMode(true);
        });

        rbFirstMode.addActionListener((e) -> {
            setMode(true);
        });


        this.viewPanel = new JPanel();
        viewPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[151]), TitledBorder.LEADING, TitledBorder.TOP, null));
        this.layoutPanel.add(viewPanel, STRINGS[48]);
        viewPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[38]));
        JLabel viewTitle = new JLabel(Messages.get(STRINGS[36]));
        viewTitle.setToolTipText(Messages.get(STRINGS[140]));
        viewPanel.add(viewTitle, STRINGS[57]);
        JLabel sizeTitle = new JLabel(Messages.get(STRINGS[134]));
        sizeTitle.setHorizontalAlignment(SwingConstants.LEFT);
        viewPanel.add(sizeTitle, STRINGS[132]);
        sizeTitle.setToolTipText(Messages.get(STRINGS[77]));
        this.widthSlider = new JSlider(20, 250);

        SliderBinder.bind(widthSlider, (value) -> {
            return (new Measure(Unit.CENTIMETER, value)).scaled(0);
        });


        viewPanel.add(widthSlider, STRINGS[71]);
        this.widthSlider.addChangeListener(new WidthListener(this));
        this.depthSlider = new JSlider(1, 10);

        SliderBinder.bind(depthSlider);

        viewPanel.add(this.depthSlider, STRINGS[89]);
        this.depthSlider.addChangeListener(new DepthListener(this));

        JLabel stepTitle = new JLabel(Messages.get(STRINGS[128]));
        stepTitle.setToolTipText(Messages.get(STRINGS[39]));
        viewPanel.add(stepTitle, STRINGS[53]);
        this.stepSlider = new JSlider(1, 10);

        SliderBinder.bind(stepSlider);

        this.stepSlider.addChangeListener(new StepListener(this));
        viewPanel.add(this.stepSlider, STRINGS[95]);

        layoutPanel.setBounds(0, 0, 425, 500);
    }

    private void setMode(boolean isNormal) {
        this.updateVisibility();
        this.document.setFirstMode(isNormal);
        this.document.setSecondMode(isNormal);
        this.pushToDocument();
    }

    private void buildDisplayTab() {
        JPanel optionsTab = new JPanel();
        this.tabbedPane.addTab(Messages.get(STRINGS[20]), null, optionsTab, null);
        optionsTab.setLayout(new MigLayout(STRINGS[9], STRINGS[146], STRINGS[59]));
        JPanel left = new JPanel();
        optionsTab.add(left, STRINGS[90]);
        JPanel zoomPanel = new JPanel();
        zoomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[130]), TitledBorder.LEADING, TitledBorder.TOP, null));
        optionsTab.add(zoomPanel, STRINGS[99]);
        zoomPanel.setLayout(new MigLayout("", STRINGS[109], STRINGS[30]));
        JLabel scanTitle = new JLabel(Messages.get(STRINGS[88]));
        scanTitle.setToolTipText(Messages.get(STRINGS[45]));
        zoomPanel.add(scanTitle, STRINGS[57]);
        JLabel objectTitle = new JLabel(Messages.get(STRINGS[26]));
        objectTitle.setToolTipText(Messages.get(STRINGS[32]));
        objectTitle.setHorizontalAlignment(SwingConstants.LEFT);
        zoomPanel.add(objectTitle, STRINGS[132]);
        this.viewWidthSlider = new JSlider(1, OptionsManager.getWidthScale());

        SliderBinder.bind(viewWidthSlider, (value) -> {
            return (new Measure(Unit.METRE, value)).scaled(0);
        });


        this.viewWidthSlider.addChangeListener(new MetricListener(this));
        zoomPanel.add(this.viewWidthSlider, STRINGS[71]);
        this.viewHeightSlider = new JSlider(1, OptionsManager.getHeightScale());

        SliderBinder.bind(viewHeightSlider, (value) -> {
            return (new Measure(Unit.METRE, value)).scaled(0);
        });


        this.viewHeightSlider.addChangeListener(new ImperialListener(this));
        zoomPanel.add(this.viewHeightSlider, STRINGS[29]);

        JPanel viewsPanel = new JPanel();
        optionsTab.add(viewsPanel, STRINGS[35]);
        viewsPanel.setLayout(new MigLayout("", STRINGS[159], STRINGS[135]));

        PropertyMap properties = getModel().getProperties();
        ViewMode mode = null;
        if (properties != null) {
            String text = properties.getString(STRINGS[110], ViewMode.DEFAULT.toString());
            mode = Flags.parse(text);
        } else {
            mode = ViewMode.DEFAULT;
        }

        boolean hasView3D = false;
        PictureList pictures = Application.getPictures();
        if (pictures.getCurrent() != null) {
            hasView3D = pictures.getCurrent().isLoaded();
        }

        if (!hasView3D && (mode == ViewMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || mode == ViewMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
            mode = ViewMode.DEFAULT;
        }

        JLabel viewsTitle = new JLabel(Messages.get(STRINGS[51]));
        viewsPanel.add(viewsTitle, STRINGS[74]);
        if (!hasView3D) {
            viewsTitle.setText(Messages.get(STRINGS[47]));
        }

        int i = 0;
        JRadioButton[] buttons = new JRadioButton[4];
        JRadioButton onlyVewButton = new JRadioButton(Messages.get(STRINGS[52]));
        viewsPanel.add(onlyVewButton, STRINGS[107]);
        onlyVewButton.setEnabled(true);
        buttons[i++] = onlyVewButton;


        JRadioButton objectViewButton = new JRadioButton(Messages.get(STRINGS[33]));
        viewsPanel.add(objectViewButton, STRINGS[141]);
        objectViewButton.setEnabled(true);
        buttons[i++] = objectViewButton;

        JRadioButton pointCloudButton = new JRadioButton(Messages.get(STRINGS[18]));
        viewsPanel.add(pointCloudButton, STRINGS[108]);
        pointCloudButton.setEnabled(hasView3D);
        buttons[i++] = pointCloudButton;

        JRadioButton areasButton = new JRadioButton(Messages.get(STRINGS[31]));
        viewsPanel.add(areasButton, STRINGS[86]);
        areasButton.setEnabled(hasView3D);
        buttons[i++] = areasButton;

        ButtonGroup group = new ButtonGroup();
        group.add(onlyVewButton);
        group.add(objectViewButton);
        group.add(pointCloudButton);
        group.add(areasButton);

        if (mode.getIndex() > 0) {
            buttons[mode.getIndex() - 1].setSelected(true);
        }


        JPanel imagePanel = new JPanel();
        imagePanel.setLayout(null);
        imagePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages.get(STRINGS[103]), TitledBorder.LEADING, TitledBorder.TOP, null));
        optionsTab.add(imagePanel, STRINGS[155]);
        imagePanel.setVisible(false);
        JLabel styleTitle = new JLabel(Messages.get(STRINGS[42]));
        styleTitle.setToolTipText(Messages.get(STRINGS[96]));
        styleTitle.setBounds(10, 77, 64, 14);
        imagePanel.add(styleTitle);
        StyleCombo styleCombo = new StyleCombo();
        styleCombo.setSelectedIndex(0);
        styleCombo.addStyle(STRINGS[80]);
        styleCombo.setFont(new Font(STRINGS[120], Font.BOLD, 12));
        styleCombo.setEditable(false);
        styleCombo.setBounds(10, 20, 218, 20);
        imagePanel.add(styleCombo);
        JCheckBox selectionBox = new JCheckBox(Messages.get(STRINGS[17]));
        selectionBox.setBounds(253, 20, 58, 23);
        imagePanel.add(selectionBox);
        JCheckBox checkBox = new JCheckBox(Messages.get(STRINGS[154]));
        checkBox.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBox.setBounds(313, 20, 70, 23);
        imagePanel.add(checkBox);
        JLabel contrastTitle = new JLabel(Messages.get(STRINGS[91]));
        contrastTitle.setToolTipText(Messages.get(STRINGS[49]));
        contrastTitle.setBounds(10, 54, 55, 14);
        imagePanel.add(contrastTitle);
        this.scaleSliderOne = new JSlider(1, 100);
        this.scaleSliderOne.setBounds(70, 51, 330, 20);


        SliderBinder.bind(scaleSliderOne);
        imagePanel.add(this.scaleSliderOne);
        this.scaleSliderTwo = new JSlider(1, 30);
        this.scaleSliderTwo.setBounds(70, 74, 330, 20);


        SliderBinder.bind(scaleSliderTwo);
        imagePanel.add(this.scaleSliderTwo);
        this.scaleSliderThree = new JSlider(1, 10);
        this.scaleSliderThree.setBounds(70, 97, 330, 20);


        SliderBinder.bind(scaleSliderThree);
        imagePanel.add(this.scaleSliderThree);
        JLabel smoothingTitle = new JLabel(Messages.get(STRINGS[19]));
        smoothingTitle.setToolTipText(Messages.get(STRINGS[44]));
        smoothingTitle.setBounds(10, 100, 64, 14);
        imagePanel.add(smoothingTitle);
        JSlider smoothingSlider = new JSlider(1, 100);
        smoothingSlider.setBounds(70, 120, 330, 20);
        imagePanel.add(smoothingSlider);


        SliderBinder.bind(smoothingSlider);
        JLabel filterTitle = new JLabel(Messages.get(STRINGS[85]));
        filterTitle.setBounds(10, 123, 64, 14);
        imagePanel.add(filterTitle);
        filterTitle.setToolTipText(Messages.get(STRINGS[118]));
        JPanel qualityPanel = new JPanel();
        qualityPanel.setLayout(null);
        qualityPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[104]), TitledBorder.LEADING, TitledBorder.TOP, null));
        optionsTab.add(qualityPanel, STRINGS[40]);
        JLabel autoTitle = new JLabel(Messages.get(STRINGS[82]));
        autoTitle.setToolTipText(Messages.get(STRINGS[117]));
        autoTitle.setHorizontalAlignment(SwingConstants.LEFT);
        autoTitle.setBounds(10, 53, 58, 14);
        qualityPanel.add(autoTitle);
        this.ratioSliderOne = new JSlider(1, 100);
        this.ratioSliderOne.setBounds(70, 50, 330, 20);


        SliderBinder.bind(ratioSliderOne);
        qualityPanel.add(this.ratioSliderOne);
        this.ratioSliderOne.addChangeListener(new RatioOneListener(this));
        this.ratioSliderTwo = new JSlider(1, 10);
        this.ratioSliderTwo.setEnabled(false);
        this.ratioSliderTwo.setVisible(true);
        this.ratioSliderTwo.setBounds(70, 73, 330, 20);

        SliderBinder.bind(ratioSliderTwo);

        qualityPanel.add(this.ratioSliderTwo);
        this.ratioSliderTwo.setVisible(false);
        this.ratioSliderThree = new JSlider(1, 10);
        this.ratioSliderThree.setEnabled(false);
        this.ratioSliderThree.setVisible(true);
        this.ratioSliderThree.setBounds(70, 96, 330, 20);


        SliderBinder.bind(ratioSliderThree);
        qualityPanel.add(this.ratioSliderThree);
        this.ratioSliderThree.setVisible(false);
        JLabel hintTitle = new JLabel(Messages.get(STRINGS[163]));
        hintTitle.setToolTipText(Messages.get(STRINGS[6]));
        hintTitle.setHorizontalAlignment(SwingConstants.LEFT);
        hintTitle.setBounds(10, 30, 58, 14);
        qualityPanel.add(hintTitle);
        this.ratioSliderFour = new JSlider(1, 100);
        this.ratioSliderFour.setVisible(true);

        SliderBinder.bind(ratioSliderFour);
        this.ratioSliderFour.setBounds(70, 27, 330, 20);
        qualityPanel.add(this.ratioSliderFour);
        this.ratioSliderFour.addChangeListener(new RatioFourListener(this));
    }

    private void addView3DTab() {
        if (!CheckResult.view3D.isActive() || Detail.VERY_LOW.allows(getModel().getBuildFlags())) {
            return;
        }

        EffectSettingsPanel panel = new EffectSettingsPanel(document);
        this.tabbedPane.addTab(Messages.get(STRINGS[21]), null, panel, null);
    }

    private void addFirstTab() {
        this.extraPanel = this.createExtraPanel();
        this.tabbedPane.addTab(Messages.get(STRINGS[41]), null, this.extraPanel, null);
    }

    private void addSecondTab() {
        this.mapPanel = this.createMapPanel();
        this.tabbedPane.addTab(Messages.get(STRINGS[160]), null, this.mapPanel, null);
    }

    private void addPluginTab() {
        if (CheckResult.DEMOL_VIEW.isEnabled() || CheckResult.CloudSegmentation.isEnabled()) {
            try {
                DevicePanel panel = new DevicePanel();
                tabbedPane.addTab(STRINGS[147], null, this.wrapScroll(panel), null);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
            }

        }
    }

    private void addComponentTab() {
        if (CheckResult.anyEnabled(new CheckResult[]{CheckResult.ObjectConstruction, CheckResult.DebugMode, CheckResult.AutoDetection})) {
            try {
                PluginLoader plugins = PluginLoader.instance;

                JComponent pluginsPanel = PluginPanels.createPanel(plugins);
                JPanel controlPanel = new JPanel();
                controlPanel.setLayout(new MigLayout(STRINGS[113], STRINGS[136], STRINGS[8]));
                if (pluginsPanel != null) {
                    controlPanel.add(pluginsPanel);
                }

                tabbedPane.addTab(STRINGS[0], null, controlPanel, null);
            } catch (Exception e) {
                Log.logger.error(Log.stackTrace(e));
            }

        }
    }

    private void addOptionalTab() {
        if (CheckResult.POCFeatures.isEnabled() || CheckResult.DebugMode.isEnabled()) {
            this.floatingPanel = buildFloatingPanel();
            this.tabbedPane.addTab(Messages.get(STRINGS[37]), null, this.floatingPanel, null);
        }
    }

    private void addPnTab() {
        ProfilePanel panel = new ProfilePanel();
        tabbedPane.addTab(Messages.get(STRINGS[123]), null, this.wrapScroll(panel), null);
    }

    private void onTabChanged(ChangeEvent event) {
        Component content = this.tabbedPane.getSelectedComponent();
        selectedTab = this.tabbedPane.getSelectedIndex();
        if (content != null) {
            content.validate();
        }

    }

    private JScrollPane wrapScroll(Component content) {
        JScrollPane scrollPane = new JScrollPane(content);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    private FloatingPanel buildFloatingPanel() {
        ModeCache modeCache = new ModeCache(this);
        SettingControl lowestSlider = new SettingControl(Messages.get(STRINGS[138]), 0, 255, OptionsManager.rangeMin1);
        SettingControl highestSlider = new SettingControl(Messages.get(STRINGS[62]), 0, 255, OptionsManager.rangeMax1);
        Runnable refreshViews = () -> {
            Iterator iterator = this.getModel().getFlagsList().iterator();

            while (iterator.hasNext()) {
                Flags flags = (Flags) iterator.next();
                flags.setRefresh(false);
            }

        };
        JRadioButtonMenuItem colorModeItem = new JRadioButtonMenuItem(Messages.get(STRINGS[43]));
        JRadioButtonMenuItem grayModeItem = new JRadioButtonMenuItem(Messages.get(STRINGS[142]));
        ButtonGroup gradeGroup = new ButtonGroup();
        gradeGroup.add(colorModeItem);
        gradeGroup.add(grayModeItem);
        ActionListener onRangeChanged = (e) -> {
            if (colorModeItem.isSelected()) {
                OptionsManager.rangeMin2 = lowestSlider.getValue();
                OptionsManager.rangeMax2 = highestSlider.getValue();
                if (magicValue() == 0) {
                    OptionsManager.rangeMin1 = lowestSlider.getValue();
                    OptionsManager.rangeMax1 = highestSlider.getValue();
                }
            } else {
                OptionsManager.rangeMin1 = lowestSlider.getValue();
                OptionsManager.rangeMax1 = highestSlider.getValue();
            }

            Scheduler.schedule(refreshViews, 500000000L, 50L);
        };
        lowestSlider.setEnabled(true);
        highestSlider.setEnabled(true);
        lowestSlider.addListener(onRangeChanged);
        highestSlider.addListener(onRangeChanged);
        int brightness = OptionsManager.toIntScale(OptionsManager.colorBrightness);
        SettingControl brightnessSlider = new SettingControl(Messages.get(STRINGS[67]), -100, 100, brightness);
        int contrast = OptionsManager.toPercent(OptionsManager.colorContrast);
        SettingControl contrastSlider = new SettingControl(Messages.get(STRINGS[22]), -100, 100, contrast);
        int saturation = OptionsManager.gainToSlider(OptionsManager.saturation);
        SettingControl saturationSlider = new SettingControl(Messages.get(STRINGS[69]), -100, 100, saturation);
        ChangeListener syncGrayModeControls = (e) -> {
            if (colorModeItem.isSelected()) {
                brightnessSlider.setValue(OptionsManager.toIntScale(OptionsManager.colorBrightness));
                contrastSlider.setValue(OptionsManager.toPercent(OptionsManager.colorContrast));
                saturationSlider.setValue(OptionsManager.gainToSlider(OptionsManager.saturation));
                lowestSlider.setValue(OptionsManager.rangeMin2);
                highestSlider.setValue(OptionsManager.rangeMax2);
                lowestSlider.setEnabled(false);
                highestSlider.setEnabled(false);
                saturationSlider.setEnabled(true);
                if (getTabFlag() == 0) {
                    return;
                }
            }
            brightnessSlider.setValue(OptionsManager.toIntScale(OptionsManager.grayBrightness));
            contrastSlider.setValue(OptionsManager.toPercent(OptionsManager.grayContrast));
            saturationSlider.setValue(OptionsManager.gainToSlider(OptionsManager.saturation));
            lowestSlider.setValue(OptionsManager.rangeMin1);
            highestSlider.setValue(OptionsManager.rangeMax1);
            lowestSlider.setEnabled(true);
            highestSlider.setEnabled(true);
            saturationSlider.setEnabled(false);

        };
        Runnable syncColorModeControls = () -> {
            boolean isColorMode = false;
            if (modeCache.savedFlag != null) {
                isColorMode = modeCache.savedFlag;
            }
            if (modeCache.savedFlag == null || magicValue() == 0) {
                Project project = Project.current();
                if (project != null) {
                    isColorMode = project.getColors().getMode() != ImageColors.Mode.GRAY;
                }
            }

            if (colorModeItem.isSelected() != isColorMode) {
                colorModeItem.setSelected(isColorMode);
                grayModeItem.setSelected(!isColorMode);
                if (magicValue() != 0) {
                    return;
                }
            }

            syncGrayModeControls.stateChanged(null);
        };
        FloatingPanel panel = new FloatingPanel(this, 1, syncColorModeControls);
        panel.addFocusListener(new FocusRefresher(this, refreshViews, syncColorModeControls));
        panel.addComponentListener(new ComponentRefresher(this, refreshViews, syncColorModeControls, colorModeItem, grayModeItem, modeCache));
        ActionListener onGrayControlChanged = (e) -> {
            float brightnessValue = OptionsManager.toFloatScale(brightnessSlider.getValue().intValue());
            float contrastValue = OptionsManager.toMultiplier(contrastSlider.getValue().intValue());
            float saturationGain = OptionsManager.sliderToGain(saturationSlider.getValue().intValue());
            if (colorModeItem.isSelected()) {
                OptionsManager.colorBrightness = brightnessValue;
                OptionsManager.colorContrast = contrastValue;
                OptionsManager.saturation = saturationGain;
                if (magicValue() == 0) {
                    OptionsManager.grayBrightness = brightnessValue;
                    OptionsManager.grayContrast = contrastValue;
                }
            } else {
                OptionsManager.grayBrightness = brightnessValue;
                OptionsManager.grayContrast = contrastValue;
            }

            refreshViews.run();
        };
        colorModeItem.addChangeListener(syncGrayModeControls);
        brightnessSlider.addListener(onGrayControlChanged);
        contrastSlider.addListener(onGrayControlChanged);
        saturationSlider.addListener(onGrayControlChanged);
        Box modeRow = Box.createHorizontalBox();
        modeRow.add(colorModeItem);
        modeRow.add(grayModeItem);
        panel.add(modeRow);
        Box rangeRow = Box.createHorizontalBox();
        rangeRow.add(lowestSlider);
        rangeRow.add(highestSlider);
        panel.add(rangeRow);
        panel.add(new JSeparator(0));
        Box valueRow = Box.createHorizontalBox();
        valueRow.add(brightnessSlider);
        valueRow.add(contrastSlider);
        panel.add(valueRow);
        panel.add(saturationSlider);
        saturationSlider.setMaximumSize(new Dimension(this.getMaximumSize().width, saturationSlider.getMaximumSize().height));
        panel.add(new JSeparator(0));
        JButton restoreButton = new JButton(STRINGS[148]);
        restoreButton.addActionListener((e) -> {
            OptionsManager.restoreBackup();
            refreshViews.run();
            syncColorModeControls.run();
        });
        panel.add(restoreButton);
        return panel;
    }

    public void hideFloatingPanel() {
        if (this.floatingPanel != null && this.floatingPanel.isVisible()) {
            this.floatingPanel.dismiss();
        }
    }

    private JPanel createExtraPanel() {
        return new SettingsPanel2(document);
    }

    private PathPanel createMapPanel() {
        return new PathPanel(FileSettings.getInstance());
    }

    public void selectTab(int index) {
        if (index < this.tabbedPane.getTabCount()) {
            this.tabbedPane.setSelectedIndex(index);
            Component content = tabbedPane.getSelectedComponent();
            content.invalidate();
        }
    }

    private void updateVisibility() {
        boolean firstMode = this.rbFirstMode.isSelected();
        boolean secondMode = this.rbSecondMode.isSelected();

        this.optionsPanel.setVisible(firstMode);
        this.displayPanel.setVisible(secondMode);
        this.optionsPanel.revalidate();
        this.displayPanel.revalidate();
        this.groupPanel.revalidate();
        this.tabbedPane.setSelectedIndex(selectedTab);
        this.revalidate();
    }

    public static boolean isDisabled(String[] code) {
        return false;
    }

    final void applyDistance(double metres, boolean sync) {
        if (!this.updating) {
            this.updating = true;
            this.getModel().setDistance(metres, sync);
            this.updating = false;
        }
    }

    final void applyWidth(double metres, boolean sync) {
        if (!this.updating) {
            this.updating = true;
            this.getModel().setWidth(metres, sync);
            this.updating = false;
        }
    }

    final void applyHeight(double metres, boolean sync) {
        if (!this.updating) {
            this.updating = true;
            this.getModel().setHeight(metres, sync);
            this.updating = false;
        }
    }

    final void applyScale(double scale, boolean sync) {
        if (!this.updating) {
            this.getModel().setScale(scale, sync);
        }
    }

    final void pushToDocument() {
        if (this.updating) {
            return;
        }

        if (this.document == null) {
            return;
        }

        Workspace workspace = this.document.getWorkspace();
        ViewModel view = workspace != null ? workspace.getView() : null;
        if (view == null) {
            return;
        }

        PageViewer scene = view.getPageViewer();
        if (scene == null) {
            return;
        }

        ItemConfig config = scene.getConfig();
        if (config == null) {
            return;
        }

        SceneConfig sceneConfig = config.getSceneConfig();
        if (sceneConfig == null) {
            return;
        }
        writeSettings(config, sceneConfig);
    }

    private void writeSettings(ItemConfig cfg, SceneConfig sceneConfig) {
        if (this.updating) {
            return;
        }
        try {
            if (sceneConfig != null) {
                boolean firstMode = rbFirstMode.isSelected();
                boolean secondMode = rbSecondMode.isSelected();
                sceneConfig.setFirstMode(firstMode);
                sceneConfig.setSecondMode(secondMode);
                boolean thirdMode = false;
                sceneConfig.setThirdMode(thirdMode);
                sceneConfig.setUnit(unitCombo.getSelectedIndex());
                sceneConfig.setHeight((new Measure(Unit.CENTIMETER, (float)heightSlider.getValue())).to(Unit.METRE).floatValue());
                sceneConfig.setDistance((new Measure(Unit.DECIMETER, (float)distanceSlider.getValue())).to(Unit.METRE).floatValue());
                sceneConfig.setArea((new Measure(Unit.METRE, (float)areaSlider.getValue())).floatValue());
                sceneConfig.setSpacing((new Measure(Unit.CENTIMETER, (float)spacingSlider.getValue() * 10F)).to(Unit.METRE).floatValue());
                sceneConfig.setScale(1.0F);
                sceneConfig.setWidth((new Measure(Unit.CENTIMETER, (float)widthSlider.getValue())).to(Unit.METRE).floatValue());
                sceneConfig.setDepth((new Measure(Unit.CENTIMETER, (float)depthSlider.getValue())).to(Unit.METRE).floatValue());
                sceneConfig.setStep((new Measure(Unit.CENTIMETER, (float)stepSlider.getValue() * 200F)).to(Unit.METRE).floatValue());
                sceneConfig.setStyle((String)styleCombo.getSelectedValue());
                int optionFlags = 0;
                if (optionOneBox.isSelected()) {
                    optionFlags++;
                }

                if (optionTwoBox.isSelected()) {
                    optionFlags += 2;
                }

                sceneConfig.setOptions(optionFlags);
                this.refreshOthers();
            }

        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    private void refreshOthers() {
        if (this.document == null) {
            return;
        }

        Workspace workspace = this.document.getWorkspace();
        ViewModel view = workspace != null ? workspace.getView() : null;
        if (view == null) {
            return;
        }

        PageViewer scene = view.getPageViewer();
        ItemConfig config = scene.getConfig();
        if (config == null) {
            return;
        }

        if (scene == view.getActivePage()) {
            scene.refresh();
            Iterator iterator = this.getModel().getFlagsList().iterator();

            while(iterator.hasNext()) {
                Flags flags = (Flags)iterator.next();
                ZoomPanel zoom = flags.getZoomPanel();
                if (zoom != null) {
                    PageViewer otherScene = zoom.getPageViewer();
                    if (otherScene.getConfig() == config) {
                        otherScene.refresh();
                    }
                }
            }

        }
    }

    public int computeStep(ItemConfig cfg) {
        float imageSize = 1000.0F;
        if (cfg.hasSource() && cfg.getSource() != null) {
            String imagePath = cfg.getSource().getPath();
            File imageFile = cfg.getBaseDir().resolve(imagePath).toFile();
            Dimension imageDimension = Checks.imageSize(imageFile);
            if (imageDimension.height > imageDimension.width) {
                imageSize = magicValue() == 0 ? (float)imageDimension.width : (float)imageDimension.height;
            } else {
                imageSize = (float)imageDimension.width;
            }
        }

        int value = (int)(imageSize / 70.0F);
        if (value > 100) {
            value = 100;
        }

        return value;
    }

    public int scaleByKind(String kind, int value) {
        int half = value / 2;
        if (kind.equals(STRINGS[143]) || kind.equals(STRINGS[63]) || kind.equals(STRINGS[87])
                || kind.equals(STRINGS[97]) || kind.equals(STRINGS[98])) {
            return magicValue() != 0 ? half : value;
        }
        if (kind.equals(STRINGS[122])) {
            return magicValue() != 0 ? value * 3 : value;
        }
        return value;
    }

    public void loadSettings() {
        try {
            this.updating = true;
            double zoom = 0.0;
            zoom = (Double)this.getModel().getProperties().get(STRINGS[79]);
            this.getModel().setZoom(zoom, false);
            double value = ((Double)this.getModel().getProperties().get(STRINGS[68])) * 100.0;
            this.ratioSliderOne.setValue((int)value);
            value = ((Double)this.getModel().getProperties().get(STRINGS[105])) * 100.0;
            this.ratioSliderFour.setValue((int)value);
            value = Math.min((Double)this.getModel().getProperties().get(STRINGS[129]), (double)OptionsManager.getHeightScale());
            this.viewHeightSlider.setValue((int)value);
            value = Math.min((Double)this.getModel().getProperties().get(STRINGS[101]), (double)OptionsManager.getWidthScale());
            this.viewWidthSlider.setValue((int)value);
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        } finally {
            this.updating = false;
        }
        syncSlidersFromSceneConfig();
    }

    @Override
    public void dispose() {
        this.getModel().unregister(this);
        super.dispose();
    }

    @Override
    public void setVisible(boolean v) {
        boolean flag = (getTabFlag() != 0);
        if (v) {
            loadSettings();
            this.getModel().register(this);
            if (flag) {
                this.getModel().unregister(this);
            }
        } else {
            this.getModel().unregister(this);
        }

        super.setVisible(v);
    }

    private void syncSlidersFromSceneConfig() {
        if (updating) {
            return;
        }
        updating = true;
        try {
            int unitIdx = 0;
            ViewModel view = getModel().getCurrentView();
            if (view != null && view.getPageViewer().getLayout() != null) {
                unitIdx = view.getPageViewer().getLayout().getValue();
            }
            unitCombo.setSelectedIndex(unitIdx);
            float valueX = SceneConfig.current().getHeight();
            int v1 = Math.round(((new Measure(Unit.METRE, valueX)).to(Unit.CENTIMETER).floatValue()));
            heightSlider.setValue(v1);
            float distM = SceneConfig.current().getDistance();
            int v2 = Math.round(((new Measure(Unit.METRE, distM)).to(Unit.DECIMETER).floatValue()));
            distanceSlider.setValue(v2);
            float areaM2 = SceneConfig.current().getArea();
            int v3 = Math.round(((new Measure(Unit.METRE, areaM2)).floatValue()));
            areaSlider.setValue(v3);
            float widthM = SceneConfig.current().getWidth();
            int v4 = Math.round(((new Measure(Unit.METRE, widthM)).to(Unit.CENTIMETER).floatValue()));
            widthSlider.setValue(v4);
            float depthM = SceneConfig.current().getStep();
            int v5 = Math.round(((new Measure(Unit.METRE, depthM)).to(Unit.CENTIMETER).floatValue()));
            stepSlider.setValue(v5 / 200);
            float spacingM = SceneConfig.current().getSpacing();
            int v6 = Math.round(((new Measure(Unit.METRE, spacingM)).to(Unit.CENTIMETER).floatValue()));
            spacingSlider.setValue(v6 / 10);
            findSceneConfig().ifPresent(g -> {
                boolean first = g.isFirstMode();
                boolean second = g.isSecondMode();
                if (first) {
                    rbFirstMode.setSelected(true);
                    if (getTabFlag() == 0) {
                        return;
                    }
                }
                if (second) {
                    rbSecondMode.setSelected(true);
                    if (getTabFlag() == 0) {
                        return;
                    }
                }
                rbThirdMode.setSelected(true);
            });
        } finally {
            updating = false;
        }
    }

    private Optional<SceneConfig> findSceneConfig() {
        return Optional.ofNullable(document.getWorkspace())
                .map(Workspace::getView)
                .map(ViewModel::getPageViewer)
                .map(PageViewer::getConfig)
                .map(ItemConfig::getSceneConfig);
    }

    @Override
    public boolean consumesKey(KeyEvent e) {
        return this.isActive();
    }

    public static void setTabFlag(int tabFlag) {
        SceneSettingsDialog.tabFlag = tabFlag;
    }

    public static int getTabFlag() {
        return tabFlag;
    }

    public static int magicValue() {
        return getTabFlag() == 0 ? 118 : 0;
    }

    // decodes the string table: two blocks of length-prefixed chunks, XOR-masked with a per-block key
    static {
        String[] decoded = new String[165];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        setTabFlag(0);
        int key = 77;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '*';
            position = -1;
            key = 102;
            lastBlock = true;
        }
        STRINGS = decoded;
        selectedTab = 0;
    }

}
