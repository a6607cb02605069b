/*
 * Base for dockable panels whose content is a JPanel laid out by a form layout built from this
 * class's string table. The constructor builds that panel and installs a fixed left-of-all action
 * source, but it leaves settings, view and toolBar unset. Subclasses supply those through
 * attachSettings and createToolBar, and then call refreshLayout. applySettings and initialize
 * share one static flag, so only the first successful call in the process registers the document's
 * contexts; every later call returns SKIP.
 */
package unnamed;

import annotations.NonNull;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import geometry.Vec3;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public abstract class BaseDockPanel extends DockableBase {

	/**
	 * Static, so it is shared by all panels; initialize sets it once and the static initializer
	 * below resets it to false after the table is built.
	 */
	private static boolean initialized;

	@NonNull
	private final JPanel panel;
	protected JToolBar toolBar;
	@NonNull
	protected PanelView view;
	protected boolean ready = false;
	/**
	 * Null until attachSettings runs; applySettings reads it without a check, so attachSettings
	 * must come first.
	 */
	protected PropertyMap settings;
	@Deprecated
	protected JRadioButton radioButton = null;

	public PropertyMap getSettings() {
		return settings;
	}

	@NonNull
	public JPanel getPanel() {
		return panel;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	@Override
	@NonNull
	protected final DefaultDockActionSource createActionOffers() {
		return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL),
				new DockAction[0]);
	}

	/**
	 * The settings argument is not kept here; attachSettings is what stores settings.
	 */
	public BaseDockPanel(@NonNull AppContext3 appContext3, @NonNull Path location, @NonNull PropertyMap settings) {
		super(appContext3, location);
		panel = createPanel();
		setActionOffers(createActionOffers());
	}

	protected final JPanel createPanel() {
		JPanel panel = new JPanel();
		// The three layout specs come from string table entries 3, 4 and 0, so the table must be
		// built first; the static initializer guarantees this.
		panel.setLayout(new FormLayoutFactory(strings[3], strings[4], strings[0]).build());
		return panel;
	}

	/**
	 * Stores the settings and returns a fresh view of the panel. A null value is only logged as a
	 * warning, and it is still stored.
	 */
	protected PanelView attachSettings(@NonNull PropertyMap settings) {
		if (settings == null) Log.LOGGER.warn(strings[1]);
		this.settings = settings;
		return createView();
	}

	/**
	 * Clears both containers, then wraps the panel in a scroll pane. It adds toolBar to the panel,
	 * so toolBar should already hold a bar, for example one from createToolBar.
	 */
	protected void refreshLayout() {
		getContentPane().removeAll();
		getPanel().removeAll();
		JScrollPane scrollPane = new JScrollPane(getPanel());
		getContentPane().add(scrollPane);
		getPanel().add(toolBar);
	}

	protected JToolBar createToolBar() {
		JToolBar tollBar = new JToolBar(JToolBar.HORIZONTAL);
		tollBar.setFloatable(false);
		return tollBar;
	}

	/**
	 * Runs its body only once. It registers every context of the current document with both
	 * AppSettings and OpenClContext, and when the document has no context manager it just sets the
	 * flag.
	 */
	protected static RemoveResult initialize() {
		if (isInitialized()) return RemoveResult.SKIP;
		Document2 document = Application2.getDocument();
		if (document.getContextManager() != null) {
			document.getContextManager().forEachContext(context -> {
				AppSettings.getInstance().register(context);
				OpenClContext.getInstance().register(context);
			});
		}
		initialized = true;
		return RemoveResult.SUCCESS;
	}

	/**
	 * The presence check uses entry 2 but the colour is read from entry 5. The default vector maps
	 * to Color(0, 150/255, 0), because 0.5882353 × 255 ≈ 150. The float Color constructor needs
	 * each component in 0–1.
	 */
	public RemoveResult applySettings() {
		if (isInitialized()) return RemoveResult.SKIP;
		if (settings.has(strings[2])) {
			Vec3 vec3 = settings.get(strings[5], Vec3.class, new Vec3(0.0F, 0.5882353F, 0.0F));
			PanelView.accentColor = new Color(vec3.getX(), vec3.getY(), vec3.getZ());
		}
		return initialize();
	}

	public PanelView createView() {
		return new PanelView(getPanel());
	}

	private static final String[] strings;

	// Decodes the class's string table.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// The first chunk's length is set here; each later length is read from the character that
		// follows the chunk just decoded.
		char chunkLength = '\r';
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 56;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 74;
						break;
					case 4:
						mask = 83;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 119;
						break;
				}
				// Each character is XORed with 62 combined with a mask that repeats every seven
				// positions.
				chars[index] = (char) (chars[index] ^ (62 ^ mask));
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
			chunkLength = '\f';
			position = -1;
			lastPart = true;
		}
		strings = decoded;
		initialized = false;
	}

	@Override
	@NonNull
	public Component getMainComponent() {
		// The dock framework shows the same panel that subclasses fill.
		return getPanel();
	}

}
