package app.bundle;

import java.util.concurrent.CompletableFuture;

/**
 * A request waiting in a {@link BundleLoader}: its future completes with the entry that the bundle brings for it.
 */
public class BundleTask {
	final BundleLoader loader;
	final ResourceRequest request;
	final CompletableFuture<LoadResult> future = new CompletableFuture<>();

	BundleTask(BundleLoader loader, ResourceRequest request) {
		this.loader = loader;
		this.request = request;
	}

	/** @return whether the request still waits for this task (it was not loaded again through another one) */
	public boolean isActive() {
		return request.isCurrentLoad(this);
	}

	@Override
	public String toString() {
		return "task of " + request;
	}
}
