/*
 * Maps numeric type IDs to Camera2 subclasses or to handler functions, and builds objects from
 * text lines, readers, property maps, binary streams or wrappers. Every parse entry point wraps
 * its input in a ParseRequest and calls parseMessage. There, resolve reads a type ID or type name
 * from the source and, if a class is registered, builds that class and loads it from the source;
 * otherwise it falls back to a handler that creates the object itself. The static initializer
 * fills the string table, then the override map, then both registries, and all later calls read
 * these. For versions other than the default, the override table remaps or rejects IDs.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Registry of type IDs with the classes and handlers behind them, and the factory methods
 * that create objects from text lines, property maps and data streams.
 */
public class PacketRegistry {

    /**
     * IDs served by handler functions rather than registered classes; registerTypes passes them by
     * name, except 3405 and 3407, which it passes as literals with the same values.
     */
    public static final int MSG_ID_3103 = 3103;
    public static final int MSG_ID_3101 = 3101;
    public static final int MSG_ID_3102 = 3102;
    public static final int MSG_ID_3104 = 3104;
    public static final int MSG_ID_3303 = 3303;
    public static final int MSG_ID_3301 = 3301;
    public static final int MSG_ID_3302 = 3302;
    public static final int MSG_ID_3304 = 3304;
    public static final int MSG_ID_3401 = 3401;
    public static final int MSG_ID_3417 = 3417;
    public static final int MSG_ID_3403 = 3403;
    public static final int MSG_ID_3402 = 3402;
    public static final int MSG_ID_3420 = 3420;
    public static final int MSG_ID_3421 = 3421;
    public static final int MSG_ID_3422 = 3422;
    public static final int MSG_ID_1003 = 1003;
    public static final int MSG_ID_3404 = 3404;
    public static final int MSG_ID_3407 = 3407;
    public static final int MSG_ID_3405 = 3405;
    public static final int MSG_ID_3406 = 3406;

    /** Maps type IDs to creator functions. */
    private static final Map<Integer, Handler> handlers = new HashMap<>();

    /** Class registry - maps type IDs to Camera2 classes. */
    private static final Map<Integer, Class<? extends Camera2>> typeRegistry = new HashMap<>();

    /** Default version used when none is specified. */
    public static final Version defaultVersion = new Version(1, 1);

    /** Remaps type IDs when writing for a version other than the default one. */
    private static final Map<Integer, Integer> idOverrides = new HashMap<>();

    /** Override value marking a type ID as unsupported. */
    private static final int NO_ID = -1;

    /** String table used for keys and log messages. */
    private static final String[] strings;

    static {
        // Builds the string table by unmasking the chunks of two encoded blobs.
        String[] decoded = new String[81];
        // count is the next free slot in decoded; each unmasked chunk fills one slot, across both
        // blobs.
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // Only the first chunk of each blob has a fixed length; every later chunk length is read
        // from the single character just before that chunk.
        int chunkLength = 15;
        int key = 61;
        boolean secondBlob = false;
        int index = -1;
        while (true) {
            // The pre-increment skips the length character: after a 15-character first chunk,
            // index stops at 15, the length is read there, and the next chunk starts at 16.
            index++;
            char[] chars = blob.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with the position modulo 7, so positions 5 and 6 both take the
                // default mask.
                switch (pos % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // Each character is XORed with the blob's key combined with its position mask.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned, so equal strings taken from the table are the same instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < blobLength) {
                chunkLength = blob.charAt(index);
                continue;
            }
            // When the first blob is used up, the loop switches once to the second blob, with
            // first-chunk length 13 and key 117; using up the second blob ends the loop.
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = 13;
            key = 117;
            secondBlob = true;
            index = -1;
        }
        // The table is assigned before the registrations run, because registerTypes reads handler
        // names from it.
        strings = decoded;
        registerOverrides();
        registerTypes();
    }


