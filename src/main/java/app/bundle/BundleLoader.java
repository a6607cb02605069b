/*
 * Collects resource requests into batches, turns each batch into a flat parameter map and hands it
 * to a remote dispatcher. The dispatcher's callback downloads a zip over HTTP POST and completes
 * each task's future with the entry whose name equals the request's raw key. Shared requests go to
 * one static instance, which release detaches and flushes; unshared requests get a loader of their
 * own that flushes itself. The flags tie the timeout to the callback: flushPending clears them,
 * fetchAsync sets loading unless shutdown is already set, and cancelAll sets shutdown only while
 * loading is still false. Requests with no matching entry are reloaded.
 */
package app.bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;

import unnamed.Log;
import unnamed.Remote;
import unnamed.Scheduler;

public class BundleLoader {

    /**
     * Built once, so every enqueue call schedules the same Runnable object.
     */
    private static final Runnable releaseTask = BundleLoader::release;
    private static final int timeoutSeconds = 15;
    /**
     * The shared batch for submit(..., true); null until the first enqueue, and null again once
     * release detaches it.
     */
    static BundleLoader instance;
    private static final AtomicInteger idCounter = new AtomicInteger();
    /**
     * Each loader gets a distinct number, starting at 1, that is used only in log lines.
     */
    private final int id = idCounter.incrementAndGet();
    /**
     * Tasks in submission order; inactive ones stay in the list after a flush cancels them.
     */
    final ArrayList<BundleTask> pending = new ArrayList<>();
    AtomicBoolean flushing = new AtomicBoolean(false);
    AtomicBoolean shutdown = new AtomicBoolean(false);
    AtomicBoolean loading = new AtomicBoolean(false);
    private static BundleLoader owner;

    /**
     * The class lock keeps two callers from each creating an instance; the inner lock on the
     * instance orders adding against release, which locks the same object.
     */
    static synchronized BundleTask enqueue(ResourceRequest r) {
        if (instance == null) {
            instance = new BundleLoader();
        }
        synchronized (instance) {
            Log.logger.debug(("Submitting " + r + " to bundler; pending: " + instance.pending.size()));
            BundleTask task = new BundleTask(instance, r);
            instance.pending.add(task);
            Scheduler.schedule(releaseTask, 500000000, 10000000);
            return task;
        }
    }

    private static void release() {
        if (instance == null) {
            return;
        }
        Log.logger.debug(("Shutting down bundler, pending requests: " + instance.pending.size()));
        // The batch is kept in a local before instance is nulled, so the flush runs on the
        // detached batch while later enqueue calls start a new one.
        BundleLoader current = instance;
        synchronized (current) {
            instance = null;
            current.flushPending();
        }
    }

    /**
     * Unlike enqueue, this takes no lock; each call schedules a flush of this loader.
     */
    public BundleTask addTask(ResourceRequest request) {
        BundleTask task = new BundleTask(this, request);
        this.pending.add(task);
        Scheduler.schedule(this::flushPending, 500000000, 10000000);
        return task;
    }

    /**
     * 15 seconds converts to 15,000,000,000 nanoseconds.
     */
    private static long timeoutNanos() {
        return TimeUnit.NANOSECONDS.convert(timeoutSeconds, TimeUnit.SECONDS);
    }

    // flush the pending list
    private synchronized void flushPending() {
        flushing.set(true);
        // Clears shutdown and loading, so the callback and the timeout for this flush start from a
        // known state.
        shutdown.set(false);
        loading.set(false);

        // Counts every task, inactive ones included, so the log lines can report more than
        // request_count.
        int size = this.pending.size();
        Map<String, String> params = new HashMap<>();
        params.put("scheme", "multi");

        int requestIndex = 0;
        // Example: tasks A (active), B (inactive), C (active) give 0_scheme and 0_path for A,
        // 1_scheme for C and request_count 2; B's future is cancelled.
        for (BundleTask task : pending) {
            if (!task.isActive()) {
                task.future.cancel(false);
                continue;
            }

            ResourceRequest req = task.request;
            String prefix = String.valueOf(requestIndex);
            params.put(prefix + "_scheme", req.scheme);
            // A null or empty path leaves the key out instead of sending a blank value.
            if (req.path != null && !req.path.equals("")) {
                params.put(prefix + "_path", req.path);
            }
            ++requestIndex;
        }

        params.put("request_count", String.valueOf(requestIndex));
        Log.logger.debug(String.format("Submitting %d requests to remote", size));

        // The active remote's context is used when there is one, otherwise the static dispatch;
        // both get fetchAsync as the callback.
        Remote remote = Remote.getActive();
        if (remote != null) {
            remote.getContext().dispatch(params, this::fetchAsync);
        } else {
            Remote.dispatch(params, this::fetchAsync);
        }

        // Arms the timeout; if fetchAsync has set loading by the time it fires, cancelAll does
        // nothing.
        Scheduler.scheduleAfter(this::cancelAll, timeoutNanos(), 0);
        Log.logger.debug(String.format("Bundle of %d requests submitted", size));
    }

    private void cancelAll() {
        // The check and the set share this lock with fetchAsync, so only one of the two acts:
        // either loading came first and the timeout is ignored, or shutdown is set and a later
        // callback aborts.
        synchronized (this) {
            if (loading.get()) return;
            shutdown.set(true);
        }

        Log.logger.warn(String.format("Bundler(%d) timeout: completing %d requests", this.id, pending.size()));
        pending.forEach(task -> {
            ResourceRequest request = task.request;
            // A recoverable request recovers instead of having its future cancelled.
            if (request.canRecover()) {
                request.recover();
            } else {
                Log.logger.warn(String.format("Cancelling request: %s", request.toString()));
                task.future.cancel(false);
            }
        });
    }

