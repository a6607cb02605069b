package core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;
import unnamed.Messages;
import unnamed.PatchOrigin;

/**
 * Manages the patches of the program: the patch settings in use, the pictures patches are cut from
 * ({@link PatchOrigin}), the levels of the patches found, and whether the settings may be changed.
 */
public class AppConfig {
	/** Whether the patch offset may not be changed (a shared installation). */
	public static boolean readOnly = false;

	private static final AppConfig instance = new AppConfig();

	private volatile PatchSettings settings;
	private volatile boolean keep;
	private volatile boolean locked;
	private volatile PatchOrigin origin = PatchOrigin.ORIG;
	private final List<Float> levels = new CopyOnWriteArrayList<>();

	/** @return the patch manager */
	public static AppConfig instance() {
		return instance;
	}

	/** @return a text that tells which pictures patches are cut from, or null when none is known */
	public static String describe(PatchOrigin origin) {
		if (origin == null)
			return null;
		return origin == PatchOrigin.ORIG ? Messages.get("patch.origin.original")
				: Messages.format("patch.origin.scaled", origin.getHeight());
	}

	/** @return the settings in use, or null when none were stored */
	public PatchSettings getSettings() {
		return settings;
	}

	/**
	 * Makes {@code newSettings} the settings in use; when {@code remember}, they are also written to the file
	 * they were read from.
	 */
	public void storeSettings(PatchSettings newSettings, boolean remember) {
		settings = newSettings;
		keep = remember;
		if (remember && newSettings != null && newSettings.getFile() != null) {
			try {
				newSettings.save(newSettings.getFile());
			} catch (IOException e) {
				Log.logger.error("patch settings can't be written: " + newSettings.getFile() + ": " + e.getMessage());
			}
		}
	}

	/** @return whether the settings in use were to be remembered when they were stored */
	public boolean shouldKeep() {
		return keep;
	}

	/** Forgets the settings in use and the patch levels found. */
	public void discard() {
		settings = null;
		levels.clear();
	}

	/** Goes back to the defaults: no settings in use, which are not remembered. */
	public void reset() {
		settings = null;
		keep = false;
	}

	/** @return the pictures patches are cut from, or null when that is not known */
	public PatchOrigin getOrigin() {
		return origin;
	}

	public void setOrigin(PatchOrigin origin) {
		this.origin = origin;
	}

	/** @return whether the patches may not be changed */
	public boolean isLocked() {
		return locked || readOnly;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Sets the levels (intensities) of the patches found in the pictures. */
	public void setLevels(Collection<Float> found) {
		levels.clear();
		if (found != null)
			levels.addAll(found);
	}

	/**
	 * @param scope     the patch levels to look among, or null for those found in the pictures
	 * @param intensity the least level a patch must have
	 * @return the levels that reach {@code intensity}
	 */
	public List<Float> findMatches(Collection<Float> scope, float intensity) {
		List<Float> matches = new ArrayList<>();
		for (Float level : scope != null ? scope : levels)
			if (level != null && level >= intensity)
				matches.add(level);
		return matches;
	}
}
