/*
 * Loads the image layers of one DbRecord under a shared semaphore, retrying when a load fails for
 * lack of memory, and then turns a list of TileSpecs into TileTasks. runWithRetry blocks for a
 * permit, attaches a running flag as stop condition to the record and its three layers, and loops
 * until every enabled layer loads. buildTiles maps, filters and sizes the tasks, then calls
 * finish, which clears the layers and releases the permits. runWithRetry must therefore come
 * before buildTiles. The semaphore and counters are passed in, so other holders of them see each
 * change.
 */
package unnamed;

import app.bundle.Cancellable;
import app.bundle.ImageEvent;
import app.bundle.ImageLayer;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

class TileProcessor {

    /**
     * Assigned only at the end of the constructor, so it stays null when the record has no tile
     * paths.
     */
    DbRecord source;
    private final Config config;
    private final TileFactory factory;
    private final Semaphore permits;
    private final Consumer logSink;
    /**
     * Decremented once per out-of-memory failure; its new value decides between an immediate retry
     * and a collect-and-sleep pause.
     */
    private final AtomicInteger remaining;
    /**
     * Adds up getByteCount of every tile that buildTiles keeps.
     */
    private final AtomicLong byteCounter;
    private final List items;

    private ImageLayer primaryCache;
    private ImageLayer secondaryCache;
    private ImageLayer tertiaryCache;

    /**
     * Bound to isRunning, so it reports the running flag until finish sets it false.
     */
    private Cancellable<BufferedImage> stopCondition;

    private boolean running;
    /**
     * Counts permits taken with tryAcquire after memory failures, so that finish can release them
     * along with the one from acquire.
     */
    private int extraPermits;

    public TileProcessor(DbRecord src, Config cfg, TileFactory fac, Semaphore s,
                         Consumer log, AtomicInteger rem, AtomicLong bc, List data) {
        this.config = cfg;
        this.factory = fac;
        this.permits = s;
        this.logSink = log;
        this.remaining = rem;
        this.byteCounter = bc;
        this.items = data;
        this.running = true;

        // When this is null the constructor returns early, leaving the layers, stopCondition and
        // source unset.
        TilePaths cco = src.getTilePaths();
        if (cco == null) {
            Log.LOGGER.error(messages[18] + src.getName());
            return;
        }

        this.primaryCache = cco.getLayer(MetaKey.PRIMARY);
        this.secondaryCache = cco.getLayer(MetaKey.SECONDARY);
        this.tertiaryCache = cco.getLayer(MetaKey.TERTIARY);

        this.stopCondition = this::isRunning;
        this.source = src;
    }

