package unnamed;

import geometry.Matrix4;

import java.util.List;

import org.jogamp.java3d.Transform3D;

public class SceneOps {
	/**
	 * Add the specified node to the store. Curve nodes are rebuilt against
	 * the resource of their parent entry before being added.
	 * 
	 * @param tree The item store.
	 * @param node The node to add.
	 */
	public static void addNodeSafely(ItemStore tree, Project node) {
		if(tree == null || node == null)
			return;
		if(node instanceof CurveResource curve) {
			Project cRef = null;
			Log2 tr = null;
			NodeResource parentResource = tree.getEntry(curve.getParentId()).getResource();
			if(curve instanceof CameraResource) {
				cRef = NodeFactory.createCamera(((CameraResource)curve), parentResource, node.getLabel());
			}
			else {
				cRef = NodeFactory.createNode(((BoundResource)curve).getSource(), parentResource, true, node.getLabel(), true, tr);
			}
			node = cRef;
		}
		tree.add(node);
	}
	/**
	 * Remove the specified node from the store if it is contained in it.
	 * @param tree The item store.
	 * @param ref The node to remove.
	 */
	public static void removeNodeSafely(ItemStore tree, Project ref) {

		if(tree == null || ref == null) //protection against null arguments
			return;
		List<Project> selfList = tree.getItems();
		if( selfList!= null && selfList.contains(ref)) {
            if(ref instanceof CurveResource) {
                tree.getCurveRegistry().detach((CurveResource) ref);
            }
			tree.remove(ref);
		}
	}
	
	/**
	 * Align the scene view with the selected camera.
	 * @param cRef The main window.
	 * @param camera Object whose camera transform is applied.
	 * @param scene The target document.
	 */
	public static void applyViewTransform(MainWindow3 cRef, ConstantResource camera, Document2 scene) {

		if(cRef == null || camera == null)
			return;
		SceneManager controller = cRef.getController();
		if(!(cRef.getSettings() != null && controller != null))
			return;
		
		Camera configuration = camera.getCamera();
		Transform3D cameraTransform = configuration.getTransform();

		Matrix4 cameraTransformMatrix = new Matrix4();
		cameraTransform.get(cameraTransformMatrix);

		ItemStore.applyTransform(cameraTransformMatrix, (float) configuration.getScale(), scene);
	}
	
}
