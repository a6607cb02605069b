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
	private Component component;
	private javax.swing.border.Border hint;
	private javax.swing.border.Border plainBorder;

	/**
	 * @param component the control that takes the drop
	 * @param handler given the files dropped
	 */
	public FileDropTarget(Component component, Consumer<File[]> handler) {
		this.handler = handler;
		component.setDropTarget(this);
	}

	/**
	 * @param component the control that takes the drop at first: the path of the first file dropped becomes the
	 *                  text of the text field the target is set on
	 */
	public FileDropTarget(Component component) {
		this.handler = files -> {
			Component target = getComponent();
			if (files.length > 0 && target instanceof javax.swing.text.JTextComponent)
				((javax.swing.text.JTextComponent) target).setText(files[0].getAbsolutePath());
		};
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

	/**
	 * @param component the control that takes the drop
	 * @param hint      the border that the control shows while files are dragged over it
	 * @param showHint  whether the control shows {@code hint} then
	 * @param handler   given the files dropped
	 */
	public FileDropTarget(Component component, javax.swing.border.Border hint, boolean showHint,
			Consumer<File[]> handler) {
		this(component, handler);
		if (showHint && component instanceof javax.swing.JComponent) {
			this.component = component;
			this.hint = hint;
		}
	}

	@Override
	public synchronized void dragEnter(java.awt.dnd.DropTargetDragEvent event) {
		super.dragEnter(event);
		if (hint != null && plainBorder == null) {
			plainBorder = ((javax.swing.JComponent) component).getBorder();
			((javax.swing.JComponent) component).setBorder(hint);
		}
	}

	@Override
	public synchronized void dragExit(java.awt.dnd.DropTargetEvent event) {
		super.dragExit(event);
		hideHint();
	}

	/** Gives the control its own border back once the drag is over. */
	private void hideHint() {
		if (hint != null && plainBorder != null) {
			((javax.swing.JComponent) component).setBorder(plainBorder);
			plainBorder = null;
		}
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		hideHint();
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
