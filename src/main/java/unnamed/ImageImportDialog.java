/*
 * A Swing dialog that gathers an image file, a name, a target resolution, coordinates and a
 * rotation, previews the image, and hands everything to a ScanModel for rendering and storing. The
 * constructor builds the source, target, coordinate, options and button panels in a fixed order,
 * then refresh fills the fields from the model. Field edits and combo changes run updateValidity,
 * which copies the coordinate text into the shared position array and enables or disables the
 * start button. For existing scans the start button first runs a render that advances the stage
 * counter, and a later press calls finish, which stores the result and disposes the dialog on
 * success.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Angle;
import measure.Matrix;
import geometry.Point;
import geometry.Vector3;

import render.Target;
import render.image.ImageLoader;

import core.FeatureFlag;
import scan.ScanModel;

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
 * Implements KeyHandler so the host can route key events here while the dialog is registered in
 * setVisible.
 */
public class ImageImportDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 2980663771578329442L;

	/**
	 * Built once in the static initializer and offered by showFileDialog only when its label
	 * argument equals entry 7 of the table.
	 */
	private static final FileNameExtensionFilter imageFilter;

	/**
	 * Indexed throughout the class for layout constraints, message keys, font names, captions and
	 * file-dialog labels; filled once before any instance exists.
	 */
	private static final String[] STRINGS;

	private final JPanel contentPanel = new ContentPanel(this);
	@NotNull
	private final ScanModel scanModel;

	/**
	 * Minimum content height; previewWidth is added to the minimum width once the first image is
	 * shown.
	 */
	private int panelHeight = 450;

	private int panelWidth = 400;
	private int previewWidth = 800;
	/**
	 * Display-space x, y and z; written by refresh from the scan transform and by updateValidity
	 * from the text fields, and read by getPosition when applyRotation builds the transform.
	 */
	private double[] position = new double[] { 0, 0, 0 };

	/**
	 * Radians; showAngle displays it after ViewMath.toDegrees, and applyRotation turns it into a Z
	 * rotation.
	 */
	double angle = Math.PI;

	private JButton browseButton;

	private JButton folderButton;

	private JButton startButton;

	private JButton confirmButton;

	private JComboBox<Path> pathCombo;

	private JPanel sourcePanel;

	private JPanel targetPanel;

	JPanel optionsPanel;

	private JLabel descriptionLabel;

	private JLabel folderLabel;
	private JLabel statusLabel;

	JTextField sourcePathField;
	private JTextField locationField;
	private JTextField nameField;

	private JTextField[] coordinateFields = new JTextField[3];;
	private JTextField folderField;

	private JTextArea descriptionArea;

	private ImageViewer imagePanel;
	/**
	 * Starts with UNKNOWN status, is replaced by onLoaded after each render, receives the shown
	 * image in setImage, and is passed to store by finish.
	 */
	@NotNull
	private RenderResult result;

	/**
	 * Set only by setImage when a path is given, so it stays null until a file has been loaded
	 * from disk.
	 */
	private File imageFile = null;

	protected JButton addButton;
	private JButton loadButton;
	private JCheckBox autoCheckBox;

	/**
	 * 0 at start; runTask sets it to 1 (load button) or 2 (start button) after a valid render, and
	 * updateStage knocks 2 back to 1 when inputs change.
	 */
	private int stage = 0;

	private JComboBox<String> typeCombo;

	private MouseAdapter mouseHandler;

	/**
	 * Guards adding imagePanel to the content pane, so the preview is attached and the minimum
	 * width widened only once.
	 */
	private boolean imageLoaded = false;

	/**
	 * Start directory for both file choosers; replaced by the chosen file after each approved
	 * dialog.
	 */
	private File lastDirectory = Paths.get(STRINGS[84]).toFile();
	private JButton pickButton;

	/**
	 * selectScanAt fills this only while it is null, so a scan given to the constructor is never
	 * overridden by the nearest-scan lookup.
	 */
	private ItemConfig selectedScan;

	ImageMarker marker;

	/**
	 * Index into scanModel.getItemConfigs(); -1 when indexOf finds nothing, which getSelectedScan
	 * turns into null.
	 */
	private int selectedIndex;

	/**
	 * One drop target and one verifier instance are shared by the source, name, coordinate and
	 * path inputs.
	 */
	private final DropTarget dropTarget = new FileDropTarget(this);

	private final InputVerifier verifier = new FieldVerifier(this);

	private JCheckBox poiCheckBox;

	/**
	 * Assigned only by the POI constructor after delegation returns; read when storing completes,
	 * to open the point afterwards.
	 */
	private PoiScan poi;

	static {
		// Decodes the string table from two encoded blocks, each chunk prefixed by its length
		final String[] decoded = new String[115];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 14;
		boolean lastBlock = false;
		// Each pass unmasks one chunk, stores it, then reads the next chunk's length; when the
		// first block runs out the loop switches to the second block with its own key and first
		// length, and the second exhaustion ends the loop.
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character index modulo 7 and is combined with the
				// current block key before each character is XORed.
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 62;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk holds the next chunk's length; the pre-increment
			// at the top of the loop steps past it.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '%';
			position = -1;
			key = 108;
			lastBlock = true;
		}
		STRINGS = decoded;
		// Created after STRINGS is assigned because its description and extensions come from the
		// table.
		imageFilter = new FileNameExtensionFilter(STRINGS[19], STRINGS[34], STRINGS[80], STRINGS[32], STRINGS[114],
				STRINGS[91]);
	}

	/**
	 * Returns false only when the dialog is not active, leaving the key to other handlers; while
	 * active every key is consumed and Escape closes without storing.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent event) {
		if (!isActive())
			return false;
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			finish(false);
		}
		return true;
	}

	/**
	 * Wraps the display-space position; applyRotation converts it back with
	 * ConfigSnapshot.fromDisplay before using it as the translation.
	 */
	public Angle getPosition() {
		return new Angle(position);
	}

	public ImageImportDialog(@Nullable final Frame owner, final Matrix tiltFix, final Settings format, final @Nullable ItemConfig scan, String group) {
		super(owner, "", false);
		final boolean enabled = SystemFlags.isEnabled();
		// Uses the given scan's scene when there is one, otherwise the workspace scene, with an 8K
		// target.
		scanModel = ScanModel.create(scan != null ? scan.getScene() : Application.getWorkspace().getScene(), tiltFix, format,
				Target._8K, group, false, false);
		contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
		this.selectedScan = scan;
		this.result = RenderResult.of(ResultStatus.UNKNOWN);
		setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
		updateTitle(format);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[17]);
		contentPanel.setLayout(new MigLayout("", STRINGS[85], STRINGS[93]));
		// Build order matters: buildCoordinateFields creates addButton before buildOptionsPanel
		// enables it, and refresh needs nameField, statusLabel, pathCombo and startButton from the
		// earlier builders.
		buildSourcePanel();
		buildTargetPanel();
		buildCoordinateFields();
		imagePanel = new ImageViewer(null, "", STRINGS[102], new Color(128, 128, 128));
		imagePanel.setPreferredSize(new Dimension(previewWidth, panelHeight));
		buildOptionsPanel();
		buildButtonPanel();
		// The first refresh sets the name, type selection and source path from the model.
		refresh(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Showing the dialog also registers it with the host for key events.
		setVisible(true);
		if (Environment.current() == null) {
			SystemFlags.setEnabled(!enabled);
		}
	}

	public ImageImportDialog(final Frame owner, final Matrix tiltFix, final Settings format, String group) {
		this(owner, tiltFix, format, null, group);
	}

	/**
	 * poi is assigned after the delegated constructor has already shown the dialog; it is read
	 * only later, in onComplete.
	 */
	public ImageImportDialog(Frame owner, Matrix tiltFix, PoiScan poi) {
		this(owner, tiltFix, Settings.POI, null, poi.getGroup());
		this.poi = poi;
	}

	@NotNull
	private App getSceneHost() {
		return App.getInstance();
	}

	/**
	 * Picks the title's message key from the ScanFormat: one for POI, one for VIRTUAL, and a
	 * shared one for every other format.
	 */
	private void updateTitle(final Settings format) {
		String key = null;
		switch (ScanFormat.of(format)) {
		case POI:
			key = STRINGS[51];
			break;
		case VIRTUAL:
			key = STRINGS[20];
			break;
		default:
			key = STRINGS[40];
			break;
		}
		setTitle(Messages2.get(key));
	}

	/**
	 * For POI formats the source path field and browse button are never created, so
	 * sourcePathField and browseButton stay null and later code checks for that.
	 */
	private void buildSourcePanel() {
		final boolean active = SystemFlags.isActive();
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[8]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(sourcePanel, STRINGS[24]);
		sourcePanel.setLayout(new MigLayout("", STRINGS[109], STRINGS[82]));
		// Existing models show a table entry directly, while new imports show a translated
		// caption.
		String importLabel = scanModel.isExisting() ? STRINGS[88] : Messages2.get(STRINGS[3]);
		Settings format = getFormat();
		if (format != Settings.POI) {
			JLabel label = new JLabel(importLabel);
			sourcePanel.add(label, STRINGS[111]);
			sourcePathField = new JTextField();
			sourcePathField.setToolTipText(Messages2.get(STRINGS[9]));
			sourcePathField.setDropTarget(dropTarget);
			sourcePathField.setInputVerifier(verifier);
			sourcePathField.setFont(new Font(STRINGS[76], Font.PLAIN, 11));
			sourcePathField.setColumns(10);
			// Not editable by typing; the path arrives through the browse button or the drop
			// target, and the document listener reacts to each change.
			sourcePathField.setEditable(false);
			sourcePanel.add(sourcePathField, STRINGS[95]);
			sourcePathField.getDocument().addDocumentListener(new PathDocumentListener(this));
			browseButton = createSourceButton();
			sourcePanel.add(browseButton, STRINGS[66]);
		}
		JLabel lblNewLabel_2 = new JLabel(Messages2.get(STRINGS[72]));
		sourcePanel.add(lblNewLabel_2, STRINGS[68]);
		locationField = new JTextField(scanModel.getDirectory().toString());
		locationField.setToolTipText(Messages2.get(STRINGS[67]));
		locationField.setEditable(false);
		locationField.setFont(new Font(STRINGS[12], Font.PLAIN, 11));
		locationField.setColumns(10);
		sourcePanel.add(locationField, STRINGS[61]);
		JLabel nameLabel = new JLabel(Messages2.get(STRINGS[87]));
		sourcePanel.add(nameLabel, STRINGS[78]);
		nameField = new JTextField("");
		sourcePanel.add(nameField, STRINGS[62]);
		nameField.setInputVerifier(verifier);
		nameField.setFont(new Font(STRINGS[12], Font.PLAIN, 11));
		nameField.setColumns(10);
		// The POI checkbox starts selected and decides in onComplete whether the host opens the
		// point for editing; when the SystemFlags check is off the method returns here and
		// typeCombo stays null.
		if (format == Settings.POI) {
			poiCheckBox = new JCheckBox(Messages.format(STRINGS[108], new Object[0]));
			sourcePanel.add(poiCheckBox, STRINGS[74]);
			poiCheckBox.setSelected(true);
			if (!active)
				return;
		}
		JLabel lblNewLabel_3 = new JLabel(STRINGS[77]);
		sourcePanel.add(lblNewLabel_3, STRINGS[74]);
		typeCombo = new JComboBox<>(Target.labels());
		typeCombo.setToolTipText(Messages2.get(STRINGS[104]));
		sourcePanel.add(typeCombo, STRINGS[83]);
	}

	/**
	 * Description and folder are read back only by applyRotation when finishing.
	 */
	private void buildTargetPanel() {
		targetPanel = new JPanel();
		targetPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[27]),
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(targetPanel, STRINGS[99]);
		targetPanel.setLayout(new MigLayout("", STRINGS[53], STRINGS[28]));
		descriptionLabel = new JLabel(Messages2.get(STRINGS[79]));
		targetPanel.add(descriptionLabel, STRINGS[57]);
		descriptionArea = new JTextArea();
		targetPanel.add(descriptionArea, STRINGS[0]);
		folderLabel = new JLabel(Messages2.get(STRINGS[14]));
		targetPanel.add(folderLabel, STRINGS[30]);
		folderField = new JTextField();
		targetPanel.add(folderField, STRINGS[46]);
		folderField.setColumns(10);
		folderButton = createFolderButton();
		targetPanel.add(folderButton, STRINGS[48]);
	}

	private void buildCoordinateFields() {
		final NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// The decimal separator is forced to '.', so "1.5" parses the same in every locale; other
		// symbols still come from the default locale.
		symbols.setDecimalSeparator('.');
		((DecimalFormat) format).setDecimalFormatSymbols(symbols);
		for (int i = 0; i < 3; i++) {
			// All three fields share one format instance.
			coordinateFields[i] = new JFormattedTextField(format);
		}
		JPanel coordsPanel = new JPanel();
		coordsPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[49]));
		coordsPanel.add(new JLabel(Messages2.get(STRINGS[110])), STRINGS[68]);
		coordsPanel.add(coordinateFields[0], STRINGS[25]);
		coordsPanel.add(new JLabel(Messages2.get(STRINGS[73])), STRINGS[78]);
		coordsPanel.add(coordinateFields[1], STRINGS[31]);
		coordsPanel.add(new JLabel(Messages2.get(STRINGS[37])), STRINGS[23]);
		coordsPanel.add(coordinateFields[2], STRINGS[103]);
		coordsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[64]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		addButton = new JButton(Messages2.get(STRINGS[112]));
		coordsPanel.add(addButton, STRINGS[16]);
		// Opens chooseFiles to load a transform from a file.
		addButton.addActionListener(e -> chooseFiles());
		// This second border replaces the one set above, so only this title is shown.
		coordsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[33]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(coordsPanel, STRINGS[65]);
	}

	/**
	 * Reads a matrix from the chosen file and multiplies nextTiltFix, the photo matrix and its
	 * inverse, in that order, so the file's transform is re-expressed against the current
	 * reference system before it goes into the model.
	 */
	private void chooseFiles() {
		List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(STRINGS[56], STRINGS[69]));
		FileDialogResult fileResult = FileDialog.show(DialogMode2.OPEN_MULTIPLE, null, filters);
		// A cancelled or null dialog result leaves the model untouched.
		if (fileResult == null || !fileResult.isApproved())
			return;

		Path photoPath = fileResult.getFile().toPath();
		if (CollectionUtil.isEmpty(photoPath))
			return;

		Matrix photoMatrix = MatUtil.fromFile(photoPath);
		Matrix nextTiltFix = ConfigSnapshot.createTransform(null, Application.getReferenceSystem(), true);
		Matrix nextTiltFixBack = MatUtil.invert(nextTiltFix);
		Matrix turned = MatUtil.multiply(new Matrix[] { nextTiltFix, photoMatrix, nextTiltFixBack });
		scanModel.setTransform(turned);

		// refresh recomputes the coordinates from the new transform, and updateStage drops a
		// finished render back to stage 1.
		refresh(false);
		updateStage();
	}

	private void buildOptionsPanel() {
		// True for an existing scan model; rotation controls are blanked and disabled then, while
		// the auto, add and pick controls are enabled.
		final boolean poiMode = scanModel.isExisting();
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[113]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(optionsPanel, STRINGS[11]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[35], STRINGS[107]));
		String rotationCaption = poiMode ? "" : Messages2.get(STRINGS[39]);
		final JLabel title = new JLabel(rotationCaption);
		title.setEnabled(!poiMode);
		optionsPanel.add(title, STRINGS[44]);
		statusLabel = new JLabel("");
		statusLabel.setEnabled(!poiMode);
		optionsPanel.add(statusLabel, STRINGS[15]);
		// For VIRTUAL and POI formats showAngle leaves statusLabel empty, and updateValidity
		// exempts those formats from the rotation check.
		showAngle(ViewMath.toDegrees(angle));
		final JLabel angleLabel = new JLabel(Messages2.get(STRINGS[2]));
		optionsPanel.add(angleLabel, STRINGS[94]);
		autoCheckBox = new JCheckBox(Messages2.get(STRINGS[60]), true);
		autoCheckBox.setToolTipText(Messages2.get(STRINGS[92]));
		autoCheckBox.setEnabled(poiMode);
		autoCheckBox.addActionListener(e -> updateStage());
		autoCheckBox.setSelected(true);
		optionsPanel.add(autoCheckBox, STRINGS[96]);

		pickButton = new JButton(Messages2.get(STRINGS[75]));
		// Restages only when the editor reports a switch, so a cancelled editor keeps a finished
		// render.
		pickButton.addActionListener(e -> {
			final boolean switched = SettingsDialog3.openEditor(SwingUtilities.getWindowAncestor(this),
					FeatureFlag.VIRTUAL, false);
			if (switched) {
				updateStage();
			}
		});
		addButton.setEnabled(poiMode);
		pickButton.setEnabled(poiMode);
		optionsPanel.add(pickButton, STRINGS[89]);
		autoCheckBox.addActionListener(e -> updateStage());
		final PathComboModel mh = new PathComboModel(this, scanModel.getPaths());
		setPathModel(mh);
		// Records the chosen index for getSelectedScan and re-checks whether the start button may
		// be enabled.
		pathCombo.addActionListener(e -> {
			final JComboBox<Path> cb = (JComboBox<Path>) e.getSource();
			selectedIndex = cb.getSelectedIndex();
			updateValidity();
		});
		optionsPanel.add(pathCombo, STRINGS[55]);
	}

	/**
	 * Creates a fresh combo on each call; an empty model returns before any selection is made.
	 */
	protected void setPathModel(final PathComboModel mh) {
		pathCombo = new JComboBox<Path>();
		pathCombo.setModel(mh);
		pathCombo.setInputVerifier(verifier);
		if (mh.getSize() == 0)
			return;
		if (selectedScan == null)
			pathCombo.setSelectedIndex(0);
		selectScan(selectedScan);
	}

	/**
	 * The start button, for an existing scan below stage 2, renders at the selected type aiming
	 * for stage 2 and returns, so a second press finishes; when the SystemFlags check is on it
	 * finishes at once. The confirm button closes without storing, and the load button renders a
	 * 2K preview aiming for stage 1.
	 */
	private void buildButtonPanel() {
		final boolean poiMode = scanModel.isExisting();
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[98]);
		startButton = new JButton();
		startButton.setIcon(IconLoader.load(STRINGS[10], STRINGS[13], 12));
		updateStartButton();
		startButton.addActionListener(e -> {
			final boolean fastMode = SystemFlags.isActive();
			if (poiMode && stage < 2) {
				runTask(getSelectedType(), 2);
				if (!fastMode)
					return;
			}
			finish(true);
		});
		buttonPanel.add(startButton, STRINGS[6]);
		confirmButton = new JButton(Messages.format(STRINGS[86], new Object[0]));
		confirmButton.setIcon(IconLoader.load(STRINGS[71], STRINGS[22], 12));
		confirmButton.addActionListener(e -> finish(false));
		buttonPanel.add(confirmButton, STRINGS[21]);
		loadButton = new JButton(Messages.format(STRINGS[36], new Object[0]));
		loadButton.setToolTipText(Messages.format(STRINGS[26], new Object[0]));
		loadButton.setIcon(IconLoader.load(STRINGS[71], STRINGS[45], 16));
		loadButton.setEnabled(poiMode);
		loadButton.addActionListener(e -> {
			runTask(Target._2K, 1);
		});
		buttonPanel.add(loadButton);

	}

	/**
	 * Any change to type, auto-processing or transform invalidates a stage-2 render, so the next
	 * start press renders again.
	 */
	private void updateStage() {
		if (stage >= 2) {
			stage = 1;
		}
		updateStartButton();
	}

	/**
	 * New scans and stage 2 show the finish caption, lower stages the render caption; every path
	 * copies the auto checkbox into the model.
	 */
	private void updateStartButton() {
		final boolean fastMode = SystemFlags.isActive();
		if (!scanModel.isExisting() || stage == 2) {
			startButton.setText(Messages2.get(STRINGS[59]));
			if (!fastMode) {
				scanModel.setAutoProcess(autoCheckBox.isSelected());
				return;
			}
		}
		if (stage < 2) {
			startButton.setText(STRINGS[5]);
		}
		scanModel.setAutoProcess(autoCheckBox.isSelected());
	}

	/**
	 * Relies on the combo's labels being listed in the same order as Target.values().
	 */
	private Target getSelectedType() {
		return Target.values()[typeCombo.getSelectedIndex()];
	}

	/**
	 * The callback runs on the event thread; it does nothing if the model has no scan item, and an
	 * invalid render leaves the stage as it was.
	 */
	private void runTask(final Target type, final int newStage) {
		scanModel.setTarget(type);
		CompletableFuture<RenderResult> future = loadAsync(type);
		future.thenAcceptAsync(r -> {
			if (scanModel.getScanItem() == null)
				return;
			if (r.isValid()) {
				stage = newStage;
			}
			updateStartButton();
		}, SwingUtilities::invokeLater);
	}

	/**
	 * Marks the dialog busy before rendering; onLoaded runs on the event thread and clears it.
	 */
	private CompletableFuture<RenderResult> loadAsync(final Target type) {
		setBusy(1);
		return scanModel.render()//
				.thenApplyAsync(this::onLoaded, SwingUtilities::invokeLater);
	}

	private RenderResult onLoaded(RenderResult result) {
		setBusy(0);
		this.result = result;
		refresh(false);
		return result;
	}

	/**
	 * Mode 0 is idle and any other value busy (1 while rendering, 2 while storing); when busy the
	 * close button does nothing and the confirm caption switches to entry 52.
	 */
	private void setBusy(final int mode) {
		setDefaultCloseOperation(mode == 0 ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE);
		startButton.setEnabled(mode == 0);
		if (pickButton != null) {
			pickButton.setEnabled(mode == 0);
		}
		if (typeCombo != null) {
			typeCombo.setEnabled(mode == 0);
		}
		autoCheckBox.setEnabled(mode == 0);
		loadButton.setEnabled(mode == 0);
		confirmButton.setText(Messages.format(mode == 0 ? STRINGS[100] : STRINGS[52], new Object[0]));
	}

	/**
	 * Only the first call sets the name, type selection and source path; later calls update
	 * coordinates, preview and validity.
	 */
	private void refresh(boolean firstTime) {
		final boolean fastMode = SystemFlags.isEnabled();
		final boolean poiMode = scanModel.isExisting();
		final boolean fullMode = getFormat() == Settings.POI;
		final String label = scanModel.getLabel();
		if (firstTime) {
			checkName(false, label);
			final Path path = scanModel.getDirectory().resolve(label + ScanPoint.EXTENSION.getSuffix());
			nameField.setText(label);
			if (typeCombo != null) {
				if (poiMode) {
					typeCombo.setSelectedItem(scanModel.getTarget().getLabel());
					typeCombo.addActionListener(e -> updateStage());
					if (!fastMode) {
						typeCombo.setSelectedIndex(0);
						typeCombo.setEnabled(false);
					}
				} else {
					typeCombo.setSelectedIndex(0);
					typeCombo.setEnabled(false);
				}
			}
			if (sourcePathField != null) {
				sourcePathField.setText(poiMode ? path.toString() : "");
			}
		}
		if (browseButton != null) {
			browseButton.setEnabled(!poiMode);
		}
		// The origin is passed through the scan transform to get its model position, then
		// converted to display space.
		final ScanPoint s = scanModel.getScanItem();
		if (s != null) {
			Angle c = new Angle();
			s.getTransform().transform(c);
			final Angle pos = ConfigSnapshot.toDisplay(c, null, null);
			// Values are narrowed to float, so Double.toString later shows the float value; 0.1
			// appears as 0.10000000149011612.
			position[0] = (float) pos.x;
			position[1] = (float) pos.y;
			position[2] = (float) pos.z;
			final BufferedImage image = result.isValid() ? result.getImage() : null;
			if (image != null) {
				setImage(image, null, false);
			}
			selectScanAt(c);
		}
		for (int i = 0; i < 3; i++) {
			coordinateFields[i].setText(Double.toString(position[i]));
			coordinateFields[i].setInputVerifier(verifier);
			// Coordinates are editable only for new imports in a non-POI format.
			coordinateFields[i].setEnabled(!poiMode && !fullMode);
		}
		updateValidity();
		pack();
	}

	/**
	 * Uses the model's own config, or else the scan nearest to c, and selects it only when nothing
	 * is selected yet; returns whether the selection changed.
	 */
	public boolean selectScanAt(Angle c) {
		ItemConfig scan = scanModel.getItemConfig();
		if (scan == null) {
			scan = ScanFactory.findNearest(c);
		}
		if (selectedScan == null && scan != null) {
			selectedScan = scan;
			pathCombo.setSelectedItem(scan.getPath(false));
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Keeps the current width and sets the height to the layout's minimum plus 35, applied later
	 * on the event thread.
	 */
	final void resizeToContent() {
		Dimension size = contentPanel.getLayout().minimumLayoutSize(contentPanel);
		size.width = getSize().width;
		size.height += 35;
		SwingUtilities.invokeLater(() -> setSize(size));
	}

	/**
	 * An empty coordinate marks an error and, when the SystemFlags check is off, stops reading the
	 * remaining fields.
	 */
	final void updateValidity() {
		final boolean verbose = SystemFlags.isActive();
		boolean error = false;
		for (int i = 0; i < 3; i++) {
			final String p = coordinateFields[i].getText();
			if (p.isEmpty()) {
				error = true;
				if (!verbose)
					break;
			}
			final Number v = ValueParser.parse(p);
			position[i] = v.doubleValue();
		}
		final String targetLabel = nameField.getText();
		final Path targetPath = Paths.get(sourcePathField != null ? sourcePathField.getText() : STRINGS[41]);
		// Pushes the typed name into the model on every check, not only when finishing.
		scanModel.setLabel(targetLabel);
		// Formats other than VIRTUAL and POI need a displayed angle before the start button can be
		// enabled.
		final boolean rotationOK = getFormat() == Settings.VIRTUAL || getFormat() == Settings.POI || !statusLabel.getText().isEmpty();
		if (targetLabel.isEmpty() || !rotationOK || targetPath.toString().isEmpty()
				|| CollectionUtil.isEmpty((Path) pathCombo.getSelectedItem())) {
			error = true;
		}
		// Enabled only when all coordinates, name, source path, rotation and selected path pass.
		startButton.setEnabled(!error);
	}

	/**
	 * Both button factories pass a label from the table, and showFileDialog decides by that label
	 * what to do with the chosen file.
	 */
	private JButton createSourceButton() {
		final JButton b = new JButton(STRINGS[47]);
		b.setToolTipText(Messages2.get(STRINGS[50]));
		b.addActionListener(e -> showFileDialog(e, Messages2.get(STRINGS[4]), lastDirectory, STRINGS[105]));
		return b;
	}

	private JButton createFolderButton() {
		final JButton b = new JButton(STRINGS[42]);
		b.setToolTipText(Messages2.get(STRINGS[1]));
		b.addActionListener(e -> showFileDialog(e, Messages2.get(STRINGS[97]), lastDirectory, STRINGS[29]));
		return b;
	}

	/**
	 * Returns false only when an image fails to load; a cancelled dialog returns true. Only
	 * getSelectedFile is used even though multi-selection is enabled.
	 */
	private boolean showFileDialog(final ActionEvent e, final String title, File currentFile, final String newLabel) {
		final FileChooser fc = new FileChooser(currentFile);
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (newLabel.equals(STRINGS[7])) {
			fc.addChoosableFileFilter(imageFilter);
		}
		fc.setAcceptAllFileFilterUsed(true);
		if (fc.showDialog(this, Messages2.get(STRINGS[43])) == JFileChooser.APPROVE_OPTION) {
			File result = fc.getSelectedFile();
			if (newLabel.equals(STRINGS[7])) {
				if (!loadImageFile(result.toPath())) {
					return false;
				}
			} else if (newLabel.equals(STRINGS[101])) {
				final String p = result.getAbsolutePath();
				folderField.setText(p);
			}
			// The chosen file becomes the next dialog's start location.
			lastDirectory = result;
		}
		return true;
	}

	/**
	 * Registration with the host is what lets handleKeyEvent receive keys; hiding always
	 * unregisters, and when the SystemFlags check is on showing unregisters right away.
	 */
	@Override
	public void setVisible(final boolean b) {
		final boolean fastMode = SystemFlags.isActive();
		final App host = getSceneHost();
		if (b) {
			host.register(this);
			if (fastMode) {
				host.unregister(this);
			}
		} else {
			host.unregister(this);
		}
		super.setVisible(b);
	}

	/**
	 * Images at least as wide as the UHD threshold need host support, else a message is shown and
	 * false returned; with support the format is UHD (or PANO when the SystemFlags check is off),
	 * and narrower images use PANO.
	 */
	private boolean loadImageFile(final Path imagePath) {
		final boolean verbose = SystemFlags.isEnabled();
		if (CollectionUtil.isEmpty(imagePath))
			return false;
		final BufferedImage image = ImageLoader.load(imagePath).toImage();
		if (image.getWidth() >= DialogSettings.getUhdWidth()) {
			if (!getSceneHost().isUhdSupported()) {
				JOptionPane.showMessageDialog(this, STRINGS[106], STRINGS[58], JOptionPane.INFORMATION_MESSAGE);
				return false;
			} else {
				scanModel.setFormat(Settings.UHD);
				if (!verbose)
					scanModel.setFormat(Settings.PANO);
			}
		} else {
			scanModel.setFormat(Settings.PANO);
		}
		return setImage(image, imagePath, true);
	}

	Settings getFormat() {
		return scanModel.getFormat();
	}

	/**
	 * The image is written into result before the support check, so it stays there even when false
	 * is returned.
	 */
	private boolean setImage(final @Nullable BufferedImage image, @Nullable final Path imagePath, final boolean firstTime) {
		final boolean fastMode = SystemFlags.isEnabled();
		if (image == null)
			return false;
		if (imagePath != null)
			imageFile = imagePath.toFile();
		result.setImage(image);
		if (!ScanModel.isSupported(image)) {
			JOptionPane.showMessageDialog(this, STRINGS[54], STRINGS[63], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		// The first shown image attaches the preview and widens the minimum size to previewWidth
		// plus panelWidth.
		if (!imageLoaded) {
			imagePanel.setSize(previewWidth, getHeight());
			setMinimumSize(new Dimension(previewWidth + panelWidth, panelHeight));
			getContentPane().add(imagePanel, STRINGS[81]);
			imageLoaded = true;
		}
		imagePanel.setImage(Checks.toCompatible(image));
		if (firstTime) {
			if (marker != null) {
				imagePanel.clearMarkers();
			}
			marker = new ImageMarker(image);
			// Centres the marker; a 4000 by 2000 image puts it at (2000, 1000).
			marker.setPosition(new Point(image.getWidth() / 2, image.getHeight() / 2));
			imagePanel.addMarker(0, marker, true);
			if (mouseHandler != null) {
				imagePanel.removeMouseListener(mouseHandler);
			}
			mouseHandler = new ImageMouseHandler(this, image);
			if (!fastMode) {
				marker = null;
				imagePanel.clearMarkers();
				mouseHandler = null;
			}
		} else {
			marker = null;
			imagePanel.clearMarkers();
			mouseHandler = null;
		}
		imagePanel.addMouseListener(mouseHandler);

		// For new scans the name becomes the file's base name, the type follows PatchOrigin for
		// the image height (its ordinal minus one), and the source field shows the path.
		if (!scanModel.isExisting()) {
			String label = FilenameUtils.getBaseName(imagePath.getFileName().toString());
			nameField.setText(label);
			typeCombo.setSelectedIndex(PatchOrigin.forHeight(result.getImage().getHeight()).ordinal() - 1);
			sourcePathField.setText(imagePath.toString());
		}
		updateValidity();
		setLocationRelativeTo(getParent());
		revalidate();
		pack();
		return true;
	}

	/**
	 * Two fraction digits with the separator always shown, in the default locale: 180 shows as
	 * "180.00" followed by the suffix entry.
	 */
	private void showAngle(final double v) {
		if (getFormat() == Settings.VIRTUAL || getFormat() == Settings.POI)
			return;
		final DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		df.setDecimalSeparatorAlwaysShown(true);
		String s = df.format(v);
		if (statusLabel != null)
			statusLabel.setText(s + STRINGS[90]);
	}

	/**
	 * Cancelling with tasks running returns the dialog to idle, and when the SystemFlags check is
	 * on it returns without closing. Confirming stores the result, marks the dialog busy and
	 * applies description, folder and transform.
	 */
	private CompletableFuture<Void> finish(boolean ok) {
		final boolean verbose = SystemFlags.isEnabled();
		boolean busy = scanModel.getRunningTasks() != 0;
		CompletableFuture<Void> future = null;
		if (!ok) {
			if (busy) {
				setBusy(0);
				if (verbose)
					return CompletableFuture.completedFuture((Void) null);
			}
			if (imagePanel != null && mouseHandler != null)
				imagePanel.removeMouseListener(mouseHandler);
			this.dispose();
			return CompletableFuture.completedFuture((Void) null);
		}

		ProgressListener3 progressMonitor = ProgressFactory.create(STRINGS[38]);
		ItemConfig selectedScan = getSelectedScan();
		future = scanModel.store(result, imageFile, selectedScan, ok, progressMonitor);
		setBusy(2);
		applyRotation();
		// A null future is treated as finished, so onComplete runs at once; otherwise it runs on
		// the default async executor once storing completes.
		if (future == null) {
			onComplete(progressMonitor);
			return future;
		}
		future.thenRunAsync(() -> onComplete(progressMonitor));
		return future;

	}

	/**
	 * Description and folder are always applied; existing scans keep their transform, while new
	 * ones get a Z rotation from angle plus a translation from the display position converted back
	 * to model space.
	 */
	private void applyRotation() {
		scanModel.setDescription(descriptionArea.getText()).setFolder(folderField.getText());
		if (scanModel.isExisting())
			return;
		Matrix rotation = MatUtil.identity();
		rotation.rotZ(ViewMath.toRotation(angle));
		rotation = Coordinates.convert(rotation);
		Angle position = ConfigSnapshot.fromDisplay(getPosition(), null, null);
		rotation.setTranslation(new Vector3(position));
		scanModel.setTransform(rotation);

	}

	/**
	 * Moves the combo to the scan's position in the model's list.
	 */
	protected void selectScan(final ItemConfig scan) {
		selectedIndex = scanModel.getItemConfigs().indexOf(scan);
		pathCombo.setSelectedIndex(selectedIndex);
	}

	/**
	 * An index of -1 or past the list's end gives null.
	 */
	protected ItemConfig getSelectedScan() {
		final List<ItemConfig> list = scanModel.getItemConfigs();
		if (selectedIndex >= list.size() || selectedIndex == -1)
			return null;
		return list.get(selectedIndex);
	}

	/**
	 * On failure the dialog stays open and idle; on success it is disposed and the POI, if any, is
	 * opened.
	 */
	private void onComplete(@NotNull ProgressListener3 progressMonitor) {
		boolean ok = scanModel.getStatus() == ResultStatus.SUCCESS;
		setBusy(0);
		progressMonitor.setActive(false);
		if (!ok) {
			return;
		}
		if (imagePanel != null && mouseHandler != null) {
			imagePanel.removeMouseListener(mouseHandler);
		}

		dispose();
		// the checkbox only exists for POI imports
		openPoi(poi, poiCheckBox != null && poiCheckBox.isSelected());
	}

	/**
	 * Nothing happens for a null POI; with edit requested and a host present the host opens it,
	 * else the point opens itself.
	 */
	private static boolean openPoi(PoiScan poi, boolean edit) {
		if (poi == null)
			return true;
		final App host = App.getInstance();
		if (edit && host != null)
			host.openPoi(poi);
		else
			poi.open(false, true);
		return true;
	}

	/**
	 * Shows a message when the model rejects the label; refresh ignores the returned result.
	 */
	private boolean checkName(final boolean force, final String value) {
		if (scanModel.checkLabel(force, value)) {
			return true;
		} else {
			JOptionPane.showMessageDialog(null, STRINGS[70]);
			return false;
		}
	}

}
