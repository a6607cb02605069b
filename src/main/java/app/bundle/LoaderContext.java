package app.bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The context a resource is loaded in: it names the loads and runs them on its own threads.
 */
public final class LoaderContext {

	/** Loads for diagnostics and reports. */
	public static final LoaderContext DIAGNOSTICS = new LoaderContext("diagnostics");

	/** Loads of the program's resources. */
	public static final LoaderContext RESOURCE = new LoaderContext("resource");

	/** The same as {@link #DIAGNOSTICS}. */
	public static final LoaderContext diagnostics = DIAGNOSTICS;

	private final String name;
	private final ExecutorService executor;

	private LoaderContext(String name) {
		this.name = name;
		this.executor = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "loader-" + name);
			thread.setDaemon(true);
			return thread;
		});
	}

	/**
	 * @return the threads this context loads on
	 */
	public ExecutorService getExecutor() {
		return executor;
	}

	/** @return the address of the resource at {@code location} in {@code origin}, or null when it is not there */
	public java.net.URL resolve(bundle.ResourceOrigin origin, Object location) {
		return origin.locate(location);
	}

	/** @return a handle of the texture at {@code location}, to be loaded with {@link bundle.ResourceHandle#execute()} */
	public bundle.ResourceHandle open(java.net.URL location) {
		return new bundle.ResourceHandle(location);
	}

	@Override
	public String toString() {
		return name;
	}
}
