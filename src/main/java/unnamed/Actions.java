package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The work of the entries of the context menus of accounts and books.
 */
public final class Actions {

	private Actions() {
	}

	/** Shows the properties of a row: an account's in the dialog that edits them, another row's as a list. */
	public static void showProperties(MainWindow3 window, TableItem item) {
		if (item instanceof Account) {
			MoveDialog dialog = new MoveDialog(String.valueOf(item), window, (Account) item);
			dialog.setVisible(true);
			dialog.pack();
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> property : item.getProperties().entrySet())
			text.append(property.getKey()).append(" = ").append(property.getValue()).append('\n');
		JOptionPane.showMessageDialog(window, text.length() > 0 ? text.toString() : " ", String.valueOf(item),
				JOptionPane.INFORMATION_MESSAGE);
	}

	// ==== accounts ====

	/** Shows the item of the account in the detail tab. */
	public static void openAccount(MainWindow3 window, Account account) {
		if (account.getTarget() != null)
			window.getDetailTable().selectNodeForItem(window, account.getTarget());
	}

	/** Renames the item of the account as the user types. */
	public static void renameAccount(MainWindow3 window, Account account) {
		Project target = account.getTarget();
		if (target == null)
			return;
		String label = JOptionPane.showInputDialog(window, Messages.get("Name"), target.getLabel());
		if (label == null || label.trim().isEmpty())
			return;
		target.setLabel(label.trim());
		target.setModified(true);
		window.repaint();
	}

	/** Adds a copy of the item of the account to the store. */
	public static void copyAccount(MainWindow3 window, Account account) {
		Project target = account.getTarget();
		if (target != null)
			window.getController().add(copy(target));
	}

	static Project copy(Project item) {
		Project copy = item instanceof BoundResource
				? new BoundResource(item.getName(), ((BoundResource) item).getSource())
				: item instanceof CameraResource ? new CameraResource(item.getName())
						: item instanceof CurveResource ? new CurveResource(item.getName()) : new Project(item.getName());
		copy.setLabel(item.getLabel());
		copy.setKey(item.getKey());
		copy.setParentId(item.getParentId());
		copy.setResource(item.getResource());
		copy.getProperties().putAll(item.getProperties());
		return copy;
	}

	/** Writes the item of the account to a file the user chooses. */
	public static void exportAccount(MainWindow3 window, Account account) {
		Project target = account.getTarget();
		if (target == null)
			return;
		export(window, java.util.List.of(target));
	}

	private static void export(MainWindow3 window, java.util.List<Project> items) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(MainWindow3.exportFilter);
		chooser.setFileFilter(MainWindow3.exportFilter);
		if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try (OutputTarget out = new OutputTarget(new FileOutputStream(file))) {
			ItemStore.writeItems(out, items);
		} catch (IOException e) {
			Log.logger.error("Cannot write " + file + ": " + Log.describe(e));
		}
	}

	/** Attaches the item of the account to the application's current item. */
	public static void attachAccount(MainWindow3 window, Account account) {
		MainWindow3.dispatchEvent(account.getTarget());
	}

	/** Takes the curve of the account out of the scene. */
	public static void detachAccount(MainWindow3 window, Account account) {
		if (account.getTarget() instanceof CurveResource)
			window.getController().getCurveRegistry().detach((CurveResource) account.getTarget());
	}

	/** Removes the item of the account from the store, when the user confirms it. */
	public static void deleteAccount(MainWindow3 window, Account account) {
		Project target = account.getTarget();
		if (target != null && confirm(window, target.getLabel()))
			window.getController().remove(target);
	}

	private static boolean confirm(MainWindow3 window, String name) {
		return JOptionPane.showConfirmDialog(window, Messages.get("Remove") + " " + name + "?", "",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	// ==== books ====

	/** Brings the book up to date and shows it in the report tab. */
	public static void openBook(MainWindow3 window, Book book) {
		book.refresh(window.getController().getNow(), false);
		window.getHistoryTable().selectMatching(book.getName());
	}

	/** Renames the book as the user types. */
	public static void renameBook(MainWindow3 window, Book book) {
		String name = JOptionPane.showInputDialog(window, Messages.get("Name"), book.getName());
		if (name == null || name.trim().isEmpty())
			return;
		book.setName(name.trim());
		window.repaint();
	}

	/** Adds a copy of the book to the store. */
	public static void copyBook(MainWindow3 window, Book book) {
		Book copy = new Book(book.getName());
		copy.setEnabled(book.isEnabled());
		copy.getProperties().putAll(book.getProperties());
		window.getController().addBook(copy);
	}

	/** Writes the properties of the book to a file the user chooses. */
	public static void exportBook(MainWindow3 window, Book book) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION)
			return;
		Group record = new Group(book.getName(), chooser.getSelectedFile().getAbsolutePath());
		record.getProperties().putAll(book.getProperties());
		record.setEnabled(book.isEnabled());
		try {
			record.persist();
		} catch (IOException e) {
			Log.logger.error("Cannot write " + record.getPath() + ": " + Log.describe(e));
		}
	}

	/** Adds the book to the store, once. */
	public static void showBookInStore(ItemStore store, Book book) {
		store.addBook(book);
	}

	/** Brings the book up to the time of the store's clock, even when it is switched off. */
	public static void attachBook(MainWindow3 window, Book book) {
		book.refresh(window.getController().getNow(), true);
	}

	/** Removes the book from the store, when the user confirms it. */
	public static void deleteBook(MainWindow3 window, Book book) {
		if (confirm(window, book.getName()))
			window.getController().removeBook(book);
	}

	/** Switches the book on or off. */
	public static void setBookEnabled(MainWindow3 window, Book book, boolean enabled) {
		book.setEnabled(enabled);
		window.repaint();
	}
}
