/*
 * Routes incoming command maps to handlers and loads downloaded data files into the current
 * project. handle reads a method name and a count from the map, starts the shared Core for one
 * method, and otherwise passes the request to dispatch. dispatch compares the lowercased name
 * against entries of the decoded string table and calls one handler, falling back to the
 * superclass handle when no entry matches. downloadFiles copies each bundle into the workspace
 * directory, starts loadAsync or loadZipAsync on it, and blocks until every index has reported
 * success or failure. cacheEntries, keyed by file name, holds the resource and table of each load,
 * and resolveTarget and findResource read them later. setCore must run before any code that calls
 * getCore.
 */
package unnamed;

import annotations.Nullable;

import app.bundle.Bundle;

import measure.Angle;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class ConfigProvider extends AppContext2
{
    
    /**
     * Both are assigned from entries of the decoded table in the static initializer, after strings
     * itself is set.
     */
    final static String separator, defaultKey;

    /**
     * Shared across all instances; getCore throws until setCore has stored a value here.
     */
    protected static Core core;

    /**
     * Keyed by the file name given to loadAsync. loadAsync creates entries and removes them on
     * failure, and findResource and resolveTarget read the resource and table stored in them.
     */
    protected Map<String, CacheEntry2> cacheEntries = new HashMap<>();
    protected DbRecord[] layers = new DbRecord[2];
    protected String currentName;
    protected ItemConfig[] spares = new ItemConfig[2];
    protected CacheEntry2 currentEntry;
    protected boolean active;
    public static final int VERSION_CODE = 14779;
    /**
     * Starts at 14779 in the static initializer. startWorker or setThreadCount replace it before
     * the Core is started with it.
     */
    protected static int workerCount;
    /**
     * Pairs each command map with the callback meant for it; the static initializer creates the
     * list empty.
     */
    protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingActions;
    /**
     * Every log message, map key and method name in this class is looked up here by index, so the
     * indexes must stay in line with the decoding order.
     */
    private final static String strings[];
    
    /**
     * Runs once when the class loads. It decodes two encoded sources into the 137-slot table and
     * then sets the statics that read from it, so those assignments must follow the decoding.
     */
    static
    {
        // decode the string table, chunk by chunk
        final String decoded[] = new String[137];
        // Index of the next free slot in decoded. It grows by one for each piece across both
        // sources.
        int count = 0;
        String s = "";
        int length = s.length();
        // The first piece of a source has a fixed length. After that, the character that follows
        // each piece gives the length of the next one.
        char chunk = 36;
        int key = 40;
        boolean second = false;
        int i = -1;

        while (true)
        {
            // i starts one before the piece. After a piece, i += chunk lands on the length
            // character, and this increment steps past it. For example, with a first chunk of 36,
            // the text read runs from 0 to 35, the length is at 36, and the next piece starts at
            // 37.
            i++;
            char arr[] = s.substring( i , i + chunk ).toCharArray();
            int j = 0;
            do
            {
                int n;
                // Each character is XORed with the source key and with one of seven constants
                // chosen by its position in the piece. j restarts at zero for each piece, so the
                // cycle does too.
                switch ( j % 7 )
                {
                    case 0 : n = 27; break;
                    case 1 : n = 40; break;
                    case 2 : n = 64; break;
                    case 3 : n = 21; break;
                    case 4 : n = 19; break;
                    case 5 : n = 41; break;
                    default: n = 83;
                }
                arr[j] = (char)(arr[j] ^ key ^ n);
                j++;
            }
            while ( j < arr.length );
            // Interning lets equal decoded entries share a single String instance.
            decoded[count++] = new String(arr).intern();

            if ( (i += chunk) < length )
            {
                chunk = s.charAt( i );
                continue;
            }
            // Decoding stops after the second source. After the first, the state is reset to read
            // the second source, with its own first chunk length and key.
            if ( second )
            {
                break;
            }
            s = "";
            length = s.length();
            chunk = 6;
            key = 3;
            i = -1;
            second = true;
        }
        strings = decoded;
        separator = strings[39];
        defaultKey = strings[123];
        // The starting value matches VERSION_CODE, and it is used if no command or setThreadCount
        // changes it before the Core starts.
        workerCount = 14779;
        pendingActions = new ArrayList<>();
    }
    
    /**
     * Must be called before getCore, getCoreInstance, setThreadCount or sendCommand, or those
     * calls throw IllegalStateException.
     */
    public static void setCore(Core core)
    {
        ConfigProvider.core = core;
    }

    public static Core getCore()
    {
        if (core == null)
        {
            throw new IllegalStateException(strings[81]);
        }
        return core;
    }

    /**
     * Instance-level access to the same static Core; subclasses and sendCommand go through it.
     */
    public Core getCoreInstance()
    {
        return getCore();
    }

    /**
     * The method name defaults to an empty value rather than null, so dispatch's null branch is
     * never reached from here. The count is 0 when absent or unparsable. Two method names log the
     * map at debug level, and all others log it at info. One method short-circuits into
     * startWorker and returns before dispatch runs.
     */
    @Override
    public boolean handle(Map<String, String> settings, PropertyMap props) {
        String requestMethod = settings.getOrDefault(strings[135], "");
        int count = parseIntParam(settings);
        Log.info(strings[23], requestMethod, count);

        if (strings[26].equalsIgnoreCase(requestMethod)) {
            Log.debug(settings.toString());
        } else if (strings[35].equalsIgnoreCase(requestMethod)) {
            Log.debug(settings.toString());
        } else if (strings[6].equalsIgnoreCase(requestMethod)) {
            Log.info(settings.toString());
        } else {
            Log.info(strings[31], settings);
        }

        if (strings[63].equalsIgnoreCase(requestMethod)) {
            return startWorker(settings, requestMethod, count);
        }

        boolean result = dispatch(requestMethod, count, settings, props);

        // Runs after every dispatched command but not after startWorker. It resets the Core marker
        // whenever ArrayUtil reports no current value.
        if (ArrayUtil.getCurrent() == null) {
            Core.setMarker("");
        }

        return result;
    }

    /**
     * First runs dispatch for the same request inside runWithApp, with null props. Next it
     * optionally replaces workerCount from the map, then starts the Core if it is not already
     * running. It always returns true, because every failure is only logged. For example, a
     * thread-count value of "8" sets workerCount to 8, while "x" logs an error and keeps the old
     * value.
     */
    private boolean startWorker(Map<String, String> settings, String requestMethod,
                                int count) {
        try {
            // The App argument is ignored; the lambda only re-enters dispatch with the captured
            // request.
            Consumer<App> noOp = c -> dispatch(requestMethod, count, settings, null);
            runWithApp(noOp, new ProjectInfo(strings[85]));

            if(settings.containsKey(strings[103])){
                String thrCnt = settings.get(strings[37]);
                try {
                    workerCount = Integer.parseInt(thrCnt);
                } catch (NumberFormatException nfe) {
                    Log.error(strings[71], thrCnt);
                }
            }

            if(!getCore().isStarted()) {
                Runnable initIt = () -> {
                    try {
                        getCore().start(workerCount);
                    } catch (Exception ex) {
                        Log.error(strings[127]);
                        Log.error(Log.stackTrace(ex));
                    }
                };
                // The Core starts on a new thread so the caller is not blocked. Start failures are
                // logged on that thread and never reach the return value.
                new Thread(initIt).start();
            }
        }catch (Exception e){
            Log.error(e.getMessage());
            Log.error(Log.stackTrace(e));
        }

        return true;
    }

    /**
     * Returns 0 when the key is missing, empty, or not an integer. For example, "12" gives 12,
     * while "abc" logs a warning and gives 0.
     */
    protected static int parseIntParam(Map<String, String> settings) {
        int count = 0;
        try {
            String threadCount = settings.get(strings[87]);
            if (!CollectionUtil.isEmpty(threadCount)) {
                count = Integer.parseInt(threadCount);
            }
        } catch (NumberFormatException e) {
            Log.warn(strings[102]);
        }
        return count;
    }
    
    /**
     * The superclass attach runs first, and then the subclass component becomes the main window
     * content. A null component leaves the window content as it was.
     */
    @Override
    public void onAttach(ViewState viewState)
    {
        super.onAttach(viewState);
        final Component c = getComponent();
        if(c != null){
            getMainWindow().setContent(c);
        }
    }

    /**
     * May return null, in which case onAttach does not change the window.
     */
    protected abstract Component getComponent();

    /**
     * The name is lowercased once, and each group of aliases maps to one handler. A null name or
     * one that matches no entry falls through to the superclass handle with the same arguments.
     * Two aliases return false without doing anything.
     */
    protected boolean dispatch(String requestMethod, int count, Map<String, String> settings,
                               PropertyMap props) {
        Project project = Application.getProject();
        ChangeNotifier notifier = project.getNotifier();
        PictureList pictures = project.getPictures();

        if (requestMethod != null){

            String method = requestMethod.toLowerCase();
            Log.info(strings[67], method);
            if (method.equals(strings[41]) || method.equals(strings[25])
                    || method.equals(strings[130]) || method.equals(strings[9])) {
                return compilePattern(settings);
            } else if (method.equals(strings[95]) || method.equals(strings[43])
                    || method.equals(strings[24]) || method.equals(strings[28])) {
                // The visibility value passed on is whether the method name contains a given table
                // substring, so the aliases in this group split into show and hide.
                return applyAll(settings, project, method.contains(strings[52]));
            } else if (method.equals(strings[62]) || method.equals(strings[121])) {
                return matchesName(settings, pictures);
            } else if (method.equals(strings[75]) || method.equals(strings[66])
                    || method.equals(strings[125])) {
                return resolveTarget(settings, notifier, requestMethod);
            } else if (method.equals(strings[72]) || method.equals(strings[126])) {
                fillParams(props);
                return true;
            } else if (method.equals(strings[4])) {
                return setLocation(settings, pictures);
            } else if (method.equals(strings[50]) || method.equals(strings[60])) {
                return applyStyle(settings, project);
            } else if (method.equals(strings[92])) {
                return openObject(settings, pictures);
            } else if (method.equals(strings[124])) {
                return loadUrl(settings, props);
            } else if (method.equals(strings[21])) {
                return refreshView();
            } else if (method.equals(strings[48]) || method.equals(strings[93])) {
                return false;
            } else if (method.equals(strings[44]) || method.equals(strings[73])) {
                return downloadFiles(settings, props, count);
            } else if (method.equals(strings[34])) {
                return addObject(settings, pictures);
            }
            Log.info(strings[109], method);

        } else {
            Log.info(strings[0]);
        }

        return super.handle(settings, props);
    }

    /**
     * True only when the picture list exists, has an id, and that id equals the mapped value. A
     * missing key gives false, because equals(null) is false.
     */
    private boolean matchesName(Map<String, String> props, PictureList pictures) {
        String id = props.get(strings[38]);
        return pictures != null && pictures.getId() != null && pictures.getId().equals(id);
    }

    /**
     * getMainWindow() is evaluated now, but its refresh runs later on the Swing event thread. The
     * Core reload, in contrast, runs right away on the calling thread, so it may finish before the
     * window repaints. Any exception from either call makes the result false.
     */
    private boolean refreshView()
    {
        try
        {
            SwingUtilities.invokeLater(getMainWindow()::refresh);
            getCore().reload();
            return true;
        }
        catch (Exception ex)
        {
            Log.error(strings[69], ex.getMessage());
            return false;
        }
    }

    /**
     * Returns false only on an exception. When no resource is found, nothing changes, but the
     * result is still true. Without a style value the color is null, and that null is passed on to
     * setColor.
     */
    private boolean applyStyle(Map<String, String> props, Project project)
    {
        boolean success = true;
        try
        {
            String name = props.get(strings[1]);
            String styleRaw = props.get(strings[120]);
            String rel = "";
            if (props.containsKey(strings[100]))
            {
                rel = props.get(strings[133]);
            }

            Color clr = null;
            if (styleRaw != null && !styleRaw.equals(""))
            {
                String parts[] = styleRaw.split("");
                // Color requires each of the three parsed components to be within 0 to 255. A
                // value out of range, a non-number, or fewer than three parts throws, and the
                // catch below turns that into false.
                clr = new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }

            ChangeEvent4 rs = findResource(name, rel, project);
            if(rs != null) {
                setColor(rs, clr);
            }
        }
        catch (Exception ex)
        {
            success = false;
            Log.error(Log.stackTrace(ex));
        }

        return success;
    }

    /**
     * The compiled regex goes into the shared PatternHolder.pattern, which findFirstMatch uses
     * during later loads. A missing or empty value leaves the previous pattern in place and
     * returns true. An invalid regex logs an error, keeps the previous pattern, and returns false.
     */
    private boolean compilePattern(Map<String, String> props) {
        boolean success = true;
        String tmp = props.get(strings[106]);
        if(tmp != null && !"".equals(tmp)){
            try{
                PatternHolder.pattern = Pattern.compile(tmp);
            }catch(Exception e){
                Log.error(strings[105], tmp);
                success = false;
            }
        }
        return success;
    }

    /**
     * falsy is the visibility value given to every element of the resource. Unlike applyStyle,
     * this returns false when no resource is found.
     */
    private boolean applyAll(Map<String, String> props, Project project, boolean falsy)
    {
        boolean success = true;
        try
        {
                String name = props.get(strings[65]);
                String rel = "";
                if (props.containsKey(strings[133]))
                {
                	rel = props.get(strings[133]);
                }

                ChangeEvent4 rs = findResource(name, rel, project);

                if(rs == null) {
                	return false;
                }

                boolean newVal = falsy;
                setFlags(rs, newVal);
        }
        catch (Exception ex)
        {
            success = false;
            Log.error(Log.stackTrace(ex));
        }

        return success;
    }

    /**
     * For each index from 0 to count - 1, the per-index values are read under keys formed by the
     * index followed by a table suffix. The bundle is looked up in the subclass file map and
     * copied into the workspace directory, and then a load is started for it. The status of each
     * index is written into params when params is not null. The call blocks until the success and
     * error counters together reach count.
     */
    private boolean downloadFiles(Map<String, String> props, PropertyMap params, int count) {

        boolean success = true;
        ConfigSnapshot globals = Workspace.getInstance().getSnapshot();
        AtomicInteger successCnt = new AtomicInteger(0);
        AtomicInteger errCnt = new AtomicInteger(0);

        try {
            Map<String, Bundle> fileMap = buildFileMap(props);

            for (int i = 0; i < count; i++) {
                String id = String.valueOf(i);
                String fileName = props.get(id + strings[40]);
                String url = props.get(id + strings[49]);

                String lookupName = fileName;
                // A name with no extension gets getBaseDirectory() appended before the lookup. For
                // example, "data" becomes "data" followed by that extension, while "data.x" is
                // kept as it is.
                if ("".equals(FilenameUtils.getExtension(fileName))) {
                    lookupName += getBaseDirectory();
                }

                String resName = props.get(id + strings[46]);
                String styles = props.get(id + strings[76]);
                String layers = props.get(id + strings[33]);

                Bundle d = fileMap.get(lookupName);
                // When the bundle is missing, or opening it yields null, an error is counted right
                // away in the else branch below.
                InputStream inStream = d != null ? d.open() : null;

                if (inStream != null) {

                    Path baseDir = globals.getDirectory().toAbsolutePath().normalize();
                    File dbFile = globals.getDirectory()
                            .resolve(DirectoryResolver.DEFAULT.resolve(lookupName, false)).toFile();

                    // The resolved target, made absolute and normalized, must stay under the
                    // workspace directory. If it does not, the stream is closed, an error is
                    // counted, and nothing is written for that index.
                    if (!dbFile.toPath().toAbsolutePath().normalize().startsWith(baseDir)) {
                        Log.error(strings[13], url, fileName);
                        inStream.close();

                        errCnt.incrementAndGet();
                        if(params != null){
                            params.put(id + strings[3], strings[83]);
                        }
                        continue;
                    }

                    // false means any existing file is overwritten rather than appended to.
                    try (FileOutputStream out = new FileOutputStream(dbFile, false)) {
                        IOUtils.copy(inStream, out);
                        out.flush();
                    }

                    // Runs only when the load future completes exceptionally. It counts an error,
                    // records the status under a different key suffix, and deletes the copied
                    // file.
                    Function<Throwable, Boolean> failure = t -> {
                        Log.error(strings[88], url);
                        Log.error(Log.stackTrace(t));
                        errCnt.incrementAndGet();
                        if(params != null){
                            params.put(id+strings[90], strings[68]);
                        }
                        AppPaths.delete(dbFile.toPath());
                        return Boolean.FALSE;
                    };

                    // The wait loop below relies on each index eventually adding to one of the two
                    // counters, either here or in the handlers. If loadAsync throws before
                    // returning a future, the outer catch ends the whole call with false and no
                    // waiting happens.
                    loadAsync(dbFile, fileName, url, resName, styles, layers)
                            .thenApply(
                                    createCompletionHandler(params, successCnt, errCnt, id, dbFile, url)
                            ).exceptionally(failure);
                } else {
                    Log.error(strings[13], url, fileName);

                    errCnt.incrementAndGet();
                    if(params != null){
                        params.put(id + strings[3], strings[83]);
                    }
                }
            }

            // Polls every 250 ms. With count 0 it exits on the first check. For example, with
            // count 3, two successes and one error give 3 >= 3, and "2 of 3" is logged.
            boolean doWait = true;
            while(doWait){
                if(errCnt.get() + successCnt.get() >= count) {
                    doWait=false;
                    Log.info(strings[84], successCnt.get(), count);
                }else{
                    // An interrupt during the sleep throws InterruptedException, and the outer
                    // catch turns it into a false result.
                    Thread.sleep(250);
                }
            }
        }catch(Exception ex){
            Log.error(Log.stackTrace(ex));
            success = false;
        }

        return success;
    }

    /**
     * Builds the function applied to each load result. It returns the result unchanged, so the
     * value of the future chain stays the load outcome.
     */
    private UnaryOperator<Boolean> createCompletionHandler(
            PropertyMap params,
            AtomicInteger successCnt,
            AtomicInteger errCnt,
            String id,
            File addTo,
            String url
    ) {
        return result -> {
            Log.info(strings[56], result, successCnt.get()
                    , errCnt.get());

            // Only Boolean.TRUE counts as success; both false and null count as errors. In either
            // case the copied file is deleted afterwards.
            if (Boolean.TRUE.equals(result)) {
                successCnt.incrementAndGet();
                if(params != null){
                    params.put(id + strings[3], strings[36]);
                }

                Log.info(strings[55], url);
            }else {

                errCnt.incrementAndGet();
                if(params != null){
                    params.put(id + strings[3], strings[83]);
                }
                Log.error(strings[86], url);
            }
            AppPaths.delete(addTo.toPath());
            return result;
        };
    }

    /**
     * Finds a table entry by type path and either selects it or shows its record. The return value
     * only tells whether resolveEntry produced a lookup, not whether an element or resource was
     * found in it.
     */
    private boolean resolveTarget(Map<String, String> props, ChangeNotifier notifier,
                                  String requestMethod) {
        // layoutRequested has three states: null for one method alias, true for another, and false
        // for any other name. The null state later means show the record rather than select the
        // element.
        Boolean layoutRequested = null;
        if (!requestMethod.toLowerCase().equals(strings[89])) {
            layoutRequested = requestMethod.toLowerCase().equals(strings[131]);
        }
        String type = props.get(strings[47]);
        String name = props.get(strings[101]);

        if (type == null) {
            type = props.get(strings[133]);
        }

        if (type == null) {
            return false;
        }

        Table notifierTable = notifier.getRootTable();
        // HashMap allows a null key, so a missing name just finds no entry here. The suffixed
        // retry only runs when a name was given.
        CacheEntry2 cacheEntry = cacheEntries.get(name);
        if (cacheEntry == null && name != null) {
            cacheEntry = cacheEntries.get(name.concat(strings[22]));
        }

        // A table cached from an earlier load becomes the search root in place of the notifier's
        // root table.
        if (cacheEntry != null && cacheEntry.table != null) {
            notifierTable = cacheEntry.table;
        }

        Lookup lookup = resolveEntry(type, notifierTable);

        ChangeEvent4 tbl = CollectionUtil.applyOrDefault(lookup, entry -> entry.resource, null);
        ChangeEvent2 rs = CollectionUtil.applyOrDefault(lookup, entry -> entry.element, null);
        ChangeEvent2 selected = Application.getSelectedElement();

        // The currently selected element wins when its attribute equals the requested type, unless
        // a layout was explicitly requested.
        if (selected != null && type.equals(selected.getAttribute(strings[5]))
                && !(layoutRequested != null && layoutRequested)) {
            rs = selected;
        }

        if (rs == null && tbl != null) {
            // A one-slot array lets the lambda record a value. Only the first element visited is
            // kept.
            ChangeEvent2[] rsWrapper = new ChangeEvent2[1];
            rsWrapper[0] = null;
            tbl.forEachElement(a -> {
                if (rsWrapper[0] == null) {
                    rsWrapper[0] = a;
                }
            });

            if (rsWrapper[0] != null) {
                rs = rsWrapper[0];
            }
        }

        if (rs != null) {
            if (layoutRequested != null) {
                Application.getSelection().selectElement(rs);
            } else {
                DbRecord ri = resolveRecord(rs, null, true, false);
                if (ri != null) {
                    showRecord(ri, false, false);
                }
            }
        } else {
            if (tbl != null) {
                Application.getSelection().selectResource(tbl);
            }
        }

        return lookup != null;
    }

    /**
     * The URL comes from the primary key, or from a fallback key when the primary is null or
     * empty. It must end with PictureList.INDEX_FILE before the superclass handles it. This
     * mutates the caller's map by setting the resolved URL and removing another key.
     */
    private boolean loadUrl(Map<String, String> props, PropertyMap params)
    {
        boolean success = true;
        try
        {
            String url = props.get(strings[82]);
            if(url==null || url.equals("")){
                url = props.get(strings[99]);
            }

            if(url == null){
                return false;
            }
            String checkUrl = url.toLowerCase();

            // The suffix test is done on the lowercased URL, but the index-file test below uses
            // the original case. A URL with no parent directory throws here, and the Throwable
            // catch turns that into false.
            if (checkUrl.endsWith(strings[42]))
            {
                Path path = Paths.get(url);
                Path dbPath = path.getParent().resolve(strings[61]);
                // The index file is taken from a fixed sibling folder of the given file. For
                // example, a file in folder a is redirected to the index file inside a fixed
                // subfolder of a.
                url = dbPath.resolve(PictureList.INDEX_FILE).toString();
            }

            if (!url.endsWith(PictureList.INDEX_FILE))
            {
                return false;
            }

            props.put(strings[54], url);
            props.remove(strings[57]);

            success = super.handle(props, params);
        }
        catch (Throwable e)
        {
            Log.error(e.getMessage());
            success = false;
        }

        return success;
    }

    /**
     * Moves the active view's camera to a parsed location. Returns false when there is no active
     * record, or when any coordinate is missing or not a number; in the latter case the whole map
     * is logged.
     */
    private boolean setLocation(Map<String, String> props, PictureList pictures)
    {
        boolean success = true;

        String lat, lng, alt;
        // The presence of one key selects which of two key sets supplies latitude, longitude and
        // altitude.
        if (props.containsKey(strings[17]))
        {
            lat = props.get(strings[108]);
            lng = props.get(strings[129]);
            alt = props.get(strings[8]);
        }
        else
        {
            lat = props.get(strings[58]);
            lng = props.get(strings[20]);
            alt = props.get(strings[136]);
        }

        boolean relative = false;
        boolean ownState = false;
        if (props.containsKey(strings[14]))
        {
            // The mode value is lowercased before it is compared, so matching ignores case.
            // Without the mode key, both flags stay false and the location is converted to
            // absolute.
            relative = props.get(strings[132]).toLowerCase().equals(strings[70]);
            ownState = props.get(strings[132]).toLowerCase().equals(strings[12]);
        }

        try
        {
            ConfigSnapshot state = pictures.getSnapshot();

            Angle loc = new Angle(
                Double.parseDouble(lat)
                , Double.parseDouble(lng)
                , Double.parseDouble(alt)
            );

            View view = View.getActive();
            DbRecord record = view != null ? view.getRecord() : null;

            if (record != null)
            {
                // In the record's own-state mode, the record is moved and the raw location is used
                // for the camera without conversion. Relative mode also keeps the raw value. All
                // other cases convert it through the snapshot first.
                if (ownState)
                {
                    record.setLocation(loc);
                }
                else if (!relative)
                {
                    loc = state.toAbsolute(loc, true);
                }

                view.getCamera().moveTo(view.getCamera().getPosition(null), null, loc, state, true, true);
            }
            else
            {
                Log.error(strings[80]);
                success = false;
            }
        }
        catch (Throwable ex)
        {
            Log.error(strings[32], props.toString());
            Log.error(Log.stackTrace(ex));
            success = false;
        }

        return success;
    }

    /**
     * The item is added to the selection before the panel check, so it stays selected even when
     * there is no panel and the result is false.
     */
    private boolean addObject(Map<String, String> props, PictureList pictures) {
        boolean result = true;

        try {
            ItemConfig item = pictures.findItem(props.get(strings[10]));
            Application.getSelection().add(item);

            result = getPanel() != null
                    && getPanel().openItem(item, null, null, true);
        } catch (Exception e) {
            Log.error(e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * A null record only throws inside openFrame when a panel exists, because openFrame then reads
     * the record's path. That throw is caught and gives false; otherwise the result is true once
     * openFrame returns.
     */
    private boolean openObject(Map<String, String> props, PictureList pictures)
    {
        boolean success = true;
        try
        {
            DbRecord record = pictures.findRecord(props.get(strings[128]));
            openFrame(record, null);
        }
        catch (Exception ex)
        {
            Log.error(ex.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * downloadFiles appends this value to file names that have no extension. Subclasses can
     * override it to change that lookup key.
     */
    protected String getBaseDirectory(){
        return ReportExporter.DEFAULT.getExtension();
    }

    /**
     * The keys must match the lookup names that downloadFiles builds, including the appended
     * extension for names that have none.
     */
    protected abstract Map<String, Bundle> buildFileMap(
            Map<String, String> props)
            throws IOException, MalformedURLException;

    /**
     * Returns null only for a null table or name; otherwise it always returns a Lookup, possibly
     * with empty fields. resolveTarget's result depends on this.
     */
    protected Lookup resolveEntry(String name, Table rootTbl)
    {
        if (rootTbl == null || name == null) {
            return null;
        }
        String[] parts = splitPath(name);
        return resolveParts(parts, rootTbl);
    }

    /**
     * A cached entry for the name takes precedence. Otherwise the first child of the source-kind
     * table whose attribute equals the name supplies the resource. A non-empty relative path then
     * narrows the result to a nested resource, keeping the current one when the lookup finds none.
     * The result is null when nothing matches and no relative path is given.
     */
    ChangeEvent4 findResource(String name, String relativeTo, Project project) {
        Table table = null;
        ChangeEvent4 rs = null;

        if (!cacheEntries.containsKey(name)) {
            table = project.getModelFactory().getByKind(getSource()).getTable();

            if (table != null && !table.getChildren().isEmpty()) {
                Iterator<Table> row = table.getChildren().iterator();

                boolean finished = false;
                while (!finished && row.hasNext()) {
                    Table t = row.next();
                    if (name.equals(t.getAttribute(strings[74]))) {
                        rs = t.getResource();
                        finished = true;
                    }
                }
            }
        } else {
            rs = cacheEntries.get(name).resource;
        }


        if (relativeTo != null && !relativeTo.equals("")) {
            Lookup lookup = resolveEntry(relativeTo, rs.getTable());
            rs = lookup.resource != null ? lookup.resource : rs;
        }
        return rs;
    }

    /**
     * The last part is taken as the item name and the earlier parts as the table path, so fewer
     * than two parts gives an empty lookup.
     */
    protected abstract String[] splitPath(String path);

    /**
     * Walks down through child tables, one non-empty prefix part at a time. A part that matches no
     * child leaves the walk at the current table instead of failing. For example, ["a", "", "b",
     * "item"] moves to child a, skips the empty part, and moves to a's child b if it exists,
     * otherwise staying at a. It then looks for "item" there.
     */
    protected Lookup resolveParts(String[] parts, Table t)
    {
        final Lookup lookup = new Lookup();
        if (parts.length < 2)
        {
            return lookup;
        }
        final String itemName = parts[parts.length - 1];
        final String[] partNames = Arrays.copyOfRange(parts, 0, parts.length - 1, String[].class);

        String s;
        for (int j = 0; j < partNames.length; j++)
        {
            s = partNames[j];
            if (!s.equals(""))
            {
                Table result = t.findChild(s, null);
                if (result != null)
                {
                    t = result;
                }
            }
        }

        Table result = t.findChild(itemName, null);
        ChangeEvent4 rs = result != null ? result.getResource() : null;

        // When a child table carries the item name, its resource and first element are used.
        // Otherwise the current table's resource is searched for an element with that name.
        if (rs != null)
        {
            lookup.element = rs.getFirstElement();
            lookup.resource = rs;
        }
        else
        {
            lookup.resource = t.getResource();
            if (lookup.resource != null)
            {
                final ChangeEvent2[] rsWrapper = new ChangeEvent2[1];
                rsWrapper[0] = null;

                lookup.resource.forEachElement(a ->
                {
                    // The first element with a matching name wins; later elements with the same
                    // name are ignored.
                    if (rsWrapper[0] == null)
                    {
                        if (a.getName().equals(itemName))
                        {
                            rsWrapper[0] = a;
                        }
                    }
                });

                lookup.element = rsWrapper[0];
            }
        }

        return lookup;
    }

    /**
     * Scans command-line arguments for a URL and an optional location, then opens the matching
     * record. When several arguments name a URL, the last one wins. If no URL is found, openFrame
     * is called with a null record.
     */
    public void processArgs(String[] args)
    {
        PictureList pictures = Application.getPictures();
        ConfigSnapshot state = pictures.getSnapshot();
        Log.debug(strings[119], this, Arrays.toString(args));
        String url = "";
        Angle loc = null;
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            String cmd = arg.toLowerCase();
            // Three aliases take the next argument as the URL, or an empty URL when none follows.
            // The continue keeps the flag itself out of the suffix test below.
            if (cmd.equals(strings[78]) || cmd.equals(strings[11]) || cmd.equals(strings[113]))
            {
                url = "";
                i++;
                if (i < args.length)
                {
                    url = args[i];
                }
                continue;
            }
            if (cmd.equals(strings[122]))
            {
                loc = new Angle();
                // The three coordinates are only consumed when at least three arguments follow.
                // Otherwise the location stays a default Angle. If parsing fails, it is reset to
                // zeros and is not converted to absolute.
                if (args.length > i + 3)
                {
                    String lat, lng, alt;
                    i++;
                    lat = args[i].replace("", "");
                    i++;
                    lng = args[i].replace("", "");
                    i++;
                    alt = args[i].replace("", "");

                    try
                    {
                        loc.set(Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(alt));
                        loc = state.toAbsolute(loc, true);
                    }
                    catch (NumberFormatException e)
                    {
                        Log.error(e.getMessage());
                        Log.info(strings[94]);
                        loc.set(0.0F, 0.0F, 0.0F);
                    }
                }
            }

            if (arg.endsWith(strings[29]) || arg.endsWith(strings[45]))
            {
                url = args[i];
            }
        }

        DbRecord record = null;
        if (!url.equals(""))
        {
            record = pictures.findRecord(url);
        }

        openFrame(record, loc);
    }

    /**
     * The panel is told the record's path, title and kind before the open request is sent through
     * runWithApp. The record must be non-null whenever a panel exists. When a location is given,
     * it is stored together with a null entry under a second key.
     */
    protected void openFrame(DbRecord record, Angle loc) {
        PropertyMap props = new PropertyMap();
        props.set(strings[27], record);
        props.set(strings[51], true);
        if (loc != null) {
            props.set(strings[18], loc);
            props.put(strings[116], null);
        }

        Panel frame = getPanel();
        if (frame != null)
        {
            frame.openPath(CollectionUtil.applyOrDefault(record.getPath()
                    , LocalizableObject::getLocalizedName, null), record.getTitle(),
                    record.getKind(), true);
        }

        runWithApp(m -> m.open(props)
                , new ProjectInfo(strings[64]));
    }

    /**
     * Looks up or creates the cache entry for the file name, so repeated loads of the same name
     * share one entry and its resource. The zip resource type goes to loadZipAsync. Any other type
     * loads the file into the cached or newly created table on a single-thread executor. The
     * future yields true only when the entry ends up with OK status.
     */
    protected CompletableFuture<Boolean> loadAsync(
            final File file
            , final String fileAbsPath, final String url
            , final String resName, final String rawStyles
            , final String rawOverlays
    ) throws Exception
    {
        Project project = Application.getProject();
        final ModelFactory modelFactory = project.getModelFactory();
        final ChangeNotifier notifier = project.getNotifier();
        final PictureList pictures = project.getPictures();

        CacheEntry2 cacheEntry = cacheEntries.get(fileAbsPath);
        if (cacheEntry == null)
        {
            cacheEntry = new CacheEntry2(url, fileAbsPath);
            cacheEntries.put(fileAbsPath, cacheEntry);
        }
        final CacheEntry2 cacheEntryFinal = cacheEntry;

        if (strings[77].equals(resName))
        {
            return loadZipAsync(file, project, pictures, cacheEntryFinal);
        }
        else
        {

            ChangeEvent4 defaultEntity = null;
            cacheEntryFinal.status = Status.LOADING;
            // A resource left from an earlier load of this name is reused and opened in the
            // editor, so new data is appended to it rather than put into a new table.
            if (cacheEntryFinal.resource != null)
            {
                defaultEntity = cacheEntryFinal.resource;
                openEditor(defaultEntity);
            }

            // The last piece of the URL names a new table. For example, a URL that splits into
            // three pieces uses the third as the table name.
            final String[] urlParts = url.split(strings[79]);
            final ChangeEvent4 defaultEntityFinal = defaultEntity != null ? defaultEntity
                    : createResource(fileAbsPath, modelFactory, notifier
                    , urlParts[urlParts.length - 1], cacheEntryFinal);

            final Table tbl = defaultEntityFinal.getTable();

            final Progress progress = new Progress(false, strings[118]);

            final Loader nxtLoader = new Loader(this, progress);

            nxtLoader.background = true;

            // Resource and table are stored before the asynchronous load begins, so resolveTarget
            // can already find them while the load is running.
            cacheEntryFinal.resource = defaultEntityFinal;
            cacheEntryFinal.table = tbl;

            // Each call gets its own executor. whenComplete shuts it down on both success and
            // failure, because it is placed before exceptionally.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            return CompletableFuture.supplyAsync(() -> {
                Options2 nxtLoaderOps = new Options2(this, file);
                boolean is3D = false;
                boolean isTable = strings[115].equals(resName);
                boolean isScript = strings[30].equals(rawStyles);
                ProgressDialog2 pd = new ProgressDialog2();
                pd.setAutoClose(true);
                nxtLoaderOps.setProgressDialog(pd);

                Transaction transaction = new Transaction(nxtLoaderOps);
                // the rollback message depends on whether the load itself failed
                boolean failed = false;
                try
                {
                    try
                    {
                        nxtLoaderOps.setTable(tbl);
                        nxtLoaderOps.setColor(null);
                        nxtLoaderOps.setOverwrite(false);
                        nxtLoaderOps.setAppend(true);
                        nxtLoaderOps.setContentType(isTable, is3D, isScript);
                        nxtLoaderOps.setValidate(false);
                        nxtLoaderOps.setCompress(false);
                        nxtLoaderOps.setCreateIndex(true);
                        nxtLoaderOps.setPreview(false);
                        nxtLoaderOps.setKeepIds(true);
                        nxtLoaderOps.setDryRun(false);

                        if (strings[2].equals(resName))
                        {
                            configureOptions(nxtLoaderOps);
                        }

                        final ChangeEvent4 loadedEntity = nxtLoader.load(nxtLoaderOps);

                        if (loadedEntity != null)
                        {
                            long tmpTime = System.nanoTime();
                            if (defaultEntityFinal != null)
                            {
                                float dur = (float) ((System.nanoTime() - tmpTime) / 1E06);
                                Log.debug(String.format(strings[104]
                                        , dur));
                            }

                            final String[] previous = new String[1];
                            previous[0] = null;
                            // Synchronizing on this serializes element annotation across
                            // concurrent loads on this provider. previous[0] carries the last
                            // element's location name to the next element, so showMessage can skip
                            // repeats.
                            synchronized(this){
                                loadedEntity.forEachElement(element -> {

                                    String name = findFirstMatch(element.getLabel());
                                    String locName = findFirstMatch(element
                                            .getOwner()
                                            .getDescription()
                                            .split(""));

                                    showMessage(previous, element, name, locName);
                                    previous[0] = locName;

                                });
                            }

                            cacheEntryFinal.status = Status.OK;
                        }
                        else
                        {
                            // The two-argument remove only drops the mapping while it still points
                            // to this entry, so a newer entry for the same name is left in place.
                            cacheEntries.remove(fileAbsPath, cacheEntryFinal);
                            Log.error(strings[53]);
                            cacheEntryFinal.status = Status.ERROR;
                        }
                    }
                    catch (Throwable t)
                    {
                        Log.error(strings[91]);
                        Log.error(Log.stackTrace(t));
                        cacheEntries.remove(fileAbsPath, cacheEntryFinal);
                        cacheEntryFinal.status = Status.ERROR;
                        failed = true;
                    }
                }
                finally
                {
                    // The transaction commits only for OK. Both a null load result and a thrown
                    // error roll back, each with its own message chosen by failed.
                    if (cacheEntryFinal.status == Status.OK)
                    {
                        transaction.commit();
                    }
                    else
                    {
                        transaction.rollback(failed ? strings[111] : strings[19]);
                    }
                }

                return cacheEntryFinal.status == Status.OK;
            }, executor).whenComplete((r, t) -> executor.shutdown()).exceptionally((t) -> {
                Log.error(strings[7]);
                Log.error(t.getMessage());
                cacheEntries.remove(fileAbsPath, cacheEntryFinal);
                cacheEntryFinal.status = Status.ERROR;
                progress.fail(strings[15]);
                return false;
            });

        }

    }

    /**
     * The source id is 0 when the subclass kind has no source. The new table gets a workspace
     * listener and is tagged with the file name, so later loads under the same name can be traced
     * back to it.
     */
    private ChangeEvent4 createResource(String fileAbsPath, ModelFactory modelFactory,
                                        ChangeNotifier notifier, String resName,
                                        CacheEntry2 cacheEntryFinal) {
        ChangeEvent4 source = modelFactory.getByKind(getSource());
        long sourceId = source != null ? source.getId() : 0L;
        ChangeEvent4 defaultEntityFinal = notifier.createTable(resName, 0
                , sourceId, null).getResource();
        registerEntry(fileAbsPath, cacheEntryFinal);
        defaultEntityFinal.setAttribute(strings[107], fileAbsPath, true);
        return defaultEntityFinal;
    }

    /**
     * Each newly created resource adds one listener to the workspace, bound to this provider, the
     * file name and the cache entry.
     */
    private void registerEntry(String fileAbsPath, CacheEntry2 cacheEntryFinal) {
        Callback listener = new Callback(this, fileAbsPath, cacheEntryFinal);
        Workspace.getInstance().addListener(listener);
    }

    /**
     * Runs on the common pool, because no executor is given. Display mode is reset on the settings
     * and on every view before the archive is scanned. Only the first non-directory entry with the
     * given suffix is extracted, used, and deleted. The status becomes OK even when no entry
     * matched. An exception returns false without changing the entry's status.
     */
    private CompletableFuture<Boolean> loadZipAsync(
            final File file,
            Project project,
            PictureList pictures,
            CacheEntry2 cacheEntryFinal
    ) {
        final Task configuredTask = new Task(project, null);

        return CompletableFuture.supplyAsync(() -> {
            try (
                    ZipInputStream zipIn = new ZipInputStream(new FileInputStream(file))
            )
            {
                getSettings().set(strings[110], Mode.DEFAULT.getValue());
                for ( View v : View.getAll() )
                {
                    v.mode = Mode.DEFAULT;
                }

                ZipEntry entry;
                while ((entry = zipIn.getNextEntry()) != null)
                {
                    if (!entry.isDirectory())
                    {
                        if (entry.getName().endsWith(strings[97]))
                        {
                            File entryFile = file.toPath().getParent().resolve(entry.getName()).toFile();
                            // skip entries that would land outside the target folder
                            if (!entryFile.toPath().normalize().startsWith(file.toPath().getParent().normalize()))
                            {
                                continue;
                            }
                            // The entry is written beside the archive and deleted right after
                            // pictures.execute is queued, so the task never sees it on disk.
                            entryFile.createNewFile();
                            Log.info(strings[98], entryFile.getAbsolutePath());
                            FileOutputStream fsOut = new FileOutputStream(entryFile);
                            IOUtils.copy(zipIn, fsOut);
                            fsOut.flush();
                            fsOut.close();
                            zipIn.closeEntry();

                            entryFile.delete();
                            pictures.execute(configuredTask);
                            getSettings().set(strings[134], Mode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getValue());
                            for ( View v : View.getAll() )
                            {
                                v.mode = Mode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
                                Listener listener = v.getCamera().getListener();

                                if (listener != null)
                                {
                                    // Each view's listener is captured before the call, and its
                                    // reload for the project runs later on the Swing event thread.
                                    SwingUtilities.invokeLater(() -> listener.reload(project));
                                }

                            }
                            break;

                        }
                    }
                }
                cacheEntryFinal.status = Status.OK;
                return true;
            }
            catch ( Exception e )
            {
                Log.error(strings[114]);
                Log.error(Log.stackTrace(e));
                return false;
            }
        }).exceptionally(t -> {
            Log.error(t.getMessage());
            t.printStackTrace();
            return false;
        });
    }

    /**
     * Configures a merge import that brings in styles and layers without replacing or clearing
     * existing data, then writes the scheme back into the options.
     */
    private void configureOptions(Options2 nxtLoaderOps)
    {
        Options3 schemeImpl = nxtLoaderOps.getScheme();
        schemeImpl.setReplaceExisting(false);
        schemeImpl.setMerge(true);
        schemeImpl.setClearFirst(false);
        schemeImpl.setImportStyles(true);
        schemeImpl.setImportLayers(true);
        nxtLoaderOps.setScheme(schemeImpl);
    }

    /**
     * A matched label always produces a message. Without one, a location name produces a message
     * only when it differs from the previous element's location. For example, unlabeled elements
     * with locations A, A and B get messages on the first and third. This method only reads
     * previous; the caller updates it.
     */
    private void showMessage(@Nullable String previous[], @Nullable ChangeEvent2 r, String name, String locName)
    {
        Message2 mi = null;
        if (name != null)
        {
            mi = new Message2();
            mi.attach(r, new ProjectInfo(String.format(strings[117]
                    , name, name)));
        }
        else
        {
            if (locName != null && !locName.equals(previous[0]))
            {
                mi = new Message2();
                mi.attach(r, new ProjectInfo(String.format(strings[59]
                        , locName, locName)));
            }
        }

        if (mi != null)
        {
            r.addMessage(mi);
        }
    }

    /**
     * Returns the last argument that the shared pattern matches in full, or null when none
     * matches. For example, with the pattern x\d and parts "x1", "y", "x2", the result is "x2".
     * The pattern is the one stored by compilePattern.
     */
    private String findFirstMatch(String... oList)
    {
        Pattern p = PatternHolder.pattern;
        String name = null;
        for (String part : oList)
        {
            Matcher m = p.matcher(part);
            if (m.matches())
            {
                name = m.group();
            }
        }
        return name;
    }

    /**
     * The table kind used by findResource to search for names, and by createResource to find the
     * source id.
     */
    protected abstract TableKind getSource();

    /**
     * Opens a view of the resource's table, with two boolean options set, using the default export
     * option.
     */
    protected void openEditor(ChangeEvent4 o)
    {
        PropertyMap params = new PropertyMap();
        Table tbl = o.getTable();
        params.set(strings[96], true);
        params.set(strings[112], false);
        params.set(strings[16], tbl);
        openView(params, ExportOption.DEFAULT);
    }

    private void setColor(ChangeEvent4 rs, Color clr)
    {
        ChangeNotifier.applyColor(rs, clr, true);
    }

    /**
     * Every element gets the new visibility and a shape recalculation. After that, one
     * group-modified change is fired on the resource with the last-modified date field.
     */
    private void setFlags(ChangeEvent4 rs, boolean newVal)
    {
        rs.forEachElement(a ->
        {
            a.setVisible(newVal, false);
            a.fireChange(Property.RECALCULATE_SHAPE, false);
        });

        rs.fireChange(Property.GROUP_MODIFIED_LIGHT, false, Field.datelastmodified);
    }


    /**
     * Stores the count and, if the Core is not yet running, starts it on the calling thread,
     * unlike startWorker, which uses a new thread. If the Core is already started, only the stored
     * value changes.
     */
    public static void setThreadCount(int num){
        workerCount = num;
        if(!getCore().isStarted()) {
            try {
                getCore().start(workerCount);
            } catch (Exception e) {
                Log.error(Log.stackTrace(e));
            }
        }
    }

    /**
     * The cast throws ClassCastException when the running App is some other type; a null instance
     * passes through as null.
     */
    public static ConfigProvider getInstance(){
        return (ConfigProvider) App.getInstance();
    }

    /**
     * getCoreInstance returns the same static Core, so both branches send to it; the instance
     * check only changes the path taken.
     */
    public static void sendCommand(Map<String, String> props, Consumer<Map<String, String>> callback){
        if(getInstance() != null){
            getInstance().getCoreInstance().send(props, callback);
        }else{
            getCore().send(props, callback);
        }
    }

    /**
     * Builds a fresh parameter map from fillParams and pushes it to the Core as an update.
     */
    public void refresh(){
        getCoreInstance().update(buildParams());
    }

    /**
     * Final, so subclasses affect the content only through fillParams; the property map is turned
     * into a plain string map.
     */
    protected final Map<String, String> buildParams(){

        PropertyMap map = new PropertyMap();
        fillParams(map);
        return map.toMap();

    }
    protected abstract void fillParams(PropertyMap props);
    public abstract void updateState(boolean visible, boolean active);

}
