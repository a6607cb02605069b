package unnamed;

/**
 * The cylinder solid of an element placed in the scene (a circle's disc).
 */
public class CylinderMeshNode extends CylinderMesh {
	/**
	 * @param owner    the element whose disc this is
	 * @param parent   the node it belongs to, or null
	 * @param units    the project whose units the measures are in
	 * @param listener the element told of changes
	 */
	public CylinderMeshNode(ElementData owner, ChangeEvent2 parent, Project units, ElementData listener) {
		super(owner, parent, units, listener);
		setClassId(owner != null ? owner.getClassId() : 0);
	}
}
