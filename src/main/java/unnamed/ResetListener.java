package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the clock to the present time and shows the hour from a minute ago.
 */
public class ResetListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public ResetListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TimeMapper.timeScale = 1.0 / 1000.0;
		TimeMapper.visibleStart = System.currentTimeMillis() - 60_000L;
		TimeMapper.visibleEnd = TimeMapper.visibleStart + 3_600_000L;
		owner.getController().resetClock();
		parent.repaint();
	}
}
