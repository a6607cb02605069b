package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

/**
 * The key bindings tab of the settings dialog: the key strokes of the main window's actions, one a row. A key
 * stroke typed in (as {@link KeyStroke#getKeyStroke(String)} reads it, e.g. "ctrl S") is bound at once.
 */
public class BindingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final InputMap inputMap;
	private final Runnable onChange;
	private final List<Object> actions = new ArrayList<>();
	private final List<String> strokes = new ArrayList<>();
	private final List<KeyStroke> bound = new ArrayList<>();

	/**
	 * @param settings the context of the main window whose bindings are shown
	 * @param onChange run when a binding was changed
	 */
	public BindingsPanel(AppContext4 settings, Runnable onChange) {
		super(new BorderLayout());
		this.onChange = onChange;
		JFrame window = settings.getMainWindow();
		inputMap = window == null ? new InputMap()
				: window.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		KeyStroke[] keys = inputMap.allKeys();
		if (keys != null) {
			for (KeyStroke key : keys) {
				actions.add(inputMap.get(key));
				strokes.add(key.toString().replace("pressed ", ""));
				bound.add(key);
			}
		}
		add(new JScrollPane(new JTable(new Model())), BorderLayout.CENTER);
	}

	/** @return whether every key stroke typed is one, and none is bound to two actions */
	public boolean checkInput() {
		Set<KeyStroke> seen = new HashSet<>();
		for (String text : strokes) {
			KeyStroke key = KeyStroke.getKeyStroke(text);
			if (key == null || !seen.add(key))
				return false;
		}
		return true;
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return actions.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int column) {
			return Messages2.text(column == 0 ? "settings.bindings.action" : "settings.bindings.key");
		}

		@Override
		public Object getValueAt(int row, int column) {
			return column == 0 ? String.valueOf(actions.get(row)) : strokes.get(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return column == 1;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			String text = value == null ? "" : value.toString().trim();
			strokes.set(row, text);
			KeyStroke key = KeyStroke.getKeyStroke(text);
			if (key != null && !key.equals(bound.get(row))) {
				if (Objects.equals(inputMap.get(bound.get(row)), actions.get(row)))
					inputMap.remove(bound.get(row));
				inputMap.put(key, actions.get(row));
				bound.set(row, key);
			}
			fireTableCellUpdated(row, column);
			if (onChange != null)
				onChange.run();
		}
	}
}
