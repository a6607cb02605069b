package unnamed;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The readers of a conversion: threads that read the point sources into free blocks (taken from the pending
 * list) and hand the filled ones to the writer's queue. They pause while memory runs short or the writer's queue
 * is at the settings' limit.
 */
public class Pipeline {
	/** set by the memory watcher while the heap runs short */
	public volatile boolean memoryPressure;

	private final ExecutorService executor;
	private final int blockSize;
	private final Queue<DataBlock> finished;
	private final List<DataBlock> pending;
	private final Config config;
	private final Chunk root;
	private final Queue<DataBlock> writing = new ConcurrentLinkedQueue<>();
	private final AtomicLong read = new AtomicLong();
	private volatile long totalItems;
	private volatile int blockLimit = Integer.MAX_VALUE;
	private volatile CompletableFuture<Long> future;
	private volatile Exception error;
	private ProgressReporter reporter;
	private Consumer<String> log = s -> {};

	public Pipeline(ExecutorService executor, int blockSize, Queue<DataBlock> finished, List<DataBlock> pending,
			Config config, Chunk root) {
		this.executor = executor;
		this.blockSize = blockSize;
		this.finished = finished;
		this.pending = pending;
		this.config = config;
		this.root = root;
	}

	/** Names where the readers report the sources they finish. */
	public void attach(ProgressReporter reporter, Consumer<String> log) {
		this.reporter = reporter;
		this.log = log;
	}

	/**
	 * Reads the sources with {@code threads} readers; at most {@code blockLimit} blocks are out at once.
	 *
	 * @return the points read, once all sources are read
	 */
	public CompletableFuture<Long> start(Deque<LayoutEntry> entries, long totalItems, int blockLimit, int threads) {
		this.totalItems = totalItems;
		this.blockLimit = blockLimit;
		Queue<LayoutEntry> todo = new ConcurrentLinkedQueue<>(entries);
		List<CompletableFuture<Void>> readers = new ArrayList<>();
		for (int i = 0; i < Math.max(1, threads); i++) {
			readers.add(CompletableFuture.runAsync(() -> {
				for (LayoutEntry e; error == null && (e = todo.poll()) != null; ) {
					readEntry(e);
				}
			}, executor));
		}
		future = CompletableFuture.allOf(readers.toArray(new CompletableFuture[0])).handle((v, ex) -> {
			if (ex != null) {
				Throwable cause = ex instanceof CompletionException && ex.getCause() != null ? ex.getCause() : ex;
				error = cause instanceof Exception ? (Exception) cause : new Exception(cause);
				throw new CompletionException(error);
			}
			return read.get();
		});
		return future;
	}

	private void readEntry(LayoutEntry entry) {
		DataBlock[] current = {null};
		boolean[] first = {true};
		try {
			entry.read(point -> {
				if (!config.accepts(point)) {
					return;
				}
				if (current[0] != null && current[0].isFull()) {
					handOff(current[0]);
					current[0] = null;
				}
				if (current[0] == null) {
					current[0] = takeBlock(entry.getName());
					current[0].traceStart = first[0];
					first[0] = false;
				}
				current[0].add(point);
				long n = read.incrementAndGet();
				if (n > totalItems) {
					totalItems = n;
				}
			});
		} catch (java.io.IOException ex) {
			throw new CompletionException(ex);
		}
		if (current[0] != null) {
			current[0].traceEnd = true;
			handOff(current[0]);
		}
		log.accept(entry.getName() + ": " + read.get() + " / " + totalItems);
		if (reporter != null) {
			reporter.accept(getProgress(), 0F);
		}
	}

	private DataBlock takeBlock(String name) {
		while (true) {
			if (!memoryPressure && finished.size() < config.getLimit() && writing.size() + finished.size() < blockLimit) {
				DataBlock block = BlockStreamer.pollBlock(pending);
				if (block != null) {
					block.name = name;
					block.root = root;
					writing.add(block);
					return block;
				}
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				throw new CancellationException("interrupted while waiting for a free block");
			}
		}
	}

	private void handOff(DataBlock block) {
		writing.remove(block);
		finished.add(block);
	}

	/** @return the blocks being filled */
	public Queue<DataBlock> getWritingBlocks() {
		return writing;
	}

	/** @return the points read per point expected, 0..1 */
	public float getProgress() {
		long total = totalItems;
		return total <= 0 ? (isDone() ? 1F : 0F) : Math.min(1F, (float) read.get() / total);
	}

	public long getTotalItems() {
		return totalItems;
	}

	/** @return the points a block holds */
	public boolean isReady() {
		return future != null;
	}

	public boolean isDone() {
		return future != null && future.isDone();
	}

	/** @return what stopped the readers, or null */
	public Exception getError() {
		return error;
	}
}
