package unnamed;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Makes and keeps the panels a context shows over its main window: the progress dialogs of work that runs.
 */
public class PanelFactory {
	private final Window owner;
	private final List<ProgressDialog> progress = new ArrayList<>();

	/** @param owner the window the panels are shown over, may be null */
	public PanelFactory(Window owner) {
		this.owner = owner;
	}

	/** @return the frame the panels are shown over, or null */
	public Frame getOwnerFrame() {
		return owner instanceof Frame ? (Frame) owner : null;
	}

	/** @param dialog a progress dialog shown from now on until {@link #removeProgress} */
	public synchronized void addProgress(ProgressDialog dialog) {
		progress.add(dialog);
	}

	/** Closes {@code dialog} and forgets it. */
	public void removeProgress(ProgressDialog dialog) {
		synchronized (this) {
			progress.remove(dialog);
		}
		SwingUtilities.invokeLater(dialog::dispose);
	}

	/** @return the progress dialogs shown */
	public synchronized List<ProgressDialog> getProgress() {
		return new ArrayList<>(progress);
	}
}
