package unnamed;

import geometry.Matrix;
import geometry.Matrix4;
import geometry.Normal3f;
import geometry.Quaternion;
import geometry.Vector3;

import annotations.NonNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/** Panel for editing an item's target, group, duration and position */
public class KeyframeListPanel extends JPanel implements DataEventListener, TrackListener, ChangeListener2 {
    /** Owning dialog */
    protected BaseDialog sceneModel = null;
    /** Main window of the owner */
    protected MainWindow3 sceneController;
    /** Supplies the project and group lists */
    protected ItemStore documentModel = null;
    /** Preferences of the owner */
    protected Application settings = null;
    /** Event of the edited item */
    protected Event2 sceneView;
    /** The item being edited */
    protected Account item;
    /** Dialog for specifying multiple pages  */
    private PageLinkDialog popupDialog = null;
    /** Map of string/annotation pairs for lookup of current annotation from current selection */
    private HashMap<String,Annotation> optionsByName = new HashMap<String, Annotation>();
	/** Edit field for x position value */
    private JTextField xField;
	/** Edit field for y position value */
	private JTextField yField;
	/** Edit field for z position value */
	private JTextField zField;
	/** Currently selected group value */
	private Group selectedGroup = null;
	/** Combo field for current project value */
	private JComboBox itemCombo;
	/** Combo field for current group value */
	private JComboBox groupCombo;
	/** Combo field for currently selected annotation */
	JComboBox optionCombo = null;
	/** Combo field for the duration unit */
	private JComboBox unitCombo;
	/** edit field for the name */
	private JTextField nameField;
	/** edit field for duration value  */
	private JTextField valueField;
	/** Origin position */
	private Vector3 origin = new Vector3();
	/** label for z offset value */
	private JLabel zLabel;
	/** label for y offset value */
	private JLabel yLabel;
	/** label for x offset value */
	private JLabel xLabel;
	/** X,Y,Z position values */
	private Vector3 position = new Vector3();
	/** calculated offset values */
	private Vector3 offset = new Vector3();
	/** Control for multiple pages selection */
	private JCheckBox selectionCheck;
	/** Panel for name, group, and item rows */
	private JPanel contentPanel;
	/** The panel for spatial and temporal values */
	JPanel actionPanel;
	/** Check that reveals the action panel */
	private JCheckBox toggleCheck;
	/** Decoded text table */
	private static final String[] STRINGS;

	/** Decodes the text table */
	static {
		String[] table = new String[84];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char segmentLength = '\u0006';
		int cursor = -1;
		int key = 14;
		boolean lastBlob = false;
		while (true) {
			cursor++;
			char[] chars = blob.substring(cursor, cursor + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 115;
						break;
					case 1:
						mask = 73;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 45;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 108;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			cursor += segmentLength;
			if (cursor < blobLength) {
				segmentLength = blob.charAt(cursor);
				continue;
			}
			if (lastBlob) {
				STRINGS = table;
				break;
			}
			blob = "";
			blobLength = blob.length();
			segmentLength = '\u001c';
			cursor = -1;
			key = 24;
			lastBlob = true;
		}
	}


	/**
     * Starts the launcher on the event queue
     */
    public static void main(String[] argv) {
        Launcher.main(argv);
    }

    public Account getItem() {
        return item;
    }

    /**
     * Retrieves the target of the item, or the project selected in the combo control
     * @return current project
     */
    private Project getCurrentItem() {
    	Project current;
    	if (item == null) {
            return null;
        }

        current = item.getTarget();
    	if (current != null) {
            return current;
        }
        
    	current = lookupSelectedItem();
    	return current;
    }

    /**
     * Looks up current project by name
     * @return current project
     */
    private Project lookupSelectedItem() {
    	Project current;
    	String itemName = (String) itemCombo.getSelectedItem();
    	current = documentModel.findProject(itemName);
    	return current;
    }

    /** constructor */
    public KeyframeListPanel(BaseDialog owner, @NonNull Account item) {
        this.sceneModel = owner;
        if (this.sceneModel == null) {
            return;
        }

        this.sceneController = owner.getMainWindow();
        this.documentModel = owner.getSession();
        this.settings = owner.getPreferences();
               

        this.item = item;
        this.sceneView = item.getEvent();
        if ((this.item == null) || (this.sceneController == null) || (this.documentModel == null)) {
            return;
        }

        this.setBounds(100, 100, 450, 300);
        MigLayout migLayout_2 = new MigLayout("", STRINGS[12], STRINGS[78]);
        setLayout(migLayout_2);
        this.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[41], TitledBorder.CENTER, TitledBorder.TOP, null, null));		

