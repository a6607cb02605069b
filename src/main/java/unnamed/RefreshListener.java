/*
 * Redraws the main window: on any action event, asks its controller to refresh using the visible
 * time range, scale and layout sizes kept statically in TimeMapper, then repaints.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the views of the main window anew.
 */
public class RefreshListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;

	public RefreshListener(MainWindow3 owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The TimeMapper statics are read when the event fires, so values that ResetListener set
		// earlier are the ones used.
		owner.getController().refresh(TimeMapper.visibleStart, TimeMapper.visibleEnd, TimeMapper.timeScale,
				TimeMapper.rowHeight, TimeMapper.columnWidth, TimeMapper.headerHeight);
		owner.repaint();
	}
}
