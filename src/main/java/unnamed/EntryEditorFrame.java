package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame  implements KeyHandler, MouseListener {

	public static void main(String[] args) {
		EventQueue.invokeLater(new EditorLauncher());
	}

	private JPanel contentPanel;
	private ItemStore parent = null;
	private DateTimeDialog selectedDate;
	Event2 saver = null;
	private TimeEntry entry = null;
	
	public EntryEditorFrame(ItemStore parent, Event2 saver) {
		super();
		this.setTitle(strings[18]);
		contentPanel = new JPanel();
		this.parent = parent;
		this.saver = saver;
		if (saver == null) return;
		JPanel topPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", // layout
				strings[7], // columns
				strings[3]));		// rows
		contentPanel.add(topPanel, strings[5]);
		this.setContentPane(contentPanel);
		addWindowFocusListener(new FocusHandler(this, parent));
		if (saver.getMode() == 1) this.entry = (TimeEntry) saver.getItem();
		
		topPanel.setLayout(new MigLayout("", // layout
				strings[11], // columns
				strings[26]));		// rows
		topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[2], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		topPanel.add(new JLabel(strings[20]), strings[30]);
		JTextField textField = new JTextField();
		textField.setText((this.entry != null) ? this.entry.getName() : "");
		textField.setColumns(10);
		topPanel.add(textField, strings[6]);
		topPanel.add(new JLabel(strings[33]), strings[16]);
		JButton btnDateDialog = new JButton(strings[1]);
		btnDateDialog.addActionListener(e -> {
			selectedDate = (entry != null) ? new DateTimeDialog(2, entry.getStart().getTime()) : new DateTimeDialog(2, new Date());
		});

		topPanel.add(btnDateDialog, strings[22]);
		
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[21]);
		
		JButton btnSaveEntry = new JButton(strings[31]);
		btnSaveEntry.addActionListener(e -> {
			String name = textField.getText();
			if (this.entry == null) this.entry = new TimeEntry();
			entry.setName(name);
			if (selectedDate != null) {
				entry.getStart().setTime(selectedDate.getDate());
				entry.getEnd().setTime(selectedDate.getDate());
			}
			this.saver.save(entry);
			setVisible(false);
		});
		buttonPanel.setLayout(new MigLayout("", // layout
				strings[4], // columns
				strings[19]));		// rows
		buttonPanel.add(btnSaveEntry, strings[12]);
		
		JButton btnCancel = new JButton(strings[17]);
		btnCancel.addActionListener(e -> {
			setVisible(false);
		});

		buttonPanel.add(btnCancel, strings[24]);
		
		String iconDirectory = "";
		final String name = strings[15];
		final String itemName = name;
		final String actionName = name;
		final String showName = name;
		final String helpMessage = strings[25];
		String helpPath = null;
		Messages messageStore = new Messages(buildHelpText());
		JButton button = ButtonFactory.createButton(null,
				actionName,
				showName,
				itemName,
				showName,
				helpMessage,
				helpPath,
				new ButtonHandler(this, iconDirectory),
				messageStore,
				32);
		button.setSelected(false);
		buttonPanel.add(button, strings[9]);
		
        setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
        setPreferredSize(new Dimension(400, 200));

		this.setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
		this.pack();
	}
	
	public String buildHelpText() {
		  String groupName = (String) strings[34];
		  
		  String title = (String) strings[0] + strings[14];
		  if (groupName != null) {
			  title += strings[28] + (String) groupName + strings[35];
		  }
		  String helpText = (String) title + strings[29];
		  helpText += strings[27];
		  helpText += strings[13];
		  helpText += strings[32];
		  helpText += strings[10];
		  helpText += strings[23];
		  helpText += strings[8];
		  helpText += strings[36];
          return helpText;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
        switch(e.getKeyCode()) {
			case KeyEvent.VK_CONTROL :
			return true;
			default :
				break;
		}
		return true;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}
	
	@Override
	public void mousePressed(MouseEvent e) {}
	
	@Override
	public void mouseReleased(MouseEvent e) {}
	
	@Override
	public void mouseEntered(MouseEvent e) {}
	
	@Override
	public void mouseExited(MouseEvent e) {}

	
	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[37];
		int count = 0;
		String source = "";
		int length = source.length();
		char size = '\u0006';
		int index = -1;
		int magic = 55;
		boolean lastPart = false;
		while (true) {
			index++;
			String word = source.substring(index, index + size);
			char[] array = word.toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 108;
						break;
					case 1:
						key = 48;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 84;
						break;
					case 4:
						key = 75;
						break;
					case 5:
						key = 13;
						break;
					default:
						key = 50;
						break;
				}
				array[i] = (char) (array[i] ^ (magic ^ key));
				i++;
			} while (i < array.length);
			decoded[count++] = new String(array).intern();
			index += size;
			if (index < length) {
				size = source.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			length = source.length();
			size = '\f';
			index = -1;
			magic = 120;
			lastPart = true;
		}
		strings = decoded;
	}
	
}
