package app.bundle;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import unnamed.Log;

/**
 * A resource that is loaded once, on demand, in a {@link LoaderContext}, and kept until it is released.
 * A load that fails is tried again, up to {@link #ATTEMPTS} times; every loaded value passes the checks
 * given with {@link #filter}.
 *
 * @param <T> the type of the loaded resource
 */
public abstract class Flags<T> {

	/** How many times {@link #load()} tries before it gives up. */
	public static final int ATTEMPTS = 3;

	private final Class<T> type;
	private final LoaderContext context;
	private final List<LoadFactory<? super T>> filters = new CopyOnWriteArrayList<>();
	private T result;
	private CompletableFuture<T> future;
	private Throwable lastError;
	private boolean failed;
	private int generation;

	protected Flags(Class<T> type, LoaderContext context) {
		this.type = type;
		this.context = context;
	}

	/**
	 * @return a new source of the resource's data
	 */
	public abstract StreamSource<? extends Object> createSource();

	/**
	 * Adds a check that every loaded value must pass; a value that fails it fails the load.
	 *
	 * @return this resource
	 */
	public Flags<T> filter(LoadFactory<? super T> filter) {
		filters.add(filter);
		return this;
	}

	/**
	 * @return the type of the loaded resource
	 */
	public Class<T> getType() {
		return type;
	}

	/**
	 * @return the context the resource is loaded in
	 */
	public LoaderContext getContext() {
		return context;
	}

	/**
	 * @return the loaded resource, or null while it is not loaded
	 */
	public synchronized T getResult() {
		return result;
	}

	/** @return the count of releases so far: a load started before a release is stale */
	protected synchronized int generation() {
		return generation;
	}

	protected synchronized void setResult(T value) {
		result = value;
		if (value != null) {
			failed = false;
		}
	}

	/**
	 * @return false once every attempt of {@link #load()} has failed (until a value is set again)
	 */
	public synchronized boolean isAvailable() {
		return !failed;
	}

	/**
	 * @return where the data of the resource comes from
	 */
	public SourceKind kind() {
		return SourceKind.STREAM;
	}

	/**
	 * Starts loading the resource, unless it is loaded or being loaded.
	 *
	 * @return the future of the loaded resource
	 */
	public synchronized CompletableFuture<T> loadFuture() {
		if (result != null) {
			return CompletableFuture.completedFuture(result);
		}
		CompletableFuture<T> pending = pendingFuture();
		if (pending != null && !pending.isCancelled() && !pending.isCompletedExceptionally()) {
			return pending;
		}
		future = recover(lastError, context.getExecutor());
		loads++;
		return future;
	}

	private int loads;

	/**
	 * @return whether the resource may be loaded once more after its loads failed or timed out: fewer than
	 *         {@link #ATTEMPTS} loads were started
	 */
	public synchronized boolean canRecover() {
		return loads < ATTEMPTS && !failed;
	}

	/**
	 * Starts a new load of the resource, when the one under way timed out.
	 *
	 * @return the future of the new load
	 */
	public synchronized CompletableFuture<T> recover() {
		lastError = new java.util.concurrent.TimeoutException("load of " + this + " timed out");
		future = recover(lastError, context.getExecutor());
		loads++;
		return future;
	}

	/**
	 * @return whether a load after the first is under way
	 */
	public synchronized boolean isReloading() {
		CompletableFuture<T> pending = pendingFuture();
		return loads > 1 && pending != null && !pending.isDone();
	}

	/**
	 * @return the load under way, or null
	 */
	protected synchronized CompletableFuture<T> pendingFuture() {
		return future;
	}

	/**
	 * Starts a new load of the resource, after {@code cause} made the last one fail (null for the first).
	 */
	protected CompletableFuture<T> recover(Throwable cause, Executor executor) {
		if (cause != null) {
			Log.LOGGER.debug("Loading " + this + " again after: " + cause);
		}
		final int gen = generation();
		return CompletableFuture.supplyAsync(() -> {
			try {
				T value = checked(loadDirect());
				boolean stale;
				synchronized (Flags.this) {
					stale = gen != generation;
					if (!stale && !isNoCache(false)) {
						setResult(value);
					}
				}
				if (stale) {
					onRelease(value);
				}
				return value;
			} catch (IOException e) {
				throw new CompletionException(e);
			}
		}, executor);
	}

