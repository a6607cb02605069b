/*
 * Represents named image bundles that are found by namespace and name, loaded asynchronously and
 * cached in a shared static registry. Names and lookup tables come from a packed string table that
 * is decoded once when the class loads. find maps a requested key through variants and
 * variantTable to an ordered list of candidate names, and obtain either reuses a registered
 * instance or builds one, which the constructor registers. loadAsync, recover and get2 form the
 * load path: a fetch task is submitted, its future is tracked in pendingLoad, and get2 blocks on
 * it with a timeout. shouldCache combines fixed name rules with per-key overrides that putOverride
 * and verifyVariants store.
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

import unnamed.CollectionUtil;
import unnamed.FallbackFactory;
import unnamed.FileFilter2;
import unnamed.FileTypes;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.MetaKey;
import unnamed.ReportExporter;
import unnamed.StreamFactory;

public class CachedImageSource extends ImageSource {

	/**
	 * Built before the constants below, because their initializers index into this table.
	 */
	private static final String[] strings = decodeStrings();

	private static final boolean verbose = false;
	
	/**
	 * Instance map
	 */
	@Deprecated
	private static final Map<String, CachedImageSource> instances = new HashMap<>();
	/**
	 * Cache overrides keyed by keyOf(namespace, name); putOverride writes them and shouldCache
	 * reads them, with a default that depends on the name.
	 */
	static final Map<String, Boolean> cacheOverrides = new HashMap<>(4096);
	
	/**
	 * Candidate source names used only to build the rows of variantTable.
	 */
	private static final String
	chainFirst = strings[36],
	chainSecond = strings[4],
	chainLast = strings[32],
	groupOneFirst = strings[28],
	groupOneSecond = strings[15],
	groupOneThird = strings[21],
	groupOneFourth = strings[25],
	groupTwoFirst = strings[40],
	groupTwoSecond = strings[22],
	groupTwoThird = strings[3],
	groupTwoFourth = strings[17],
	pairFirst = strings[9],
	pairSecond = strings[7],
	specialFormatSource = strings[13];

	public static final String
	defaultCachedSource = strings[37],
	alwaysCachedSource = strings[5],
	additionalSource = strings[24],
	cachedPrefix = strings[10];
	
	private long loadedBytes = 0; 
	
	private boolean transparent = false; 

	
	private FetchTask pendingLoad;
	
	private final StreamFactory primarySource;
	private FallbackFactory fallbackSource;
	
	private final String displaySuffix;
	
	/**
	 * Parallel to sourceKinds and variantTable: entry i of each of the three arrays (13 entries
	 * each) describes the same variant.
	 */
	protected static final String[] variants = new String[] {
		strings[0], strings[33], strings[14], strings[6], strings[8], strings[26], strings[29],
		strings[1], strings[11], strings[18], strings[2], strings[27], strings[30]
	};
	// Kind reported for each entry of variants
	public static final MetaKey[] sourceKinds = new MetaKey[] {
		MetaKey.KEY_G,
		MetaKey.KEY_B,
		MetaKey.KEY_C,
		MetaKey.KEY_P,
		MetaKey.KEY_T,
		MetaKey.KEY_R,
		MetaKey.KEY_H3,
		MetaKey.KEY_H3,
		MetaKey.KEY_Q,
		MetaKey.KEY_U,
		MetaKey.KEY_S,
		MetaKey.KEY_H3,
		MetaKey.KEY_O
	};
	// Source names tried in order for each entry of variants
	public static final String[][] variantTable = new String[][] {
		{ chainFirst, chainSecond, chainLast },
		{ chainSecond, chainLast },
		{ chainLast },
		{ groupOneFirst, groupOneSecond, groupOneThird, groupOneFourth },
		{ groupOneThird, groupOneFourth, groupOneFirst, groupOneSecond },
		{ groupTwoFirst, groupTwoSecond, groupTwoThird, groupTwoFourth },
		{ pairFirst, pairSecond },
		{ groupTwoThird, groupTwoFourth, groupTwoFirst, groupTwoSecond },
		{ groupOneSecond, groupOneFirst, groupOneFourth, groupOneThird },
		{ groupOneFourth, groupOneThird, groupOneSecond, groupOneFirst },
		{ groupTwoSecond, groupTwoFirst, groupTwoFourth, groupTwoThird },
		{ pairSecond, pairFirst },
		{ groupTwoFourth, groupTwoThird, groupTwoSecond, groupTwoFirst }
	};

	// Decodes the packed string table used by this class.
	private static String[] decodeStrings() {
		// The table is filled by two segments; the second starts at the count the first returns,
		// so both share one array.
		String[] table = new String[42];
		int count = decodeSegment("", 15, 97, table, 0);
		decodeSegment("", 17, 68, table, count);
		return table;
	}

	/**
	 * The first chunk has length firstLength; each later chunk is preceded by one char whose code
	 * gives its length. The returned count is the next free slot in the table.
	 */
	private static int decodeSegment(String packed, int firstLength, int key, String[] table, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			table[count++] = decodeChunk(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) return count;
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each char with key ^ mask, where mask cycles through seven values by position, so
	 * position 7 reuses the mask of position 0. Results are interned so equal decoded names share
	 * one instance.
	 */
	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
			case 0 -> mask = 54;
			case 1 -> mask = 42;
			case 2 -> mask = 116;
			case 3 -> mask = 24;
			case 4 -> mask = 85;
			case 5 -> mask = 127;
			default -> mask = 81;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Returns the registered instance when there is one; otherwise the new instance registers
	 * itself in its constructor, so a later call with the same key reuses it.
	 */
	public static CachedImageSource obtain(String ns, String key, Object owner) {
		CachedImageSource result = null;
		var a = keyOf(ns, key);
		if(instances.containsKey(a)) result = instances.get(a);
		if(result == null) {
			var t = typeOf(key);
			var cc = isCacheable(key);
			result = new CachedImageSource(ns, key, t, cc, owner);	
		}
		return result;
	}
	
	/**
	 * Checks run in order, so the two exact matches take precedence over the substring test. The
	 * result becomes the transparent flag passed to BundleFetcher.submit.
	 */
	private static boolean isCacheable(String str) {
		if(str.equals(strings[39])) return false;
		if(str.equals(strings[35])) return true;
		return !str.contains(strings[34]);
	}
	
	private static UnsupportedOperationException unchecked(UnsupportedOperationException e) {
    	return e;
	}

	private static String typeOf(String s) {
		return formatOf(s).suffix();
	}
	
	/**
	 * One extra name is checked before the variants and maps to KEY_H3; any name that matches
	 * nothing returns defaultKind.
	 */
	public static MetaKey parseKind(String s, MetaKey defaultKind) {
		if(s.equals(strings[19])) return MetaKey.KEY_H3;
		for(int i = 0;i < variants.length; i++) {
			if(s.equals(variants[i])) return sourceKinds[i];
		}
		return defaultKind;
	}
	
	public CachedImageSource(String namespace,
		String name, String s, boolean bn, Object source) {
		super(AppEnvironment.current);
		// Registers before the fields are set, so the map holds this instance even if a later line
		// throws.
		instances.put(keyOf(namespace, name), this);
		this.namespace = namespace;
		this.name = name;
		this.displaySuffix = s;
		this.transparent = bn;
		// The same source object is adapted to both interfaces; openStream prefers primarySource
		// and uses fallbackSource only when the primary adapter is null.
		this.fallbackSource = CollectionUtil.adapt(source, FallbackFactory.class, false);
		this.primarySource = CollectionUtil.adapt(source, StreamFactory.class, false);
	}
	
	public static Cancellable<Bundle> createFactory() {
    	return new CachedImageSourceFactory();
    }
	
	String namespace;
	String name;

	@Override
	protected boolean isDeferred() {
		return false;
	}
	
	/**
	 * Returns the first available source among the candidates for the key,
	 * or the default source if none is available.
	 */
	public static ImageSource find(String namespace, String key, Object owner) {
		// A key found in variants expands to its row of variantTable, for example the second
		// variant tries chainSecond and then chainLast. Any other key is tried alone, and if no
		// candidate is available the default source is returned.
		int index = Arrays.asList(variants).indexOf(key);
		String[] candidates = new String[] { key };
		if(index != -1) candidates = variantTable[index];
		for(int i = 0;i < candidates.length;i++) {
			ImageSource result = obtain(namespace, candidates[i], owner);
			if(result.isAvailable()) return result;
		}
		return defaultSource();
	}

	@Override
	protected CompletableFuture<Bundle> recover(Throwable throwable, Executor executor) {
		// pendingLoad is cleared on both success and failure, so getPending stops reporting the
		// finished task; on failure the new error is wrapped together with the throwable that
		// triggered recovery.
		return loadAsync().thenApply(obj -> {
			pendingLoad = null;
			complete(obj);
			return obj;
		}).exceptionally(t -> {
			pendingLoad = null;
			throw FailureWrapper.wrap(this, t, throwable);
		});
	}

	protected CompletableFuture<Bundle> loadAsync() {
		// An unavailable source hands back the default source's future instead of starting a
		// fetch.
		if(!isAvailable())
		{
			return defaultSource().getFuture();
		}
		CompletableFuture<Bundle> fut;
		// Submitting and reading the future under the lock keeps them consistent with the
		// synchronized getPending.
		synchronized(this) {
			pendingLoad = BundleFetcher.submit(this, transparent);
			fut = pendingLoad.future;
		}
		return fut;
	}

	@Override
	protected Bundle get2(int lod) throws IOException, OutOfMemoryError, LoadException {
		try {
			// Blocks for at most ten seconds; every failure, including a timeout, is reported as a
			// LoadException carrying the requested lod.
			return getFuture().get(10L, TimeUnit.SECONDS);
		} catch (InterruptedException ixe) {
			// Restores the interrupt flag so callers further up can still see the interruption.
			Thread.currentThread().interrupt();
			throw new LoadException(lod, new Exception(strings[23]));
		} catch (TimeoutException tex) {
			throw new LoadException(lod, tex);
		} catch (ExecutionException ex) {
			throw new LoadException(lod, ex);
		} catch (Exception ex) {
			throw new LoadException(lod, ex);
		}
	}

	@Override
	protected synchronized CompletableFuture<Bundle> getPending() {
		return pendingLoad != null ? pendingLoad.future : null;
	}
	
	@Override
	protected Bundle read() throws IOException {
		// Direct reads are not supported; data comes only through the asynchronous path.
		throw new UnsupportedOperationException(strings[16]);
	}
	
	@Override
	protected void evict() { instances.remove(cacheKey(), this); }

	@Override
	public <G> boolean matches(ImageEvent<G> event) {
		// Two sources match when both namespace and name are equal.
		if(event instanceof CachedImageSource ibs) {
			if(!namespace.equals(ibs.namespace)) {
				return false;
			}
			if(!name.equals(ibs.name)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	public long getSize(boolean approx) {
		// Reports zero while no bytes are held.
		return peekBytes() != null ? loadedBytes : 0;
	}
	
	@Override
	public String toString() { return cacheKey() + displaySuffix; }

	@Override
	public boolean shouldCache(boolean hygiene) {
		// For example, a name starting with cachedPrefix that is not defaultCachedSource is always
		// cached; defaultCachedSource is cached unless an override says false; any other name is
		// cached only when an override says true.
		if(name.startsWith(cachedPrefix)) {
			if(!name.equals(defaultCachedSource)) {
				return true;
			}
		}
		if(name.equals(specialFormatSource)) return true;
		if(name.equals(alwaysCachedSource)) return true;
		if(name.equals(defaultCachedSource)) {
			return cacheOverrides.getOrDefault(cacheKey(), Boolean.TRUE);
		}
		return cacheOverrides.getOrDefault(cacheKey(), Boolean.FALSE);
	}

	private static String keyOf(String ns, String s) { return ns + ""
			+ s + ""; }

	static FileFilter2 typeFromName(String lastSegment) {
		FileTypes tFn = new FileTypes(lastSegment);
		return formatOf(tFn.extension());
	}

	/**
	 * Checks run in order and the first match wins; a name containing strings[31] gives PNG, and
	 * every name that matches no rule falls back to JPG.
	 */
	private static FileFilter2 formatOf(String string) {
		if(string.equals(specialFormatSource)) return ReportExporter.TYPE_S;
		if(string.equals(alwaysCachedSource)) return ImageFormat.JPG;
		if(string.equals(defaultCachedSource)) return ImageFormat.JPG;
		if(string.startsWith(strings[41])) return ImageFormat.JPG;
		if(string.contains(strings[31])) return ImageFormat.PNG;
		return ImageFormat.JPG;
	}

	@Override
	protected void discard(Bundle img) {
		// Unregisters before the base class discards the bundle, using the same identity-checked
		// removal as evict.
		instances.remove(cacheKey(), this);
		super.discard(img);
	}
	
	public String cacheKey() {
		return keyOf(namespace, name);
	}
	
	public String rawKey() {
		return namespace + "" + name;
	}
	
	/**
	 * Override an automatic result for this source
	 * @param namespace
	 * @param name
	 * @param override
	 */
	public static void putOverride(String namespace, String name, boolean override) {
		// Keys use the same keyOf format as cacheKey, so shouldCache finds the value for that
		// namespace and name.
		String key = keyOf(namespace, name);
		cacheOverrides.put(key, override);
	}
	
	public static ImageSource defaultSource() {
		return Services.registry.lookup(AppEnvironment.current, strings[20]);
	}
	

	@Override
	public FileFilter2 getContext() {
		return formatOf(name);
	}
	

	@Override
	public String getName() {
		return toString();
	}

	@Override
	public SourceKind getKind() { return SourceKind.STREAM; }
	
	@Override
	public ImageStream<?> openStream() {
		if(primarySource != null) return new StreamSource(primarySource);
		return fallbackSource.create();
	}
	
	/**
	 * @param namespace
	 */
	public static void verifyVariants(String namespace, String[] flags) {
		var known = variants;
		// When the lengths differ the mismatch is logged, and only the first min(flags.length,
		// variants.length) entries get an override.
		var count = Integer.min(flags.length, known.length);
		if(flags.length != known.length) {
			Log.logger.error(String.format(strings[12], flags.length, known.length));
			Log.logger.error(strings[38] + String.valueOf(known));
		}
		for(int i = 0;i < count;i++) {
			// Each variant's override is the result of comparing its flag with a fixed value.
			putOverride(namespace, known[i], flags[i].equals(""));
		}
	}

	public CompletableFuture<Bundle> restart() {
		var pending = getPending();
		// Cancels without interrupting a running fetch, then clears the completed result before
		// returning the current future.
		if(pending != null) pending.cancel(false);
		complete(null);
		return getFuture();
	}

	public boolean isPending(FetchTask fetchTask) {
		// Compares by identity, so only the exact task stored by loadAsync counts as pending.
		if(pendingLoad == fetchTask) return true;
		return false;
	}
}
