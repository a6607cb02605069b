package unnamed;

import java.util.List;

/**
 * The table of the history tab: what was done, oldest first.
 */
@SuppressWarnings("serial")
public class HistoryTable extends ModelTable {

	public HistoryTable(HistoryModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}

	/** Opens the history of the account: the marks set on it over time, in its own window. */
	public void showAccountHistory(MainWindow3 window, Account account) {
		HistoryPanel panel = new HistoryPanel(account.getTargetName(), window, account);
		panel.setVisible(true);
		panel.pack();
	}

	/** Selects what was done to the book, and shows it. */
	public void showBookHistory(MainWindow3 window, Book book) {
		selectMatching(book.getName());
	}
}
