/*
 * Reads a serialized tree of nodes followed by records from a stream and turns it into a bound
 * resource. load checks the parent held in settings, then reads a header whose directive string
 * switches on partial, filter and naming modes. Without a filter it builds an Item tree from node
 * headers, binds it through attachNode, and streams each record through processRecord; with a
 * filter it passes the rest of the stream to BoundResource.load. attachNode fills a PropertyMap
 * that pairs each Item with its resource and ChangeInfo, and processRecord looks records up in it
 * by parent id. indexZip groups zip entries by the folder after a marker folder, and a static
 * block fills the string table that supplies every key and message.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;

/**
 * Fields such as settings, results, session, transform, registry, filteredRegistry, progress and
 * exportInfo are not declared here, so they come from Callbacks.
 */
public class NodeBuilder extends Callbacks {

    /**
     * These five constants are assigned from string table entries at the end of the static
     * initializer, so they only hold values once the class is initialized.
     */
    public static final String keyAlpha;
    public static final String keyBeta;
    public static final String keyGamma;
    public static final String keyDelta;
    public static final String keyEpsilon;
    /**
     * Static and shared by every instance: class initialization sets it to null, and the
     * four-argument constructor replaces it with a new four-slot array whenever AppState.current()
     * is non-null, so each such construction discards the previous array.
     */
    private static AppState[] sharedArray;
    public int mode;
    /**
     * Both constructors create twelve zeroed slots; load does not touch them.
     */
    public int []
            counters;
    private Application
            config;
    private Document2 options;
    /**
     * True when options or its importer is missing; only the four-argument constructor sets it, so
     * the two-argument form leaves it false.
     */
    private boolean detached;
    protected Item rootNode;
    /**
     * load replaces this with a new empty list on every call.
     */
    private List<PropertyMap> children;
    private String targetName;
    /**
     * Atomic because the same counter objects are handed to processRecord and BoundResource.load;
     * load resets both to zero before reading.
     */
    private AtomicInteger processedCount = new AtomicInteger(0);
    private AtomicInteger failedCount = new AtomicInteger(0);
    /**
     * 51 entries filled by the static initializer; every map key, directive name and log message
     * in this class is taken from it by index.
     */
    private static final String[] stringTable;




    @Override
    public Item getRootNode() {
        return rootNode;
    }

    public List<PropertyMap> getChildren() {
        return children;
    }

    /**
     * Returns the same node as getRootNode.
     */
    public Item getRoot() {
        return rootNode;
    }

    public int getProcessedCount() {
        return processedCount.get();
    }

    public int getFailedCount() {
        return failedCount.get();
    }

    /**
     * Leaves targetName empty, detached false and progress and the shared array untouched, unlike
     * the four-argument constructor.
     */
    public NodeBuilder(Application config, Document2 options) {
        counters = new int[12];
        mode = 0;

        rootNode = new Item();
        targetName = "";
        children = new ArrayList<>();
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        this.config = config;
        this.options = options;
    }

    public NodeBuilder(Application config, Document2 options, String targetName, Log log) {
        super(log);
        this.counters = new int[12];
        this.mode = 0;

        this.rootNode = new Item();
        this.targetName = "";
        this.children = new ArrayList<>();
        this.targetName = targetName;
        // Progress is reset so a new builder starts at zero.
        this.progress.setValue(0);
        Arrays.fill(this.counters, 0);
        this.config = config;
        this.options = options;
        this.detached = this.options == null
                || this.options.getImporter() == null;
        if (AppState.current() != null) {
            setSharedArray(new AppState[4]);
        }
    }


