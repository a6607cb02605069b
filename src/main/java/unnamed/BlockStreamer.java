/*
 * Runs one streaming job: reads the layout's entries, pushes them through a Pipeline that fills
 * reusable direct-buffer DataBlocks, and merges every finished block into a per-chunk cache that
 * is finally written as one output file. execute drives the order: prepareExecutors and
 * computeLayout first, then the block pool is filled, the plane is built, and the Pipeline
 * (producer) and processBlocks (consumer) run side by side. Blocks cycle from pendingBlocks
 * through the pipeline into finishedBlocks and back to pendingBlocks through returnBlock. A
 * two-count latch and an end flag tie shutdown together, and static byte counters feed the speed
 * figure. main collects paths from standard input, fills a Config, applies command-line switches
 * and runs startAsync.
 */
package unnamed;

import annotations.NotNull;

import app.bundle.FilterMode;
import app.bundle.OutputOption;
import app.bundle.timing.TimerThread;

import measure.Angle;
import measure.Range;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

import unnamed.stream.CacheEntry;
import unnamed.stream.Session;

public class BlockStreamer {
    private static final List<Point2f> points;
    /**
     * Cap on the summed size of cache entries in processBlocks: 10 * 1024 * 1024 = 10,485,760
     * bytes. Above it, entries are persisted and evicted at each sync pass.
     */
    private static final int MAX_BUFFER_BYTES = 10 * 1024 * 1024;
    private static final int MAX_ENTRY_COUNT = 10_000;
    public static final long TIMEOUT_MILLIS = 3_000L;
    /**
     * Records per DataBlock. Every direct buffer holds BLOCK_SIZE * record size bytes, so a record
     * size of 16 gives 1,600,000 bytes per block.
     */
    static final int BLOCK_SIZE = 100_000;
    /**
     * Number of blocks allocated up front by execute. It is also the starting cap on how many
     * blocks returnBlock keeps in the pool.
     */
    public static final int DEFAULT_LIMIT = 500;
    private static final float DEFAULT_RATIO = 0.6F;

    private ExecutorService rootExecutor;
    private ExecutorService ioExecutor;
    private ExecutorService scanExecutor;
    /**
     * Pool of free blocks. The static helpers lock on the list object itself, so any new code that
     * changes it should hold the same monitor.
     */
    private ArrayList<DataBlock> pendingBlocks = new ArrayList<>();
    /**
     * Concurrent queue of blocks the pipeline has filled. processBlocks polls it from another
     * thread, which is why it is concurrent.
     */
    private Queue<DataBlock> finishedBlocks = new ConcurrentLinkedDeque<>();
    public ArrayList<DataBlock> getPendingBlocks() {return this.pendingBlocks;}
    public Queue<DataBlock> getFinishedBlocks() {return this.finishedBlocks;}
    /**
     * Null until execute has created the pipeline.
     */
    public Queue<DataBlock> getWriterQueue() {return this.pipeline != null ? this.pipeline.getWritingBlocks() : null;}

    private final NameIndex nameIndex;
    private boolean running;
    private Layout layout;
    private Pipeline pipeline;
    private int threadCount;
    /**
     * Static, so the counters are shared by every instance. They are reset only in the static
     * initializer, so a second run in the same JVM starts from the first run's totals.
     */
    private static long evictedBytes;
    private static long processedBytes;
    private static long writtenBytes;
    private ExecutorService singleExecutor;
    private Job currentTask = null;
    private long startTime;
    private String message = "";
    private long layoutItems;
    private long totalItems;
    private float progress = 0.0F;
    private float speed = 0.0F;
    /**
     * Volatile because the monitor threads started by execute read it to decide when to stop.
     */
    private volatile boolean busy = false;
    /**
     * Pool cap that returnBlock honours. execute resets it to DEFAULT_LIMIT, and adjustLimit moves
     * it up or down.
     */
    private int remaining = BlockStreamer.DEFAULT_LIMIT;
    protected Session<Job> session;
    private static int guardState;
    private static final String[] strings;

    private SourceType getMode() { return this.getConfig().sourceType; }
    public Pipeline getPipeline() { return pipeline; }
    public long getStartTime() { return startTime; }
    public Job getCurrentTask() { return currentTask; }
    public float getProgressPercent() { return progress * 100; }
    public float getSpeedPercent() { return speed * 100; }
    public Session<Job> getSession() { return this.session; }
    public Config getConfig() { return this.session == null ? null : this.session.config; }
    public int getRemaining() { return this.remaining; }
    public boolean isBusy() { return this.busy; }

    /**
     * An index of zero shrinks the pool: it removes up to count blocks from its head and lowers
     * remaining by the full count. Any other index allocates count new buffers and raises
     * remaining. For example, remaining 500 and adjustLimit(10, 1) gives 510 and ten new blocks.
     * remaining drops by count even when the pool held fewer blocks, because discardBlock does
     * nothing on an empty list.
     */
    public void adjustLimit(final int count, final int index) {
        for (int n = 0; n < count; n++) {
            if (index != 0) {
                allocateBlock(this.pendingBlocks, this.getConfig().bufferSizer);
            } else {
                BlockStreamer.discardBlock(this.pendingBlocks);
            }
        }

        if (index == 0) {
            this.remaining -= count;
        } else {
            this.remaining += count;
        }
    }

    /**
     * The tag is added before the lookup, so indexOf can find it even on the first call.
     */
    int lookupId(final String tag) {
        nameIndex.add(tag);
        return nameIndex.indexOf(tag);
    }

    /**
     * Reuses the given session and builds the name index from that session's config.
     */
    public BlockStreamer(Session<Job> s) {
        session = s;
        nameIndex = new NameIndex(session.config, false);
    }

