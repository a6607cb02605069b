package unnamed;

/**
 * Builds the items of an {@link ItemStore} against the resource of the entry they are put under.
 */
public class NodeFactory {

	private NodeFactory() {
	}

	/**
	 * @param camera   the camera curve to copy
	 * @param resource the resource of the entry the copy belongs to
	 * @param label    the label of the copy
	 * @return a copy of the camera curve that belongs to the resource
	 */
	public static Project createCamera(CameraResource camera, NodeResource resource, String label) {
		CameraResource copy = new CameraResource(camera.getName());
		copy.getProperties().putAll(camera.getProperties());
		copy.setKey(camera.getKey());
		copy.setMatrix(camera.getMatrix());
		copy.setParentId(camera.getParentId());
		copy.setLabel(label);
		copy.setResource(resource);
		return copy;
	}

	/**
	 * @param source   the file the curve is built from
	 * @param resource the resource of the entry the curve belongs to
	 * @param selected whether the curve is selected
	 * @param label    the label of the curve
	 * @param modified whether the curve counts as changed, to be saved
	 * @param log      the log of the task that builds the curve, may be null
	 * @return the curve
	 */
	public static Project createNode(String source, NodeResource resource, boolean selected, String label,
			boolean modified, Log2 log) {
		BoundResource node = new BoundResource(label, source);
		node.setResource(resource);
		node.setSelected(selected);
		node.setModified(modified);
		Log.logger.debug("Built " + label + " from " + source);
		return node;
	}

	private final java.util.Map<ElementKind, BoundResource> resources = new java.util.EnumMap<>(ElementKind.class);

	/** @return a factory for one document, which keeps the document's resource of each kind */
	public static NodeFactory create() {
		return new NodeFactory();
	}

	/** @return the document's resource of the {@code kind}, or null when it has none */
	public synchronized BoundResource find(ElementKind kind) {
		return resources.get(kind);
	}

	/** Makes {@code resource} the document's resource of the {@code kind}. */
	public synchronized void register(ElementKind kind, BoundResource resource) {
		resources.put(kind, resource);
	}
}
