package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs the processing of elements as a {@link ProgressTask}: each element is stamped with the time and
 * marked for its shape to be calculated anew, with its options (the run's global settings, then its own)
 * written to the run's report. The task tells its listeners of the start ({@link #TYPE_START}), of each
 * element ({@link #TYPE_STEP}) and of the end ({@link #TYPE_END}), under the keys named here; when it is over,
 * the structure view attached is shown anew.
 * The 3D engine that calculates the shapes is not part of this code: the elements are marked for it.
 */
public final class ProcessingService {
	/** Key of the task that reports. */
	public static final String KEY_TASK = "task";
	/** Key of the number of elements of the run. */
	public static final String KEY_COUNT = "count";
	/** Key of the kind of step: {@link #TYPE_START}, {@link #TYPE_STEP} or {@link #TYPE_END}. */
	public static final String KEY_TYPE = "type";
	/** Key of the index of the element processed (-1 at start and end). */
	public static final String KEY_ROW = "row";
	/** Key of the part of the run done, 0..1. */
	public static final String KEY_VALUE = "value";

	public static final int TYPE_STEP = 1;
	public static final int TYPE_END = 2;
	public static final int TYPE_START = 3;

	private static volatile StructureView view;

	private ProcessingService() {
	}

	/** Shows the elements processed in {@code structureView} when a run is over. */
	public static void attachView(StructureView structureView) {
		view = structureView;
	}

	/**
	 * Makes the task that processes {@code items} (not started).
	 *
	 * @param params         the options of each item, in the order of the items
	 * @param sessionName    the name of the session, the task's name
	 * @param globalSettings the options of the whole run, under those of each item
	 * @param log            the report of the run (may be null)
	 * @return the task, or null when there is nothing to process
	 */
	public static ProgressTask startProcessing(List<ElementData> items, List<PropertyMap> params, String sessionName,
			PropertyMap globalSettings, ReadOptions log) {
		if (items == null || items.isEmpty())
			return null;
		List<ElementData> run = new ArrayList<>(items);
		List<PropertyMap> options = params == null ? new ArrayList<>() : new ArrayList<>(params);
		String title = sessionName == null || sessionName.isEmpty() ? "processing" : sessionName;
		return new ProgressTask(title, task -> {
			int n = run.size();
			task.fireProgress(step(task, n, TYPE_START, -1, 0.0));
			for (int i = 0; i < n; i++) {
				if (task.isCancelled()) {
					if (log != null)
						log.add(title, "cancelled after " + i + " of " + n);
					break;
				}
				ElementData item = run.get(i);
				PropertyMap itemOptions = new PropertyMap();
				if (globalSettings != null)
					itemOptions.putAll(globalSettings);
				if (i < options.size() && options.get(i) != null)
					itemOptions.putAll(options.get(i));
				item.setTimestamp(new Date(), true);
				item.setChanged(ChangeType.RECALCULATE_SHAPE, true);
				if (log != null)
					log.add(title, item.getName() + " " + itemOptions);
				task.fireProgress(step(task, n, TYPE_STEP, i, (i + 1) / (double) n));
			}
			task.fireProgress(step(task, n, TYPE_END, -1, 1.0));
			StructureView shown = view;
			if (shown != null)
				SwingUtilities.invokeLater(() -> shown.refresh(true, false));
		});
	}

	private static PropertyMap step(ProgressTask task, int count, int type, int row, double value) {
		PropertyMap step = new PropertyMap();
		step.put(KEY_TASK, task);
		step.put(KEY_COUNT, count);
		step.put(KEY_TYPE, type);
		step.put(KEY_ROW, row);
		step.put(KEY_VALUE, value);
		return step;
	}
}
