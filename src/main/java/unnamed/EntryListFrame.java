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

public class EntryListFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField searchField;
	private JTable table ;
	private ItemStore model=null;
	private Group group=null;
	private DefaultTableModel tableModel;
	private HashMap<String,Project> itemsByName=new HashMap();
	private HashMap<String,Group> groupsByName=new HashMap();
	private static String[] strings = null  ;
	
	public EntryListFrame(ItemStore model,Group group) {
 		String[] labels = EntryListFrame.labels; 

		setTitle(labels[1]);
		
  		setAlwaysOnTop(true);
  		
  		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[11], labels[13]));
		
		this.addWindowFocusListener(new ViewFocusRefreshListener(this,model));
 		JPanel panel=new JPanel();
		contentPanel.add(panel,labels[8]);
		panel.setLayout(new MigLayout("", labels[15], labels[9]));
		this.model=model; 
		this.group=group;
		panel.add(new JLabel(this.group.getName()),labels[10]);
 	 
 		JScrollPane scrollPane = new JScrollPane();
 		contentPanel.add(scrollPane,labels[14]);
 		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
  		
  		Object[] columnNames = { labels[20] , labels[7] , labels[12] , labels[16] ,
				labels[4] ,labels[19] ,labels[21] , labels[18] };

		 tableModel = new ResultTableModel(this, null, columnNames) ;
		table = new EntryTable2( this, tableModel );
		
		for(Entry m : this.group.getEntries()) {
			int id=m.getIndex();
			double x=m.getPosition().x;
			double y=m.getPosition().y;
			double z=m.getPosition().z;
			double angle=(m.getAngle()*180/Math.PI);
			String label=m.getLabel();
			long time=m.getDuration();
			String date=DecimalFormatter.formatDuration(time);
			String description=m.getNote();
			Object[] record= {id,x,y,z,angle,label,date,description};
			
			tableModel.addRow(record);
 			
		}
 		scrollPane.setViewportView(table);
      	table.addMouseListener(new DialogMouseListener(this) );
	
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane,labels[22]);
		
		  JButton okButton = new JButton( labels[2] );
		  okButton.addActionListener(
				  e->{
					 this.setVisible(false);
				  });
		  
		  buttonPane.setLayout(new MigLayout("", labels[6], labels[5]));
		  buttonPane.add(okButton,labels[0]);

		  JButton cancelButton = new JButton(  labels[3] );
		  cancelButton.addActionListener(
				  e->{ 
						 this.setVisible(false);
					  })
				  ;
		 		
		 		
		 		buttonPane.add(cancelButton,labels[17]);
	}
 	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
		 
	}

	@Override
	public void mouseExited(MouseEvent e) {
		 
	}

	@Override
	public void mousePressed(MouseEvent e) {
		 
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		 
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		switch(e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			break;
 		}
		return true;
	}

	   public ItemStore getModel() {
		return model;
	}
	public void setModel(ItemStore model) {
		this.model = model;
	}
	public HashMap<String,Project> getItemsByName() {
		return itemsByName;
	}
	public HashMap<String,Group> getGroupsByName() {
		return groupsByName;
	}

	public List<Book> getRecords() {
 		return model.getBooks();
	}

 
	private static final String[] labels; 
    static{ 
        // Decodes the labels: each segment is preceded by its length and XOR-masked with a key
        String[] tmp = new String[23];
        int tmpIndex = 0;
        int[] masks = { 39, 102, 54, 40, 58, 81, 88 };
        String source = "";
        int sourceLength = source.length();
        char segmentLength = '\u0019';
        int position = -1;
        int key = 99;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            tmp[tmpIndex++] = new String(chars).intern();
            position += segmentLength;
            if (position < sourceLength) {
                segmentLength = source.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            source = "";
            sourceLength = source.length();
            segmentLength = '\u0005';
            position = -1;
            key = 86;
            lastPart = true;
        }
        labels = tmp;
    }
    public static void main(String[] args) {
	 	EventQueue.invokeLater(new AppLauncher2() );
	}

	public static void setStrings(String[] strings) {
		EntryListFrame.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}


}
