/*
 * Draws a titled border: a component is painted at the top left over an inner border, which is
 * shifted down to run through the middle of the title. Mouse events on the host that land on the
 * title area are re-sent to that component in its own coordinates. paintBorder records the title
 * rectangle, and forwardMouse acts only once that rectangle exists.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * 在内边框的顶部显示一个组件作为标题的边框,并把落在该组件上的鼠标事件转发给它.
 */
public class LabelledBorder implements Border, MouseListener, SwingConstants {
	/**
	 * 水平偏移量
	 */
	int xOffset = 5;
	/**
	 * 显示在边框中的组件
	 */
	Component target;
	/**
	 * 宿主 JComponent
	 */
	JComponent host;
	/**
	 * 局部坐标系坐标 rectangle
	 */
	Rectangle bounds;
	/**
	 * 内边框
	 */
	Border inner;

	/**
	 * 构造函数
	 * 
	 * @param target
	 *            - 要显示的组件
	 * @param host
	 *            - 托管 label 的组件
	 * @param inner
	 *            边框的内部边框
	 */
	public LabelledBorder(Component target, JComponent host, Border inner) {
		this.target = target;
		this.host = host;
		this.inner = inner;
		// Registering here routes the host's mouse events to forwardMouse with no further setup.
		host.addMouseListener(this);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	/**
	 * 绘制边框
	 * 
	 * @param c
	 *            - 绘制边框的组件
	 * @param g
	 *            图形上下文
	 * @param x
	 *            - 矩形的左边界
	 * @param y
	 *            - 矩形的顶部
	 * @param width
	 *            - 矩形的宽度
	 * @param height
	 *            - 矩形的高度
	 */
	@Override
	public void paintBorder(Component c, Graphics g, final int x, int y, final int width, int height) {
		// 让内边框绘制
		Insets innerInsets = inner.getBorderInsets(c);
		// Half the extra top inset centres the inner border line on the title; example: inner top
		// 2 and title height 16 give dy = (16 - 2) / 2 = 7.
		int dy = (getBorderInsets(c).top - innerInsets.top) / 2;
		inner.paintBorder(c, g, x, y + dy, width, height - dy);

		// 覆盖在埋层上
		g.setColor(host.getBackground());
		Dimension d = target.getPreferredSize();
		// The title rectangle is relative to the host, offset by xOffset, and forwardMouse reuses
		// it for hit testing.
		bounds = new Rectangle(xOffset, 0, d.width, d.height);

		// 绘制组件
		SwingUtilities.paintComponent(g, target, (Container) c, bounds);
	}

	/**
	 * 计算边框的内边距,顶部至少为组件的首选高度
	 * 
	 * @param c
	 *            带边框的 jComponent
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		Dimension d = target.getPreferredSize();
		Insets result = inner.getBorderInsets(c);
		// The top inset grows to the title's preferred height so the host's content is laid out
		// below the title.
		result.top = Math.max(result.top, d.height);
		return result;
	}

	/**
	 * 转发鼠标事件
	 * 
	 * @param e
	 *            鼠标事件
	 */
	private void forwardMouse(MouseEvent e) {
		if (bounds != null && bounds.contains(e.getX(), e.getY())) {
			Point pp = e.getPoint();
			// Shifting by -xOffset turns host coordinates into the title component's own
			// coordinates.
			pp.translate(-xOffset, 0);
			// 设置号组件的边界
			target.setBounds(bounds);
			// 调度发送
			target.dispatchEvent(new MouseEvent(target, e.getID(), e.getWhen(), e.getModifiers(), pp.x, pp.y,
					e.getClickCount(), e.isPopupTrigger(), e.getButton()));
			// If handling the event invalidated the title, the host is repainted so the border
			// draws it again.
			if (!target.isValid()) {
				host.repaint();
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		forwardMouse(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		forwardMouse(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		forwardMouse(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		forwardMouse(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		forwardMouse(e);
	}

}
