package unnamed;

/**
 * A resource whose work is fixed when it is made: executing it runs that work.
 */
class ConstantResource {
	/** Whether the scene logs what it does with resources. */
	static boolean debug;
	/** The shared texts of the resources; none until some are set. */
	private static String[] strings = new String[0];
	private final Runnable work;

	/** @return the shared texts of the resources, never null */
	static String[] getStrings() {
		return strings;
	}

	ConstantResource(Runnable work) {
		this.work = work;
	}

	private Camera camera;
	private String key;

	/** @return the name the resource is listed under (a recording profile's name), or null */
	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}

	/** @return the camera the resource is seen with, or null */
	Camera getCamera() {
		return camera;
	}

	void setCamera(Camera camera) {
		this.camera = camera;
	}

	private geometry.Matrix4 bounds;

	/** @return where the resource is placed in the scene (its transform), or null */
	geometry.Matrix4 getBounds() {
		return bounds;
	}

	void setBounds(geometry.Matrix4 bounds) {
		this.bounds = bounds;
	}

	/** Runs the resource's work. */
	void execute() {
		work.run();
	}
}
