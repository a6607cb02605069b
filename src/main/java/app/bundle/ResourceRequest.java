/*
 * Describes a named resource that loads asynchronously and is shared per scheme and path through a
 * static registry. The static helpers map a logical name to an ordered list of path variants and a
 * MetaKeys value, and choose the media format and inline mode from the path. resolveFirst tries
 * the variants through getOrCreate and falls back to a placeholder. For loading, startLoad submits
 * a BundleTask, recover stores its result only if no newer generation began, and awaitResult
 * blocks on the future. Cache bypass comes from isNoCache, using overrides filled by putFlag and
 * checkNames.
 */
package app.bundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.CollectionUtils;
import unnamed.FileType;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.MediaFormat;
import unnamed.MetaKeys;
import unnamed.SourceProvider;
import unnamed.SheetFormat;
import unnamed.StreamData;

public class ResourceRequest extends BaseSource {

    /**
     * Static fields initialise in textual order, so this table must be built before every constant
     * below that indexes into it.
     */
    private static final String[] decodedStrings = decodeStrings();

    public static final String sharedName = decodedStrings[40];
    private static final String quadSecond = decodedStrings[13];
    private static final String pairSecond = decodedStrings[2];
    public static final String defaultNoCacheName = decodedStrings[20];
    private static final String chainHead = decodedStrings[28];
    private static final String altQuadThird = decodedStrings[14];
    private static final String spreadsheetName = decodedStrings[29];
    private static final String chainTail = decodedStrings[9];
    private static final String chainMiddle = decodedStrings[24];
    public static final String inlineName = decodedStrings[6];
    private static final String quadFirst = decodedStrings[25];
    private static final String pairFirst = decodedStrings[18];
    private static final String altQuadSecond = decodedStrings[32];
    private static final String altQuadFirst = decodedStrings[26];
    private static final String altQuadFourth = decodedStrings[33];
    private static final String quadThird = decodedStrings[8];
    private static final String quadFourth = decodedStrings[3];
    public static final String jpgPrefix = decodedStrings[10];
    String scheme;
    String path;
    /**
     * Set when recover stores a result, with null counting as 0; it is reported only while a
     * result is held.
     */
    private long cachedLength = 0L;
    private final String suffix;
    private boolean inlineContent;
    /**
     * The in-flight loader task, or null when no load is running; isCurrentLoad compares against
     * it by reference.
     */
    private BundleTask pendingTask;
    private final StreamData sourceData;
    private SourceProvider sourceStream;

    protected static final String[] knownNames = new String[]{
            decodedStrings[37],
            decodedStrings[19],
            decodedStrings[39],
            decodedStrings[38],
            decodedStrings[1],
            decodedStrings[12],
            decodedStrings[4],
            decodedStrings[41],
            decodedStrings[22],
            decodedStrings[11],
            decodedStrings[23],
            decodedStrings[21],
            decodedStrings[17]
    };
    /**
     * Parallel to knownNames by index, with 13 entries each, so typeFromName can return the type
     * at the index where the name matched; both arrays must change together.
     */
    public static final MetaKeys[] knownTypes = new MetaKeys[]{
            MetaKeys.CHAIN_FULL,
            MetaKeys.CHAIN_PARTIAL,
            MetaKeys.CHAIN_LAST,
            MetaKeys.QUAD,
            MetaKeys.QUAD_SWAPPED,
            MetaKeys.ALT_QUAD,
            MetaKeys.GENERIC,
            MetaKeys.GENERIC,
            MetaKeys.QUAD_REVERSED,
            MetaKeys.QUAD_SWAPPED_REVERSED,
            MetaKeys.ALT_QUAD_REVERSED,
            MetaKeys.GENERIC,
            MetaKeys.ALT_QUAD_SWAPPED_REVERSED
    };
    // Variants tried in order for each entry of knownNames.
    public static final String[][] nameGroups = new String[][]{

            new String[]{decodedStrings[28], decodedStrings[24], decodedStrings[9]},
            new String[]{decodedStrings[24], decodedStrings[9]},
            new String[]{decodedStrings[9]},

            new String[]{decodedStrings[25], decodedStrings[13], decodedStrings[8], decodedStrings[3]},
            new String[]{decodedStrings[8], decodedStrings[3], decodedStrings[25], decodedStrings[13]},

            new String[]{decodedStrings[26], decodedStrings[32], decodedStrings[14], decodedStrings[33]},
            new String[]{decodedStrings[18], decodedStrings[2]},
            new String[]{decodedStrings[14], decodedStrings[33], decodedStrings[26], decodedStrings[32]},

            new String[]{decodedStrings[13], decodedStrings[25], decodedStrings[3], decodedStrings[8]},
            new String[]{decodedStrings[3], decodedStrings[8], decodedStrings[13], decodedStrings[25]},
            new String[]{decodedStrings[32], decodedStrings[26], decodedStrings[33], decodedStrings[14]},
            new String[]{decodedStrings[2], decodedStrings[18]},
            new String[]{decodedStrings[33], decodedStrings[14], decodedStrings[32], decodedStrings[26]}
    };
    private static final boolean verboseLogging = false;
    /**
     * Maps buildKey(scheme, path) to the live instance; the constructor inserts, while unregister
     * and onRelease remove.
     */
    @Deprecated
    private static final Map<String, ResourceRequest> registry = new HashMap<>();