    /**
     * Builds a fresh session around the config, passing null for the second session argument.
     */
    public BlockStreamer(@NotNull Config config) {
        session = new Session<>(Job.class, null, config);
        nameIndex = new NameIndex(config, false);
    }

    /**
     * Keeps the pool from growing past maxSize: when it is full, the returned block is dropped
     * instead of reset. Otherwise the block is reset before it is appended, so the next taker gets
     * it cleared.
     */
    public static void returnBlock(List<DataBlock> blocks, int maxSize, DataBlock block) {
        synchronized (blocks) {
            if (blocks == null || blocks.size() >= maxSize) {
                return;
            }
            block.reset();
            blocks.add(block);
        }
    }

    /**
     * Takes from the head, so blocks are reused in the order they were returned. Returns null when
     * the pool is empty.
     */
    public static DataBlock pollBlock(List<DataBlock> blocks) {
        synchronized (blocks) {
            if (blocks == null || blocks.isEmpty()) {
                return null;
            }
            return blocks.remove(0);
        }
    }

    /**
     * Appends a new direct buffer of BLOCK_SIZE records at the sizer's record size, with an empty
     * name.
     */
    public static void allocateBlock(List<DataBlock> blocks, BufferSizer sizer) {
        synchronized (blocks) {
            if (blocks == null) {
                return;
            }
            blocks.add(new DataBlock("", ByteBuffer.allocateDirect(BlockStreamer.BLOCK_SIZE * sizer.getRecordSize()), BlockStreamer.BLOCK_SIZE));
        }
    }

    /**
     * Drops the oldest pooled block. Does nothing when the pool is empty.
     */
    public static void discardBlock(List<DataBlock> blocks) {
        synchronized (blocks) {
            if (blocks == null || blocks.isEmpty()) {
                return;
            }
            blocks.remove(0);
        }
    }

    /**
     * Combining two futures that are already complete makes execute run on the common fork-join
     * pool. The result completes with whatever exception execute returns, so failures come through
     * as values rather than as exceptional completion.
     */
    public CompletableFuture<Exception> startAsync(ProgressReporter reporter, Consumer<String> log) {
        return CompletableFuture.completedFuture(reporter)
                .thenCombineAsync(
                        CompletableFuture.completedFuture(log),
                        this::execute);
    }

