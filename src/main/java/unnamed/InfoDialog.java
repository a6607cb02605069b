package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the items of the program, those in the trash greyed, for the user to look over.
 */
class InfoDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final DefaultListModel<Item> items = new DefaultListModel<>();

	/**
	 * @param owner the window the dialog belongs to
	 * @param title the dialog's title
	 * @param modal whether the dialog blocks its owner while it is shown
	 */
	InfoDialog(Owner owner, String title, boolean modal) {
		super(owner, title, modal);
		JList<Item> list = new JList<>(items);
		list.setCellRenderer(new ItemRenderer2());
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(320, 240));
		JButton close = new JButton(Messages.get("ok"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(scroll, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		refresh();
	}

	/** Lists the program's items anew. */
	void refresh() {
		items.clear();
		for (Item item : Application.getItems(true))
			items.addElement(item);
	}

	/** Shows the dialog centred on its owner. */
	void showDialog() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
