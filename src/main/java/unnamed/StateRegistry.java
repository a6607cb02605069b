package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The progress window of a background job such as an import: a message, a progress bar and a status line
 * (what the job works on now).
 */
public class StateRegistry extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JProgressBar bar = new JProgressBar(0, 1000);
	private final JLabel statusLabel = new JLabel(" ");

	/**
	 * @param owner       the window the progress is shown over, or null
	 * @param modality    whether the window blocks the others while it is shown
	 * @param message     what the job does, shown above the bar
	 * @param determinate whether the bar shows how far the job is (else it only shows that it runs)
	 * @param closable    whether the user may close the window (the job goes on)
	 * @param status      the first status line
	 */
	public StateRegistry(Window owner, ModalityType modality, String message, boolean determinate, boolean closable,
			String status) {
		super(owner, modality);
		setDefaultCloseOperation(closable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(message);
		bar.setIndeterminate(!determinate);
		bar.setStringPainted(determinate);
		statusLabel.setText(status == null || status.isEmpty() ? " " : status);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		panel.add(statusLabel, BorderLayout.SOUTH);
		setContentPane(panel);
		setSize(400, 130);
		setLocationRelativeTo(owner);
	}

	/** @param fraction how far the job is, from 0 to 1 (clamped) */
	public void setProgress(float fraction) {
		int value = Math.round(Math.max(0f, Math.min(1f, fraction)) * bar.getMaximum());
		if (SwingUtilities.isEventDispatchThread())
			bar.setValue(value);
		else
			SwingUtilities.invokeLater(() -> bar.setValue(value));
	}

	/** @return how far the job is, from 0 to 1 */
	public float getProgress() {
		return bar.getValue() / (float) bar.getMaximum();
	}

	/** @return the status line, which the job sets to what it works on */
	public JLabel getStatusLabel() {
		return statusLabel;
	}
}