    /**
     * Returns errors instead of throwing them. A null reporter or log is replaced by a default
     * through a recursive call, so the code below can assume both are set.
     */
    public Exception execute(ProgressReporter progress, Consumer<String> log) {
        if (progress == null) {
            return execute(new ProgressReporter(), log);
        }
        if (log == null) {
            return execute(progress, System.out::println);
        }

        // Stores the log consumer on the shared config so that other code holding the config
        // writes to the same sink.
        getConfig().logConsumer = log;
        session.setStartTime(getConfig().date.getTime());

        long globalStart = System.currentTimeMillis();
        log.accept(strings[39]);
        log.accept(strings[27]);
        this.startTime = System.currentTimeMillis();

        // initialize worker pools and layout before traversal
        List<LayoutEntry> traversalEntries = this.prepareExecutors();

        // An empty layout ends the run here, before any direct buffers are allocated.
        if (CollectionHelper.isEmpty(traversalEntries)) {
            return new IllegalArgumentException(strings[24]);
        }

        // totalItems starts from the layout count. The progress monitor later replaces it with the
        // pipeline's figure.
        this.layoutItems = this.layout.itemCount;
        this.totalItems = this.layoutItems;

        String modeName = this.getMode().name();
        log.accept(strings[88] + modeName);
        log.accept(strings[65] + this.totalItems);
        int block_count = traversalEntries.size();
        log.accept(strings[12] + block_count);

        // Set only after the writer chain has finished. processBlocks stops once this flag is true
        // and finishedBlocks is empty.
        AtomicBoolean endSignal = new AtomicBoolean(false);

        this.session.prepare();

        // The JVM's heap ceiling. The memory watcher below measures its thresholds against it.
        long maxAvailableHeapBytes = Runtime.getRuntime().maxMemory();

        this.remaining = DEFAULT_LIMIT;

        // fill the pending list with direct buffers
        try {
            // Fills the pool up front. If an allocation throws an Exception, the blocks already
            // created stay in pendingBlocks and the exception is returned.
            for (int r = 0; r < this.remaining; r++) {
                DataBlock block = new DataBlock("",
                        ByteBuffer.allocateDirect(BlockStreamer.BLOCK_SIZE * getConfig().bufferSizer.getRecordSize()),
                        BlockStreamer.BLOCK_SIZE);
                this.pendingBlocks.add(block);
            }
        } catch (Exception exc) {
            busy = false;
            Log.logger.debug(Log.stackTrace(exc));
            log.accept(strings[26] + exc.getMessage());
            return exc;
        }

        // busy is set only after the pool is full. Both monitor threads loop while it stays true,
        // and every failure path clears it.
        busy = true;

        log.accept(strings[13]);

        Plane plane1;
        // Configured bounds are reused unless the source is MULTI_SOURCE or the bounds fail
        // Plane.isValid. In those cases the mode computes bounds from the traversal entries.
        if (!this.getMode().equals(SourceType.MULTI_SOURCE) && Plane.isValid(this.session.config.bounds)) {
            // an existing estimate is reused
            plane1 = Plane.from(this.session.config.bounds);
        } else {
            plane1 = Plane.from(this.getMode().computeBounds(traversalEntries, this.getConfig()));
        }

        // The plane's direction comes from plane1, and its half size is derived from the extent
        // through buildPlaneForPath.
        final Plane plane2 = buildPlaneForPath(plane1.getDirection(), plane1.getExtent(), this.getConfig().sampleSpacing, this.getConfig().resolution);
        log.accept(strings[48] + plane2);
        this.session.plane = plane2;

        // The export runs on rootExecutor alongside the pipeline, and execute never waits for it.
        // An IOException there clears busy, which also stops the monitor threads.
        rootExecutor.submit(() -> {
            try {
                ExportOptions options = new ExportOptions();
                options.put(strings[55], getConfig().inputPath.getFileName());
                Exporter.export(plane2, new FileOutputStream(this.session.getOutputFile()), this.getConfig().sampleSpacing, ExportFormat.FLAT, this.getConfig(), options);
                nameIndex.save(getConfig().outputDirectory);
                int nameCaptured = nameIndex.size();
                log.accept(strings[75] + nameCaptured + strings[36]);
            } catch (IOException ex) {
                busy = false;
                Log.logger.error(strings[16]);
                Log.logger.error(Log.stackTrace(ex));
                log.accept(strings[3]);
            }
        });

        log.accept("");
        log.accept(strings[89]);
        try {
            // If Job construction throws anything, including an Error, busy is cleared and the
            // throwable is returned wrapped in an Exception.
            currentTask = new Job(plane2, getConfig());
        } catch (Throwable ex) {
            Log.logger.debug(Log.stackTrace(ex));
            String msg = ex.getMessage();
            log.accept(strings[26] + msg);
            busy = false;

            return new Exception(ex);
        }

        // Counts down once from the writer chain's last stage and once from processBlocks' finally
        // block, so the await below returns only after both sides have finished.
        CountDownLatch cdl = new CountDownLatch(2);

        Chunk chunk = currentTask.getRoot();
        try {
            // chunk is declared as Chunk, so this test fails only when the root is null. That case
            // is handled by the else branch.
            if (chunk instanceof Chunk) {

                pipeline = new Pipeline(ioExecutor,
                        BlockStreamer.BLOCK_SIZE,
                        finishedBlocks, pendingBlocks, getConfig(), chunk);

                pipeline.attach(progress, log);

                // progress monitor
                new Thread(() -> {

                    Exception error = null;

                    // Keeps reporting until an error is recorded or busy is cleared. While the
                    // pipeline is not ready it loops straight back without sleeping. Once the
                    // pipeline is done, the loop ends only if getError returns an error or busy
                    // turns false.
                    while (error == null && isBusy()) {
                        if (!pipeline.isReady()) continue;

                        System.out.printf(strings[17]);
                        this.progress = this.pipeline.getProgress();
                        this.totalItems = this.pipeline.getTotalItems();
                        // Speed is processed plus evicted bytes over the expected total bytes.
                        // With 1,000,000 items of 16 bytes and 8,000,000 bytes handled, this gives
                        // 0.5, shown as 50. A zero denominator yields a float infinity or NaN, not
                        // an exception.
                        this.speed = (float) (BlockStreamer.evictedBytes + BlockStreamer.processedBytes)
                                / (this.totalItems * this.getConfig().bufferSizer.getRecordSize());
                        progress.accept(this.progress, this.speed);

                        int pending = pendingBlocks.size();
                        int writing = this.pipeline.getWritingBlocks().size();
                        int written = finishedBlocks.size();

                        String durationStr = TimeFormat.formatRoundedDuration(this.startTime);

                        // The trailing carriage return lets a console overwrite the same status
                        // line on each tick.
                        log.accept(strings[86] + pending + strings[68] + writing + strings[25] + written
                                + strings[59] + durationStr + "\r");
                        System.out.printf(String.format(strings[92], this.progress * 100, this.speed * 100) + strings[18]);

                        try {
                            if (this.pipeline.isDone()) {
                                error = this.pipeline.getError();
                                continue;
                            }
                            Thread.sleep(1_000);
                        } catch (InterruptedException ex) {
                            error = ex;
                        }
                    }

                    if (error != null) {
                        log.accept(strings[73] + error.getMessage());
                    }
                }).start();

                // memory pressure watcher
                new Thread(() -> {
                    // keepRunning is computed at the top of the loop, so one more pass runs after
                    // busy clears or the pipeline finishes.
                    for (boolean keepRunning = true; keepRunning; ) {
                        keepRunning = isBusy() && !pipeline.isDone();

                        Runtime runtime = Runtime.getRuntime();

                        // Free plus unreserved heap: the current free memory plus the part of the
                        // maximum heap not yet claimed from the OS.
                        long freeMemBytes = runtime.freeMemory() + maxAvailableHeapBytes - runtime.totalMemory();

                        String elapsed = TimeFormat.formatMillisDuration(this.getStartTime());

                        // Uses hysteresis: the flag is set below 5% headroom and cleared only
                        // above 30%. With a 4 GiB maximum heap, that is below about 205 MiB and
                        // above about 1.2 GiB. Between the two thresholds the flag keeps its
                        // state.
                        if (freeMemBytes < maxAvailableHeapBytes * 0.05 && !pipeline.memoryPressure) {
                            String message = String.format(strings[57], freeMemBytes);
                            Log.logger.debug(message + elapsed);
                            appendLog(getConfig().outputDirectory.toString(), strings[35], message + elapsed + "\n");
                            log.accept(strings[79] + message);
                            pipeline.memoryPressure = true;
                        }
                        if (pipeline.memoryPressure && freeMemBytes > maxAvailableHeapBytes * 0.30) {
                            String message = String.format(strings[60], freeMemBytes);
                            appendLog(getConfig().outputDirectory.toString(), strings[21], message + elapsed + "\n");
                            Log.logger.debug(message + elapsed + "\n");
                            log.accept(strings[63] + message);
                            pipeline.memoryPressure = false;
                        }
                    }
                }).start();

                // The pipeline gets its own deque copy of the entries, the item total, the pool
                // cap and the computed thread count.
                Future<Boolean> writerFuture = this.pipeline.start(new ArrayDeque<>(traversalEntries), this.totalItems, this.remaining, threadCount)
                        .thenApplyAsync(result -> {
                            Log.logger.info(strings[93]);
                            return true;
                        })
                        .exceptionally(ex -> {
                            Log.logger.error(strings[56]);
                            Log.logger.error(Log.stackTrace(ex));
                            Log.logger.error(strings[78]);
                            String msg = Log.stackTrace(ex);
                            log.accept(strings[26] + msg);
                            return false;
                        })
                        .thenApplyAsync(result -> {
                            endSignal.set(true); // notifies worker that producer is done
                            cdl.countDown();
                            return result;
                        });

                Consumer<Long> writtenFunction = chunkSize -> {
                    float ratio = (float) chunkSize / (this.totalItems * getConfig().bufferSizer.getRecordSize());
                };

                // The consumer runs on rootExecutor. It receives this instance so it can read the
                // current pool cap when it returns blocks.
                Future<Boolean> blockFuture = rootExecutor.submit(
                        () -> BlockStreamer.processBlocks(
                                cdl, this.finishedBlocks, this.pendingBlocks, this,
                                endSignal, this.getConfig(),
                                this.session,
                                progress,
                                log));

                cdl.await();

                // Pipeline failures arrive here as false, not as an ExecutionException, because of
                // the exceptionally stage above.
                boolean writerResult = writerFuture.get();
                boolean blockResult = blockFuture.get();

                if (!writerResult) {
                    String msg = strings[62];
                    Log.logger.error(msg);
                    log.accept(strings[26] + msg);
                }
                if (!blockResult) {
                    String msg = strings[76];
                    Log.logger.error(msg);
                    log.accept(strings[26] + msg);
                }
            } else {
                String msg = strings[69];
                Log.logger.error(msg);
                log.accept(strings[26] + msg);
                busy = false;
                return new IllegalArgumentException(msg);
            }
        } catch (InterruptedException ex) {
            busy = false;
            Log.logger.error(strings[10]);
            // Restore interrupted state...
            Thread.currentThread().interrupt();
            return ex;
        } catch (ExecutionException ex) {
            busy = false;
            Log.logger.error(strings[70]);
            Log.logger.error(Log.stackTrace(ex));
            return ex;
        } catch (Throwable ex) {
            busy = false;
            Log.logger.error(strings[46]);
            Log.logger.error(Log.stackTrace(ex));
            return new Exception(ex);
        }

        // Final figures are recomputed after both sides have finished, because the monitor thread
        // may have stopped before the last blocks were counted.
        this.progress = this.pipeline.getProgress();
        this.speed = (float) (BlockStreamer.evictedBytes + BlockStreamer.processedBytes)
                / (this.totalItems * this.getConfig().bufferSizer.getRecordSize());
        System.out.println(strings[51]);

        Log.logger.debug(String.format(strings[19], (System.currentTimeMillis() - globalStart) / 1000d));
        log.accept(String.format(strings[72], (System.currentTimeMillis() - globalStart) / 1000d));

        Log.logger.debug(String.format(strings[44], totalItems));
        log.accept(String.format(strings[53], totalItems));

        // The session is completed and stored only on the success path. busy is cleared after the
        // session is stored.
        writeReport(this.currentTask, this.session.getOutputFile());
        this.session.complete();
        this.session.store();
        busy = false;

        String creationDuration = TimeFormat.formatMillisDuration(startTime);
        Log.logger.info(strings[6] + creationDuration);
        System.out.println(strings[47]);
        System.out.println(strings[37]);
        // The run's result is whatever error the pipeline recorded.
        return this.pipeline.getError();
    }

