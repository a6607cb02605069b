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

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane textPane;

	/**
	 * Strings used by this frame, stored encoded and unpacked once at class load.
	 */
	private static final String[] TEXTS;

	static {
		String[] texts = new String[7];
		int count = unpack(texts, 0, "", '\u0006', 56);
		unpack(texts, count, "", '\u000e', 1);
		TEXTS = texts;
	}

	/**
	 * Unpacks length-prefixed encoded strings from {@code packed} into {@code target},
	 * starting at {@code index}, and returns the next free index.
	 */
	private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 25;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 71;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return index;
			}
			length = packed.charAt(position);
			position++;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MessageFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);
		{
			textPane = new JTextPane();
			textPane.setContentType(TEXTS[1]);
			textPane.setEditable(false);
			textPane.setOpaque(false);
			contentPanel.add(textPane, TEXTS[0]);
		}
		{
			JTextArea textArea = new JTextArea();
			contentPanel.add(textArea, TEXTS[6]);
		}
		{
			JButton btnExit = new JButton(TEXTS[3]);
			btnExit.addActionListener(new ExitButtonListener(this));
			contentPanel.add(btnExit, TEXTS[4]);
		}
	}

	public void setMessage(String message) {
		textPane.setMaximumSize(new Dimension(100, 50));
		textPane.setText(TEXTS[2] + message + TEXTS[5]);
	}
}