    /**
     * Fills the overrides used for non-default versions: 3425 becomes 3408, 3430 becomes 3403 and
     * 3431 becomes 3419, while 1004 and 3424 map to NO_ID and so cannot be written or kept for
     * such versions.
     */
    public static void registerOverrides() {
        idOverrides.put(1004, NO_ID);
        idOverrides.put(3424, NO_ID);
        idOverrides.put(3425, 3408);
        idOverrides.put(3430, 3403);
        idOverrides.put(3431, 3419);
    }

    /** Registers the handlers and classes for each type ID. */
    public static void registerTypes() {
        // Several IDs share one creator; for example, 3103, 3102 and 3104 all use createType3102.
        // A later registration for the same ID replaces the earlier one in the map.
        registerHandler(MSG_ID_3103, strings[14], Handlers::createType3102);
        registerHandler(MSG_ID_3101, strings[23], Handlers::createType3101);
        registerHandler(MSG_ID_3102, strings[70], Handlers::createType3102);
        registerHandler(MSG_ID_3104, strings[75], Handlers::createType3102);
        registerHandler(MSG_ID_3303, strings[66], Handlers::createType3302);
        registerHandler(MSG_ID_3301, strings[38], Handlers::createType3301);
        registerHandler(MSG_ID_3302, strings[32], Handlers::createType3302);
        registerHandler(MSG_ID_3304, strings[56], Handlers::createType3302);
        registerHandler(MSG_ID_3401, strings[71], Handlers::createType3401);
        registerHandler(MSG_ID_3417, strings[12], Handlers::createType3417);
        registerHandler(MSG_ID_3403, strings[53], Handlers::createType3403);
        registerHandler(MSG_ID_3402, strings[63], Handlers::createType3402);
        registerHandler(MSG_ID_3420, strings[8], Handlers::createType3420);
        registerHandler(MSG_ID_3421, strings[49], Handlers::createType3420);
        registerHandler(MSG_ID_3422, strings[68], Handlers::createType3420);
        registerHandler(MSG_ID_1003, strings[64], Handlers::createType1003);
        registerHandler(MSG_ID_3404, strings[26], Handlers::createType3404);
        registerHandler(3405, strings[15], Handlers::createType3405);
        registerHandler(3407, strings[13], Handlers::createType3407);
        registerHandler(MSG_ID_3406, strings[52], Handlers::createType3406);

        // Class registrations take priority in resolve: when a source's ID finds a class here, no
        // handler is consulted.
        registerClass(1001, Packet1001.class);
        registerClass(1004, Packet1004.class);
        registerClass(1002, ScanSource.class);
        registerClass(1005, DeletableItem.class);
        registerClass(3105, Packet3105.class);
        registerClass(3202, SelectionEntry.class);
        registerClass(3203, Packet3203.class);
        registerClass(3201, Packet3201.class);
        registerClass(3204, Packet3204.class);
        registerClass(3205, Packet3205.class);
        registerClass(3306, Packet3306.class);
        registerClass(3410, Packet3410.class);
        registerClass(3414, Packet3414.class);
        registerClass(3307, Packet3307.class);
        registerClass(3431, Packet3431.class);
        registerClass(3413, Packet3413.class);
        registerClass(3430, ScaledTarget.class);
        registerClass(3419, Packet3419.class);
        registerClass(3424, SizedTarget.class);
        registerClass(3416, FogSettings.class);
        registerClass(3415, Packet3415.class);
        registerClass(3418, Packet3418.class);
        registerClass(3412, Packet3412.class);
        registerClass(3408, Packet3408.class);
        registerClass(3502, Packet3502.class);
        registerClass(3504, ParametricSolid.class);
        registerClass(3503, Packet3503.class);
        registerClass(3505, Packet3505.class);
        registerClass(3501, LinkedItem.class);
        registerClass(3425, Packet3425.class);
        registerClass(3427, Packet3427.class);
        registerClass(3426, Packet3426.class);
    }

