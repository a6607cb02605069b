/*
 * Maps class, method and field names used at run time onto replacement names held in a table keyed
 * by hash. Each public map method builds a text key from slash-separated class names joined by
 * separator, hashes it with the shared digest, and looks the hash up in digestToName. It then
 * XOR-decodes a hit with a second hash of the key plus salt, and caches the result or the miss in
 * resolvedCache. Method and field lookups that miss on the owning class retry on each supertype
 * listed by getHierarchy, in order. Any throwable in a map method makes it return its input
 * unchanged. loadDefaultMappings feeds parseMappings with text that decodeString unpacks from
 * encodedStrings.
 */
package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SymbolResolver {
    private static int keyIndex;
    /**
     * Appended to the lookup key before the second hash in xorWithDigest, so the XOR pad comes
     * from a different hash than the table key.
     */
    private static String salt;
    /**
     * Charset for turning every key into bytes; both the table-key hash and the pad hash use it,
     * so it has to match the encoding the table was built with.
     */
    private static String charsetName;
    /**
     * Shared hasher. lookupName and xorWithDigest both reset it before use, so each hash depends
     * only on the bytes fed after that reset.
     */
    private static MessageDigest digest;
    /**
     * Maps the signed BigInteger of a key's hash to the still-encoded replacement name.
     * parseMappings fills it from base-36 keys.
     */
    private static ConcurrentHashMap digestToName;
    /**
     * Per-Class spellings used for parameter types inside method keys; a class absent here falls
     * back to its slash-separated name.
     */
    private static ConcurrentHashMap classNameOverrides;
    private static final boolean enabled = false;
    /**
     * Joins the parts of every lookup key: class keys end with it, field keys put it between owner
     * and name, and method keys also put it after the name and after each parameter.
     */
    private static String separator;
    /**
     * Maps a plain key to its decoded name, or to the empty-string literal for a key known to
     * miss.
     */
    private static ConcurrentHashMap resolvedCache;
    /**
     * Maps a class name to the ordered list of supertype names that getHierarchy built for it.
     */
    private static ConcurrentHashMap hierarchyCache;
    private static final String[] encodedStrings;
    /**
     * Parallel to encodedStrings: slot i holds the interned decoded form of entry i once
     * decodeString has run for it.
     */
    private static final String[] decodedCache;

    // The packed string table is empty in this copy: two slots, none decoded, and no table is
    // loaded, so every remap method returns its input unchanged.
    static {
        encodedStrings = new String[2];
        decodedCache = new String[encodedStrings.length];
    }


    /**
     * The first argument selects a slot after XOR with 0xFFFFC769 and a 16-bit mask, so -14488
     * (0xFFFFC768) gives slot 1 and -14487 gives slot 0. Because the second call runs later, its
     * pairs replace those of the first on equal keys.
     */
    private static void loadDefaultMappings(ConcurrentHashMap mappings) {
        parseMappings(mappings, decodeString(-14488, -25245));
        parseMappings(mappings, decodeString(-14487, 7686));
    }

    private static void loadSecondMappings(ConcurrentHashMap mappings) {
    }

    private static void loadThirdMappings(ConcurrentHashMap mappings) {
    }

    private static void loadFourthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadFifthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadSixthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadSeventhMappings(ConcurrentHashMap mappings) {
    }

    private static void loadEighthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadNinthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadTenthMappings(ConcurrentHashMap mappings) {
    }

    private static void loadEleventhMappings(ConcurrentHashMap mappings) {
    }

    // Entries are length-prefixed pairs: name, then its digest key in base 36.
    private static void parseMappings(ConcurrentHashMap mappings, String data) {
        // The loop is a do-while, so data must hold at least one entry; an empty string throws at
        // the first charAt.
        int length = data.length();
        int pos = 0;

        do {
            // Each length is one char whose numeric value is the count, not a digit. For example,
            // a char of value 3 followed by Foo reads the name Foo.
            char nameLength = data.charAt(pos++);
            String name = data.substring(pos, pos + nameLength);
            int keyPos = pos + name.length();
            char keyLength = data.charAt(keyPos++);
            String key = data.substring(keyPos, keyPos + keyLength);
            pos = keyPos + key.length();
            // Example: the key text 1z is 1*36+35 = 71, so this entry maps 71 to the name.
            BigInteger keyValue = new BigInteger(key, 36);
            // A duplicate key replaces the name stored for it earlier.
            mappings.put(keyValue, name);
        } while (pos < length);

    }


    /**
     * Accepts a type descriptor, a bare slash name or a dotted name. It keeps the array brackets
     * and the L...; wrapper, and looks up the bare name followed by separator.
     */
    public static String mapName(String descriptor) {
        if (digest == null) {
            return descriptor;
        } else {
            try {
                // arrayDepth counts the leading brackets: for [[I, lastIndexOf gives 1, so the
                // depth is 2 and typeName is I.
                int arrayDepth = descriptor.lastIndexOf("[") + 1;
                String typeName = descriptor.substring(arrayDepth);
                // A one-letter element after brackets is a primitive array and is returned as is.
                // A one-letter input without brackets still goes on to a lookup.
                if (arrayDepth > 0 && typeName.length() == 1) {
                    return descriptor;
                }

                boolean isObjectType = false;
                // For [Ljava/lang/String; the wrapper is stripped to java/lang/String here and put
                // back around the result below.
                if (typeName.charAt(0) == 'L' && typeName.charAt(typeName.length() - 1) == ';') {
                    isObjectType = true;
                    typeName = typeName.substring(1, typeName.length() - 1);
                }

                // 46 is '.'. A dotted name is looked up in slash form and the result is turned
                // back to dots, so the caller gets the spelling style it passed in.
                boolean dotted = typeName.indexOf(46) > -1;
                if (dotted) {
                    typeName = typeName.replace('.', '/');
                }
                String mapped = lookupName(typeName + separator);
                if (mapped == null) {
                    return descriptor;
                } else {
                    if (dotted) {
                        mapped = mapped.replace('/', '.');
                    }
                    // Rebuilds the output as arrayDepth brackets, then L, the mapped name and ;
                    // when the input had that wrapper.
                    StringBuilder builder = new StringBuilder();
                    for(int depth = 0; depth < arrayDepth; ++depth) {
                        builder.append('[');

                    }
                    if (isObjectType) {
                        builder.append('L');
                    }
                    builder.append(mapped);
                    if (isObjectType) {
                        builder.append(';');
                    }
                    return builder.toString();
                }
            } catch (Throwable error) {
                // Any throwable, for example from charAt(0) on an empty name, yields the input
                // unchanged.
                return descriptor;
            }
        }
    }

    /**
     * Builds the key from the owner's slash name, separator, the method name, separator, then each
     * parameter's class name followed by separator. If separator were #, run(String) on a/B would
     * give a/B#run#java/lang/String#.
     */
    public static String mapMethodName(String methodName, Class owner, Class[] parameterTypes) {
        if (digest == null) {
            return methodName;

        } else if (owner == null) {
            return methodName;

        } else {
            try {
                String ownerName = owner.getName().replace('.','/');
                StringBuilder builder = new StringBuilder();
                builder.append(separator);
                builder.append(methodName);
                builder.append(separator);
                // A null array and an empty array both end the key right after the name's
                // separator, so both cases share one entry.
                if (parameterTypes != null && parameterTypes.length > 0) {
                    for(int index = 0; index < parameterTypes.length; ++index) {
                        // Parameter names go through mapClassName, so an override in
                        // classNameOverrides changes the key for every method taking that class.
                        builder.append(mapClassName(parameterTypes[index]));

                        builder.append(separator);
                    }
                }
                String signature = builder.toString();
                // The owning class is tried first, and supertypes are searched only on a miss, so
                // a mapping on the owner hides any inherited one.
                String mapped = lookupName(ownerName + signature);
                if (mapped != null) {
                    return mapped;
                } else {
                    String inherited = findInHierarchy(owner, signature);
                    if (inherited == null) {
                        return methodName;
                    }
                    return inherited;
                }
            } catch (Throwable error) {
                return methodName;
            }
        }
    }

    /**
     * Field keys carry no type: the owner's slash name, separator and the field name. Lookup order
     * is the same as for methods: owner first, then supertypes.
     */
    public static String mapFieldName(Class owner, String fieldName) {
        if (digest == null) {
            return fieldName;

        } else if (owner == null) {
            return fieldName;

        } else {
            try {
                String ownerName = owner.getName().replace('.', '/');
                StringBuilder builder = new StringBuilder();
                builder.append(separator);
                builder.append(fieldName);
                String signature = builder.toString();
                String mapped = lookupName(ownerName + signature);
                if (mapped != null) {
                    return mapped;
                } else {
                    String inherited = findInHierarchy(owner, signature);
                    if (inherited == null) {
                        return fieldName;
                    }
                    return inherited;
                }
            } catch (Throwable error) {
                return fieldName;
            }
        }
    }


    // Misses are cached as "" so they are not hashed again.
    private static String lookupName(String key) {
        // A cached hit returns without hashing; a cached "" is turned into null further down.
        String result = (String)resolvedCache.get(key);
        if (result == null && result != "") {
            // Clears any state left in the shared digest before this key is hashed.
            digest.reset();
            try {
                digest.update(key.getBytes(charsetName));
            } catch (UnsupportedEncodingException ignored) {
            }
            byte[] hash = digest.digest();
            // The signed two's-complement value of the hash bytes is the table key, the same
            // BigInteger form that parseMappings stores.
            BigInteger hashValue = new BigInteger(hash);
            result = (String)digestToName.get(hashValue);
            if (result != null) {
                // The stored value is still encoded, so it is decoded with a pad derived from the
                // same key, and the decoded form is what gets cached.
                result = xorWithDigest(key, result);
                resolvedCache.put(key, result);
            } else {
                resolvedCache.put(key, "");
            }
        }
        // Identity test against the literal: the "" stored on a miss above matches because string
        // literals are interned.
        if (result == "") {
            return null;
        }
        return result;

    }

    /**
     * XORs each char of encoded with bytes of the hash of key+salt. The operation is its own
     * inverse, so the same call would also encode.
     */
    private static String xorWithDigest(String key, String encoded) {
        digest.reset();
        byte[] input = null;
        try {
            input = (key+salt).getBytes(charsetName);
        } catch (UnsupportedEncodingException ignored) {
        }
        digest.update(input);
        byte[] hash = digest.digest();
        char[] chars = encoded.toCharArray();
        StringBuilder builder = new StringBuilder(chars.length);
        for(int index = 0; index < chars.length; ++index) {
            char ch = chars[index];
            byte keyByte;
            // Both branches read hash[index % hash.length], because below the last byte the index
            // is already in range. For example, with a 20-byte hash, char 22 uses hash[2].
            if (index < hash.length - 1) {
                keyByte = hash[index];
            } else {
                keyByte = hash[index % hash.length];
            }
            // keyByte is sign-extended before the XOR, so a negative byte such as -1 flips all 16
            // bits of the char, not only the low 8.
            builder.append((char)(ch ^ keyByte));
        }
        return builder.toString();
    }

    /**
     * Returns the first hit over the supertypes in getHierarchy order. The class itself is not in
     * that list, because both callers try it before calling here.
     */
    private static String findInHierarchy(Class type, String signature) {
        ArrayList supertypes = getHierarchy(type);
        int size = supertypes.size();
        for(int index = 0; index < size; ++index) {
            String supertypeName = (String)supertypes.get(index);
            String mapped = lookupName(supertypeName + signature);
            if (mapped != null) {
                return mapped;
            }
        }
        return null;
    }

    /**
     * For array classes getName gives descriptor form, so [Ljava.lang.String; becomes
     * [Ljava/lang/String; here.
     */
    private static String mapClassName(Class type) {
        if (classNameOverrides.containsKey(type)) {
            return (String)classNameOverrides.get(type);
        }
        return type.getName().replace('.', '/');
    }

    private static ArrayList getHierarchy(Class type) {
        String name = type.getName();
        // Cached by class name. Concurrent first calls for one class may each build a list, and
        // the later put replaces the earlier one with an equal list.
        ArrayList supertypes = (ArrayList)hierarchyCache.get(name);
        if (supertypes != null) {
            return supertypes;
        }
        supertypes = new ArrayList();
        // A fresh visited map for each class keeps an interface reached along two paths from being
        // listed twice.
        collectSupertypes(type, supertypes, new ConcurrentHashMap());
        hierarchyCache.put(name, supertypes);
        return supertypes;

    }

    /**
     * Depth-first: the superclass and its whole line come before the class's own interfaces. For C
     * extends B implements I, with B extending Object, the list is B, Object, B's interfaces, then
     * I.
     */
    private static void collectSupertypes(Class type, ArrayList supertypes, ConcurrentHashMap visited) {
        Class superclass = type.getSuperclass();
        // getSuperclass returns null for Object, interfaces and primitives, which ends the
        // superclass chain.
        if (superclass != null && !visited.containsKey(superclass)) {
            supertypes.add(internalName(superclass));
            visited.put(superclass, superclass);
            collectSupertypes(superclass, supertypes, visited);
        }
        Class[] interfaces = type.getInterfaces();
        for(int index = 0; index < interfaces.length; ++index) {
            Class iface = interfaces[index];
            if (!visited.containsKey(iface)) {
                supertypes.add(internalName(iface));
                visited.put(iface, iface);
                collectSupertypes(iface, supertypes, visited);
            }
        }
    }

    private static String internalName(Class type) {
        return type.getName().replace('.', '/');
    }

    // Decodes and caches an entry of encodedStrings; the seed is picked by the first character.
    private static String decodeString(int id, int key) {
        // Only the low 16 bits of id ^ 0xFFFFC769 pick the slot, so id must map into the range of
        // encodedStrings.
        int index = (id ^ 0xFFFFC769) & 0xFFFF;
        // Each slot is decoded once and then kept; concurrent first calls only repeat the same
        // work and store the same result.
        if (decodedCache[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            // The low byte of the first char picks one of 256 seeds, and the value 255 falls to
            // the default.
            switch (chars[0] & 0xFF) {
                case 0: seed = 206; break;
                case 1: seed = 233; break;
                case 2: seed = 177; break;
                case 3: seed = 209; break;
                case 4: seed = 134; break;
                case 5: seed = 247; break;
                case 6: seed = 4; break;
                case 7: seed = 231; break;
                case 8: seed = 155; break;
                case 9: seed = 187; break;
                case 10: seed = 117; break;
                case 11: seed = 213; break;
                case 12: seed = 97; break;
                case 13: seed = 27; break;
                case 14: seed = 229; break;
                case 15: seed = 140; break;
                case 16: seed = 60; break;
                case 17: seed = 145; break;
                case 18: seed = 186; break;
                case 19: seed = 194; break;
                case 20: seed = 93; break;
                case 21: seed = 53; break;
                case 22: seed = 46; break;
                case 23: seed = 17; break;
                case 24: seed = 55; break;
                case 25: seed = 170; break;
                case 26: seed = 120; break;
                case 27: seed = 163; break;
                case 28: seed = 227; break;
                case 29: seed = 125; break;
                case 30: seed = 167; break;
                case 31: seed = 84; break;
                case 32: seed = 133; break;
                case 33: seed = 3; break;
                case 34: seed = 35; break;
                case 35: seed = 153; break;
                case 36: seed = 130; break;
                case 37: seed = 114; break;
                case 38: seed = 218; break;
                case 39: seed = 88; break;
                case 40: seed = 228; break;
                case 41: seed = 234; break;
                case 42: seed = 243; break;
                case 43: seed = 245; break;
                case 44: seed = 124; break;
                case 45: seed = 164; break;
                case 46: seed = 244; break;
                case 47: seed = 224; break;
                case 48: seed = 118; break;
                case 49: seed = 109; break;
                case 50: seed = 191; break;
                case 51: seed = 139; break;
                case 52: seed = 62; break;
                case 53: seed = 183; break;
                case 54: seed = 111; break;
                case 55: seed = 19; break;
                case 56: seed = 92; break;
                case 57: seed = 214; break;
                case 58: seed = 198; break;
                case 59: seed = 148; break;
                case 60: seed = 9; break;
                case 61: seed = 126; break;
                case 62: seed = 240; break;
                case 63: seed = 255; break;
                case 64: seed = 11; break;
                case 65: seed = 113; break;
                case 66: seed = 242; break;
                case 67: seed = 73; break;
                case 68: seed = 219; break;
                case 69: seed = 107; break;
                case 70: seed = 136; break;
                case 71: seed = 250; break;
                case 72: seed = 175; break;
                case 73: seed = 151; break;
                case 74: seed = 0; break;
                case 75: seed = 5; break;
                case 76: seed = 121; break;
                case 77: seed = 152; break;
                case 78: seed = 192; break;
                case 79: seed = 212; break;
                case 80: seed = 47; break;
                case 81: seed = 86; break;
                case 82: seed = 39; break;
                case 83: seed = 7; break;
                case 84: seed = 14; break;
                case 85: seed = 128; break;
                case 86: seed = 42; break;
                case 87: seed = 18; break;
                case 88: seed = 160; break;
                case 89: seed = 237; break;
                case 90: seed = 220; break;
                case 91: seed = 79; break;
                case 92: seed = 25; break;
                case 93: seed = 32; break;
                case 94: seed = 185; break;
                case 95: seed = 223; break;
                case 96: seed = 115; break;
                case 97: seed = 10; break;
                case 98: seed = 200; break;
                case 99: seed = 199; break;
                case 100: seed = 29; break;
                case 101: seed = 193; break;
                case 102: seed = 75; break;
                case 103: seed = 13; break;
                case 104: seed = 26; break;
                case 105: seed = 108; break;
                case 106: seed = 104; break;
                case 107: seed = 36; break;
                case 108: seed = 208; break;
                case 109: seed = 65; break;
                case 110: seed = 96; break;
                case 111: seed = 143; break;
                case 112: seed = 174; break;
                case 113: seed = 12; break;
                case 114: seed = 37; break;
                case 115: seed = 106; break;
                case 116: seed = 179; break;
                case 117: seed = 195; break;
                case 118: seed = 158; break;
                case 119: seed = 156; break;
                case 120: seed = 190; break;
                case 121: seed = 172; break;
                case 122: seed = 123; break;
                case 123: seed = 59; break;
                case 124: seed = 45; break;
                case 125: seed = 74; break;
                case 126: seed = 149; break;
                case 127: seed = 141; break;
                case 128: seed = 159; break;
                case 129: seed = 166; break;
                case 130: seed = 176; break;
                case 131: seed = 210; break;
                case 132: seed = 188; break;
                case 133: seed = 146; break;
                case 134: seed = 180; break;
                case 135: seed = 90; break;
                case 136: seed = 127; break;
                case 137: seed = 131; break;
                case 138: seed = 161; break;
                case 139: seed = 41; break;
                case 140: seed = 147; break;
                case 141: seed = 54; break;
                case 142: seed = 6; break;
                case 143: seed = 48; break;
                case 144: seed = 85; break;
                case 145: seed = 72; break;
                case 146: seed = 98; break;
                case 147: seed = 24; break;
                case 148: seed = 68; break;
                case 149: seed = 197; break;
                case 150: seed = 110; break;
                case 151: seed = 171; break;
                case 152: seed = 91; break;
                case 153: seed = 222; break;
                case 154: seed = 81; break;
                case 155: seed = 30; break;
                case 156: seed = 182; break;
                case 157: seed = 221; break;
                case 158: seed = 137; break;
                case 159: seed = 217; break;
                case 160: seed = 87; break;
                case 161: seed = 78; break;
                case 162: seed = 201; break;
                case 163: seed = 252; break;
                case 164: seed = 76; break;
                case 165: seed = 102; break;
                case 166: seed = 67; break;
                case 167: seed = 239; break;
                case 168: seed = 129; break;
                case 169: seed = 230; break;
                case 170: seed = 16; break;
                case 171: seed = 205; break;
                case 172: seed = 232; break;
                case 173: seed = 105; break;
                case 174: seed = 89; break;
                case 175: seed = 173; break;
                case 176: seed = 116; break;
                case 177: seed = 23; break;
                case 178: seed = 66; break;
                case 179: seed = 241; break;
                case 180: seed = 165; break;
                case 181: seed = 50; break;
                case 182: seed = 2; break;
                case 183: seed = 215; break;
                case 184: seed = 144; break;
                case 185: seed = 94; break;
                case 186: seed = 216; break;
                case 187: seed = 103; break;
                case 188: seed = 44; break;
                case 189: seed = 28; break;
                case 190: seed = 168; break;
                case 191: seed = 249; break;
                case 192: seed = 8; break;
                case 193: seed = 82; break;
                case 194: seed = 49; break;
                case 195: seed = 181; break;
                case 196: seed = 70; break;
                case 197: seed = 58; break;
                case 198: seed = 63; break;
                case 199: seed = 248; break;
                case 200: seed = 80; break;
                case 201: seed = 112; break;
                case 202: seed = 196; break;
                case 203: seed = 238; break;
                case 204: seed = 40; break;
                case 205: seed = 99; break;
                case 206: seed = 184; break;
                case 207: seed = 226; break;
                case 208: seed = 52; break;
                case 209: seed = 119; break;
                case 210: seed = 31; break;
                case 211: seed = 43; break;
                case 212: seed = 83; break;
                case 213: seed = 204; break;
                case 214: seed = 189; break;
                case 215: seed = 251; break;
                case 216: seed = 154; break;
                case 217: seed = 203; break;
                case 218: seed = 142; break;
                case 219: seed = 207; break;
                case 220: seed = 254; break;
                case 221: seed = 1; break;
                case 222: seed = 38; break;
                case 223: seed = 138; break;
                case 224: seed = 33; break;
                case 225: seed = 100; break;
                case 226: seed = 135; break;
                case 227: seed = 211; break;
                case 228: seed = 77; break;
                case 229: seed = 34; break;
                case 230: seed = 71; break;
                case 231: seed = 101; break;
                case 232: seed = 21; break;
                case 233: seed = 246; break;
                case 234: seed = 236; break;
                case 235: seed = 225; break;
                case 236: seed = 22; break;
                case 237: seed = 132; break;
                case 238: seed = 253; break;
                case 239: seed = 169; break;
                case 240: seed = 157; break;
                case 241: seed = 69; break;
                case 242: seed = 162; break;
                case 243: seed = 64; break;
                case 244: seed = 178; break;
                case 245: seed = 150; break;
                case 246: seed = 122; break;
                case 247: seed = 235; break;
                case 248: seed = 202; break;
                case 249: seed = 95; break;
                case 250: seed = 51; break;
                case 251: seed = 56; break;
                case 252: seed = 57; break;
                case 253: seed = 61; break;
                case 254: seed = 15; break;
                default: seed = 20; break;
            }
            // Both starting keys are a byte of key minus seed, wrapped into 0..255. Example: key
            // 0x1234 with seed 60 gives evenKey 52-60+256 = 248 and oddKey 18-60+256 = 214.
            int evenKey = (key & 0xFF) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xFFFF) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After each char, its key is
            // rotated right by 3 within 8 bits and XORed with the decoded char, so every char
            // depends on all earlier chars of the same parity.
            for (int pos = 0; pos < chars.length; ++pos) {
                chars[pos] = (char)(chars[pos] ^ ((pos % 2 == 0) ? evenKey : oddKey));
                if (pos % 2 == 0) {
                    // The & 0xFF keeps the key a byte, since both the << 5 and a char above 255
                    // can set higher bits.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xFF;
                    continue;
                }
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xFF;
            }
            // Interning lets equal decoded strings share one instance.
            decodedCache[index] = (new String(chars)).intern();
        }
        return decodedCache[index];
    }
}
