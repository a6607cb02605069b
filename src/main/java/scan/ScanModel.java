package scan;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Vector3d;

import measure.Matrix;
import render.Target;
import render.image.ImageLoader;
import unnamed.ItemConfig;
import unnamed.Log;
import unnamed.ProgressListener3;
import unnamed.RenderResult;
import unnamed.ResultStatus;
import unnamed.ScanFactory;
import unnamed.ScanPoint;
import unnamed.Settings;

/**
 * The scan an image import makes in a scene's folder: its name, kind, size, pose and texts, the scans of
 * the folder it may be placed against, the picture it is made of (read from a file, or rendered from a
 * scan of the folder) and the storing of it as a new scan of the folder.
 */
public class ScanModel {
	private static final String[] PICTURES = { "jpg", "jpeg", "png" };

	private final Path directory;
	private final Matrix tiltFix;
	private final String group;
	private final boolean replace;
	private final boolean keepRatio;
	private final Map<Path, ItemConfig> configs = new LinkedHashMap<>();
	private final AtomicInteger running = new AtomicInteger();
	private Settings format;
	private Target target;
	private String label;
	private Matrix transform;
	private boolean autoProcess;
	private String description = "";
	private String folder = "";
	private ItemConfig itemConfig;
	private ScanPoint scanItem;
	private volatile ResultStatus status = ResultStatus.UNKNOWN;

	private ScanModel(Path directory, Matrix tiltFix, Settings format, Target target, String group, boolean replace,
			boolean keepRatio) {
		this.directory = directory.toAbsolutePath();
		this.tiltFix = tiltFix;
		this.format = format;
		this.target = target;
		this.group = group == null || group.isEmpty() ? "scan" : group;
		this.replace = replace;
		this.keepRatio = keepRatio;
		this.label = freeLabel();
	}

	/**
	 * @param directory the scene's folder the scan goes to
	 * @param tiltFix the transform that levels the scene's scans, or null
	 * @param format the kind of scan made
	 * @param target the size a rendered picture has
	 * @param group the group the scan belongs to (its name starts with it)
	 * @param replace whether a scan of the same name may be replaced
	 * @param keepRatio whether a rendered picture keeps the ratio of its source (else it is a 2:1 panorama)
	 */
	public static ScanModel create(Path directory, Matrix tiltFix, Settings format, Target target, String group,
			boolean replace, boolean keepRatio) {
		return new ScanModel(directory, tiltFix, format, target, group, replace, keepRatio);
	}

	/** @return whether {@code image} can be made a scan: a picture at least as wide as high */
	public static boolean isSupported(BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getWidth() >= image.getHeight();
	}

	private String freeLabel() {
		for (int i = 1;; i++) {
			String name = group + "_" + i;
			if (checkLabel(false, name))
				return name;
		}
	}

	/** @return whether the picture is made from the folder's scans (a point of interest or virtual picture) */
	public boolean isExisting() {
		return format == Settings.POI || format == Settings.VIRTUAL;
	}

	public Path getDirectory() {
		return directory;
	}

	/** @return the pictures of the folder's scans, by name */
	public List<Path> getPaths() {
		if (!Files.isDirectory(directory))
			return new ArrayList<>();
		try (Stream<Path> files = Files.list(directory)) {
			return files.filter(ScanModel::isPicture).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return new ArrayList<>();
		}
	}

	private static boolean isPicture(Path file) {
		String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
		for (String extension : PICTURES)
			if (name.endsWith("." + extension))
				return true;
		return false;
	}

	/** @return the configurations of the folder's scans, in the order of {@link #getPaths()} */
	public synchronized List<ItemConfig> getItemConfigs() {
		List<ItemConfig> list = new ArrayList<>();
		for (Path path : getPaths())
			list.add(configs.computeIfAbsent(path, p -> new ItemConfig(p.toString(), 1)));
		return list;
	}

	/** @return the scan the picture is placed against, or null */
	public ItemConfig getItemConfig() {
		return itemConfig;
	}

	public void setItemConfig(ItemConfig itemConfig) {
		this.itemConfig = itemConfig;
	}