    /** Returns true if an ID has a registered class or handler, or remaps to another ID. */
    private static boolean isKnownId(int typeId) {
        // Recognised if a handler or class is registered for this ID.
        if (typeRegistry.get(typeId) != null || handlers.get(typeId) != null) {
            return true;
        }
        // Otherwise known only if it remaps to another ID.
        Integer override = idOverrides.get(typeId);
        // For example, an ID with neither registration that remapped to 3408 would count as known,
        // while one remapped to NO_ID would not.
        return override != null && override != NO_ID;
    }

    /** Maps a class name to its type ID. */
    public static int idForClassName(String className) {
        String simpleName = className;
        if (simpleName.contains("")) {
            simpleName = simpleName.substring(simpleName.lastIndexOf("") + 1);
        }

        String s = simpleName;

        // Switches on the name's hash, then confirms with equals, because different strings can
        // share a hash; a matching hash with an unequal name falls through to -1.
        switch (s.hashCode()) {
            case -2101739041:
                if (s.equals(strings[16])) {
                    return 3504;
                }
                break;
            case -2061467122:
                if (s.equals(strings[0])) {
                    return 3505;
                }
                break;
            case -1931932997:
                if (s.equals(strings[2])) {
                    return 3419;
                }
                break;
            case -1879225759:
                if (s.equals(strings[34])) {
                    return 3203;
                }
                break;
            case -1875398534:
                if (s.equals(strings[45])) {
                    return 3205;
                }
                break;
            case -1850981505:
                if (s.equals(strings[50])) {
                    return 3418;
                }
                break;
            case -1819641767:
                if (s.equals(strings[59])) {
                    return 3426;
                }
                break;
            case -1560443605:
                if (s.equals(strings[78])) {
                    return 3431;
                }
                break;
            case -1419154863:
                if (s.equals(strings[51])) {
                    return 3414;
                }
                break;
            case -1414237434:
                if (s.equals(strings[69])) {
                    return 1001;
                }
                break;
            case -538327535:
                if (s.equals(strings[61])) {
                    return 3204;
                }
                break;
            case -507490389:
                if (s.equals(strings[19])) {
                    return 3105;
                }
                break;
            case -340886077:
                if (s.equals(strings[20])) {
                    return 3415;
                }
                break;
            case -340085175:
                if (s.equals(strings[30])) {
                    return 3501;
                }
                break;
            case -75462395:
                if (s.equals(strings[28])) {
                    return 3410;
                }
                break;
            case 77324804:
                if (s.equals(strings[57])) {
                    return 3408;
                }
                break;
            case 141289367:
                if (s.equals(strings[41])) {
                    return 3202;
                }
                break;
            case 167328683:
                if (s.equals(strings[54])) {
                    return 3503;
                }
                break;
            case 351999177:
                if (s.equals(strings[21])) {
                    return 3413;
                }
                break;
            case 389009756:
                if (s.equals(strings[55])) {
                    return 1004;
                }
                break;
            case 464530299:
                if (s.equals(strings[36])) {
                    return 1002;
                }
                break;
            case 533299903:
                if (s.equals(strings[74])) {
                    return 3201;
                }
                break;
            case 601508778:
                if (s.equals(strings[58])) {
                    return 3424;
                }
                break;
            case 861964924:
                if (s.equals(strings[65])) {
                    return 3430;
                }
                break;
            case 942304971:
                if (s.equals(strings[40])) {
                    return 3425;
                }
                break;
            case 962454285:
                if (s.equals(strings[79])) {
                    return 3307;
                }
                break;
            case 1132308878:
                if (s.equals(strings[31])) {
                    return 3412;
                }
                break;
            case 1230417796:
                if (s.equals(strings[73])) {
                    return 1005;
                }
                break;
            case 1290272135:
                if (s.equals(strings[5])) {
                    return 3306;
                }
                break;
            case 2083999351:
                if (s.equals(strings[22])) {
                    return 3502;
                }
                break;
            case 2126188836:
                if (s.equals(strings[43])) {
                    return 3416;
                }
                break;
        }

        // -1 equals NO_ID and is returned for any name that matches none of the cases.
        return -1;
    }

