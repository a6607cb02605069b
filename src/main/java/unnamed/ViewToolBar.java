package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ViewToolBar {

	// The Controller and JComponents across
	// JToolBar things
	Controller controller;
	private JToolBar toolBar;
	private JRadioButton modeOneRadio = null;
	private JRadioButton modeTwoRadio = null;
	private JRadioButton modeThreeRadio = null;
	private JRadioButton modeFourRadio = null;
	private JRadioButton flagARadio = null;
	private JRadioButton flagBRadio = null;
	private JRadioButton flagCRadio = null;
	private JRadioButton flagDRadio = null;
	private JRadioButton flagERadio = null;
	private JRadioButton flagFRadio = null;
	private JButton firstButton = null;
	private JButton secondButton = null;
	private JButton thirdButton = null;
	private JButton fourthButton = null;
	private JButton closeButton = null;
	private JLabel statusLabel = null;
	private Model tooltipHelper = new Model();
	private boolean built = false;
	private Clipboard clipboard = null;
	private static String key;
	private static final String[] strings;
	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Initialize the toolbar with a controller and build it
	 * @param controller
	 */
	public ViewToolBar(Controller controller) {
		this.controller = controller;
		toolBar = buildToolBar();
	}

	/**
	 * Build the toolbar with the mode, flag and action buttons
	 * and the status label.
	 * @return the built toolbar
	 */
	private JToolBar buildToolBar() {
		// Horizontal, non floatable main toolbar
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		String sL = strings[51];
		int size =  26;
		JToolBar modeBar = new JToolBar();
		modeBar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		Messages m = Messages.DEFAULT;
		String s = sL + strings[55];
		Messages mess = new Messages(strings[11]);
		JRadioButton button_110 = ButtonFactory.createIconRadioButton(m,
				ButtonFactory.createIconSet(strings[28], strings[39],
						strings[15]), s, null, null, mess, size);
		
		button_110.addActionListener(e -> applyChoice(1,1, controller.getLastFlag()));
		modeBar.add(button_110);
		modeOneRadio  = button_110;
		mess = new Messages(strings[36]);
		JRadioButton button_120 = ButtonFactory.createIconRadioButton(m,
				ButtonFactory.createIconSet(strings[40], strings[19],
						strings[81]), s, null, null, mess, size);
		button_120.addActionListener(e -> applyChoice(1,2, controller.getLastFlag()));
		button_120.setDisabledIcon(IconLoader.load(s, strings[34], size));
		modeBar.add(button_120);
		modeTwoRadio = button_120;

		mess = new Messages(strings[75]);
		JRadioButton buttonFlags30 = ButtonFactory.createIconRadioButton(
				m,
				ButtonFactory.createIconSet(strings[73], strings[5],
						strings[23]), s, null, null, mess, size);
		buttonFlags30.addActionListener(e -> applyChoice(2,controller.getLastMode(),2));
		modeBar.add(buttonFlags30);
		modeThreeRadio = buttonFlags30;
		mess = new Messages(strings[32]);
		JRadioButton buttonFlags40 = ButtonFactory.createIconRadioButton(
				m,
				ButtonFactory.createIconSet(strings[29], strings[61],
						strings[62]), s, null, null, mess, size);
		buttonFlags40.addActionListener(e -> applyChoice(2,controller.getLastMode(),1));
		modeBar.add(buttonFlags40);
		modeFourRadio = buttonFlags40;
		mess = new Messages(strings[77]);
		JRadioButton buttonFlagA = ButtonFactory.createRadioButton(
				m,
				s = strings[4],
				s, s, s, sL, null, new FlagListenerA(this, ""),
				mess, size);
		modeBar.add(buttonFlagA);
		flagARadio = buttonFlagA;
		flagARadio.setSelected(true);
		String sFlagB = strings[79];
		mess = new Messages(strings[67]);
		JRadioButton buttonFlagB = ButtonFactory.createRadioButton
				(m, sFlagB,
				s = strings[35], s, s, sL,
				null, new FlagListenerB(this, ""), mess, size);
		modeBar.add(buttonFlagB);
		flagBRadio = buttonFlagB;
		flagBRadio.setSelected(true);
		mess = new Messages(strings[41]);
		JRadioButton buttonFlagC = ButtonFactory.createRadioButton(
				m,
				s = strings[14],
				s, s, s, sL, null, new FlagListenerC(this, ""),
				mess, size);
		modeBar.add(buttonFlagC);
		flagCRadio = buttonFlagC;
		flagCRadio.setSelected(true);
		String sFD = strings[25];
		String sDD = strings[47];
		mess = new Messages(strings[82]);
		JRadioButton buttonFlagD = ButtonFactory.createRadioButton(
				m, sFD,
				sDD, s = strings[43], s = strings[70],
				sL, null, new FlagListenerD(this, ""), mess, size);
		modeBar.add(buttonFlagD);
		flagDRadio = buttonFlagD;
		flagDRadio.setSelected(controller.isFlagDEnabled());
		mess = new Messages(strings[22]);
		JRadioButton buttonFlagE = ButtonFactory.createRadioButton(
				m,
				s = strings[37],
				s, s, s, sL, null,
				new FlagListenerE(this, ""), mess, size);
		modeBar.add(buttonFlagE);
		flagERadio = buttonFlagE;
		mess = new Messages(strings[80]);
		JRadioButton buttonFlagF = ButtonFactory.createRadioButton(
				m,
				s = strings[46],
				s, s, s, sL, null,
				new FlagListenerF(this, ""), mess, size);
		modeBar.add(buttonFlagF);
		flagFRadio = buttonFlagF;
		toolBar.add(modeBar);
		
		toolBar.addSeparator();
		JToolBar buttonBar = new JToolBar();
		buttonBar.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
		buttonBar.addSeparator();
		controller.getCurrentItem();
		String sCp = strings[49];
		mess = new Messages(strings[68]);
		JButton button_1 = ButtonFactory.createButton(m,sCp, sCp, sCp,
				sCp, sL,  null, new ActionListenerA(this, ""), mess, size);
		button_1.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isEnabled());
		
		buttonBar.add(button_1);
		buttonBar.addSeparator();
		firstButton = button_1;
		firstButton.setDisabledIcon(IconLoader.load(sL, strings[18],
				size));
		
		String sP = strings[16];
		mess = new Messages(strings[33]);
		JButton button_2 = ButtonFactory.createButton(m, strings[16], s = sP, s, s, sL, null,
				new ActionListenerB(this, ""), mess, size);
		button_2.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isEnabled());
		buttonBar.add(button_2);
		
		buttonBar.addSeparator();
		secondButton = button_2;
		secondButton.setDisabledIcon(IconLoader.load(sL, strings[26],
				size));
		String sKey = strings[78];
		mess = new Messages(strings[6]);
		JButton button_3 = ButtonFactory.createButton(m,
				s = sKey, s = strings[69], s = strings[10], s = strings[12], sL, null,
				new ActionListenerC(this, ""), mess, size);
		button_3.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isEnabled());
		
		buttonBar.add(button_3);
		buttonBar.addSeparator();
		thirdButton = button_3;
		thirdButton.setDisabledIcon(IconLoader.load(sL, strings[60],
				size));

		String sR = strings[58];
		mess = new Messages(strings[63]);
		JButton button_4 = ButtonFactory.createButton(
				m,
				sR,
				s = strings[64],
				s = strings[44],
				s = strings[54],
				sL, null, new ActionListenerD(this, ""),
				mess, size);
		button_4.setEnabled(DiagnosticCheck.PLATINE_DETECTION.isEnabled());
		
		buttonBar.add(button_4);
		buttonBar.addSeparator();
		fourthButton = button_4;
		fourthButton.setDisabledIcon(IconLoader.load(sL,
				strings[27], size));

		toolBar.add(buttonBar);
		String sClose = strings[66];
		mess = new Messages(strings[17]);
		// Right aligned button after the glue
		JButton bClose = ButtonFactory.createButton(m,
				sClose,
				s =sClose, s, s, sL, null,
				new ActionListenerE(this, ""), mess, size);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(bClose);
		closeButton = bClose;
		statusLabel = new JLabel(strings[53]);
		statusLabel.setFont(new Font(strings[7],
				Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		addCopyPopup(statusLabel, Messages.get(strings[24], new Object[0]),
				true);
		toolBar.add(statusLabel);
		built = true;
		toolBar.invalidate();
		return toolBar;
	}

	/**
	 * Adds a popup menu to the label with an item that copies
	 * the label text to the system clipboard
	 * @param label
	 * @param label2 text of the menu item
	 * @param strip whether only a part of the label text is copied
	 */
	private void addCopyPopup
		(final JLabel label, final String label2, final
				boolean strip) {
		final JPopupMenu popUpLabel = new JPopupMenu();
		attachPopupMenu(label, popUpLabel);
		JMenuItem copyStatus = new JMenuItem(label2);
		copyStatus.addActionListener(e -> {
			String inputLabel = label.getText();
			if (strip) {
				if (inputLabel.contains(strings[1])) {
					inputLabel = inputLabel.substring
							(inputLabel.indexOf(strings[20])+1);
				}
				if(inputLabel.contains("")) {
					inputLabel = inputLabel.substring(0,inputLabel.indexOf(""));
				}
			}
			String label1 = inputLabel.trim();
			StringSelection stringSelection = new StringSelection(label1);
			clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			clipboard.setContents(stringSelection, null);
			});
		popUpLabel.add(copyStatus);
	}
		static private void attachPopupMenu
		(final Component component, final JPopupMenu menu) {
		component.addMouseListener(new PopupListener(menu));
	}

	/**
	 * Updates visibility, selection, tooltips and enabled state
	 * of the toolbar controls from the controller's current item.
	 */
	public void updateControls() {
		String keyValue = getKey();
		if (!built)
			return;
		boolean active = true;
		Item2 item = controller.getCurrentItem();
		modeOneRadio.setVisible(active);
		modeTwoRadio.setVisible(active);
		modeThreeRadio.setVisible(active);
		modeFourRadio.setVisible(active);
		flagARadio.setVisible(active);
		flagBRadio.setVisible(active);
		flagCRadio.setVisible(active);
		flagDRadio.setVisible(active);
		flagERadio.setVisible(active);
		flagFRadio.setVisible(active);
		firstButton.setVisible(active);
		secondButton.setVisible(active);
		fourthButton.setVisible(active);
		thirdButton.setVisible(active);
		closeButton.setVisible(active);
		statusLabel.setVisible(active);
		if (item == null) {
			return;
		}
		Vector3 vector = item.getOrientation();
		boolean rotate = Math.abs(vector.y)
				== 1;
		if (rotate)
		{
			modeThreeRadio
					.setToolTipText(Messages.get(strings[59], new Object[0]));
			modeFourRadio
					.setToolTipText(Messages.get(strings[38], new Object[0]));
		}
		if (!rotate || keyValue == null) {
			modeThreeRadio
					.setToolTipText(Messages.get(strings[76], new Object[0]));
			modeFourRadio
					.setToolTipText(Messages.get(strings[74], new Object[0]));
		}
		int mode = controller.getMode();
		if (mode == 1) {
			String s = item.getType();
			if (s.equals
						(strings[45])
					|| s.equals
						(strings[2])
					|| s.equals
						(strings[3])
					|| s.equals
						(strings[30])
					|| s.equals
						(strings[8]))
			{
				modeTwoRadio.setEnabled(false);
				if (keyValue == null)
					modeTwoRadio.setEnabled(true);
			}
			else modeTwoRadio.setEnabled(true);
			modeOneRadio.setSelected(controller.getLastMode() == 1);
			modeTwoRadio.setSelected(controller.getLastMode() != 1);
			modeThreeRadio.setSelected(false);
			modeFourRadio.setSelected(false);
		}
		if (mode != 1 || keyValue == null) {
			modeOneRadio.setSelected(false);
			modeTwoRadio.setSelected(false);
			modeThreeRadio.setSelected(controller.getLastFlag() == 2);
			modeFourRadio.setSelected(controller.getLastFlag() == 1);
		}
		active = item.isEditable();
		flagARadio.setVisible(active);
		flagBRadio.setVisible(active);
		flagCRadio.setVisible(active);
		flagDRadio.setVisible(active);
		flagERadio.setVisible(active);
		flagFRadio.setVisible(active);
		secondButton.setVisible(active);
		fourthButton.setVisible(active);
		thirdButton.setVisible(active);
		closeButton.setVisible(active);
		String text = item.getName();
		String tConv = item.getName();
		if (tConv.startsWith(strings[13])) {
			text = strings[42];
		} 
		secondButton.setMinimumSize(new Dimension(50, 40));
		// The item actions are enabled only for items with status 2
		boolean edited = item.hasStatus((byte) 2);
		if (!edited) {
			firstButton.setEnabled(false);
			firstButton
					.setToolTipText(Messages.get(strings[50], new Object[0]));
			secondButton.setEnabled(false);
			secondButton
					.setToolTipText
					(Messages.get(strings[9], new Object[0]));
			fourthButton.setEnabled(false);
			statusLabel
					.setText
					(text +  strings[20] + item.getDescription()
						+ Messages.get(strings[21], new Object[0]));
			statusLabel
					.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(strings[71],
					Font.ITALIC, 14));
			statusLabel.setForeground(Color.GRAY);
		}
		if (edited || keyValue == null) {
			firstButton.setEnabled(true);
			firstButton
					.setToolTipText(Messages.get(strings[52], new Object[0]));
			secondButton.setEnabled(true);
			secondButton
					.setToolTipText(Messages.get(strings[57], new Object[0]));
			fourthButton.setEnabled(true);
			statusLabel
					.setText
					(text
						+ strings[20] +
							item
								.getDescription());
			statusLabel.setToolTipText(statusLabel
					.getText());
			statusLabel.setFont(new Font(strings[7],
					Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			secondButton
					.setMinimumSize(new Dimension(100, 40));
		}
		thirdButton.setMinimumSize(new Dimension(50, 40));
		String s2 = item.getType();
		if (item.hasStatus((byte) 2) && item.isConnected()
			&& (s2.equals(strings[0]) || s2.equals(strings[56]))) {
				thirdButton.setEnabled(true);
				thirdButton
						.setToolTipText(Messages
								.get(strings[31], new Object[0]));
				thirdButton.setMinimumSize(new Dimension(100, 40));
			}
		
	}

	/**
	 * Stores the chosen mode and options in the controller and
	 * refreshes the controls afterwards
	 * @param theMode
	 * @param lastMode
	 * @param lastFlag
	 */
	public void applyChoice
		(int theMode, int lastMode, int lastFlag) {
		Item2 item = controller.getCurrentItem();
		if (item != null
				&& theMode == 1) {
			String s = item.getType();
			if (s.equals(strings[0]) || s.equals(strings[65]) || s.equals(strings[48]) || s.equals(strings[56]) || s.equals(strings[72])) {
				lastMode = 1;
			}
		}
		controller.setMode(theMode);
		controller.setLastMode(lastMode);
		controller.setLastFlag(lastFlag);
		controller.refresh();
		updateControls();
	}

	public static void setKey(String key) {
		ViewToolBar.key = key;
	}

	public static String getKey() {
		return key;
	}

	// Decodes the string table used by this class
	static {
		String[] t = new String[83];
		int n = 0;
		String temp = "";
		int len = "".length();
		setKey("");
		char cur = '\u000f';
		int out = -1;
		int xorKey = 87;
		boolean secondPart = false;
		while (true) {
			out++;
			char[] c = temp.substring(out, out + cur).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 18;
					break;
				}
				c[j] = (char) (c[j] ^ (xorKey ^ mask));
				j++;
			} while (j < c.length);
			t[n++] = new String(c).intern();
			if ((out += cur) < len) {
				cur = temp.charAt(out);
				continue;
			}
			if (secondPart) {
				break;
			}
			temp = "";
			len = "".length();
			cur = '\f';
			out = -1;
			xorKey = 3;
			secondPart = true;
		}
		strings = t;
	}
}
