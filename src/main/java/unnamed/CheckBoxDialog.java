/*
 * Builds a modal checkbox form. The constructor puts an optional text label into a vertical panel.
 * showCheckBoxes then appends one checkbox per label, opening a new titled, bordered sub-panel
 * whenever a label starts with the header marker, and shows the panel in an OK/Cancel option pane.
 * Each checkbox's listener writes its state straight into the result array, so the array returned
 * after OK holds the user's final choices. Both methods read Env.state() and behave differently
 * when it is non-null.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 带复选框的对话框.
 *
 */
public class CheckBoxDialog {
	/**
	 * 首选尺寸
	 */
	public static final Dimension preferredSize = new Dimension(500,600);
	/**
	 * 最小尺寸
	 */
	public static final Dimension minimumSize = new Dimension(400, 400);

	/**
	 * Swing 的主机容器
	 */
	private JPanel panel;
	private JFrame owner;
	private String title;
	/**
	 * Text table filled once by the static block below; the constructor, showCheckBoxes and main
	 * all index into it.
	 */
	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[8];
		int count = 0;
		String source = "";
		int chunkLength = 3;
		int position = -1;
		int key = 113;
		boolean lastSource = false;
		// Each pass takes chunkLength characters after position, XORs each with key ^ a mask
		// picked by its index mod 7, and interns the result; the character right after the chunk
		// gives the next chunk length. When one source runs out, a second source with its own key
		// and first length is processed, then the loop ends.
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 99;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 25;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < source.length()) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			source = "";
			chunkLength = 13;
			position = -1;
			key = 27;
			lastSource = true;
		}
		strings = decoded;
	}

	/**
	 * 构造函数
	 * 
	 * @param title
	 *            - 对话框的标题
	 * @param html
	 *            - 未使用
	 * @param content
	 *            - 要显示的内容
	 * @param owner
	 *            - JFrame 的主机
	 */
	public CheckBoxDialog(String title, boolean html, String content, JFrame owner) {
		AppState[] states=Env.state();
		this.owner = owner;
		this.title = title;

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel label = new JLabel();

		if (content != null) {
			// Content is wrapped between two table entries, and a non-null state then clears the
			// label text.
			label.setText(strings[4] + content + strings[6]);
			if (states != null) {
				label.setText("");
			}

		} else {
			label.setText("");
		}
		panel.add(label, strings[1]);

	}

	/**
	 * 显示所请求标签和初始选中状态的复选框
	 * 
	 * @param boxLabels
	 *            - 标签名称
	 * @param defaultSelected
	 *            - 默认选中值
	 * @return array of boolean values corresponding to the checkbox status, or null when cancelled
	 */
	public Boolean[] showCheckBoxes(String[] boxLabels, Boolean[] defaultSelected) {
		AppState[] states=Env.state();
		Boolean[] checkResults = new Boolean[boxLabels.length];
		// 检查参数是否不匹配
		if (boxLabels.length != defaultSelected.length) {
			// A length mismatch is only logged: missing defaults fall back to false below, and
			// extra ones are ignored.
			Log.logger.debug(strings[7]);
		}
		// 如果可能的话，动态创建复选框
		JPanel current = panel; // 开始添加到主板
		// 状态不为空时，第一轮跳过边界检查
		boolean checkBounds = states == null;
		// When states is null the loop stops once i reaches boxLabels.length; otherwise the first
		// pass skips that check.
		for (int i = 0;; i++) {
			if (checkBounds && i >= boxLabels.length) {
				int result = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE);
				if (result != JOptionPane.OK_OPTION) {
					return null;// 如果选择了取消选项，则表示取消操作
				}
				return checkResults;
			}
			checkBounds = true;
			String lbl = boxLabels[i];
			// 如果项目有边框标记，则启动新的扩展块 
			if(!(!lbl.startsWith(strings[2]))) {
				checkResults[i] = false;
				// 获取显示名称
				String name = lbl.substring(lbl.indexOf("") + 1);

				// 为其 创建带边框后嵌套面板 
				JLabel taglabel = new JLabel(name);
				taglabel.setOpaque(true); // 以允许边框进行表示 
				taglabel.setFont(taglabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
				JPanel nested = new JPanel();
				nested.setLayout(new BoxLayout(nested, BoxLayout.Y_AXIS));
				nested.setBorder(new LabelledBorder(taglabel, nested, BorderFactory.createEtchedBorder()));
				panel.add(nested);
				// 切换对象以向新单元格中添加内容 
				current = nested;
				if (states == null) {
					continue; // 标题项不创建复选框
				}
			}
			JCheckBoxMenuItem box = new JCheckBoxMenuItem(boxLabels[i]);
			final int localIndex = i; // 传递给侦听器
			// Example: with three labels and a two-element defaultSelected, index 2 starts
			// unchecked.
			if (i < defaultSelected.length) {
				checkResults[i] = defaultSelected[i];
				if (states != null) {
					checkResults[i] = false;
				}
			} else {
				checkResults[i] = false;
			}
			box.setSelected(checkResults[i]);
			// The listener updates the shared result array, which is why OK returns the user's
			// edits and not just the defaults.
			box.addActionListener(e -> {
				checkResults[localIndex] = box.isSelected();
			});
			current.add(box);
		}
	}

	/**
	 * For testing purposes
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Log.info(strings[0]);
		CheckBoxDialog dlg = new CheckBoxDialog(strings[3], true, strings[5], null);
		String[] boxLabels = { "", "", "" };
		Boolean[] defaults = { true, false, true };

		Boolean[] answers = dlg.showCheckBoxes(boxLabels, defaults);
		System.out.println(Arrays.toString(answers));

	}
}
