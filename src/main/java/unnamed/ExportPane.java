/*
 * Builds an export settings pane and runs a picture export from a report file. The constructor
 * binds getter and setter pairs for the report path, output folder, custom folder, subfolder flag,
 * a read-only status log and a save button. Each folder or flag setter re-runs refreshWarnings,
 * which joins its messages into the status text, and every status change notifies listeners
 * through the status setting. runExport scans the report, rejects locked items, queues each item
 * and later loads each finished image from the custom folder if one is set, otherwise from the
 * output directory.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

import lombok.SneakyThrows;

public class ExportPane extends ExportTask {

	/**
	 * Built from four table entries once STRINGS is filled; the constructor uses it as the default
	 * file.
	 */
	private static final Path DEFAULT_PATH;
	/**
	 * Every visible text and path part in this class is looked up in this table by index.
	 */
	private static final String[] STRINGS;

	@Nullable
	private final Project project;
	private Path outputFolder;
	private Path customFolder;
	private boolean includeSubfolders = true;

	/**
	 * Order matters: index 4 is the status log that becomes selectedSetting.
	 */
	private LinkTarget[] settings;
	@NotNull
	private LinkTarget selectedSetting;

	static {
		// Decodes the packed string table.
		String[] table = new String[33];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int position = -1;
		// The key is combined with a per-position mask for every character of the current block.
		int key = 65;
		boolean lastPart = false;
		while (true) {
			position++;
			// Each chunk starts one character past position, because that character held the
			// chunk's length.
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask repeats every seven characters within a chunk.
				switch (j % 7) {
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 30;
						break;
					case 2:
						mask = 74;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 69;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// The character right after a chunk gives the length of the next chunk.
				chunkLength = data.charAt(position);
				continue;
			}
			// The second block has been read, so decoding stops.
			if (lastPart) {
				break;
			}
			// Switches to the second block with its own key and first chunk length.
			data = "";
			dataLength = data.length();
			chunkLength = '"';
			position = -1;
			key = 95;
			lastPart = true;
		}
		STRINGS = table;
		DEFAULT_PATH = Paths.get(STRINGS[9], STRINGS[4], STRINGS[30], STRINGS[5]);
	}

	ExportPane(@Nullable Project project) {
		// Each entry gets a field kind, a label from the table, its accessor pair and an edit
		// state; only the status log is read-only, and the button entry calls saveImage.
		settings = new LinkTarget[]{
				ModelObject.create(FieldKind.PATH, STRINGS[18], ExportTask::getReportPath, ExportTask::setReportPath, m -> EditState.ENABLED),
				ModelObject.create(FieldKind.FOLDER_PATH, STRINGS[21], ExportPane::getOutputFolder, ExportPane::setOutputFolder, m -> EditState.ENABLED),
				ModelObject.create(FieldKind.FOLDER_PATH, STRINGS[13], ExportPane::getCustomFolder, ExportPane::setCustomFolder, m -> EditState.ENABLED),
				ModelObject.create(FieldKind.BOOLEAN, STRINGS[28], ExportPane::isIncludeSubfolders, ExportPane::setIncludeSubfolders, m -> EditState.ENABLED),
				ModelObject.create(FieldKind.STRING_LOG, STRINGS[22], ExportTask::getStatusText, ExportPane::setStatusText, m -> EditState.READ_ONLY),
				ModelObject.create(FieldKind.BUTTON, STRINGS[6], m -> new ButtonFactory(new Messages(STRINGS[27]), new Messages(STRINGS[29]), null, 32, EditState.ENABLED, true, JButton.class),
						(m, wg) -> saveImage(), m -> EditState.ENABLED),
				};
		this.project = project;
		refreshWarnings();
		// Status-text changes are reported against the status log entry.
		selectedSetting = settings[4];
		defaultFile = DEFAULT_PATH.toFile();

	}

	public ExportPane() {
		this(null);
	}

	@SuppressWarnings("unused")
	public Path getOutputFolder() {
		return outputFolder;
	}

	/**
	 * Stores the folder and recomputes the warnings shown in the status log; always returns true.
	 */
	public boolean setOutputFolder(Path outputFolder) {
		this.outputFolder = outputFolder;
		refreshWarnings();
		return true;
	}

	@SuppressWarnings("unused")
	public Path getCustomFolder() {
		return customFolder;
	}

	public boolean setCustomFolder(Path customFolder) {
		this.customFolder = customFolder;
		refreshWarnings();
		return true;
	}

	@SuppressWarnings("unused")
	public boolean isIncludeSubfolders() {
		return includeSubfolders;
	}

	public boolean setIncludeSubfolders(boolean includeSubfolders) {
		this.includeSubfolders = includeSubfolders;
		refreshWarnings();
		return true;
	}

	@Override
	public boolean setStatusText(String statusText) {
		// The old text is read before the superclass replaces it, so listeners receive the
		// previous value.
		String previous = this.statusText;
		super.setStatusText(statusText);
		notifyChanged(selectedSetting, previous);
		return true;
	}

	@SneakyThrows
	public boolean saveImage() {
		File f = getTemplateFile();
		Paths.get(project.getPath())
				.getParent();
		List<FileChooser.ExtensionFilter> exF = new ArrayList<>();
		exF.add(new FileChooser.ExtensionFilter(STRINGS[15], STRINGS[0]));
		// The current date, formatted with a pattern from the table, is appended to the suggested
		// file name.
		String d = DateTimeUtil.formatDateWith(new Date(), STRINGS[2]);

		File chosenFile = FileDialog.show(DialogMode.SAVE_ONE, Paths.get(project.getPath())
				.getParent()
				.toFile(), STRINGS[3] + d, exF)
				.getSelectedFile();
		// With no file chosen, nothing is copied and the report path stays unchanged.
		if (CollectionUtil.isNull(chosenFile)) {
			return false;
		}
		AppPaths.copy(chosenFile, f);
		// Reached only after the copy succeeds; a copy failure propagates through SneakyThrows.
		setReportPath(chosenFile.toPath());
		try {
			Desktop.getDesktop().open(chosenFile);
		} catch (Exception e) {
			Diagnostics.reporter.report(STRINGS[14], chosenFile.toPath());
			setStatusText(e.getMessage());
		}
		return true;
	}

	@Override
	protected boolean runExport() {
		boolean eagerIteration = Project.eagerIteration();
		try {
			Path fullReportXML = getReportPath();
			// With no output folder, output goes beside the report: for /data/r.xml that is /data.
			Path outputDirectory = CollectionUtil.orElse(getOutputFolder(), fullReportXML.getParent());
			List<ExportItem> itemsToExport = PictureScanner.scan(fullReportXML, isIncludeSubfolders(), outputDirectory);
			PictureList pictureItems = project.getPictureList();
			// Runs before anything is queued, so one locked item aborts the whole export.
			validateExports(itemsToExport, pictureItems);
			Iterator<ExportItem> iterator = itemsToExport.iterator();
			while (iterator.hasNext()) {
				ExportItem i = iterator.next();
				ItemConfig t = pictureItems.findConfig(i.configKey);
				pictureItems.export(i.source, t, false, ExportOption.STANDARD);
			}
			pictureItems.setRunning(true);
			pictureItems.onCompletion()
					.subscribe(ic -> {
						// Chosen per finished item, so the custom folder wins whenever it is set.
						Path containingFolder = CollectionUtil.isBlank(customFolder) ? outputDirectory : customFolder;
						File destination = containingFolder
								.resolve(ic.getFileName())
								.toFile();
						// Looks for a PNG or JPG image; if none is found, nothing is loaded for
						// that item.
						File f = AppPaths.findImage(destination, false, ImageFormat.PNG, ImageFormat.JPG);
						if (f != null) {
							ic.getRenderer()
									.load(f.toPath(), ic);
						}
						return true;
					});
			// Returns as soon as the callback is subscribed, before any export finishes.
			return true;
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			setStatusText(e.getMessage());
			return false;
		}
	}

	@SneakyThrows
	private void validateExports(List<ExportItem> itemsToExport, PictureList pictureItems) throws IOException {
		// One message per locked item, wrapping the item's name between two table strings.
		List<String> problemFoundOn =
				itemsToExport.stream()
						.filter(
								i -> pictureItems.isLocked(i.source.getId())
						)
						.map(i -> {
							String n = i.source.getName();
							return STRINGS[25] + n + STRINGS[19];
						})
						.collect(Collectors.toList());
		if (!CollectionUtil.isEmpty(problemFoundOn)) {
			throw new IOException(String.join("\n", problemFoundOn));
		}
	}

	@Override
	protected void refreshWarnings() {
		// When this flag is true, each labelled break skips the rest of its block after the first
		// problem; when false, every check in the block adds its messages.
		boolean flexConstructorsAllowed = Project.flexConstructorsAllowed();
		Path fullReportXML = getReportPath();
		List<Messages> warnings = new ArrayList<>();
		checks:
		{
			// A valid source gets the subfolder and folder checks and a closing message; with the
			// flag set, the source checks below are skipped.
			if (isSourceValid()) {
				subfolders:
				{
					if (isIncludeSubfolders()) {
						warnings.add(new Messages(STRINGS[32]));
						if (flexConstructorsAllowed) {
							break subfolders;
						}
					}
					warnings.add(new Messages(STRINGS[20]));
				}
				folder:
				{
					if (outputFolder == null) {
						warnings.add(new Messages(STRINGS[23], outputFolder));
						warnings.add(new Messages(STRINGS[26], fullReportXML.getParent()));
						if (flexConstructorsAllowed) {
							break folder;
						}
					}
					if (!outputFolder.toFile()
							.exists()) {
						warnings.add(new Messages(STRINGS[1], outputFolder));
						warnings.add(new Messages(STRINGS[31], fullReportXML.getParent()));
						if (flexConstructorsAllowed) {
							break folder;
						}
					}

					if (!outputFolder.toFile()
							.isDirectory()) {

						warnings.add(new Messages(STRINGS[24], outputFolder));
						warnings.add(new Messages(STRINGS[31], outputFolder.getParent()));
					}
				}
				warnings.add(new Messages(STRINGS[17]));
				if (flexConstructorsAllowed) {
					break checks;
				}
			}
			// Reached when the source is invalid, or after the checks above when the flag is
			// false.
			source:
			{
				if (!sourceExists()) {
					warnings.add(new Messages(STRINGS[10], fullReportXML));
					if (flexConstructorsAllowed) {
						break source;
					}
				}
				if (!ReportExporter.fieldUnitJ.accepts(fullReportXML)) {
					warnings.add(new Messages(STRINGS[16], fullReportXML));
				}
			}
			// Added on every path except the early break out of checks.
			warnings.add(new Messages(STRINGS[11]));
		}
		// The status text is replaced by all warnings, one per line.
		setStatusText(warnings.stream()
				.map(Messages::toString)
				.collect(Collectors.joining("\n")));
	}

    @Override
	public Stream<LinkTarget> getSettings() {
		// Yields the settings in constructor order.
		return Stream.of(settings);
	}

	@Override
	public String getTitle() {
		return STRINGS[8];
	}

	@Override
	protected String getDescription() {
		return STRINGS[12];
	}

	@Override
	protected String getLabel() {
		return STRINGS[7];
	}
}
