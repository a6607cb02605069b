package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import measure.Angle;
import measure.Matrix;
import measure.Matrix4;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ModelDialog extends JDialog implements KeyHandler, MenuProvider, ViewPlugin, @NotNull Changeable, ItemChangeListener, TreeListener {
   private static final String disabledName;
   private static final String enabledName;
   private static final String editableName;
   private static ModelDialog instance;
   private static final String fontName;
   private static final long serialVersionUID = 1L;
   private boolean visible = false;
   private DefaultTableModel tableModel;
   private static final String[] columnNames;
   private JTable table;
   private JScrollPane tableScroll;
   private final Map<ChangeHandler, Item3> entryMap = new HashMap <>();
   private ChangeHandler current;
   Segment currentEntry;
   private List<Segment> entries;
   private boolean modified = false;
   private boolean toggled = true;
   private JButton applyButton;
   private JButton syncButton;
   private Object[][] rows;
   private transient ActionListener escapeAction = event -> confirmClose();
   private List<Animation> savedItems;
   private JLabel statusLabel;
   private JPanel buttonPanel;
   int checkColumn = 2;
   private static final String[] strings;

   public ModelDialog(final Window window) {
      super(window, Dialog.ModalityType.APPLICATION_MODAL);
      this.entries = new ArrayList <>();
      this.setLocationRelativeTo(window);
      this.setModal(false);
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      this.registerWindowListener();
      this.registerEscapeKey();
      App.getInstance().addViewPlugin(this);
      this.registerListeners();
   }

   public static ModelDialog getInstance() {
      if (instance == null) {
         instance = new ModelDialog(App.getInstance().getFrame());
      }

      return instance;
   }

   public static void showFor(@Nullable final ChangeHandler changeHandler) {
      if (MainWindow2.getInstance() == null) {
         JFrame frame = App.getInstance().getFrame();
         JOptionPane.showMessageDialog(frame,
            Messages.get(strings[52], new Object[0]),
            Messages.get(strings[23], new Object[0]),
            JOptionPane.WARNING_MESSAGE
         );
      } else {
         ModelDialog instance = getInstance();
         if (instance.isShowing()) {
            TimerControl statusView = MainWindow2.getInstance().getStatusView();
            if (statusView.getWindow().isShowing()) {
               statusView.stop();
               statusView.getWindow().dispose();
            }

            instance.confirmClose();
         }

         if (changeHandler != null) {
            instance.build(changeHandler);
         } else {
            Log.LOGGER.error(strings[40]);
         }
      }
   }

   private void setCurrent(ChangeHandler changeHandler) {
      if (this.current != null) {
         this.current.setSelected(false);
      }

      this.current = changeHandler;
      if (this.current != null) {
         this.current.setSelected(true);
      }

      if (this.current instanceof ChangeEvent4 changeEvent4) {
         changeEvent4.setHighlighted(true, true);
         changeEvent4.refresh();
      }
   }

   private void build(@NotNull ChangeHandler changeHandler) {
      this.setTitle(Messages.get(strings[42], new Object[0]));
      JPanel panel = new JPanel(new BorderLayout());
      FormLayoutBuilder layout = new FormLayoutBuilder(strings[8], strings[6], strings[0]);
      JPanel instructionsPanel = new JPanel(layout.createLayout());
      this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
      this.setCurrent(changeHandler);
      this.currentEntry = null;
      Iterator<?> iterator = this.entries.iterator();

      while (iterator.hasNext()) {
         final Segment entry = (Segment) iterator.next();
         final ChangeHandler entryChangeHandler = entry.getHandler();
         if (this.current.equals(entryChangeHandler)) {
            this.currentEntry = entry;
            break;
         }
      }

      if (this.currentEntry == null) {
         this.currentEntry = new Segment();
         final Animation currentModel = new Animation();
         this.currentEntry.addAnimation(currentModel);
         this.currentEntry.setHandler(this.current);
         this.currentEntry.setProperties(this.current.getProperties());
         this.entries.add(this.currentEntry);
      }

      this.rows = buildRows(this.currentEntry);
      this.tableModel = this.createModel(this.rows);
      this.table = new JTable(this.tableModel);
      this.tableModel.addTableModelListener(event -> {
         int row = event.getFirstRow();
         int col = event.getColumn();
         if (col == this.checkColumn) {
            Boolean isChecked = (Boolean) this.tableModel.getValueAt(row, col);
            Animation model = this.currentEntry.getAnimation(row);
            if (model != null) {
               model.setActive(isChecked);
               App.getInstance().repaintViews();
            }
         }

      });
      this.table.getSelectionModel().addListSelectionListener(event -> App.getInstance().repaintViews());
      this.addApplyButton();
      this.addLabel(instructionsPanel, strings[9]);
      List<ChangeHandler> changeHandlerList = new ArrayList<>();
      changeHandlerList.add(changeHandler);
      this.addComboBox(instructionsPanel, strings[31], changeHandlerList);
      this.addSyncButton(instructionsPanel, strings[22]);
      this.setupTable(this.table, instructionsPanel, strings[32]);
      this.addAddButton(instructionsPanel, strings[57]);
      this.addEditButton(instructionsPanel, strings[53]);
      this.addStatusLabel();
      this.buttonPanel.add(this.applyButton);
      TitledBorder titledBorder = ComponentUtil.createTitledBorder(strings[30], Color.GRAY, 2,
         new Font(fontName, 1, 14));
      instructionsPanel.setBorder(
         BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10), titledBorder));
      panel.add(instructionsPanel);
      panel.add(this.buttonPanel, strings[45]);
      this.setContentPane(panel);
      this.pack();
      this.setMinimumSize(this.getSize());
      this.showDialog();
      App.getInstance().repaintViews();
   }

   private void addEditButton(JPanel root, String attr) {
      Messages comment = new Messages(strings[4]);
      String on = this.toggled ? strings[21] : strings[13];
      String off = !this.toggled ? strings[37] : strings[47];
      List<String> buttonsTitles = ButtonFactory.listOf(on, off, off, on);
      final JToggleButton toggleButton = ButtonFactory
         .createToggleButton(Messages.NONE, buttonsTitles, "", null, null, comment, 32);
      toggleButton.setName(strings[43]);
      toggleButton.addActionListener(event -> {
         this.toggled = !this.toggled;
         App.getInstance().repaintViews();
      });
      root.add(toggleButton, attr);
   }

   private void addStatusLabel() {
      this.statusLabel = new JLabel();
      Font font1 = this.statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12.0F);
      this.statusLabel.setFont(font1);
      this.updateStatus(this.allItemsValid());
      this.buttonPanel.add(this.statusLabel);
   }

   private DefaultTableModel createModel(Object[][] rows) {
      return new AnimationTableModel(this, rows, columnNames);
   }

   private void addApplyButton() {
      this.applyButton = new JButton(Messages.get(strings[48], new Object[0]));
      this.applyButton.setName(strings[25]);
      this.applyButton.setEnabled(false);
      this.applyButton.addActionListener(event -> this.applyChanges());
   }

   private void refreshTable() {
      this.tableModel.setDataVector(buildRows(this.currentEntry), columnNames);
      resizeTable(this.table, this.tableScroll);
      this.setColumnWidths();
      this.saveToFile();
   }

   private void setColumnWidths() {
      this.table.getColumnModel().getColumn(1).setPreferredWidth(100);
   }

   private static Object[][] buildRows(@NotNull Segment currentSegment) {
      int rowCount = currentSegment.getAnimationCount();
      Object[][] rows = new Object[rowCount][3];

      for (int rr = 0; rr < rowCount; ++rr) {
         Animation model = currentSegment.getAnimation(rr);
         int cc = 0;
         rows[rr][cc++] = strings[36] + (rr + 1);
         rows[rr][cc++] = currentSegment.getValueAt(rr);
         rows[rr][cc++] = model.isActive();
      }

      return rows;
   }

   private void applyChanges() {
      Settings3 sc = Settings3.getInstance();
      PropertyMap cpm = sc != null ? sc.getProperties() : null;
      if (cpm != null) {
         cpm.commit();
      }

      Selection.getInstance().clear();
      App.getInstance().dispatch(CommandKind.RELEASE_MANIPULATOR, null);
      this.backup();
      this.setApplyEnabled(false);
      this.syncButton.setEnabled(this.allItemsValid());
   }

   private boolean allItemsValid() {
      List<Animation> items = this.currentEntry.getAnimations();
      boolean isValid = true;

      Animation stateModel;
      for (Iterator<?> its = items.iterator(); its.hasNext(); isValid &=
         stateModel.isStarted() && stateModel.isCompleted()) {
         stateModel = (Animation) its.next();
      }

      return isValid;
   }

   private void updateStatus(boolean valid) {
      if (valid) {
         Icon icon = CollectionUtil.loadIcon(strings[54]);
         this.statusLabel.setIcon(icon);
         this.statusLabel.setText(Messages.get(strings[26], new Object[0]));
         this.statusLabel.setForeground(Color.GREEN);
         this.buttonPanel.revalidate();
         this.buttonPanel.repaint();
      } else {
         Icon icon = CollectionUtil.loadIcon(strings[55]);
         this.statusLabel.setIcon(icon);
         this.statusLabel.setText(Messages.get(strings[51], new Object[0]));
         this.statusLabel.setForeground(Color.WHITE);
         this.buttonPanel.revalidate();
         this.buttonPanel.repaint();
      }

   }

   private void backup() {
      this.savedItems = new ArrayList <>(this.currentEntry.getAnimations());
      this.saveToFile();
   }

   private void restore() {
      if (this.savedItems != null) {
         this.currentEntry.setAnimations(this.savedItems);
      }

   }

   private void setApplyEnabled(boolean enabled) {
      this.modified = enabled;
      this.applyButton.setEnabled(enabled);
   }

   private void setupTable(JTable table, JPanel root, String attr) {
      table.setFillsViewportHeight(true);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setRowHeight(30);
      table.getTableHeader().setFont(new Font(strings[2], 1, 12));
      table.getTableHeader().setBackground(Color.GRAY);
      table.getTableHeader().setForeground(Color.WHITE);
      table.addMouseListener(this.createMouseListener(table));
      DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
      centerRenderer.setHorizontalAlignment(0);

      for (int i = 0; i < table.getColumnModel().getColumnCount(); ++i) {
         table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
      }

      this.tableScroll = new JScrollPane(table);
      this.refreshTable();
      this.backup();
      root.add(this.tableScroll, attr);
   }

   private MouseAdapter createMouseListener(JTable table) {
      return new RightClickSelectListener(this, table);
   }

   private void resizeTable(final JTable table, final JScrollPane scrollPane) {
      int fullHeight =
         table.getRowCount() * table.getRowHeight() + table.getTableHeader().getPreferredSize().height;
      scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), fullHeight));
      scrollPane.revalidate();
      scrollPane.repaint();
      this.pack();
   }

   private void addSyncButton(JPanel root, String attr) {
      List<String> buttonNames = ButtonFactory.listOf(strings[39]);
      this.syncButton = ButtonFactory
         .createButton(new Messages(strings[38]), buttonNames, "", null, null, null, 16);
      this.syncButton.setEnabled(this.allItemsValid());
      this.syncButton.addActionListener(event -> this.syncFromManipulator());
      root.add(this.syncButton, attr);
   }

   public void syncFromManipulator() {
      final Settings3 sc = Settings3.getInstance();
      final PropertyMap cpm = sc != null ? sc.getProperties() : null;
      if (cpm != null) {
         cpm.commit();
      }

      Selection.getInstance().clear();
      App.getInstance().dispatch(CommandKind.RELEASE_MANIPULATOR, null);
      final MainWindow2 window = MainWindow2.getInstance();
      final Project2 controller = window.getController();
      final TimerControl statusView = window.getStatusView();
      final Item3 currentItem = this.currentEntry.getItem();
      statusView.setItem(currentItem);
      if (currentItem != null) {
         statusView.showItem(currentItem, true, controller.getStartTime(), controller.getEndTime(),
            controller.getCurrentTime());
      }

      statusView.reset();
      statusView.setTimes(controller.getStartTime(), controller.getEndTime(),
         controller.getCurrentTime());
      this.setEnabledRecursive(this, false);
   }

   public void setEnabledRecursive(Container parent, boolean enabled) {
      Component[] components;
      int count = (components = parent.getComponents()).length;

      for (int index = 0; index < count; ++index) {
         Component component = components[index];
         if (component instanceof Container) {
            this.setEnabledRecursive((Container) component, enabled);
         }

         // named components keep a fixed state instead of following the flag
         if (strings[29].equals(component.getName())) {
            component.setEnabled(false);
         } else if (strings[10].equals(component.getName())) {
            component.setEnabled(true);
         } else if (strings[56].equals(component.getName())) {
            component.setEnabled(this.modified);
         } else {
            component.setEnabled(enabled);
         }
      }

   }

   private void addAddButton(JPanel root, String attr) {
      JButton button = new JButton(Messages.get(strings[28], new Object[0]));
      button.addActionListener(
         event -> {
            this.appendItem();
         });
      root.add(button, attr);
   }

   private void insertAfterSelected() {
      final Animation animation = new Animation();
      int selectedRow = this.table.getSelectedRow();
      this.currentEntry.insertAnimation(selectedRow + 1, animation);
      this.refreshTable();
      this.setApplyEnabled(true);
      this.syncButton.setEnabled(false);
      this.updateStatus(false);
      App.getInstance().repaintViews();
   }

   private void appendItem() {
      final Animation animation = new Animation();
      this.currentEntry.addAnimation(animation);
      this.refreshTable();
      this.setApplyEnabled(true);
      this.syncButton.setEnabled(false);
      this.updateStatus(false);
      App.getInstance().repaintViews();
   }

   private void openSelectedItem() {
      int selectedRow = this.table.getSelectedRow();
      Animation animation = this.currentEntry.getAnimation(selectedRow);
      Matrix4 startState = animation.getStartState();
      if (startState == null) {
         return;
      }
      Item4.setPreview(this.current, new Matrix(startState), this.currentEntry.getProperties());
   }

   private void deleteSelected() {
      int selectedRow = this.table.getSelectedRow();
      this.currentEntry.removeAnimation(selectedRow);
      this.refreshTable();
      this.updateStatus(this.allItemsValid());
      this.setApplyEnabled(true);
      App.getInstance().repaintViews();
   }

   public void addComboBox(final JPanel root, final String attr,
                           final List<ChangeHandler> handlers) {
      final JComboBox<String> comboBox = new JComboBox <>();
      comboBox.setName(strings[14]);
      handlers.forEach(el -> comboBox.addItem(el.getName()));
      comboBox.setPreferredSize(new Dimension(150, 25));
      comboBox.setEnabled(handlers.size() != 1);
      root.add(comboBox, attr);
   }

   public void addLabel(JPanel root, String attr) {
      JLabel label = new JLabel(Messages.get(strings[18], new Object[0]));
      label.setFont(new Font(fontName, 1, 14));
      root.add(label, attr);
   }

   private void toggleVisibility() {
      if (this.visible) {
         this.hideDialog();
      } else {
         this.showDialog();
      }

   }

   private void showDialog() {
      this.visible = true;
      this.setVisible(this.visible);
   }

   private void hideDialog() {
      this.visible = false;
      this.setVisible(this.visible);
   }

   @Override
   public void dispose() {
      this.hideDialog();
      Item4.setPreview(this.current, null, this.currentEntry.getProperties());
      if (this.current != null) {
         this.current.setSelected(false);
      }

      App.getInstance().repaintViews();
      super.dispose();
   }

   @Override
   public boolean handleKey(KeyEvent event) {
      return false;
   }

   protected void registerEscapeKey() {
      KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(27, 0);
      this.rootPane.registerKeyboardAction(this.escapeAction, escapeKeyStroke,
         JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   @Override
   public List<PluginMatch> getMenuEntries(ContextMenu menu) {
      List<PluginMatch> handlers = new ArrayList <>();
      this.addOpenEntry(handlers);
      this.addUpdateEntry(handlers);
      this.addInsertEntry(handlers);
      this.addDeleteEntry(handlers);
      return handlers;
   }

   private void addUpdateEntry(List<PluginMatch> handlers) {
      this.addEntry(handlers, strings[41], strings[34], this::replaceSelectedState);
   }

   private void updateSelectedItem(boolean refresh) {
      int selectedRow = this.table.getSelectedRow();
      Animation animation = this.currentEntry.getAnimation(selectedRow);
      if (animation != null) {
         animation.setEndState(this.current.computeMatrix(this.current.getProperties()));
         animation.markCompleted();
         if (refresh) {
            this.refreshTable();
         }
      }

   }

   private Matrix4 buildNewState() {
      PropertyMap pm = this.current.getProperties();
      Matrix4 parent;
      if (this.current instanceof ChangeEvent4) {
         ChangeEvent4 changeEvent4 = (ChangeEvent4) this.current;
         parent = new Matrix4(changeEvent4.getWorldMatrix());
         return parent != null ? parent : MatUtil.identity();
      } else {
         parent = (Matrix4) pm.get(strings[11]);
         Matrix4 transformFromModelList = MatUtil
            .invert((Matrix4) this.currentEntry.getProperties().get(strings[35]));
         Matrix4 newState = MatUtil.multiply(new Matrix4[]{parent, transformFromModelList});
         return newState != null ? newState : MatUtil.identity();
      }
   }

   private void replaceSelectedState() {
      int selectedRow = this.table.getSelectedRow();
      Animation animation = this.currentEntry.getAnimation(selectedRow);
      Matrix4 newState = this.buildNewState();
      animation.setStartState(newState);
      animation.markStarted();
      this.updateSelectedItem(false);
      this.refreshTable();
      this.setApplyEnabled(true);
      this.updateStatus(this.allItemsValid());
      App.getInstance().repaintViews();
   }

   private void addInsertEntry(List<PluginMatch> handlers) {
      int selectedRow = this.table.getSelectedRow();
      this.addEntry(handlers, strings[7], strings[24],
         selectedRow == this.table.getRowCount() - 1?this::appendItem: this::insertAfterSelected);
   }

   private void addDeleteEntry(List<PluginMatch> handlers) {
      int row = this.table.getSelectedRow();
      if (row > 0) {
         this.addEntry(handlers, strings[19], strings[5],
            this::deleteSelected);
      }

   }

   private void addOpenEntry(List<PluginMatch> handlers) {
      int selectedRow = this.table.getSelectedRow();
      Animation animation = this.currentEntry.getAnimation(selectedRow);
      if (animation != null && animation.isStarted()) {
         this.addEntry(handlers, strings[12], strings[16], this::openSelectedItem);
      }

   }

   public void addEntry(List<PluginMatch> list, String titleTag,
                 String commentTag, Runnable c) {
      Messages t = new Messages(titleTag);
      list.add(new ActionMatch(t, commentTag, c));
   }

   @Override
   public boolean draw(Graphics2D g, ViewMode viewMode, Flags r) {
      if (!this.isShowing()) {
         return false;
      } else if (r != null && r.getTransform() != null && this.toggled) {
         Vector3 pos = new Vector3();
         Angle rot = new Angle();
         Vector3 scale = new Vector3();
         r.getTransform().decompose(pos, rot, scale, null);
         if (this.currentEntry != null) {
            this.currentEntry.draw(g, viewMode, r, this.table.getSelectedRow());
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean isDrawEnabled(Flags r) {
      return this.visible;
   }

   private void confirmClose() {
      int result = JOptionPane.YES_OPTION;
      if (this.modified) {
         result = JOptionPane
            .showConfirmDialog(this, Messages.get(strings[3], new Object[0]),
               Messages.get(strings[50], new Object[0]),
               JOptionPane.OK_CANCEL_OPTION);
      }

      if (result == JOptionPane.YES_OPTION) {
         this.dispose();
         this.setApplyEnabled(false);
         this.restore();
         this.saveToFile();
      }

   }

   public void releaseItem(final MainWindow2 window, final Item3 modelX) {
      final TimerControl statusView = window.getStatusView();
      final Project2 controller = window.getController();
      statusView.removeItem(modelX);
      modelX.getChildren().forEach(model -> {
         Six3 shape = ((Item4) model).getShape();
         if (shape != null) {
            controller.removeShape(shape);
         }

      });
      controller.removeItem(modelX);
      controller.refreshHandler(this.currentEntry.getHandler());
   }

   protected void registerWindowListener() {
      this.addWindowListener(new CloseListener(this));
   }

   public void closeFor(@NotNull ChangeHandler handler) {
      if (this.currentEntry != null) {
         TimerControl statusView = MainWindow2.getInstance().getStatusView();
         TimerWindow window = statusView.getWindow();
         if (handler.equals(this.currentEntry.getHandler())) {
            if (window.isShowing()) {
               statusView.stop();
               statusView.getWindow().dispose();
            }

            if (this.isShowing()) {
               this.confirmClose();
            }
         }

      }
   }

   @Override
   public boolean isRelevant(final long layerID, final long refClusterId) {
      return false;
   }

   @Override
   public boolean isExclusive() {
      return false;
   }

   @Override
   public void stateChanged(final StateKind old, final StateKind changeTypeId) {
   }

   @Override
   public void changed(Changeable change) {
      if (change instanceof Item3) {
         Item3 model = (Item3) change;
         TimerControl timerView = MainWindow2.getInstance().getStatusView();
         if (model.equals(this.currentEntry.getReferenceItem())) {
            ChangeHandler entry = this.currentEntry.getHandler();
            boolean isSelected = entry != null && entry.isSelected();
            if (entry != null) {
               entry.setSelected(true);
            }

            this.releaseItem(MainWindow2.getInstance(), model);
            if (entry != null) {
               entry.setSelected(isSelected);
            }

            this.setEnabledRecursive(this, timerView.isFinished());
         }
      }

   }

   public boolean saveToFile() {
      File modelListFile = Paths.get(
         String.format(strings[17], Application.getInstance().getWorkspace().getPath(),
            strings[46])).toFile();
      Map<String, Object> compress = new HashMap <>(1);
      compress.put(strings[27], true);

      try {
         RouteSegmentList modelList = new RouteSegmentList(1, this.getEntries());
         return ValueParser.write(modelListFile.toPath(), modelList);
      } catch (IOException e) {
         Log.LOGGER.error(e.getMessage());
         return false;
      }
   }

   public List<Segment> getEntries() {
      return this.entries;
   }

   public void setEntries(List<Segment> entries) {
      this.entries = entries;
   }

   private void registerListeners() {
      App.getInstance().addItemChangeListener(this);
      AppContext3.getInstance().register(this);
   }

   private Segment findEntry(ChangeHandler changeHandler) {
      if (changeHandler == null) {
         return null;
      } else {
         Segment modelDataHolder = null;
         if (!CollectionUtil.isEmpty(this.entries)) {
            Iterator<?> iterator = this.entries.iterator();

            while (iterator.hasNext()) {
               Segment entry = (Segment) iterator.next();
               if (entry.getHandler() == changeHandler) {
                  modelDataHolder = entry;
                  break;
               }
            }
         }

         if (modelDataHolder == null && this.currentEntry != null &&
            this.currentEntry.getHandler() == changeHandler) {
            modelDataHolder = this.currentEntry;
         }

         return modelDataHolder;
      }
   }

   public boolean removeEntry(@NotNull final ChangeHandler changeHandler) {
      Segment modelDataHolder = this.findEntry(changeHandler);
      if (modelDataHolder == null) {
         return false;
      } else {
         if (!CollectionUtil.isEmpty(this.entries)) {
            this.entries.remove(modelDataHolder);
         }

         Project2 controller = MainWindow2.getInstance().getController();
         Iterator<?> iterator = controller.findItems(entry -> entry.equals(modelDataHolder.getReferenceItem())).iterator();

         while (iterator.hasNext()) {
            Item3 modelX = (Item3) iterator.next();
            this.releaseItem(MainWindow2.getInstance(), modelX);
         }

         if (this.currentEntry == modelDataHolder && this.visible) {
            this.hideDialog();
            this.currentEntry = null;
            this.current = null;
         }

         this.saveToFile();
         return true;
      }
   }

   @Override
   public void itemChanged(ModelEvent event) {
      switch (event.getType()) {
         case ITEM_DELETED:
            ChangeEvent2 handler = event.getHandler();
            if (handler == null) {
               break;
            }

            this.closeFor(handler);
            this.removeEntry(handler);
            break;
         case MATRIX_MODIFIED:
            ChangeEvent2 modifiedHandler = event.getHandler();
            if (modifiedHandler == null || modifiedHandler.isSelected()) {
               return;
            }

            Segment modelDataHolder = this.findEntry(modifiedHandler);
            if (modelDataHolder == null) {
               return;
            }

            Matrix4 transform = modifiedHandler.getTransform(modelDataHolder.getProperties());
            Matrix4 startTransform = modifiedHandler.getTransform(modifiedHandler.getProperties());
            Matrix4 newTransform = MatUtil
               .multiply(new Matrix4[]{startTransform, MatUtil.invert(transform)});
            if (newTransform == null) {
               return;
            }

            Log.LOGGER.debug(strings[15] + modifiedHandler.getName() + strings[33] + newTransform);
            modelDataHolder.setTransform(MatUtil.invert(newTransform));
            modelDataHolder.setProperties(modifiedHandler.getProperties());
            this.saveToFile();
            break;
         default:
      }

   }

   @Override
   public void treeChanged(TreeEvent event) {
      switch (event.getType()) {
         case MATRIX_MODIFIED:
            Table tree = event.getNode();
            ChangeHandler changeHandler = tree != null ? tree.getEntity() : null;
            if (changeHandler == null || changeHandler.isSelected()) {
               return;
            }

            Segment modelDataHolder = this.findEntry(changeHandler);
            if (modelDataHolder == null || event.getType() != ChangeType.MATRIX_MODIFIED) {
               return;
            }

            switch (event.getPhase()) {
               case END:
                  Matrix transform = event.hasMatrix() ? event.getMatrix() : null;
                  Matrix4 newTransform = transform != null ? new Matrix4(transform) : null;
                  if (newTransform != null) {
                     modelDataHolder.setTransform(MatUtil.invert(newTransform));
                     modelDataHolder.setProperties(changeHandler.getProperties());
                     this.saveToFile();
                  }
               default:
                  return;
            }
         case GROUP_REMOVED:
            tree = event.getNode();
            if (tree == null) {
               return;
            }

            ChangeEvent4 changeHandler1 = tree.getEntity();
            if (changeHandler1 == null) {
               return;
            }

            this.closeFor(changeHandler1);
            this.removeEntry(changeHandler1);
            return;
         case GROUPS_REMOVED:
            List<?> adds = event.getAdded();
            List<?> modifies = event.getModified();
            Set<Object> changes = new HashSet <>();
            if (!CollectionUtil.isEmpty(adds)) {
               changes.addAll(adds);
            }

            if (!CollectionUtil.isEmpty(modifies)) {
               changes.addAll(modifies);
            }

            Iterator<?> iterator = changes.iterator();

            while (iterator.hasNext()) {
               ChangeHandler c = (ChangeHandler) iterator.next();
               this.closeFor(c);
               this.removeEntry(c);
            }
         default:
      }
   }

   // decodes the string table: two length-prefixed blocks, each character xored with a block key and a position mask
   static {
      String[] decoded = new String[58];
      int count = 0;
      String data = "";
      int dataLength = ""
         .length();
      char chunkLength = '\u0010';
      int offset = -1;
      int key = 13;
      boolean secondBlock = false;

      while (true) {
         offset++;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 37;
                  break;
               case 1:
                  mask = 52;
                  break;
               case 2:
                  mask = 126;
                  break;
               case 3:
                  mask = 44;
                  break;
               case 4:
                  mask = 33;
                  break;
               case 5:
                  mask = 16;
                  break;
               default:
                  mask = 67;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }

         if (secondBlock) {
            break;
         }

         secondBlock = true;
         data = "";
         dataLength = ""
            .length();
         chunkLength = '\u000e';
         offset = -1;
         key = 94;
      }

      strings = decoded;
      editableName = strings[56];
      disabledName = strings[29];
      fontName = strings[44];
      enabledName = strings[10];
      columnNames = new String[]{
         Messages.get(strings[49], new Object[0]),
         Messages.get(strings[1], new Object[0]),
         Messages.get(strings[20], new Object[0])
      };
   }
}