    /** Maps a type ID to its class name. */
    private static String classNameForId(int typeId) {
        // Handler-only IDs such as 3101 have no case here and yield null.
        switch (typeId) {
            case 1001:
                return Packet1001.class.getName();
            case 1004:
                return Packet1004.class.getName();
            case 1002:
                return ScanSource.class.getName();
            case 1005:
                return DeletableItem.class.getName();
            case 3105:
                return Packet3105.class.getName();
            case 3202:
                return SelectionEntry.class.getName();
            case 3203:
                return Packet3203.class.getName();
            case 3201:
                return Packet3201.class.getName();
            case 3204:
                return Packet3204.class.getName();
            case 3205:
                return Packet3205.class.getName();
            case 3306:
                return Packet3306.class.getName();
            case 3410:
                return Packet3410.class.getName();
            case 3414:
                return Packet3414.class.getName();
            case 3307:
                return Packet3307.class.getName();
            case 3431:
                return Packet3431.class.getName();
            case 3413:
                return Packet3413.class.getName();
            case 3430:
                return ScaledTarget.class.getName();
            case 3419:
                return Packet3419.class.getName();
            case 3424:
                return SizedTarget.class.getName();
            case 3416:
                return FogSettings.class.getName();
            case 3415:
                return Packet3415.class.getName();
            case 3418:
                return Packet3418.class.getName();
            case 3412:
                return Packet3412.class.getName();
            case 3408:
                return Packet3408.class.getName();
            case 3502:
                return Packet3502.class.getName();
            case 3504:
                return ParametricSolid.class.getName();
            case 3503:
                return Packet3503.class.getName();
            case 3505:
                return Packet3505.class.getName();
            case 3501:
                return LinkedItem.class.getName();
            case 3425:
                return Packet3425.class.getName();
            case 3426:
                return Packet3426.class.getName();
            default:
                return null;
        }
    }

    /** Filters packets by version compatibility. */
    public static List<Camera2> filterByVersion(List<Camera2> items, Version version) {
        // Empty input is returned unchanged, and with the default version the caller's own list is
        // returned rather than a copy.
        if (CollectionChecks.isEmpty(items)) {
            return items;
        }

        if (Version.matches(version, defaultVersion)) {
            return items;
        }

        // For any other version, a new list keeps only the items isCompatible accepts, so null
        // entries and items whose ID is overridden to NO_ID, such as 1004, are dropped.
        List<Camera2> compatible = new ArrayList<>();
        for (Camera2 item : items) {
            if (isCompatible(item, version)) {
                compatible.add(item);
            }
        }

        return compatible;
    }

    /** Checks whether a packet is compatible with a target version. */
    public static boolean isCompatible(Camera2 packet, Version version) {
        if (packet == null) {
            return false;
        }

        if (Version.matches(version, defaultVersion)) {
            return true;
        }

        // IDs without an override pass unchanged, so even an unregistered ID such as 9999 counts
        // as compatible; only an override to NO_ID rejects the packet and logs its display name
        // and label.
        int compatibleId = resolveOverride(packet.getTypeId());
        if (compatibleId == NO_ID) {
            Log.logger.warn(strings[60] + packet.getDisplayName() + strings[72] + packet.getLabel() + strings[3]);
            return false;
        }

        return true;
    }

    /** Returns the remapped ID, or the ID itself when it has no override. */
    private static Integer resolveOverride(int typeId) {
        // A null lookup means no override exists; an override of NO_ID comes back as -1 for
        // callers to test.
        Integer override = idOverrides.get(typeId);
        return override == null ? typeId : override;
    }