	/**
	 * Reads the resource from its source: a {@link LoadResult}, a String (UTF-8) or the bytes.
	 * Sources of other types override this.
	 */
	protected T loadDirect() throws IOException {
		try (InputStream in = createSource().open()) {
			byte[] bytes = in.readAllBytes();
			if (type == LoadResult.class) {
				return type.cast(LoadResult.of(bytes));
			}
			if (type == String.class) {
				return type.cast(new String(bytes, StandardCharsets.UTF_8));
			}
			if (type == byte[].class) {
				return type.cast(bytes);
			}
			throw new IOException("No reader for " + type.getName() + " in " + this);
		}
	}

	private T checked(T value) throws IOException {
		for (LoadFactory<? super T> filter : filters) {
			if (!filter.accepts(value)) {
				throw new IOException(this + " was refused by " + filter);
			}
		}
		return value;
	}

	/**
	 * Waits for the load of one attempt.
	 *
	 * @param attempt the attempt, from 1
	 */
	protected T awaitResult(int attempt) throws IOException, OutOfMemoryError, LoadException {
		try {
			return loadFuture().get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new LoadException(attempt, e);
		} catch (ExecutionException e) {
			throw new LoadException(attempt, e.getCause());
		} catch (CancellationException e) {
			throw new LoadException(attempt, e);
		}
	}

	/**
	 * Loads the resource, or returns it when it is loaded; tries {@link #ATTEMPTS} times.
	 *
	 * @return the resource
	 * @throws LoadException the failure of the last attempt
	 */
	public T load() throws LoadException {
		LoadException last = null;
		for (int attempt = 1; attempt <= ATTEMPTS; attempt++) {
			try {
				return awaitResult(attempt);
			} catch (LoadException e) {
				last = e;
			} catch (IOException e) {
				last = new LoadException(attempt, e);
			}
			synchronized (this) {
				lastError = last.getCause();
			}
			Log.LOGGER.warn(last.getMessage());
		}
		synchronized (this) {
			failed = true;
		}
		throw last;
	}

	/**
	 * Drops the loaded resource; it is loaded again when asked for.
	 */
	public void release() {
		T old;
		CompletableFuture<T> pending;
		synchronized (this) {
			old = result;
			result = null;
			pending = future;
			future = null;
			generation++;
		}
		if (pending != null) {
			pending.cancel(false);
		}
		if (old != null) {
			onRelease(old);
		}
	}

	/**
	 * Releases the resource and forgets its checks: the resource is not used any more.
	 */
	public void dispose() {
		release();
		unregister();
	}

	/**
	 * Called when the resource is not used any more.
	 */
	protected void unregister() {
		filters.clear();
	}

	/**
	 * Called with the value that {@link #release()} drops; closes it when it can be closed.
	 */
	protected void onRelease(T resource) {
		if (resource instanceof AutoCloseable) {
			try {
				((AutoCloseable) resource).close();
			} catch (Exception e) {
				Log.LOGGER.warn("Could not close " + resource + ": " + e);
			}
		}
	}

	/**
	 * @return whether {@code other} stands for the same resource
	 */
	public <G> boolean matchesKey(Flags<G> other) {
		return other == this;
	}

	/**
	 * @return how many bytes the loaded resource holds (0 while it is not loaded)
	 */
	public long cachedLengthOf(boolean isHttp) {
		Object value = getResult();
		if (value instanceof LoadResult) {
			return ((LoadResult) value).length();
		}
		if (value instanceof byte[]) {
			return ((byte[]) value).length;
		}
		if (value instanceof String) {
			return ((String) value).getBytes(StandardCharsets.UTF_8).length;
		}
		return 0;
	}

	/**
	 * @return whether a loaded value is handed out without being kept (memory-held resources need no copy)
	 */
	public boolean isNoCache(boolean isList) {
		return kind() == SourceKind.MEMORY;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + type.getSimpleName() + " in " + context + "]";
	}
}
