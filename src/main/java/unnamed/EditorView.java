package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import geometry.Vector3;

/**
 * A view of a document's page: a title and a subtitle over the page, which scrolls and is drawn at
 * the view's zoom. It opens pictures on the page, picks one as its selection, and runs its
 * document's {@link Command#APPLY_NODE_IN_SITE_LEVEL_COMPONENT} by opening the picture it is given.
 */
public class EditorView extends JPanel implements ChangeListener {

	private static final long serialVersionUID = 1L;
	/** The spacing of the ruler's ticks, in the page's units. */
	private static final int TICK = 50;

	private final Application application;
	private final LayoutMode mode;
	private final Zoom zoom = new Zoom();
	private final JLabel titleLabel = new JLabel();
	private final JLabel subtitleLabel = new JLabel();
	private final JScrollPane scroller = new JScrollPane();
	private Document document;
	private boolean active;

	/**
	 * @param application the program
	 * @param mode        whether the view fits the pictures it opens to its size
	 * @param name        the view's name
	 */
	public EditorView(Application application, LayoutMode mode, String name) {
		super(new BorderLayout());
		this.application = application;
		this.mode = mode;
		setName(name);
		JPanel header = new JPanel(new GridLayout(2, 1));
		header.add(titleLabel);
		header.add(subtitleLabel);
		add(header, BorderLayout.NORTH);
		add(scroller, BorderLayout.CENTER);
		setDocument(new Document(this));
	}

	/** @return the zoom the page is drawn at */
	public Zoom getZoom() {
		return zoom;
	}

	/** @return the factor the page is drawn at */
	public double getScale() {
		return zoom.getFactor();
	}

	public Document getDocument() {
		return document;
	}

	/** Shows {@code document}'s page; the view runs the document's apply command from now on. */
	public void setDocument(Document document) {
		this.document = document;
		document.getCommands().register(Command.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, this::apply);
		document.getCanvas().setScale(getScale());
		document.getCanvas().setEnabled(active);
		scroller.setViewportView(document.getCanvas());
	}

	/** Opens the picture that {@code argument} is, or holds among its properties. */
	private void apply(Object argument) {
		Object photo = argument;
		if (argument instanceof PropertyMap)
			photo = ((PropertyMap) argument).values().stream().filter(Photo.class::isInstance).findFirst().orElse(null);
		if (photo instanceof Photo)
			open((Photo) photo, null, null);
	}

	/** @return the page of the document shown */
	public DocumentCanvas getCanvas() {
		return document.getCanvas();
	}

	/**
	 * Places {@code photo} on the page and chooses it.
	 *
	 * @param photo the picture
	 * @param at    the point of the page to show in the middle of the view, or null
	 * @param scale the zoom to draw the page at, or null: the view fits the page to its size when it
	 *              lays itself out ({@link LayoutMode#AUTOMATIC}), else keeps its zoom
	 */
	public void open(Photo photo, Point2D at, Double scale) {
		if (photo == null)
			return;
		getCanvas().addPhoto(photo);
		getCanvas().setSelection(photo);
		if (scale != null)
			zoom.setFactor(scale);
		else if (mode == LayoutMode.AUTOMATIC)
			fit();
		applyZoom();
		if (at != null)
			centerOn(at, new Dimension(), getScale());
	}

	/** Sets the zoom that shows the whole page in the view (when both have a size). */
	private void fit() {
		Dimension page = getCanvas().getPageSize();
		Dimension view = scroller.getViewport().getExtentSize();
		if (page.width > 0 && page.height > 0 && view.width > 0 && view.height > 0)
			zoom.setFactor(Math.min(view.width / (double) page.width, view.height / (double) page.height));
	}

	private void applyZoom() {
		getCanvas().setScale(getScale());
		refresh();
	}

	public Photo getSelection() {
		return getCanvas().getSelection();
	}

	public void setSelection(Photo photo) {
		getCanvas().setSelection(photo);
	}

	public void setGridVisible(boolean visible) {
		getCanvas().setGridVisible(visible);
	}

	/** Shows or hides a ruler over the page, ticked every {@value #TICK} units of the page. */
	public void setRulerVisible(boolean visible) {
		scroller.setColumnHeaderView(visible ? new JComponent() {
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(getCanvas().getPreferredSize().width, 16);
			}

			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(Color.DARK_GRAY);
				double step = TICK * getScale();
				for (int i = 0; i * step <= getWidth(); i++) {
					int x = (int) (i * step);
					g.drawLine(x, 16, x, 8);
					g.drawString(String.valueOf(i * TICK), x + 2, 10);
				}
			}
		} : null);
	}

	/**
	 * Marks the point of the view (x, y), in the view's pixels, with {@code folder}'s label and an
	 * arrow along {@code vector}.
	 */
	public void paintAt(Vector3 vector, Folder folder, float x, float y) {
		getCanvas().addMark(folder != null ? folder.getLabel() : null, x / getScale(), y / getScale(),
				vector != null ? vector.x : 0, vector != null ? vector.y : 0);
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setSubtitle(String subtitle) {
		subtitleLabel.setText(subtitle);
	}

	/** Lets the page take the mouse (a press picks what lies under it), or not; an active view is the program's active view. */
	public void setActive(boolean active) {
		this.active = active;
		getCanvas().setEnabled(active);
		if (active)
			application.onComponentShown(this);
	}

	/** Draws the page at its own size again. */
	public void resetZoom() {
		zoom.reset();
		applyZoom();
	}

	/**
	 * Draws the page at {@code scale} and scrolls it so that the area at {@code position} of size
	 * {@code extent} (in the page's units) is in the middle of the view.
	 *
	 * @return false when there is no such area
	 */
	public boolean centerOn(Point2D position, Dimension extent, double scale) {
		if (position == null || extent == null || scale <= 0)
			return false;
		zoom.setFactor(scale);
		applyZoom();
		Dimension view = scroller.getViewport().getExtentSize();
		double cx = (position.getX() + extent.width / 2.0) * scale;
		double cy = (position.getY() + extent.height / 2.0) * scale;
		getCanvas().scrollRectToVisible(new Rectangle((int) (cx - view.width / 2.0), (int) (cy - view.height / 2.0),
				view.width, view.height));
		return true;
	}

	/** Lays the page out and draws it again. */
	public void refresh() {
		getCanvas().revalidate();
		getCanvas().repaint();
		repaint();
	}

	/** Draws the page again when an item of the program changed. */
	@Override
	public void onChange(ChangeEvent2 event) {
		refresh();
	}
}
