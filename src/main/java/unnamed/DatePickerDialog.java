package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

@SuppressWarnings("serial")
public class DatePickerDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyHandler {
	
	private static final int[] MASK = {45, 98, 37, 82, 76, 9, 125};
	private static final String[] strings;

	static {
		String[] decoded = new String[15];
		int next = decodeChunks("", 9, 35, decoded, 0);
		decodeChunks("", 5, 24, decoded, next);
		strings = decoded;
	}

	JOptionPane optionPane;
	private boolean accepted;
	private Object[] options;

	private static final String acceptValue = strings[12];
	private static final String alternateValue = strings[8];		
	private JDatePickerImpl datePicker;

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
	
	/**
	 * @return the optionPane (# create an instance and call getOptionPane.addActionListener(listener);)
	 */
	public JOptionPane getOptionPane() { return optionPane; }

	/**
	 * 
	 * @return true if the accept value was chosen
	 */
	public boolean isAccepted() { return accepted; }

	/**
	 * @return the date that was selected (if accepted) otherwise undefined
	 */
	public Date getSelectedDate() { 
		Object value = datePicker.getModel().getValue();
		return (Date) value;
	}

	/**
	 * in ModalityType.APPLICATION_MODAL
	 * @param owner parent window for modal dialog, can be null
	 * @param relativeTo component to be positioned relative to, can be null
	 * @param title of this popup
	 * @param message of this popup (not used)
	 */
	public DatePickerDialog(Window owner, Component relativeTo,String title, String message) {
		super(owner,ModalityType.APPLICATION_MODAL);
		accepted = false;
		options = new Object[]{strings[7], strings[5]};
		setModalExclusionType(JDialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);
		Dimension r;
		if (relativeTo!=null) {
			r = relativeTo.getSize();
		} else {
			r = new Dimension(0,0);
		}
		if (r != null) setLocationRelativeTo(relativeTo);
		setBounds(r.width / 2, r.height / 2, 300, 150);
	    JPanel pickerPanel = new JPanel();
	    pickerPanel.setLayout(new MigLayout("", strings[6], strings[2]));
	    UtilDateModel model = new UtilDateModel();

	    Calendar now = Calendar.getInstance();
	    model.setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
	    model.setSelected(true);
	    Properties p = new Properties();
	    p.put(strings[1], strings[11]);
	    p.put(strings[4], strings[13]);
	    p.put(strings[0], strings[9]);
	    JDatePanelImpl dp = new JDatePanelImpl(model, p);
		datePicker = new JDatePickerImpl(dp, null);
		datePicker.addActionListener((e)->{System.out.println(strings[14]);});
		pickerPanel.add(datePicker);
		
		final BufferedImage noIcon = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
		optionPane = new JOptionPane(pickerPanel,JOptionPane.WARNING_MESSAGE,JOptionPane.DEFAULT_OPTION,new ImageIcon(noIcon),options,options[0]);
		setContentPane(optionPane);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new DialogWindowListener2(this));
		addComponentListener(new ShownRefreshListener(this));
		optionPane.addPropertyChangeListener(this); // receive events from the optionPane
		if (owner!=null) setLocationRelativeTo(owner);
	}
	/**
	 * not used (required by the ActionListener interface)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * hides the dialog once the option pane reports a chosen value
	 * @param event the event that occurred
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		if (isVisible() && (event.getSource() == optionPane)
		        && (strings[10].equals(propertyName) ||
		            strings[3].equals(propertyName))) {
		          Object value = optionPane.getValue();

		          if (value instanceof String && acceptValue.equals((String)value)) {
		            accepted=true;
		          }
		        
		        	 App.get().unregisterKeyHandler(this);
		        	 setVisible(false);
		        	}	
		}
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			App.get().registerKeyHandler(this);
		} else {
			App.get().unregisterKeyHandler(this);
		}
		super.setVisible(visible);
	}
	
	// consume all keyboard inputs
	@Override
	public boolean consumeKey(KeyEvent e) {
		return true; // handled
	}
}
