package unnamed;

/**
 * What a node path sent by the remote peer names: the resource that holds the node, and the camera of it
 * that is named (or its first camera).
 */
public class ResolvedTarget {
	/** the resource that the path names, or null */
	public BoundResource resource;
	/** the camera of the resource that the path names, or null */
	public Camera2 camera;
}
