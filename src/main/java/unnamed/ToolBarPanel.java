package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;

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

public class ToolBarPanel {

	StructureView controller;
	private JToolBar toolBar;

	public JToolBar getToolBar() {
		return toolBar;
	}

	public ToolBarPanel(StructureView controller) {
		super();
		this.controller = controller;
		this.toolBar = buildToolBar();
	}

	private JRadioButton normRadio1Button = null;
	private JRadioButton normRadio2Button = null;
	private JRadioButton view3d2Button = null;
	private JRadioButton view3d1Button = null;
	private JRadioButton signalButton = null;
	private JRadioButton gapViewButton = null;
	private JRadioButton controlPointsButton = null;
	private JRadioButton constraintsButton = null;
	private JRadioButton projectionButton = null;
	private JRadioButton resetViewButton = null;
	private JButton platineButton = null;
	private JButton infoButton = null;
	private JButton platineImageButton = null;
	private JButton asyncLayerButton = null;
	private JButton autoRotateButton = null;
	private JLabel lblCurrentRotaid = null;
	private ProgressDialog2 popupState = new ProgressDialog2();
	private boolean built = false;

	private Clipboard clipboard = null;

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[83];
		int count = 0;
		setDebug(false);
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 73;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength)
					.toCharArray();
			// every character is xor-ed with the key and a repeating 7-step mask
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 28;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 4;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 96;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			partLength = '\f';
			pos = -1;
			key = 47;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	private JToolBar buildToolBar() {

		JToolBar topToolBar = new JToolBar(JToolBar.HORIZONTAL);
		topToolBar.setFloatable(false);

		String iconPath = STRINGS[46];
		int mp = 26;

		JToolBar toolBarPanMode = new JToolBar();
		toolBarPanMode
				.setBorder(BorderFactory.createCompoundBorder(
						new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		String t = iconPath + STRINGS[35];

		normRadio1Button = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.iconSet(STRINGS[32],
						STRINGS[40], STRINGS[48]), t, null,
				null, new Messages(STRINGS[82]), mp);
		normRadio1Button.addActionListener(e -> setMode(1, 1,
				controller.getView3d()));
		toolBarPanMode.add(normRadio1Button);

		normRadio2Button = ButtonFactory.createRadioButton(Messages.DEFAULT,
				ButtonFactory.iconSet(STRINGS[78],
						STRINGS[44], STRINGS[30]), t, null,
				null, new Messages(STRINGS[50]), mp);
		normRadio2Button.addActionListener(e -> setMode(1, 2,
				controller.getView3d()));
		normRadio2Button.setDisabledIcon(IconLoader.load(t, STRINGS[59], mp));
		toolBarPanMode.add(normRadio2Button);

		view3d2Button = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconSet(
				STRINGS[16], STRINGS[51],
				STRINGS[17]), t, null, null,
				new Messages(STRINGS[26]), mp);
		view3d2Button.addActionListener(e -> setMode(2,
				controller.getNormRadio(), 2));
		toolBarPanMode.add(view3d2Button);

		view3d1Button = ButtonFactory.createRadioButton(Messages.DEFAULT, ButtonFactory.iconSet(
				STRINGS[7],
				STRINGS[38], STRINGS[24]), t, null, null,
				new Messages(STRINGS[74]), mp);
		view3d1Button.addActionListener(e -> setMode(2,
				controller.getNormRadio(), 1));
		toolBarPanMode.add(view3d1Button);

		signalButton = ButtonFactory.createToggleButton(
				Messages.DEFAULT,
				STRINGS[61],
				STRINGS[61],
				STRINGS[61],
				STRINGS[61],
				iconPath,
				null,
				new SignalAction(this, ""), new Messages(STRINGS[2]), mp);
		toolBarPanMode.add(signalButton);
		signalButton.setSelected(true);

		gapViewButton = ButtonFactory
				.createToggleButton(Messages.DEFAULT, STRINGS[4],
						STRINGS[67],
						STRINGS[67],
						STRINGS[67],
						iconPath, null,
						new GapViewAction(this, ""),
						new Messages(STRINGS[49]), mp);
		toolBarPanMode.add(gapViewButton);
		gapViewButton.setSelected(true);

		controlPointsButton = ButtonFactory.createToggleButton(
				Messages.DEFAULT,
				STRINGS[21],
				STRINGS[21],
				STRINGS[21],
				STRINGS[21],
				iconPath,
				null,
				new ControlPointsAction(this, ""), new Messages(STRINGS[20]), mp);
		toolBarPanMode.add(controlPointsButton);
		controlPointsButton.setSelected(true);

		constraintsButton = ButtonFactory.createToggleButton(
				Messages.DEFAULT,
				STRINGS[69],
				STRINGS[18],
				STRINGS[55],
				STRINGS[23],
				iconPath,
				null,
				new ConstraintsAction(this, ""), new Messages(STRINGS[14]), mp);
		toolBarPanMode.add(constraintsButton);
		constraintsButton.setSelected(controller.isConstraintsShown());

		projectionButton = ButtonFactory.createToggleButton(Messages.DEFAULT, STRINGS[65],
				STRINGS[65], STRINGS[65],
				STRINGS[65], iconPath, null,
				new ProjectionAction(this, ""),
				new Messages(STRINGS[76]), mp);
		toolBarPanMode.add(projectionButton);

		resetViewButton = ButtonFactory
				.createToggleButton(Messages.DEFAULT, STRINGS[36], STRINGS[36],
						STRINGS[36], STRINGS[36], iconPath, null,
						new ResetViewAction(this, ""), new Messages(STRINGS[60]),
						mp);
		toolBarPanMode.add(resetViewButton);

		topToolBar.add(toolBarPanMode);
		topToolBar.addSeparator();

		JToolBar toolBarCtrl = new JToolBar();
		toolBarCtrl.setBorder(BorderFactory.createCompoundBorder(
				new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));

		toolBarCtrl.addSeparator();

		controller.getCurrentElement();
		platineButton = ButtonFactory.createButton(
				Messages.DEFAULT,
				STRINGS[28],
				STRINGS[28],
				STRINGS[28], STRINGS[28], iconPath,
				null,
				new ShowPlatineAction(this, ""), new Messages(STRINGS[79]), mp);
		platineButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
		toolBarCtrl.add(platineButton);
		toolBarCtrl.addSeparator();
		platineButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[72], mp));

		infoButton = ButtonFactory.createButton(
				Messages.DEFAULT,
				STRINGS[41],
				STRINGS[41],
				STRINGS[41],
				STRINGS[41],
				iconPath,
				null,
				new InfoAction(this, ""), new Messages(STRINGS[19]), mp);
		infoButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
		toolBarCtrl.add(infoButton);
		toolBarCtrl.addSeparator();
		infoButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[80], mp));

		platineImageButton = ButtonFactory.createButton(
				Messages.DEFAULT,
				STRINGS[39],
				STRINGS[31],
				STRINGS[56],
				STRINGS[81],
				iconPath,
				null,
				new PlatineImageAction(this, ""), new Messages(STRINGS[75]), mp);
		platineImageButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
		toolBarCtrl.add(platineImageButton);
		toolBarCtrl.addSeparator();
		platineImageButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[73], mp));

		asyncLayerButton = ButtonFactory.createButton(
				Messages.DEFAULT,
				STRINGS[54],
				STRINGS[25],
				STRINGS[70],
				STRINGS[33],
				iconPath,
				null,
				new AsyncLayerAction(this, ""), new Messages(STRINGS[5]), mp);
		asyncLayerButton.setEnabled(CheckResult.PLATINE_DETECTION.isEnabled());
		toolBarCtrl.add(asyncLayerButton);
		toolBarCtrl.addSeparator();
		asyncLayerButton.setDisabledIcon(IconLoader.load(iconPath, STRINGS[66], mp));

		topToolBar.add(toolBarCtrl);

		autoRotateButton = ButtonFactory.createButton(
				Messages.DEFAULT,
				STRINGS[71],
				STRINGS[71], STRINGS[71],
				STRINGS[71],
				iconPath,
				null,
				new AutoRotateAction(this, ""),
				new Messages(STRINGS[9]),
				mp);
		topToolBar.add(Box.createHorizontalGlue());
		topToolBar.add(autoRotateButton);

		lblCurrentRotaid = new JLabel(STRINGS[37]);
		lblCurrentRotaid.setFont(new Font(STRINGS[52], Font.BOLD, 14));
		lblCurrentRotaid.setBorder(new EmptyBorder(5, 20, 5, 10));

		attachCopyMenu(lblCurrentRotaid, Messages.get(STRINGS[10], new Object[0]), true);

		topToolBar.add(lblCurrentRotaid);
		built = true;
		topToolBar.invalidate();
		return topToolBar;
	}

	private void attachCopyMenu(final JLabel l, String text,
			final boolean removeExtraInfoFromLabelText) {
		JPopupMenu p = new JPopupMenu();
		addPopupMenu(l, p);

		JMenuItem copyLabelMI = new JMenuItem(text);
		copyLabelMI.addActionListener(e -> {
			String txt = l.getText();
			if (removeExtraInfoFromLabelText) {
				if (txt.contains(STRINGS[1])) {
					txt = txt.substring(txt.indexOf(STRINGS[1]) + 1);
				}
				if (txt.contains("")) {
					txt = txt.substring(0, txt.indexOf(""));
				}
			}
			txt = txt.trim();
			StringSelection stringSelection = new StringSelection(txt);
			clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		});
		p.add(copyLabelMI);
	}

	private static void addPopupMenu(Component component, JPopupMenu popup) {
		MouseListener popupListener = new PopupListener(popup);
		component.addMouseListener(popupListener);
	}

	public void updateState() {

		boolean isRelease = isRelease();

		if (!built) {
			return;
		}
		boolean isEnabled = true;
		ElementData aae = controller
				.getCurrentElement();
		normRadio1Button.setVisible(isEnabled);
		normRadio2Button.setVisible(isEnabled);
		view3d2Button.setVisible(isEnabled);
		view3d1Button.setVisible(isEnabled);
		signalButton.setVisible(isEnabled);
		gapViewButton.setVisible(isEnabled);
		controlPointsButton.setVisible(isEnabled);
		constraintsButton.setVisible(isEnabled);
		projectionButton.setVisible(isEnabled);
		resetViewButton.setVisible(isEnabled);
		platineButton.setVisible(isEnabled);
		infoButton.setVisible(isEnabled);
		platineImageButton.setVisible(isEnabled);
		asyncLayerButton.setVisible(isEnabled);
		autoRotateButton.setVisible(isEnabled);
		lblCurrentRotaid.setVisible(isEnabled);
		if (aae == null) {
			return;
		}
		geometry.Vector3 vec = aae
				.getAxis();
		boolean rotateAroundVectorMajor = false;
		rotateAroundVectorMajor = Math.abs(vec.y) == 1;
		if (rotateAroundVectorMajor) {
			view3d2Button.setToolTipText(Messages.get(STRINGS[22],
					new Object[0]));
			view3d1Button.setToolTipText(Messages.get(STRINGS[42],
					new Object[0]));
		}
		if (!rotateAroundVectorMajor || !isRelease) {
			view3d2Button.setToolTipText(Messages.get(STRINGS[77],
					new Object[0]));
			view3d1Button.setToolTipText(Messages.get(STRINGS[34],
					new Object[0]));
		}

		boolean normViewOne = controller.getNormView() == 1;
		if (normViewOne) {
			String blockState = aae.getState();
			if (blockState.equals(STRINGS[8])
					|| blockState.equals(STRINGS[0])
					|| blockState.equals(STRINGS[12])
					|| blockState.equals(STRINGS[11])
					|| blockState.equals(STRINGS[43])) {
				normRadio2Button.setEnabled(false);

				// outside release builds the button stays usable
				if (!isRelease) {
					normRadio2Button.setEnabled(true);
				}
			} else {
				normRadio2Button.setEnabled(true);
			}
			normRadio1Button.setSelected(controller.getNormRadio() == 1);
			normRadio2Button.setSelected(controller.getNormRadio() != 1);
			view3d2Button.setSelected(false);
			view3d1Button.setSelected(false);
		}

		if (!normViewOne || !isRelease) {
			normRadio1Button.setSelected(false);
			normRadio2Button.setSelected(false);
			view3d2Button.setSelected(controller.getView3d() == 2);
			view3d1Button.setSelected(controller.getView3d() == 1);
		}

		boolean isAAEHulls = aae.hasHulls();
		signalButton.setVisible(isAAEHulls);
		gapViewButton.setVisible(isAAEHulls);
		controlPointsButton.setVisible(isAAEHulls);
		constraintsButton.setVisible(isAAEHulls);
		boolean isAAEProfiles = isAAEHulls;
		projectionButton.setVisible(isAAEProfiles);
		resetViewButton.setVisible(isAAEProfiles);
		boolean isAAEPlatines = isAAEHulls;
		infoButton.setVisible(isAAEPlatines);
		asyncLayerButton.setVisible(isAAEPlatines);
		platineImageButton.setVisible(isAAEPlatines);
		autoRotateButton.setVisible(isAAEPlatines);

		String blockDescr = aae.getDescription();
		String aaeDescr = aae.getDescription();
		if (aaeDescr.startsWith(STRINGS[68])) {
			blockDescr = STRINGS[63];
		}
		infoButton.setMinimumSize(new Dimension(50, 40));
		boolean platineMissing = !aae.hasFlag((byte) 2);
		if (platineMissing) {
			platineButton.setEnabled(false);
			platineButton.setToolTipText(Messages.get(STRINGS[53],
					new Object[0]));
			infoButton.setEnabled(false);
			infoButton.setToolTipText(Messages.get(STRINGS[27],
					new Object[0]));
			asyncLayerButton.setEnabled(false);
			lblCurrentRotaid
					.setText(blockDescr
							+ STRINGS[13]
							+ aae.getName()
							+ (Messages
									.get(STRINGS[6], new Object[0])));
			lblCurrentRotaid.setToolTipText(lblCurrentRotaid.getText());
			lblCurrentRotaid.setFont(new Font(STRINGS[15], Font.ITALIC,
					14));
			lblCurrentRotaid.setForeground(Color.GRAY);
		}
		if (!platineMissing || !isRelease) {
			platineButton.setEnabled(true);
			platineButton.setToolTipText(Messages.get(STRINGS[3],
					new Object[0]));
			infoButton.setEnabled(true);
			infoButton.setToolTipText(Messages.get(STRINGS[29],
					new Object[0]));
			asyncLayerButton.setEnabled(true);
			lblCurrentRotaid.setText(blockDescr
					+ STRINGS[1]
					+ aae.getName());
			lblCurrentRotaid.setToolTipText(lblCurrentRotaid.getText());
			lblCurrentRotaid.setFont(new Font(STRINGS[52], Font.BOLD, 14));
			lblCurrentRotaid.setForeground(Color.BLACK);

			infoButton.setMinimumSize(new Dimension(100, 40));
		}
		platineImageButton.setMinimumSize(new Dimension(50, 40));
		String blockState = aae.getState();
		if (aae.hasFlag((byte) 2)) {
			if (aae.hasImage()) {
				if (blockState.equals(STRINGS[8])
						|| blockState.equals(STRINGS[11])) {
					platineImageButton.setEnabled(true);
					platineImageButton.setToolTipText(Messages.get(STRINGS[64],
							new Object[0]));

					platineImageButton.setMinimumSize(new Dimension(100, 40));
				}
			}
		}
	}

	public void setMode(int normView, int normRadio, int view3d) {
		ElementData d = controller
				.getCurrentElement();
		if (d != null) {
			if (normView == 1) {
				String state = d.getState();
				boolean useFirstRadio = state.equals(STRINGS[57])
						|| state.equals(STRINGS[45])
						|| state.equals(STRINGS[62])
						|| state.equals(STRINGS[58])
						|| state.equals(STRINGS[47]);
				if (useFirstRadio) {
					normRadio = 1;
				}
			}
		}
		controller.setNormView(normView);
		controller.setNormRadio(normRadio);
		controller.setView3d(view3d);
		controller.updateView();
		updateState();
	}

	private static boolean debugMode = false;

	public static void setDebug(boolean debugMode) {
		ToolBarPanel.debugMode  = debugMode;
	}
	public static boolean isDebug() {
		return debugMode;
			}

	public static boolean isRelease() {
		return !isDebug();
	}

}