    @Override
    public BoundResource load(StreamReader inputStream) throws Exception {
        ChangeInfo parent = this.settings.parent;
        if (parent == null) {
            this.getLog().error(stringTable[46]);
            return null;
        }
        if (!AppContext2.isCompatible(parent, this.options)) {
            this.getLog().error(stringTable[18]);
            return null;
        }
        long startTime = System.currentTimeMillis();
        inputStream.available();
        // Per-call state is reset here, so counts and children reflect only the latest stream.
        this.children = new ArrayList<>();
        this.processedCount.set(0);
        this.failedCount.set(0);
        // typeCounts maps record type to number processed; processRecord fills timing slots 0 to 5
        // of the ten.
        PropertyMap typeCounts = new PropertyMap();
        long[] timings = new long[10];
        PropertyMap header = TreeWriter.read(inputStream, this.getLog());
        if (header == null) {
            return null;
        }
        // The registry must be read before the nodes, because it and filteredRegistry are passed
        // to every header and record read that follows.
        this.registry = header.getString(stringTable[11], null);
        boolean isPartialMode = false;
        boolean useTargetName = false;
        boolean hasFilter = false;
        String prefsData = (String) header.get(stringTable[12]);
        if (prefsData != null) {
            // Each directive entry is split into a name and optional value; only the registry
            // directive uses the value and needs exactly two parts.
            for (String str : prefsData.split("")) {
                String[] split = str.trim().split("");
                String c = split[0].trim().toLowerCase();
                // directives are matched by hash first, then by their full name
                switch (c.hashCode()) {
                    // The equals check inside each case keeps a different name that shares the
                    // hash from triggering the directive; unknown names fall to default and are
                    // ignored.
                    case -1863949868:
                        if (c.equals(stringTable[4])) {
                            isPartialMode = true;
                        }
                        break;
                    case -1673856326:
                        if (c.equals(stringTable[8]) && split.length == 2) {
                            this.filteredRegistry = split[1].trim();
                        }
                        break;
                    case -1043511661:
                        if (c.equals(stringTable[42])) {
                            useTargetName = true;
                        }
                        break;
                    case -403417231:
                        if (c.equals(stringTable[2])) {
                            hasFilter = true;
                            this.getLog().info(stringTable[36]);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // True in partial mode, or when the header's name equals targetName ignoring case and
        // surrounding spaces, e.g. " Scene " against "scene"; outside partial mode the header must
        // contain that name.
        boolean collapseRoot = isPartialMode
                || ((String) header.get(stringTable[30])).toLowerCase().trim().equals(this.targetName.toLowerCase().trim());

        // Settings are copied into locals once and reused for every record.
        BoundResource existing = this.settings.resource;
        boolean isGenericTarget = this.settings.genericTarget;
        Color color = this.settings.color;
        Options exportOptions = this.settings.exportOptions;
        Path outputPath = this.settings.outputPath;
        File outputDir = outputPath != null ? outputPath.toFile() : null;
        int recordLimit = this.settings.recordLimit;
        boolean useCustomTextures = this.settings.customTextures;
        File targetFile = this.settings.targetFile;
        Path targetPath = targetFile != null ? targetFile.toPath() : null;
        ExpandableView view = new ExpandableView();
        BoundResource result;
        if (!hasFilter) {
            this.rootNode.setData(new PropertyMap());
            this.rootNode.setName(this.targetName);
            PropertyMap
                    rootNodeData = this.rootNode.getData();
            // The whole header is kept on the root, and the collapse flag is stored under the key
            // attachNode reads to decide whether to skip a root with one child.
            rootNodeData.put(stringTable[38], header);
            PropertyMap mapEntry = new PropertyMap();

            mapEntry.put(stringTable[13], header.get(stringTable[28]));

            rootNodeData.put(stringTable[48], mapEntry);
            rootNodeData.put(stringTable[23], Boolean.valueOf(collapseRoot));
            List<Item> nodes = new ArrayList<>();
            List<Item> nodesWithoutParent = new ArrayList<>();
            Map<Integer, Item> parentsWithId = new HashMap<>();
            // The stream next announces how many node headers follow.
            int numMaps = inputStream.readInt();

            for (int i = 0; i < numMaps; ++i) {
                // A null header creates no node, so its id never enters parentsWithId and records
                // that name it fall back to the root in processRecord.
                PropertyMap propertyMap = BoundResource.readHeader(inputStream, this.registry, this.filteredRegistry);
                if (propertyMap != null) {
                    // With a duplicate id the later node replaces the earlier one in
                    // parentsWithId, though both remain in nodes and in the tree.
                    int nodeId = (Integer) propertyMap.get(stringTable[32]);
                    String nodeName = (String) propertyMap.get(stringTable[6]);
                    int parentId = propertyMap.containsKey(stringTable[14])
                            ? ((Integer) propertyMap.get(stringTable[34])).intValue()
                            : Integer.MIN_VALUE;

                    Item item = new Item();
                    nodes.add(item);
                    item.setData(new PropertyMap());
                    item.getData().put(stringTable[48], propertyMap);
                    String
                            registryFolder;
                    // With the naming directive every node gets targetName instead of its own
                    // name.
                    if (useTargetName) {
                        registryFolder = this.targetName;
                    } else {
                        registryFolder = nodeName;
                    }

                    item.setName(registryFolder);
                    parentsWithId.put(nodeId, item);
                    if (parentId == Integer.MIN_VALUE) {
                        this.getLog().info(stringTable[44] + item.getName() + stringTable[25] + nodeId);
                        nodesWithoutParent.add(item);
                    }
                }
            }

            // attach every node to its parent, or to the root when it has none
            Iterator<Item> nodeIterator = nodes.iterator();
            // Linking happens in a second pass so a child may appear in the stream before its
            // parent; a parent id with no matching node attaches the node to the root.
            while (nodeIterator.hasNext()) {
                Item node = nodeIterator.next();
                PropertyMap data = (PropertyMap)
                        node.getData().get(stringTable[48]);
                ((Integer) data.get(stringTable[40])).intValue();
                int parentId = data.containsKey(stringTable[34])
                        ? ((Integer) data.get(stringTable[34])).intValue()
                        : Integer.MIN_VALUE;
                Item
                        parentNode = parentId != Integer.MIN_VALUE ? parentsWithId.get(parentId) : null;

                if (parentNode != null) {
                    parentNode.addChild(node);
                } else {
                    this.rootNode.addChild(node);
                }
            }

            PropertyMap nodeData = new PropertyMap();
            // Binds the whole tree from the root down; nodeData receives each node's resource and
            // ChangeInfo for the record loop.
            result = attachNode(existing, this.rootNode, this.config, parent, color, useCustomTextures, isGenericTarget, this.getLog(), nodeData);
            if (result != null) {
                result.setOwner(this);
            }
            this.results.put(stringTable[7], result);
            this.rootNode.setComplete(true);
            this.getLog().info(stringTable[37]);
            // The record count is optional; without it the loop reads until available() reports
            // zero.
            boolean hasRecordCount = inputStream.readBoolean();
            int maxRecords = hasRecordCount ? inputStream.readInt() : 0;
            int remaining = maxRecords;
            if (hasRecordCount) {
                this.getLog().log(Callback.INFO, new Messages(stringTable[1], Integer.valueOf(maxRecords)));
            }

            // reads either the announced number of records or until the stream is drained
            while (hasRecordCount ? remaining-- > 0 : inputStream.available() > 0) {
                // The check runs before each record, so a limit of 100 lets 101 records through:
                // at 100 the test fails and processing makes it 101, then the next test breaks.
                if (this.processedCount.get() > recordLimit) {
                    break;
                }
                beforeRecord(inputStream, view, this.session, this.getLog());
                Camera2 record = processRecord(inputStream, this.registry, this.filteredRegistry, targetPath, this.transform,
                        exportOptions, outputDir, this.settings.modEntries, useCustomTextures, isGenericTarget, null,
                        this.options, parentsWithId, this.rootNode, nodeData, this.getLog(), timings, typeCounts,
                        this.processedCount, this.failedCount);
                // Only a read failure yields null; invalid or disallowed records come back
                // non-null and the loop goes on.
                if (record == null) {
                    break;
                }
            }

            this.getLog().log(Callback.INFO, new Messages(stringTable[22], this.processedCount));
            // One summary line per record type, from the counts processRecord accumulated.
            Iterator typeIterator = typeCounts.entrySet().iterator();
            while (typeIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) typeIterator.next();
                int type = (Integer) entry.getKey();
                int count = (Integer) entry.getValue();
                this.getLog().log(Callback.INFO, new Messages(stringTable[19], Camera2.typeName(type), Integer.valueOf(count)));
            }
            this.getLog().log(Callback.INFO, new Messages(stringTable[50], Integer.valueOf(this.getFailedCount())));
            long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
            elapsedSeconds -= 60L * (elapsedSeconds / 60L);
        } else {
            // The filtered form must start with two expected tags in order; any mismatch returns
            // null before anything is bound.
            String tag = inputStream.readUTF();
            if (!stringTable[20].equalsIgnoreCase(tag)) {
                return null;
            }

            tag = inputStream.readUTF();
            if (!stringTable[31].equalsIgnoreCase(tag)) {
                return null;
            }

            // The existing resource is given this builder as owner before BoundResource.load
            // receives it.
            if (existing != null) {
                existing.setOwner(this);
            }

            // BoundResource.load reads the tree and records itself, updating the same counters,
            // timings and type counts.
            result = BoundResource.load(inputStream, this.registry, this.filteredRegistry, existing,
                    useTargetName ? this.targetName : null, this.rootNode.getAttributes(), color, parent,
                    useCustomTextures, isGenericTarget, isPartialMode, targetPath, this.transform, exportOptions,
                    outputDir, this.settings.modEntries, this.getLog(), this.session, timings, typeCounts,
                    this.processedCount, this.failedCount, view);
            this.results.put(stringTable[49], result);
        }

        // Runs after either branch; export info is built only when a target file is set and
        // records format, registries and whether filtering was used.
        RecordKind rootKind = RecordKind.of(parent.getResource());
        Document2
                document = result.getDocument();
        if (targetFile != null) {
            this.exportInfo = ExportInfo.create(targetFile.toPath(), rootKind, document);
            this.exportInfo.format = (FileFilters.MSZ.toString());
            this.exportInfo.registry = this.registry;
            this.exportInfo.filteredRegistry = this.filteredRegistry;
            this.exportInfo.filtered = hasFilter;
        }

        return result;
    }

    @Nullable
    public static Camera2 processRecord(StreamReader inputStream, String registry, String filteredRegistry, @Nullable Path globalLocalTarget, Matrix4 rootTransform, Options logger, File processor, @Nullable Map<String, List<ArchiveEntry>> mods, boolean useCustomTextures, boolean isGenericTarget, ChangeInfo geo, Document2 options, Map<Integer, Item> nodesMap, Item rootNode, PropertyMap nodeDataMap, @NonNull Reporter rngCmd, long[] timings, PropertyMap regions, @NonNull AtomicInteger processedCount, @NonNull AtomicInteger failedCount) {
        long recordProcessingTranslationStart = System.nanoTime();
        int logInterval = 1000;
        Camera2 m;
        try {
            // A read exception is reported but not added to failedCount.
            m = RecordReader.read(inputStream, options, registry, filteredRegistry, globalLocalTarget);
        } catch (Exception readError) {
            rngCmd.reportError(readError);
            return null;
        }
        if (m == null) {
            rngCmd.report(Severity.ERROR, stringTable[29]);
            failedCount.incrementAndGet();
            return m;
        }
        // Invalid records count as failed yet are returned, so the caller keeps reading.
        if (!m.isValid()) {
            rngCmd.reportMessage(new Messages(stringTable[9], m.toString()));
            failedCount.incrementAndGet();
            return m;
        }
        // Records of a type outside the allowed set are counted neither as processed nor as
        // failed.
        if (Application.allowedTypes != null && !Application.allowedTypes.contains(m.getType())) {
            rngCmd.reportMessage(new Messages(stringTable[35], Integer.valueOf(m.getType()), m));
            return m;
        }

        if (timings != null) {
            timings[0] += System.nanoTime() - recordProcessingTranslationStart;
        }

        recordProcessingTranslationStart = System.nanoTime();
        if (rootTransform != null) {
            m.transform(rootTransform);
        }

        if (timings != null) {
            timings[1] += System.nanoTime() - recordProcessingTranslationStart;
        }

        long recordProcessingTextureStart = System.nanoTime();
        BoundResource resources;
        ChangeInfo region;
        // A given geo overrides the tree lookup; otherwise the record is placed by its parent id.
        if (geo != null) {
            region = geo;
            resources = geo.getResource();
        } else {
            // An unknown parent id falls back to the root, or to the root's first child when the
            // root data carries that key and the root has children.
            Item source = nodesMap.get((int) m.getParentId());
            if (source == null) {
                source = rootNode;
                PropertyMap children = rootNode.getData();
                if (children != null && children.containsKey(stringTable[45]) && rootNode.hasChildren()) {
                    source = rootNode.getChild(0);
                }
            }

            if (timings != null) {
                timings[2] += System.nanoTime() - recordProcessingTextureStart;
            }

            long recordProcessingRegionStart = System.nanoTime();
            // attachNode stored each node with putPair(node, resource, ChangeInfo), so get returns
            // the resource and getSecondary the ChangeInfo.
            resources = (BoundResource) nodeDataMap.get(source);
            region = (ChangeInfo) nodeDataMap.getSecondary(source);
            if (timings != null) {
                timings[3] += System.nanoTime() - recordProcessingRegionStart;
            }

            recordProcessingTextureStart = System.nanoTime();
            PropertyMap dmap = source.getData();
            String cust = dmap.getString(stringTable[16], "");
            String tex = source.getData().getString(stringTable[26], "");
            // A non-empty custom prefix is prepended to the record's name; a non-empty texture
            // value is copied unchanged.
            if (!CollectionUtils.isEmpty(cust)) {
                m.setProperty(stringTable[3], cust + "" + m.getName(), false);
            }

            if (!CollectionUtils.isEmpty(tex)) {
                m.setProperty(stringTable[41], tex, false);
            }
        }

        if (timings != null) {
            timings[4] += System.nanoTime() - recordProcessingTextureStart;
        }

        long recordProcessingObjStart = System.nanoTime();
        int genNum = (int) m.getNumber();

        // The record is counted as processed before it is handed to the importer or added.
        processedCount.incrementAndGet();
        // With custom textures and an importer available the importer receives the record;
        // otherwise it goes straight into the node's resource.
        if (useCustomTextures && options != null && options.getImporter() != null) {
            options.getImporter().importRecord(m, region, logger, isGenericTarget, genNum, processor, mods);
        } else {
            resources.add(m);
        }

        m.finish();
        if (timings != null) {
            timings[5] += System.nanoTime() - recordProcessingObjStart;
        }

        if (regions != null) {
            // Adds one to this type's count, e.g. the second record of type 3 stores 2.
            regions.put(Integer.valueOf(m.getType()), Integer.valueOf(regions.getInt(Integer.valueOf(m.getType()), 0) + 1));
        }

        // Logs progress at every 10000 processed records.
        if (processedCount.get() % (10 * logInterval) == 0) {
            Logger debugLog = LogHelper.LOGGER;
            int processed = processedCount.get();
            debugLog.debug(stringTable[21] + processed);
        }

        return m;
    }


    @Override
    public void close(InputStreamReader inputStream) throws Exception {
    }

    /**
     * Returns null when the node or parent ChangeInfo is null. A node flagged for collapse with
     * exactly one child is skipped and its child bound with the same geo. Otherwise a ChangeInfo
     * is created, paired with the node in targetData, and each child is bound recursively with a
     * null geo under it. Example: flagged root with child A whose children are B and C binds A
     * with geo, B and C under A's ChangeInfo, and returns A's resource.
     */
    public static BoundResource attachNode(BoundResource geo, Item currentNode, Application p, ChangeInfo parentGeo, Color color, boolean offset, boolean random, @NonNull Reporter rngCmd, PropertyMap targetData) {
        if (currentNode != null && parentGeo != null) {
            boolean isServerSideHandler = currentNode.getData().getBoolean(stringTable[23], false);
            boolean lastPart = currentNode.hasSingleChild();
            BoundResource resource;
            if (isServerSideHandler && lastPart) {
                return attachNode(geo, (Item) currentNode.getChildren().get(0), p, parentGeo, color, offset, random, rngCmd, targetData);
            } else {
                String regName;
                // Only an unflagged root with one child reaches this, because the flagged case
                // returned above; path metadata is written into that child's data map.
                if (lastPart && currentNode.getParent() == null) {
                    Item firstNodeChild = (Item) currentNode.getChildren().get(0);
                    PropertyMap firstNodeChildData = firstNodeChild.getData();
                    PropertyMap dmap = (PropertyMap) firstNodeChildData.get(stringTable[0]);
                    regName = dmap != null ? (String) dmap.get(stringTable[17]) : null;
                    Metadata pathBuilder = new Metadata();
                    if (regName != null) {
                        pathBuilder.parse(regName);
                    }

                    pathBuilder.append(stringTable[33]);
                    if (dmap != null) {
                        dmap.put(stringTable[5], pathBuilder.build());
                    }
                }

                ChangeInfo geoData = ChangeInfo.create(geo, (PropertyMap) currentNode.getData().get(stringTable[48]), p, currentNode.getName(), currentNode.getAttributes(), color, parentGeo, offset, random);
                resource = geoData.getResource();
                targetData.putPair(currentNode, resource, geoData);
                if (currentNode.getChildren() != null) {
                    Iterator iter = currentNode.getChildren().iterator();

                    while (iter.hasNext()) {
                        Item child = (Item) iter.next();
                        attachNode((BoundResource) null, child, p, geoData, color, offset, random, rngCmd, targetData);
                    }
                }

                return resource;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null file, a zip that fails to open, or when no entry matches, since the
     * map is created lazily. Only the first marker in a path counts: "a/<marker>/g1/x/y.png" goes
     * under g1 with relative path x/y.png.
     */
    public static Map<String, List<ArchiveEntry>> indexZip(@NonNull File local) {
        if (local == null) {
            return null;
        }
        Map<String, List<ArchiveEntry>> entriesByName = null;
        ZipFile zip = ZipUtil.open(local);
        if (zip == null) {
            return null;
        }
        Enumeration<? extends ZipEntry> enumeration = zip.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry entry = enumeration.nextElement();
            Path path = Paths.get(entry.getName());
            String name = null;
            int start = -1;
            // the element after the marker folder names the group, the rest is the relative path
            for (int i = 0; i < path.getNameCount(); i++) {
                if (path.getName(i).toString().equals(stringTable[27])) {
                    if (i < path.getNameCount() - 1) {
                        name = path.getName(i + 1).toString();
                    }
                    start = i + 2;
                    break;
                }
            }
            // Entries where the marker is the last or second-to-last element have no relative path
            // and are skipped.
            if (start == -1 || name == null || start >= path.getNameCount()) {
                continue;
            }
            Path relativePath = path.subpath(start, path.getNameCount());
            List<ArchiveEntry> list = entriesByName != null ? entriesByName.get(name) : null;
            if (list == null) {
                if (entriesByName == null) {
                    entriesByName = new HashMap<>();
                }
                list = new ArrayList<>();
                entriesByName.put(name, list);
            }
            list.add(new ArchiveEntry(entry, relativePath));
        }
        // A close failure is logged and the map is still returned.
        try {
            zip.close();
        } catch (IOException closeError) {
            LogHelper.LOGGER.error(stringTable[10]);
            LogHelper.LOGGER.error(LogHelper.stackTrace(closeError));
        }
        return entriesByName;
    }

    public static void setSharedArray(AppState[] states) {
        sharedArray = states;
    }

    public static AppState[] getSharedArray() {
        return sharedArray;
    }


    static {
        // Each part's characters are XORed with key ^ mask, where mask cycles through seven values
        // by character position. After a part, the character following it gives the next part's
        // length. Two blocks are read, the first with key 57 and initial length 10, the second
        // with key 75 and initial length 17.
        String[] strings = new String[51];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The shared array starts as null until a constructor sets it.
        setSharedArray(null);
        int partLength = 10;
        int pos = -1;
        int key = 57;
        boolean lastBlock = false;
        // each block holds length-prefixed parts that are XOR-decoded into the string table
        while (true) {
            pos++;
            String part = data.substring(pos, pos + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // A further part follows only while the position is still inside the block.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // After the second block the loop ends; after the first it switches data, key and
            // length.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = 17;
            pos = -1;
            key = 75;
            lastBlock = true;
        }
        // Keys are assigned only after the table is complete, since they are entries of it.
        stringTable = strings;
        keyDelta = stringTable[43];
        keyBeta = stringTable[15];
        keyEpsilon = stringTable[24];
        keyGamma = stringTable[39];
        keyAlpha = stringTable[47];
    }
}