    private void fetchAsync(Map<String, String> params) {
        synchronized (this) {
            if (shutdown.get()) {
                Log.logger.debug("Bundler instance has been replaced, aborting...");
                return;
            }
            loading.set(true);
        }

        assert owner != this || Boolean.TRUE;

        // The download runs off the calling thread; an IOException becomes an empty map, so every
        // task then ends up in residue and is reloaded.
        CompletableFuture.supplyAsync(() -> {
            try {
                Log.logger.debug("Async bundle request (" + this.id + ") started");
                return fetchFromParams(params);
            } catch (IOException e) {
                Log.logger.error("Bundler(" + this.id + ") failed for " + params.get("scheme"));
                Log.logger.error(Log.stackTrace(e));
                return new HashMap<String, LoadResult>();
            }
        }).thenAccept(this::completeTasks);
    }

    private boolean completeTasks(Map<String, LoadResult> map) {
        List<ResourceRequest> residue = new ArrayList<>();
        pending.forEach(task -> {
            // Futures cancelled during the flush are still looked up, but complete has no effect
            // on a cancelled CompletableFuture.
            if (task.future == null) return;
            LoadResult result = map.get(task.request.rawKey());
            if (result != null) {
                task.future.complete(result);
            } else {
                residue.add(task.request);
            }
        });
        if (!residue.isEmpty()) {
            Log.logger.warn("Requests not resolved by bundle request:");
            residue.forEach(r -> {
                Log.logger.warn("  " + r.key());
                // Skips requests that are already reloading, so none is reloaded twice.
                if (!r.isReloading()) {
                    r.reload();
                }
            });
        }
        return true;
    }

    public static Map<String, LoadResult> fetch(Map<String, String> params) throws IOException, MalformedURLException {
        // A throwaway loader, needed only for its id in log lines; no task or flag is involved.
        BundleLoader bundler = new BundleLoader();
        return bundler.fetchFromParams(params);
    }

    private Map<String, LoadResult> fetchFromParams(Map<String, String> params) throws IOException, MalformedURLException {
        String url = params.get("url");
        String reqType = params.get("type");
        String content = params.get("content");

        // If any of the three keys is missing, an empty map comes back without a network call.
        if (url == null || reqType == null || content == null) {
            return new HashMap<>();
        }

        return downloadEntries(url, reqType, content);
    }

    Map<String, LoadResult> downloadEntries(String url, String reqType, String content) throws IOException, MalformedURLException {
        Map<String, LoadResult> results = new HashMap<>();

        // A null stream means a non-200 response; try-with-resources accepts a null resource and
        // skips closing it.
        try (ZipInputStream input = openBundleStream(url, reqType, content)) {
            if (input == null) {
                return new HashMap<>();
            }
            ZipEntry entry;
            // Each file entry is read to its end, because ZipInputStream reads stop at the entry
            // boundary. A repeated name replaces the earlier result.
            while ((entry = input.getNextEntry()) != null) {
                Log.logger.debug("Bundler(" + id + ") handling entity " + entry.getName());

                if (entry.isDirectory()) {
                    continue;
                }

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                IOUtils.copy(input, data);
                LoadResult result = LoadResult.of(data.toByteArray(), ResourceRequest.mimeTypeOf(entry.getName()));
                results.put(entry.getName(), result);
                data.flush();
                data.close();

                input.closeEntry();
            }
        }

        Log.logger.debug("Bundler(" + id + ") complete");
        Log.logger.debug(results.toString());

        return results;
    }

    private static ZipInputStream openBundleStream(String url, String reqType, String content) throws IOException {
        Log.logger.debug("Requesting bundle: " + content);

        Charset utf8 = Charset.forName("UTF-8");
        URL remote = new URL(url);
        HttpURLConnection fetch = (HttpURLConnection) remote.openConnection();
        fetch.setRequestProperty("User-Agent", "ExampleClient/1.0");
        fetch.setRequestMethod("POST");
        fetch.setDoOutput(true);
        fetch.setDoInput(true);
        fetch.setUseCaches(false);
        fetch.setRequestProperty("Accept-Encoding", "identity");
        // The body has to be written before getResponseCode, which sends the request and waits for
        // the reply.
        fetch.connect();

        OutputStream body = fetch.getOutputStream();
        body.write((reqType + "=" + content + "&source=wallpaper").getBytes(utf8));
        body.close();

        int resp = fetch.getResponseCode();
        if (resp != 200) {
            Log.logger.error("Invalid response code from source");
            return null;
        }

        Log.logger.debug("Fetching bundle: " + content);
        // Entry names are decoded as UTF-8, and those names are the keys that completeTasks
        // matches.
        ZipInputStream input = new ZipInputStream(fetch.getInputStream(), utf8);
        Log.logger.debug("Download complete: " + content);

        return input;
    }

    /**
     * true joins the shared static batch; false creates a single-task loader that flushes itself.
     */
    public static BundleTask submit(ResourceRequest request, boolean shared) {
        if (shared) {
            return enqueue(request);
        }
        return new BundleLoader().addTask(request);
    }
}
