package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a {@link Choice} in a list or combo box by its label.
 */
public class ChoiceRenderer implements ListCellRenderer<Choice> {
	private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<? extends Choice> list, Choice value, int index,
			boolean isSelected, boolean cellHasFocus) {
		return renderer.getListCellRendererComponent(list, value == null ? null : value.getLabel(), index,
				isSelected, cellHasFocus);
	}
}
