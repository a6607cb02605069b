/*
 * Builds a Swing panel of rendering-quality controls (texture level, shadow level, two numeric
 * limits and zoom) and pushes every change into the running views at once. A file under the
 * project root is written only on Apply or Reset. Two QualitySettings objects are kept:
 * currentSettings mirrors the controls, and savedSettings holds what was last written. One shared
 * listener rebuilds currentSettings from all controls, updates the Ranges limits or 3D zoom for
 * the control that fired, and reapplies the settings. An AtomicBoolean mutes that listener while
 * Reset writes values back into the controls.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {

    private static final long serialVersionUID = 1L;

    @NotNull
    protected final AppContext4 context;

    // UI
    private SettingControl qualityControl, detailControl, primaryControl, secondaryControl, zoomControl;
	private JButton applyButton, resetButton;

    /**
     * Both copies start from the environment, so nothing is marked changed until a control fires.
     */
    QualitySettings currentSettings, savedSettings;

	@NotNull
	private AppContext2 getModel() {
		return context.getApp();
	}

	public SettingsPanel2(@NotNull AppContext4 appContext) {

		this.context = Objects.requireNonNull(appContext);

		initUi();
	}

	public final JPanel initUi() {

		int globalFlag = SceneSettingsDialog.getTabFlag();
		// The settings file is resolved once here and captured by the Apply and Reset listeners,
		// so both write to this path for the panel's lifetime.
		File settingsFile = context.getProject().getRoot().resolve(strings[15]).toFile();

		savedSettings = QualitySettings.createFromEnvironment();
		currentSettings = QualitySettings.createFromEnvironment();

		// ----------------------------------------------------------------

		String[] texModes = {Precision.NONE.label().toString(), Precision.MEDIUM.label().toString(), Precision.HIGH.label().toString()};
		// The option list is indexed by enum ordinal and cut to the allowed ceiling; for example,
		// a maxTextureLevel with ordinal 1 keeps copyOfRange(0, 2), which holds NONE and MEDIUM.
		if(QualitySettings.maxTextureLevel.ordinal() < Precision.HIGH.ordinal()) {
			texModes = Arrays.copyOfRange(texModes, 0, QualitySettings.maxTextureLevel.ordinal() + 1);
		}

		qualityControl = new SettingControl(Localizer.localize(strings[9]), texModes, savedSettings.getTextureLevel().ordinal());

		String[] shadowModes = { Localizer.localize(strings[6]), Localizer.localize(strings[2]), Localizer.localize(strings[13]) };
		// Trimming happens only when the shadow ceiling lies below Detail.MEDIUM; otherwise all
		// three labels stay.
		if(QualitySettings.maxShadowLevel.ordinal() < Detail.MEDIUM.ordinal()) {
			shadowModes = Arrays.copyOfRange(shadowModes, 0, QualitySettings.maxShadowLevel.ordinal()+1);
		}

		detailControl = new SettingControl(Localizer.localize(strings[3]), shadowModes, savedSettings.getShadowLevel().ordinal());

		// ----------------------------------------------------------------

		primaryControl = new SettingControl(Localizer.localize(strings[0]), 1, Bounds2.minValue, Ranges.maxFor(false));

		// ----------------------------------------------------------------

		secondaryControl = new SettingControl(Localizer.localize(strings[8]), 1, Bounds2.minValue, Ranges.maxFor(true));

		zoomControl = new SettingControl(Localizer.localize(strings[16]), 1, 15, 50);

		// While true, the shared listener returns at once, so control events fired by Reset's
		// setters do not copy half-restored values into currentSettings.
		AtomicBoolean ab = new AtomicBoolean(false);

		primaryControl.setEnabled(detailControl.value().intValue()>1);
		secondaryControl.setEnabled(detailControl.value().intValue()>0);

		applyButton = new JButton(Messages.format(strings[4], new Object[0]));
		applyButton.setToolTipText(strings[10]);
		resetButton = new JButton(Messages.format(strings[7], new Object[0]));
		resetButton.setToolTipText(strings[1]);

		// Runs for every control event, so currentSettings always reflects all five controls, not
		// only the one that fired.
		ActionListener al = evt -> {

			int localFlag = SceneSettingsDialog.getTabFlag();
			if(ab.get()) return;

			currentSettings.set(Precision.of(qualityControl.value().intValue()),
					Detail.of(detailControl.value().intValue()),
					false,
					 primaryControl.value().intValue(),
					 secondaryControl.value().intValue());

			Integer selected = detailControl.value();
			primaryControl.setEnabled(selected.intValue()>0);
			secondaryControl.setEnabled(selected.intValue()>1);

			boolean dirty = false;

			// The event source is compared by identity, so only the control that changed writes
			// its value to Ranges and marks a repaint.
			if(evt.getSource()==primaryControl) {
				dirty = true;
				Ranges.setMax(false, primaryControl.value().intValue());
			}

			if(evt.getSource()==secondaryControl) {
				dirty = true;
				Ranges.setMax(true, secondaryControl.value().intValue());
			}

			// Zoom goes only to views in ViewMode.VIEW3D, and each view's pending-update flag is
			// cleared after the new zoom is set.
			if(evt.getSource()==zoomControl) {
				for(RenderOptions options : getModel().getViews(ViewMode.VIEW3D)) {
					options.setZoom(zoomControl.value().intValue());
					options.setUpdatePending(false);
				}
			}

			// Repaints now and once more after 2000 ms; setRepeats(false) makes the Timer fire a
			// single time.
			if(dirty) {
				Runnable task = getModel()::repaintAll;
				getModel().repaintAll();
				Timer t = new Timer(2000, e->task.run());
				t.setRepeats(false);
				t.start();
			}

			// Settings take effect live here; the Apply button only persists them.
			applySettings(currentSettings);
			applyButton.setEnabled(canApply());
		};
		qualityControl.addListener(al);
		detailControl.addListener(al);
		primaryControl.addListener(al);
		secondaryControl.addListener(al);
		zoomControl.addListener(al);

		// No reapply is needed, because the listener has already applied currentSettings; this
		// only syncs the saved copy and writes it.
		applyButton.addActionListener(evt -> {

			savedSettings.copyFrom(currentSettings);
			writeSettings(savedSettings, settingsFile);
		});

		// Both copies are reset and applied before the controls are updated, so the muted listener
		// has nothing left to do.
		resetButton.addActionListener(evt -> {
			QualitySettings defaults = QualitySettings.getDefaultSettings();

			savedSettings.copyFrom(defaults);
			currentSettings.copyFrom(defaults);
			applySettings(currentSettings);
			writeSettings(savedSettings, settingsFile);
			// The finally block clears the guard even if a setter throws, or the listener would
			// stay muted for good.
			try {
				ab.set(true);
				detailControl.setSelectedIndex(savedSettings.getShadowLevel().ordinal());
				qualityControl.setSelectedIndex(savedSettings.getTextureLevel().ordinal());

				primaryControl.setValue(savedSettings.frameBudget);
				secondaryControl.setSelectedIndex(savedSettings.frameBudgetMax);
			} finally {
				ab.set(false);
			}

		});

		setLayout(new MigLayout(strings[11], strings[5], ""));

		// When settings are overridden, no controls are added; the panel is disabled and shows
		// only a label.
		boolean enable = !QualitySettings.isOverridden();
		if(enable) {
			add(qualityControl);
			add(detailControl);

			add(primaryControl);
			add(secondaryControl);

			add(applyButton);
			add(resetButton);

			applyButton.setEnabled(canApply());
			addComponentListener(new ResizeListener2(this));
		} else {
			setEnabled(enable);
			add(new JLabel(strings[17]));
		}
		return this;
	}

	private boolean canApply() {
		// applying is always allowed
		return true;
	}

	/**
	 * Each control is laid out before the superclass lays out the panel, so child sizes are
	 * current when MigLayout places them.
	 */
	@Override
	public void doLayout() {

		detailControl.doLayout();
		qualityControl.doLayout();

		primaryControl.doLayout();
		secondaryControl.doLayout();

		zoomControl.doLayout();

		super.doLayout();
	}

	/**
	 * PrintWriter(File) creates or truncates the file. A failure to open it is an IOException that
	 * is logged at debug level and swallowed, so callers get no signal.
	 */
	private static void writeSettings(QualitySettings settings, File file) {

		boolean dummy = SceneSettingsDialog.magicValue()==0;

		try(PrintWriter pw = new PrintWriter(file)) {
			settings.dump(pw);
		} catch(IOException e) {
			Log.log.debug(strings[12]);
			Log.log.debug(Log.describe(e));
		}
	}

	/**
	 * Lets other code persist settings through the context's project root without a panel
	 * instance.
	 */
	public static void saveSettings(AppContext4 context, QualitySettings settings) {
		Path root = context.getProject().getRoot();
		File settingsFile = root.resolve(strings[14]).toFile();
		writeSettings(settings, settingsFile);
	}

	/**
	 * Every view is marked active after apply(true), not only the 3D views that the zoom loop
	 * touches.
	 */
	private void applySettings(QualitySettings settings) {

		boolean locked = SceneSettingsDialog.magicValue()==0;

		settings.apply(true);

		for(RenderOptions renderOptions: getModel().getViews()) {
			renderOptions.setActive(true);
		}
	}

	private static final String[] strings;

	// decodes the string table of this panel
	static {
		// Fills an 18-slot table in two passes, each with its own key and chunk length, and
		// publishes it to strings when the second pass ends.
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '(';
		int offset = -1;
		outer: while (true) {
			int key = 89;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int endCheck;
				if (charCount <= 1) {
					endCheck = 0;
				} else {
					endCheck = 1;
				}
				while (true) {
					if (endCheck != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							// Mode -1 is the first pass; when its input runs out, the state is
							// reset for the second pass, which runs in mode 0.
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '\u0010';
									offset = -1;
									break;
							}
							key = 21;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						endCheck = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char original = target[position];
						int salt;
						// Each char is XORed with the pass key combined with a salt chosen by the
						// char's position modulo 7.
						switch (index % 7) {
							case 0:
								salt = 107;
								break;
							case 1:
								salt = 87;
								break;
							case 2:
								salt = 76;
								break;
							case 3:
								salt = 60;
								break;
							case 4:
								salt = 38;
								break;
							case 5:
								salt = 73;
								break;
							default:
								salt = 13;
								break;
						}
						target[position] = (char) (original ^ (xorKey ^ salt));
						index++;
						if (chunkKey != 0) {
							endCheck = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						position = chunkKey;
					}
				}
			}
		}
	}
}