    /**
     * Overrides for isNoCache, keyed by the same concatenated key as the registry and written by
     * putFlag.
     */
    static final Map<String, Boolean> flagOverrides = new HashMap<>(4096);

    protected boolean isDiskBacked() {
        return false;
    }

    /**
     * Looks the name up in knownNames and, when found, tries the nameGroups row at that index;
     * otherwise it tries the name alone. Each variant goes through getOrCreate, so unavailable
     * candidates are still created and registered. The first available one wins, and if none is
     * available a fresh placeholder is returned.
     */
    public static BaseSource resolveFirst(String schemePrefix, String logicalName, Object sourceData) {
        String[] variants = Arrays.asList(knownNames).indexOf(logicalName) != -1
                ? nameGroups[Arrays.asList(knownNames).indexOf(logicalName)]
                : new String[]{logicalName};
        int len = variants.length;
        int i = 0;
        for (i = 0; i < len; i++) {
            BaseSource candidate = getOrCreate(schemePrefix, variants[i], sourceData);
            if (candidate.isAvailable()) {
                return candidate;
            }
        }
        return fallback();
    }

    /**
     * The two exact-name checks come first, so those names decide the result before the substring
     * rule applies to every other path.
     */
    private static boolean isInlineContent(String path) {
        if (path.equals(spreadsheetName)) {
            return false;
        }
        if (path.equals(inlineName)) {
            return true;
        }

        return !path.contains(decodedStrings[7]);
    }

    static String mimeTypeOf(String subPath) {
        return formatFor(subPath).mimeType();
    }

    /**
     * Order matters: the exact names are tested before the prefix and substring checks, and any
     * path not matched falls through to JPG.
     */
    private static MediaFormat formatFor(String subPath) {
        if (subPath.equals(spreadsheetName)) {
            return SheetFormat.DEFAULT;
        }
        if (subPath.equals(inlineName)) {
            return ImageFormat.JPG;
        }
        if (subPath.equals(defaultNoCacheName)) {
            return ImageFormat.JPG;
        }
        if (subPath.startsWith(jpgPrefix)) {
            return ImageFormat.JPG;
        }
        if (subPath.contains(decodedStrings[16])) {
            return ImageFormat.PNG;
        }
        return ImageFormat.JPG;
    }

    /**
     * One reserved name maps to GENERIC before the table scan. Otherwise the first knownNames
     * entry equal to type picks its knownTypes entry, and an unknown name returns the caller's
     * fallback unchanged.
     */
    public static MetaKeys typeFromName(String type, MetaKeys fallback) {
        if (type.equals(decodedStrings[5])) return MetaKeys.GENERIC;
        for (int i = 0; i < knownNames.length; i++) {
            if (type.equals(knownNames[i])) return knownTypes[i];
        }
        return fallback;
    }