    /** Writes a packet ID with optional version-specific remapping. */
    public static boolean writeId(DataOutputStream stream, int typeId, Version version) {
        // Only non-default versions consult the override table; for example, 3425 is written as
        // 3408 and 3430 as 3403.
        if (!Version.matches(version, defaultVersion)) {
            try {
                Integer outputId = resolveOverride(typeId);
                // The unboxed -1 is NO_ID: nothing is written, and false tells the caller that
                // this ID has no form for the target version.
                if (outputId != -1) {
                    stream.writeInt(outputId);
                } else {
                    Log.logger.error(strings[24] + version.toString() + strings[17] + typeId);
                    return false;
                }
            } catch (Exception e) {
                Log.logger.error(strings[4] + typeId);
            }

            return true;
        }

        try {
            // The default version writes the ID exactly as given.
            stream.writeInt(typeId);
        } catch (Exception e) {
            Log.logger.error(strings[7] + typeId);
        }

        return true;
    }

    /** Resolves a packet class by type ID. */
    public static Class<? extends Camera2> classForId(int typeId) {
        // Resolution goes through the class name from classNameForId rather than the registry map,
        // and the name passes through StringDecoder.remapDescriptor before loading.
        String className = classNameForId(typeId);
        Class<?> type = null;

        // A class that cannot be found is logged at debug level and yields null.
        try {
            type = Class.forName(StringDecoder.remapDescriptor(className));
        } catch (ClassNotFoundException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        if (type == null) {
            return null;
        }

        Class<? extends Camera2> result = null;
        boolean found = false;
        Class<?> current = type;

        // Walks up the superclass chain. Reaching Camera2 accepts the loaded class; reaching
        // Object first leaves result null, so a class outside the Camera2 hierarchy resolves to
        // null.
        while (true) {
            if (current == Camera2.class) {
                found = true;
                // The unchecked cast holds because Camera2 was found among the loaded class's
                // ancestors.
                result = (Class<? extends Camera2>) type;
            }
            if (current == Object.class) {
                found = true;
            }

            if (found) {
                break;
            }

            current = current.getSuperclass();
        }

        return result;
    }

    /** Creates a camera by type ID. */
    public static Camera2 createById(int typeId, String label, Application application, Document2 document) {
        // A null class from classForId makes createFromClass return null.
        return createFromClass(classForId(typeId), label, application, document);
    }

    /** Creates a camera from a class. */
    public static Camera2 createFromClass(Class<? extends Camera2> type, String label, Application application,
                                            Document2 document) {
        if (type == null) {
            return null;
        }

        Camera2 instance = null;

        try {
            // This path needs a constructor taking Application and Document2, whereas instantiate
            // uses the no-argument constructor and then initialize.
            Constructor<?> ctor = type.getDeclaredConstructor(Application.class, Document2.class);
            instance = (Camera2) ctor.newInstance(application, document);
            instance.setLabel(label);
            instance.rebuildGeometry();
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException
                 | IllegalArgumentException | InvocationTargetException ex) {
            // A reflective failure during lookup or construction is logged at debug level and
            // leaves the result null.
            Log.logger.debug(Log.stackTrace(ex));
        }

        return instance;
    }

    /** Parses an object from the request's source. */
    public static Camera2 parseMessage(ParseRequest request) throws Exception {
        // No callback is passed, so a handler that creates the object receives null for it.
        LookupResult lookup = resolve(request, null);

        // resolve returns null when a reader cannot be read or when neither a registered class nor
        // a handler matches the source.
        if (lookup == null) {
            String message = strings[39];
            Log.logger.error(message);
            throw new Exception(message);
        }

        // Even after an object was built, an ID that isKnownId rejects fails the parse with the ID
        // in the message; lookup.instance may itself be null if construction failed.
        if (!isKnownId(lookup.id)) {
            String message = strings[80] + lookup.id;
            throw new Exception(message);
        }

        return lookup.instance;
    }

    /** Reads a packet from a stream. */
    public static Camera2 readMessage(DataInputStream stream, Document2 document, String fileName, String fileUri, @Nullable Path projectRoot) throws Exception {
        if (stream == null) {
            return null;
        }

        // For a stream source, resolve first reads the type ID from the stream, and the built
        // object then loads the remaining bytes.
        return parseMessage(new ParseRequest(stream, document, true, fileName, fileUri, projectRoot));
    }

    /** Creates a camera object from a settings map. */
    public static Camera2 readFromConfig(PropertyMap config, Document2 document) {
        if (config == null) {
            return null;
        }

        // A property map carries no file name, URI or project root, so those are null.
        ParseRequest request = new ParseRequest(config, document, true, null, null, null);
        Camera2 result = null;
        // Parse exceptions are logged with their stack trace and turned into a null result rather
        // than rethrown.
        try {
            result = parseMessage(request);
        } catch (Exception ex) {
            Log.logger.error(strings[35]);
            Log.logger.error(Log.stackTrace(ex));
        }
        return result;
    }

    /** Parses lines of text into a camera object. */
    public static Camera2 parseLines(Collection<String> lines, Document2 document) {
        if (lines == null) {
            return null;
        }

        // The collection is copied to an array so it takes the same String[] path as parseStrings.
        Camera2 camera = parseStrings(lines.toArray(new String[lines.size()]), document);

        // Geometry is rebuilt only when parsing succeeded; parseStrings on its own does not
        // rebuild it.
        if (camera != null) {
            camera.rebuildGeometry();
        }
        return camera;
    }

    /** Parses pre-read lines into a packet. */
    public static Camera2 parseStrings(String[] value, Document2 document) {
        if (value == null) {
            return null;
        }

        // The request is strict, so build passes the picked text to load instead of storing it as
        // a property.
        ParseRequest request = new ParseRequest(value, document, true, null, null, null);
        Camera2 parsed = null;
        try {
            // Failures such as a non-numeric ID value are logged here, and null is returned.
            parsed = parseMessage(request);
        } catch (Exception ex) {
            Log.logger.error(strings[29]);
            Log.logger.error(Log.stackTrace(ex));
        }
        return parsed;
    }

    /** Creates a camera instance from a registered type. */
    private static Camera2 instantiate(Class<? extends Camera2> type, Application application, Document2 document) {
        if (type == null) {
            return null;
        }

        Camera2 instance = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; initialize then
            // supplies the application and document.
            instance = (Camera2) type.newInstance();
            instance.initialize(application, document);
        } catch (InstantiationException ex) {
            Log.logger.debug(strings[67] + type.getSimpleName() + strings[42]);
        } catch (ClassCastException ex) {
            Log.logger.debug(strings[47] + type.getSimpleName() + strings[33]);
        } catch (IllegalAccessException e) {
            Log.logger.debug(strings[48] + type.getSimpleName());
        }

        return instance;
    }

