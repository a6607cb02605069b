package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * Lets the user drop files on a control: the files dropped are handed to a handler.
 */
public class FileDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;

	private final transient Consumer<File[]> handler;

	/**
	 * @param component the control that takes the drop
	 * @param handler given the files dropped
	 */
	public FileDropTarget(Component component, Consumer<File[]> handler) {
		this.handler = handler;
		component.setDropTarget(this);
	}

	/**
	 * @param component the control that takes the drop
	 * @param handler given the location of each file dropped, in turn
	 */
	public FileDropTarget(Component component, DropHandler handler) {
		this(component, (Consumer<File[]>) files -> {
			for (File f : files)
				handler.drop(f.getAbsolutePath());
		});
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			handler.accept(files.toArray(new File[0]));
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.warn("drop can't be read: " + e.getMessage());
			event.dropComplete(false);
		}
	}
}
