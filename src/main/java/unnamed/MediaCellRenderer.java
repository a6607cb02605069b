package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** Shows a {@link MediaItem} of the media list by its file name, with its file as the tool tip. */
class MediaCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof MediaItem) {
			MediaItem item = (MediaItem) value;
			setText(item.getName());
			setToolTipText(item.getPath().toString());
		}
		return this;
	}
}
