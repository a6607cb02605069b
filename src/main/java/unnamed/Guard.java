/*
 * Swing window that shows a catalog's bodies as rows of a table, with each body's id, x/y/z
 * position, heading in degrees, description, formatted timestamp and group id. Titles, column
 * headers, button texts and MigLayout constraints come from the STRINGS table, which the static
 * initializer builds when the class loads. The constructor wires a ViewFocusRefreshListener for
 * window focus and a ViewMouseListener for table clicks, and passes itself to the table and its
 * model. The getters expose the model, its placed items and two shared maps to those
 * collaborators.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class Guard extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPane;
	private JTextField searchField;
	private JTable table;
	/**
	 * Assigned by the constructor and by setModel; getItems dereferences it, so calling getItems
	 * while it is null throws NullPointerException.
	 */
	private Context2 model = null;
	private Catalog2 catalog = null;
	private DefaultTableModel tableModel;
	/**
	 * Created empty and handed out by reference through the getters, so every caller reads and
	 * changes the same map.
	 */
	private HashMap<String, Tag> entryMap = new HashMap<>();
	private HashMap<String, Catalog2> itemMap = new HashMap<>();
	/**
	 * Static, so one array is shared by every Guard; the static initializer first sets it to a
	 * two-element array of zeros.
	 */
	private static int[] indexes;
	private static final String[] STRINGS;

	// Decodes the string table used by the UI.
	static {
		// Holds 23 entries; count moves forward by one for each decoded segment.
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first segment; each later length is the character that follows the
		// previous segment.
		char partLength = '\r';
		setIndexes(new int[2]);
		int key = 123;
		boolean secondPart = false;
		int offset = -1;
		while (true) {
			offset++;
			String part = data.substring(offset, offset + partLength);
			char[] chars = part.toCharArray();
			int pos = 0;
			do {
				// The mask cycles through seven constants by position within the segment, and each
				// char is XORed with key ^ mask.
				int mask = pos % 7 == 0 ? 87 : pos % 7 == 1 ? 101 : pos % 7 == 2 ? 7 : pos % 7 == 3 ? 123 : pos % 7 == 4 ? 53 : pos % 7 == 5 ? 77 : 81;
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			// The first pass ends by resetting the data and switching to key 35; the second pass
			// ends the loop.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\r';
			offset = -1;
			key = 35;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the frame on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new AppRunnable());
	}
	/**
	 * @return the model
	 */
	public Context2 getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(Context2 model) {
		this.model = model;
	}

	public HashMap<String, Tag> getEntryMap() {
		return entryMap;
	}
	public HashMap<String, Catalog2> getItemMap() {
		return itemMap;
	}
	public List<PlacedItem> getItems() {
		return model.getPlacedItems();
	}

	public Guard(Context2 model, Catalog2 catalog) {
		setTitle(STRINGS[15]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", STRINGS[14], STRINGS[12]));

		// The listener gets the constructor argument directly, before the field is assigned below.
		addWindowFocusListener(new ViewFocusRefreshListener(this, model));

		JPanel panel_1 = new JPanel();
		contentPane.add(panel_1, STRINGS[3]);
		panel_1.setLayout(new MigLayout("", STRINGS[9], STRINGS[5]));

		this.model = model;
		this.catalog = catalog;
		panel_1.add(new JLabel(this.catalog.getName()), STRINGS[2]);

		JScrollPane scrollPane = new JScrollPane();
		contentPane.add(scrollPane, STRINGS[0]);

		contentPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The order of these headers must match the order of the row array built for each body.
		Object[] columns = { STRINGS[16], STRINGS[21], STRINGS[11], STRINGS[10], STRINGS[20], STRINGS[13], STRINGS[7], STRINGS[22] };
		tableModel = new ObservationTableModel(this, null, columns);

		table = new ObservationTable(this, tableModel);

		for (Body body : this.catalog.getBodies()) {

			int id = body.getId();
			double x = body.getPosition().x;
			double y = body.getPosition().y;
			double z = body.getPosition().z;
			double heading = body.getHeading();
			String description = body.getDescription();
			long ts = body.getTimestamp();
			String groupId = body.getGroupId();

			// Heading is stored in radians: for example, π/2 becomes 90.0 here.
			Object[] data = { id, x, y, z, heading * 180 / Math.PI, description, Formatter.formatTimestamp(ts), groupId };
			tableModel.addRow(data);
		}
		scrollPane.setViewportView(table);
		table.addMouseListener(new ViewMouseListener(this));

		JPanel panel = new JPanel();
		contentPane.add(panel, STRINGS[6]);

		JButton btnClose = new JButton(STRINGS[1]);
		// Close and Cancel both only hide the frame without disposing it, so showing it again
		// shows the same rows.
		btnClose.addActionListener((ActionListener) -> setVisible(false));

		panel.setLayout(new MigLayout("", STRINGS[8], STRINGS[19]));
		panel.add(btnClose, STRINGS[17]);

		JButton btnCancel = new JButton(STRINGS[18]);
		btnCancel.addActionListener((ActionListener) -> setVisible(false));
		panel.add(btnCancel, STRINGS[4]);
	}

	@Override
	public boolean handleKey(KeyEvent e) {

		// Every path returns true, so Control and all other keys count as handled.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		}
		return true;
	}

	/**
	 * Empty bodies: clicks on the table are handled by ViewMouseListener, not by these methods.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Replaces the shared array for all instances; the caller's array is stored as given.
	 */
	public static void setIndexes(int[] array) {

		indexes = array;
	}

	public static int[] getIndexes() {

		return indexes;
	}
}
