package unnamed;

import geometry.Matrix4;

/**
 * A scene document: among what it holds, the transform and scale its view is shown with.
 */
public class Document2 {
	private final Matrix4 viewTransform = new Matrix4();
	private float viewScale = 1.0F;

	public Document2() {
		viewTransform.setIdentity();
	}

	private java.nio.file.Path path;

	/** @return the file the document is saved in, null while it has none */
	public java.nio.file.Path getPath() {
		return path;
	}

	/** @param path the file the document is saved in */
	public void setPath(java.nio.file.Path path) {
		this.path = path;
	}

	/** @return the folder of the document's file, null while it has none */
	public java.nio.file.Path getSourcePath() {
		return path == null ? null : path.toAbsolutePath().getParent();
	}

	/** @return the folder the program keeps documents in by default: its home folder */
	public java.nio.file.Path getDefaultPath() {
		return AppContext.getInstance().getHomeDir(null, false);
	}

	/** @return the name of the document's file, or an empty text while it has none */
	public String getName() {
		return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
	}

	/**
	 * @param path the file of a document
	 * @param kind the table the document was recorded in; the program keeps one document a file, whatever
	 *             the table
	 * @return the document of the file known to the program's context, or null
	 */
	public static Document2 find(java.nio.file.Path path, TableKind kind) {
		DocumentRecord record = path == null ? null : AppContext2.getInstance().getRegistry().find(path);
		if (record == null)
			return null;
		Document2 document = new Document2();
		document.setPath(record.getPath());
		return document;
	}

	/** Shows the scene as seen with the transform and scale. */
	public void setView(Matrix4 transform, float scale) {
		viewTransform.set(transform);
		viewScale = scale;
	}

	/** @return a copy of the transform the view is shown with */
	public Matrix4 getViewTransform() {
		return new Matrix4(viewTransform);
	}

	public float getViewScale() {
		return viewScale;
	}

	private final ParticleSettings particleSettings = new ParticleSettings();
	private final ExportSession exportSession = new ExportSession();
	private final ContextManager contextManager = new ContextManager();

	/** @return the contexts of the views that draw the document */
	public ContextManager getContextManager() {
		return contextManager;
	}

	private final NodeFactory nodeFactory = NodeFactory.create();

	/** @return the tree of the document's loaded resources */
	public ParticleSettings getParticleSettings() {
		return particleSettings;
	}

	/** @return the session of the document's pictures and scans */
	public ExportSession getExportSession() {
		return exportSession;
	}

	/** @return what keeps the document's resource of each kind */
	public NodeFactory getNodeFactory() {
		return nodeFactory;
	}

	// The transforms the quantity panels move and turn the selection with (QuantityPanel): begun, applied step
	// by step, finished. While the transforms are locked, none is made.
	private static volatile boolean locked;
	private UnitKind transformKind;

	/** @param locked whether the selection is kept from being moved or turned */
	public static void setLocked(boolean locked) {
		Document2.locked = locked;
	}

	/** @return the axes of the view, in the scene's coordinates */
	public ViewAxes getViewAxes() {
		return new ViewAxes(viewTransform);
	}

	/**
	 * Begins a transform of the selection (none while the transforms are locked).
	 *
	 * @param handler the object the change is made through
	 * @param kind    a move ({@link UnitKind#TRANSLATE}) or a turn ({@link UnitKind#ROTATE})
	 * @param options the options the transform is made with
	 */
	public void beginTransform(ChangeHandler handler, UnitKind kind, PropertyMap options) {
		transformKind = locked ? null : kind;
	}

	/**
	 * Moves the items of {@code selection} that have a transform by {@code amount} along {@code direction}, or
	 * turns them by {@code amount} radians about it, each about its own position.
	 */
	public void applyTransform(ChangeHandler handler, geometry.Vector3 direction, double amount, Selection selection) {
		if (transformKind == null || transformKind == UnitKind.DEFAULT || direction.length() == 0)
			return;
		for (Object item : selection.getItems()) {
			if (!(item instanceof Project))
				continue;
			Project project = (Project) item;
			Matrix4 m = new Matrix4(project.getMatrix());
			if (transformKind == UnitKind.TRANSLATE) {
				m.m03 += direction.x * amount;
				m.m13 += direction.y * amount;
				m.m23 += direction.z * amount;
			} else {
				org.jogamp.vecmath.Vector3d position = new org.jogamp.vecmath.Vector3d(m.m03, m.m13, m.m23);
				org.jogamp.vecmath.Matrix4d turn = new org.jogamp.vecmath.Matrix4d();
				turn.set(new org.jogamp.vecmath.AxisAngle4d(direction, amount));
				m.setTranslation(new org.jogamp.vecmath.Vector3d());
				turn.mul(m);
				turn.setTranslation(position);
				m.set(turn);
			}
			project.setMatrix(m);
		}
	}

	/**
	 * Ends a transform: when {@code notify}, the program's listeners are told that the items changed (the event's source).
	 */
	public static void finishTransform(ChangeHandler handler, java.util.List<Object> items, boolean notify) {
		if (notify && !items.isEmpty())
			AppContext2.getInstance().fireDataChanged(new DataEvent(items));
	}
}
