/*
 * Translates class, method and field names and type descriptors into replacement names. It hashes
 * a lookup key and finds that hash in a table loaded from decoded strings. parseEntries fills
 * hashToName with base-36 hash values mapped to encoded names, reading strings that decodeString
 * unpacks from encodedStrings. Each remap call builds a key from the internal class name, the
 * separator and the member name, then passes it to lookupName, which digests the key, finds the
 * encoded name and XORs it with a digest of the key plus salt, caching both hits and misses in
 * resultCache. On a miss, method and field remapping retry the same suffix against each superclass
 * and interface that getHierarchy gathers and caches per class name. The public methods return
 * their input when digest is null, when nothing matches or when any Throwable is thrown;
 * remapMethod and remapField also do so for a null class.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

// Decodes encrypted string tables and remaps class, method and field names through
// cached hash lookups built from those tables.
public class StringDecoder {
    private static int counter;
    /**
     * Appended to the lookup key before hashing in xorWithSalt, so the XOR key comes from a
     * different digest input than the hash used to find the table entry, even for the same key.
     */
    private static String salt;
    /**
     * Charset name passed to getBytes both when lookupName hashes a key and when xorWithSalt
     * builds its XOR key, so both digests see the key encoded the same way.
     */
    private static String charsetName;
    /**
     * Shared MessageDigest used by lookupName and xorWithSalt, each of which calls reset before
     * feeding it, so no leftover input from an earlier call leaks into a new hash. Every public
     * remap method checks it for null first.
     */
    private static MessageDigest digest;
    /**
     * Maps the BigInteger value of a key's digest to the encoded replacement name; parseEntries
     * writes it and lookupName reads it.
     */
    private static ConcurrentHashMap hashToName;
    /**
     * Per-Class name that replaces the slash-form class name when a parameter type is written into
     * a method key.
     */
    private static ConcurrentHashMap classNameOverrides;
    private static final boolean enabled = false;
    /**
     * Joins the parts of every lookup key: after a class name, between a method name and its
     * parameters, and after each parameter.
     */
    private static String separator;
    /**
     * Maps each full lookup key to its decoded name, or to the empty string literal when the
     * digest had no table entry, so a key already seen is never digested again.
     */
    private static ConcurrentHashMap resultCache;
    /**
     * Maps a class's getName() to the supertype list collectSupertypes built for it.
     */
    private static ConcurrentHashMap hierarchyCache;
    /**
     * Packed strings, each read by decodeString at the slot it derives from its index argument.
     */
    private static final String[] encodedStrings;
    /**
     * Parallel to encodedStrings; a slot holds the interned decoded string once decodeString has
     * run for it and stays null until then.
     */
    private static final String[] decodedCache;

    // The packed string table is empty in this copy: two slots, none decoded, and no table is
    // loaded, so every remap method returns its input unchanged.
    static {
        encodedStrings = new String[2];
        // Sized from encodedStrings, so any slot index valid in one array is valid in the other.
        decodedCache = new String[encodedStrings.length];
    }

    /**
     * Loads outTable from the two decoded strings in order, so an entry in the second string
     * replaces an entry in the first that parses to the same hash value.
     */
    private static void init(ConcurrentHashMap outTable) {
        StringDecoder.parseEntries(outTable, StringDecoder.decodeString(-2997, -5681));
        StringDecoder.parseEntries(outTable, StringDecoder.decodeString(-2998, 12925));
    }

    private static void initB(ConcurrentHashMap outTable) {
    }

    private static void initC(ConcurrentHashMap outTable) {
    }

    private static void initD(ConcurrentHashMap outTable) {
    }

    private static void initE(ConcurrentHashMap outTable) {
    }

    private static void initF(ConcurrentHashMap outTable) {
    }

    private static void initG(ConcurrentHashMap outTable) {
    }

    private static void initH(ConcurrentHashMap outTable) {
    }

    private static void initI(ConcurrentHashMap outTable) {
    }

    private static void initJ(ConcurrentHashMap outTable) {
    }

    private static void initK(ConcurrentHashMap outTable) {
    }

    // Each entry is a length-prefixed name followed by a length-prefixed base-36 hash.
    private static void parseEntries(ConcurrentHashMap outTable, String inputStr) {
        int length = inputStr.length();
        int p = 0;
        // The do-while runs the body before testing p, so an empty inputStr throws at charAt(0).
        // The loop stops only when p reaches or passes the end after a whole entry, and a length
        // prefix longer than the remaining text makes substring throw.
        do {
            // The length prefix is one char read as a number, so a name can be up to 65535 chars
            // long; a char with value 3 followed by Foo gives keyName Foo and moves p past all
            // four chars.
            char keyLen = inputStr.charAt(p++);
            String keyName = inputStr.substring(p, p + keyLen);
            p += keyName.length();
            char valLen = inputStr.charAt(p++);
            String valBigStr = inputStr.substring(p, p + valLen);
            p += valBigStr.length();
            // The key is the base-36 value of valBigStr. For example, 1z parses to 1*36+35 = 71,
            // so a lookupName digest whose BigInteger equals 71 finds keyName. BigInteger compares
            // by value, so equal numbers written differently still match, and put replaces any
            // earlier name stored under the same value.
            outTable.put(new BigInteger(valBigStr, 36), (Object)keyName);
        } while (p < length);
    }

    /**
     * Accepts a field descriptor, an array descriptor of any depth, or a bare class name in dotted
     * or slash form. It returns the same shape with only the class part replaced.
     */
    public static String remapDescriptor(String descriptor) {
        if (digest == null) {
            return descriptor;
        }
        try {
            // lastIndexOf plus one counts the leading brackets: [[Ljava/lang/String; gives split 2
            // and classInfo Ljava/lang/String; and with no bracket split is 0, so classInfo is the
            // whole string.
            int split = descriptor.lastIndexOf("[") + 1;
            String classInfo = descriptor.substring(split);
            if (split > 0 && classInfo.length() == 1) {
                return descriptor;
            }
            boolean objectType = false;
            // Only a value wrapped in both L and ; is treated as an object descriptor and
            // unwrapped; an empty descriptor throws at charAt(0), and the catch below turns that
            // into returning the input.
            if (classInfo.charAt(0) == 'L' && classInfo.charAt(classInfo.length() - 1) == ';') {
                objectType = true;
                classInfo = classInfo.substring(1, classInfo.length() - 1);
            }
            // 46 is the char '.'; a dotted name is looked up in slash form and the result is
            // converted back to dots, so the output keeps the input's style.
            boolean converted = classInfo.indexOf(46) > -1;
            if (converted) {
                classInfo = classInfo.replace('.', '/');
            }
            // Class keys are the slash-form name followed by one separator, the same prefix shape
            // member keys use before the member name.
            classInfo = classInfo + separator;
            classInfo = StringDecoder.lookupName(classInfo);
            // null means the key has no entry in resultCache or in hashToName, so the descriptor
            // is kept as given.
            if (classInfo == null) {
                return descriptor;
            }
            if (converted) {
                classInfo = classInfo.replace('/', '.');
            }
            StringBuilder result = new StringBuilder();
            // Re-adds exactly split brackets, so the array depth of the input survives the
            // remapping.
            for (int i = 0; i < split; ++i) {
                result.append('[');
            }
            if (objectType) {
                result.append('L');
            }
            result.append(classInfo);
            if (objectType) {
                result.append(';');
            }
            String r = result.toString();
            return r;
        } catch (Throwable t) {
            return descriptor;
        }
    }

    /**
     * Builds a method key from the slash-form class name, the separator, the method name, another
     * separator, and then each parameter name followed by a separator. With separator # and class
     * a.B, method run taking one String, the key is a/B#run#java/lang/String#.
     */
    public static String remapMethod(String methodName, Class clazz, Class[] partypes) {
        if (digest == null) {
            return methodName;
        }
        if (clazz == null) {
            return methodName;
        }
        try {
            // Class.getName uses dots, while keys use the slash form, hence the replace.
            String classInfo = clazz.getName().replace('.', '/');
            StringBuilder mapped = new StringBuilder();
            mapped.append(separator);
            mapped.append(methodName);
            mapped.append(separator);
            // A null or empty partypes adds nothing, so a no-argument key ends right after the
            // second separator.
            if (partypes != null && partypes.length > 0) {
                for (int i = 0; i < partypes.length; ++i) {
                    Class curClass = partypes[i];
                    // getMappedName gives the classNameOverrides entry when there is one.
                    // Otherwise it gives the slash form of getName, so an array parameter appears
                    // as [Ljava/lang/String; and a primitive as int.
                    mapped.append(StringDecoder.getMappedName(curClass));
                    mapped.append(separator);
                }
            }
            String unmapped = classInfo + mapped.toString();
            // The declared class is tried first because getHierarchy lists only supertypes and
            // never the class itself.
            String mappedStr = StringDecoder.lookupName(unmapped);
            if (mappedStr != null) {
                return mappedStr;
            }
            // The suffix starts with the separator, so each supertype name is joined to it the
            // same way classInfo was. The first supertype in list order that has an entry supplies
            // the name.
            mappedStr = StringDecoder.searchHierarchy(clazz, mapped.toString());
            if (mappedStr == null) {
                return methodName;
            }
            return mappedStr;
        } catch (Throwable t) {
            return methodName;
        }
    }

    /**
     * Field keys are the slash-form class name, the separator and the field name, with no trailing
     * separator and no parameter part.
     */
    public static String remapField(Class clazz, String fieldName) {
        if (digest == null) {
            return fieldName;
        }
        if (clazz == null) {
            return fieldName;
        }
        try {
            String classInfo = clazz.getName().replace('.', '/');
            StringBuilder mapped = new StringBuilder();
            mapped.append(separator);
            mapped.append(fieldName);
            // With separator # and class a.B, field count gives the key a/B#count.
            String unmapped = classInfo + mapped.toString();
            String mappedStr = StringDecoder.lookupName(unmapped);
            if (mappedStr != null) {
                return mappedStr;
            }
            // An inherited field is found by trying the same suffix on each supertype in
            // getHierarchy order.
            mappedStr = StringDecoder.searchHierarchy(clazz, mapped.toString());
            if (mappedStr == null) {
                return fieldName;
            }
            return mappedStr;
        } catch (Throwable t) {
            return fieldName;
        }
    }

    /**
     * Returns the decoded name for a full key, or null when hashToName has no entry for the key's
     * digest. Both outcomes are stored in resultCache, so a key already in the cache skips hashing
     * and table lookup.
     */
    private static String lookupName(String origName) {
        String decodedName = (String)resultCache.get((Object)origName);
        // Only a cache miss reaches the digest; a stored empty string skips this block and is
        // turned into null below.
        if (decodedName == null && decodedName != "") {
            digest.reset();
            try {
                // An unsupported charsetName is caught and ignored here, leaving update uncalled
                // before digest().
                digest.update(origName.getBytes(charsetName));
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
            }
            byte[] nameBytes = digest.digest();
            // BigInteger(byte[]) reads the digest as a signed big-endian two's-complement number,
            // so a digest whose first byte is 0x80 or more becomes a negative key. That value is
            // compared against the values parseEntries parsed from base 36.
            BigInteger bigInt = new BigInteger(nameBytes);
            String encodedName = (String)hashToName.get((Object)bigInt);
            if (encodedName != null) {
                // The table holds the name in encoded form; xorWithSalt recovers it using the same
                // lookup key.
                decodedName = StringDecoder.xorWithSalt(origName, encodedName);
                resultCache.put((Object)origName, (Object)decodedName);
            } else {
                // The empty string literal marks a miss, so later calls for this key return null
                // without hashing again.
                resultCache.put((Object)origName, (Object)"");
            }
        }
        // Reference comparison matches the marker because Java interns string literals, so the
        // stored "" and this literal are the same object.
        if (decodedName == "") {
            return null;
        }
        return decodedName;
    }

    /**
     * Recovers the name by XORing each char of encodedDiff with bytes of the digest of origName
     * plus salt. XOR is its own inverse, so running the same key over a name would produce its
     * encoded form.
     */
    private static String xorWithSalt(String origName, String encodedDiff) {
        digest.reset();
        byte[] keyBytes = null;
        try {
            keyBytes = (origName + salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
        }
        digest.update(keyBytes);
        keyBytes = digest.digest();
        char[] diff = encodedDiff.toCharArray();
        StringBuilder result = new StringBuilder(diff.length);
        for (int i = 0; i < diff.length; ++i) {
            // Both branches choose keyBytes[i] while i is inside the key and wrap with i % length
            // after it, so the key bytes repeat. With a 16-byte digest, char 17 uses keyBytes[1].
            byte keyC = i < keyBytes.length - 1 ? keyBytes[i] : keyBytes[i % keyBytes.length];
            char nameC = diff[i];
            // keyC is sign-extended to int before the XOR, so a key byte of 0x80 or more also
            // flips the high 8 bits of the char. For example, 'a' (0x61) with 0x05 gives 'd'
            // (0x64), but with -1 it gives 0xFF9E.
            result.append((char)(nameC ^ keyC));
        }
        return result.toString();
    }

    /**
     * Walks the cached supertype list in order and returns the first successful lookup, or null
     * when none hits. Each attempt also fills resultCache, so repeating the same call costs only
     * cache reads.
     */
    private static String searchHierarchy(Class clazz, String suffix) {
        ArrayList classList = StringDecoder.getHierarchy(clazz);
        int size = classList.size();
        for (int i = 0; i < size; ++i) {
            String str = (String)classList.get(i);
            String found = StringDecoder.lookupName(str + suffix);
            if (found == null) continue;
            return found;
        }
        return null;
    }

    /**
     * A parameter type with an entry in classNameOverrides uses that name as stored; any other
     * type uses getName with dots replaced by slashes.
     */
    private static String getMappedName(Class clazz) {
        String mappedName = null;
        if (classNameOverrides.containsKey((Object)clazz)) {
            mappedName = (String)classNameOverrides.get((Object)clazz);
        } else {
            mappedName = clazz.getName().replace('.', '/');
        }
        return mappedName;
    }

    /**
     * Builds the supertype list once per class name and returns the cached list on later calls.
     * The same list object is handed to every caller, so callers read it without changing it.
     */
    private static ArrayList getHierarchy(Class leafClass) {
        ArrayList list;
        String key = leafClass.getName();
        list = (ArrayList)hierarchyCache.get((Object)key);
        if (list != null) {
            return list;
        }
        list = new ArrayList();
        // A fresh visited map for each build keeps an interface that is reached through several
        // paths from being listed twice.
        StringDecoder.collectSupertypes(leafClass, list, new ConcurrentHashMap());
        // If two callers build the same key at once, each puts its own equal list and the later
        // put replaces the earlier one.
        hierarchyCache.put((Object)key, (Object)list);
        return list;
    }

    private static void collectSupertypes(Class clazz, ArrayList list, ConcurrentHashMap clazzes) {
        Class superClass = clazz.getSuperclass();
        if (superClass != null && !clazzes.containsKey((Object)superClass)) {
            String classInfo = StringDecoder.internalName(superClass);
            list.add(classInfo);
            // clazzes serves as a visited set; marking a type before recursing keeps it from being
            // added again deeper in the walk.
            clazzes.put((Object)superClass, (Object)superClass);
            StringDecoder.collectSupertypes(superClass, list, clazzes);
        }
        Class[] interfaces = clazz.getInterfaces();
        int infCount = interfaces.length;
        for (int i = 0; i < infCount; ++i) {
            Class infInfo = interfaces[i];
            if (clazzes.containsKey((Object)infInfo)) continue;
            String infStr = StringDecoder.internalName(infInfo);
            list.add(infStr);
            clazzes.put((Object)infInfo, (Object)infInfo);
            StringDecoder.collectSupertypes(infInfo, list, clazzes);
        }
    }

    /**
     * Key form of a class name: java.lang.String becomes java/lang/String.
     */
    private static String internalName(Class clazz) {
        return clazz.getName().replace('.', '/');
    }

    // Decrypts and caches an entry of the encrypted string table.
    private static String decodeString(int index, int encKey) {
        // XOR with 0xFFFFF44B and keeping the low 16 bits maps the caller's index to a slot; the
        // -2997 and -2998 used by init give slots 0 and 1.
        int nameIndex = (index ^ 0xFFFFF44B) & 0xFFFF;
        // Each slot is decoded once; after that the cached string is returned whatever encKey is
        // passed.
        if (decodedCache[nameIndex] == null) {
            String origName = encodedStrings[nameIndex];
            char[] nameChars = origName.toCharArray();
            // The low byte of the encoded first char selects an offset from the fixed table below.
            // The cases cover 0 to 254, so the default branch serves only 255.
            int offset = 255 & nameChars[0];
            switch (offset) {
                case 0: {
                    offset = 48;
                    break;
                }
                case 1: {
                    offset = 226;
                    break;
                }
                case 2: {
                    offset = 49;
                    break;
                }
                case 3: {
                    offset = 244;
                    break;
                }
                case 4: {
                    offset = 225;
                    break;
                }
                case 5: {
                    offset = 178;
                    break;
                }
                case 6: {
                    offset = 198;
                    break;
                }
                case 7: {
                    offset = 11;
                    break;
                }
                case 8: {
                    offset = 237;
                    break;
                }
                case 9: {
                    offset = 217;
                    break;
                }
                case 10: {
                    offset = 243;
                    break;
                }
                case 11: {
                    offset = 122;
                    break;
                }
                case 12: {
                    offset = 51;
                    break;
                }
                case 13: {
                    offset = 59;
                    break;
                }
                case 14: {
                    offset = 130;
                    break;
                }
                case 15: {
                    offset = 162;
                    break;
                }
                case 16: {
                    offset = 22;
                    break;
                }
                case 17: {
                    offset = 153;
                    break;
                }
                case 18: {
                    offset = 188;
                    break;
                }
                case 19: {
                    offset = 44;
                    break;
                }
                case 20: {
                    offset = 89;
                    break;
                }
                case 21: {
                    offset = 155;
                    break;
                }
                case 22: {
                    offset = 19;
                    break;
                }
                case 23: {
                    offset = 202;
                    break;
                }
                case 24: {
                    offset = 72;
                    break;
                }
                case 25: {
                    offset = 158;
                    break;
                }
                case 26: {
                    offset = 169;
                    break;
                }
                case 27: {
                    offset = 36;
                    break;
                }
                case 28: {
                    offset = 212;
                    break;
                }
                case 29: {
                    offset = 218;
                    break;
                }
                case 30: {
                    offset = 74;
                    break;
                }
                case 31: {
                    offset = 224;
                    break;
                }
                case 32: {
                    offset = 250;
                    break;
                }
                case 33: {
                    offset = 57;
                    break;
                }
                case 34: {
                    offset = 113;
                    break;
                }
                case 35: {
                    offset = 92;
                    break;
                }
                case 36: {
                    offset = 208;
                    break;
                }
                case 37: {
                    offset = 42;
                    break;
                }
                case 38: {
                    offset = 214;
                    break;
                }
                case 39: {
                    offset = 0;
                    break;
                }
                case 40: {
                    offset = 28;
                    break;
                }
                case 41: {
                    offset = 56;
                    break;
                }
                case 42: {
                    offset = 87;
                    break;
                }
                case 43: {
                    offset = 95;
                    break;
                }
                case 44: {
                    offset = 251;
                    break;
                }
                case 45: {
                    offset = 23;
                    break;
                }
                case 46: {
                    offset = 179;
                    break;
                }
                case 47: {
                    offset = 176;
                    break;
                }
                case 48: {
                    offset = 166;
                    break;
                }
                case 49: {
                    offset = 163;
                    break;
                }
                case 50: {
                    offset = 110;
                    break;
                }
                case 51: {
                    offset = 7;
                    break;
                }
                case 52: {
                    offset = 190;
                    break;
                }
                case 53: {
                    offset = 35;
                    break;
                }
                case 54: {
                    offset = 230;
                    break;
                }
                case 55: {
                    offset = 37;
                    break;
                }
                case 56: {
                    offset = 54;
                    break;
                }
                case 57: {
                    offset = 99;
                    break;
                }
                case 58: {
                    offset = 68;
                    break;
                }
                case 59: {
                    offset = 18;
                    break;
                }
                case 60: {
                    offset = 180;
                    break;
                }
                case 61: {
                    offset = 34;
                    break;
                }
                case 62: {
                    offset = 246;
                    break;
                }
                case 63: {
                    offset = 131;
                    break;
                }
                case 64: {
                    offset = 253;
                    break;
                }
                case 65: {
                    offset = 10;
                    break;
                }
                case 66: {
                    offset = 143;
                    break;
                }
                case 67: {
                    offset = 189;
                    break;
                }
                case 68: {
                    offset = 17;
                    break;
                }
                case 69: {
                    offset = 245;
                    break;
                }
                case 70: {
                    offset = 78;
                    break;
                }
                case 71: {
                    offset = 210;
                    break;
                }
                case 72: {
                    offset = 102;
                    break;
                }
                case 73: {
                    offset = 157;
                    break;
                }
                case 74: {
                    offset = 91;
                    break;
                }
                case 75: {
                    offset = 194;
                    break;
                }
                case 76: {
                    offset = 40;
                    break;
                }
                case 77: {
                    offset = 177;
                    break;
                }
                case 78: {
                    offset = 254;
                    break;
                }
                case 79: {
                    offset = 133;
                    break;
                }
                case 80: {
                    offset = 53;
                    break;
                }
                case 81: {
                    offset = 232;
                    break;
                }
                case 82: {
                    offset = 100;
                    break;
                }
                case 83: {
                    offset = 62;
                    break;
                }
                case 84: {
                    offset = 101;
                    break;
                }
                case 85: {
                    offset = 168;
                    break;
                }
                case 86: {
                    offset = 20;
                    break;
                }
                case 87: {
                    offset = 165;
                    break;
                }
                case 88: {
                    offset = 173;
                    break;
                }
                case 89: {
                    offset = 60;
                    break;
                }
                case 90: {
                    offset = 98;
                    break;
                }
                case 91: {
                    offset = 185;
                    break;
                }
                case 92: {
                    offset = 241;
                    break;
                }
                case 93: {
                    offset = 96;
                    break;
                }
                case 94: {
                    offset = 94;
                    break;
                }
                case 95: {
                    offset = 124;
                    break;
                }
                case 96: {
                    offset = 160;
                    break;
                }
                case 97: {
                    offset = 150;
                    break;
                }
                case 98: {
                    offset = 32;
                    break;
                }
                case 99: {
                    offset = 203;
                    break;
                }
                case 100: {
                    offset = 104;
                    break;
                }
                case 101: {
                    offset = 5;
                    break;
                }
                case 102: {
                    offset = 213;
                    break;
                }
                case 103: {
                    offset = 71;
                    break;
                }
                case 104: {
                    offset = 137;
                    break;
                }
                case 105: {
                    offset = 147;
                    break;
                }
                case 106: {
                    offset = 79;
                    break;
                }
                case 107: {
                    offset = 103;
                    break;
                }
                case 108: {
                    offset = 182;
                    break;
                }
                case 109: {
                    offset = 222;
                    break;
                }
                case 110: {
                    offset = 228;
                    break;
                }
                case 111: {
                    offset = 15;
                    break;
                }
                case 112: {
                    offset = 144;
                    break;
                }
                case 113: {
                    offset = 119;
                    break;
                }
                case 114: {
                    offset = 16;
                    break;
                }
                case 115: {
                    offset = 123;
                    break;
                }
                case 116: {
                    offset = 41;
                    break;
                }
                case 117: {
                    offset = 145;
                    break;
                }
                case 118: {
                    offset = 197;
                    break;
                }
                case 119: {
                    offset = 43;
                    break;
                }
                case 120: {
                    offset = 25;
                    break;
                }
                case 121: {
                    offset = 38;
                    break;
                }
                case 122: {
                    offset = 83;
                    break;
                }
                case 123: {
                    offset = 193;
                    break;
                }
                case 124: {
                    offset = 238;
                    break;
                }
                case 125: {
                    offset = 55;
                    break;
                }
                case 126: {
                    offset = 75;
                    break;
                }
                case 127: {
                    offset = 39;
                    break;
                }
                case 128: {
                    offset = 105;
                    break;
                }
                case 129: {
                    offset = 84;
                    break;
                }
                case 130: {
                    offset = 115;
                    break;
                }
                case 131: {
                    offset = 152;
                    break;
                }
                case 132: {
                    offset = 172;
                    break;
                }
                case 133: {
                    offset = 70;
                    break;
                }
                case 134: {
                    offset = 184;
                    break;
                }
                case 135: {
                    offset = 86;
                    break;
                }
                case 136: {
                    offset = 125;
                    break;
                }
                case 137: {
                    offset = 149;
                    break;
                }
                case 138: {
                    offset = 50;
                    break;
                }
                case 139: {
                    offset = 129;
                    break;
                }
                case 140: {
                    offset = 85;
                    break;
                }
                case 141: {
                    offset = 73;
                    break;
                }
                case 142: {
                    offset = 227;
                    break;
                }
                case 143: {
                    offset = 135;
                    break;
                }
                case 144: {
                    offset = 134;
                    break;
                }
                case 145: {
                    offset = 80;
                    break;
                }
                case 146: {
                    offset = 9;
                    break;
                }
                case 147: {
                    offset = 21;
                    break;
                }
                case 148: {
                    offset = 164;
                    break;
                }
                case 149: {
                    offset = 187;
                    break;
                }
                case 150: {
                    offset = 1;
                    break;
                }
                case 151: {
                    offset = 199;
                    break;
                }
                case 152: {
                    offset = 141;
                    break;
                }
                case 153: {
                    offset = 139;
                    break;
                }
                case 154: {
                    offset = 221;
                    break;
                }
                case 155: {
                    offset = 47;
                    break;
                }
                case 156: {
                    offset = 175;
                    break;
                }
                case 157: {
                    offset = 186;
                    break;
                }
                case 158: {
                    offset = 4;
                    break;
                }
                case 159: {
                    offset = 215;
                    break;
                }
                case 160: {
                    offset = 26;
                    break;
                }
                case 161: {
                    offset = 231;
                    break;
                }
                case 162: {
                    offset = 211;
                    break;
                }
                case 163: {
                    offset = 108;
                    break;
                }
                case 164: {
                    offset = 161;
                    break;
                }
                case 165: {
                    offset = 183;
                    break;
                }
                case 166: {
                    offset = 154;
                    break;
                }
                case 167: {
                    offset = 239;
                    break;
                }
                case 168: {
                    offset = 77;
                    break;
                }
                case 169: {
                    offset = 156;
                    break;
                }
                case 170: {
                    offset = 106;
                    break;
                }
                case 171: {
                    offset = 255;
                    break;
                }
                case 172: {
                    offset = 82;
                    break;
                }
                case 173: {
                    offset = 117;
                    break;
                }
                case 174: {
                    offset = 242;
                    break;
                }
                case 175: {
                    offset = 81;
                    break;
                }
                case 176: {
                    offset = 97;
                    break;
                }
                case 177: {
                    offset = 142;
                    break;
                }
                case 178: {
                    offset = 69;
                    break;
                }
                case 179: {
                    offset = 138;
                    break;
                }
                case 180: {
                    offset = 118;
                    break;
                }
                case 181: {
                    offset = 233;
                    break;
                }
                case 182: {
                    offset = 67;
                    break;
                }
                case 183: {
                    offset = 234;
                    break;
                }
                case 184: {
                    offset = 121;
                    break;
                }
                case 185: {
                    offset = 235;
                    break;
                }
                case 186: {
                    offset = 46;
                    break;
                }
                case 187: {
                    offset = 207;
                    break;
                }
                case 188: {
                    offset = 220;
                    break;
                }
                case 189: {
                    offset = 167;
                    break;
                }
                case 190: {
                    offset = 66;
                    break;
                }
                case 191: {
                    offset = 205;
                    break;
                }
                case 192: {
                    offset = 116;
                    break;
                }
                case 193: {
                    offset = 13;
                    break;
                }
                case 194: {
                    offset = 3;
                    break;
                }
                case 195: {
                    offset = 30;
                    break;
                }
                case 196: {
                    offset = 148;
                    break;
                }
                case 197: {
                    offset = 63;
                    break;
                }
                case 198: {
                    offset = 204;
                    break;
                }
                case 199: {
                    offset = 120;
                    break;
                }
                case 200: {
                    offset = 8;
                    break;
                }
                case 201: {
                    offset = 191;
                    break;
                }
                case 202: {
                    offset = 247;
                    break;
                }
                case 203: {
                    offset = 93;
                    break;
                }
                case 204: {
                    offset = 240;
                    break;
                }
                case 205: {
                    offset = 140;
                    break;
                }
                case 206: {
                    offset = 200;
                    break;
                }
                case 207: {
                    offset = 171;
                    break;
                }
                case 208: {
                    offset = 12;
                    break;
                }
                case 209: {
                    offset = 2;
                    break;
                }
                case 210: {
                    offset = 65;
                    break;
                }
                case 211: {
                    offset = 229;
                    break;
                }
                case 212: {
                    offset = 52;
                    break;
                }
                case 213: {
                    offset = 88;
                    break;
                }
                case 214: {
                    offset = 45;
                    break;
                }
                case 215: {
                    offset = 33;
                    break;
                }
                case 216: {
                    offset = 209;
                    break;
                }
                case 217: {
                    offset = 170;
                    break;
                }
                case 218: {
                    offset = 109;
                    break;
                }
                case 219: {
                    offset = 201;
                    break;
                }
                case 220: {
                    offset = 192;
                    break;
                }
                case 221: {
                    offset = 58;
                    break;
                }
                case 222: {
                    offset = 136;
                    break;
                }
                case 223: {
                    offset = 174;
                    break;
                }
                case 224: {
                    offset = 181;
                    break;
                }
                case 225: {
                    offset = 248;
                    break;
                }
                case 226: {
                    offset = 146;
                    break;
                }
                case 227: {
                    offset = 31;
                    break;
                }
                case 228: {
                    offset = 126;
                    break;
                }
                case 229: {
                    offset = 29;
                    break;
                }
                case 230: {
                    offset = 6;
                    break;
                }
                case 231: {
                    offset = 127;
                    break;
                }
                case 232: {
                    offset = 111;
                    break;
                }
                case 233: {
                    offset = 219;
                    break;
                }
                case 234: {
                    offset = 114;
                    break;
                }
                case 235: {
                    offset = 107;
                    break;
                }
                case 236: {
                    offset = 64;
                    break;
                }
                case 237: {
                    offset = 90;
                    break;
                }
                case 238: {
                    offset = 196;
                    break;
                }
                case 239: {
                    offset = 252;
                    break;
                }
                case 240: {
                    offset = 223;
                    break;
                }
                case 241: {
                    offset = 76;
                    break;
                }
                case 242: {
                    offset = 236;
                    break;
                }
                case 243: {
                    offset = 27;
                    break;
                }
                case 244: {
                    offset = 216;
                    break;
                }
                case 245: {
                    offset = 112;
                    break;
                }
                case 246: {
                    offset = 128;
                    break;
                }
                case 247: {
                    offset = 132;
                    break;
                }
                case 248: {
                    offset = 61;
                    break;
                }
                case 249: {
                    offset = 206;
                    break;
                }
                case 250: {
                    offset = 159;
                    break;
                }
                case 251: {
                    offset = 195;
                    break;
                }
                case 252: {
                    offset = 24;
                    break;
                }
                case 253: {
                    offset = 151;
                    break;
                }
                case 254: {
                    offset = 14;
                    break;
                }
                default: {
                    offset = 249;
                }
            }
            // keya takes bits 0-7 and keyb bits 8-15 of encKey, so encKey 0x1234 gives keya 0x34
            // (52) and keyb 0x12 (18).
            int keya = encKey & 0xFF;
            int keyb = (encKey & 0xFFFF) >>> 8;
            // Subtracting the offset and adding 256 when the result is negative keeps each key in
            // 0-255; keya 52 with an offset of 60 becomes 248.
            keya -= offset;
            keyb -= offset;
            if (keya < 0) {
                keya += 256;
            }
            if (keyb < 0) {
                keyb += 256;
            }
            // Even positions use keya and odd positions use keyb, so each key stream evolves on
            // its own.
            for (int i = 0; i < nameChars.length; ++i) {
                int shouldUpdateA = i % 2;
                if (shouldUpdateA == 0) {
                    nameChars[i] = (char)(nameChars[i] ^ keya);
                    // After each char, the key is rotated right by 3 within 8 bits and XORed with
                    // the decoded char, so each char depends on every earlier char of the same
                    // parity. For example, key 1 rotates to 32 before that XOR, and the final &
                    // 255 drops the char's high bits.
                    keya = ((keya >>> 3 | keya << 5) ^ nameChars[i]) & 255;
                    continue;
                }
                nameChars[i] = (char)(nameChars[i] ^ keyb);
                keyb = ((keyb >>> 3 | keyb << 5) ^ nameChars[i]) & 255;
            }
            // intern() returns the canonical instance for equal strings, and storing it in
            // decodedCache means later calls skip the decoding loop.
            decodedCache[nameIndex] = new String(nameChars).intern();
        }
        return decodedCache[nameIndex];
    }
}
