/*
 * Builds a Swing window for creating a new group or editing an existing one in a project, and
 * shows the group's items in a table. Labels and layout constraints are looked up by index in a
 * string table that a static initializer decodes once when the class loads. The Add button parses
 * the entry fields and writes each item into the group and the table straight away. The Apply
 * button then saves the group's name and registers or updates the group in the project; Cancel
 * only hides the window.
 */
package unnamed;

import measure.Angle;
import measure.Unit;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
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

public class GroupEditor extends JFrame implements KeyHandler, MouseListener {
	
	/**
	 * Every label, title, layout constraint and help fragment in this class is read from this
	 * array by fixed index, so the order the initializer fills it in must match those indexes.
	 */
	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		// Fills up to 95 slots, in two passes over two packed sources, each pass with its own XOR
		// key and starting chunk length. In each pass, the character just after a chunk gives the
		// length of the next chunk, and a pass ends when the position reaches the end of its
		// source.
		String[] decoded = new String[95];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int position = -1;
		int key = 95;
		boolean secondPart = false;
		while (true) {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character position modulo 7, so
				// characters 0 and 7 of a chunk use the same mask. Each character is XORed with
				// the pass key combined with this mask.
				switch (index % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 84;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes decoded entries share the canonical String instances for equal text.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// After the first source runs out, the loop moves to the second source with a new key
			// and a first chunk length of 27. After the second source runs out, it stops.
			if (secondPart) break;
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = 27;
			position = -1;
			key = 44;
		}
		STRINGS = decoded;
	}

	/**
	 * entry
	 */
	public static void main(String[] args) {
		
		// invokeLater runs the launcher on the event dispatch thread rather than on the main
		// thread.
		EventQueue.invokeLater(new GroupEditorLauncher());
	}

	private JPanel contentPanel;
	private JTextField inputField;
	/**
	 * Filled by the constructor from tableModel, which holds both the items already in the group
	 * and those added in this window.
	 */
	JTable table; // item table
	private Project2 project = null;
	public Project2 getProject() { return project; }
	public void setProject(Project2 project) { this.project = project; }
	DefaultTableModel tableModel; 
	/**
	 * Never null once the constructor has run, because a null argument is replaced by a new group
	 * from the project.
	 */
	Catalog2 group = null;
	public List<Catalog2> getGroups() { return project.getGroups(); }
	// HashMap keeps (column name,index) pairs
	HashMap<String,Integer> indexByName = new HashMap<String,Integer>(); 
	
