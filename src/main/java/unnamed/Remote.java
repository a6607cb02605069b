/*
 * Handles remote commands that arrive as string maps and turns them into actions on the current
 * document, export session and selection. handleCommand logs each request and sends the
 * session-start command to startSession, which defers a dispatch and starts the shared
 * RemoteContext's timeout thread. Every other command goes through dispatchCommand, which passes
 * commands it does not know to the superclass. loadEntries copies each requested resource into the
 * cache directory, starts loadAsync for it and blocks until every entry has either succeeded or
 * failed; loaded documents are kept in cacheEntries, which resolveTarget, findDocument and
 * loadAsync share. setContext must be called before any method that reaches requireContext, and
 * subclasses supply the resources, path splitting, source kind and display component.
 */
package unnamed;

import annotation.Required;

import app.bundle.LoadResult;

import geometry.Vector3;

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
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public abstract class Remote extends AppContext {
   /**
    * Both constants are assigned from the decoded table at the end of the static initializer, so
    * they are available only once that block has run.
    */
   final static String paramName;
   final static String paramKey;
   
   public static final int DEFAULT_PORT=14779;
   protected static RemoteContext context;
   /**
    * Passed to RemoteContext.start; overwritten by startSession when the request carries a
    * timeout, or by setTimeoutSeconds.
    */
   protected static int timeoutSeconds=14779;
   protected final static List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingCallbacks=new ArrayList<>();
   /**
    * Holds every message text, command name and parameter key the class uses, filled once by the
    * static initializer and read by fixed positions.
    */
   private static final String[] strings;
   
   // decodes the packed string table
   static {
      // Room for 137 entries; count is the next free slot, and each decoded part fills exactly one
      // slot in order.
      String[] decoded=new String[137];
      int count=0;
      String packed="";
      int packedLength=packed.length();
      // The first part's length is given here; each later part takes its length from the character
      // that precedes it in packed.
      char partLength='a';
      int index=-1;
      int key=21;
      boolean lastPart=false;
      while(true) {
         // Moves past the length character, or from -1 to 0 for the first part, so the substring
         // starts at the part's first character.
         index++;
         char[] chars=packed.substring(index, index+partLength).toCharArray();
         int pos=0;
         do {
            int mask;
            // The mask depends on the character's position in its part modulo seven, so positions
            // 0 and 7 share a mask while positions 0 and 1 do not.
            switch(pos%7) {
               case 0:
                  mask=120;
                  break;
               case 1:
                  mask=51;
                  break;
               case 2:
                  mask=72;
                  break;
               case 3:
                  mask=109;
                  break;
               case 4:
                  mask=105;
                  break;
               case 5:
                  mask=112;
                  break;
               default:
                  mask=93;
                  break;
            }
            // XOR with key^mask is its own inverse, so the same operation both packs and unpacks a
            // character.
            chars[pos]=(char)(chars[pos]^(key^mask));
            pos++;
         } while(pos<chars.length);
         // Interned so that equal table texts share one instance.
         decoded[count++]=new String(chars).intern();
         index+=partLength;
         // While data remains, the character at index gives the length of the next part.
         if(index<packedLength) {
            partLength=packed.charAt(index);
            continue;
         }
         // After the first segment is used up, the loop switches once to a second segment with its
         // own key and first length; lastPart makes the end of that second segment stop the loop.
         if(lastPart) {
            break;
         }
         packed="";
         packedLength=packed.length();
         partLength='W';
         index=-1;
         key=10;
         lastPart=true;
      }
      // The table is published only after both segments are fully decoded.
      strings=decoded;
      paramKey=strings[46];
      paramName=strings[135];
   }
   
   /**
    * The context is static, so one value is shared by every Remote instance and by the static
    * helpers.
    */
   public static void setContext(RemoteContext _context) {
      context=_context;
   }
   
   /**
    * Throws IllegalStateException when setContext has not been called, so callers fail at this
    * point rather than later on a null context.
    */
   public static RemoteContext requireContext() {
      if(null!=context) {
         return context;
      }
      throw new IllegalStateException(strings[0]);
   }
   
   protected Remote(String productId, String productVersion, Path homeDir) {
      super(productId, productVersion, homeDir);
   }
   
   public RemoteContext getContext() {
      return requireContext();
   }
   
   /**
    * Keyed by the name passed as loadAsync's second argument; loadAsync adds entries and removes
    * them when a load fails, and resolveTarget and findDocument read them.
    */
   protected Map<String, CacheEntry> cacheEntries=new HashMap<>();
   protected BaseScan[] displayedGroups=new BaseScan[2];
   protected String currentPath;
   protected Photo[] selectedItems=new Photo[2];
   protected CacheEntry loadedEntry;
   protected boolean busy;
   
   /**
    * The command defaults to an empty string when the key is absent, and the key number comes from
    * parseIntParam, so it is 0 when missing or invalid.
    */
   @Override
   public boolean handleCommand(Map<String, String> data, PropertyMap props) {
      String cmd=data.getOrDefault(strings[2], "");
      
      int key=parseIntParam(data);
      Log.debug(strings[39], cmd, key);
      
      // This chain only chooses the log level and how much of the request is logged; it does not
      // affect routing.
      if(strings[51].equalsIgnoreCase(cmd)==true) {
         Log.info(data.toString());
      }
      else if(strings[84].equalsIgnoreCase(cmd)==true) {
         Log.info(data.toString());
      }
      else if(strings[125].equalsIgnoreCase(cmd)==true) {
         Log.debug(data.toString());
      }
      else {
         Log.debug(strings[19], data);
      }
      //
      // before session
      if(strings[98].equalsIgnoreCase(cmd)==true) {
         // Only the session-start command takes this path; startSession always reports the command
         // as handled.
         return startSession(data, cmd, key);
      }
      //
      // session commands
      return dispatchCommand(cmd, key, data, props);
   }
   
   /**
    * Posts a deferred dispatch of the same command with null props, so nothing the dispatched
    * command writes back reaches this caller. A non-numeric timeout is logged and the previous
    * timeoutSeconds is kept. Any exception is logged and the method still returns true.
    */
   private boolean startSession(Map<String, String> data, String cmd, int key) {
      try {
         Consumer<AppContext> action=(module)->{
            dispatchCommand(cmd, key, data, null);
         };
         post(action, new NamedBase(strings[4]));
         //
         if(data.containsKey(strings[76])==true) {
            String ts=data.get(strings[67]);
            try {
               timeoutSeconds=Integer.parseInt(ts);
            }
            catch(NumberFormatException e) {
               Log.error(strings[72], ts);
            }
         }
         // start timeout thread
         if(requireContext().isRunning()==false) {
            new Thread(()->{
               try {
                  requireContext().start(timeoutSeconds);
               }
               catch(Exception e) {
                  Log.error(strings[21]);
                  Log.error(Log.stackTrace(e));
               }
            }).start();
         }
      }
      catch(Exception e) {
         Log.error(e.getMessage());
         Log.error(Log.stackTrace(e));
      }
      return true;
   }
   
   /**
    * Returns 0 when the value is missing, blank or not a number, and logs a warning in the last
    * case; for example "3" gives 3 and "x" gives 0. loadEntries uses the result as its entry
    * count.
    */
   protected static int parseIntParam(Map<String, String> data) {
      int key=0;
      try {
         String sKey=data.get(strings[31]);
         if(NullSafe.isBlank(sKey)==false) {
            key=Integer.parseInt(sKey);
         }
      }
      catch(NumberFormatException e) {
         Log.warn(strings[123]);
      }
      return key;
   }
   
   @Override
   public void onRefresh(ViewContext ctx) {
      super.onRefresh(ctx);
      Component c=getDisplayComponent();
      if(c!=null) {
         getActiveWindow().setContent(c);
      }
   }
   
   protected abstract Component getDisplayComponent();
   
   /**
    * Comparisons use the lowercased command, so a table entry can match only if it is written in
    * lower case. Commands that none of the branches match fall through to the superclass.
    */
   protected boolean dispatchCommand(String cmd, int key, Map<String, String> data, PropertyMap props) {
      Document2 doc=AppContext2.getDocument();
      ParticleSettings particleSettings=doc.getParticleSettings();
      ExportSession session=doc.getExportSession();
      
      if(cmd==null) {
         Log.debug(strings[114]);
         return super.handleCommand(data, props);
      }
      String command=cmd.toLowerCase();
      Log.debug(strings[103], command);
      if(command.equals(strings[50])||command.equals(strings[126])||command.equals(strings[69])||command.equals(strings[86])) {
         return applyPattern(data);
      }
      // These two commands are reported as not handled and are not passed on to the superclass.
      if(command.equals(strings[22])||command.equals(strings[12])) {
         return false;
      }
      if(command.equals(strings[95])) {
         return openItem(data, session);
      }
      if(command.equals(strings[25])||command.equals(strings[79])) {
         return loadEntries(data, props, key);
      }
      if(command.equals(strings[61])) {
         return refreshUi();
      }
      if(command.equals(strings[104])) {
         return handleOpenFile(data, props);
      }
      if(command.equals(strings[92])) {
         return openByName(data, session);
      }
      if(command.equals(strings[63])||command.equals(strings[131])) {
         return applyColorSettings(data, doc);
      }
      if(command.equals(strings[43])) {
         return handleGeoPoint(data, session);
      }
      // fillParams writes the current state into props, which is null when the dispatch was posted
      // by startSession.
      if(command.equals(strings[101])||command.equals(strings[32])) {
         fillParams(props);
         return true;
      }
      if(command.equals(strings[109])||command.equals(strings[117])||command.equals(strings[24])) {
         return resolveTarget(data, particleSettings, cmd);
      }
      if(command.equals(strings[93])||command.equals(strings[58])) {
         return isCurrentSelection(data, session);
      }
      if(command.equals(strings[74])||command.equals(strings[77])||command.equals(strings[29])||command.equals(strings[3])) {
         // The four commands share applyFlag and differ only in the flag, which is true when the
         // command contains a given table text.
         return applyFlag(data, doc, command.contains(strings[64]));
      }
      Log.debug(strings[56], command);
      return super.handleCommand(data, props);
   }
   
   /**
    * True only when the session exists, has a name and that name equals the requested one; a null
    * session or session name gives false.
    */
   private boolean isCurrentSelection(Map<String, String> data, ExportSession session) {
      String name=data.get(strings[71]);
      if(session!=null) {
         if(session.getName()!=null) {
            return session.getName().equals(name);
         }
      }
      return false;
   }
   
   /**
    * The window refresh is queued on the Swing event thread, while the context refresh runs on the
    * calling thread; an exception from either call returns false.
    */
   private boolean refreshUi() {
      try {
         SwingUtilities.invokeLater(getActiveWindow()::refresh);
         requireContext().refresh();
         return true;
      }
      catch(Exception e) {
         Log.error(strings[124], e.getMessage());
      }
      return false;
   }
   
   /**
    * With no colour, or an empty colour, null is passed on to setColor. Returns true even when no
    * document is found; false only when something throws, such as a non-numeric colour component.
    */
   private boolean applyColorSettings(Map<String, String> data, Document2 doc) {
      try {
         String filePath=data.get(strings[96]);
         String color=data.get(strings[1]);
         String label="";
         if(data.containsKey(strings[49])) {
            label=data.get(strings[133]);
         }
         //
         Color c=null;
         if(color!=null&&color.equals("")==false) {
            String[] v=color.split("");
            c=new Color(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
         }
         //
         BoundResource i=findDocument(filePath, label, doc);
         if(i!=null) {
            setColor(i, c);
         }
         return true;
      }
      catch(Exception e) {
         Log.error(Log.stackTrace(e));
      }
      return false;
   }
   
   /**
    * Sets the static Item.namePattern that firstMatch uses. A missing or empty pattern keeps the
    * previous one and returns true; an invalid expression is logged, keeps the previous pattern
    * and returns false.
    */
   private boolean applyPattern(Map<String, String> data) {
      String pattern=data.get(strings[40]);
      try {
         if(pattern==null||"".equals(pattern)==true) {
            return true;
         }
         Item.namePattern=Pattern.compile(pattern);
      }
      catch(Exception e) {
         Log.error(strings[107], pattern);
         return false;
      }
      return true;
   }
   
   /**
    * Returns false when findDocument finds no document or when anything throws.
    */
   private boolean applyFlag(Map<String, String> data, Document2 doc, boolean flag) {
      try {
         String filePath=data.get(strings[44]);
         String label="";
         if(data.containsKey(strings[133])) {
            label=data.get(strings[133]);
         }
         //
         BoundResource i=findDocument(filePath, label, doc);
         if(i==null) {
            return false;
         }
         setShapeRecalc(i, flag);
         return true;
      }
      catch(Exception e) {
         Log.error(Log.stackTrace(e));
      }
      return false;
   }
   
   /**
    * key is the number of entries, and each entry's parameters are prefixed by its index, so key=2
    * reads keys starting with "0" and "1". A missing resource counts as an error at once, and a
    * loaded one is counted by the completion handler. The method then polls until successes plus
    * errors reach key; with key of 0 or less it returns at once.
    */
   private boolean loadEntries(Map<String, String> data, PropertyMap props, int key) {
      Folder folder=AppRuntime.get().getFolder();
      AtomicInteger counter=new AtomicInteger(0);
      AtomicInteger errors=new AtomicInteger(0);
      try {
         Map<String, LoadResult> resources=loadResources(data);
         for(int i=0; i<key; i++) {
            String pathSource=String.valueOf(i);
            String name=data.get(pathSource+strings[127]);
            String exportPath=data.get(pathSource+strings[78]);
            //
            String cacheName=name;
            // A name without an extension gets getCacheName() appended for the resource lookup;
            // the cacheEntries key passed to loadAsync stays the plain name.
            if("".equals(FilenameUtils.getExtension(name))) {
               cacheName+=getCacheName();
            }
            //
            String exportName=data.get(pathSource+strings[10]);
            String exportType=data.get(pathSource+strings[15]);
            String uniqueID=data.get(pathSource+strings[70]);
            //
            LoadResult rEntry=resources.get(cacheName);
            // A missing resource and a null stream are treated the same way, as a failed entry.
            InputStream is=(rEntry!=null) ? rEntry.openStream() : null;
            if(is!=null) {
               String cacheEntry=AppEnvironment.CACHE.fileName(cacheName, false);
               File cacheFile=folder.getCacheDir().resolve(cacheEntry).toFile();
               //
               try (FileOutputStream fos=new FileOutputStream(cacheFile, false)) {
                  IOUtils.copy(is, fos);
                  fos.flush();
               }
               // Arguments map by position, so the request's export path arrives as loadAsync's
               // exportName and the request's export name as its pathNode.
               CompletableFuture<Boolean> processChain=loadAsync(cacheFile, name, exportPath, exportName, exportType, uniqueID);
               // Both the normal handler and the exceptional branch delete the cache file and
               // count the entry, so the wait loop below can end.
               processChain.thenApply(createCompletionHandler(props, counter, errors, pathSource, cacheFile, exportPath))
               .exceptionally((t) -> {
                  Log.error(strings[16], exportPath);
                  Log.error(Log.stackTrace(t));
                  errors.incrementAndGet();
                  if(props!=null) {
                     props.put(pathSource+strings[17], strings[136]);
                  }
                  AppPaths.delete(cacheFile.toPath());
                  return Boolean.FALSE;
               });
            }
            else {
               Log.error(strings[128], exportPath, name);
               //
               errors.incrementAndGet();
               if(props!=null) {
                  props.put(pathSource+strings[73], strings[57]);
               }
            }
         }
         // wait until every entry has either loaded or failed
         while(counter.get()+errors.get()<key) {
            Thread.sleep(250);
         }
         Log.debug(strings[13], counter.get(), key);
      }
      catch(Exception e) {
         Log.error(Log.stackTrace(e));
         return false;
      }
      return true;
   }
   
   /**
    * Builds the normal-completion step for one entry. TRUE increments counter and writes a success
    * status; FALSE or null increments errors and writes a failure status. In both cases the cache
    * file is deleted, and the result is passed on unchanged.
    */
   private UnaryOperator<Boolean> createCompletionHandler(PropertyMap props,
      AtomicInteger counter,
      AtomicInteger errors,
      String pathSource,
      File archive,
      String exportPath) {
      return (success) -> {
         Log.debug(strings[62], success, counter.get(), errors.get());
         if(Boolean.TRUE.equals(success)) {
            counter.incrementAndGet();
            if(props!=null) {
               props.put(pathSource+strings[73], strings[23]);
            }
            Log.debug(strings[121], exportPath);
         }
         else {
            errors.incrementAndGet();
            if(props!=null) {
               props.put(pathSource+strings[73], strings[57]);
            }
            Log.error(strings[8], exportPath);
         }
         AppPaths.delete(archive.toPath());
         return success;
      };
   }
   
   /**
    * takeSelected is null for one command text and otherwise true or false depending on a second
    * one. The lookup root is the particle settings root unless a cache entry is found under
    * filePath, or filePath with a suffix appended, whose info is set. Returns true whenever
    * resolveNode produced a result, even if nothing ended up selected.
    */
   private boolean resolveTarget(Map<String, String> data, ParticleSettings particleSettings, String cmd) {
      Boolean takeSelected=cmd.toLowerCase().equals(strings[5])?null:cmd.toLowerCase().equals(strings[90]);

      String path=data.get(strings[48]);
      String filePath=data.get(strings[97]);
      if(path==null) {
         path=data.get(strings[133]);
      }
      if(path==null) {
         return false;
      }

      ChangeInfo root=particleSettings.getRoot();
      CacheEntry entry=cacheEntries.get(filePath);
      if(entry==null&&filePath!=null) {
         entry=cacheEntries.get(filePath.concat(strings[60]));
      }
      if(entry!=null&&entry.info!=null) {
         root=entry.info;
      }
      ResolvedTarget result=resolveNode(path, root);
      BoundResource model=NullSafe.apply(result, (r)->r.resource, null);
      Camera2 selection=NullSafe.apply(result, (r)->r.camera, null);

      Camera2 current=AppContext2.getCurrentCamera();
      // use the current camera when it matches the path
      if(current!=null && path.equals(current.getAttribute(strings[119]))) {
         if(takeSelected==null || takeSelected==false) {
            selection=current;
         }
      }
      if(selection==null && model!=null) {
         // find first camera in model
         final Camera2[] camera= {null};
         // forEachCamera offers no early stop, so the holder keeps only the first camera and
         // ignores the rest.
         model.forEachCamera((p)->{
            if(camera[0]!=null) return;
            camera[0]=p;
         });
         if(camera[0]!=null) {
            selection=camera[0];
         }
      }
      if(selection!=null) {
         // With takeSelected set, the camera itself is selected; otherwise its enclosing group is
         // found and selected instead.
         if(takeSelected!=null) {
            AppContext2.getSelection().select(selection);
         }
         else {
            BaseScan node=findGroup(selection, null, true, false);
            if(node!=null) {
               selectGroup(node, false, false);
            }
         }
      }
      else if(model!=null) {
         AppContext2.getSelection().select(model);
      }
      if(result!=null) {
         return true;
      }
      return false;
   }
   
   /**
    * Reads the path from a primary key, falling back to a second key when the first is null or
    * empty. A path with a given suffix is replaced by ExportSession.FILE_NAME inside a named
    * folder next to it. Only paths ending in that file name are passed to the superclass, after
    * the caller's map is rewritten. Any Throwable, such as a null parent for a bare file name,
    * gives false.
    */
   private boolean handleOpenFile(Map<String, String> data, PropertyMap props) {
      try {
         String path=data.get(strings[47]);
         if(path==null||path.equals("")) {
            path=data.get(strings[9]);
         }
         if(path==null) {
            return false;
         }
         if(path.toLowerCase().endsWith(strings[118])) {
            // The result is parent/<table folder>/FILE_NAME, so the check below always passes for
            // these paths.
            path=Paths.get(path).getParent().resolve(strings[116]).resolve(ExportSession.FILE_NAME).toString();
         }
         if(path.endsWith(ExportSession.FILE_NAME)) {
            data.put(strings[37],path);
            data.remove(strings[7]);
            return super.handleCommand(data, props);
         }
         //
         return false;
      }
      catch(Throwable t) {
         Log.error(t.getMessage());
         return false;
      }
   }
   
   /**
    * Coordinates come from one set of keys when a marker key is present, otherwise from another
    * set. Requires an active project with a scan; a missing scan, unparsable coordinates or a null
    * session return false.
    */
   private boolean handleGeoPoint(Map<String, String> data, ExportSession session) {
      String x, y, z;
      if(data.containsKey(strings[112])) {
         x=data.get(strings[38]);
         y=data.get(strings[85]);
         z=data.get(strings[18]);
      }
      else {
         x=data.get(strings[94]);
         y=data.get(strings[59]);
         z=data.get(strings[91]);
      }
      // option: set vector or snap
      boolean vector=false, snap=false;
      if(data.containsKey(strings[87])) {
         // Both flags are compared against the same option value, so at most one of them is true.
         vector=data.get(strings[122]).toLowerCase().equals(strings[34]);
         snap=data.get(strings[122]).toLowerCase().equals(strings[53]);
      }
      
      try {
         Folder folder=session.getFolder();
         Vector3 vector3=new Vector3(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
         //
         Project project=Project.getActive();
         BaseScan scan=null;
         if(project!=null) {
            scan=project.getScan();
         }
         // Snap hands the point to the scan; vector mode uses the coordinates as given; otherwise
         // they are converted into the folder's local coordinates.
         if(scan!=null) {
            if(snap==true) {
               scan.snapTo(vector3);
            }
            else if(vector!=true) {
               vector3=folder.toLocal(vector3, true);
            }
         }
         else {
            Log.error(strings[130]);
            return false;
         }
         
         // place mark
         project.getSiteController().placeMark(project.getSiteController().createMark(null), null, vector3, folder, true, true);
      }
      catch(Throwable t) {
         Log.error(strings[42], data.toString());
         Log.error(Log.stackTrace(t));
         return false;
      }
      return true;
   }
   
   /**
    * The photo is shown in the selection even when there is no task handler, and the method then
    * returns false.
    */
   private boolean openItem(Map<String, String> data, ExportSession session) {
      try {
         String photoSource=data.get(strings[6]);
         Photo p=session.findPhoto(photoSource);
         AppContext2.getSelection().show(p);
         if(getTaskHandler()!=null) {
            return getTaskHandler().open(p, null, null, true);
         }
      }
      catch(Exception e) {
         Log.error(e.getMessage());
      }
      return false;
   }
   
   /**
    * findScan may return nothing; showDocument then posts the display parameters without opening
    * anything.
    */
   private boolean openByName(Map<String, String> data, ExportSession session) {
      try {
         String fileName=data.get(strings[99]);
         BaseScan ioImage=session.findScan(fileName);
         showDocument(ioImage, null);
      }
      catch(Exception e) {
         Log.error(e.getMessage());
         return false;
      }
      return true;
   }
   
   /**
    * Appended to extensionless names in loadEntries; subclasses may override it.
    */
   protected String getCacheName() {
      return SheetFormat.DEFAULT.extension();
   }
   
   protected abstract Map<String, LoadResult> loadResources(Map<String, String> data) throws IOException, MalformedURLException;
   
   /**
    * Returns null when either the root or the path is null; otherwise the subclass splits the path
    * and resolvePath walks it.
    */
   protected ResolvedTarget resolveNode(String uid, ChangeInfo infox) {
      ChangeInfo inf=infox;
      if(inf!=null&&uid!=null) {
         String[] names=splitPath(uid);
         ResolvedTarget target=resolvePath(names, inf);
         return target;
      }
      return null;
   }
   
   /**
    * If pathFile was not loaded through loadAsync, searches the source node's direct children for
    * the first one whose attribute equals pathFile. An empty or null pathNode returns that
    * document; otherwise the resolved resource replaces it only when resolution finds one.
    */
   BoundResource findDocument(String pathFile, String pathNode, Document2 doc) {
      BoundResource model=null;
      if(cacheEntries.containsKey(pathFile)==false) {
         ChangeInfo rootInfo=doc.getNodeFactory().find(getSource()).info();
         if(rootInfo!=null&&rootInfo.children().isEmpty()==false) {
            Iterator<ChangeInfo> iter=rootInfo.children().iterator();
            while(iter.hasNext()) {
               ChangeInfo i=iter.next();
               String name=i.getAttribute(strings[33]);
               if(pathFile.equals(name)) {
                  model=i.resource();
                  break;
               }
            }
         }
      }
      else {
         model=cacheEntries.get(pathFile).resource;
      }
      if(pathNode==null||pathNode.equals("")) {
         return model;
      }
      ResolvedTarget result=resolveNode(pathNode, model.info());
      if(result.resource!=null) {
         model=result.resource;
      }
      return model;
   }
   
   protected abstract String[] splitPath(String path);
   
   /**
    * Fewer than two names give an empty target. For ["", "a", "b", "x"] the empty name is skipped,
    * the walk descends into a and b where they exist, and a missing segment leaves the walk at the
    * current node. If x has a resource, that resource and its first camera are returned; otherwise
    * the reached node's resource and its first camera named x are returned, or null when none is
    * found.
    */
   protected ResolvedTarget resolvePath(String[] names, ChangeInfo infox) {
      ResolvedTarget target=new ResolvedTarget();
      
      if(names.length<2) {
         return target;
      }
      String path=names[names.length-1];
      
      names=Arrays.copyOfRange(names, 0, names.length-1);
      ChangeInfo inf=infox;
      for(String name:names) {
         if(name.equals("")==true) {
            continue;
         }
         ChangeInfo c=inf.child(name, (Boolean)null);
         if(c!=null) {
            inf=c;
         }
      }
      ChangeInfo entry=inf.child(path, (Boolean)null);
      BoundResource configuration=null;
      if(entry!=null) {
         configuration=entry.resource();
      }
      if(configuration!=null) {
         target.camera=configuration.firstCamera();
         target.resource=configuration;
         return target;
      }
      // find first camera with the given name
      target.resource=inf.resource();
      if(target.resource!=null) {
         Camera2[] p= {null};
         target.resource.forEachCamera((c)-> {
            if(p[0]!=null) return;
            if (c.getName().equals(path)) {
               p[0]=c;
            }
         });
         target.camera=p[0];
      }
      return target;
   }
   
   /**
    * Each of three options takes the next argument as the URI, or an empty one when no argument
    * follows. The position option reads three more values only when more than three arguments
    * follow it, and a parse error resets the point to the origin. Any argument ending in either of
    * two suffixes also becomes the URI, with later ones winning, and the document is shown even
    * when no scan is found.
    */
   public void processArgs(String[] args) {
      ExportSession session=AppContext2.currentSession();
      
      Folder folder=session.getFolder();
      
      Log.info(strings[113], this, Arrays.toString(args));
      
      String uri="";
      Vector3 position=null;
      for(int i=0; i<args.length; i++) {
         String arg=args[i];
         String option=arg.toLowerCase();
         if(option.equals(strings[45])||option.equals(strings[75])||option.equals(strings[100])) {
            uri="";
            i++;
            if(i<args.length) {
               uri=args[i];
            }
            continue;
         }
         if(option.equals(strings[54])) {
            position=new Vector3();
            if(args.length>i+3) {
               String x=args[++i].replace("", "");
               String y=args[++i].replace("", "");
               String z=args[++i].replace("", "");
               try {
                  position.set(Double.parseDouble(x), Double.parseDouble(y), Double.parseDouble(z));
                  position=folder.toLocal(position, true);
               }
               catch(NumberFormatException e1) {
                  Log.error(e1.getMessage());
                  Log.debug(strings[55]);
                  position.set(0.0F, 0.0F, 0.0F);
               }
            }
         }
         if(arg.endsWith(strings[82])||arg.endsWith(strings[81])) {
            uri=args[i];
         }
      }
      BaseScan photo=null;
      if(uri.equals("")==false) {
         photo=session.findScan(uri);
      }
      showDocument(photo, position);
   }
   
   /**
    * The options carry the scan, which may be null, and a true flag; a position adds itself and a
    * null entry. The task handler opens the photo only when both exist, while the options are
    * always posted to be applied later.
    */
   protected void showDocument(BaseScan photo, Vector3 position) {
      PropertyMap options=new PropertyMap();
      options.put(strings[134], photo);
      options.put(strings[88], Boolean.valueOf(true));
      if(position!=null) {
         options.put(strings[14], position);
         options.put(strings[102], null);
      }
      TaskHandler handler=getTaskHandler();
      if(handler!=null&&photo!=null) {
         handler.open(NullSafe.apply(photo.getCatalog(), ScanCatalog::getPhoto, null), photo.getOrigin(), photo.getViewState(), true);
      }
      
      post((m)->{m.applyParams(options);}, new NamedBase(strings[52]));
   }
   
   /**
    * Gets or creates the cache entry for cacheEntry. One pathNode value takes the archive route
    * instead and skips rendering. Otherwise the existing resource is reused in a tab, or a new
    * node is created, and the render runs on a single-thread executor that is shut down when it
    * finishes. Completes with true only when the render succeeds and the change is committed.
    */
   protected CompletableFuture<Boolean> loadAsync(final File archive,
      final String cacheEntry,
      final String exportName,
      final String pathNode,
      String exportType, 
      final String uniqueID) throws Exception {
      Document2 doc=AppContext2.getDocument();
      NodeFactory fm=doc.getNodeFactory();
      ParticleSettings particleSettings=doc.getParticleSettings();
      ExportSession session=doc.getExportSession();
      
      CacheEntry entry=cacheEntries.get(cacheEntry);
      if(entry==null) {
         entry=new CacheEntry(exportName, cacheEntry);
         cacheEntries.put(cacheEntry, entry);
      }
      final CacheEntry entryLoaded=entry;
      
      // exclusive case
      if(strings[65].equals(pathNode)) {
         return loadFromArchive(archive, doc, session, entryLoaded);
      }
      
      BoundResource model=null;
      entryLoaded.state=LoadState.LOADING;
      if(entryLoaded.resource!=null) {
         model=entryLoaded.resource;
         openTab(model);
      }
      if(model==null) {
         // String.split treats the table text as a regular expression; the node is named after the
         // last piece.
         String[] patternPath=exportName.split(strings[89]);
         String path2=patternPath[patternPath.length-1];
         model=fetchDocument(cacheEntry, fm, particleSettings, path2, entryLoaded);
      }
      final BoundResource loadedModel=model;
      final ChangeInfo modelinfo=model.info();
      final Progress p=new Progress(false, strings[30]);
      final RenderTask task=new RenderTask(this, p);
      task.runInBackground=true;
      entryLoaded.resource=loadedModel;
      entryLoaded.info=modelinfo;
      final ExecutorService executor=Executors.newSingleThreadExecutor();
      return CompletableFuture.supplyAsync(()-> {
         ChangeInfo2 pv=new ChangeInfo2(this, archive);
         final boolean singleItemRender=strings[132].equals(pathNode);
         boolean layoutMode=strings[35].equals(exportType);
         
         RenderSettings settings=new RenderSettings();
         settings.setEnabled(true);
         pv.setRenderSettings(settings);
         ChangeTransaction change=new ChangeTransaction(pv);
         // reason passed on rollback; a handled failure uses its own
         String rollbackReason=strings[120];
         try {
            pv.setRoot(modelinfo);
            pv.setBackground((Color)null);
            pv.setFixedLens(false);
            pv.setOrthographic(true);
            pv.setFrameOptions(singleItemRender, false, layoutMode);
            pv.setShowAxes(false);
            pv.setShowBounds(false);
            pv.setTrueColor(true);
            pv.setSorted(false);
            pv.setShowAllText(true);
            pv.setSeeded(false);
            //
            if(strings[83].equals(pathNode)) {
               configureView(pv);
            }
            // The elapsed nanoseconds divided by 1E6 give milliseconds, so 2,500,000 ns logs 2.5.
            long start=System.nanoTime();
            BoundResource rendered=task.render(pv);
            if(rendered!=null) {
               float time;
               if(loadedModel!=null) {
                  time=(float)((System.nanoTime()-start)/1E6);
                  Log.info(String.format(strings[68], time));
               }
               //
               final String[] normalizedName=new String[1];
               normalizedName[0]=null;
               synchronized(this) {
                  rendered.forEachCamera((item) -> {
                     String val=firstMatch(item.getLabel());
                     String key=firstMatch(item.getOwner().getPath().split(""));
                     
                     attachNote(normalizedName, item, val, key);
                     normalizedName[0]=key;
                  });
               }
               entryLoaded.state=LoadState.OK;
            }
            else {
               // remove(key, value) drops the entry only while it is still mapped to this entry
               // object, so a newer entry under the same name stays.
               cacheEntries.remove(cacheEntry, entryLoaded);
               Log.error(strings[129]);
               entryLoaded.state=LoadState.ERROR;
            }
         }
         catch(Throwable e) {
            Log.error(strings[27]);
            Log.error(Log.stackTrace(e));
            cacheEntries.remove(cacheEntry, entryLoaded);
            entryLoaded.state=LoadState.ERROR;
            rollbackReason=strings[20];
         }
         finally {
            // Commits only when the state is OK; otherwise rolls back with the default reason, or
            // with the one the catch block set.
            if(entryLoaded.state==LoadState.OK) {
               change.commit();
            }
            else {
               change.rollback(rollbackReason);
            }
         }
         if(entryLoaded.state==LoadState.OK) {
            return true;
         }
         return false;
      }, executor).whenComplete((r, t) -> executor.shutdown()).exceptionally((t) -> {
         Log.error(strings[41]);
         Log.error(t.getMessage());
         cacheEntries.remove(cacheEntry, entryLoaded);
         entryLoaded.state=LoadState.ERROR;
         
         p.stop(strings[26]);
         return false;
      });
   }
   
   /**
    * The size comes from the source node, or 0 when none is found. The new node is registered for
    * load callbacks and stores the cache name as a property on its resource.
    */
   private BoundResource fetchDocument(String cacheEntry, NodeFactory fm, ParticleSettings particleSettings, String path2, CacheEntry entryLoaded) {
      long size=0;
      BoundResource selection=fm.find(getSource());
      if(selection!=null) {
         size=selection.getSize();
      }
      ChangeInfo node=particleSettings.create(path2, 0, size, null);
      BoundResource resource=node.resource();
      registerLoad(cacheEntry, entryLoaded);
      resource.setProperty(strings[28], (Object)cacheEntry, true);
      return resource;
   }
   
   private void registerLoad(String cacheEntry, CacheEntry entryLoaded) {
      LoadRegistration callback=new LoadRegistration(this, cacheEntry, entryLoaded);
      AppRuntime.get().register(callback);
   }
   
   /**
    * Runs on the common pool. Display mode is first reset to the default in settings and in every
    * project. Only the first file entry ending in a given suffix is extracted, imported and
    * followed by a switch to nearest-site display with viewer updates. The entry is marked OK and
    * TRUE is returned even when no entry matched; on an exception FALSE is returned and the state
    * is left unchanged.
    */
   private CompletableFuture<Boolean> loadFromArchive(final File archive, Document2 doc, ExportSession session, final CacheEntry entryLoaded) {
      ExportTarget importTarget=new ExportTarget(doc, null);
      
      return CompletableFuture.supplyAsync(()-> {
         try(ZipInputStream fis=new ZipInputStream(new FileInputStream(archive))) {
            File expandedArchive=null;
            FileOutputStream fos;
            ZipEntry entry;
            String entryName;
            getSettings().set(strings[36], Integer.valueOf(DisplayMode.DEFAULT.code()));
            for(Project project:Project.getAll()) {
               project.displayMode=DisplayMode.DEFAULT;
            }
            while((entry=fis.getNextEntry())!=null) {
               if(entry.isDirectory()) continue;
               entryName=entry.getName();
               if(entryName.endsWith(strings[115])==false){
                  continue;
               }
               Path targetDir=archive.toPath().getParent();
               Path target=targetDir.resolve(entryName).normalize();
               // skip entries that would land outside the archive folder
               if(target.startsWith(targetDir.normalize())==false) {
                  continue;
               }
               expandedArchive=target.toFile();
               expandedArchive.createNewFile();
               
               Log.debug(strings[66], expandedArchive.getAbsolutePath());
               fos=new FileOutputStream(expandedArchive);
               try {
                  IOUtils.copy(fis, fos);
                  fos.flush();
               }
               finally {
                  fos.close();
               }
               fis.closeEntry();
               // The extracted file is deleted right after it is written; the import below works
               // from importTarget rather than from the file.
               expandedArchive.delete();
               //
               session.importTarget(importTarget);
               //
               getSettings().set(strings[108], Integer.valueOf(DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.code()));
               for(Project project:Project.getAll()) {
                  project.displayMode=DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
                  final SiteViewer u=project.getSiteController().getViewer();
                  if(u!=null) {
                     SwingUtilities.invokeLater(()->{
                        u.update(doc);
                     });
                  }
               }
               break;
            }
            // finish
            entryLoaded.state=LoadState.OK;
            return Boolean.TRUE;
         }
         catch(Exception e) {
            Log.error(strings[11]);
            Log.error(Log.stackTrace(e));
         }
         return Boolean.FALSE;
      }).exceptionally(ex -> {
         Log.error(ex.getMessage());
         ex.printStackTrace();
         return Boolean.FALSE;
      });
   }
   
   private void configureView(ChangeInfo2 pv) {
      Options options=pv.getOptions();
      options.setWireframe(false);
      options.setIsometric(true);
      options.setPerspective(false);
      options.setShowEdges(true);
      options.setShowFaces(true);
      pv.setOptions(options);
   }
   
   /**
    * A label match takes priority; otherwise a note from the owner key is added only when that key
    * differs from the previous camera's. Owner keys A, A, B with no label match give notes on the
    * first and third camera only.
    */
   private void attachNote(@Required String[] normalizedName, @Required Camera2 item, String val, String rkey) {
      Annotation note=null;
      if(val!=null) {
         note=new Annotation();
         note.attach(item, new NamedBase(String.format(strings[80], val, val)));
      }
      else if(rkey!=null&&rkey.equals(normalizedName[0])==false) {
         note=new Annotation();
         note.attach(item, new NamedBase(String.format(strings[105], rkey, rkey)));
      }
      if(note!=null) {
         item.addAnnotation(note);
      }
   }
   
   /**
    * Returns the last value that fully matches Item.namePattern, since matches() requires the
    * whole string to match, or null when none does; with ["a1", "b2"] both matching, the result is
    * "b2".
    */
   private String firstMatch(String... values) {
      Pattern pattern=Item.namePattern;
      String val=null;
      for(String v:values) {
         Matcher matcher=pattern.matcher(v);
         if(matcher.matches()) {
            val=matcher.group();
         }
      }
      return val;
   }
   
   protected abstract ElementKind getSource();
   
   /**
    * Opens the resource's info in a tab through openWith, together with two fixed flags.
    */
   protected void openTab(BoundResource doc) {
      PropertyMap params=new PropertyMap();
      ChangeInfo info=doc.info();
      params.put(strings[111], Boolean.valueOf(true));
      params.put(strings[110], Boolean.valueOf(false));
      params.put(strings[106], info);
      openWith(params, OpenMode.TAB);
   }
   
   private void setColor(BoundResource i, Color c) {
      ParticleSettings.applyColor(i, c, 
         true);
   }
   
   /**
    * Marks and recalculates every camera's shape first, then fires one group-modified event on the
    * resource.
    */
   private void setShapeRecalc(BoundResource i, boolean flag) {
      // set flag to recalc mesh
      i.forEachCamera(m->{
         m.setShapeChanged(flag, false);
         m.fireChange(ChangeKind.RECALCULATE_SHAPE, false);
      });
      i.fireChange(ChangeKind.GROUP_MODIFIED_LIGHT, false, ChangeAttribute.datelastmodified);
   }
   
   /**
    * Starts the context on the calling thread when it is not running; when it is running, the new
    * value takes effect only at the next start.
    */
   public static void setTimeoutSeconds(int value) {
      timeoutSeconds=value;
      if(requireContext().isRunning()==false) {
         try {
            requireContext().start(timeoutSeconds);
         }
         catch(Exception e) {
            Log.error(Log.stackTrace(e));
         }
      }
   }
   
   /**
    * Returns null when the current application context is not a Remote.
    */
   public static Remote getActive() {
      return AppContext.getCurrent() instanceof Remote ? (Remote)AppContext.getCurrent() : null;
   }
   
   /**
    * Unless a subclass overrides getContext, both branches reach the same static context, so
    * requireContext still throws when none is set.
    */
   public static void dispatch(Map<String, String> map, Consumer<Map<String, String>> consumer) {
      if(getActive()!=null) {
         getActive().getContext().dispatch(map, consumer);
         return;
      }
      requireContext().dispatch(map, consumer);
   }
   
   public void reload() {
      getContext().send(buildParams());
   }
   
   /**
    * Final, so the map sent by reload always comes from the subclass's fillParams, converted to
    * plain strings.
    */
   protected final Map<String, String> buildParams() {
      PropertyMap params=new PropertyMap();
      this.fillParams(params);
      return params.toStringMap();
   }
   
   protected abstract void fillParams(PropertyMap params);
   
   public abstract void applyOptions(boolean overrideColor, boolean overrideMesh);

   
}
