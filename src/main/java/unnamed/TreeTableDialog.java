package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTreeTable;

/**
 * non-modal treetable popup with some buttons, filter checkbox and selectable apply actions
 * 
 */
@SuppressWarnings("serial")
public class TreeTableDialog extends JDialog {
	
	private final JPanel panel = new JPanel();
	private CheckTreeModel settings;
	private JXTreeTable treeTable;
	private JScrollPane scrollPane;
	ArrayList<Runnable> applyActions ;
	private JPanel filterPanel;

	private static final int[] MASK = {70, 47, 115, 114, 45, 89, 121};
	private static final String[] strings;

	static {
		String[] decoded = new String[14];
		int next = decodeChunks("", 24, 24, decoded, 0);
		decodeChunks("", 5, 44, decoded, next);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed, masked chunks of data into target from index on.
	 * @return the next free index in target
	 */
	private static int decodeChunks(String data, int firstLength, int key, String[] target, int index) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) return index;
			length = data.charAt(position);
			position++;
		}
	}
	
	public JXTreeTable getTreeTable() {
		return treeTable;
	}
	
	public static void main(String[] args) {
		try {
			TreeTableDialog dialog = new TreeTableDialog(null,new CheckTreeModel(null),"");
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public TreeTableDialog(Window owner,CheckTreeModel settings,String title) {
		super(owner, ModalityType.MODELESS);
		applyActions = new ArrayList<>();
		setType(Type.POPUP); // show on top
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		this.settings = settings;
		setTitle(title);
		setBounds(100, 100, 450, 900);
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[1]);
		panel.setLayout(new MigLayout("", strings[2], strings[5]));
		
		filterPanel = new JPanel();
		panel.add(filterPanel, strings[11]);
		filterPanel.setLayout(new MigLayout("", strings[7], strings[0]));
		
		addCheckBox((state) -> {  
			if (state) treeTable.expandAll();
			else treeTable.collapseAll();
		}, strings[8], strings[10], false);
		
		{
			scrollPane = new JScrollPane();
			panel.add(scrollPane, strings[9]);	
			treeTable = new ExpandableTreeTable(this,this.settings);
			scrollPane.setViewportView(treeTable);
		}
		{
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPanel, strings[12]);
			
			{
				JButton okButton = new JButton(strings[6]);
				okButton.setActionCommand(strings[4]);
				okButton.addActionListener((e)->{
					setVisible(false);
					for (Runnable task : applyActions) task.run();
					applyActions.clear();
				});
				buttonPanel.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}				
			{
				JButton cancelButton = new JButton(strings[3]);
				cancelButton.setActionCommand(strings[13]);
				cancelButton.addActionListener((e)->{
					setVisible(false);
					applyActions.clear();
				});
	
				buttonPanel.add(cancelButton);
			}
		}
	}
	/**
	 * Add a toggle checkbox which performs a lambda with a bool
	 * @param onToggle lambda to perform with bool
	 * @param labelOnFalse text to show on the checkbox when false 
	 * @param labelOnTrue text to show on the checkbox when true
	 * @param checked initial checked value
	 */
	public JCheckBox addCheckBox(Consumer<Boolean> onToggle,String labelOnFalse, String labelOnTrue,boolean checked) {
		JCheckBox result = new JCheckBox(checked ? labelOnTrue : labelOnFalse,checked);
		result.addActionListener((e)->{
			boolean chk = result.isSelected();
			result.setText(chk ? labelOnTrue : labelOnFalse);
			onToggle.accept(chk);
		});		
		filterPanel.add(result);
		return result;
	}
	/**
	 * Add a toggle button which performs a lambda with a bool
	 * @param onToggle lambda to perform with bool
	 * @param labelOnFalse text to show on the button when false 
	 * @param labelOnTrue text to show on the button when true
	 * @param checked initial checked value
	 */
	public JToggleButton addToggleButton(Consumer<Boolean> onToggle,String labelOnFalse, String labelOnTrue,boolean checked) {
		JToggleButton result = new JToggleButton(checked ? labelOnTrue : labelOnFalse,checked);
		result.addActionListener((e)->{
			boolean b = result.isSelected();
			result.setText(b ? labelOnTrue : labelOnFalse);
			onToggle.accept(b);
		});		
		filterPanel.add(result);
		return result;
	}
	
	/**
	 * set only one apply action (replaces existing)
	 * @param applyAction
	 */
	public void setApplyAction(Runnable applyAction) {
		applyActions.clear();
		applyActions.add(applyAction);
	}
	/**
	 * add another apply action
	 * @param applyAction
	 */
	public void addApplyAction(Runnable applyAction) {
		applyActions.add(applyAction);
	}
}
