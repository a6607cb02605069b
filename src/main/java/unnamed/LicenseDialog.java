package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class LicenseDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private Icon icon = IconLoader.loadIcon(strings[64], strings[57], 24);
   AppContext application;
   Environment2 licenseManager;
   ActionListener escapeListener = ((e) -> {
      this.closeDialog();
   });
   private JButton activateButton;
   JButton checkButton;
   private JTextField companyField;
   private JTextField mailField;
   private JPanel productPanel;
   private JPanel userPanel;
   private JTextField statusField;
   private JTextField messageField;
   private JTextField nameField;
   JLabel statusLabel;
   private JPanel buttonPanel;
   private JLabel productLabel;
   private JPanel licensePanel;
   private JButton closeButton;
   private JTextField keyField;
   private JTextField serialField;
   JButton offlineButton;
   private JTextField productField;
   private JButton loadFileButton;
   private static List<FileTypes> licenseFiles;
   static boolean changed;

   public static boolean isChanged() {
      return changed;
   }

   public LicenseDialog(Window window, AppContext application) {
      super(window, Dialog.ModalityType.APPLICATION_MODAL);
      this.application = application;
      this.licenseManager = this.application.getEnvironment();
      BufferedImage image = IconLoader.loadImage(strings[74]);
      if (image != null) {
         this.setIconImage(image);
      }

      this.setResizable(false);
      this.addComponentListener(new ResizeListener(this));
      this.addWindowListener(new WindowCloseListener(this));
      this.buildLayout();
      KeyStroke escapeKey = KeyStroke.getKeyStroke(27, 0);
      this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, 2);
      if (this.licenseManager.isInteractive()) {
         this.pack();
         this.setLocationRelativeTo(window);
      } else {
         this.closeDialog();
      }

   }

   private ProductType getProductType() {
      LicenseManager2 manager = this.licenseManager.getManager();
      return manager != null && manager.getProduct() != null ? manager.getProduct() : ProductType.MYSURVEYAPPLICATION;
   }

   public void showCentered(JFrame frame) {
      this.setLocationRelativeTo(frame);
      this.setVisible(true);
   }

   @Override
   public void dispose() {
      if (!this.licenseManager.isLicensed()) {
         System.exit(-1);
      }

      super.dispose();
   }

   final void refresh() {
      this.licensePanel.setVisible(true);
      this.userPanel.setVisible(true);
      this.productField.setText(this.licenseManager.getProductName());
      boolean valid = this.licenseManager.isValid();
      this.setButtonsEnabled(valid);
      this.updateDeactivateButton(valid);
      if (valid) {
         this.productLabel.setText(this.licenseManager.getProductLabel());
         this.keyField.setText(this.licenseManager.getLicenseKey());
         this.keyField.setToolTipText(this.licenseManager.getLicenseKey());
      } else {
         this.productLabel.setText(strings[5]);
         this.messageField.setText(Messages2.get(strings[37]));
         this.messageField.setForeground(Color.red);
         this.nameField.setText("");
         this.mailField.setText("");
         this.companyField.setText("");
      }

      this.refreshFields();
      this.setSize(this.getWidth(), this.preferredHeight());
      this.pack();
   }

   private int preferredHeight() {
      int borderSize = 50;
      int buttonBarHeight = 0;
      int panelHeight = borderSize + (int)this.productPanel.getBounds().getMaxY();
      if (this.userPanel.isVisible()) {
         panelHeight = borderSize + (int)this.userPanel.getBounds().getMaxY();
      }

      buttonBarHeight = this.buttonPanel.getHeight();
      return panelHeight + buttonBarHeight;
   }

   private void refreshFields() {
      this.messageField.setText(this.licenseManager.getMessage());
      if (this.licenseManager.isLicensed()) {
         this.updateActivationState();
      } else {
         String errorMessage = this.licenseManager.getErrorMessage();
         this.messageField.setText(errorMessage);
         Log.logger.error(strings[69] + errorMessage);
         this.messageField.setForeground(Color.red);
         this.applyButtonState(ButtonState.NONE);
         this.updateDeactivateButton(false);
      }

      if (this.licenseManager.hasWarning()) {
         this.messageField.setText(this.messageField.getText() + " " + Messages2.get(strings[95]));
      }

      this.updateStatusField();
      this.serialField.setText(this.licenseManager.getSerial());
      this.nameField.setText(this.licenseManager.getField(LicenseeField.USER_NAME));
      this.mailField.setText(this.licenseManager.getField(LicenseeField.USER_MAIL));
      this.companyField.setText(this.licenseManager.getField(LicenseeField.USER_COMPANY));
   }

   private void updateStatusField() {
      this.statusField.setText(this.licenseManager.getStatusText());
      if (this.licenseManager.isStatusError()) {
         this.statusField.setForeground(Color.RED);
         this.updateDeactivateButton(false);
      } else {
         this.statusField.setForeground(Color.BLUE);
      }

   }

   private void updateActivationState() {
      if (this.licenseManager.isLoaded()) {
         if (this.licenseManager.getKind() != LicenseKind.CRYPTLEX) {
            this.messageField.setText(Messages2.get(strings[40]));
         }

         this.messageField.setForeground(new Color(0, 130, 0));
         this.updateDeactivateButton(true);
         this.applyButtonState(ButtonState.DEACTIVATE_LICENSE);
         this.closeButton.setEnabled(true);
      } else if (this.licenseManager.isPendingActivation()) {
         if (this.licenseManager.getKind() != LicenseKind.CRYPTLEX) {
            this.messageField.setText(Messages2.get(strings[23]));
         }

         this.messageField.setForeground(new Color(0, 130, 0));
         this.statusField.setText(Messages2.get(strings[81]));
         this.messageField.setForeground(Color.blue);
         this.statusField.setForeground(Color.blue);
         this.applyButtonState(ButtonState.NONE);
         this.updateDeactivateButton(true);
         this.closeButton.setEnabled(true);
      } else {
         if (this.licenseManager.getKind() != LicenseKind.CRYPTLEX) {
            this.messageField.setText(Messages2.get(strings[99]));
         }

         this.statusField.setText(Messages2.get(strings[82]) + this.licenseManager.formatDate((Date)null));
         this.messageField.setForeground(Color.blue);
         this.statusField.setForeground(Color.blue);
         this.applyButtonState(ButtonState.ACTIVATE_LICENSE);
         this.updateDeactivateButton(false);
      }

   }

   private void applyButtonState(ButtonState state) {
      switch (state) {
         case DEACTIVATE_LICENSE -> {
            this.activateButton.setActionCommand(state.name());
            this.activateButton.setText(Messages2.get(strings[26]));
            this.activateButton.setText(this.licenseManager.isOnline() ? strings[72] : Messages2.get(strings[77]));
            this.activateButton.setEnabled(!this.licenseManager.isReadOnly());
            this.activateButton.setVisible(true);
            this.offlineButton.setActionCommand(state.name());
            this.offlineButton.setText(Messages2.get(strings[92]));
            this.offlineButton.setEnabled(this.licenseManager.canDeactivate());
            this.offlineButton.setVisible(true);
            this.loadFileButton.setActionCommand(state.name());
            this.loadFileButton.setText(Messages2.get(strings[87]));
            this.loadFileButton.setEnabled(this.licenseManager.canLoadFile());
            this.loadFileButton.setVisible(true);
         }
         case ACTIVATE_LICENSE -> {
            this.activateButton.setText(this.licenseManager.isOnline() ? strings[22] : Messages2.get(strings[105]));
            this.activateButton.setActionCommand(state.name());
            this.activateButton.setVisible(true);
            this.activateButton.setEnabled(true);
            this.offlineButton.setEnabled(this.licenseManager.canUseOffline());
            this.offlineButton.setVisible(true);
            this.offlineButton.setActionCommand(state.name());
            this.offlineButton.setText(Messages2.get(strings[59]));
            this.loadFileButton.setText(Messages2.get(strings[58]));
            this.loadFileButton.setEnabled(this.licenseManager.canUseOffline());
            this.loadFileButton.setVisible(true);
         }
         default -> {
            this.activateButton.setActionCommand(ButtonState.NONE.name());
            this.activateButton.setVisible(false);
            this.activateButton.setEnabled(false);
            this.offlineButton.setActionCommand(ButtonState.NONE.name());
            this.offlineButton.setVisible(false);
            this.offlineButton.setEnabled(false);
            this.loadFileButton.setActionCommand(ButtonState.NONE.name());
            this.loadFileButton.setVisible(false);
            this.loadFileButton.setEnabled(false);
         }
      }

   }

   private void onActivate(ActionEvent e) {
      boolean success = false;
      if (this.licenseManager.hasModes()) {
         success = this.enterKey();
      } else {
         success = this.promptActivation();
      }

      if (success) {
         changed = true;
         this.refresh();
      }

   }

   private boolean enterKey() {
      EdfMode initialMode = this.licenseManager.getMode();
      ModeSelectionDialog dialog = new ModeSelectionDialog(this, initialMode);
      dialog.setVisible(true);
      if (dialog.getResult() != 0) {
         return false;
      } else {
         this.licenseManager.setMode(dialog.getMode());
         return true;
      }
   }

   private boolean promptActivation() {
      ConnectionDialog dialog = new ConnectionDialog(this);
      dialog.setVisible(true);
      if (dialog.getResult() != 0) {
         return false;
      } else {
         String key = dialog.getEnteredKey();
         if (key != null && !this.licenseManager.applyKey(key)) {
            String message = this.licenseManager.getErrorMessage();
            JOptionPane.showMessageDialog(this, strings[38] + message, strings[98], 0);
         }

         return true;
      }
   }

   private void onAction(ActionEvent e) {
      this.updateDeactivateButton(false);
      ButtonState state = ButtonState.fromName(this.activateButton.getActionCommand());
      switch (state) {
         case ACTIVATE_LICENSE -> this.startOnlineActivation(e);
         case DEACTIVATE_LICENSE -> this.startDeactivation(e);
         default -> {
         }
      }

   }

   private void startOnlineActivation(ActionEvent e) {
      this.setButtonsEnabled(false);
      this.checkButton.setEnabled(false);
      ActivationTask task = new ActivationTask(this);
      task.execute();
      this.statusLabel.setText(Messages2.get(strings[29]));
      this.setButtonsEnabled(false);
      this.checkButton.setEnabled(false);
   }

   private void setButtonsEnabled(boolean enabled) {
      this.activateButton.setEnabled(enabled);
      this.offlineButton.setEnabled(enabled && this.licenseManager.canUseOffline());
      this.loadFileButton.setEnabled(enabled && this.licenseManager.canLoadFile());
   }

   private void startDeactivation(ActionEvent e) {
      DeactivationTask task = new DeactivationTask(this);
      task.execute();
      this.statusLabel.setText(Messages2.get(strings[91]));
      this.setButtonsEnabled(false);
      this.checkButton.setEnabled(false);
   }

   private void updateDeactivateButton(boolean deactivatable) {
      String buttonIconPath = strings[64];
      if (deactivatable) {
         this.closeButton.setText(Messages2.get(strings[102]));
         this.closeButton.setIcon(IconLoader.loadIcon(buttonIconPath, strings[19], 24));
      } else {
         this.closeButton.setText(Messages2.get(strings[30]));
         this.closeButton.setIcon(IconLoader.loadIcon(buttonIconPath, strings[66], 24));
      }

   }

   final void closeDialog() {
      if (App.getSession() != null) {
         App.getSession().finish();
      }

      if (this.licenseManager.getMode() == EdfMode.UNDEFINED) {
         SurveyLauncher.showLinkDialog(this);
      }

      this.setVisible(false);
   }

   private void promptRestart() {
      if (isChanged()) {
         boolean needsRestart = true;
         if (needsRestart) {
            JOptionPane.showMessageDialog(this, Messages2.get(strings[8]), Messages2.get(strings[25]), 1);
         } else if (JOptionPane.showOptionDialog(this, Messages2.get(strings[63]), Messages2.get(strings[28]), 0, 1, (Icon)null, (Object[])null, (Object)null) != 1) {
            return;
         }

         AppContext2 context = AppContext2.getCurrent();
         AppContext4 app = context == null ? null : context.getProjectContext();
         if (app != null) {
            app.restart();
         }

      }
   }

   private void buildLayout() {
      this.setDefaultCloseOperation(2);
      this.setTitle(Messages2.get(strings[3]));
      this.getContentPane().setLayout(new MigLayout("", strings[101], strings[49]));
      JPanel panel = new JPanel();
      panel.setBorder(new BevelBorder(0, (Color)null, (Color)null, (Color)null, (Color)null));
      panel.setLayout(new MigLayout(strings[31], strings[11], strings[65]));
      JLabel icon = new JLabel("");
      BufferedImage image = IconLoader.loadImage(strings[100]);
      if (image != null) {
         icon.setIcon(new ImageIcon(image));
      }

      panel.add(icon, strings[27]);
      this.getContentPane().add(panel, strings[35]);
      JCheckBox licenseBox = new JCheckBox(Messages2.get(strings[55]));
      this.getContentPane().add(licenseBox, strings[9]);
      licenseBox.setVisible(false);
      this.buildProductPanel();
      this.buildUserPanel();
      this.buildButtonPanel();
   }

   private void buildProductPanel() {
      this.productPanel = new JPanel();
      this.productPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[6]), Messages2.get(strings[39]), 4, 2, (Font)null));
      this.productPanel.setLayout(new MigLayout("", strings[50], strings[114]));
      JLabel productLabel1 = new JLabel(Messages2.get(strings[73]));
      this.productPanel.add(productLabel1, strings[76]);
      this.productLabel = new JLabel();
      this.productLabel.setFont(new Font(strings[112], 1, 14));
      this.productPanel.add(this.productLabel, strings[34]);
      JLabel productLabel2 = new JLabel(Messages2.get(strings[88]));
      this.productPanel.add(productLabel2, strings[51]);
      this.productField = new JTextField();
      this.productField.setEnabled(false);
      this.productField.setEditable(false);
      this.productField.setColumns(10);
      this.productPanel.add(this.productField, strings[103]);
      this.buildLicensePanel();
      this.getContentPane().add(this.productPanel, strings[42]);
   }

   private void buildLicensePanel() {
      this.licensePanel = new JPanel();
      this.licensePanel.setLayout(new MigLayout(strings[31], strings[21], strings[62]));
      JLabel errorLabel = new JLabel();
      errorLabel.setText(Messages2.get(strings[13]));
      this.licensePanel.add(errorLabel, strings[41]);
      this.messageField = new JTextField();
      this.messageField.setEditable(false);
      this.licensePanel.add(this.messageField, strings[32]);
      JLabel statusTitleLabel = new JLabel();
      statusTitleLabel.setText(Messages2.get(strings[89]));
      this.licensePanel.add(statusTitleLabel, strings[75]);
      this.statusField = new JTextField();
      this.statusField.setEditable(false);
      this.licensePanel.add(this.statusField, strings[83]);
      JLabel serialLabel = new JLabel();
      serialLabel.setText(Messages2.get(strings[56]));
      this.licensePanel.add(serialLabel, strings[54]);
      this.serialField = new JTextField();
      this.serialField.setFont(new Font(strings[112], 0, 11));
      this.serialField.setEditable(false);
      this.licensePanel.add(this.serialField, strings[44]);
      JLabel keyTitleLabel = new JLabel();
      keyTitleLabel.setText(Messages2.get(strings[108]));
      this.licensePanel.add(keyTitleLabel, strings[68]);
      this.keyField = new JTextField();
      this.keyField.setFont(new Font(strings[112], 2, 10));
      this.keyField.setEditable(false);
      this.licensePanel.add(this.keyField, strings[94]);
      this.buildButtons();
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new MigLayout(strings[31], strings[4], strings[90]));
      this.statusLabel = new JLabel();
      this.statusLabel.setForeground(Color.red);
      this.statusLabel.setText(" ");
      statusPanel.add(this.statusLabel, strings[16]);
      this.licensePanel.add(statusPanel, strings[47]);
      this.productPanel.add(this.licensePanel, strings[15]);
   }

   private void buildButtons() {
      this.activateButton = new JButton(Messages2.get(strings[84]));
      this.activateButton.setFont(new Font(strings[2], 1, 11));
      this.licensePanel.add(this.activateButton, strings[7]);
      this.activateButton.addActionListener((e) -> {
         this.onAction(e);
      });
      this.activateButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
      this.offlineButton = new JButton(Messages2.get(strings[53]));
      this.offlineButton.addActionListener((e) -> {
         this.runActivationDialog();
      });
      this.offlineButton.setFont(new Font(strings[112], 1, 11));
      this.offlineButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
      this.licensePanel.add(this.offlineButton, strings[97]);
      this.loadFileButton = new JButton(Messages2.get(strings[93]));
      this.loadFileButton.addActionListener((e) -> {
         this.chooseLicenseFile();
      });
      this.loadFileButton.setFont(new Font(strings[112], 1, 11));
      this.loadFileButton.setActionCommand(ButtonState.ACTIVATE_LICENSE.name());
      new FileDropTarget(this.loadFileButton, this::onFilesDropped);
      this.licensePanel.add(this.loadFileButton, strings[109]);
   }

   private void runActivationDialog() {
      String message = "";
      boolean importRequest = this.offlineButton.getActionCommand().equals(ButtonState.ACTIVATE_LICENSE.name());
      String itemId = this.application.getItemId();
      String hostID = HardwareID.getHardwareIDFromHostName();
      if (!importRequest) {
         AppPaths.ensureFolder(this.licenseManager.buildRequest(false));
      }

      ReportDialog dialog;
      if (this.licenseManager.getKind() == LicenseKind.CRYPTLEX) {
         dialog = new CryptlexActivationDialog(this, importRequest, itemId, hostID, this.licenseManager);
      } else {
         dialog = new ReportDialog(this, importRequest, itemId, hostID, this.licenseManager);
      }

      dialog.setVisible(true);
      this.refresh();
   }

   private void chooseLicenseFile() {
      boolean noChoice = false;
      FileChooser chooser = new FileChooser();
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(Messages2.get(strings[111]));
      chooser.setFileSelectionMode(0);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setDialogType(0);
      chooser.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.get(strings[80]), FileTypes.extensionsOf(licenseFiles)));

      File defaultDir;
      for(defaultDir = null; !noChoice && defaultDir == null; defaultDir = chooser.getSelectedFile()) {
         int result = chooser.showOpenDialog(this);
         noChoice = result != 0;
      }

      if (!noChoice) {
         defaultDir = chooser.getSelectedFile();
         this.licenseManager.loadFile(defaultDir);
         this.refresh();
         if (!this.licenseManager.isLoaded()) {
            JOptionPane.showMessageDialog(this, Messages2.get(strings[33]) + this.licenseManager.getLoadError() + strings[0], Messages2.get(strings[10]), 0);
         }

      }
   }

   private void buildButtonPanel() {
      this.buttonPanel = new JPanel();
      this.buttonPanel.setLayout(new MigLayout(strings[60], strings[70], strings[67]));
      this.checkButton = new JButton();
      this.checkButton.setIcon(IconLoader.loadIcon(strings[78], strings[43], 24));
      this.checkButton.setText(Messages2.get(strings[79]));
      this.checkButton.setEnabled(!this.licenseManager.isOfflineOnly());
      this.checkButton.addActionListener(this::onActivate);
      this.buttonPanel.add(this.checkButton, strings[12]);
      this.closeButton = new JButton(Messages2.get(strings[46]));
      this.closeButton.addActionListener((e) -> {
         this.closeDialog();
      });
      this.closeButton.setIcon(IconLoader.loadIcon(strings[64], strings[117], 24));
      this.buttonPanel.add(this.closeButton, strings[1]);
      this.getContentPane().add(this.buttonPanel, strings[86]);
   }

   private void buildUserPanel() {
      this.userPanel = new JPanel();
      this.userPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[20]), Messages2.get(strings[14]), 4, 2, (Font)null));
      this.userPanel.setLayout(new MigLayout("", strings[61], strings[104]));
      JLabel nameLabel = new JLabel();
      nameLabel.setText(Messages2.get(strings[116]));
      this.nameField = new JTextField();
      this.nameField.setEditable(false);
      this.userPanel.add(nameLabel, strings[115]);
      this.userPanel.add(this.nameField, strings[113]);
      JLabel mailLabel = new JLabel();
      mailLabel.setText(Messages2.get(strings[106]));
      this.mailField = new JTextField();
      this.mailField.setEditable(false);
      this.userPanel.add(mailLabel, strings[52]);
      this.userPanel.add(this.mailField, strings[24]);
      JLabel companyLabel = new JLabel();
      companyLabel.setText(Messages2.get(strings[107]));
      this.companyField = new JTextField();
      this.companyField.setEditable(false);
      this.userPanel.add(companyLabel, strings[71]);
      this.userPanel.add(this.companyField, strings[48]);
      this.getContentPane().add(this.userPanel, strings[110]);
   }

   private void onFilesDropped(File[] files) {
      if (!CollectionUtil.isEmpty(files)) {
         File file = files[0];
         if (licenseFiles.contains(FileTypes.typeOf(file))) {
            this.licenseManager.loadFile(file);
            this.refresh();
            if (!this.licenseManager.isLoaded()) {
               JOptionPane.showMessageDialog(this, Messages2.get(strings[96]) + this.licenseManager.getLoadError() + strings[45], Messages2.get(strings[17]), 0);
            }

         }
      }
   }

   private static final String[] strings;

   // Decodes the packed string table, then builds the accepted license file types from it.
   static {
      String[] decoded = new String[118];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char partLength = '\u0002';
      int offset = -1;
      int key = 126;
      boolean lastPart = false;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 31;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 63;
                  break;
               case 3:
                  mask = 8;
                  break;
               case 4:
                  mask = 119;
                  break;
               case 5:
                  mask = 7;
                  break;
               default:
                  mask = 18;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         offset += partLength;
         if (offset < packedLength) {
            partLength = packed.charAt(offset);
         } else if (lastPart) {
            break;
         } else {
            packed = "";
            packedLength = packed.length();
            partLength = '\u0014';
            offset = -1;
            key = 88;
            lastPart = true;
         }
      }
      strings = decoded;
      licenseFiles = List.of(new FileTypes(strings[36]), new FileTypes(strings[85]), new FileTypes(strings[18]));
      changed = false;
   }
}
