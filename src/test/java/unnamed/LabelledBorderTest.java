/*
 * Puts a border whose title is a check box on a 200×100 panel and checks that the top inset equals
 * the title's preferred height. It paints the border once, then dispatches clicks to the host to
 * see which of them reach the title.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** A border whose title is a component: it makes room for it and hands it the clicks on it. */
class LabelledBorderTest {
	@Test
	void titleGetsItsRoomAndTheClicksOnIt() {
		JCheckBox title = new JCheckBox("title");
		List<Integer> got = new ArrayList<>();
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				got.add(e.getX());
			}
		});
		JPanel host = new JPanel();
		host.setSize(200, 100);
		LabelledBorder border = new LabelledBorder(title, host, BorderFactory.createLineBorder(Color.BLACK));
		host.setBorder(border);
		assertEquals(title.getPreferredSize().height, border.getBorderInsets(host).top);

		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The border is painted before any click is sent; the test depends on this order.
		border.paintBorder(host, g, 0, 0, 200, 100);
		g.dispose();

		host.dispatchEvent(new MouseEvent(host, MouseEvent.MOUSE_CLICKED, 0, 0, 150, 90, 1, false, MouseEvent.BUTTON1));
		assertTrue(got.isEmpty(), "a click below the title stays with the host");
		// The click at x 10 arrives at the title as x 5, so the title sits 5 pixels in from the
		// host's left edge.
		host.dispatchEvent(new MouseEvent(host, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals(List.of(5), got, "a click on the title reaches it, in its own coordinates");
	}
}