    /**
     * The spacing is pixelSize * sampleSpacing * 2^level, and the plane's half size is half of it.
     * For distance 100, sample spacing 200 and pixel size 0.003: 100 / 200 / 0.003 ≈ 166.7, log2 ≈
     * 7.38, level 8, spacing 0.003 * 200 * 256 = 153.6, half size 76.8.
     */
    private Plane buildPlaneForPath(Angle viewDirection, double distance, int sampleSpacingTimeUnits, double pixelSize) {
        double sampleSpacing_pixels = pixelSize * sampleSpacingTimeUnits
                * Math.pow(2.0, computeOctreeLevel(distance, sampleSpacingTimeUnits, pixelSize));

        Plane data = new Plane();
        data.setDirection(viewDirection);
        data.setHalfSize(sampleSpacing_pixels / 2.0);

        return data;
    }

    /**
     * Gives the smallest integer level where 2^level * sampleSpacing * pixelSize reaches the
     * distance, so the spacing is at least the distance and under twice it. When the distance is
     * below sampleSpacing * pixelSize the level is zero or negative. A zero distance gives log(0)
     * = -Infinity, which the int cast turns into Integer.MIN_VALUE.
     */
    private static int computeOctreeLevel(double distance, int sampleSpacingTimeUnits, double pixelSize) {
        return (int) Math.ceil(Math.log(distance / sampleSpacingTimeUnits / pixelSize) / Math.log(2.0));
    }