        if (!this.item.getLinkedPages().isEmpty()) {
        	popupDialog = new PageLinkDialog(STRINGS[35], this.documentModel, this.item);
        }
        
        final Matrix4 m = sceneView.getMatrix();
        Folder folder = Application2.getInstance().getFolder();
	    if (m != null) {
		    origin = folder.transform(m.m03, m.m13, m.m23, true);
	    }
        
	    buildLayout();
	    refreshFields();
    }
    
    
    /** Updates the entire set of UI elements from the item */
    private void refreshFields() {    	
        if (item != null) {
        	if (item.getTarget() != null) {
        		this.itemCombo.setSelectedItem(item.getTarget().getName());
        		this.nameField.setText(item.getName());
        	}
        	
        	if (item.getPath() != null) {
        		this.groupCombo.setSelectedItem(item.getPath().getName());
        	}
        	Group group = item.getPath();
            if (group != null) {
            	this.selectedGroup = group;
            }
        	
            long t = item.getOffset();
            TimeUnit2 unit = FormUtils.dominantTimeUnit(t);
            double d = ((double)t) / TimeUnit2.toBaseUnits(1, unit);
            this.valueField.setText("" + d);
            this.unitCombo.setSelectedItem(unit);
            
            final Matrix4 m1 = item.getMatrix();
            final Matrix4 m2 = item.getOffsetMatrix();
    		Vector3 v2 = null;
    		Folder folder = Application2.getInstance().getFolder();
    	    if (m1 != null) {
    		    position = folder.transform(m1.getM03(), m1.getM13(), m1.getM23(), true);
    	    }
    	    if (m2 != null) {
        		v2 = folder.transform(m2.getM03(), m2.getM13(), m2.getM23(), true);
    	    } else {
    	    	v2 = new Vector3();
    	    }

    	    offset = v2;

    	    xField.setText((m1 != null) ? ("" + FormUtils.round(position.x)) : "");
	    	yField.setText((m1 != null) ? ("" + FormUtils.round(position.y)) : "");
	    	zField.setText((m1 != null) ? ("" + FormUtils.round(position.z)) : "");
		    xLabel.setText(STRINGS[79]+((offset.x >= 0) ? STRINGS[55] : "")+FormUtils.round(offset.x)+"");
		    yLabel.setText(STRINGS[58]+((offset.y >= 0) ? STRINGS[55] : "")+FormUtils.round(offset.y)+"");
		    zLabel.setText(STRINGS[80]+((offset.z >= 0) ? STRINGS[55] : "")+FormUtils.round(offset.z)+"");
	    	
	    	if (item.hasAnnotation()) {
	    		optionCombo.setSelectedItem(item.getAnnotationText());
	    	}
    	}
    }

    
    /** Builds the layout */
    protected void buildLayout() {	
        contentPanel = new JPanel();
    	contentPanel.setLayout(new MigLayout("", STRINGS[70], STRINGS[25]));
        add(contentPanel, STRINGS[34]);

        toggleCheck = new JCheckBox(STRINGS[5]);
        add(toggleCheck, STRINGS[74]);
        toggleCheck.addActionListener(new ToggleListener(this));	        

        actionPanel = new ActionPanel(this);
        actionPanel.setLayout(new MigLayout("", STRINGS[70], STRINGS[71]));
        
        buildRows();
        
        setControlsEnabled(true);

        validate();
        repaint(50);
    }
    

    /**
     * Builds names fields 
     */
    private void buildNameRow() {
       // Name row
        JLabel label_6 = new JLabel(STRINGS[20]);
        contentPanel.add(label_6, STRINGS[15]);
        nameField = new JTextField();
        nameField.setText((item != null) ? item.getName() : "");
        nameField.setColumns(10);
        contentPanel.add(nameField, STRINGS[38]);
    }

    /**
     * Builds UI rows for name, project and group
     */
	private void buildRows() {
        // Name row
        buildNameRow();
        	
        // Project row
        buildItemRow();
        	        	
        // Group row	
        buildGroupRow();
	}
	

   /**
    * Builds the rows of the action panel
    * @param b true to enable the widgets, false to disable them
    */
    private void setControlsEnabled(boolean b) {
        buildValueRow(b);
        buildCheckRow(b);
        buildOffsetRow(b);
        buildButtonRow(b);
    }

    
    /** Build ui listener for change bank button event */
    @SuppressWarnings("unchecked")
	private void buildButtonRow(final boolean b) {
        Consumer<CurveResource> action = (resource) -> {
        	int[] variableCounters = AccountView.getCounters();
        	if (resource instanceof Camera2) {
        		documentModel.getBankEditor().changeCameraBank((Camera2) resource, sceneModel);
        		if (variableCounters == null) {
            		return;
        		}
        	}
        	if (resource instanceof BoundResource) {
        		documentModel.getBankEditor().changeResourceBank((BoundResource) resource, sceneModel);            			
        	}
        };

    	JLabel textAnnotation = new JLabel(STRINGS[16]);
    	textAnnotation.setEnabled(b);
    	actionPanel.add(textAnnotation, STRINGS[2]);
    	
    	buildOptionCombo(b);

        JButton changeBankButton = new JButton(STRINGS[21]);
        changeBankButton.setEnabled(true);
        changeBankButton.addActionListener(e -> {
        	Project item = lookupSelectedItem();
        	
        	if (item instanceof CurveResource) {
	        	action.accept((CurveResource) item);
        	}
        });
        changeBankButton.setEnabled(b);
        actionPanel.add(changeBankButton, STRINGS[54]);
    }

	/** Build duration row */
	 private void buildValueRow(boolean b) {
		JLabel t2Label = new JLabel(STRINGS[60]);
		t2Label.setEnabled(b);
		actionPanel.add(t2Label, STRINGS[17]);
		
		valueField = new JTextField();
		valueField.setEnabled(b);
		actionPanel.add(valueField, STRINGS[13]);
		valueField.setColumns(10);
		valueField.setText("");
		
		unitCombo = new JComboBox(TimeUnit2.values());
		unitCombo.setEnabled(b);
		actionPanel.add(unitCombo, STRINGS[63]);
	}
	 
	/** Builds group widgets for querying and selecting from collection */
	private void buildGroupRow() {
		// Group row	
		JLabel label_2 = new JLabel(STRINGS[65]);
		contentPanel.add(label_2, STRINGS[26]);

		buildGroupCombo();
		JButton entryGroup = new JButton(STRINGS[4]);
		entryGroup.addActionListener(event -> {
			EntryListFrame entryWindow = new EntryListFrame(documentModel, selectedGroup);
			entryWindow.setVisible(true);
		});
		contentPanel.add(entryGroup, STRINGS[36]);
	}

    /**
     * Builds the row for selecting multiple pages
     */
	private void buildCheckRow(boolean b) {
        if (item.getLinkedPages().size() == 0) {
            return;
        }
        
        selectionCheck = new JCheckBox(STRINGS[11]);

    	JButton togglePopupButton = new JButton(STRINGS[8]);
    	togglePopupButton.setEnabled(false);
    	
    	if (!item.getLinkedPages().isEmpty()) {
    		togglePopupButton.setEnabled(true);
    		selectionCheck.setSelected(true);
    	}

    	selectionCheck.addActionListener(e -> {
            JCheckBox checkBox = (JCheckBox) e.getSource();
        	togglePopupButton.setEnabled(checkBox.isSelected());
    	});
    	selectionCheck.setEnabled(b);
        actionPanel.add(selectionCheck, STRINGS[61]);
        
    	togglePopupButton.addActionListener(e -> {
        	popupDialog.setVisible(true);
        	popupDialog.pack();
        });
        actionPanel.add(togglePopupButton, STRINGS[57]);
	}


    /** Builds the position row with a button that moves the current item to the entered position */
    @Deprecated
    private void buildOffsetRow(boolean b) {
        JLabel label_3 = new JLabel(STRINGS[3]);
        label_3.setEnabled(b);
        actionPanel.add(label_3, STRINGS[6]);
        
        buildCoordinateFields(b);

        JButton clearXYZButton = new JButton(STRINGS[1]);
        clearXYZButton.addActionListener(e -> {
            Folder folder = Application2.getInstance().getFolder();
	    	Matrix4 m = MatrixUtil.createTransform();
			m.setTranslation(new Normal3f(RotationUtils.toPoint(position)));
			
			Project current = getCurrentItem();
	    	if (current != null) {
	    		PropertyMap properties = current.getProperties();
	    		Matrix4 t1 = Account.getBaseTransform(properties, current); 
	    		
			    // keep the rotation of the base transform
	    		Quaternion q = new Quaternion();
	    		t1.getRotationScale(q);
	    		m.setRotation(q);

	    		Log.LOGGER.error(STRINGS[68]);
				current.setTransform(new Matrix(m), properties, true, true);
			
				// Update views
				MainWindow3.refreshViews(current);
			}
		});
        clearXYZButton.setEnabled(b);
        actionPanel.add(clearXYZButton, STRINGS[77]);
    }

	/** Build project pick list row */
	private void buildItemRow() {

		JLabel label_4 = new JLabel(STRINGS[42]);
		contentPanel.add(label_4, STRINGS[51]);

		buildItemCombo();
		
		// Button that resets the transform of the current item
		JButton clearItemButton = new JButton(STRINGS[31]);
		clearItemButton.addActionListener(e -> {
			Project current = getCurrentItem();
	    	if (current != null) {
	    		PropertyMap properties = documentModel.getProperties(current.getKey());
	    		Matrix matrix = new Matrix();
	    		matrix.setIdentity();
				current.updateTransform(matrix, properties, true, true, true);
			
				// Update views
				MainWindow3.refreshViews(current);
			}
		});
		contentPanel.add(clearItemButton, STRINGS[67]);
	}
	
	/**
	 * Writes field values to the edited item
	 */
	public void applyItem() {
		applyTo(this.item);
	}
	

    /** 
     * Writes field values to the given item
     * @param item the target item
     */
    public void applyTo(Account item) {
		double duration = Double.parseDouble(valueField.getText());
		TimeUnit2 unit = (TimeUnit2)unitCombo.getSelectedItem();
		long t2 = (long) TimeUnit2.toBaseUnits(duration, unit);
    
    	Folder folder = Application2.getInstance().getFolder();
		
        String annotationKey = (String) optionCombo.getSelectedItem();
    	final Annotation opt = optionsByName.get(annotationKey);

		if (item != null) {
			Project current = getCurrentItem();
			ArrayList pageTransforms = ((selectionCheck != null) && selectionCheck.isSelected()) ? popupDialog.getPages() : null;
			
			PropertyMap properties = (current != null) ? documentModel.getProperties(current.getKey()) : null;
			Matrix scaling = MatrixUtil.createMatrix();
			item.initialize(t2, nameField.getText(), this.selectedGroup, current, properties, scaling, pageTransforms);
			item.setAnnotation(opt);
		}

		if (item != null) {
			documentModel.update(item.getEvent());
		}
	}


	private void buildOptionCombo(final boolean b) {
    	int[] variableCounters = AccountView.getCounters();
		String[] options = null;
    	final List<Annotation> opts = (getCurrentItem() != null) ? getCurrentItem().getAnnotations() : null;
    	if (opts != null) {
        	options = new String[opts.size()];
			for (int i=0; i < opts.size(); i++) {
        		final Annotation opt = opts.get(i);
				options[i] = opt.getLabel();
				optionsByName.put(opt.getLabel(), opt);
        	}
    	}

    	if ((options !=  null) && (options.length > 0) && (variableCounters == null)) {
            optionCombo = new JComboBox(options);
        } else {
            optionCombo = new JComboBox();
        }
    	
    	optionCombo.setEnabled(b);
    	actionPanel.add(optionCombo, STRINGS[75]);
	}

	/** 
	 * Builds the position fields with their offset labels
	 * @param b true to enable the widgets
	 */
	private void buildCoordinateFields(boolean b) {
		xField = new JTextField();
		xField.setEnabled(b);
		actionPanel.add(xField, STRINGS[23]);
		xField.setColumns(10);
		xField.setText((getCurrentItem() != null) ? ("" + FormUtils.round(position.x)) : "");
		ChangeListener xListener = e2 -> {
	    	position.x = Float.parseFloat(xField.getText());
	    	this.offset.x = position.x - origin.x;
	    	xLabel.setText(STRINGS[39]+((this.offset.x >= 0) ? STRINGS[55] : "")+FormUtils.round(this.offset.x)+"");
	    };
		ComponentUtil.addChangeListener(xField, xListener);

		xLabel = new JLabel(STRINGS[82]+((this.offset.x >= 0) ? STRINGS[55] : "")+FormUtils.round(this.offset.x)+"");
		xLabel.setEnabled(b);
		actionPanel.add(xLabel, STRINGS[69]);

		yField = new JTextField();
		yField.setEnabled(b);
		actionPanel.add(yField, STRINGS[29]);
		yField.setColumns(10);
	    yField.setText((getCurrentItem() != null) ? ("" + FormUtils.round(position.y)) : "");
		ChangeListener yListener = e2 -> {
	    	position.y = Float.parseFloat(yField.getText());
	    	this.offset.y = position.y - origin.y;
	    	yLabel.setText(STRINGS[47]+((this.offset.y >= 0) ? STRINGS[46] : "")+FormUtils.round(this.offset.y)+"");
	    };
		ComponentUtil.addChangeListener(yField, yListener);

		yLabel = new JLabel(STRINGS[9]+((this.offset.y >= 0) ? STRINGS[55] : "")+FormUtils.round(this.offset.y)+"");
		yLabel.setEnabled(b);
		actionPanel.add(yLabel, STRINGS[10]);

		zField = new JTextField();
		zField.setEnabled(b);
		actionPanel.add(zField, STRINGS[40]);
		zField.setColumns(10);
		zField.setText((getCurrentItem() != null) ? ("" + FormUtils.round(position.z)) : "");
		ChangeListener zListener = e2 -> {
	    	position.z = Float.parseFloat(zField.getText());
	    	this.offset.z = position.z - origin.z;
	    	zLabel.setText(STRINGS[66]+((this.offset.z >= 0) ? STRINGS[55] : "")+FormUtils.round(this.offset.z)+"");
	    };
		ComponentUtil.addChangeListener(zField, zListener);
		
		zLabel = new JLabel(STRINGS[28]+((this.offset.z >= 0) ? STRINGS[55] : "")+FormUtils.round(this.offset.z)+"");
		zLabel.setEnabled(b);
		actionPanel.add(zLabel, STRINGS[72]);
	}

	/** 
	 * Builds group list and selector
	 */
    private void buildGroupCombo() {
		int[] variableCounters = AccountView.getCounters();		
		String[] groups = null;
    	final List<Group> groupList = documentModel.getGroups();
    	if (groupList != null) {
        	groups = new String[groupList.size()];
        	for (int i=0; i < groupList.size(); i++) {
        		groups[i] = groupList.get(i).getName();
        	}
    	}
        if ((groups !=  null) && (groups.length > 0) && (variableCounters == null)) {
            groupCombo = new JComboBox(groups);
        } else {
            groupCombo = new JComboBox();
        }

    	final String initialItem = (String) groupCombo.getSelectedItem();
		selectedGroup = documentModel.findGroup(initialItem);
		groupCombo.addActionListener(event -> {
			String key = (String) groupCombo.getSelectedItem();
			selectedGroup = documentModel.findGroup(key);
		});
		contentPanel.add(groupCombo, STRINGS[7]);
    }


    /** 
     * Builds project list and selector
     */
    private void buildItemCombo() {
		int[] variableCounters = AccountView.getCounters();
		String[] items = null;
    	final List<Project> itemList = documentModel.getProjects();
    	if (itemList != null) {
        	items = new String[itemList.size()];
        	for (int i=0; i < itemList.size(); i++) {
        		items[i] = itemList.get(i).getName();
        	}
    	}

        if ((items !=  null) && (items.length > 0) && (variableCounters == null)) {
            itemCombo = new JComboBox(items);
        } else {
            itemCombo = new JComboBox();
        }

		contentPanel.add(itemCombo, STRINGS[53]);
		itemCombo.addActionListener(event -> {
			int[] statements = AccountView.getCounters();
			Project current = lookupSelectedItem();
			nameField.setText((current != null) ? current.getName() : "");
				    	
	    	final Matrix4 m = (current != null) ? current.getTransform() : null;
	    	Folder folder = Application2.getInstance().getFolder();
		    if (m != null) {
			    position = folder.transform(m.getM03(), m.getM13(), m.getM23(), true);
		    }
		    
	    	xField.setText((current != null) ? ("" + FormUtils.round(position.x)) : "");
	    	yField.setText((current != null) ? ("" + FormUtils.round(position.y)) : "");
	    	zField.setText((current != null) ? ("" + FormUtils.round(position.z)) : "");

	        List<Annotation> opts = (current != null) ? current.getAnnotations() : null;
	        String[] options = new String[0];
	    	optionsByName.clear();
	        if (opts != null) {
	        	options = new String[opts.size()];
	        	for (int i=0; i < opts.size(); i++) {
	        		Annotation opt = opts.get(i);
					options[i] = opt.getLabel();
					optionsByName.put(opt.getLabel(), opt);
	        	}
	    	}
			optionCombo.setModel(new DefaultComboBoxModel(options));
		});
	}
	

	/** 
	 * Builds a description string from constant text
	 */
	public String describe() {
    	String selectedItem = STRINGS[24];
    	String header = STRINGS[0];
    	int[] variableCounters = AccountView.getCounters();
    	
    	final StringBuilder builder = new StringBuilder();
    	builder.append(header).append(STRINGS[37]);
    	if (selectedItem != null) {
    		builder.append(STRINGS[30]).append(selectedItem).append(STRINGS[49]);
    	}

    	builder.append(STRINGS[45]).append(STRINGS[18]).append(STRINGS[62]);
    	builder.append(STRINGS[50]).append(STRINGS[52]).append(STRINGS[73]);
    	builder.append(STRINGS[14]).append(STRINGS[76]).append(STRINGS[22]);
    	builder.append(STRINGS[33]).append(STRINGS[64]).append(STRINGS[76]);
    	builder.append(STRINGS[19]).append(STRINGS[27]).append(STRINGS[43]);
    	builder.append(STRINGS[76]).append(STRINGS[32]).append(STRINGS[81]);
    	builder.append(STRINGS[76]).append(STRINGS[83]).append(STRINGS[59]);
		if (AppState.getCurrent() != null) {
			AccountView.setCounters(new int[1]);
		}
		return builder.toString();
    }
    
    /**
     * Removes all transformations from current projects
     */
     public void resetTransforms() {
    	int[] variableCounters = AccountView.getCounters();
    	final List<Project> itemList = documentModel.getProjects();
    	for (int i=0; i < itemList.size(); i++) {
    		Project current = itemList.get(i);
    		PropertyMap properties = documentModel.getProperties(current.getKey());
    		Matrix matrix = new Matrix();
    		matrix.setIdentity();
			current.updateTransform(matrix, properties, true, true, true);
    	}
	}
    
    /** 
     * Refreshes the project list, keeping the selection
     */
    private void refreshItemCombo() {
		int[] variableCounters = AccountView.getCounters();
		String[] items = null;
    	final List<Project> itemList = documentModel.getProjects();
    	if (itemList != null) {
        	items = new String[itemList.size()];
        	for (int i=0; i < itemList.size(); i++) {
        		items[i] = itemList.get(i).getName();
        	}
    	}

		String currentItem = (String) itemCombo.getSelectedItem();
		itemCombo.setModel(new DefaultComboBoxModel(items));
		itemCombo.setSelectedItem(currentItem);
	}
    
    /** 
     * Refreshes the group list, keeping the selection
     */
    private void refreshGroupCombo() {
		int[] variableCounters = AccountView.getCounters();
		String[] groups = null;
    	final List<Group> groupList = documentModel.getGroups();
    	if (groupList != null) {
        	groups = new String[groupList.size()];
        	for (int i=0; i < groupList.size(); i++) {
        		groups[i] = groupList.get(i).getName();
        	}
    	}

		String current = (String) groupCombo.getSelectedItem();
		groupCombo.setModel(new DefaultComboBoxModel(groups));
		groupCombo.setSelectedItem(current);
    }

    // Listeners for <code>DataEventListener</code> events 
    
	@Override
    public void onSceneChanged(AttributeHolderAlpha event) {
		Controller controller = (Controller) event.getAttribute(STRINGS[48]);
		Camera2 camera = (Camera2) event.getAttribute(STRINGS[44]);
		if (getCurrentItem() == camera) {
			Matrix4 m = getCurrentItem().getCurrentTransform();
			position = Application2.getInstance().getFolder().transform(m.getM03(), m.getM13(), m.getM23(), true);
			this.xField.setText(""+FormUtils.round(position.x));
			this.yField.setText(""+FormUtils.round(position.y));
			this.zField.setText(""+FormUtils.round(position.z));
		}
	}

    @Override public void onOpened(AttributeHolderAlpha e)		   { }
    @Override public void onClosing(AttributeHolderAlpha e)		   { }
    @Override public void onClosed(AttributeHolderAlpha e)		   { }
    @Override public void onIconified(AttributeHolderAlpha e)	       { }
    @Override public void onDeiconified(AttributeHolderAlpha e) 	   { }
    @Override public void onActivated(AttributeHolderAlpha e)        { }
    @Override public void onDeactivated(AttributeHolderAlpha e) 	   { }
    @Override public void onShown(AttributeHolderAlpha e)            { }
    @Override public void onCreated(AttributeHolderAlpha e)          { }
    @Override public void onEnabled(AttributeHolderAlpha e)          { }
    @Override public void onDisabled(AttributeHolderAlpha e)         { }

    @Override public void onGroupsChanged(AttributeHolderAlpha e)     { this.refreshGroupCombo(); }
    @Override public void onMoved(AttributeHolderAlpha e) 	       { }
	@Override public void onGroupRemoved(AttributeHolderAlpha e)      { this.refreshGroupCombo(); }
    @Override public void onItemsChanged(AttributeHolderAlpha event)       { this.refreshItemCombo(); }
	@Override public void onReset(AttributeHolderAlpha e)             { }
    @Override public void onItemsReset(AttributeHolderAlpha event)        { this.refreshItemCombo(); }

    @Override public void onStarted(AttributeHolderAlpha event)       { }
    @Override public void onStopped(AttributeHolderAlpha event)       { }
    @Override public void onPaused(AttributeHolderAlpha event)        { }
    @Override public void onResumed(AttributeHolderAlpha event)       { }
	@Override public void onFinished(AttributeHolderAlpha event)      { }

    // Listeners for <code>TrackListener</code> events 
    @Override public void onTrackAdded(AttributeHolderEpsilon event)      { }
    @Override public void onTrackRemoved(AttributeHolderEpsilon event)    { }
	@Override public void onTrackUpdated(AttributeHolderEpsilon event)    { }
    @Override public void onTrackStarted(AttributeHolderEpsilon event)    { }
	@Override public void onTrackStopped(AttributeHolderEpsilon event)    { }

	@Override
	public void onPositionChanged(AttributeHolderEpsilon event) {
		this.origin = (Vector3) event.getAttribute(STRINGS[56]);
    	this.xField.setText(""+FormUtils.round(this.origin.x + this.offset.x));
    	this.yField.setText(""+FormUtils.round(this.origin.y + this.offset.y));
    	this.zField.setText(""+FormUtils.round(this.origin.z + this.offset.z));
	}

	/**  
	 * Refreshes the annotation list when the specific data of the current item changes
	 */
	@Override
	public void onItemListChanged(ChangeEvent2 event) {
		int[] variableCounters = AccountView.getCounters();
    	switch (event.getChangeType()) {
    	case SPECIFIC_DATA_MODIFIED:
        	Camera2 camera = event.getCamera();
            List<Annotation> opts = (camera != null) && (getCurrentItem() == camera) ? camera.getAnnotations() : null;
            String[] options = new String[0];
	    	optionsByName.clear();
            if (opts != null) {
            	options = new String[opts.size()];
				for (int i=0; i < opts.size(); i++) {
	        		final Annotation opt = opts.get(i);
					options[i] = opt.getLabel();
					optionsByName.put(opt.getLabel(), opt);
	        	}
        	}
			optionCombo.setModel(new DefaultComboBoxModel(options));
    		break;
		default:
            break;
    	}
	}

}
