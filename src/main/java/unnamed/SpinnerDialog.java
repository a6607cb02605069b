/*
 * Builds a modal form of numeric spinners. The constructor places an optional centred text label
 * in a SpinnerPanel. showSpinners adds one SpinnerField per label, with defaults for missing
 * bounds and start values, then shows the panel in an OK/Cancel option pane. After OK it reads
 * each spinner's value into the result array, and Cancel yields null. Both methods read
 * Env.state() and behave differently when it is non-null.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SpinnerDialog {
	public static final Dimension preferredSize = new Dimension(500, 600);
	public static final Dimension minimumSize = new Dimension(400, 400);

	JPanel panel;
	private JFrame owner;
	private String title;
	JLabel label;
	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[13];
		int count = 0;
		String source = "";
		int chunkLength = 5;
		int position = -1;
		int key = 126;
		boolean lastSource = false;
		// Decodes the same way as the other tables: chunks are XORed with key ^ a mask chosen by
		// index mod 7, a length character follows each chunk, and a second source with key 9 is
		// processed before stopping.
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 119;
					break;
				case 5:
					mask = 14;
					break;
				default:
					mask = 76;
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
			chunkLength = 44;
			position = -1;
			key = 9;
			lastSource = true;
		}
		strings = decoded;
	}

	/**
	 * 构造函数，其中包含提示、标签和一些文本
	 * 
	 * @param title
	 *            - 对话框的标题
	 * @param html
	 *            - 未使用
	 * @param content
	 *            - 要显示的文本
	 * @param owner
	 *            - JFrame 的主机
	 */
	public SpinnerDialog(String title, boolean html, String content, JFrame owner) {
		AppState[] states=Env.state();
		this.owner = owner;
		this.title = title;
		label = new JLabel();
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setAlignmentX(Component.CENTER_ALIGNMENT);

		panel = new SpinnerPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (content != null) {
			// Content is wrapped between two table entries, and a non-null state then clears the
			// label.
			content = content.replace("\n", strings[7]); // 在 html 中，换行符要显示  
			label.setText(strings[6] + content + strings[5]);
			if (states != null) {
				label.setText("");
			}

		} else {
			label.setText("");
		}
		panel.add(label, strings[1]);

	}

	/**
	 * 显示指定标签的数字调节
	 * 
	 * @param spinLabels
	 *            - 标签名称
	 * @param initial
	 *            - 初始值
	 * @param lower
	 *            - 下限缩放值
	 * @param upper
	 *            - 范围的上限。(不设置值将被设置为100)
	 * @return 各数字调节的值，取消时为 null
	 */
	public Integer[] showSpinners(String[] spinLabels, Integer[] initial, Integer[] lower, Integer[] upper) {
		AppState[] states=Env.state();
		if (spinLabels == null) {
			Log.logger.error(strings[11]);
			return null;
		}

		// 变量声明 
		SpinnerField spinner;
		Integer[] results = new Integer[spinLabels.length];

		// A null initial is treated as empty, so every spinner then starts at its lower bound.
		if (initial == null) {
			initial = new Integer[0];
		}
		if (spinLabels.length != initial.length) {
			Log.logger.debug(strings[12]);
		}
		SpinnerField[] spinners = new SpinnerField[spinLabels.length];

		// 状态不为空时，第一轮跳过边界检查
		boolean checkBounds = states == null;
		// With states null the loop ends once i reaches spinLabels.length; a non-null state skips
		// that check on the first pass, and the read-back loop below follows the same rule.
		for (int i = 0;; i++) {
			if (checkBounds && i >= spinLabels.length) {
				// 显示模式对话框。选择"取消"时，返回 null。
				int result = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE);
				if (result != JOptionPane.OK_OPTION) {
					return null;// 取消
				}
				// 检索值以更新结果数组
				boolean checkCount = states == null;
				for (int j = 0;; j++) {
					if (checkCount && j >= spinners.length) {
						return results;
					}
					checkCount = true;
					// Results are overwritten with each spinner's current value only after OK.
					results[j] = spinners[j].getValue();
				}
			}
			checkBounds = true;
			int min = 0; // 最小值
			if (lower != null && i < lower.length) {
				min = lower[i];
			}
			int max = 100; // 最大值 
			if (upper != null && i < upper.length) {
				max = upper[i];
			}

			// Bounds default to 0 and 100, and the start defaults to the lower bound; example from
			// main: upper {200, 50} and starts {2, 25, 0} give ranges 0-200, 0-50, 0-100 and
			// 0-100, starting at 2, 25, 0 and 0.
			int inital = min;
			if (initial != null && i < initial.length) {
				inital = initial[i];
			}

			spinner = new SpinnerField(spinLabels[i], min, max, inital);
			results[i] = inital; // 确保始终存在默认值
			spinners[i] = spinner;
			if (i > 0) {
				// A 5-pixel gap separates each spinner from the one before it.
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
			}
			panel.add(spinner);
		}
	}

	/**
	 * For testing purposes
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		Log.info(strings[0]);

		// 初始值；每次确认后以结果作为新的初始值，直到取消
		Integer[] defaults = { 2, 25, 0 };
		// Each confirmed result becomes the next run's starts, and a fresh dialog is built every
		// time because the panel keeps whatever was added to it; Cancel returns null, which is
		// printed and ends the loop.
		while (defaults != null) {
			SpinnerDialog dlg = new SpinnerDialog(strings[3], 
					true, strings[2], null);
			String[] spinLabels= {
					strings[4], strings[9], strings[8], strings[10]
			};

			Integer[] upperLimits = { 200, 50 };
			defaults = dlg.showSpinners(spinLabels, defaults, null, upperLimits);
			System.out.println(Arrays.toString(defaults));
		}

	}
}
