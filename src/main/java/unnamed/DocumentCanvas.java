package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * The page of a document: the pictures placed on it, drawn at the view's scale, with a grid and
 * marks when asked. A press of the mouse picks what lies under it (the {@link HitResult}).
 */
public class DocumentCanvas extends JComponent {

	private static final long serialVersionUID = 1L;
	/** The spacing of the grid, in the page's units. */
	private static final int GRID = 50;

	private final List<Photo> photos = new CopyOnWriteArrayList<>();
	private final List<Object[]> marks = new CopyOnWriteArrayList<>();
	private Photo selection;
	private HitResult hitResult;
	private double scale = 1.0;
	private boolean gridVisible;

	public DocumentCanvas() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (isEnabled())
					pick(new Point2D.Double(e.getX() / scale, e.getY() / scale));
			}
		});
	}

	/** Takes the pictures, the marks and the last pick off the page. */
	public void reset() {
		photos.clear();
		marks.clear();
		selection = null;
		hitResult = null;
		revalidate();
		repaint();
	}

	/** Places {@code photo} on the page, over the others. */
	public void addPhoto(Photo photo) {
		if (!photos.contains(photo))
			photos.add(photo);
		revalidate();
		repaint();
	}

	/**
	 * Picks what lies at {@code point} of the page: the topmost picture there, or none.
	 * @return the pick, also kept as {@link #getHitResult()}
	 */
	public HitResult pick(Point2D point) {
		Photo target = null;
		for (int i = photos.size() - 1; i >= 0 && target == null; i--)
			if (photos.get(i).contains(point))
				target = photos.get(i);
		hitResult = new HitResult(point, target);
		return hitResult;
	}

	/** @return what the last press of the mouse picked, or null */
	public HitResult getHitResult() {
		return hitResult;
	}

	public Photo getSelection() {
		return selection;
	}

	/** Outlines {@code photo} as the chosen picture (null for none). */
	public void setSelection(Photo photo) {
		selection = photo;
		repaint();
	}

	/** Draws the page at {@code scale} from now on. */
	public void setScale(double scale) {
		this.scale = scale;
		revalidate();
		repaint();
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		repaint();
	}

	/** Marks the point (x, y) of the page with {@code label} and an arrow along (dx, dy). */
	public void addMark(String label, double x, double y, double dx, double dy) {
		marks.add(new Object[] { label, x, y, dx, dy });
		repaint();
	}

	/** @return the size of the page: it holds every picture */
	public Dimension getPageSize() {
		int w = 0, h = 0;
		for (Photo p : photos) {
			w = (int) Math.max(w, p.getPosition().getX() + p.getExtent().width);
			h = (int) Math.max(h, p.getPosition().getY() + p.getExtent().height);
		}
		return new Dimension(w, h);
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		Dimension page = getPageSize();
		return new Dimension((int) Math.ceil(page.width * scale), (int) Math.ceil(page.height * scale));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.scale(scale, scale);
		for (Photo p : new ArrayList<>(photos))
			g2.drawImage(p.getImage(), (int) p.getPosition().getX(), (int) p.getPosition().getY(), null);
		if (gridVisible) {
			g2.setColor(Color.LIGHT_GRAY);
			int w = (int) (getWidth() / scale), h = (int) (getHeight() / scale);
			for (int x = 0; x <= w; x += GRID)
				g2.drawLine(x, 0, x, h);
			for (int y = 0; y <= h; y += GRID)
				g2.drawLine(0, y, w, y);
		}
		if (selection != null) {
			g2.setColor(Color.BLUE);
			g2.setStroke(new BasicStroke((float) (2 / scale)));
			g2.drawRect((int) selection.getPosition().getX(), (int) selection.getPosition().getY(),
					selection.getExtent().width, selection.getExtent().height);
		}
		g2.setColor(Color.RED);
		for (Object[] m : marks) {
			int x = (int) (double) (Double) m[1], y = (int) (double) (Double) m[2];
			g2.drawLine(x, y, (int) (x + (Double) m[3]), (int) (y + (Double) m[4]));
			if (m[0] != null)
				g2.drawString(m[0].toString(), x + 3, y - 3);
		}
		g2.dispose();
	}
}