    /**
     * Reuses a registered instance if one exists; otherwise the constructor both builds and
     * registers the new one. The third constructor argument is the MIME type derived from the
     * path, and it becomes the suffix shown by toString.
     */
    public static ResourceRequest getOrCreate(String deviceScheme, String contentType, Object settings) {
        String key = buildKey(deviceScheme, contentType);
        ResourceRequest existing = registry.containsKey(key) ? registry.get(key) : null;
        if (existing == null) {
            existing = new ResourceRequest(deviceScheme, contentType, mimeTypeOf(contentType), isInlineContent(contentType), settings);
        }
        return existing;
    }

    /**
     * Registers itself before its fields are assigned, replacing any earlier instance under the
     * same key. createSource later uses sourceData if present, else sourceStream.
     */
    public ResourceRequest(String type, String path, String contentType, boolean inlineContent, Object settings) {
        super(LoaderContext.RESOURCE);

        registry.put(buildKey(type, path), this);
        this.scheme = type;
        this.path = path;
        this.suffix = contentType;
        this.inlineContent = inlineContent;
        sourceStream = CollectionUtils.asInstance(settings, SourceProvider.class, false);
        sourceData = CollectionUtils.asInstance(settings, StreamData.class, false);
    }

    public static LoadFactory<LoadResult> newFactory() {
        return new DefaultLoadFactory();
    }

    @Override
    protected CompletableFuture<LoadResult> recover(Throwable t, Executor executor) {
        // The generation is captured before the load starts, so a reload or release during the
        // load can be detected when it completes.
        final int gen = generation();
        return startLoad()
                .thenApply(i -> {
                    pendingTask = null;
                    synchronized (this) {
                        // The result is stored only while this is still the current generation; a
                        // stale result is passed to onRelease instead.
                        if (gen == generation()) {
                            setResult(i);
                            cachedLength = i == null ? 0 : i.length();
                            return i;
                        }
                    }
                    onRelease(i);
                    return i;
                }).exceptionally((firstException) -> {
                    pendingTask = null;
                    // Wraps the new failure together with the throwable that triggered recovery,
                    // so both causes reach the caller.
                    throw LoadErrorHandler.wrap(this, firstException, t);
                });
    }

    protected CompletableFuture<LoadResult> startLoad() {
        // An unavailable resource never submits a task; callers get the placeholder's future
        // instead.
        if (!isAvailable()) {
            return fallback().loadFuture();
        }
        synchronized (this) {
            // Assigned under the lock so that pendingFuture, which is synchronized, sees either
            // the old task or the new one.
            pendingTask = BundleLoader.submit(this, inlineContent);
            return pendingTask.future;
        }
    }

