/*
 * Builds a Swing window that edits one group of a project: its name and an ordered list of
 * entries, each recording how a chosen item moved and turned since the previous entry. Positions
 * come from the translation column of a matrix (m03, m13, m23) and rotations from
 * MatrixUtil.toAngles. The fields origin and offsets hold the last recorded pose, so each new
 * entry stores a difference from it. The table is filled from the group's existing entries at
 * construction, the Go button appends a row and creates an entry, and OK writes the name back and
 * saves or adds the group. OK and Cancel both reapply each item's property map before hiding the
 * window, and all labels and layout constraints come from the static strings table.
 */
package unnamed;

import geometry.Matrix;
import geometry.Matrix4;
import geometry.Normal3f;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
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

/**
 * Window for editing a group's name and its entries.
 */
public class ProfileView extends JFrame implements KeyHandler, MouseListener {
	/**
	 * Hands construction to the event dispatch thread through EventQueue, so the Swing components
	 * are built on that thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new ProfileViewLauncher());
	}

	public ItemStore getProject() {
		return project;
	}

	public void setProject(ItemStore project) {
		this.project = project;
	}

	private JPanel contentPanel;
	private JTextField valueField;
	JTable table;

	ItemStore project = null;

	private DefaultTableModel tableModel;

	Event2 selector;
	private List<Project> items;

	/**
	 * Baseline position for the next entry; it is overwritten when an item is picked in the combo
	 * and after each Go click.
	 */
	private Normal3f origin = new Normal3f();
	/**
	 * Baseline angles matching origin, in radians, since the code converts them with 180/PI when
	 * it displays them.
	 */
	private double[] offsets = new double[3];

	/**
	 * Filled in the constructor by item name; if two items share a name, the later one replaces
	 * the earlier.
	 */
	HashMap<String, Project> itemsByName = new HashMap();
	/**
	 * Holds the property map each item returned from getProperties at construction, which
	 * updateTransforms applies again on OK or Cancel.
	 */
	private HashMap<String, PropertyMap> transformsByName = new HashMap();
	HashMap<String, Group> layersByName = new HashMap<String, Group>();
	private JTextField amountField;
	private JTextField layerNameField;

	Group layer = null;

	public HashMap<String, Project> getItemsByName() {
		return itemsByName;
	}

	public HashMap<String, Group> getLayersByName() {
		return layersByName;
	}

	/**
	 * Returns the same list as getLayerList.
	 */
	public List<Group> getLayers() {

		return project.getGroups();
	}

	public List<Group> getLayerList() {
		return project.getGroups();
	}

	/**
	 * A null layer falls back to the project's root group, so this.layer is set before any widget
	 * reads its name or entries.
	 */
	public ProfileView(final ItemStore project, Group layer) {
		setTitle(strings[39]);
		this.project = project;

		this.layer = layer;
		if (this.layer == null) {
			this.layer = this.project.getRootGroup();
		}
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("",
				strings[32], // column constraints
				strings[29])); // rows constraints

		addWindowFocusListener(new SecondaryFocusListener(this, this.project));

