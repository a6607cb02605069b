package unnamed;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs the imports of files ({@link ImportEntry}) one after another in the background, telling how far it is
 * (in percent, with the path of the file it works on) and, once all are done, what was asked to run then.
 */
public class ImportWorker extends SwingWorker<Integer, ImportWorker.Step> {

	/** How far the worker is: the percent done and the file being imported. */
	static final class Step {
		final float percent;
		final String path;

		Step(float percent, String path) {
			this.percent = percent;
			this.path = path;
		}
	}

	private final Window owner;
	private final StateRegistry progressWindow;
	private final BiConsumer<Float, String> onProgress;
	private final Runnable onComplete;
	private final List<ImportEntry> entries = new ArrayList<>();
	private volatile ProgressListener3 listener;

	/**
	 * @param owner          the window a failure of the worker itself is shown over, or null for none
	 * @param progressWindow the window that shows the progress, or null; it is hidden when the worker fails
	 * @param onProgress     told the percent done and the path of the file that is being imported, or null
	 * @param onComplete     run (on the event thread) once all imports are done, or null
	 */
	public ImportWorker(Window owner, StateRegistry progressWindow, BiConsumer<Float, String> onProgress,
			Runnable onComplete) {
		this.owner = owner;
		this.progressWindow = progressWindow;
		this.onProgress = onProgress;
		this.onComplete = onComplete;
	}

	/** @return the imports to run, in order; add to it before {@link #execute()} */
	public List<ImportEntry> getEntries() {
		return entries;
	}

	/** @param listener the progress log the worker writes its status to, or null */
	public void setListener(ProgressListener3 listener) {
		this.listener = listener;
	}

	public ProgressListener3 getListener() {
		return listener;
	}

	/** @return how many files were imported */
	@Override
	protected Integer doInBackground() {
		int done = 0;
		int count = entries.size();
		for (int i = 0; i < count && !isCancelled(); i++) {
			ImportEntry entry = entries.get(i);
			String path = entry.getFile().getPath();
			publish(new Step(100f * i / count, path));
			ProgressListener3 log = listener;
			if (log != null)
				log.setStatus(path);
			if (entry.run())
				done++;
			else if (log != null)
				log.error(entry.getLog().getText());
			publish(new Step(100f * (i + 1) / count, path));
		}
		return done;
	}

	@Override
	protected void process(List<Step> steps) {
		if (onProgress == null || steps.isEmpty())
			return;
		Step last = steps.get(steps.size() - 1);
		onProgress.accept(last.percent, last.path);
	}

	@Override
	protected void done() {
		ProgressListener3 log = listener;
		try {
			int imported = get();
			if (log != null)
				log.log(imported + " of " + entries.size() + " files imported");
		} catch (InterruptedException | ExecutionException | java.util.concurrent.CancellationException e) {
			Log.logger.error("import stopped: " + e.getMessage());
			if (progressWindow != null)
				progressWindow.setVisible(false);
			if (owner != null)
				JOptionPane.showMessageDialog(owner, e.getMessage(), "Import", JOptionPane.ERROR_MESSAGE);
		}
		if (log != null)
			log.finish();
		if (onComplete != null)
			onComplete.run();
	}
}
