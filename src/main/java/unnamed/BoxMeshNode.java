package unnamed;

/**
 * The box solid of an element placed in the scene (a rectangle's block).
 */
public class BoxMeshNode extends BoxMesh {
	/**
	 * @param owner    the element whose block this is
	 * @param parent   the node it belongs to, or null
	 * @param units    the project whose units the measures are in
	 * @param listener the element told of changes
	 */
	public BoxMeshNode(ElementData owner, ChangeEvent2 parent, Project units, ElementData listener) {
		super(owner, parent, units, listener);
		setClassId(owner != null ? owner.getClassId() : 0);
	}
}
