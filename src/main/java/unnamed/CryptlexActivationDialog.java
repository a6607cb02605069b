package unnamed;

import javax.swing.JDialog;

/**
 * The request dialog for a licence of the Cryptlex system ({@link LicenseKind#CRYPTLEX}): the same
 * request as the {@link ReportDialog}, made for the Cryptlex licence.
 */
public class CryptlexActivationDialog extends ReportDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the licence dialog
	 * @param importRequest whether the request activates (true) or gives back (false) the licence
	 * @param itemId the id of the installation
	 * @param hostId the id of this machine
	 * @param environment the licence environment
	 */
	public CryptlexActivationDialog(JDialog owner, boolean importRequest, String itemId, String hostId, Environment2 environment) {
		super(owner, importRequest, itemId, hostId, environment);
	}
}
