package unnamed;

import annotations.Nullable;
import measure.Angle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ZoomPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private Flags context;
	private JPanel owner;
	protected final PageViewer pageViewer;
	private int buttonSize = 32;
	private int minZoom = 200;
	private int maxZoom = 400;
	private int zoomLevel = 200;
	private int zoomStep = 100;
	private int zoomDelta = 100;
	private static boolean suppressed = false;

	@Nullable
	public PageViewer getPageViewer() {
		return this.pageViewer;
	}

	public void setInteractive(final boolean qualityLevel) {
		this.pageViewer.setInteractive(qualityLevel);
	}

	public void setAnimated(final boolean animationEnabled) {
		this.pageViewer.setAnimated(animationEnabled);
	}

	public void renderScaled(final Angle animationTimer, final ConfigSnapshot renderConfig, final float width, final float height) {
		if (this.pageViewer == null)
			return;
		float r = this.pageViewer.getViewport().getScale();
		this.pageViewer.render(animationTimer, renderConfig, width * r, height * r);
	}

	public void setContext(final Flags navigationController) {
		this.pageViewer.setContext(navigationController);
	}

	public Flags getContext() {
		return this.pageViewer.getContext();
	}

	public ItemConfig getNode() {
		return this.pageViewer.getNode();
	}

	public double getScale() {
		return this.pageViewer.getScale();
	}

	public void setNode(final ItemConfig tile) {
		this.pageViewer.setNode(tile);
	}

	public void applyNodeComponent(final ItemConfig application) {
		boolean loaded = isSuppressed();
		if (this.pageViewer != null) {
			Object cascadeActivation = this.context.getHooks().query(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, application);
			PropertyMap params = new PropertyMap();
			params.put(strings[15], this.pageViewer);
			params.put(strings[5], application);
			if (cascadeActivation == Boolean.FALSE) {
				new Thread(() -> {
					this.context.getHooks().run(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, params);
				}).start();
				if (!loaded) {
					return;
				}
			}
			this.context.getHooks().run(ActionType.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, params);
		}
	}
	public ZoomPanel(App parent, ItemConfig component, Flags view) {
		super();
		boolean oldSuppressState = isSuppressed();
		this.pageViewer = new PageViewer(parent, LoadMode.AUTOMATIC, "");
		try {
			parent.register(new PageViewer(parent, LoadMode.AUTOMATIC, ""));
			this.pageViewer.getCanvas().reset();
			this.pageViewer.load(component, null, null);
			String oldPattern = view != null ? view.getPattern() : strings[22];
			String oldMode = view != null ? view.getMode() : strings[21];
			this.pageViewer.setTitle(strings[23] + oldPattern);
			this.pageViewer.setStatusText(strings[1] + oldMode);
			this.pageViewer.setActive(true);
			parent.register(this.pageViewer);
			this.context = view;
			this.owner = this;
			new Font(strings[14], Font.PLAIN, 3);
			setLayout(new BorderLayout());
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout(0, 0));
			JPanel rowPanel = new JPanel();
			rowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
			p.add(rowPanel, strings[10]);
			JPanel p2 = new JPanel();
			p2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
			p.add(p2, strings[16]);
			List items = ButtonFactory.toList(parent.getResources().get(strings[35], strings[11]), parent.getResources().get(strings[3], strings[38]));
			JButton zoomInBtn = ButtonFactory.createButton(Messages.DEFAULT, items, "", strings[7], null,
					new Messages(strings[39]), this.buttonSize);
			zoomInBtn.addMouseListener(new PanelMouseHandlerA(this));
			zoomInBtn.addActionListener(this);
			rowPanel.add(zoomInBtn);
			items = ButtonFactory.toList(parent.getResources().get(strings[37], strings[6]), parent.getResources().get(strings[2], strings[19]));
			JButton zoomOutBtn = ButtonFactory.createButton(Messages.DEFAULT, items, "", strings[28], null, new Messages(strings[31]),
					this.buttonSize);
			zoomOutBtn.addMouseListener(new PanelMouseHandlerB(this));
			zoomOutBtn.addActionListener(this);
			rowPanel.add(zoomOutBtn);
			items = ButtonFactory.toList(parent.getResources().get(strings[0], strings[27]),
					parent.getResources().get(strings[24], strings[9]));
			JButton resetBtn = ButtonFactory.createButton(Messages.DEFAULT, items, "", strings[30], null, new Messages(strings[4]),
					this.buttonSize);
			resetBtn.addMouseListener(new PanelMouseHandlerC(this));
			resetBtn.addActionListener(this);
			p2.add(resetBtn);
			items = ButtonFactory.toList(parent.getResources().get(strings[29], strings[8]),
					parent.getResources().get(strings[12], strings[26]));
			JButton fitBtn = ButtonFactory.createButton(Messages.DEFAULT, items, "", strings[25], null, new Messages(strings[36]),
					this.buttonSize);
			fitBtn.addMouseListener(new PanelMouseHandlerD(this));
			fitBtn.addActionListener(this);
			p2.add(fitBtn);
			add(p, strings[34]);
			add(this.pageViewer, strings[18]);
		} catch (Exception e2) {
			Log.logger.error(strings[32]);
			Log.logger.debug(Log.getStackTrace(e2));
		}
		if (ArrayUtil.instance() != null) {
			return;
		}
		setSuppressed(!oldSuppressState);
	}

	final void setHandCursor() {
		this.context.getCanvas().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	final void setDefaultView() {
		this.context.setViewOption(ViewOption.DEFAULT);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean oldSuppressState = isActive();
		Flags navigationController = this.pageViewer.getContext();
		String action = e.getActionCommand();
		zoomActions: {
			centerActions: {
				switch (action.hashCode()) {
				case -1112098810:
					if (!action.equals(strings[17]))
						return;
					break centerActions;
				case -226246349:
					if (!action.equals(strings[33]))
						return;
					break zoomActions;
				case 591859729:
					if (!action.equals(strings[20]))
						return;
					this.pageViewer.resetZoom();
					if (oldSuppressState)
						return;
					ArrayUtil.mark(new ArrayUtil[1]);
					break;
				case 1360003169:
					if (!action.equals(strings[13]))
						return;
					break;
				default:
					return;
				}
				if (navigationController == null)
					return;
				final HitResult mid = navigationController.getCanvas().getSelection();
				if (mid == null)
					return;
				if (mid.getItem() == null)
					return;
				if (!this.pageViewer.centerOn(mid.getItem().getX(), mid.getItem().getY(), this.pageViewer.getScale()))
					return;
				revalidate();
				this.pageViewer.refresh();
				if (oldSuppressState)
					return;
			}
			if (navigationController == null)
				return;
			// Bounce the zoom level between minZoom and maxZoom.
			adjustDelta: {
				if (this.zoomLevel >= this.maxZoom) {
					this.zoomDelta = -this.zoomStep;
					if (oldSuppressState)
						break adjustDelta;
				}
				if (this.zoomLevel <= this.minZoom) {
					this.zoomDelta = this.zoomStep;
				}
			}
			this.zoomLevel += this.zoomDelta;
			navigationController.setZoom(this.zoomLevel, this.zoomLevel);
			revalidate();
			if (oldSuppressState)
				return;
		}
		Log.logger.debug(action);
		if (navigationController != null) {
			navigationController.setDirty(true);
		}
		revalidate();
	}

	public static void setSuppressed(boolean value) {
		suppressed = value;
	}

	public static boolean isSuppressed() {
		return suppressed;
	}

	public static boolean isActive() {
		return !isSuppressed();
	}

	private static final String[] strings;

	// Unpacks the string table from two packed blocks, each decoded with its own key.
	static {
		final String[] table = new String[40];
		int count = 0;
		String packed = "";
		int length = packed.length();
		setSuppressed(false);
		int segmentLength = '\u000b';
		int position = -1;
		int key = 19;
		boolean secondBlock = false;
		while (true) {
			position++;
			table[count++] = decode(packed.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position < length) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			length = packed.length();
			segmentLength = '\u001d';
			position = -1;
			key = 101;
			secondBlock = true;
		}
		strings = table;
	}

	private static String decode(final String segment, final int key) {
		final char[] chars = segment.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 61;
				break;
			case 3:
				mask = 104;
				break;
			case 4:
				mask = 84;
				break;
			case 5:
				mask = 10;
				break;
			default:
				mask = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
