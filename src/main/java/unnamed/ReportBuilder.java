/*
 * Fills an HTML report template with images, the app name and version, the template name and a
 * formatted date. The constructor roots its work directories in the document's data directory and
 * then snapshots every derived path and name. generate loads the template from the application
 * package and replaces each placeholder in turn. It logs progress through a Log2 task and writes
 * the page under the root directory. build is generate with warnings and the main-window refresh
 * enabled.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.bundle.LoaderContext;
import app.bundle.ResourceLocator;
import app.bundle.ResourceScope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class ReportBuilder {

	/**
	 * appDir and homeDir are table entries plus the default SpreadsheetExporter suffix; both are
	 * set in the static initializer.
	 */
	public static final String appDir;
	public static final String homeDir;
	public static final Messages template;

	/**
	 * Relative paths; outputDir is resolved against workDir to form bundlePath.
	 */
	public Path sourceDir;
	public Path stagingDir;
	public Path outputDir;

	public String templateName;
	public Path indexPath;
	public Path manifestPath;
	public Path bundlePath;
	private Path rootDir;
	private Path workDir;
	public String appName;
	public String appVersion;
	@NonNull
	protected final Document2 context;

	/**
	 * Needs workDir and outputDir to be set, which the constructor does before computeDerivedPaths
	 * calls this.
	 */
	public Path buildWorkFile() {
		return workDir.resolve(outputDir);
	}

	public Path buildManifestPath() {
		return Path.of(strings[18], strings[6], strings[4], strings[14]);
	}

	public Path buildIndexPath() {
		return Path.of(strings[20], strings[6], strings[4], strings[10]);
	}

	/**
	 * The order matters: rootDir and workDir must exist before computeDerivedPaths, and a null
	 * context throws NullPointerException before any field depends on it.
	 */
	public ReportBuilder(@NonNull Document2 context) {
		sourceDir = Paths.get(strings[9]);
		stagingDir = Paths.get(strings[15]);
		outputDir = Paths.get(strings[16]);
		this.context = Objects.requireNonNull(context);
		rootDir = this.context.getDataDirectory().resolve(strings[0]);
		workDir = rootDir.resolve(strings[23]);
		computeDerivedPaths();
	}

	/**
	 * Reads the name and version once, so later changes on the context are not seen until this
	 * runs again.
	 */
	private void computeDerivedPaths() {
		templateName = template.toString();
		indexPath = buildIndexPath();
		manifestPath = buildManifestPath();
		bundlePath = buildWorkFile();
		appName = context.getAppName();
		appVersion = context.getAppVersion();
	}

	protected boolean build() {
		return generate(false);
	}

	/**
	 * Returns false if the template is missing or the write fails. When suppressNotification is
	 * true, the empty-value warnings and the window refresh are skipped.
	 */
	protected boolean generate(boolean suppressNotification) {
		String appname = context.getDisplayName();
		Log2 log = TaskRegistry.create(strings[21] + appname);
		Path appDirPath = Paths.get(appDir);
		String html = LoaderContext.Diagnostics.load(ResourceLocator.of(
				ResourceScope.APP_PACKAGE,
				appDirPath)).asString();
		// A null result means the template resource was not found under appDir.
		if (html == null) {
			Log.LOGGER.error(strings[29] + appDirPath);
			return false;
		}
		// Index 0 is the index image, scaled with width 0 and height 70.
		html = replaceImagePlaceholder(log, html,
				indexPath, 0, new Dimension(0, 70));
		html = html.replace(strings[1],
				(this.appName +
						strings[30] + this.appVersion));
		// This do/while(false) lets break skip the warning only when both the name and the version
		// are non-empty. For example, name "X" with version "" falls through and warns once.
		if (!suppressNotification) do {
			if (!appName.isEmpty()) {
				if (!this.appVersion.isEmpty())
					break;
			}
			log.warn(strings[7]);
		} while (false);
		String dateTime = context.formatDate(new SimpleDateFormat(strings[12]));
		// Upper-cases only the first character, so "abc" becomes "Abc"; substring(0, 1) needs at
		// least one character.
		dateTime = dateTime.substring(0, 1).toUpperCase() + dateTime.substring(1);

		if (!suppressNotification) do {
			if (!templateName.isEmpty()) {
				if (!dateTime.isEmpty())
					break;
			}
			log.warn(strings[11]);
		} while (false);
		html = html.replace(strings[2],
				(templateName +
						strings[28] + dateTime));
		html = replaceImagePlaceholder(log, html,
				manifestPath, 3, new Dimension(0, 70));
		// Index 4 is the bundle image at 1200×728, and it alone also fills the width and height
		// placeholders.
		html = replaceImagePlaceholder(log, html,
				bundlePath, 4, new Dimension(1200, 728));
		if (html.contains("")) {
			log.fail(strings[3]);
			return false;
		}
		if (html.contains("")) {
			log.fail(strings[3]);
			return false;
		}
		// Same path that getOutputFile returns.
		Path outFile = rootDir.resolve(homeDir);
		// The charset name comes from entry 8. An unknown charset or a missing directory ends in
		// the catch, and try-with-resources closes the stream on both paths.
		try (PrintStream pw = new PrintStream(new FileOutputStream(outFile.toFile()),
				false, strings[8])) {
			pw.print(html);
		} catch (Exception ex) {
			Log.LOGGER.error(Log.describe(ex));
			log.error(strings[22]
					+ outFile);
			return false;
		}
		// Reports 100 percent before completing the task.
		log.accept(Float.valueOf(100F), null);
		log.complete();
		if (!suppressNotification) notifyFinished();
		return true;
	}

	/**
	 * Refreshes only when an Application instance exists.
	 */
	private void notifyFinished() {
		Application app = Application.getInstance();
		if (app != null) app.getMainWindow().refresh();
	}

	/**
	 * Acts only when arg is a Path; any other object returns html unchanged. An existing image is
	 * read, scaled when scale is given, and copied into workDir under its own file name, and its
	 * size comes from the result. A missing image logs a warning and counts as 70×70. The
	 * placeholder formatted with idx is replaced by the file name.
	 */
	public String replaceImagePlaceholder(Log2 log, String html, Object arg, int idx,
										  @Nullable Dimension scale) {
		if (arg instanceof Path) {
			File file = ((Path) arg).toFile();
			String n = file.getName();
			Dimension dims;
			if (file.exists()) {
				BufferedImage img = BytesDecoder.readImage(file);
				if (scale != null)
					img = BytesDecoder.scale(img, scale);
				final File out = this.workDir.resolve(n).toFile();
				BytesDecoder.writeImage(img, out);
				log.info(String.format(strings[25], file, out.toString()));
				dims = new Dimension(img.getWidth(), img.getHeight());
			} else {
				log.warn(strings[26]
						+ file);
				dims = new Dimension(70, 70);
			}
			html = html.replace(String.format(strings[19], idx), n);
			if (idx == 4)
				html = html.replace(strings[27], Integer.toString(dims.width))
						.replace(strings[5], Integer.toString(dims.height));
		}
		return html;
	}

	/**
	 * Computed fresh each call from rootDir and the static homeDir.
	 */
	public Path getOutputFile() {
		return rootDir.resolve(homeDir);
	}

	public Path getWorkDir() {
		return workDir;
	}

	private static final String[] strings;

	// Decodes the class's string table, then builds the static paths from it.
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\t';
		int position = -1;
		// The key changes between the two parts (73, then 66) and is mixed with the seven-step
		// mask.
		int key = 73;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 15;
						break;
					case 2:
						mask = 93;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 125;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0018';
			position = -1;
			key = 66;
			lastPart = true;
		}
		strings = decoded;
		// Must follow the assignment of strings, since both paths and the template read table
		// entries.
		appDir = strings[17] + SpreadsheetExporter.DEFAULT.getSuffix();
		homeDir = strings[13] + SpreadsheetExporter.DEFAULT.getSuffix();
		template = new Messages(strings[24]);
	}

}
