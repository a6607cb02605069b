package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Holder of the scan folder choice and of the table whose cells a {@link CellDebugMouseListener} reports.
 */
public class ThreadGuard {

	/** The choices of the folder selection, shared by the screens that scan. */
	static final class Config {
		/** names of the folders chosen for the scan */
		List<String> selectedFolders = new ArrayList<>();
	}

	/** the shared folder choice */
	static final Config config = new Config();

	/** set when left clicks are reported as well as right clicks */
	private static int guardFlag;

	/** the table watched */
	final JTable table;

	ThreadGuard(JTable table) {
		this.table = table;
		table.addMouseListener(new CellDebugMouseListener(this));
	}

	/** @return non-zero when left clicks on cells are reported too */
	static int getGuardFlag() {
		return guardFlag;
	}

	static void setGuardFlag(int flag) {
		guardFlag = flag;
	}
}