    /** Works out which type of object the source data represents and creates it. */
    private static LookupResult resolve(ParseRequest request, Callback callback) {
        Object source = request.source;
        // request.strict later decides, in build, whether text lines are loaded or only stored as
        // a property.
        boolean registered = request.strict;
        String fileType = request.fileName;
        String fileUri = request.fileUri;
        Document2 document = request.document;
        Path projectRoot = request.path;

        // A reader is drained line by line into an array, stopping after the first line that
        // starts with strings[27], so anything after that line stays unread.
        if (source instanceof BufferedReader) {
            List<String> lines = new ArrayList<>();

            try {
                BufferedReader reader = (BufferedReader) source;
                while (true) {
                    String s = reader.readLine();
                    if (s == null) {
                        break;
                    }
                    lines.add(s);
                    if (s.startsWith(strings[27])) {
                        break;
                    }
                }

                String[] arr = new String[lines.size()];
                lines.toArray(arr);
                source = arr;
            } catch (Exception ex) {
                // A read failure ends resolution with null, which parseMessage turns into an
                // exception.
                Log.logger.error(strings[37]);
                return null;
            }
        }

        LookupResult probe = new LookupResult();

        // Each source kind yields an ID and, when a class is registered for it, the type; any
        // other source kind keeps the fresh probe, which has no type.
        if (source instanceof String[]) {
            probe = resolveFromStrings((String[]) source);
        } else if (source instanceof PropertyMap) {
            probe = resolveFromConfig((PropertyMap) source);
        } else if (source instanceof DataInputStream) {
            probe = resolveFromStream((DataInputStream) source);
        } else if (source instanceof Wrapper) {
            Wrapper wrapper = (Wrapper) source;
            probe = resolveById(wrapper.getId());
        }

        // A registered class wins: it is built and loaded from the converted source, so a reader's
        // lines arrive in build as an array.
        if (probe.type != null) {
            probe.instance = build(probe.type, source, document, registered, fileType, fileUri, projectRoot);
            return probe;
        }

        // The handler is looked up from the request's original source.
        Handler handler = null;
        // Handlers are matched against request.source, not the converted source, so a reader falls
        // to the ID branch and uses probe.id.
        if (request.source instanceof String[]) {
            handler = handlerFromStrings((String[]) request.source);
        } else if (request.source instanceof PropertyMap) {
            handler = handlerFromConfig((PropertyMap) request.source);
        } else {
            // For a stream, this is the ID already read from it; a failed read gives -1.
            handler = handlers.get(probe.id);
        }

        if (handler == null) {
            return null;
        }

        // The handler receives the whole request and builds the object itself; its result is
        // stored even if it is null.
        probe.instance = handler.create(request, callback);
        return probe;
    }

