package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A structure panel laid out for a window: a title over a tool bar with the qualities offered, the 3D viewer,
 * and a status line telling how many elements of which project are shown. It shows the element the user chooses
 * (when it follows the selection) and draws anew when an element it shows changes.
 */
public class ScanStructurePanel extends StructurePanel implements ItemChangeListener {
	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final LoadMode loadMode;
	private final JLabel title = new JLabel();
	private final JToolBar toolBar = new JToolBar();
	private final JLabel status = new JLabel(" ");
	private final JPanel header = new JPanel(new BorderLayout());
	private final Map<Quality, JToggleButton> qualityButtons = new java.util.EnumMap<>(Quality.class);
	private boolean built;

	/**
	 * @param owner           the window (or dialog) the panel is shown in
	 * @param model           what the panel is shown for: when it is the program ({@link App}), the panel can
	 *                        follow the element chosen in it
	 * @param loadMode        {@link LoadMode#AUTOMATIC}: the project is shown at once; {@link LoadMode#MANUAL}: when
	 *                        it is set ({@link #setProject})
	 * @param followSelection whether the panel shows the element the user chooses
	 * @param project         the project shown at once (null: the program's project)
	 */
	public ScanStructurePanel(Component owner, Object model, LoadMode loadMode, boolean followSelection, Project project) {
		super();
		this.owner = owner;
		this.loadMode = loadMode;
		setLayout(new BorderLayout());
		toolBar.setFloatable(false);
		header.add(title, BorderLayout.NORTH);
		header.add(toolBar, BorderLayout.CENTER);
		add(header, BorderLayout.NORTH);
		add(getViewer(), BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		built = true;
		if (model instanceof App && followSelection) {
			WeakReference<ScanStructurePanel> self = new WeakReference<>(this);
			((App) model).addSelectionListener(element -> {
				ScanStructurePanel panel = self.get();
				if (panel != null)
					panel.showElements(element == null ? Collections.emptySet()
							: Collections.singleton(element), panel.getProject(), false);
			});
		}
		if (loadMode == LoadMode.AUTOMATIC)
			setProject(project != null ? project : Application.getProject());
		settingsChanged();
	}

	/** @return the window the panel is shown in */
	public Component getOwnerWindow() {
		return owner;
	}

	public LoadMode getLoadMode() {
		return loadMode;
	}

	/** Draws anew when the change is one of an element shown, or of the structure. */
	@Override
	public void onItemEvent(ModelEvent event) {
		if (event.getType() == ChangeType.STRUCTURE_MODIFIED || getShownElements().contains(event.getItem()))
			getViewer().repaint();
	}

	@Override
	protected void settingsChanged() {
		if (!built)
			return;
		String key = getTitleKey();
		title.setText(key == null ? "" : Messages.get(key));
		title.setVisible(key != null);
		header.setToolTipText(getHelpKey() == null ? null : Messages.get(getHelpKey()));
		for (Quality quality : Quality.values()) {
			boolean[] option = getQualityOption(quality);
			if (option == null)
				continue;
			JToggleButton button = qualityButtons.computeIfAbsent(quality, q -> {
				JToggleButton b = new JToggleButton(q.name());
				b.addActionListener(e -> setQualityOption(q, b.isSelected(), getQualityOption(q)[1]));
				toolBar.add(b);
				return b;
			});
			button.setSelected(option[0]);
			button.setEnabled(option[1]);
		}
		toolBar.setVisible(isToolbarVisible());
		Project project = getProject();
		status.setText(getShownElements().size() + " / " + (project == null ? "-" : project.getName()));
		status.setVisible(isStatusVisible());
		int gap = isCompact() ? 0 : 4;
		setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		super.settingsChanged();
	}
}
