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
}
