package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class AboutWindow extends JFrame {
	
	/**
	 * Launch the application.
	 */
	public static void main(final String[] args) {
		
		EventQueue.invokeLater(new AboutLauncher());
		
	}
	
	private JPanel contentPanel;
	
	private JTextPane textPane;
	
	/**
	 * Create the window.
	 */
	public AboutWindow() {
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		setContentPane(contentPanel);
		
		textPane = new JTextPane();
		textPane.setContentType(strings[4]);
		textPane.setEditable(false);
		textPane.setOpaque(false);
		
		contentPanel.add(textPane, strings[2]);
		
		final JTextArea licenseArea = new JTextArea();
		contentPanel.add(licenseArea, strings[5]);
		
		final JButton btnNewButton = new JButton(strings[0]);
		btnNewButton.addActionListener(new AboutCloseAction(this));
		contentPanel.add(btnNewButton, strings[3]);
		
	}
	
	public void setMessage(final String message) {
		
		textPane.setMaximumSize(new Dimension(100, 50));
		
		textPane.setText((strings[1] + message) + strings[6]);
		
	}
	
	private static final String[] strings;
	
	// decodes the string table
	static {
		final String[] decoded = new String[7];
		final int[] mask = { 31, 46, 25, 73, 93, 80, 56 };
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\n';
		int position = -1;
		int key = 108;
		boolean secondPart = false;
		while (true) {
			final char[] chars = data.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < length) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the second block of encoded text uses another key
			data = "";
			length = data.length();
			partLength = '\u0005';
			position = -1;
			key = 24;
			secondPart = true;
		}
		strings = decoded;
	}
	
}
