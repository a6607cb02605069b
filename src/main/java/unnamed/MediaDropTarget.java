/*
 * Takes a list of files dropped on the media preview dialog, passes each regular file to the
 * dialog to load, and tells the drag source whether the drop worked; any other kind of data is
 * refused.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/** Takes the files dropped on {@link MediaPreviewDialog} into the media source it shows. */
class MediaDropTarget extends DropTarget {
	private static final long serialVersionUID = 1L;

	private final transient MediaPreviewDialog dialog;

	MediaDropTarget(MediaPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			event.rejectDrop();
			return;
		}
		// The drop has to be accepted before its transfer data can be read.
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Folders and other entries that are not regular files are skipped without notice.
			for (Object file : files)
				if (((File) file).isFile())
					dialog.loadFile((File) file);
			event.dropComplete(true);
		} catch (Exception e) {
			// A failure while loading any file marks the whole drop as failed, but files loaded
			// before it stay loaded.
			Log.logger.warn("Cannot take the files dropped", e);
			event.dropComplete(false);
		}
	}
}
