package unnamed;

import java.util.EventObject;

/**
 * A tool of a viewer was used: the viewer it belongs to is the source.
 */
public class ViewerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final String command;

	public ViewerEvent(Object viewer, String command) {
		super(viewer);
		this.command = command;
	}

	/** @return the name of the tool used */
	public String getCommand() {
		return command;
	}
}
