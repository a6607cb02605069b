/*
 * Zooms the time view in on each action: it doubles the shared TimeMapper scale, halves the
 * visible span by pulling its end toward the fixed start, and passes the new values to the
 * controller before repainting.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a shorter span of time, twice as wide.
 */
public class ZoomInListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public ZoomInListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TimeMapper.timeScale *= 2;
		// Start 100 and end 300 give end 200.
		TimeMapper.visibleEnd = TimeMapper.visibleStart + (TimeMapper.visibleEnd - TimeMapper.visibleStart) / 2;
		owner.getController().refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
				TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
		parent.repaint();
	}
}
