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

	/** @return the camera the resource is seen with, or null */
	Camera getCamera() {
		return camera;
	}

	void setCamera(Camera camera) {
		this.camera = camera;
	}

	/** Runs the resource's work. */
	void execute() {
		work.run();
	}
}
