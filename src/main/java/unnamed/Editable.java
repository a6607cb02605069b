package unnamed;

import geometry.Matrix4;
import measure.Matrix;

/**
 * A 3D object placed in the project that can be edited: it has a name, a property map of its
 * graphics settings (kept under {@link #getPropertiesKey()} in the project), and a transform
 * that places it in its parent and in the world.
 */
public interface Editable {

	String getName();

	/** @return the object's graphics settings */
	PropertyMap getProperties();

	/** @return the key the project keeps the object's settings under */
	String getPropertiesKey();

	/** @return the transform that places the object in its parent */
	Matrix4 getTransform();

	/** @return the transform that places the object in the world */
	Matrix4 getWorldTransform();

	/** @return the transform settings of the object (position, rotation, scale) as a property map */
	PropertyMap getTransforms();

	/**
	 * Gives the object the transform {@code transform} with the settings {@code properties}.
	 *
	 * @param notifyListeners whether the object's listeners are told of the change
	 * @param reset whether the transform replaces the current one rather than adding to it
	 * @param keepPrevious whether the previous transform is kept (to be undone)
	 */
	void setTransform(Matrix transform, PropertyMap properties, boolean notifyListeners, boolean reset,
			boolean keepPrevious);

	/** As {@link #setTransform(Matrix, PropertyMap, boolean, boolean, boolean)}, keeping no previous transform. */
	void setTransform(Matrix transform, PropertyMap properties, boolean notifyListeners, boolean reset);

	/**
	 * Applies {@code transform} to the object on top of its current one.
	 *
	 * @param move whether the object's position is moved
	 * @param scale whether the object's scale is changed
	 * @param usePhysics whether the move goes through the physics of the scene
	 */
	void applyTransform(Matrix transform, PropertyMap properties, boolean move, boolean scale, boolean usePhysics);

	/**
	 * Applies {@code transform} to the object.
	 *
	 * @param reset whether the transform replaces the current one rather than adding to it
	 * @param notifyListeners whether the object's listeners are told of the change
	 */
	void applyTransform(Matrix transform, PropertyMap properties, boolean reset, boolean notifyListeners);

	/** @return the same as {@link #getTransforms()}: the state the transform dialog restores */
	default PropertyMap getState() {
		return getTransforms();
	}

	/** @return the object's frame in the world: origin and axes of its world transform (none: the scene's frame) */
	default Conversions getFrame() {
		Conversions frame = new Conversions();
		Matrix4 world = getWorldTransform();
		if (world != null) {
			org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
			world.get(origin);
			frame.setOrigin(origin);
			org.jogamp.vecmath.Vector3d x = new org.jogamp.vecmath.Vector3d(world.m00, world.m10, world.m20);
			org.jogamp.vecmath.Vector3d y = new org.jogamp.vecmath.Vector3d(world.m01, world.m11, world.m21);
			frame.setAxes(x, y, false, false);
		}
		return frame;
	}

	/** @return the box around the object as far as it is known here: its origin in the world */
	default Mesh getMesh() {
		Mesh box = new Mesh();
		Matrix4 world = getWorldTransform();
		if (world != null)
			box.add(new org.jogamp.vecmath.Point3d(world.m03, world.m13, world.m23));
		return box;
	}
}
