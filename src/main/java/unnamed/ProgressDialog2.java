package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small panel that shows the progress of a job: a bar, and a message beside it. It can be put in a
 * window or a tool bar; a panel that closes by itself hides when its bar reaches the end.
 */
public class ProgressDialog2 extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JLabel message = new JLabel();
	private boolean autoClose = false;

	public ProgressDialog2() {
		super(new BorderLayout(4, 0));
		bar.setStringPainted(false);
		add(message, BorderLayout.WEST);
		add(bar, BorderLayout.CENTER);
		bar.addChangeListener(e -> {
			if (autoClose && !bar.isIndeterminate() && bar.getValue() >= bar.getMaximum())
				SwingUtilities.invokeLater(() -> setVisible(false));
		});
	}

	/** @return the bar */
	public JProgressBar getBar() {
		return bar;
	}

	/** @return the bar, the same as {@link #getBar()} */
	public JProgressBar getProgressBar() {
		return bar;
	}

	/**
	 * @param text the message shown beside the bar
	 */
	public void setMessage(String text) {
		message.setText(text);
	}

	/**
	 * @param busy true to show a bar that runs without end while the length of the job is not known
	 */
	public void setBusy(boolean busy) {
		bar.setIndeterminate(busy);
	}

	/**
	 * @param autoClose true to hide the panel when its bar reaches the end
	 */
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}
}