    @Override
    protected LoadResult awaitResult(int attempt) throws IOException, OutOfMemoryError, LoadException {
        try {
            // Waits at most 10 seconds; every failure becomes a LoadException tagged with the
            // attempt number.
            return loadFuture().get(10L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so code further up can still see it.
            Thread.currentThread().interrupt();
            throw new LoadException(attempt, new Exception(decodedStrings[0]));
        } catch (TimeoutException e) {
            throw new LoadException(attempt, e);
        } catch (ExecutionException e) {
            throw new LoadException(attempt, e);
        } catch (Exception e) {
            throw new LoadException(attempt, e);
        }
    }

    @Override
    protected synchronized CompletableFuture<LoadResult> pendingFuture() {
        return pendingTask != null ? pendingTask.future : null;
    }

    @Override
    protected LoadResult loadDirect() throws IOException {
        // Loading happens only through the future path, so direct synchronous loading is rejected.
        throw new UnsupportedOperationException(decodedStrings[30]);
    }

    @Override
    protected void unregister() {
        // The two-argument remove deletes the entry only if it still maps to this instance, so a
        // newer request under the same key survives.
        registry.remove(key(), this);
    }

    @Override
    public <G> boolean matchesKey(Flags<G> other) {
        if (!(other instanceof ResourceRequest)) return false;
        ResourceRequest otherRequest = (ResourceRequest) other;
        if (!this.scheme.equals(otherRequest.scheme)) return false;
        if (!this.path.equals(otherRequest.path)) return false;
        return true;
    }

    @Override
    public long cachedLengthOf(boolean isHttp) {
        return getResult() != null ? cachedLength : 0;
    }

    @Override
    public String toString() {
        return key() + suffix;
    }

    /**
     * Plain concatenation with no separator, so ("res:", "a") gives "res:a"; every registry and
     * flag key is formed this way.
     */
    private static String buildKey(String typePrefix, String identifier) {
        return typePrefix + identifier;
    }

    @Override
    public boolean isNoCache(boolean isList) {
        if (path.startsWith(decodedStrings[15]) && !path.equals(defaultNoCacheName)) {
            return true;
        }
        return path.equals(decodedStrings[36]) || path.equals(decodedStrings[31])
                ? true
                : path.equals(defaultNoCacheName)
                ? flagOverrides.getOrDefault(key(), Boolean.TRUE)
                : flagOverrides.getOrDefault(key(), Boolean.FALSE);
    }

    @Override
    protected void onRelease(LoadResult resource) {
        registry.remove(key(), this);
        super.onRelease(resource);
    }

    /**
     * Unlike getKey and toString, this key omits the MIME suffix, which is why the registry and
     * the flags use it.
     */
    public String key() {
        return buildKey(scheme, path);
    }

    public String rawKey() {
        // Concatenating "" adds nothing, so this equals key().
        return scheme + "" + path;
    }

    public static void putFlag(String part1, String part2, boolean value) {
        String key = buildKey(part1, part2);
        flagOverrides.put(key, value);
    }

    /**
     * Each call asks LoaderRegistry for a new placeholder; nothing here caches it.
     */
    public static BaseSource fallback() {
        return LoaderRegistry.instance.createPlaceholder(LoaderContext.RESOURCE, decodedStrings[34]);
    }

    @Override
    public MediaFormat getSettings() {
        return formatFor(path);
    }

    @Override
    public String getKey() {
        return toString();
    }

    @Override
    public SourceKind kind() {
        return SourceKind.STREAM;
    }

    static MediaFormat formatFromUrl(String url) {
        FileType type = new FileType(url);
        return formatFor(type.path());
    }

    @Override
    public StreamSource<?> createSource() {
        // Stream data given in the settings takes priority over the provider.
        if (sourceData != null) {
            return new StreamWrapper(sourceData);
        }

        return sourceStream.newSource();
    }

    /**
     * Pairs contentTypes with knownNames by index. A length mismatch is logged but does not stop
     * processing; for example, 15 types against 13 names logs the mismatch and writes 13 flags. A
     * flag is set true exactly when its content type is the empty string.
     */
    public static void checkNames(String name, String[] contentTypes) {
        int len = Integer.min(contentTypes.length, knownNames.length);
        if (contentTypes.length != knownNames.length) {
            Log.logger.error(String.format(decodedStrings[35], contentTypes.length, knownNames.length));
            Log.logger.error(decodedStrings[27] + Arrays.toString(knownNames));
        }

        int i = 0;
        for (i = 0; i < len; i++) {
            putFlag(name, knownNames[i], contentTypes[i].equals(""));
        }
    }

    public CompletableFuture<LoadResult> reload() {
        // The pending load is cancelled without interrupting it, and the result is cleared before
        // loadFuture is requested again.
        var pending = pendingFuture();
        if (pending != null) pending.cancel(false);
        setResult(null);
        return loadFuture();
    }

    /**
     * Reference comparison lets a running task tell whether a newer load has replaced it.
     */
    public boolean isCurrentLoad(BundleTask task) {
        return pendingTask == task;
    }

    // Builds the string table from two length-prefixed blocks, each chunk XOR-decoded.
    private static String[] decodeStrings() {
        String[] decoded = new String[42];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '.';
        int offset = -1;
        int key = 29;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            decoded[count++] = decodeChunk(chunk, key);
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                return decoded;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            offset = -1;
            key = 50;
            secondBlock = true;
        }
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles with period seven over the
     * position. The result is interned so that equal entries share one instance.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

}
