package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class DemoFrame extends JFrame {

	private JPanel contentPane;
	static IconButton iconButton;
	private JTextField textField;
	private JCheckBox checkBox;
	private static final String[] strings;

	// decodes the string table chunk by chunk, then creates the shared icon button
	static {
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 113;
		boolean secondPass = false;
		while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 86;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondPass) {
				data = "";
				dataLength = data.length();
				chunkLength = '\r';
				pos = -1;
				key = 36;
				secondPass = true;
			} else {
				break;
			}
		}
		strings = decoded;
		iconButton = new IconButton();
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				DemoFrame frame = new DemoFrame();
				frame.setVisible(true);
			} catch (Exception e) {
				Log.logger.error(e);
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public DemoFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		JPanel panel = new JPanel();
		String label = IconButton.loadLabel();
		contentPane.add(panel, strings[0]);
		panel.setLayout(new MigLayout("", strings[2], strings[4]));
		iconButton.setBounds(0, 0, 32, 32);
		LineBorder border = new LineBorder(Color.BLACK, 2);
		iconButton.setBorder(border);
		IconAction action = new IconAction(this, null, strings[1], iconButton);
		iconButton.setAction(action);
		panel.add(iconButton, strings[6]);
		checkBox = new JCheckBox(strings[5]);
		panel.add(checkBox, strings[3]);
		textField = new JTextField();
		panel.add(textField, strings[7]);
		textField.setColumns(10);
		if (label != null) {
			AppState.initCounters(new int[4]);
		}
	}

}
