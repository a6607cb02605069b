/*
 * A non-modal Swing dialog that collects a source image or an existing project, a name, an output
 * folder and format, translation coordinates and options, then runs a ScanSession with them. The
 * constructor builds the panels in a fixed order and then fills them once from the session through
 * a full refreshFields. The process and run buttons call startLoad, which runs session.execute and
 * applies the result on the event thread. Run then calls saveOrClose, which starts the session,
 * and finishTask closes the dialog when the status is SUCCESS. The methods share the translation
 * array, the stage counter, selectedIndex and the current result, and the UI strings come from a
 * table built in the static initializer.
 */
package unnamed;

import annotation.NonNull;
import annotation.Nullable;

import geometry.ClickPoint;
import geometry.Matrix4;
import geometry.TranslationVector;
import geometry.Vector3;

import imaging.OutputFormat;
import imaging.io.Diagnostics;

import registry.DemoMode;
import registry.ScanSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog for setting up and running a scan.
 */
public class ScanDialog2 extends JDialog
   implements KeyHandler
{
   private static final long serialVersionUID = 2980663771578329442L;

   /**
    * Holds every sub-panel; the image viewer is added to the content pane beside it only once
    * setImage first shows an image.
    */
   private final JPanel mainPanel = new ContentPanel(this);

   /**
    * Assigned at the end of the static initializer, because its arguments come from the string
    * table built there.
    */
   private static final FileNameExtensionFilter imageFilter;

   @NonNull
   private final ScanSession session;

   /**
    * These sizes set the dialog's minimum size; once a preview is shown, the minimum width becomes
    * previewWidth + panelWidth.
    */
   private int panelHeight = 450;
   private int panelWidth = 400;
   private int previewWidth = 800;

   /**
    * Translation shown in the coordinate fields
    */
   private double[] translation = { 0, 0, 0 };

   /**
    * Read as an angle in this file: converted to degrees for the value label and passed to
    * AngleUtils.toAngle for the Z rotation in applyTransform.
    */
   double pi = Math.PI;

   private JButton browseButton;
   private JButton folderButton;
   private JButton runButton;
   private JButton closeButton;

   private JComboBox<Path> pathCombo;

   private JPanel sourcePanel;
   private JPanel outputPanel;
   JPanel optionPanel;

   private JLabel descriptionLabel;
   private JLabel noteLabel;
   private JLabel valueLabel;

   JTextField pathField;
   private JTextField folderField;
   private JTextField nameField;

   /**
    * One field per axis; entry i is parsed into translation[i] by validateInputs and written back
    * from it by refreshFields.
    */
   private JTextField[] coordFields = new JTextField[3];

   private JTextField outputField;

   private JTextArea notesArea;

   private ImageViewer viewer;

   /**
    * Replaced by applyResult after each execute; setImage also stores a newly loaded image in it.
    */
   @NonNull
   private ScanResult result;

   /**
    * Set by setImage when a file path is given, and passed to session.start when the scan begins.
    */
   private File imageFile = null;
   protected JButton importButton;
   private JButton processButton;
   private JCheckBox enabledBox;

   /**
    * Load stage: 0 at first, then the stage2 value passed to startLoad (1 for the process button,
    * 2 for run) once a result is ready; refreshStage lowers 2 back to 1 when options change.
    */
   private int stage = 0;

   private JComboBox<String> formatCombo;
   private MouseAdapter mouseHandler;
   /**
    * Makes sure the viewer is added to the content pane only once.
    */
   private boolean imageShown = false;
   /**
    * Starting folder for the file choosers, replaced by the chosen file after each approved
    * choice.
    */
   private File lastDirectory = Paths.get(xx(20)).toFile();

   private JButton calibrateButton;

   private Photo selectedSource;
   Overlay overlay;

   /**
    * Index into session.getPhotos(); -1 when selectSource did not find the photo.
    */
   private int selectedIndex;

   /**
    * Both are created in the constructor before any panel is built, because the path, name,
    * coordinate and source fields attach them.
    */
   private final DropTarget dropTarget;
   private final InputVerifier verifier;
   private JCheckBox poiBox;

   /**
    * Set only by the ScanSource constructor, after the delegated constructor has already shown the
    * dialog, so it is still null during construction.
    */
   private ScanSource scanSource;

   /**
    * Returns false while the dialog is inactive so the event can go elsewhere; when active, Escape
    * closes it as the close button does, and every key, Escape or not, is reported as handled.
    */
   @Override
   public boolean handleKeyEvent(KeyEvent event)
   {
      if (!isActive())
      {
         return false;
      }

      int keyCode = event.getKeyCode();

      if (keyCode == KeyEvent.VK_ESCAPE)
      {
         saveOrClose(false);
      }

      return true;
   }

   /**
    * @return Returns the translation.
    */
   public Vector3 getTranslation()
   {
      // Built from the translation array, which validateInputs refreshes from the coordinate
      // fields on each call.
      return new Vector3(translation);
   }

   /**
    * Create the dialog.
    */
   public ScanDialog2(@Nullable Frame frame, Matrix4 transform, ImageType type,
      @Nullable Photo source, String label)
   {
      // Non-modal, so the constructor goes on past setVisible(true) at its end.
      super(frame, "", /*modal*/false);
      dropTarget = new DropHandler(this);
      this.verifier = new InputChecker(this);

      // The session's base path is the source photo's path when one is given, otherwise the
      // current workspace root; the output format starts at _8K.
      this.session = ScanSession.create(source != null ? source.getSourcePath()
            : Workspace.getCurrent().getRoot(),
            transform, type, OutputFormat._8K, label, false, false);
      mainPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
      mainPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
      selectedSource = source;

      // Starting as UNKNOWN means refreshFields finds no ready image to preview on the first pass.
      this.result = ScanResult.of(ResultStatus.UNKNOWN);
      setMinimumSize(new Dimension(panelWidth+10, panelHeight));
      updateTitle(type);
      getContentPane().setLayout(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(5,5,5,5));
      getContentPane().add(mainPanel, xx(60));
      mainPanel.setLayout(new MigLayout("", xx(57), xx(32)));

      // Order matters: buildCoordFields creates importButton, which buildOptionPanel enables, and
      // buildOptionPanel creates enabledBox, which updateRunButton reads from buildButtonPanel;
      // refreshFields needs runButton, so it runs last.
      buildSourcePanel();
      buildOutputPanel();
      buildCoordFields();

      // Built now but not placed; setImage adds it to the content pane the first time an image is
      // shown.
      viewer = new ImageViewer(null, "", xx(16), new Color(128, 128, 128));
      viewer.setPreferredSize(new Dimension(previewWidth, panelHeight));

      buildOptionPanel();
      buildButtonPanel();

      // The only full refresh; every later call passes false and so leaves the name, format and
      // path fields alone.
      refreshFields(true);

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      setLocationRelativeTo(getParent());
      setVisible(true);

      if (Projects.getActive() != null)
      {
         Flags2.setFlags(new int[1]);
      }
   }

   public ScanDialog2(Frame frame, Matrix4 transform, ImageType type, String label)
   {
      this(frame, transform, type, null, label);
   }

   /**
    * POI dialogs have no photo; the label comes from the scan source, which finishTask later opens
    * or closes.
    */
   public ScanDialog2(Frame frame, Matrix4 transform, ScanSource source)
   {
      this(frame, transform, ImageType.POI, /*Photo*/null, source.getLabel());
      this.scanSource = source;
   }

   @NonNull
   private Application getSettings()
   {
      return Application.getInstance();
   }

   /**
    * VIRTUAL and POI each have their own title key; every other type falls through to a shared
    * default, and the key is localized before use.
    */
   private void updateTitle(ImageType type)
   {
      String title = null;

      switch (type)
      {
      case VIRTUAL:
         title = xx(54);
         break;

      case POI:
         title = xx(100);
         break;

      default:
         title = xx(112);
      }

      setTitle(Localizer.get(title));
   }

   /**
    * POI sessions get no path field or browse button, so pathField and browseButton stay null and
    * the code elsewhere checks them; the early return in the POI branch can also leave formatCombo
    * null.
    */
   private void buildSourcePanel()
   {
      sourcePanel = new JPanel();
      sourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(xx(27)), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      int[] flags = Flags2.getFlags();
      mainPanel.add(sourcePanel, xx(19));
      sourcePanel.setLayout(new MigLayout("", xx(30), xx(106)));

      // For a loaded session the table entry is used as it is, otherwise it is localized first.
      String pathLabelText = session.isLoaded() ? xx(82) :
         Localizer.get(xx(9));
      ImageType type = getType();

      if (type != ImageType.POI)
      {
         JLabel pathLabel = new JLabel(pathLabelText);
         sourcePanel.add(pathLabel, xx(76));

         pathField = new JTextField();
         pathField.setToolTipText(Localizer.get(xx(63)));
         pathField.setDropTarget(dropTarget);
         pathField.setInputVerifier(verifier);

         pathField.setFont(new Font(xx(111), Font.PLAIN, 11));
         pathField.setColumns(10);
         // Read-only: its text comes from browsing, dropping a file or refreshFields, and
         // PathListener reacts to each change.
         pathField.setEditable(false);
         sourcePanel.add(pathField, xx(28));
         pathField.getDocument().addDocumentListener(new PathListener(this));

         browseButton = createPathButton();
         sourcePanel.add(browseButton, xx(89));
      }

      JLabel outputFolderLabel = new JLabel(Localizer.get(xx(34)));
      sourcePanel.add(outputFolderLabel, xx(67));

      // Shows the session folder and cannot be edited here.
      folderField = new JTextField(session.getFolder().toString());
      folderField.setToolTipText(Localizer.get(xx(69)));
      folderField.setEditable(false);
      folderField.setFont(new Font(xx(58), Font.PLAIN, 11));
      folderField.setColumns(10);
      sourcePanel.add(folderField, xx(21));

      JLabel nameLabel = new JLabel(Localizer.get(xx(47)));
      sourcePanel.add(nameLabel, xx(107));

      nameField = new JTextField("");
      sourcePanel.add(nameField, xx(4));
      nameField.setInputVerifier(verifier);

      nameField.setFont(new Font(xx(58), Font.PLAIN, 11));
      nameField.setColumns(10);

      if (type == ImageType.POI)
      {
         poiBox = new JCheckBox(Messages.format(xx(23)));
         sourcePanel.add(poiBox, xx(70));
         // Selected by default; finishTask reads it to decide whether the scan source is opened
         // again or closed.
         poiBox.setSelected(true);
         if (flags != null)
         {
            return;
         }
      }

      JLabel formatLabel = new JLabel(xx(84));
      sourcePanel.add(formatLabel, xx(74));

      // getSelectedFormat turns the combo position into an OutputFormat.values() entry, so the
      // index only maps correctly if getAll lists formats in that order.
      formatCombo = new JComboBox<>(OutputFormat.getAll());
      formatCombo.setToolTipText(Localizer.get(xx(101)));
      sourcePanel.add(formatCombo, xx(36));
   }

   private void buildOutputPanel()
   {
      // Output panel
      outputPanel = new JPanel();
      outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(xx(55)), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      mainPanel.add(outputPanel, xx(2));
      outputPanel.setLayout(new MigLayout("", xx(49), xx(7)));

      descriptionLabel = new JLabel(Localizer.get(xx(61)));
      outputPanel.add(descriptionLabel, xx(44));

      // Its text, with outputField's, is copied into the session by applyTransform when a scan
      // starts.
      notesArea = new JTextArea();
      outputPanel.add(notesArea, xx(78));

      noteLabel = new JLabel(Localizer.get(xx(77)));
      outputPanel.add(noteLabel, xx(65));

      outputField = new JTextField();
      outputPanel.add(outputField, xx(10));
      outputField.setColumns(10);

      // Shares showFileDialog with the browse button; its type key sends the chosen file's
      // absolute path to outputField.
      folderButton = createFolderButton();
      outputPanel.add(folderButton, xx(53));
   }

   private void buildCoordFields()
   {
      // Uses the locale's number format but forces '.' as decimal separator, so text written by
      // Double.toString in refreshFields parses back in any locale; the other symbols come from
      // the default locale.
      NumberFormat numFormat = NumberFormat.getNumberInstance(Locale.getDefault());
      DecimalFormat format = (DecimalFormat) numFormat;
      DecimalFormatSymbols sym = new DecimalFormatSymbols();
      sym.setDecimalSeparator('.');
      format.setDecimalFormatSymbols(sym);

      // All three fields share this single format instance.
      for (int i = 0; i < 3; i++)
      {
         coordFields[i] = new JFormattedTextField(format);
      }

      JPanel coordPanel = new JPanel();
      coordPanel.setLayout(new MigLayout("", xx(0), xx(68)));

      coordPanel.add(new JLabel(Localizer.get(xx(3))), xx(67));
      coordPanel.add(coordFields[0], xx(96));

      coordPanel.add(new JLabel(Localizer.get(xx(25))), xx(107));
      coordPanel.add(coordFields[1], xx(35));

      coordPanel.add(new JLabel(Localizer.get(xx(31))), xx(74));
      coordPanel.add(coordFields[2], xx(33));

      coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(xx(45)), TitledBorder.LEADING, TitledBorder.TOP, null, null));

      // Opens chooseFiles; it starts disabled for new sessions and is enabled by buildOptionPanel
      // only when the session is loaded.
      importButton = new JButton(Localizer.get(xx(39)));
      coordPanel.add(importButton, xx(56));

      importButton.addActionListener(event -> chooseFiles());
      // This replaces the titled border set a few lines up, so only this title is shown.
      coordPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
            Localizer.get(xx(13)), TitledBorder.LEADING, TitledBorder.TOP, null, null));

      mainPanel.add(coordPanel, xx(50));
   }

   /**
    * Loads a matrix from the first chosen file, combines it with the root folder's matrix and that
    * matrix's inverse, and stores the result as the session transform; the partial refresh then
    * shows the new translation and refreshStage resets a finished stage.
    */
   private void chooseFiles()
   {
      List<ExtensionFilter> filters = new ArrayList<>();
      filters.add(new ExtensionFilter(xx(37), xx(90)));

      ChooserResult cr = FileDialogs.showChooser(ChooserMode.OPEN_MULTIPLE, null, filters);

      // A null result or a cancelled chooser leaves the session unchanged.
      if (cr == null || !cr.isConfirmed())
      {
         return;
      }

      Path file = cr.getFile().toPath();

      if (PathUtils.isInvalid(file))
      {
         return;
      }

      Matrix4 transform = MatrixUtil.load(file);

      Matrix4 anchor = Folder.getMatrix(null, Workspace.getRootFolder(), true);
      Matrix4 invAnchor = MatrixUtil.invert(anchor);
      transform = MatrixUtil.combine(anchor, transform, invAnchor);

      session.setTransform(transform);
      refreshFields(false);
      refreshStage();
   }

   /**
    * Controls depend on whether the session is loaded: the angle label and value only make sense
    * for new images, while the enable box, calibrate button and import button work only for loaded
    * sessions.
    */
   private void buildOptionPanel()
   {
      boolean loaded = session.isLoaded();

      optionPanel = new JPanel();
      optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(xx(93)), TitledBorder.LEADING, TitledBorder.TOP, null, null));
      mainPanel.add(optionPanel, xx(6));
      optionPanel.setLayout(new MigLayout("", xx(73), xx(114)));

      String angle = loaded ? "" : Localizer.get(xx(38));

      JLabel zAngleLabel = new JLabel(angle);
      zAngleLabel.setEnabled(!loaded);
      optionPanel.add(zAngleLabel, xx(40));

      valueLabel = new JLabel("");
      valueLabel.setEnabled(!loaded);
      optionPanel.add(valueLabel, xx(88));

      // For VIRTUAL and POI types setZoomLabel leaves valueLabel empty, which validateInputs
      // accepts only for those two types.
      double degrees = AngleUtils.toDegrees(pi);
      setZoomLabel(degrees);

      JLabel patchLabel = new JLabel(Localizer.get(xx(64)));
      optionPanel.add(patchLabel, xx(108));

      enabledBox = new JCheckBox(Localizer.get(xx(1)), true);
      enabledBox.setToolTipText(Localizer.get(xx(43)));
      enabledBox.setEnabled(loaded);
      // Runs refreshStage; a second listener added below runs it again, and running refreshStage
      // twice gives the same result as once.
      enabledBox.addActionListener(event -> refreshStage());

      enabledBox.setSelected(true);
      optionPanel.add(enabledBox, xx(22));

      calibrateButton = new JButton(Localizer.get(xx(98)));
      // The stage is reset only when the editor reports a change, so cancelling it keeps the
      // current stage.
      calibrateButton.addActionListener(event ->
      {
         boolean calibrated = PatchOptionsDialog.openEditor(
               SwingUtilities.getWindowAncestor(this),
               DemoMode.VIRTUAL, false);

         if (calibrated)
         {
            refreshStage();
         }
      });

      importButton.setEnabled(loaded);
      calibrateButton.setEnabled(loaded);

      optionPanel.add(calibrateButton, xx(91));
      enabledBox.addActionListener(event -> refreshStage());

      // pathCombo is created inside setSourceModel; this listener is added afterwards, so the
      // initial selection does not call validateInputs before runButton exists.
      SourceListModel pathsModel = new SourceListModel(this, session.getSources());
      setSourceModel(pathsModel);
      pathCombo.addActionListener(event ->
      {
         selectedIndex = ((JComboBox<?>) event.getSource()).getSelectedIndex();
         validateInputs();
      });
      optionPanel.add(pathCombo, xx(81));
   }

   /**
    * With an empty model nothing is selected. With no selected source, index 0 is chosen first and
    * then selectSource looks the source up in session photos; when it is absent, indexOf gives -1
    * and the combo ends with no selection.
    */
   protected void setSourceModel(SourceListModel pathsModel)
   {
      pathCombo = new JComboBox<>();
      pathCombo.setModel(pathsModel);
      pathCombo.setInputVerifier(verifier);

      if (pathsModel.getSize() == 0)
         return;

      if (selectedSource == null)
      {
         pathCombo.setSelectedIndex(0);
      }

      selectSource(selectedSource);
   }

   private void buildButtonPanel()
   {
      // Captured once here, so the run button's listener uses the loaded state from build time.
      boolean loaded = session.isLoaded();
      JPanel buttonPanel = new JPanel();
      mainPanel.add(buttonPanel, xx(75));

      runButton = new JButton();
      runButton.setIcon(IconLoader.load(xx(85), xx(29), 12));
      updateRunButton();

      runButton.addActionListener(event ->
      {
         int[] flags = Flags2.getFlags();

         // A loaded session that has not reached stage 2 first requests the format chosen in the
         // combo and aims for stage 2.
         if (loaded && stage<2)
         {
            startLoad(getSelectedFormat(), 2);

            if (flags != null)
            {
               return;
            }
         }

         saveOrClose(true);
      });
      buttonPanel.add(runButton, xx(12));

      closeButton = new JButton(Messages.format(xx(24)));
      closeButton.setIcon(IconLoader.load(xx(80), xx(92), 12));
      closeButton.addActionListener(event -> saveOrClose(false));
      buttonPanel.add(closeButton, xx(87));

      processButton = new JButton(Messages.format(xx(8)));
      processButton.setToolTipText(Messages.format(xx(18)));
      processButton.setIcon(IconLoader.load(xx(80), xx(66), 16));
      processButton.setEnabled(loaded);
      // Requests a preview at _2K and aims only for stage 1, so run still loads the chosen format
      // afterwards.
      processButton.addActionListener(event -> startLoad(OutputFormat._2K, 1));
      buttonPanel.add(processButton);
   }

   /**
    * Any change of options after a full load drops stage 2 to 1, so the next run loads the chosen
    * format again; stages 0 and 1 stay as they are.
    */
   private void refreshStage()
   {
      if (stage>=2)
      {
         stage = 1;
      }
      updateRunButton();
   }

   /**
    * Sets the run button text from the loaded state and stage, and each call also copies the
    * enable box state into the session.
    */
   private void updateRunButton()
   {
      int[] flags = Flags2.getFlags();

      if (!session.isLoaded() || stage == 2)
      {
         runButton.setText(Localizer.get(xx(113)));
         if (flags != null)
         {
            session.setEnabledState(enabledBox.isSelected());
            return;
         }
      }

      if (stage < 2)
      {
         runButton.setText(xx(102));
      }
      boolean state = enabledBox.isSelected();
      session.setEnabledState(state);
   }

   /**
    * Enable or disable the controls depending on the run state
    */
   private void setControlsEnabled(int state)
   {
      boolean idle = state == 0;

      // While a task runs, the title-bar close button does nothing, so the dialog cannot be
      // disposed under a running task.
      setDefaultCloseOperation(idle ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
      runButton.setEnabled(idle);
      if (calibrateButton != null)
      {
         calibrateButton.setEnabled(idle);
      }
      if (formatCombo != null)
      {
         formatCombo.setEnabled(idle);
      }
      enabledBox.setEnabled(idle);
      processButton.setEnabled(idle);

      String key = idle ? xx(59) : xx(11);

      closeButton.setText(Messages.format(key));
   }

   /**
    * The combo position is used as an index into OutputFormat.values().
    */
   private OutputFormat getSelectedFormat()
   {
      return OutputFormat.values()[formatCombo.getSelectedIndex()];
   }

   /**
    * Stores the format in the session and requests it; the follow-up runs on the event thread
    * through invokeLater. It stops if the session has no project, advances the stage only when the
    * result is ready, and refreshes the run button otherwise.
    */
   private void startLoad(OutputFormat format, int stage2)
   {
      session.setFormat(format);
      requestFormat(format).thenAcceptAsync(result ->
      {
         if (session.getProject() == null)
         {
            return;
         }

         if (result.isReady())
         {
            stage = stage2;
         }

         updateRunButton();
      }, SwingUtilities::invokeLater);
   }

   /**
    * Disables the controls before execute; applyResult enables them again on the event thread when
    * the future completes.
    */
   private CompletableFuture<ScanResult> requestFormat(OutputFormat format)
   {
      setControlsEnabled(1);

      CompletableFuture<ScanResult> future = session.execute();
      return future.thenApplyAsync(this::applyResult, SwingUtilities::invokeLater);
   }

   /**
    * Re-enables the controls, keeps the new result and refreshes without the full pass, so the
    * translation and preview follow the new project; it returns the same result so that startLoad
    * can check it.
    */
   private ScanResult applyResult(ScanResult newResult)
   {
      setControlsEnabled(0);

      result = newResult;
      refreshFields(false);

      return newResult;
   }

   /**
    * Refresh fields with new data
    */
   private void refreshFields(boolean full)
   {
      int[] flags = Flags2.getFlags();
      boolean loaded = session.isLoaded();

      ImageType type = getType();
      boolean poi = type==ImageType.POI;

      String name = session.getName();
      if (full)
      {
         // An invalid name only shows a message; the refresh still goes on.
         checkName(/*auto*/false, name);

         // The output path is folder/name plus the project file extension, shown in the path field
         // only for loaded sessions.
         Path outputPath = session.getFolder().resolve(
               name + ScanProject.FILE_TYPE.getExtension());

         nameField.setText(name);

         if (formatCombo != null)
         {
            if (loaded)
            {
               formatCombo.setSelectedItem(session.getFormatInfo().getName());
               // Added only during the full pass, so this listener is registered once.
               formatCombo.addActionListener(event -> refreshStage());
               if (flags == null)
               {
                  formatCombo.setSelectedIndex(0);
                  formatCombo.setEnabled(false);
               }
            }
            else
            {
               formatCombo.setSelectedIndex(0);
               formatCombo.setEnabled(false);
            }
         }

         if (pathField != null)
         {
            pathField.setText(loaded ? outputPath.toString() : "");
         }
      }

      if (browseButton != null)
      {
         browseButton.setEnabled(!loaded);
      }

      ScanProject scanProject = session.getProject();
      if (scanProject != null)
      {
         // Transforming the origin by the project transform gives the project's position, which is
         // then turned into local coordinates.
         Vector3 t2 = new Vector3();
         scanProject.getTransform().transform(t2);

         Vector3 d = Folder.toLocal(t2, (Folder) null, (ReferenceFrame) null);

         // Narrowing to float changes how a value shows: 0.1 is stored as 0.10000000149011612, and
         // Double.toString writes that into the field.
         this.translation[0] = (float) d.x;
         this.translation[1] = (float) d.y;
         this.translation[2] = (float) d.z;

         BufferedImage image = result.isReady() ? result.getImage() : null;

         if (image != null)
         {
            setImage(image, /*created*/null, /*pan*/false);
         }

         // Receives the position in global coordinates, before the local conversion.
         adoptSource(t2);
      }

      for (int i = 0; i < 3; i++)
      {
         coordFields[i].setText(Double.toString(translation[i]));
         coordFields[i].setInputVerifier(verifier);
         // Coordinates can be edited only for new, non-POI sessions.
         coordFields[i].setEnabled(!loaded && !poi);
      }

      validateInputs();
      pack();
   }

   /**
    * Prefers the session's selected photo, otherwise builds one from the point; it acts only when
    * no source was chosen yet, then selects that photo's output path in the combo and returns
    * true, and otherwise returns false.
    */
   public boolean adoptSource(Vector3 p)
   {
      Photo source = session.getSelectedPhoto();
      if (source == null)
      {
         source = SourceFactory.fromPoint(p);
      }

      if ((selectedSource == null) && (source != null))
      {
         selectedSource = source;
         pathCombo.setSelectedItem(source.getOutputPath(false));
         return true;
      }

      return false;
   }

   /**
    * Keeps the current width and uses the layout's minimum height plus 35 pixels; the resize is
    * applied later on the event thread.
    */
   final void fitWindowToContent()
   {
      Dimension prefSize = mainPanel.getLayout().minimumLayoutSize(mainPanel);
      prefSize.width = getSize().width;
      prefSize.height += 35;

      SwingUtilities.invokeLater(() ->
      {
         setSize(prefSize);
      });
   }

   /**
    * Parses each coordinate into translation and copies the name into the session. It clears the
    * run button if any coordinate is empty, the name or path is empty, the value label is empty
    * for types other than VIRTUAL and POI, or the combo selection is an invalid path.
    */
   final void validateInputs()
   {
      boolean result = true;
      int[] flags = Flags2.getFlags();

      for (int i = 0; i < 3; i++)
      {
         String text = coordFields[i].getText();

         if (text.isEmpty())
         {
            result = false;

            if (flags != null)
            {
               break;
            }
         }

         Number n = NumberParser.parse(text);
         translation[i] = n.doubleValue();
      }

      String name = nameField.getText();
      // POI dialogs have no path field, so a fixed table entry stands in as the path text.
      Path path = Paths.get(pathField != null ? pathField.getText() : xx(26));
      session.setName(name);

      ImageType type = getType();
      // Despite its name, this flag is also true for VIRTUAL, which has no angle label to check.
      boolean poi = type==ImageType.VIRTUAL || type ==ImageType.POI;

      if (name.isEmpty()
            || (!poi && valueLabel.getText().isEmpty())
            || path.toString().isEmpty()
            || PathUtils.isInvalid((Path) pathCombo.getSelectedItem()))
      {
         result = false;
      }

      /* Enable or disable run button depending on input and render status */
      runButton.setEnabled(result);
   }

   /**
    * showFileDialog compares the type key given here with its own table entries to choose between
    * loading an image and setting the output folder.
    */
   private JButton createPathButton()
   {
      JButton pathButton = new JButton(xx(86));
      pathButton.setToolTipText(Localizer.get(xx(94)));

      pathButton.addActionListener(event -> showFileDialog(event,
            Localizer.get(xx(15)),
            lastDirectory, xx(41)));
      return pathButton;
   }

   private JButton createFolderButton()
   {
      JButton folderButton = new JButton(xx(42));
      folderButton.setToolTipText(Localizer.get(xx(104)));

      folderButton.addActionListener(event -> showFileDialog(event,
            Localizer.get(xx(103)),
            lastDirectory, xx(71)));
      return folderButton;
   }

   /**
    * Only the first selected file is used. The image key adds the image filter and loads the file,
    * returning false without updating lastDirectory if loading fails; the other key fills
    * outputField. Cancelling returns true.
    */
   private boolean showFileDialog(ActionEvent event,
         String title, File initialFolder, String type)
   {
      ScanFileChooser chooser = new ScanFileChooser(initialFolder);
      chooser.setDialogTitle(title);
      chooser.setMultiSelectionEnabled(true);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

      if (type.equals(xx(105)))
      {
         chooser.addChoosableFileFilter(imageFilter);
      }
      chooser.setAcceptAllFileFilterUsed(true);

      if (chooser.showDialog(this, Localizer.get(xx(97))) == JFileChooser.APPROVE_OPTION)
      {
         File dir = chooser.getSelectedFile();

         if (type.equals(xx(105)))
         {
            if (!loadImageFile(dir.toPath()))
            {
               return false;
            }
         }
         else if (type.equals(xx(109)))
         {
            String path = dir.getAbsolutePath();
            outputField.setText(path);
         }

         lastDirectory = dir;
      }

      return true;
   }

   /**
    * Showing the dialog registers it with the application, and hiding it always unregisters it.
    */
   @Override
   public void setVisible(boolean visible)
   {
      int[] flags = Flags2.getFlags();
      Application settings = getSettings();
      if (visible)
      {
         settings.register(this);
         if (flags == null)
         {
            settings.unregister(this);
         }
      }
      else
      {
         settings.unregister(this);
      }
      super.setVisible(visible);
   }

   /**
    * An invalid path returns false. An image at least as wide as the maximum counts as wide: at a
    * maximum of 8192, an 8192-pixel image is wide because the test is >=. A wide image is refused
    * with a message unless UHD is enabled, and a narrower one sets the type to PANO.
    */
   private boolean loadImageFile(Path path)
   {
      int[] flags = Flags2.getFlags();
      if (PathUtils.isInvalid(path))
      {
         return false;
      }

      BufferedImage bMap = Diagnostics.load(path).getImage();
      int maxWidth = SettingsData.getMaxWidth();

      if (bMap.getWidth() >= maxWidth)
      {
         if (!getSettings().isUhdEnabled())
         {
            String title = xx(62);
            String message = xx(52);
            JOptionPane.showMessageDialog(this, message, title,
                  JOptionPane.INFORMATION_MESSAGE);
            return false;
         }
         else
         {
            session.setImageType(ImageType.UHD);
            if (flags == null)
            {
               session.setImageType(ImageType.PANO);
            }
         }
      }
      else
      {
         session.setImageType(ImageType.PANO);
      }

      return setImage(bMap, path, /*pan*/true);
   }

   ImageType getType()
   {
      return session.getImageType();
   }

   /**
    * Null returns false. The image goes into result before the validity check, so a rejected image
    * still replaces the stored one. With pan set, a new overlay centred by integer halves (4001 x
    * 2000 gives 2000, 1000) and a new mouse handler replace the old ones; without pan both are
    * cleared.
    */
   private boolean setImage(@Nullable BufferedImage bMap,
         @Nullable Path created, boolean pan)
   {
      int[] flags = Flags2.getFlags();
      if (bMap == null)
      {
         return false;
      }

      if (created != null)
      {
         this.imageFile = created.toFile();
      }

      this.result.setImage(bMap);

      if (!ScanSession.isValid(bMap))
      {
         JOptionPane.showMessageDialog(this,
               xx(83), xx(14),
               JOptionPane.INFORMATION_MESSAGE);
         return false;
      }

      if (!imageShown)
      {
         viewer.setSize(previewWidth, getHeight());

         setMinimumSize(new Dimension(previewWidth + panelWidth, panelHeight));
         getContentPane().add(viewer, xx(99));
         imageShown = true;
      }

      viewer.setImage(BytesDecoder.toBuffer(bMap));

      if (pan)
      {
         if (overlay != null)
         {
            viewer.clear();
         }

         overlay = new Overlay(bMap);
         overlay.setCenter(new ClickPoint(bMap.getWidth() / 2, bMap.getHeight() / 2));
         viewer.addLayer(0, overlay, true);

         if (mouseHandler != null)
         {
            viewer.removeMouseListener(mouseHandler);
         }

         mouseHandler = new ImageMouseHandler(this, bMap);
         if (flags == null)
         {
            overlay = null;
            viewer.clear();
            mouseHandler = null;
         }
      }
      else
      {
         overlay = null;
         viewer.clear();
         mouseHandler = null;
      }
      // AWT ignores a null listener, so this is harmless when mouseHandler was cleared above.
      viewer.addMouseListener(mouseHandler);

      // For new images the file's base name becomes the default name and the path field shows the
      // file; created supplies both here.
      if (!session.isLoaded())
      {
         String name = FilenameUtils.getBaseName(created.getFileName().toString());

         nameField.setText(name);
         // The combo index is the projection ordinal minus one, so ordinal 1 selects the first
         // entry.
         formatCombo.setSelectedIndex(
               ProjectionType.fromHeight(result.getImage().getHeight()).ordinal() - 1);
         pathField.setText(created.toString());
      }

      validateInputs();
      setLocationRelativeTo(getParent());
      revalidate();
      pack();

      return true;
   }

   /**
    * VIRTUAL and POI return at once, so the label stays empty. Otherwise the value shows exactly
    * two fraction digits in the default locale's format, with the table suffix: 12.5 becomes
    * "12.50" and 1234.5 becomes "1,234.50" in a US locale.
    */
   private void setZoomLabel(double degrees)
   {
      ImageType type = getType();

      boolean poi = type==ImageType.VIRTUAL || type ==ImageType.POI;

      if (poi)
      {
         return;
      }

      DecimalFormat format = new DecimalFormat();
      format.setMaximumFractionDigits(2);
      format.setMinimumFractionDigits(2);
      format.setDecimalSeparatorAlwaysShown(true);

      String newVal = format.format(degrees);
      if (valueLabel != null)
      {
         valueLabel.setText(newVal + xx(79));
      }
   }

   /**
    * Without start, a running session first gets its controls re-enabled, then the mouse handler
    * is removed and the dialog disposed. With start, a log task is created, the session starts
    * with the current result, image file and selected photo, the controls are disabled and
    * applyTransform copies the fields into the session.
    */
   private CompletableFuture<Void> saveOrClose(boolean start)
   {
      int[] flags = Flags2.getFlags();
      int state = session.getState();
      boolean run = state != 0;

      if (!start)
      {
         if (run)
         {
            setControlsEnabled(0);
            if (flags != null)
            {
               return CompletableFuture.completedFuture(/*nothing*/null);
            }
         }

         if (viewer != null && mouseHandler != null)
         {
            viewer.removeMouseListener(mouseHandler);
         }

         dispose();
         return CompletableFuture.completedFuture(/*nothing*/null);
      }

      // start session
      Log2 log = TaskRegistry.create(xx(51));

      Photo selected = getSelectedSource();
      CompletableFuture<Void> future = session.start(result, imageFile, selected,
            start, log);

      setControlsEnabled(2);
      applyTransform();

      if (future == null)
      {
         // A null future means no work is pending, so the task is finished at once.
         finishTask(log);
         if (flags != null)
         {
            return future;
         }
      }

      // thenRunAsync runs finishTask on the event thread only if the future completes normally.
      future.thenRunAsync(() -> finishTask(log), SwingUtilities::invokeLater);
      return future;
   }

   private void applyTransform()
   {
      // Notes and output path are copied for every session; the setter chain returns the session.
      session.setNotes(notesArea.getText())
      .setOutputPath(outputField.getText());

      // only apply transform for new images
      if (session.isLoaded())
      {
         return;
      }

      // New images get a transform rebuilt from scratch: an identity rotated about Z by the angle
      // from pi, converted by RotationUtils, then translated to the global position of the
      // coordinate fields.
      Matrix4 transform = MatrixUtil.identity();
      transform.rotZ(AngleUtils.toAngle(pi));
      transform = RotationUtils.toTransform(transform);

      Vector3 translation = getTranslation();
      Vector3 pos = Folder.toGlobal(translation, (ReferenceFrame) null, (Folder) null);
      transform.setTranslation(new TranslationVector(pos));
      session.setTransform(transform);
   }

   /**
    * indexOf gives -1 for a photo not in the list, and that index clears the combo selection.
    */
   protected void selectSource(Photo source)
   {
      List<Photo> sources = session.getPhotos();
      selectedIndex = sources.indexOf(source);

      pathCombo.setSelectedIndex(selectedIndex);
   }

   protected Photo getSelectedSource()
   {
      List<Photo> sources = session.getPhotos();

      // Returns null for -1 or an index past the end of the photo list, which is a separate list
      // from the combo's source model.
      if (selectedIndex>=sources.size() || selectedIndex==-1)
      {
         return null;
      }

      return sources.get(selectedIndex);
   }

   /**
    * Always re-enables the controls and finishes the log; the dialog closes, and the scan source
    * is reopened or closed, only when the status is SUCCESS.
    */
   private void finishTask(@NonNull Log2 task)
   {
      ResultStatus status = session.getStatus();
      boolean closeAll = status==ResultStatus.SUCCESS;
      setControlsEnabled(0);
      task.finish(false);

      if (!closeAll)
      {
         return;
      }

      if (viewer != null && mouseHandler != null)
      {
         viewer.removeMouseListener(mouseHandler);
      }

      dispose();

      closeSource(scanSource, poiBox != null && poiBox.isSelected());
   }

   /**
    * A null source is a no-op. When asked and an application instance exists, the source is opened
    * in it, otherwise it is closed; the result is always true.
    */
   private static boolean closeSource(ScanSource source, boolean open)
   {
      if (source==null)
      {
         return true;
      }

      Application settings = Application.getInstance();
      if (open && settings != null)
      {
         settings.openSource(source);
      }
      else
      {
         source.close(false, true);
      }

      return true;
   }

   /**
    * The message has a null parent, so Swing centres it on the screen rather than on this dialog.
    */
   private boolean checkName(boolean auto, String name)
   {
      if (session.validateName(auto, name))
      {
         return true;
      }
      JOptionPane.showMessageDialog(null, xx(110));
      return false;
   }

   /**
    * Any index outside the table's 115 slots throws ArrayIndexOutOfBoundsException, and slots the
    * initializer never filled return null.
    */
   private static String xx(int i)
   {
      return strings[i];
   }

   /**
    * Field initializers that call xx, such as lastDirectory, run per instance after class
    * initialization, so the table is ready by then.
    */
   private static final String[] strings;

   // Strings are stored encoded as length-prefixed chunks in two blocks
   static
   {
      // Reads chunks from a block: each chunk is decoded into one table entry, and the character
      // right after it gives the next chunk's length. When the first block runs out, a second
      // block with its own key and first length is read once, and then the loop ends.
      String[] decoded = new String[115];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 8;
      int key = 23;
      boolean lastBlock = false;
      int pos = -1;

      while (true)
      {
         // Moves past the length character, or to index 0 on the first pass since pos starts at
         // -1.
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int n = 0;

         do
         {
            int mask;
            // The mask cycles through seven values by a character's position in its chunk, and
            // each character is XORed with key ^ mask.
            switch (n % 7)
            {
            case 0:
               mask = 81;
               break;
            case 1:
               mask = 24;
               break;
            case 2:
               mask = 104;
               break;
            case 3:
               mask = 55;
               break;
            case 4:
               mask = 101;
               break;
            case 5:
               mask = 21;
               break;
            default:
               mask = 4;
               break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
            n++;
         }
         while (n < chars.length);

         // Entries are stored in decoding order, so count is the table index of each entry.
         decoded[count++] = new String(chars).intern();

         pos += chunkLength;
         if (pos < dataLength)
         {
            chunkLength = data.charAt(pos);
            continue;
         }

         // Only two blocks exist, and lastBlock stops the loop after the second.
         if (lastBlock)
         {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 28;
         key = 85;
         pos = -1;
         lastBlock = true;
      }

      strings = decoded;
      // FileNameExtensionFilter treats its first argument as the description and the rest as
      // accepted extensions.
      imageFilter = new FileNameExtensionFilter(strings[72], strings[48], strings[5],
            strings[17], strings[46], strings[95]);
   }
}