	/** @return whether the name {@code value} may be given: it is not empty and no scan of the folder has it (or {@code force}) */
	public boolean checkLabel(boolean force, String value) {
		if (value == null || value.trim().isEmpty())
			return false;
		if (force || replace)
			return true;
		for (String extension : PICTURES)
			if (Files.exists(directory.resolve(value + "." + extension)))
				return false;
		return true;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Settings getFormat() {
		return format;
	}

	public void setFormat(Settings format) {
		this.format = format;
	}

	public Target getTarget() {
		return target;
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	/** @return the scan's pose in the scene, or null */
	public Matrix getTransform() {
		return transform;
	}

	/** Sets the scan's pose (the scan made is levelled by the scene's tilt fix when there is one). */
	public void setTransform(Matrix transform) {
		this.transform = transform;
	}

	public boolean isAutoProcess() {
		return autoProcess;
	}

	/** Sets whether the scan is processed as soon as it is stored. */
	public void setAutoProcess(boolean autoProcess) {
		this.autoProcess = autoProcess;
	}

	public ScanModel setDescription(String description) {
		this.description = description == null ? "" : description;
		return this;
	}

	public ScanModel setFolder(String folder) {
		this.folder = folder == null ? "" : folder;
		return this;
	}

	/** @return the scan made so far, or null */
	public ScanPoint getScanItem() {
		return scanItem;
	}

	/** @return how the last rendering or storing ended */
	public ResultStatus getStatus() {
		return status;
	}

	/** @return how many renderings and storings are running */
	public int getRunningTasks() {
		return running.get();
	}

	private ScanPoint newScan(Path file) {
		ScanPoint scan = ScanPoint.fromString(label);
		if (file != null)
			scan.load(file);
		if (transform != null) {
			Matrix pose = new Matrix(transform);
			if (tiltFix != null)
				pose.mul(tiltFix, transform);
			scan.setCoordinates(pose);
		}
		scan.setAttribute("description", description, false);
		scan.setAttribute("folder", folder, false);
		return scan;
	}

	/**
	 * Renders the picture of the scan from the scan it is placed against (else the folder's first): its
	 * picture at the target's width.
	 */
	public CompletableFuture<RenderResult> render() {
		running.incrementAndGet();
		return CompletableFuture.supplyAsync(() -> {
			try {
				ItemConfig source = itemConfig;
				if (source == null) {
					List<ItemConfig> all = getItemConfigs();
					source = all.isEmpty() ? null : all.get(0);
				}
				if (source == null || source.getPath() == null) {
					status = ResultStatus.UNPREPARED;
					return RenderResult.of(status);
				}
				BufferedImage picture = ImageLoader.load(java.nio.file.Paths.get(source.getPath())).toImage();
				BufferedImage image = scale(picture);
				scanItem = newScan(null);
				status = ResultStatus.SUCCESS;
				return new RenderResult(null, image, label, status);
			} catch (RuntimeException e) {
				Log.logger.error(Log.describe(e));
				status = ResultStatus.EXCEPTION;
				return new RenderResult(null, null, Log.describe(e), status);
			} finally {
				running.decrementAndGet();
			}
		});
	}

	private BufferedImage scale(BufferedImage picture) {
		int width = target == null ? picture.getWidth() : target.getWidth();
		int height = keepRatio ? Math.max(1, (int) Math.round((double) picture.getHeight() * width / picture.getWidth()))
				: width / 2;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(picture, 0, 0, width, height, null);
		g.dispose();
		return image;
	}

	/**
	 * Stores the scan in the folder: its picture (the file chosen, else the picture of {@code result}) under
	 * the scan's name, the scan made of it, and its place for the scans to come.
	 * @param reference the scan the picture is placed against, or null
	 * @param ok whether to store at all (false: nothing is done)
	 * @param progress gets the progress lines
	 * @return the storing, or null when there is nothing to do
	 */
	public CompletableFuture<Void> store(RenderResult result, File imageFile, ItemConfig reference, boolean ok,
			ProgressListener3 progress) {
		if (!ok)
			return null;
		running.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				Files.createDirectories(directory);
				Path file;
				if (imageFile != null) {
					String name = imageFile.getName();
					if (!isPicture(imageFile.toPath())) {
						file = directory.resolve(label + ".png");
						BufferedImage picture = ImageIO.read(imageFile);
						if (picture == null)
							throw new IOException(name);
						ImageIO.write(picture, "png", file.toFile());
					} else {
						file = directory.resolve(label + name.substring(name.lastIndexOf('.')));
						Files.copy(imageFile.toPath(), file, StandardCopyOption.REPLACE_EXISTING);
					}
				} else if (result != null && result.isValid()) {
					file = directory.resolve(label + ".jpg");
					ImageIO.write(result.getImage(), "jpg", file.toFile());
				} else {
					status = ResultStatus.UNPREPARED;
					progress.error(label);
					return;
				}
				scanItem = newScan(file);
				if (reference != null)
					scanItem.setAttribute("reference", reference.getPath(), false);
				ItemConfig config = new ItemConfig(file.toString(), 1);
				Vector3d place = new Vector3d();
				if (transform != null)
					transform.get(place);
				ScanFactory.register(config, place);
				itemConfig = config;
				status = ResultStatus.SUCCESS;
				progress.log(file.toString());
			} catch (IOException | RuntimeException e) {
				status = ResultStatus.EXCEPTION;
				progress.error(Log.describe(e));
			} finally {
				running.decrementAndGet();
				progress.finish();
			}
		});
	}
}
