package unnamed;

import app.opencl.ClContext;

/**
 * The program's way to OpenCL: the shared context on the device chosen, and whether there is one.
 */
public final class OpenClFacade {
	private static final OpenClFacade instance = new OpenClFacade();

	private OpenClFacade() {
	}

	public static OpenClFacade getInstance() {
		return instance;
	}

	/** @return the shared OpenCL context */
	public ClContext getContext() {
		return ClContext.getInstance();
	}

	/** @return whether the machine has OpenCL */
	public boolean isAvailable() {
		return getContext().isAvailable();
	}
}
