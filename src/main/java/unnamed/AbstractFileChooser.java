package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Abstract representation of a file selection dialog. <br><br><b>Extending classes must declare</b> <br>
 *  {@link #getDialogOptions ()}, which describes the dialog's type of selection;<br>
 *  {@link #getDefaultFile ()}, which gives the location the dialog starts from;<br>
 *  {@link #acceptFile (File)}, which receives the location derived from the first chosen file;<br>
 *  {@link #acceptFilter (ExtensionFilter)}, which receives the extension filter chosen with the files;<br>
 *  {@link #getExtensionFilters ()}, which specifies the extension filters offered to the user; and<br>
 *  {@link #getSelectedFilter () getSelectedFilter ()}, which gives the pre-selected extension filter.<br>
 *  {@link #getChooserMessage ()} and {@link #isSortingEnabled ()} may be overridden. */

public abstract class AbstractFileChooser extends JDialog {

	//==========================================[ Variables and Constants ]==========================================\\

	// Private serial version integer, for serialization
	private static final long 		serialVersionUID 			= -5460344758856904363L;

	private static final String[]	LABELS;

	static {
		String[] strings = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 38;
		int position = -1;
		do {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 56;
						break;
					case 2:
						mask = 66;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 87;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 29;
						break;
				}
				chars[index] = (char) (chars[index] ^ (106 ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
				chunkLength = data.charAt(position);
		} while (position < dataLength);
		LABELS = strings;
	}

	// Responsible application
	protected @NonNull 		Application 	controller;

	// Chosen folders/files
	protected @NonNull 		List<File> 		selectedFiles	 	= new ArrayList<>();

	public @NonNull List<File> 	getFiles 				() { return selectedFiles; }


	//===========================================[ Constructors and Builders ]=======================================\\

	/** Constructor.
	 *  - parent: parent window
	 *  - controller: responsible application (must not be null) */
	protected AbstractFileChooser (Window parent, Application controller) {

		// set up the dialog window
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		this.controller = Objects.requireNonNull(controller);

	}


	//==========================================[ Dialog Initialization Methods ]====================================\\

	/** Returns a list containing the extension filters associated with this chooser; may be null. */
	public abstract @Nullable List<ExtensionFilter> getExtensionFilters ();

	/** Returns a dialog options object describing the nature of this chooser. */
	public abstract @NonNull ChooserMode 				getDialogOptions ();

	/** Returns the location from which the dialog will begin; may be null. */
	public abstract @Nullable File 				getDefaultFile ();

	/** Receives the location derived from the first chosen file. */
	protected abstract boolean  						acceptFile (@Nullable File file);

	/** Returns the message to be displayed with the dialog; null by default. */
	protected Messages 										getChooserMessage () {return null;}

	/** Returns whether the extension filters are sorted before the dialog is shown. */
	protected boolean 										isSortingEnabled () {return true;}

	/** Returns the filter to be selected when this chooser is first invoked; may be null. */
	@Nullable
	public abstract ExtensionFilter							getSelectedFilter ();

	/** Same as {@link AbstractFileChooser#acceptFile}, but for dealing with the associated filter which
	 *  was selected by the user in the course of making a file selection. */
	protected abstract boolean  							acceptFilter (@Nullable ExtensionFilter filter);


	//==============================================[ Dialog Derivation Methods ]====================================\\

	/** Shows the dialog and stores each valid chosen file. Returns true if the dialog
	 *  was confirmed and false otherwise. */
	public boolean showChooser () {

		int[] flags = Flags2.get();

		// get the extension filters for the dialog box (may be null)
		List<ExtensionFilter> extensionFilters = this.getExtensionFilters();

		// if instructed to sort the filters, then do so
		if (this.isSortingEnabled())
			ListUtil.sort(extensionFilters);

		// request that the dialog display things as configured
		ChooserResult cr = FileDialogs.show(
				this.getDialogOptions(),
				this.getDefaultFile(),
				"",							// never set initial file name
				extensionFilters,
				this.getSelectedFilter(),
				this.getChooserMessage());

		// if the dialog was confirmed, then process the chosen files
		if (cr != null && cr.isApproved()) {

			Iterator<?> iterator = cr.getFiles().iterator();

			// without flags the first file is taken without checking for one
			boolean checkNext = flags != null;

			while (!checkNext || iterator.hasNext()) {
				checkNext = true;
				File f = (File) iterator.next();

				// check to see if the file is valid
				if (FileFilters.isValid(f)) {

					// add the file to the internal memory list
					this.getFiles().add(f);

					// pass on the location derived from the first chosen file
					this.acceptFile(AppPaths.directoryOf(this.getFiles().get(0)));

					// accept the cr's associated filter
					this.acceptFilter(cr.getFilter());

					if (flags != null)
						continue;

				}

				// display an error message about the file
				Messages header = new Messages(LABELS[0]);
				Messages body = new Messages(LABELS[1], f.getName());
				JOptionPane.showMessageDialog
				(this.controller.getMainWindow(), body, header.toString(), JOptionPane.WARNING_MESSAGE);

			}

			// the dialog was confirmed
			return true;

		}

		// otherwise, return false, as the dialog was not confirmed
		return false;

	}


	//===========================================[ Resource Properties Accessors ]===================================\\

	/** Public convenience method which resolves a starting location for a file dialog.
	 *
	 *  @param f - the preferred file
	 *  @return the given file; the folder's stored location if the file is null; or the
	 *          folder's default location if the result does not exist. */
	public static File resolveInitialFile (@Nullable File f, @NonNull AppConfig database, @NonNull Folder folder) {

		// if the file is a null object, then replace it with the stored location from the database
		if (CollectionUtils.isNull(f)) f = database.getPath(folder).toFile();

		// if the file is not present, fall back to the folder's default location
		if (!f.exists())
			f = database.getDefaultPath(folder, false).toFile();
		return f;

	}

}
