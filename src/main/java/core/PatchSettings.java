/*
 * Holds the settings of one patch feature and moves them between fields and a properties file.
 * Settings start from the field defaults below, either picked by feature mode or overlaid with the
 * values a file holds. save writes every field under the same keys the path constructor reads, so
 * a saved file reads back to the same values. Setters change only memory until save is called;
 * only the path constructor records a file, which AppConfig.storeSettings needs before it writes
 * settings back.
 */
package core;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import unnamed.Log;

/**
 * The settings of a patch feature ({@link FeatureFlag}): its kind (0 off, 1 patch, 2 flattened in high
 * quality, 3 augmented), its two colours, two values, offset, scale, threshold, type and intensity. They are
 * kept in a file of "key=value" lines.
 */
public class PatchSettings {
	/**
	 * Null for settings made from a mode; set even when the file does not exist yet, so it can be
	 * saved there later.
	 */
	private final Path file;
	private byte kind;
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.BLACK;
	private float firstValue = 50F;
	private float secondValue = 0.5F;
	private float offset;
	private float scale = 1F;
	private float threshold = 1F;
	private byte type = 1;
	private byte intensity = 64;

	/** The default settings of {@code mode}: patches are off for virtual patches, on for the others. */
	public PatchSettings(FeatureFlag mode) {
		this.file = null;
		// A null mode or VIRTUAL gives 0, AUGMENT 3, DEMO_HQ_FLATTEN 2, and any other mode,
		// DISABLED included, gives 1.
		this.kind = (byte) (mode == null || mode == FeatureFlag.VIRTUAL ? 0 : mode == FeatureFlag.AUGMENT ? 3
				: mode == FeatureFlag.DEMO_HQ_FLATTEN ? 2 : 1);
	}

	/** The settings kept in {@code file}; the defaults where the file or one of its values is missing. */
	public PatchSettings(Path file) {
		this.file = file;
		// A missing file is not an error: the fields keep their defaults.
		if (file == null || !Files.isRegularFile(file))
			return;
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			Log.logger.error("patch settings can't be read: " + file + ": " + e.getMessage());
			// A read failure is logged and the defaults stay; no value of a partly read file is
			// used.
			return;
		}
		// Each key falls back to the field's current default, so a file missing a key keeps that
		// default; a value that does not parse throws NumberFormatException out of the
		// constructor.
		kind = Byte.parseByte(p.getProperty("kind", Byte.toString(kind)));
		// Colours are stored as signed ARGB ints and read back with their alpha. Opaque white is
		// written as -1 and read back as -1; the long parse also accepts 4294967295, which the
		// cast turns into -1 as well.
		primaryColor = new Color((int) Long.parseLong(p.getProperty("primaryColor", Integer.toString(primaryColor.getRGB()))), true);
		secondaryColor = new Color((int) Long.parseLong(p.getProperty("secondaryColor", Integer.toString(secondaryColor.getRGB()))), true);
		firstValue = Float.parseFloat(p.getProperty("firstValue", Float.toString(firstValue)));
		secondValue = Float.parseFloat(p.getProperty("secondValue", Float.toString(secondValue)));
		offset = Float.parseFloat(p.getProperty("offset", Float.toString(offset)));
		scale = Float.parseFloat(p.getProperty("scale", Float.toString(scale)));
		threshold = Float.parseFloat(p.getProperty("threshold", Float.toString(threshold)));
		// Byte fields accept only -128 to 127; larger text such as 200 throws.
		type = Byte.parseByte(p.getProperty("type", Byte.toString(type)));
		intensity = Byte.parseByte(p.getProperty("intensity", Byte.toString(intensity)));
	}

	/** Writes the settings to {@code target}. */
	public void save(Path target) throws IOException {
		Properties p = new Properties();
		p.setProperty("kind", Byte.toString(kind));
		p.setProperty("primaryColor", Integer.toString(primaryColor.getRGB()));
		p.setProperty("secondaryColor", Integer.toString(secondaryColor.getRGB()));
		p.setProperty("firstValue", Float.toString(firstValue));
		p.setProperty("secondValue", Float.toString(secondValue));
		p.setProperty("offset", Float.toString(offset));
		p.setProperty("scale", Float.toString(scale));
		p.setProperty("threshold", Float.toString(threshold));
		p.setProperty("type", Byte.toString(type));
		p.setProperty("intensity", Byte.toString(intensity));
		// A target without a parent is a bare file name in the working folder, which needs no
		// folder made.
		if (target.getParent() != null)
			Files.createDirectories(target.getParent());
		// Opening the stream replaces any earlier content of the target.
		try (OutputStream out = Files.newOutputStream(target)) {
			p.store(out, "patch settings");
		}
	}

	/** @return the file the settings were read from, or null */
	public Path getFile() {
		return file;
	}

	public byte getKind() {
		return kind;
	}

	public void setKind(byte kind) {
		this.kind = kind;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(Color secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public float getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(float firstValue) {
		this.firstValue = firstValue;
	}

	public float getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(float secondValue) {
		this.secondValue = secondValue;
	}

	public float getOffset() {
		return offset;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getThreshold() {
		return threshold;
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getIntensity() {
		return intensity;
	}

	public void setIntensity(byte intensity) {
		this.intensity = intensity;
	}
}
