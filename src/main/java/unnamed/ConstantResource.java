package unnamed;

/**
 * A resource whose work is fixed when it is made: executing it runs that work.
 */
class ConstantResource {
	/** Whether the scene logs what it does with resources. */
	static boolean debug;
	private final Runnable work;

	ConstantResource(Runnable work) {
		this.work = work;
	}

	/** Runs the resource's work. */
	void execute() {
		work.run();
	}
}
