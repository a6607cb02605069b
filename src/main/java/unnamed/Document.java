package unnamed;

import java.awt.Component;

/**
 * The document a view shows: the component it is drawn in.
 */
public class Document {
	private final Component component;

	/** @param component the component the document is drawn in, may be null */
	public Document(Component component) {
		this.component = component;
	}

	private final DocumentCanvas canvas = new DocumentCanvas();
	private final CommandQueue commands = new CommandQueue();
	private String title = "";
	private String description = "";
	private Tool tool = Tool.DEFAULT;
	private boolean dirty;

	/** @return the page of the document */
	public DocumentCanvas getCanvas() {
		return canvas;
	}

	/** @return the document's named commands */
	public CommandQueue getCommands() {
		return commands;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Tool getTool() {
		return tool;
	}

	/** Makes {@code tool} the one mouse gestures use; the page shows its (default) cursor. */
	public void setTool(Tool tool) {
		this.tool = tool;
		canvas.setCursor(java.awt.Cursor.getDefaultCursor());
	}

	/** Makes the page {@code width} by {@code height} pixels. */
	public void setSize(int width, int height) {
		canvas.setPreferredSize(new java.awt.Dimension(width, height));
		canvas.revalidate();
	}

	/** @return whether the document changed since it was saved */
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Draws the document again. */
	public void refresh() {
		if (component != null)
			component.repaint();
	}
}