    private void writeReport(final Job task, final File output) {
        try (final PrintWriter log = new PrintWriter(new BufferedOutputStream(new FileOutputStream(output, true)))) {
            task.getRoot().traverse(Traversal.BREADTH_FIRST, (Node node) -> {
                ChunkNode chunkNode = (ChunkNode) node;
                chunkNode.getName();
                final long bytes = chunkNode.getSize();
                return true; // continue traversal
            });
        } catch (IOException ex) {
            Log.logger.error(strings[40]);
            Log.logger.error(Log.stackTrace(ex));
        } catch (Throwable ex) {
            Log.logger.error(strings[90]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    /**
     * Synchronized and lazy: the layout and the executors are each created once per instance, and
     * later calls reuse them. The thread count is the number of processors minus (reserved + 1),
     * clamped to between 1 and maxThreads. With 8 processors and 2 reserved: 8 - 3 = 5, and a
     * maxThreads of 4 lowers that to 4.
     */
    private synchronized List<LayoutEntry> prepareExecutors() {
        if (this.layout == null) {
            this.layout = this.computeLayout();
        }

        Layout layout = this.layout;
        List<LayoutEntry> entries = layout.entries;

        if (this.ioExecutor == null) {
            Path dataDirectory = layout.root;
            Path outputDirectory = getConfig().outputDirectory.getRoot();

            // The I/O and scan executors are keyed by the data root, and the root executor by the
            // output root. Work on different drives can then use different executors.
            this.ioExecutor = ExecutorFactory.forPath(dataDirectory);
            this.rootExecutor = ExecutorFactory.forPath(outputDirectory);
            this.scanExecutor = ExecutorFactory.forPath(dataDirectory);
            this.singleExecutor = Executors.newSingleThreadExecutor();

            int reservedThreads = ExecutorFactory.reservedThreads();
            reservedThreads = reservedThreads + 1;
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            int recommendedThreads = availableProcessors - reservedThreads;
            if (recommendedThreads < 1) {
                Log.logger.warn(strings[96]);
                recommendedThreads = 1;
            }
            if (recommendedThreads > this.getConfig().maxThreads) {
                Log.logger.warn(String.format(strings[8], recommendedThreads, reservedThreads,
                        this.getConfig().maxThreads, reservedThreads));
                // Math.max keeps at least one thread even when maxThreads is zero or negative.
                // That can happen with main's default of processors minus two.
                recommendedThreads = Math.max(1, this.getConfig().maxThreads);
            }
            threadCount = recommendedThreads;
        }
        return entries;
    }

    /**
     * The file name is prefix + file + a fixed suffix, opened in append mode. Any failure is
     * logged at debug level and ignored, so logging never stops the run.
     */
    public static void appendLog(final String prefix, final String file, final String data) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(prefix + file + strings[58], true));
            writer.append(data);
            writer.close();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    /**
     * Consumer loop. It polls finishedBlocks, merges each block into the chunk cache, returns the
     * block to the pool, and periodically evicts cache entries until the cache fits. It returns
     * false if any block hit an IOException or an uncaught Throwable escaped. Other exceptions are
     * logged and the loop carries on. The finally block always counts the latch down, so execute's
     * await cannot hang on this side.
     */
    private static boolean processBlocks(
            CountDownLatch cdl,
            Queue<DataBlock> queue,
            ArrayList<DataBlock> list,
            BlockStreamer self,
            AtomicBoolean end,
            Config config,
            Session<Job> session,
            ProgressReporter progressCallback,
            Consumer<String> callback) {

        try {
            // Holds the merged data per chunk for the whole run. It is filled by writeInto and
            // emptied by eviction and the final write.
            final Map<Chunk, CacheEntry> cache = new HashMap<>();
            String outputDir = config.outputDirectory.toString();

            long elapsedMillis = System.currentTimeMillis();
            long bytesSinceLastSync = 0;
            int blocksSinceLastSync = 0;

            long fetched_time = 0, decompress_time = 0;
            // One scratch array, sized for a full block and reused for every block.
            byte[] buffer = new byte[BlockStreamer.BLOCK_SIZE * config.bufferSizer.getRecordSize()];
            boolean failed = false;

            while (true) {
                // producer is done and all blocks were consumed
                if (end.get() && queue.isEmpty()) {
                    reportStats(queue, config, session, callback, cache);
                    return !failed;
                }

                DataBlock block = null;
                try {
                    long start = System.nanoTime();

                    block = queue.poll();

                    // An empty poll loops straight back without waiting.
                    if (block == null) {
                        continue;
                    }

                    if (block.traceStart) {
                        String message = strings[95] + block.name;
                        appendLog(outputDir, strings[64], message + "\n");
                        Log.logger.debug(message + "\n");
                        callback.accept(message);
                        progressCallback.addFetched(block.name);
                    }

                    fetched_time += System.nanoTime() - start;

                    long decompression_delta = System.nanoTime();

                    // Merges the block into the cache through the scratch buffer and returns the
                    // number of bytes written.
                    int write_size = block.writeInto(cache, buffer);

                    if (write_size + block.getRemainder() != block.getTotal()) {
                        System.out.println();
                    }

                    decompression_delta = System.nanoTime() - decompression_delta;
                    decompress_time += decompression_delta;
                    bytesSinceLastSync += write_size;
                    blocksSinceLastSync += 1;
                    BlockStreamer.processedBytes += block.getRemainder();
                    BlockStreamer.writtenBytes += block.getTotal();

                    if (block.traceEnd) {
                        appendLog(outputDir, strings[42], strings[82] + block.name + "\n");
                        Log.logger.debug(strings[77] + block.name + "\n");
                        callback.accept(strings[77] + block.name);
                    }
                    // The block goes back to the pool before the sync check. It is then nulled so
                    // the IOException handler cannot return it a second time.
                    BlockStreamer.returnBlock(list, self.getRemaining(), block);
                    block = null;

                    long millis = System.currentTimeMillis();
                    // The sync and eviction pass runs only when the queue has drained or more than
                    // 10 seconds have passed since the last pass.
                    if (!queue.isEmpty() && millis <= elapsedMillis + 10_000L) {
                        continue;
                    }

                    long diff = millis - elapsedMillis;
                    double progress = diff / 1_000.0;
                    int written_mb = (int) (bytesSinceLastSync / (1024 * 1024));
                    blocksSinceLastSync = 0;
                    bytesSinceLastSync = 0;
                    elapsedMillis = millis;

                    // evict the first entries in sort order until the cache fits
                    List<CacheEntry> elems = cache.values().stream()
                            .collect(Collectors.toList());
                    Collections.sort(elems);
                    Deque<CacheEntry> board = new ArrayDeque<>(elems);

                    long total_size = elems.stream().mapToLong(CacheEntry::getSize).sum();

                    long eviction_delta = 0, eviction_delta_mb = 0;

                    while (total_size > BlockStreamer.MAX_BUFFER_BYTES) {
                        CacheEntry removePrev = board.remove();
                        int removed_size = removePrev.getSize();
                        bytesSinceLastSync += removed_size;
                        evictedBytes += removed_size;
                        total_size -= removed_size;
                        DataBlock.persist(removePrev.getChunk(), null, removePrev);
                        cache.remove(removePrev.getChunk(), removePrev);
                        eviction_delta += 1;
                        eviction_delta_mb += removed_size;
                    }
                } catch (IOException ex) {
                    Log.logger.error(strings[71]);
                    Log.logger.error(Log.stackTrace(ex));
                    failed = true;
                    if (block != null) {
                        BlockStreamer.returnBlock(list, self.getRemaining(), block);
                    }
                } catch (Exception ex) {
                    Log.logger.error(strings[5]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }
        } catch (Throwable ex) {
            Log.logger.error(strings[52]);
            Log.logger.error(Log.stackTrace(ex));
            return false;
        } finally {
            cdl.countDown();
        }
    }

    /**
     * Sums the sizes of the entries still cached, writes them all through writeOutput, then logs
     * the write time, the evicted-byte counter and the number of blocks left in the queue.
     */
    private static void reportStats(Queue<DataBlock> queue, Config x, Session<Job> session,
                                    Consumer<String> callback,
                                    Map<Chunk, CacheEntry> map) throws IOException, FileNotFoundException {
        final long ts = System.currentTimeMillis();
        List<CacheEntry> output = map.values().stream()
                .collect(Collectors.toList());

        long actual_total = 0;

        for (CacheEntry block : output) {
            actual_total += block.getSize();
        }
        Log.logger.debug(String.format(strings[49], actual_total, output.size()));

        BlockStreamer.writeOutput(x, session, output);

        Duration elapsed = Duration.ofMillis(System.currentTimeMillis() - ts);

        Log.logger.debug(String.format(strings[54], elapsed.toString()));
        callback.accept(String.format(strings[29], elapsed.toString()));
        Log.logger.debug(String.format(strings[7], BlockStreamer.evictedBytes));
        callback.accept(String.format(strings[61], BlockStreamer.evictedBytes));
        Log.logger.debug(String.format(strings[87], BlockStreamer.evictedBytes / 20));
        callback.accept(String.format(strings[91], BlockStreamer.evictedBytes / 20));
        Log.logger.debug(String.format(strings[34], queue.size()));
        callback.accept(String.format(strings[43], queue.size()));
    }

    private static void writeIndexFiles(final Config config, final List<CacheEntry> blocks) throws IOException, FileNotFoundException {
        final File out = config.outputDirectory.resolve(strings[0]).toFile();
        final File output = config.outputDirectory.resolve(strings[30]).toFile();

        Directories.prepareFile(output);
        Directories.prepareFile(out);

        try (final PrintWriter index = new PrintWriter(new BufferedOutputStream(new FileOutputStream(out)))) {
            try (final BufferedOutputStream pointers = new BufferedOutputStream(new FileOutputStream(output))) {
                long byteOffset = 0;
                for (CacheEntry next : blocks) {
                    int chunk_size = next.getSize();
                    BlockStreamer.evictedBytes += chunk_size;
                    Chunk chunk = next.getChunk();
                    long chunk_bytes = chunk.getSize();
                    if (chunk.getFile().exists() || chunk_bytes > config.maxChunkSize) {
                        DataBlock.persist(chunk, null, next);
                        continue;
                    }

                    index.printf(strings[9], chunk.getName(), byteOffset, chunk_size);
                    next.writeTo(pointers);
                    byteOffset += chunk_size;
                }
                pointers.flush();
            }
        }
    }

    /**
     * Writes the remaining cache entries to one file named by the output type. The block table is
     * built in memory first and handed to the session together with a data writer, and
     * session.write emits both. The data writer walks the entries in the same order and skips them
     * with the same test as writeBlockTable, so the table's offsets match the data. After the
     * stream closes, the declared length is compared with the real file length. A mismatch is
     * logged with a separate message when the file is larger than maxFileSize.
     */
    private static void writeOutput(final Config config, final Session<Job> session, final List<CacheEntry> blocks)
            throws IOException, FileNotFoundException {

        final File dst = config.outputDirectory.resolve(config.bufferSizer.getOutputType().getFileName()).toFile();

        Directories.prepareFile(dst);
        Log.logger.info(strings[4] + dst);

        long total_size = 0;

        try (final DataOutputStream fs = new DataOutputStream(new FileOutputStream(dst))) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            session.format = Session.DEFAULT_FORMAT;

            BlockTable table = writeBlockTable(blocks, config.maxChunkSize, buffer);

            long fileIndexSize = table.size;
            session.entryCount = (int) table.count;
            session.indexBuffer = buffer;
            session.indexSize = fileIndexSize;

            // writes the data of all chunks that were not persisted separately
            session.dataWriter = () -> {
                long localSize = 0;

                try {
                    for (CacheEntry next : blocks) {
                        int chunk_size = next.getSize();
                        Chunk chunk = next.getChunk();
                        long chunk_bytes = chunk.getSize();
                        if (chunk.getFile().exists() || chunk_bytes > config.maxChunkSize) continue;

                        next.writeTo(fs);
                        localSize += chunk_size;
                    }
                } catch (IOException ex) {
                    Log.logger.debug(Log.stackTrace(ex));
                    throw new UncheckedIOException(ex);
                }

                return localSize;
            };

            session.begin();

            total_size = session.write(fs, value -> {});

            Log.logger.info(strings[2] + total_size + strings[67]);
        }

        long actual_file_size, declared_file_size;

        actual_file_size = dst.length();
        declared_file_size = total_size;

        if (declared_file_size != actual_file_size && actual_file_size > session.config.maxFileSize) {
            Log.logger.error(strings[84] + declared_file_size + strings[74] + actual_file_size + strings[85]);
        } else if (declared_file_size != actual_file_size) {
            Log.logger.error(strings[14] + declared_file_size + strings[15] + actual_file_size + strings[50]);
        }
    }

    /**
     * Writes a 16-byte entry for each kept chunk: its long key, an int offset and an int size.
     * Entries whose chunk file exists or whose chunk is larger than the limit are persisted on
     * their own instead. Offsets accumulate, so sizes 100 and 250 give entries at 0 and 100, a
     * total of 350 and a count of 2. Skipped entries still add to evictedBytes.
     */
    private static BlockTable writeBlockTable(List<CacheEntry> blocks, long max_blocksize, ByteArrayOutputStream buffer) throws IOException {
        long fileIndexSize = 0;
        int entryCount = 0;

        DataOutputStream out = new DataOutputStream(buffer);

        for (CacheEntry next : blocks) {
            int chunk_size = next.getSize();
            BlockStreamer.evictedBytes += chunk_size;
            Chunk chunk = next.getChunk();
            long chunk_bytes = chunk.getSize();
            if (chunk.getFile().exists() || chunk_bytes > max_blocksize) {
                DataBlock.persist(chunk, null, next);
                continue;
            }

            out.writeLong(chunk.getKey());
            // The running offset is cast to int, so the table can only express offsets up to
            // Integer.MAX_VALUE.
            out.writeInt((int) fileIndexSize);
            out.writeInt(chunk_size);

            fileIndexSize += chunk_size;

            entryCount += 1;
        }
        return new BlockTable(fileIndexSize, entryCount);
    }

    /**
     * Computes a layout on the common pool without storing it in this.layout, so prepareExecutors
     * still computes its own.
     */
    public CompletableFuture<Layout> loadLayoutAsync() {
        return CompletableFuture.supplyAsync(this::computeLayout);
    }

    /**
     * An empty entry list gives a Layout with null entries and a null root. Otherwise the data
     * root comes from the input path or, for E57, from the first source file. Modes not listed get
     * a null root.
     */
    private Layout computeLayout() {
        SourceType mode = this.getMode();
        List<LayoutEntry> entries = mode.listEntries(this, this.getConfig());
        if (entries.isEmpty()) {
            return new Layout(null, null);
        }

        Path dataDirectory;

        switch (mode) {
            case PTS:
            case LOCATORS:
            case MULTI_SOURCE:
                dataDirectory = this.getConfig().inputPath.getRoot();
                break;
            case E57:
                dataDirectory = this.getConfig().sources.get(0).getFile().toPath().getRoot();
                break;
            default:
                dataDirectory = null;
        }

        return new Layout(entries, dataDirectory);
    }

    /**
     * Reads paths from standard input. The source must exist, and the output must either not exist
     * or be an empty directory, so an existing file or a directory with any entries is refused. An
     * invalid path or a read error leaves the path null, which repeats the prompt.
     */
    public static void main(String[] args) {
        double ts = System.currentTimeMillis();
        TimerThread.init();

        InputStreamReader inputStream = new InputStreamReader(System.in);
        BufferedReader reader = new BufferedReader(inputStream);
        Path sourcePath = null;
        Path outputPath = null;

        while (outputPath == null) {
            while (sourcePath == null) {
                System.out.println(strings[81]);

                try {
                    sourcePath = Paths.get(reader.readLine());
                    if (!sourcePath.toFile().exists()) {
                        System.out.println(strings[41]);
                        sourcePath = null;
                    }
                } catch (InvalidPathException e1) {
                    System.out.println(strings[11]);
                    sourcePath = null;
                } catch (IOException e1) {
                    Log.logger.debug(Log.stackTrace(e1));
                }
            }

            while (outputPath == null) {
                System.out.println(strings[94]);

                try {
                    outputPath = Paths.get(reader.readLine());
                    if (outputPath.toFile().exists() && (!outputPath.toFile().isDirectory() || outputPath.toFile().listFiles().length > 0)) {
                        System.out.println(strings[28]);
                        outputPath = null;
                    }
                } catch (InvalidPathException e1) {
                    System.out.println(strings[45]);
                    outputPath = null;
                } catch (IOException e1) {
                    Log.logger.debug(Log.stackTrace(e1));
                }
            }
        }

        // Fixed defaults that parseArgs can then override. maxThreads may come out at zero or
        // below on small machines, and prepareExecutors clamps that to one.
        Config config = new Config();
        config.sources = null;
        config.outputDirectory = outputPath;
        config.label = "";
        config.inputPath = sourcePath;
        config.range = new Range(0.0, 0.0);
        config.setLimit(50);
        config.offset = 0.0;
        config.outputOption = OutputOption.DEFAULT;
        config.filterMode = FilterMode.octreeFilterPointQuality;
        config.resolution = 0.003F;
        config.tolerance = 0.001F;
        config.maxLevel = 4;
        config.minLevel = 2;
        config.levelStep = 1;
        config.leafMode = true;
        config.maxChunkSize = 200;
        config.sampleSpacing = 200;
        config.extendedMode = true;
        config.maxThreads = Runtime.getRuntime().availableProcessors() - 2;
        config.pointFilter = point -> point.getIndex() != -1;
        config.sourceType = SourceType.LOCATORS;
        config.date = new Date();

        parseArgs(config, args);

        BlockStreamer taskManager = new BlockStreamer(config);
        ProgressReporter progress = new ProgressReporter();
        Runnable stats = () -> {
        };
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture<?> scheduledFuture;
        int timeoutSecs = 10;

        scheduledFuture = timer.scheduleAtFixedRate(stats, timeoutSecs * 1000L, 100, TimeUnit.MILLISECONDS);

        CountDownLatch cdl = new CountDownLatch(1);

        // The latch is released when execute's future completes. The main thread then prints the
        // total run time.
        taskManager.startAsync(progress, System.out::println).thenAccept(result -> cdl.countDown());
        try {
            cdl.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        String durationStr = TimeFormat.formatMillisDuration(Log.startTime);
        scheduledFuture.cancel(false);
        System.out.println(strings[1]);
        Log.logger.info(strings[66] + durationStr);
        System.out.printf(strings[22]);
        // Waits for one character from standard input before exiting.
        try {
            reader.read();
        } catch (IOException e1) {
            Log.logger.error(Log.stackTrace(e1));
        }

        // Exits explicitly because the executors and monitor threads created by execute are not
        // daemon threads and would keep the JVM alive.
        System.exit(0);
    }

    /**
     * Options that take a value consume the next argument. A missing value ends parsing. A value
     * that fails to parse prints a message and is skipped, since the index has already moved past
     * it. The two toggles flip the current setting, so giving one twice restores the default.
     */
    private static void parseArgs(Config config, String[] args) {
        for (int index = 0; index < args.length; index++) {
            String arg = args[index];
            if (arg.equals(strings[32])) {
                try {
                    if (++index >= args.length) break;
                    config.setLimit(Integer.parseInt(args[index]));
                } catch (NumberFormatException error) {
                    System.out.println(strings[83] + args[index]);
                }
            } else if (arg.equals(strings[38])) {
                config.leafMode = !config.leafMode;
            } else if (arg.equals(strings[23])) {
                try {
                    if (++index >= args.length) break;
                    config.sampleSpacing = Integer.parseInt(args[index]);
                } catch (NumberFormatException error) {
                    System.out.println(strings[20] + args[index]);
                }
            } else if (arg.equals(strings[33])) {
                try {
                    if (++index >= args.length) break;
                    config.resolution = Float.parseFloat(args[index]);
                } catch (NumberFormatException error) {
                    System.out.println(strings[80] + args[index]);
                }
            } else if (arg.equals(strings[31])) {
                config.extendedMode = !config.extendedMode;
            }
        }
    }

    public static void setGuard(int newState) {
        BlockStreamer.guardState = newState;
    }

    public static int getGuard() {
        return BlockStreamer.guardState;
    }

    /**
     * Returns one of two fixed constants depending on whether the guard state is zero.
     */
    public static int getGuardValue() {
        return BlockStreamer.getGuard() == 0 ? 33 : 0;
    }

    static {
        // decode the string table: two parts, each split in chunks whose length precedes them
        String[] array = new String[97];
        // The loop reads a chunk of c chars starting at j + 1, XORs each char with n ^ seed, where
        // the seed cycles through seven constants by position, and interns the result as the next
        // array element. The char just after the chunk gives the next chunk's length. The second
        // part restarts with its own initial length and its own n, and the loop stops after that
        // part's last chunk.
        int i = 0;
        String s = "";
        int length = s.length();
        setGuard(0);
        char c = (char) 14;
        int j = -1;
        int n = 34;
        boolean lastPart = false;

        while (true) {
            char[] chars = s.substring(++j, j + c).toCharArray();

            int index = 0;
            do {
                int seed;
                switch (index % 7) {
                    case 0:
                        seed = 65;
                        break;
                    case 1:
                        seed = 38;
                        break;
                    case 2:
                        seed = 17;
                        break;
                    case 3:
                        seed = 117;
                        break;
                    case 4:
                        seed = 6;
                        break;
                    case 5:
                        seed = 86;
                        break;
                    default:
                        seed = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (n ^ seed));
                index++;
            } while (index < chars.length);

            array[i++] = new String(chars).intern();

            if ((j += c) < length) {
                c = s.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            s = "";
            length = s.length();
            c = (char) 23;
            j = -1;
            n = 72;
            lastPart = true;
        }
        strings = array;

        points = new ArrayList<>();
        points.add(new Point2f(1, 3));
        points.add(new Point2f(0, 1));
        points.add(new Point2f(3, 5));

        for (float v = 5; v < 50; v += 2) {
            points.add(new Point2f(v, v + 2));
        }

        // The static byte counters start at zero once per class load and are never reset per run.
        BlockStreamer.evictedBytes = 0;
        BlockStreamer.processedBytes = 0;
        BlockStreamer.writtenBytes = 0;
    }

}