		{
			JPanel filterPanel = new JPanel();
			contentPanel.add(filterPanel, strings[8]);
			filterPanel.setLayout(new MigLayout("",
					strings[14], // column constraints
					strings[45])); // rows constraints
			JLabel lblLabel = new JLabel(strings[53]);
			// items stays null when no project is given, which leaves the name array null and the
			// combo empty.
			items = null;
			if (project != null) {
				items = project.getItems();
			}

			filterPanel.add(lblLabel, strings[38]);

			layerNameField = new JTextField();
			layerNameField.setText(this.layer.getName());
			layerNameField.setColumns(10);
			filterPanel.add(layerNameField, strings[17]);

			// Names keep the order of project.getItems(), so combo index i matches item i.
			final String[] names = items != null ? new String[items.size()]
					: null;
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					Project item = items.get(i);
					names[i] = item.getName();
					itemsByName.put(item.getName(), item);
					transformsByName.put(item.getName(), item.getProperties());
				}
			}
			final JComboBox itemCombo = names != null && names.length > 0 ? new JComboBox(
					names) : new JComboBox();

			// Picking an item resets the baseline to that item's current pose, so the first entry
			// after a change of item measures from where that item is now.
			itemCombo.addActionListener(e -> {
				String name = (String) itemCombo.getSelectedItem();
				Project item = itemsByName.get(name);
				// Bound resources take their position from getMatrix and their angles from the
				// binding's bind matrix; other items take both from the local matrix.
				if (item instanceof BoundResource) {
					offsets = computeAngles(item, origin);
				} else {
					Object transforms = null;

					Matrix4 localMatrix = item.getLocalMatrix();

					origin.set(localMatrix.m03, localMatrix.m13,
							localMatrix.m23);

					offsets = MatrixUtil
							.toAngles(new Matrix(localMatrix));
				}
			});

			JLabel lblName = new JLabel(strings[34]);
			filterPanel.add(lblName, strings[4]);

			filterPanel.add(itemCombo, strings[5]);

			JButton btnSave = new JButton(strings[43]);
			// Passes the Project chosen in the combo to MainWindow3.dispatchEvent.
			btnSave.addActionListener(e -> {
				String name = (String) itemCombo.getSelectedItem();
				MainWindow3.dispatchEvent(itemsByName.get(name));
			});
			filterPanel.add(btnSave, strings[6]);

			JButton btnDetails = new JButton(strings[46]);
			btnDetails.addActionListener(e -> showDetails(itemCombo));
			filterPanel.add(btnDetails, strings[27]);

			JLabel timeAmountLabel = new JLabel(
					strings[50]);
			filterPanel.add(timeAmountLabel, strings[10]);

			JComboBox comboBox = new JComboBox(new String[] { "", "",
					"" });
			filterPanel.add(comboBox, strings[42]);

			JLabel amountLabel = new JLabel(strings[36]);
			filterPanel.add(amountLabel, strings[15]);

			valueField = new JTextField();
			filterPanel.add(valueField, strings[19]);
			valueField.setColumns(10);
			valueField.setText("");

			final JComboBox changeCombo = new JComboBox(TimeUnit2.values());
			filterPanel.add(changeCombo, strings[28]);

			JLabel lblNote = new JLabel(strings[47]);
			filterPanel.add(lblNote, strings[7]);

			amountField = new JTextField();
			filterPanel.add(amountField, strings[40]);
			amountField.setColumns(10);

			JButton btnGo = new JButton(strings[41]);
			btnGo.addActionListener(e -> {
				// The current row count becomes the new entry's index and its first table column.
				int rowCount = tableModel.getRowCount();
				// create entry with position delta, rotation step, change
				// type, time amount and note
				String name = (String) itemCombo.getSelectedItem();
				Project item = itemsByName.get(name);

				Object transforms = null;
				double[] angles = new double[3];
				Normal3f position = new Normal3f();
				// Reads the item's current pose the same way as the combo listener, so its result
				// can be compared with the baseline.
				if (item instanceof BoundResource) {
					angles = computeAngles(item, position);
				} else {
					Matrix4 localMatrix = item.getLocalMatrix();

					position.set(localMatrix.m03, localMatrix.m13,
							localMatrix.m23);

					angles = MatrixUtil
							.toAngles(new Matrix(localMatrix));
				}
				// Text that is not a number makes parseDouble throw, which ends the listener
				// before any entry or row is created.
				double valueAmount = Double.parseDouble(valueField.getText());
				TimeUnit2 valueUnit = (TimeUnit2) changeCombo.getSelectedItem();
				// The converted duration is cast to long, so any fractional part is dropped.
				long timeAmount = (long) TimeUnit2.convert(Double.valueOf(valueAmount),
						valueUnit);
				String note = amountField.getText();
				String timeType = (String) comboBox.getSelectedItem();

				// rotStep stays 0 when the chosen label matches none of the branches.
				float rotStep = 0;
				if (timeType.equalsIgnoreCase("")) {
					rotStep = (float) ((float) angles[0] - offsets[0]);
				} else if (timeType.equalsIgnoreCase("")) {
					rotStep = (float) ((float) angles[1] - offsets[1]);
				} else if (timeType.equalsIgnoreCase("")) {
					rotStep = (float) ((float) angles[2] - offsets[2]);
				}

				// The position difference from the baseline; for example, position (3, 2, 1) with
				// origin (1, 1, 1) gives delta (2, 1, 0).
				Normal3f delta = new Normal3f();
				delta.set(position.x - origin.x, position.y - origin.y,
						position.z - origin.z);

				Entry entry = ProfileView.this.layer.createEntry(rowCount, delta, rotStep,
						timeType, timeAmount, note);
				double valueX = entry.getPosition().x;
				double valueY = entry.getPosition().y;
				double valueZ = entry.getPosition().z;
				// Converts radians to degrees for display; a step of 0.5 rad shows as about 28.65.
				double rotAngle = rotStep * 180.0F / Math.PI;
				Object[] objects = { rowCount, valueX, valueY, valueZ,
						rotAngle, timeType, FormUtils.formatDuration(timeAmount),
						note };
				tableModel.addRow(objects);

				// Moves the baseline to the pose just recorded, so the next entry is measured from
				// this one and not from the first.
				origin.set(position);
				offsets = angles;
			});

			filterPanel.add(btnGo, strings[3]);
		}
		{
			JScrollPane scrollPane = new JScrollPane();
			contentPanel.add(scrollPane, strings[0]);
			{
				// Eight columns, matching the eight values in every row built below.
				Object[] columnNames = { strings[23],
						strings[35],
						strings[54],
						strings[33],
						strings[24],
						strings[55],
						strings[44],
						strings[25] };
				tableModel = new ResultTableModel(this, null, columnNames);
				// Rebuilds one row per stored entry, in the group's entry order, using the entry's
				// own name as the index column.
				if (this.layer.getEntries().size() > 0) {
					Iterator<Entry> it = this.layer.getEntries().iterator();
					while (it.hasNext()) {
						Entry e = it.next();
						double valueX = e.getPosition().x;
						double valueY = e.getPosition().y;
						double valueZ = e.getPosition().z;
						double rotX = e.getAngle();
						String timeType = e.getLabel();
						long timeChange = e.getDuration();
						String note = e.getNote();
						Object[] objects = { e.getName(), valueX, valueY,
								valueZ, rotX, timeType,
								FormUtils.formatDuration(e.getDuration()),
								e.getNote() };
						tableModel.addRow(objects);
					}
				}

				// The table and its model both receive this window; row popups are handled by
				// RowPopupMouseListener and not by this class's mouse methods.
				table = new ResultTable(this, tableModel);

				scrollPane.setViewportView(table);

				table.addMouseListener(new RowPopupMouseListener(this));
			}
		}
		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane,
					strings[9]);
			{
				JButton okButton = new JButton(strings[1]);
				okButton.addActionListener(e -> {

					// The name is written before refresh and save, so the saved group carries the
					// edited name.
					ProfileView.this.layer.setName(layerNameField.getText());
					ProfileView.this.layer.refresh();
					// a group not passed in is new and gets added to the project
					if (layer == null) {
						List<Group> layerList = getLayerList();
						if (layerList != null) {
							project.addGroup(ProfileView.this.layer);
						}
					} else {
						ProfileView.this.project.saveGroup(ProfileView.this.layer);
					}
					// Reapplies the stored item properties before the window is hidden, the same
					// as Cancel does.
					updateTransforms();
					setVisible(false);

				});
				buttonPane.setLayout(new MigLayout(""
						/* column constraints */, strings[16],
						strings[31])); // row constraints
				buttonPane.add(okButton, strings[2]);
			}
			{
				JButton cancelButton = new JButton(strings[26]);
				cancelButton.addActionListener(e -> {
					updateTransforms();
					setVisible(false);
				});

				buttonPane.add(cancelButton, strings[18]);
			}
		}
	}

	/**
	 * Writes the translation of item.getMatrix() into the given Normal3f and returns angles from
	 * the bind matrix. The caller must pass a BoundResource or the cast throws.
	 */
	private double[] computeAngles(Project item, Normal3f origin) {
		Matrix4 drawMatrix = ((BoundResource) item).getBinding()
				.getBindMatrix();

		Matrix4 transform = item.getMatrix();
		origin.set(transform.m03, transform.m13, transform.m23);

		return MatrixUtil.toAngles(new Matrix(
				drawMatrix));
	}

	/**
	 * Builds a separate read-only view of the selected item's pose: position to thousandths and
	 * angles in degrees. For example, an angle of PI/4 shows as 45.0. Unlike the combo and Go
	 * handlers, the non-bound branch reads getMatrix and not getLocalMatrix.
	 */
	private void showDetails(final JComboBox itemCombo) {
		String name = (String) itemCombo.getSelectedItem();
		Project item = itemsByName.get(name);
		// show a data pane for the selected item

		double[] angles = new double[3];
		Normal3f position = new Normal3f();
		if (item instanceof BoundResource) {
			angles = computeAngles(item, position);

		} else {
			Matrix4 localMatrix = item.getMatrix();

			position.set(localMatrix.m03, localMatrix.m13, localMatrix.m23);

			angles = MatrixUtil.toAngles(new Matrix(
					localMatrix));
		}

		Vector3 positionComponent = RotationUtils.toVector3(
				position.x, position.y, position.z);

		// Each click opens a new frame, and DISPOSE_ON_CLOSE frees it when it is closed without
		// touching this window.
		JFrame dialog = new JFrame(strings[13]);
		dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dialog.getContentPane().setLayout(
				new MigLayout("", strings[57], strings[48]));

		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new MigLayout("", strings[57],
				strings[12]));
		valuePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[13], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));

		dialog.getContentPane().add(valuePanel,
				strings[30]);

		JLabel positionLabel = new JLabel(strings[22]);
		valuePanel.add(positionLabel, strings[30]);

		JTextField xField = new JTextField();
		xField.setText("" + (FormUtils.truncateToThousandths(positionComponent.x)));
		xField.setColumns(10);
		valuePanel.add(xField, strings[20]);

		JTextField yField = new JTextField();
		yField.setText("" + (FormUtils.truncateToThousandths(positionComponent.y)));
		yField.setColumns(10);
		valuePanel.add(yField, strings[49]);

		JTextField zField = new JTextField();
		zField.setText("" + (FormUtils.truncateToThousandths(positionComponent.z)));
		zField.setColumns(10);
		valuePanel.add(zField, strings[11]);

		JLabel rotationLabel = new JLabel(strings[56]);
		valuePanel.add(rotationLabel, strings[21]);

		JTextField rotXField = new JTextField();
		rotXField.setText("" + (FormUtils.truncateToThousandths(angles[0] * 180 / Math.PI)));
		rotXField.setColumns(10);
		valuePanel.add(rotXField, strings[52]);

		JTextField rotYField = new JTextField();
		rotYField.setText("" + (FormUtils.truncateToThousandths(angles[1] * 180 / Math.PI)));
		rotYField.setColumns(10);
		valuePanel.add(rotYField, strings[51]);

		JTextField rotZField = new JTextField();
		rotZField.setText("" + (FormUtils.truncateToThousandths(angles[2] * 180 / Math.PI)));
		rotZField.setColumns(10);
		valuePanel.add(rotZField, strings[37]);

		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 * For each loaded item, applies an identity matrix together with the property map saved at
	 * construction. It expects items to have been loaded and uses the item name to find the map.
	 */
	private void updateTransforms() {
		for (int i = 0; i < items.size(); i++) {
			Project item = items.get(i);
			PropertyMap transforms = transformsByName.get(item.getName());
			Matrix saveMatrix = new Matrix();
			saveMatrix.setIdentity();
			item.applyTransform(saveMatrix, transforms, true, true, true);
		}
	}

	/**
	 * Returns true for every key code, Control included.
	 */
	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	/**
	 * The five mouse methods have empty bodies; the table's clicks go to RowPopupMouseListener.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Indexed table of UI texts and MigLayout constraints, filled once by the static initializer
	 * before any instance is built.
	 */
	private static final String[] strings;
	static {
		// decodes the two packed string blocks into the string table
		String[] strs = new String[58];
		int strsCount = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first segment in the first block; each later length is read from the
		// character that follows a segment.
		int partLength = 13;
		// Starts at -1 because the loop adds one before it reads, and later that same increment
		// steps past each length character.
		int position = -1;
		int key = 105;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask repeats every seven characters of a segment and is combined with the
				// block key.
				switch (k % 7) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 33;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 10;
					break;
				}
				// XOR with key ^ mask changes each character; applying the same mask again would
				// restore it.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			// Strings are stored in the order they are read, so their position in strs is their
			// index in strings.
			strs[strsCount++] = new String(chars).intern();
			position += partLength;
			// A character left after the segment is taken as the length of the next segment in the
			// same block.
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			// Stops once both blocks have been read.
			if (secondBlock) {
				break;
			}
			// Starts the second block with its own key and first segment length, with strsCount
			// carrying on from the first block.
			packed = "";
			packedLength = packed.length();
			partLength = 14;
			position = -1;
			key = 91;
			secondBlock = true;
		}
		strings = strs;
	}
}