    /** Registers a packet handler for the given type ID. */
    private static void registerHandler(int typeId, String token, BiFunction<ParseRequest, Callback, Camera2> creator) {
        // A second registration for the same ID replaces the first.
        handlers.put(typeId, new Handler(typeId, token, creator));
    }

    /** Registers a known packet class. */
    public static void registerClass(int typeId, Class<? extends Camera2> type) {
        typeRegistry.put(typeId, type);
    }

    /** Resolves a packet type from line data. */
    private static LookupResult resolveFromStrings(String[] lines) {
        if (lines == null) {
            return null;
        }

        LookupResult result = new LookupResult();
        // Lines are scanned in order. The first ID line decides the result, while a type-name line
        // decides only if it names a registered class; otherwise scanning goes on.
        for (String line : lines) {
            String[] keyValuePair = line.split(strings[62]);
            String key = keyValuePair[0].trim().toUpperCase();

            if (key.equals(strings[77])) {
                // A non-numeric value throws NumberFormatException, which the public parse methods
                // catch and log. An ID without a registered class still returns, with no type,
                // leaving the handler fallback to resolve.
                int candidate = Integer.parseInt(keyValuePair[1].trim());
                result.id = candidate;
                result.type = typeRegistry.get(candidate);
                return result;
            }

            if (key.equals(strings[9])) {
                String modelName = keyValuePair[1].trim();
                for (Map.Entry<Integer, Class<? extends Camera2>> candidate : typeRegistry.entrySet()) {
                    // The value is compared with the fully qualified name from getName, and
                    // candidates are scanned in HashMap iteration order, which is not fixed.
                    if (candidate.getValue().getName().equals(modelName)) {
                        result.id = candidate.getKey();
                        result.type = candidate.getValue();
                        return result;
                    }
                }
            }
        }

        // When no line decides, the result has no type, and resolve falls back to
        // handlerFromStrings.
        return result;
    }

    /** Resolves a packet type from a property map. */
    private static LookupResult resolveFromConfig(PropertyMap config) {
        if (config == null) {
            return null;
        }

        // A missing key gives -1, which has no class, so the type stays unset and a debug line is
        // logged.
        int candidate = config.getInt(strings[11], -1);
        LookupResult result = new LookupResult();
        result.id = candidate;
        Class<?> type = typeRegistry.get(candidate);

        if (type == null) {
            Log.logger.debug(strings[1] + candidate);
        } else {
            result.type = (Class<? extends Camera2>) type;
        }

        return result;
    }

    /** Resolves a packet type from a binary stream. */
    private static LookupResult resolveFromStream(DataInputStream stream) {
        if (stream == null) {
            return null;
        }

        // -1 stays the ID when readInt fails, for example at the end of the stream, so the lookup
        // finds no class.
        int candidate = -1;
        try {
            // Reading the ID consumes four bytes, so the object built later reads its body from
            // just after them.
            candidate = stream.readInt();
        } catch (Exception e) {
            Log.logger.debug(strings[25]);
        }

        return resolveById(candidate);
    }

