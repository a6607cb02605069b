/*
 * A Swing window that builds a scenario (Catalog2) as a numbered sequence of Body steps, taken
 * from the poses of the model's editable objects. The constructor indexes the objects by name,
 * snapshots each object's PropertyMap, fills the table with the scenario's existing bodies and
 * wires the buttons. The fields origin and angles hold the last reference pose. Choosing an object
 * in the combo resets that pose, and each Add records the difference from it and then moves it
 * forward. Both OK and Cancel reapply every object's snapshotted transforms and hide the window;
 * only OK renames the scenario and adds or selects it in the model.
 */
package unnamed;

import measure.Matrix;
import measure.Matrix4;
import measure.Unit;
import measure.Vector3;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ScenarioEditor extends JFrame  implements KeyHandler, MouseListener 
{
	/**
	 * Becomes the frame's content pane and holds three areas: the control panel, the scrolling
	 * table and the OK/Cancel panel.
	 */
	private final JPanel contentPanel = new JPanel();
	private JTextField valueField;
	JTable table;
	Project2 model=null;
	private DefaultTableModel tableModel;

	Item3 controller;
	private List<Editable> objects;
	/**
	 * Reference position for the next Add, taken from a transform's translation column (m03, m13,
	 * m23).
	 */
	private Unit origin = new Unit();
	/**
	 * Reference Euler angles from MatUtil.toEulerAngles. They are in radians, since showDetails
	 * multiplies them by 180/PI to display degrees.
	 */
	private double[] angles = new double[3];
	

	/**
	 * Keyed by getName(). If two objects share a name, the later one replaces the earlier here,
	 * although the combo still lists both names.
	 */
	HashMap<String,Editable> objectsByName = new HashMap<String,Editable>();
	/**
	 * Each object's getTransforms() captured once in the constructor. applyTransforms hands these
	 * back to the objects when the window closes.
	 */
	private HashMap<String,PropertyMap> transformsByName = new HashMap<String,PropertyMap>();
	HashMap<String,Catalog2> scenariosByName = new HashMap<String,Catalog2>();

	private JTextField labelField;
	
	/**
	 * The scenario being edited. It is the constructor argument, or the model's default scenario
	 * when that argument is null.
	 */
	Catalog2 scenario=null;

	private static final String[] strings;

	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int chunkLength = 12;
		int key = 115;
		boolean lastBlob = false;
		int pos = -1;
		while (true)
		{
			pos++;
			String chunk = blob.substring(pos, pos + chunkLength);
			decoded[count++] = decode(chunk, key);
			pos += chunkLength;
			if (pos < blobLength)
			{
				// the next chunk's length is stored in front of it
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob)
			{
				break;
			}
			// the remaining texts are packed in a second blob with its own key
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = 9;
			key = 99;
			pos = -1;
		}
		strings = decoded;
	}

	// xors each character with the key and a mask repeating every seven characters
	private static String decode(String chunk, int key)
	{
		char[] chars = chunk.toCharArray();
		int j = 0;
		do
		{
			chars[j] = (char) (chars[j] ^ (key ^ mask(j % 7)));
			j++;
		}
		while (j < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int slot)
	{
		switch (slot)
		{
			case 0:
				return 113;
			case 1:
				return 16;
			case 2:
				return 108;
			case 3:
				return 75;
			case 4:
				return 17;
			case 5:
				return 96;
			default:
				return 124;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
		EventQueue.invokeLater(new Launcher2());
	}
	
	public Project2 getModel()
	{
		return model;
	}
	public void setModel(Project2 value)
	{
		model=value;
	}
	public HashMap<String,Editable> getObjectsByName()
	{
		return objectsByName;
	}
	public HashMap<String,Catalog2> getScenariosByName()
	{
		return scenariosByName;
	}
	/**
	 * getScenarios and getScenarioList return the same model list, so both need a non-null model.
	 */
	public List<Catalog2> getScenarios()
	{
		return this.model.getScenarios();
	}
	public List<Catalog2> getScenarioList()
	{
		return this.model.getScenarios();
	}
	/**
	 * Create the dialog.
	 */
	public ScenarioEditor(Project2 model, Catalog2 value) 
	{
		super();
		setTitle(strings[35]);
		
		this.model=model;
		scenario=value;
		if(scenario==null)
		{
			scenario=this.model.getDefaultScenario();
		}
		this.setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[53], strings[30]));
		
		this.addWindowFocusListener(new WindowFocusRefreshListener(this,this.model));
		JPanel panel = new JPanel();
		
		contentPanel.add(panel, strings[50]);
		panel.setLayout(new MigLayout("", strings[51], strings[26]));
		
		
		// With no model, objects stays null and the combo is built empty.
		this.objects= null;
		if(this.model != null)
		{
			this.objects = this.model.getObjects();
		}

		JLabel lblModelName = new JLabel(strings[38]);
		panel.add(lblModelName, strings[36]);
		
		JTextField nameField = new JTextField();
		nameField.setText(scenario.getName());

		nameField.setColumns(10);
		panel.add(nameField, strings[3]);
		
		// Fills the combo names and both name maps in a single pass, so they share the order of
		// model.getObjects().
		String[] objectNames=null;
		if(this.objects!=null)
		{
			objectNames= new String[this.objects.size()];
				for(int i=0; i < this.objects.size();i++)
				{
					Editable obj= this.objects.get(i);
					objectNames[i]=obj.getName();
					this.objectsByName.put(obj.getName(),obj);
					this.transformsByName.put(obj.getName(), obj.getTransforms());
				}
			
		}
		final JComboBox selectionBox;
		if(objectNames!=null && objectNames.length >0)
			selectionBox = new JComboBox(objectNames);
		else
			selectionBox = new JComboBox();
		// remember where the selected object starts so later steps are relative to it
		selectionBox.addActionListener(e ->
		{
			// For a ChangeEvent4, computeAngles writes the world position straight into
			// this.origin. Any other object uses its local transform for both the position and the
			// angles.
			String name = (String)selectionBox.getSelectedItem();
			Editable obj= this.objectsByName.get(name);
			if(obj instanceof ChangeEvent4)
			{
				this.angles= this.computeAngles(obj,this.origin);
			}
			else
			{
				Matrix4 mn=obj.getTransform();
				this.origin.set(mn.m03,mn.m13,mn.m23);
				this.angles= MatUtil.toEulerAngles(new Matrix(mn));
			}
		});
		JLabel labelObjectSelection = new JLabel(strings[33]);
		panel.add(labelObjectSelection, strings[42]);

		panel.add(selectionBox, strings[37]);
		
		JButton btnSave = new JButton(strings[32]);
		// Passes the currently selected object, looked up by name, to MainWindow2.saveItem.
		btnSave.addActionListener(e ->
		{
			String name = (String)selectionBox.getSelectedItem();
			Editable obj= this.objectsByName.get(name);
			MainWindow2.saveItem( obj);
			
		});
		panel.add(btnSave, strings[20]);
		
		JButton btnShowValues = new JButton(strings[28]);
		
		btnShowValues.addActionListener(e-> showDetails(selectionBox));
		
		panel.add(btnShowValues, strings[7]);
		JLabel lblTime = new JLabel(strings[18]);
		panel.add(lblTime, strings[11]);
		
		String[] choices= new String[3];
		choices[0]="";
		choices[1]="";
		choices[2]="";
		JComboBox timeBox = new JComboBox(choices);
	
		panel.add(timeBox, strings[46]);
		
		JLabel lblValue = new JLabel(strings[9]);
		panel.add(lblValue, strings[13]);
		
		valueField = new JTextField();
		
		panel.add(valueField, strings[55]);
		valueField.setColumns(10);
		valueField.setText("");

		JComboBox timeUnitBox = new JComboBox(DurationUnit.values());
		panel.add(timeUnitBox, strings[49]);
		
		JLabel lblLabel = new JLabel(strings[0]);
		panel.add(lblLabel, strings[39]);
		
		labelField = new JTextField();
		panel.add(labelField, strings[15]);
		labelField.setColumns(10);
		
		JButton btnAdd = new JButton(strings[16]);
		// Records a new step. The index equals the current row count, so with 3 rows the new body
		// gets index 3. The new pose is computed the same way as in the selection listener, but
		// into a local Unit, so the reference stays unchanged until the step is added.
		btnAdd.addActionListener(e -> 
		{
			double[] easyAngles=new double[3];
			float initialValue=0;
			float angle=0;
			int index=this.tableModel.getRowCount();
			String name = (String)selectionBox.getSelectedItem();
			Editable obj= this.objectsByName.get(name);
			
			Matrix4 mn=null;
			Unit newOrigin=new Unit();
			if(obj instanceof ChangeEvent4)
			{
				
				easyAngles= this.computeAngles(obj,newOrigin);
			}
			else
			{
				
				mn=obj.getTransform();
       			Matrix m=new Matrix(mn);
       			easyAngles= MatUtil.toEulerAngles(m);
       			newOrigin.set(mn.m03,mn.m13,mn.m23);
			}
			double dur;
			try {
				dur= Double.parseDouble(valueField.getText());
			} catch (NumberFormatException ex) {
				// Text that is not a number aborts the Add: no body, no row, and the reference
				// pose stays unchanged.
				return;
			}
			
			DurationUnit frac = (DurationUnit)timeUnitBox.getSelectedItem();
			double dfrac=DurationUnit.toFrames(dur, frac);
			// Casting truncates toward zero, so 2.9 frames becomes 2.
			long startFrames= (long)dfrac;
			String label = labelField.getText();
			String dAspect=(String)timeBox.getSelectedItem();
			if( dAspect.equalsIgnoreCase("") )
			{
				angle= (float)((float)easyAngles[0] -angles[0]);
			}
			else if( dAspect.equalsIgnoreCase("") )
			{
				angle= (float)((float)easyAngles[1] -angles[1]);
			}
			else if( dAspect.equalsIgnoreCase("") )
			{
				angle= (float)((float)easyAngles[2] -angles[2]);
			}
				
			// Offset from the previous reference: origin (1,0,0) and a new position (4,2,0) give a
			// delta of (3,2,0).
			Unit delta = new Unit();
			delta.set(newOrigin.x - origin.x,newOrigin.y - origin.y, newOrigin.z - origin.z);
			
			// The body goes into the scenario immediately, so it stays there even if the window is
			// later closed with Cancel.
			Body scenarioObject=scenario.addBody( index, delta, angle, dAspect, startFrames,label);
				
			double x=scenarioObject.getPosition().x;
			double y=scenarioObject.getPosition().y;
			double z=scenarioObject.getPosition().z;
			// Converts radians to degrees for display: 1.5708 becomes about 90.
			double theta= angle*180.0f/3.141592653589793;
			Object[] rowData= {index, x,y,z,theta,dAspect,Formatter.format(startFrames),label};
			this.tableModel.addRow(rowData);
			
			// Advances the reference so the next Add is measured from this pose.
			this.origin.set(newOrigin);
			this.angles = easyAngles;
		});
		panel.add(btnAdd, strings[44]);
		
		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, strings[8]);

		// Eight column headers, in the same order as the rowData arrays: index, x, y, z, angle,
		// aspect, formatted duration and label.
		Object[] columns= {strings[52],strings[6],strings[41],strings[31],strings[27],strings[56],strings[12],strings[21]};
		tableModel = new ReadOnlyTableModel(this, null, columns);
		// Pre-fills the table with the bodies the scenario already holds, before any Add.
		if(this.scenario.getBodies().size() > 0)
		{
			for( Body b : this.scenario.getBodies())
			{
				double x=b.getPosition().x;
				double y=b.getPosition().y;
				double z=b.getPosition().z;
				double theta= b.getAngle();
				String dAspect = b.getAspect();
				long duration = b.getDuration();
				String label = b.getLabel();
				
				Object[] rowData= {b.getIndex(), x,y,z,theta,dAspect,Formatter.format(duration),label};
				
				this.tableModel.addRow(rowData);
			}
		}
		table = new ResultTable(this, tableModel);
		
		scrollPane.setViewportView(table);
		table.addMouseListener(new TableCellMouseListener(this));
		
		JPanel panel_1 = new JPanel();
		contentPanel.add(panel_1, strings[17]);
		
		JButton btnOk = new JButton(strings[10]);
		btnOk.addActionListener(e -> 
		{
			// Only OK copies the edited name into the scenario before it is updated.
			scenario.setName(nameField.getText());
			scenario.update();
			
			// Tests the constructor argument, not the scenario field, which the fallback may have
			// filled with the default scenario.
			if(value==null)
			{
				if(getScenarioList()!=null)
				{
					model.addScenario(scenario);
				}
			}
			else
			{
				this.model.selectScenario(this.scenario);
			}

			// Puts each object back to its snapshotted transforms, whichever way the window is
			// closed.
			this.applyTransforms();
			this.setVisible(false);
		});
		panel_1.setLayout(new MigLayout("", strings[54], strings[25]));
		panel_1.add(btnOk, strings[47]);
		
		JButton btnCancel = new JButton(strings[45]);
		btnCancel.addActionListener(e -> 
		{
			this.applyTransforms();
			this.setVisible(false);
		});
		panel_1.add(btnCancel, strings[1]);

		if(ArrayUtil.getFlag() == null)
			Guard.setIndexes(new int[2]);
    }

	/**
	 * Reads the position from the object's world transform and the angles from its reference's
	 * transform. It writes the position into the newOrigin argument, which may be this.origin.
	 * Callers check instanceof ChangeEvent4 first, because the cast fails otherwise.
	 */
	private double[] computeAngles(Editable object, Unit newOrigin) 
	{
		double[] easyAngles;
		Matrix4 mn= null;
		Matrix4 m4 = ((ChangeEvent4) object).getReference().getTransform();
		mn=object.getWorldTransform();
		newOrigin.set(mn.m03,mn.m13,mn.m23);
		Matrix m=new Matrix(m4);
		easyAngles= MatUtil.toEulerAngles(m);
		return easyAngles;
	}
	
	/**
	 * Opens a separate read-out frame, disposed on close, showing the selected object's position
	 * and its angles in degrees. Unlike Add, it uses the world transform for objects that are not
	 * ChangeEvent4.
	 */
	private void showDetails(JComboBox modelBox) 
	{
		String name = (String)modelBox.getSelectedItem();
		Editable obj= this.objectsByName.get(name);
		
		Matrix4 mn=null;
		double[] easyAngles=new double[3];
		Unit newOrigin=new Unit();
		if(obj instanceof ChangeEvent4)
		{
			easyAngles= this.computeAngles(obj,newOrigin);
		}
		else
		{
			mn=obj.getWorldTransform();
   			Matrix m=new Matrix(mn);
   			easyAngles= MatUtil.toEulerAngles(m);
   			newOrigin.set(mn.m03,mn.m13,mn.m23);
		}
		// Converts the position through Coordinates.toVector before it is displayed, so the fields
		// show the converted x, y and z.
		Vector3 vec = Coordinates.toVector(newOrigin.x, newOrigin.y, newOrigin.z);

		JFrame frame = new JFrame(strings[48]);

		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[19], strings[43]));

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[53], strings[24]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[28], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame.getContentPane().add(panel, strings[2]);
	
		JLabel lblOrigin = new JLabel(strings[4]);
		panel.add(lblOrigin, strings[36]);
		
		JTextField xField = new JTextField();
		xField.setText(""+Formatter.format(vec.x));
		xField.setColumns(10);
		panel.add(xField, strings[22]);
		
		JTextField yField = new JTextField();
		yField.setText(""+Formatter.format(vec.y));
		yField.setColumns(10);
		panel.add(yField, strings[23]);
		
		JTextField zField = new JTextField();
		zField.setText(""+Formatter.format(vec.z));
		zField.setColumns(10);
		panel.add(zField, strings[5]);
		
		
		JLabel lblOrientation = new JLabel(strings[14]);
		panel.add(lblOrientation, strings[34]);
		
		JTextField xThetaField = new JTextField();
		// Angles are shown in degrees: PI/2 displays as 90.
		xThetaField.setText(""+Formatter.format((easyAngles[0] * 180.0/ Math.PI)));
		xThetaField.setColumns(10);
		panel.add(xThetaField, strings[29]);
		
		JTextField yThetaField = new JTextField();
		yThetaField.setText(""+Formatter.format((easyAngles[1] * 180.0/ Math.PI)));
		yThetaField.setColumns(10);
		panel.add(yThetaField, strings[57]);
		
		JTextField zThetaField = new JTextField();
		zThetaField.setText(""+Formatter.format((easyAngles[2] * 180.0/ Math.PI)));
		zThetaField.setColumns(10);
		panel.add(zThetaField, strings[40]);
		
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * For each object, applies an identity matrix together with its snapshotted PropertyMap, with
	 * move, scale and physics all enabled. It needs objects to be non-null, which means the editor
	 * must have been built with a model.
	 */
	private void applyTransforms() 
	{
		int[] indexes =Guard.getIndexes();
		for(int i=0; i < this.objects.size(); i++)
		{
			Editable obj= this.objects.get(i);
			PropertyMap transformGroup = this.transformsByName.get(obj.getName());
			
			Matrix transform = new Matrix();
			transform.setIdentity();
			boolean move=true;
			boolean scale=true;
			boolean usePhysics=true;
			obj.applyTransform(transform, transformGroup, move, scale, usePhysics);
		}
	}
	/**
	 * Both branches return true, so every key code, Control included, is accepted.
	 */
	@Override
	public boolean accept(KeyEvent e)
	{
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_CONTROL:
			{
				return true;
			}
		
		default:
		{
			return true;
		}
		}
		
	}
	/**
	 * Each mouse handler has an empty body, so mouse events passed to this frame do nothing.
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
}
