package unnamed;

import geometry.Normal3f;
import geometry.Point3;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RouteEditorFrame extends JFrame implements KeyHandler,
		MouseListener {

	private static final String[] strings;

	// Decodes the packed string table.
	static {
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '@';
		int offset = -1;
		outer: while (true) {
			int key = 63;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int previousMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int finished;
				if (charCount <= 1) {
					finished = 0;
				} else {
					finished = 1;
				}
				while (true) {
					if (finished != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u000e';
									offset = -1;
									break;
							}
							key = 68;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							mode = 0;
							break;
						}
						finished = 0;
						continue;
					}
					int xorKey = currentKey;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetCopy = target;
						int positionCopy = position;
						int keyValue = xorKey;
						char original = target[position];
						int salt;
						switch (index % 7) {
							case 0:
								salt = 22;
								break;
							case 1:
								salt = 48;
								break;
							case 2:
								salt = 10;
								break;
							case 3:
								salt = 18;
								break;
							case 4:
								salt = 46;
								break;
							case 5:
								salt = 23;
								break;
							default:
								salt = 25;
								break;
						}
						targetCopy[positionCopy] = (char) (original ^ (keyValue ^ salt));
						index++;
						if (currentKey != 0) {
							finished = 1;
							break;
						}
						xorKey = currentKey;
						target = buffer;
						position = currentKey;
					}
				}
			}
		}
	}
	public static void main(final String[] args) {
		EventQueue.invokeLater(new LaunchTask());
	}

	private JPanel contentPane;
	private JTextField nameField;
	JTable table;
	private ItemStore controller = null;
	DefaultTableModel tableModel;
	Group route = null;
	HashMap<String, Integer> columnIndexes = new HashMap<String, Integer>();

	public ItemStore getController() {
		return this.controller;
	}

	public void setController(final ItemStore controller) {
		this.controller = controller;
	}

	public List<Group> getRoutes() {
		return this.controller.getGroups();
	}

	public RouteEditorFrame(final ItemStore controller, final Group route) {
		final String[] guard = RuntimeFlags.current();
		this.controller = controller;
		this.route = route;
		this.setAlwaysOnTop(true);
		if (this.route == null) {
			this.route = controller.getDefaultRoute();
		}
		this.setTitle((route == null ? strings[84] : strings[29]) + strings[56]);
		this.setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(500, 700));
		this.contentPane = new JPanel();
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(this.contentPane);
		this.contentPane.setLayout(new MigLayout("", strings[72], strings[70]));
		this.addWindowFocusListener(new OwnerFocusListener(this, controller));
		final JPanel namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings[50],
				strings[4]));
		namePanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[52], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		final JPanel entryPanel = new JPanel();
		entryPanel.setLayout(new MigLayout("", strings[50],
				strings[60]));
		entryPanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[59], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		this.contentPane.add(namePanel, strings[85]);
		this.contentPane.add(entryPanel, strings[23]);
		namePanel.add(new JLabel(strings[67]), strings[49]);
		final JTextField routeNameText = new JTextField();
		routeNameText.setText(this.route.getName());
		routeNameText.setColumns(10);
		namePanel.add(routeNameText, strings[93]);
		entryPanel.add(new JLabel(strings[87]), strings[49]);
		final JTextField xText = new JTextField();
		xText.setText("");
		xText.setColumns(10);
		entryPanel.add(xText, strings[27]);
		final JTextField yText = new JTextField();
		yText.setText("");
		yText.setColumns(10);
		entryPanel.add(yText, strings[7]);
		final JTextField zText = new JTextField();
		zText.setText("");
		zText.setColumns(10);
		entryPanel.add(zText, strings[17]);
		entryPanel.add(new JLabel(strings[45]), strings[1]);
		final JTextField angleText = new JTextField();
		angleText.setText("");
		angleText.setColumns(10);
		entryPanel.add(angleText, strings[37]);
		final String[] items = { "", "", "" };
		final JComboBox<String> normalBox = new JComboBox<String>(items);
		entryPanel.add(normalBox, strings[64]);
		entryPanel.add(new JLabel(strings[73]), strings[51]);
		final JTextField dirXText = new JTextField();
		dirXText.setText("");
		dirXText.setColumns(10);
		entryPanel.add(dirXText, strings[54]);
		final JTextField dirYText = new JTextField();
		dirYText.setText("");
		dirYText.setColumns(10);
		entryPanel.add(dirYText, strings[30]);
		final JTextField dirZText = new JTextField();
		dirZText.setText("");
		dirZText.setColumns(10);
		entryPanel.add(dirZText, strings[77]);
		entryPanel.add(new JLabel(strings[11]), strings[9]);
		final JTextField durationText = new JTextField();
		durationText.setText("");
		durationText.setColumns(10);
		entryPanel.add(durationText, strings[3]);
		final JComboBox<TimeUnit2> unitBox = new JComboBox<TimeUnit2>(
				TimeUnit2.values());
		unitBox.setSelectedItem(TimeUnit2.SECONDS);
		entryPanel.add(unitBox, strings[65]);
		entryPanel.add(new JLabel(strings[21]), strings[43]);
		final JTextField noteText = new JTextField();
		noteText.setText("");
		noteText.setColumns(10);
		entryPanel.add(noteText, strings[78]);
		final JButton addButton = new JButton(strings[90]);
		addButton.addActionListener(event -> {
			final int entryId = this.tableModel.getRowCount() + 1;
			final double x = Double.parseDouble(xText.getText());
			final double y = Double.parseDouble(yText.getText());
			final double z = Double.parseDouble(zText.getText());
			final Point3 position = RotationUtils.fromPosition(x, y, z);
			final Vector3 direction = RotationUtils.fromDirection(
					Double.parseDouble(dirXText.getText()),
					Double.parseDouble(dirYText.getText()),
					Double.parseDouble(dirZText.getText()));
			final double angleDegrees = Double.parseDouble(angleText.getText());
			final float angle = (float) (angleDegrees * Math.PI / 180.0);
			final String normalName = (String) normalBox.getSelectedItem();
			final double duration = Double.parseDouble(durationText.getText());
			final TimeUnit2 timeUnit = (TimeUnit2) unitBox.getSelectedItem();
			final long durationValue = (long) TimeUnit2.convert(Double.valueOf(duration), timeUnit);
			final String note = noteText.getText();
			final Normal3f normal = Entry.parseNormal(normalName);
			this.route.addEntry(entryId, position, angle,
					normal, direction, durationValue, note);
			final Object[] rowData = { entryId, x, y, z, angleDegrees, normalName,
					DecimalFormatter.formatDuration(durationValue), note };
			this.tableModel.addRow(rowData);
			xText.setText("");
			yText.setText("");
			zText.setText("");
			angleText.setText("");
			normalBox.setSelectedItem("");
			durationText.setText("");
			unitBox.setSelectedItem(TimeUnit2.SECONDS);
			noteText.setText("");
		});
		entryPanel.add(addButton, strings[55]);
		entryPanel.add(new JSeparator(), strings[2]);
		entryPanel.add(new JSeparator(), strings[8]);
		final JPanel tablePanel = new JPanel();
		final JScrollPane tablePane = new JScrollPane();
		tablePanel.setLayout(new MigLayout("", strings[50],
				strings[60]));
		tablePanel.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[53], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tablePanel.add(tablePane, strings[83]);
		this.contentPane.add(tablePanel, strings[44]);
		final Object[] columns = { strings[40], strings[57], strings[71],
				strings[88], strings[62], strings[28], strings[47], strings[20] };
		if (guard != null) {
			AppState.reset(new int[3]);
		}
		for (int column = 0; column < columns.length; column++) {
			this.columnIndexes.put(columns[column].toString(), column);
		}
		this.tableModel = new RouteTableModel(this, null, columns);
		if (this.route.getEntries().size() > 0) {
			final Iterator<Entry> iterator = this.route.getEntries().iterator();
			while (iterator.hasNext()) {
				final Entry entry = iterator.next();
				final Point3 position = RotationUtils.fromCoordinates(
						entry.getPosition().x, entry.getPosition().y,
						entry.getPosition().z);
				final String name = entry.getName();
				final double angle = entry.getAngle();
				final Object[] rowData = {
						entry.getId(),
						position.x,
						position.y,
						position.z,
						angle * 180.0 / Math.PI,
						name, DecimalFormatter.formatDuration(entry
								.getDuration()), entry.getNote() };
				this.tableModel.addRow(rowData);
			}
		}
		this.table = new RouteTable(this, this.tableModel);
		tablePane.setViewportView(this.table);
		this.table.addMouseListener(new EntryEditMouseListener(this));
		final JPanel buttonPanel = new JPanel();
		this.contentPane.add(buttonPanel, strings[66]);
		final JButton saveButton = new JButton(route == null ? strings[36]
				: strings[69]);
		saveButton.addActionListener(event -> {
			final String[] saveGuard = RuntimeFlags.current();
			if (this.route.getEntries().size() == 0) {
				final String s = route == null ? strings[26] : strings[33];
				if (JOptionPane.showConfirmDialog(RouteEditorFrame.this,
						strings[38] + s + strings[15],
								(route == null ? strings[41] : strings[42]) + strings[34],
								JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					return;
				}
			}
			this.route.setName(routeNameText.getText());
			try { this.route.persist(); } catch (java.io.IOException e) { Log.logger.error(Log.describe(e)); }
			if (route == null) {
				if (this.getRoutes() != null) {
					controller.add(this.route);
					if (saveGuard != null) {
						this.controller.save(this.route);
					}
				}
			}
			else {
				this.controller.save(this.route);
			}
			RouteEditorFrame.this.setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("",
				strings[6], strings[79]));
		buttonPanel.add(saveButton, strings[68]);
		final JButton cancelButton = new JButton(strings[86]);
		cancelButton.addActionListener(event -> RouteEditorFrame.this.setVisible(false)
				);
		buttonPanel.add(cancelButton, strings[18]);
		final Messages messages = new Messages(null, this.buildLabel());
		final JButton helpButton = ButtonFactory.create(null, strings[32],
				strings[32], strings[32], strings[32], strings[58],
				null, new TextListener(this, ""), messages,
						32);
		helpButton.setSelected(false);
		buttonPanel.add(helpButton, strings[46]);
	}

	public String buildLabel() {
		String value = strings[5];
		String label = strings[24] + strings[91];
		if (value != null) {
			label = label + strings[81]
					+ value + strings[19];
		}
		label = label + strings[94];
		label = label + strings[82];
		label = label + strings[92];
		label = label + strings[48];
		label = label + strings[75];
		label = label + strings[13];
		label = label + strings[25];
		label = label + strings[80];
		label = label + strings[0];
		label = label + strings[14];
		label = label + strings[74];
		label = label + strings[22];
		label = label + strings[80];
		label = label + strings[31];
		label = label + strings[89];
		label = label + strings[63];
		label = label + strings[39];
		label = label + strings[16];
		label = label + strings[76];
		label = label + strings[61];
		label = label + strings[35];
		label = label + strings[80];
		label = label + strings[12];
		label = label + strings[10];
		return label;
	}

	@Override
	public boolean handleKeyPress(final KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {
			return true;
		}
		}
		return true;
	}

	@Override
	public void mouseClicked(final MouseEvent mouseEvent) {
	}

	@Override
	public void mouseEntered(final MouseEvent mouseEvent) {
	}

	@Override
	public void mouseExited(final MouseEvent mouseEvent) {
	}

	@Override
	public void mousePressed(final MouseEvent mouseEvent) {
	}

	@Override
	public void mouseReleased(final MouseEvent mouseEvent) {
	}
}