	/**
	 * Lays out the name panel, item entry panel, item table and button row, then loads the group's
	 * existing items into the table. indexByName maps each header label to its column position, so
	 * the first header maps to 0. The parameter g is kept separately from the group field: g being
	 * null is what marks this window as creating a group, both for the title and for Apply.
	 */
	public GroupEditor(Project2 project, Catalog2 g) {
		
		int[] guard = Flags.stored();
		
		this.project = project;
		this.group = g;
		
		setAlwaysOnTop(true);
		// A new group is created here, but it only joins the project's group list when Apply is
		// pressed.
		if (this.group == null) this.group = project.createGroup();
		String s1 = (g==null ? STRINGS[50] : STRINGS[19]);
		setTitle(s1 + STRINGS[91]);
		
		setBounds(100, 100, 450, 300); 

		setPreferredSize(new Dimension(500, 700));
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[58], STRINGS[87]));
		
		// The focus handler is given both this window and the project.
		addWindowFocusListener(new FocusHandler(this, project));

		///////////////////////////////////////////////////
		// name
	     
	    JPanel namePanel = new JPanel();
	    namePanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[84]));
	    namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[37], TitledBorder.CENTER, TitledBorder.TOP, null, null));

	    // item
		
	    // panel for item 
	    JPanel itemPanel = new JPanel();
	    itemPanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[85]));
		itemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[44], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		contentPanel.add(namePanel, STRINGS[34]);
		contentPanel.add(itemPanel, STRINGS[54]);
		///////////////////////////////////////////////////
		
		// name
		namePanel.add(new JLabel(STRINGS[49]), STRINGS[9]);
		JTextField nameField = new JTextField();
		nameField.setText(group.getName());
		nameField.setColumns(10);
		namePanel.add(nameField, STRINGS[24]);	
		
		///////////////////////////////////////////////////
		// row 1 position to add item
		
		itemPanel.add(new JLabel(STRINGS[39]), STRINGS[9]);

		JTextField positionXField = new JTextField();
		positionXField.setText("");
		positionXField.setColumns(10);
		itemPanel.add(positionXField, STRINGS[94]);
		
		JTextField positionYField = new JTextField();
		positionYField.setText("");
		positionYField.setColumns(10);
		itemPanel.add(positionYField, STRINGS[17]);
		
		JTextField positionZField = new JTextField();
		positionZField.setText("");
		positionZField.setColumns(10);
		itemPanel.add(positionZField, STRINGS[10]);
		
		///////////////////////////////////////////////////
		// row 2 degree and function type
		
		itemPanel.add(new JLabel(STRINGS[74]), STRINGS[40]);

		JTextField degreeField = new JTextField();
		degreeField.setText("");
		degreeField.setColumns(10);
		itemPanel.add(degreeField, STRINGS[76]);	
		
		// All three function-type choices are entries from the empty-string array literal, and the
		// Add button resets the selection to "" after each item.
		String[] funcType = { "", "", "" }; 
		JComboBox funcTypeField = new JComboBox(funcType);
		itemPanel.add(funcTypeField, STRINGS[35]);
	
		///////////////////////////////////////////////////
		// row 3 rotation axis
		
		itemPanel.add(new JLabel(STRINGS[15]), STRINGS[72]);
		
		JTextField rotationAxisXField = new JTextField();
		rotationAxisXField.setText("");
		rotationAxisXField.setColumns(10);
		itemPanel.add(rotationAxisXField, STRINGS[11]);
		
		JTextField rotationAxisYField = new JTextField();
		rotationAxisYField.setText("");
		rotationAxisYField.setColumns(10);
		itemPanel.add(rotationAxisYField, STRINGS[6]);
		
		JTextField rotationAxisZField = new JTextField();
		rotationAxisZField.setText("");
		rotationAxisZField.setColumns(10);
		itemPanel.add(rotationAxisZField,STRINGS[79]);
		
		///////////////////////////////////////////////////
		// row 4 duration and unit
		
		itemPanel.add(new JLabel(STRINGS[32]), STRINGS[3]);
		
		JTextField durationField = new JTextField();
		durationField.setText("");
		durationField.setColumns(10);
		itemPanel.add(durationField, STRINGS[81]);
		
		JComboBox<DurationUnit> durationCombo = new JComboBox<DurationUnit>(DurationUnit.values());
		durationCombo.setSelectedItem(DurationUnit.SECONDS);
		itemPanel.add(durationCombo, STRINGS[33]);
		
		///////////////////////////////////////////////////
		// row 5 note
		
		itemPanel.add(new JLabel(STRINGS[77]), STRINGS[59]);
		
		JTextField noteListField = new JTextField();
		noteListField.setText("");
		noteListField.setColumns(10);
		itemPanel.add(noteListField, STRINGS[57]);
		
		///////////////////////////////////////////////////
		// add button
		
		JButton addCatalogBtn = new JButton(STRINGS[89]);
		// Every numeric field must hold text that Double.parseDouble accepts, or it throws
		// NumberFormatException. All parsing happens before group.addItem, so a bad field means
		// nothing is added to the group or the table. The new index is the row count plus one:
		// with three rows, the item gets index 4.
		addCatalogBtn.addActionListener((e) -> {
			
			// index
			int index = tableModel.getRowCount() + 1;

			// position
			// get text from x field,y field and z field
			double x = Double.parseDouble(positionXField.getText());
			double y = Double.parseDouble(positionYField.getText());
			double z = Double.parseDouble(positionZField.getText());
			// The group stores the converted position, while the table row keeps the raw x, y and
			// z exactly as typed.
			Vector3 position = Coordinates.fromDisplay(x, y, z);
			
			// rotation
			// get text rotation axis x,y,z
			double rotationAxisX = Double.parseDouble(rotationAxisXField.getText());
			double rotationAxisY = Double.parseDouble(rotationAxisYField.getText());
			double rotationAxisZ = Double.parseDouble(rotationAxisZField.getText());
			Angle rotation = Coordinates.toRotation(rotationAxisX, rotationAxisY, rotationAxisZ);

			// degree
			double d = Double.parseDouble(degreeField.getText());
			// Degrees become radians for the group, and the table keeps degrees: 90 becomes
			// 90*π/180 ≈ 1.5708, cast to float.
			float degree = (float)(d*Math.PI/180);
			
			// function type 
			String functionType = (String)funcTypeField.getSelectedItem();

			// duration
			double duration = Double.parseDouble(durationField.getText());
			DurationUnit durationUnit = (DurationUnit)durationCombo.getSelectedItem();
			// Casting to long drops any fraction, so a millisecond value of 1500.7 is stored as
			// 1500.
			long durationMillisecond = (long)DurationUnit.toMillis(duration, durationUnit);
			
			// note list
			String noteList = noteListField.getText();
			
			// Turns the selected function-type text into the Unit that the group item stores.
			Unit functionUnit = Body.toFunction(functionType); 
			
			// add item to group
			group.addItem(index, position, degree, functionUnit, rotation, durationMillisecond, noteList);
					
			// add item to table
			Object[] dataRow = { index, x, y, z, d, functionType, Formatter.formatDuration(durationMillisecond), noteList };
			// The row order (index, x, y, z, degrees, function type, formatted duration, note)
			// must match the eight header columns.
			tableModel.addRow(dataRow);
			
			// clear all field of add catalog
			positionXField.setText("");
			positionYField.setText("");
			positionZField.setText("");
			degreeField.setText("");
			funcTypeField.setSelectedItem("");
			durationField.setText("");
			durationCombo.setSelectedItem(DurationUnit.SECONDS);
			// Clearing the fields leaves the item in the group even if the dialog is later
			// cancelled.
			noteListField.setText("");		

		});

		itemPanel.add(addCatalogBtn, STRINGS[26]);	
		
		///////////////////////////////////////////////////
		// separators
		
		itemPanel.add(new JSeparator(), STRINGS[30]);
		itemPanel.add(new JSeparator(), STRINGS[63]);

		///////////////////////////////////////////////////
		// catalog panel
		
		JPanel catalogPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		catalogPanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[85]));
		catalogPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[5], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		catalogPanel.add(scrollPane, STRINGS[31]);
		contentPanel.add(catalogPanel, STRINGS[60]);
		
		///////////////////////////////////////////////////
		// table of catalogs 	
		
		// add table header
		Object[] tableHeader = 
			{ STRINGS[75], STRINGS[22], STRINGS[65], STRINGS[18], STRINGS[61], STRINGS[20], 
			STRINGS[82], STRINGS[68], };
		
		if (guard == null) GuardFlag.update(new GuardFlag[3]);
		
		// add header to hashmap
		for (int i=0; i<tableHeader.length; i++) 
			indexByName.put(tableHeader[i].toString(), i);

		// creates table model
		tableModel = new ItemTableModel(this, null, tableHeader);
		
		// add existing items
		if (group.getItems().size() > 0) {
						
			for (Body body : group.getItems() ) {	
				
				// Stored positions are converted back to display coordinates, the reverse of what
				// the Add button does.
				Vector3 position = Coordinates.toDisplay(body.getPosition().x, body.getPosition().y, body.getPosition().z);
				String functionType = body.getFunctionType();
				// The stored angle is in radians and is turned back into degrees for the table, so
				// a stored π/2 shows as 90.
				double angle = body.getAngle();
				
				// add item to table
				Object[] dataRow = { body.getIndex(), 
						position.x, position.y, position.z, angle*180/Math.PI, 
						functionType, Formatter.formatDuration(body.getDuration()), body.getNote(), };
				tableModel.addRow(dataRow);
			}	
		}
			
		// table of catalog
		table = new CatalogTable(this, tableModel);
		scrollPane.setViewportView(table);
		
		// mouse listener
		table.addMouseListener(new LedgerRowMouseListener(this));	
		
		///////////////////////////////////////////////////
		// apply cancel panel
		
		JPanel applyCancelPanel = new JPanel();
		// The Apply button's label, like the title, depends on whether g was null.
		contentPanel.add(applyCancelPanel, STRINGS[12]);
		String s = (g==null ? STRINGS[13] : STRINGS[55]);
		JButton applyBtn = new JButton(s);
		
		applyBtn.addActionListener((e) -> {
			
			int[] indexes = Flags.stored(); 
			
			// An empty group needs the user's confirmation before it is saved. Only NO_OPTION
			// aborts and leaves the window open. Yes or closing the dialog (CLOSED_OPTION) goes on
			// to save.
			if (group.getItems().size() == 0) {
				
				String s2 = (g == null ? STRINGS[0] : STRINGS[62]);
				String s3 = STRINGS[38] + s2 + STRINGS[4];
				String s4 = (g == null ? STRINGS[69] : STRINGS[29]) + STRINGS[46];
				
				if(JOptionPane.showConfirmDialog(
						this, s3, s4, 
						JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION) 
					return;
			}
			
			// rename group
			group.setName(nameField.getText());
			// The name is written and the group refreshed before it is added to or updated in the
			// project.
			group.refresh();
			
			// A new group is added to the project only when getGroups() returns non-null.
			// updateGroup then follows only when Flags.stored() returned null at the time of the
			// click.
			if (g == null) 
			{
				if (getGroups() != null) 
				{
					project.addGroup(group);
					
					if (indexes == null) 
						this.project.updateGroup(group);
				}
			}
			else
			{
				// An existing group is only updated in the project, never added again.
				this.project.updateGroup(group);
			}
			
			// The window is hidden, not disposed.
			setVisible(false);
		});
		
		applyCancelPanel.setLayout(new MigLayout("", STRINGS[92], STRINGS[23]));		
		applyCancelPanel.add(applyBtn, STRINGS[28]);	
		
		JButton cancelBtn = new JButton(STRINGS[78]);
		// Cancel only hides the window. Name changes are dropped, but items already added with Add
		// remain in the group.
		cancelBtn.addActionListener((e) -> {
			unnamed.GroupEditor.this.setVisible(false);
		});

		applyCancelPanel.add(cancelBtn, STRINGS[90]);	

		String text = STRINGS[42];
		String statusMesssage = null;
		// The help text comes from describe(), built once here; the status message is null.
		Messages message = new Messages(statusMesssage, this.describe());
		JButton help = ButtonFactory.createButton(null, text, text, text, text, 
				STRINGS[48], null, new ActionHandler(this, ""), message, 32 );	
		
		help.setSelected(false);
		applyCancelPanel.add(help, STRINGS[51]);	
		
	}
	
	/**
	 * builds the text passed to the help button
	 */
	public String describe() {
		
		// Joins fixed string-table entries in a set order, and entry 53 appears three times. The
		// bracketed part using entry 41 is added only when that entry is non-null.
		String description = STRINGS[1] + STRINGS[14];
		
		String extra = STRINGS[41]; 
		if (extra != null) { 
			description += STRINGS[43] + extra + STRINGS[70]; }

		description += STRINGS[80]; 
		description += STRINGS[86];
		description += STRINGS[66];
		description += STRINGS[52];
		description += STRINGS[45];
		description += STRINGS[21];
		description += STRINGS[71];
		description += STRINGS[53];
		description += STRINGS[88];
		description += STRINGS[7];
		description += STRINGS[67];
		description += STRINGS[16];
		description += STRINGS[53];
		description += STRINGS[36];
		description += STRINGS[73];
		description += STRINGS[83];
		description += STRINGS[93];
		description += STRINGS[27];
		description += STRINGS[8];
		description += STRINGS[2];
		description += STRINGS[56];
		description += STRINGS[53];
		description += STRINGS[64];
		description += STRINGS[47];
		
		return description;

	}
	
	/**
	 * These mouse callbacks do nothing. Row clicks on the table are handled by the
	 * LedgerRowMouseListener attached in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent arg0) { }

	@Override
	public void mouseEntered(MouseEvent arg0) { }

	@Override
	public void mouseExited(MouseEvent arg0) { }

	@Override
	public void mousePressed(MouseEvent arg0) { }

	@Override
	public void mouseReleased(MouseEvent arg0) { }

	/**
	 * handle key event
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		
		// VK_CONTROL is matched but has no action, and every other key falls through.
		switch(e.getKeyCode()) {

		case KeyEvent.VK_CONTROL:
			break;
		} 
		
		// Returns true for every key event, whatever the key.
		return true;

	}


}