    /** Resolves a packet type by numeric identifier. */
    public static LookupResult resolveById(int typeId) {
        LookupResult result = new LookupResult();
        result.id = typeId;
        // type stays null for IDs with only a handler or no registration, which sends resolve to
        // the handler path.
        result.type = typeRegistry.get(typeId);
        return result;
    }

    /** Resolves a factory from line data. */
    private static Handler handlerFromStrings(String[] lines) {
        if (lines == null) {
            return null;
        }

        for (String line : lines) {
            String[] keyValuePair = line.split(strings[10]);
            String key = keyValuePair[0].trim().toUpperCase();

            // An ID that has a registered class gets a warning and no handler here, so a creator
            // function never handles a class-registered ID.
            if (key.equals(strings[11])) {
                int candidate = Integer.parseInt(keyValuePair[1].trim());
                if (typeRegistry.containsKey(candidate)) {
                    Log.logger.warn(strings[6] + candidate);
                    return null;
                }
                return handlers.get(candidate);
            }

            // A category line picks the first handler whose name equals the value, in HashMap
            // iteration order, so duplicate names would make the choice unpredictable.
            if (key.equals(strings[46])) {
                String category = keyValuePair[1].trim();
                for (Map.Entry<Integer, Handler> entry : handlers.entrySet()) {
                    if (entry.getValue().name.equals(category)) {
                        return entry.getValue();
                    }
                }
            }
        }

        return null;
    }

    /** Resolves a factory from a property map. */
    private static Handler handlerFromConfig(PropertyMap config) {
        if (config == null) {
            return null;
        }

        // Uses the same key and -1 default as resolveFromConfig; unless a handler is registered
        // under -1, a missing key yields null.
        int candidate = config.getInt(strings[11], -1);
        return handlers.get(candidate);
    }

    /** Creates a camera object and loads its settings from the source. */
    private static Camera2 build(Class<? extends Camera2> type, Object source, Document2 document, boolean registered, String fileType, String name, @Nullable Path cameraRoot) {
        // The application comes from Application.getInstance here, while createFromClass takes it
        // from its caller.
        Application application = Application.getInstance();
        Camera2 instance = instantiate(type, application, document);

        if (instance == null) {
            return null;
        }

        // With no source, the initialized but unloaded object is returned after an info log.
        if (source == null) {
            Log.info(strings[18]);
            return instance;
        }

        ExportSession session = null;
        // The export session is passed only to the text and map loaders, and it stays null when
        // there is no document.
        if (document != null) {
            session = document.getExportSession();
        }

        if (source instanceof String[]) {
            String[] sourceLines = (String[]) source;
            // pickKey chooses, from the lines, the text that the object loads or stores.
            String text = instance.pickKey(sourceLines);

            if (registered) {
                instance.load(text, session);
            } else {
                // Non-strict requests keep the text as a property instead of loading it.
                instance.setProperty(strings[44], (Object) text, false);
            }
        } else if (source instanceof PropertyMap) {
            PropertyMap config = (PropertyMap) source;
            instance.load(config, session);
        } else if (source instanceof DataInputStream) {
            DataInputStream stream = (DataInputStream) source;
            // Stream loads take the file name, URI and project root from the request in place of a
            // session.
            instance.load(stream, fileType, name, false, cameraRoot);
        } else if (source instanceof Wrapper) {
            Wrapper message = (Wrapper) source;
            // A wrapper's stream is loaded the same way; its ID came from getId rather than from
            // reading the stream.
            instance.load(message.getStream(), fileType, name, false, cameraRoot);
        } else {
            // An unknown source kind is logged with its class, and the initialized but unloaded
            // object is still returned.
            Log.info(strings[76], source.getClass());
        }

        return instance;
    }

}