    /**
     * Blocks until a permit is free; the permit stays held until finish runs at the end of
     * buildTiles.
     */
    public void runWithRetry() throws InterruptedException {
        permits.acquire();
        Log.LOGGER.debug(messages[3] + source.toString());
        int itr = BlockStreamer.getGuard();
        logSink.accept(messages[13] + source.toString());

        source.attach(stopCondition);
        primaryCache.attach(stopCondition);
        tertiaryCache.attach(stopCondition);
        secondaryCache.attach(stopCondition);

        boolean completed = false;
        do {
            try {
                // Layers load in primary, tertiary, secondary order; a null result is wrapped as
                // an out-of-memory ExecutionException so it reaches the same handler as a real
                // failure.
                if (primaryCache.isEnabled() && primaryCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[8]));
                if (tertiaryCache.isEnabled() && tertiaryCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[11]));
                if (secondaryCache.isEnabled() && secondaryCache.load() == null)
                    throw new ExecutionException(new OutOfMemoryError(messages[7]));

                completed = true;
                Log.LOGGER.debug(messages[6] + source.toString());
            } catch (ExecutionException | CompletionException ex) {

                // Only out-of-memory causes are handled; any other cause leaves completed false,
                // so the loop retries at once with no pause.
                if (ex.getCause() instanceof OutOfMemoryError) {

                    // Usage is summed before and after clearing, and the difference is logged as
                    // the amount freed, e.g. 300 before and 40 after logs 260.
                    long mem = tertiaryCache.getMemoryUsage() + secondaryCache.getMemoryUsage() + primaryCache.getMemoryUsage();

                    tertiaryCache.detach(stopCondition);
                    secondaryCache.detach(stopCondition);
                    primaryCache.detach(stopCondition);

                    tertiaryCache.clear();
                    secondaryCache.clear();
                    primaryCache.clear();

                    long mem2 = tertiaryCache.getMemoryUsage() + secondaryCache.getMemoryUsage() + primaryCache.getMemoryUsage();

                    // E.g. 3 becomes 2, which is above zero, so one more permit is tried and, when
                    // itr is 0, the load retries at once; 1 becomes 0 and falls through to the
                    // pause.
                    int remaining1 = remaining.decrementAndGet();
                    Log.LOGGER.debug(messages[4] + CollectionUtil.formatSize(mem - mem2));

                    if (remaining1 > 0) {

                        Log.LOGGER.debug(messages[10] + remaining1 + messages[16]);
                        logSink.accept(messages[21] + remaining1 + messages[22]);
                        // Non-blocking, so the retry goes on whether or not a permit is free.
                        if (permits.tryAcquire()) extraPermits++;
                        if (itr == 0) {
                            continue;
                        }
                    }

                    // Reached when the count is zero or below, or when itr is non-zero: requests a
                    // collection and waits one second before the next attempt.
                    Log.LOGGER.debug(messages[23]);
                    System.gc();
                    Thread.sleep(1000);
                }
            }
        } while (!completed);

        Log.LOGGER.debug(messages[15] + source.toString());
    }

    public List<TileTask> buildTiles(List<TileSpec> specs) {
        // The copy fixes the spec list, so later changes by the caller do not reach the stream.
        List<TileSpec> safeSpecs = new CopyOnWriteArrayList<>(specs);

        Log.LOGGER.debug(messages[19] + source.toString());
        int itr = BlockStreamer.getGuard();

        logSink.accept(messages[0] + source.toString());

        long start = System.currentTimeMillis();

        Stream<TileTask> stream = safeSpecs.stream()
                .map(spec -> buildTile(config, factory, spec))
                .filter(Objects::nonNull)
                .parallel();

        // Caching needs both the primary and tertiary layers enabled; when itr is non-zero the
        // enableCache step stays in the stream but the flag is reset, so the memory limit below is
        // also applied.
        boolean cached = primaryCache.isEnabled() && tertiaryCache.isEnabled();
        if (cached) {
            stream = stream.peek(TileTask::enableCache);
            if (itr != 0) {
                TileHint.mark(new TileHint[4]);
                cached = false;
            }
        }
        if (!cached) {
            Log.LOGGER.error(messages[14] + source.getName() + messages[2]);
            logSink.accept(messages[20] + source.getName() + messages[5]);
            // A quarter of the record's total size divided by the number of specs, counting specs
            // that buildTile later drops; e.g. total 4000 with 10 specs gives 100 per tile.
            long avg = (long) (((double) (source.getSize(new MetaKey[]{MetaKey.TOTAL}) / 4) / safeSpecs.size()));
            logSink.accept(messages[17] + avg);
            stream = stream.peek(t -> {
                t.setMemoryLimit(avg);
            });
        }

        // The last call of parallel() or sequential() sets the mode for the whole pipeline, so the
        // whole stream runs sequentially.
        List<TileTask> tiles = stream
                .peek(t -> byteCounter.addAndGet(t.getByteCount()))
                .sequential()
                .collect(Collectors.toList());

        long end = System.currentTimeMillis();

        // The count comes from the passed-in items list, not from tiles.
        Log.LOGGER.debug(MessageFormat.format(messages[1], items.size(), source.getName(), end - start));
        logSink.accept(MessageFormat.format(messages[1], items.size(), source.getName(), end - start));

        finish();

        return tiles;
    }

    private void finish() {
        // Cleared first so the stop condition already reads false while the record and layers are
        // detached and cleared.
        running = false;
        source.detach(stopCondition);
        tertiaryCache.detach(stopCondition);
        secondaryCache.detach(stopCondition);
        primaryCache.detach(stopCondition);
        tertiaryCache.clear();
        secondaryCache.clear();
        primaryCache.clear();
        Log.LOGGER.debug(messages[9] + source.toString());
        logSink.accept(messages[12] + source.toString());
        System.gc();
        // Returns the acquired permit plus every extra one; e.g. two extras release 3.
        permits.release(1 + extraPermits);

    }

    // Stop condition for the attached layers: true until finish() has run
    private boolean isRunning(ImageEvent event) {
        return this.running;
    }

    private TileTask buildTile(Config cfg, TileFactory fac, TileSpec spec) {

        // A limit of zero or below falls back to 132 layers.
        int maxLayers = cfg.getMaxLayers(source.getType());
        if (maxLayers <= 0) maxLayers = 132;

        // Specs starting at or above the limit give null, which the stream filters out.
        if (maxLayers <= spec.getMinLayer()) return null;

        // Despite its name, minY is the upper bound capped at the limit; e.g. limit 100 and maxY
        // 150 give 100.
        double minY = Math.min(spec.getMaxY(), maxLayers);
        return new TileTask(source, fac, source.getOrigin(), spec.getMinLayer(), minY, TileTask.DEFAULT_MODE);
    }

    private static final String[] messages;

    // Decodes the message table: two data blocks, each split into length-prefixed segments
    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunk = 15;
        int pos = -1;
        int key = 77;
        boolean secondBlock = false;

        // Each pass reads one segment of chunk characters after pos; the first has length 15, and
        // after that the character at each segment's end gives the next length.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunk).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven values
                // by position within the segment.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((pos += chunk) < dataLength) {
                chunk = data.charAt(pos);
                continue;
            }
            // The first block ends by loading the second block with key 120; the end of the second
            // block ends the loop.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunk = '$';
            pos = -1;
            key = 120;
            secondBlock = true;
        }
        messages = decoded;
    }

}
