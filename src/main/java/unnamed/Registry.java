package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public final class Registry {
    private static final Comparator<AppLocation> sortComparator;
    private Map<String, AppLocation> entries;
    public static final FileFilter2 filter;
    public List<AppLocation> sortedValues() {
        List<AppLocation> lst = new ArrayList<>(entries.values());
        lst.sort(sortComparator);
        return lst;
    }
    private boolean active = false;
    private UUID uuid = null;
    private String name = "";
    private String key = "";
    private String description = "";
    private String location = "";
    private String summary = "";
    private String note = "";
    private boolean hidden = false;
    private EdfMode kind;
    private boolean shared;
    private boolean locked;
    public void setShared(boolean shared) {
        this.shared = shared;
    }
    public boolean isShared() {
        return shared;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    public boolean isLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = AppContext.normalize(key);
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNote() {
        return note;
    }
    public void setNote(String comment) {
        this.note = comment;
    }

    public boolean isHidden() {
        return hidden;
    }
    public void setHidden(boolean concealed) {
        this.hidden = concealed;
    }

    public EdfMode getKind() {
        return kind;
    }
    public void setKind(EdfMode dataFlavor) {
        this.kind = dataFlavor;
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }

    public UUID getUuid() {
        return uuid;
    }
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
    private static final String[] texts;

    static {
        // decodes the string table: chunks prefixed by their length, XOR-masked per character
        String[] decoded = new String[51];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int xorKey = 126;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = ',';
            pos = -1;
            xorKey = 73;
            secondPart = true;
        }
        texts = decoded;
        sortComparator = Comparator.comparing(AppLocation::getSortKey).reversed();
        filter = new FileTypes(texts[12]);
    }

    private static Registry[] createDefaults() {
        int n = 15;
        Registry[] ea = new Registry[n];
        ea[0] = new Registry(texts[3], texts[14], texts[20], "", "", false, EdfMode.EDFSTANDARD);
        ea[1] = new Registry(texts[30], texts[0], texts[35], "", "", false, EdfMode.EDFSTANDARD);
        ea[2] = new Registry(texts[5], texts[24], texts[25], "", "", true, EdfMode.EDFAVANCEE);
        ea[3] = new Registry(texts[41], texts[48], texts[19], "", "", false, EdfMode.EDFAVANCEE);
        ea[4] = new Registry(texts[26], texts[9], texts[50], "", "", false, EdfMode.EDFSTANDARD);
        ea[5] = new Registry(texts[27], texts[29], texts[8], "", "", false, EdfMode.EDFSTANDARD);
        ea[6] = new Registry(texts[2], texts[28], texts[40], "", "", false, EdfMode.EDFSTANDARD);
        ea[7] = new Registry(texts[22], texts[31], texts[43], "", "", true, EdfMode.EDFAVANCEE);
        ea[8] = new Registry(texts[17], texts[47], texts[18], "", "", false, EdfMode.EDFAVANCEE);
        ea[9] = new Registry(texts[21], texts[7], texts[45], "", "", false, EdfMode.EDFSTANDARD);
        ea[10] = new Registry(texts[27], texts[29], texts[8], "", "", false, EdfMode.EDFSTANDARD);
        ea[11] = new Registry(texts[2], texts[28], texts[40], "", "", false, EdfMode.EDFSTANDARD);
        ea[12] = new Registry(texts[22], texts[31], texts[43], "", "", true, EdfMode.EDFAVANCEE);
        ea[13] = new Registry(texts[17], texts[47], texts[18], "", "", false, EdfMode.EDFAVANCEE);
        ea[14] = new Registry(texts[21], texts[7], texts[45], "", "", false, EdfMode.EDFSTANDARD);
        return ea;
    }
    public Registry(String id, String base) {
        this(id, base, base, "", "", "", false, EdfMode.UNDEFINED);
    }
    private Registry(String title, String prefix, String desc, String foot, String note, boolean hide, EdfMode kind) {
        this(title, title, prefix, desc, foot, note, hide, kind);
    }
    private Registry(String id, String code, String prefix, String desc, String kind, String foot, boolean info, EdfMode dataFlag) {
        setKey(code);
        this.setName(id);
        this.setDescription(prefix);
        this.setLocation(desc);
        this.setSummary(kind);
        this.setNote(foot);
        this.setHidden(info);
        this.setKind(dataFlag);
        uuid = UUID.randomUUID();
        entries = new HashMap<>();
    }

    public String fileName(ConfigSnapshot sCfg) {
        return fileNameFor(getName(), sCfg);
    }
    public static String fileNameFor(String zName, ConfigSnapshot sCfg) {
        zName = AppContext.normalize(zName);
        if (sCfg != null) {
            zName += "" + sCfg.getSuffix(true);
            return zName + texts[39];
        } else {
            return zName + texts[23];
        }
    }
    public static boolean fileExists(Path p, String zName, ConfigSnapshot sCfg) {
        File f = p.resolve(fileNameFor(zName, sCfg)).toFile();
        return f.exists();
    }

    public AppLocation findEntry(String uid, BuildOptions sConfig) {
        String key = "";
        if (sConfig != null) {
            key = sConfig.getSuffix(true);
        }
        return findEntryByKey(uid, key);
    }
    public AppLocation findEntryByKey(String uid, String s) {
        String lookupKey = uid.toUpperCase();
        if (!CollectionUtil.isBlank(s)) {
            lookupKey = (uid + "" + s).toUpperCase();
        }
        AppLocation linst = entries.get(uid.toUpperCase());
        AppLocation rl = entries.getOrDefault(
                lookupKey,
                linst);
        return rl;
    }
    public AppLocation getOrCreateEntry(AppContext sEngine, BuildOptions sCfg) {
        AppLocation rl = findEntry(sEngine.getId(), sCfg);
        if (rl == null) {
            String uid = sEngine.getId();
            rl = new AppLocation(uid, sCfg);
            rl.setLocation(sEngine.getLocation(sCfg, true));
            rl.setVersion(sEngine.getVersion(sCfg));
            rl.setName(uid);
            rl.setDescription(sEngine.getDescription(sCfg));
            addEntry(rl);
        }
        return rl;
    }
    public AppLocation addEntry(AppLocation rl) {
        String key = rl.getId().toUpperCase();
        entries.put(key, rl);
        return rl;
    }

    public void loadFrom(AppContext sEngine) {
        Path p = sEngine.getDirectory();
        loadDirectory(p, false);
    }

    public void loadDirectory(Path path, boolean across) {
        if (CollectionUtil.isMissing(path)) {
            return;
        }
        File d = path.toFile();
        List<File> objs = AppPaths.listFiles(d, filter, across);
        if (CollectionUtil.isEmpty(objs)) {
            Log.logger.info(texts[49], filter, path);
            return;
        }
        for (File f : objs) {
            loadFile(f);
        }
    }
    public void loadFile(File f) {
        loadFileFor(f, null);
    }
    public void loadFileFor(File f, BuildOptions sCfg) {
        List<AppLocation> lst = null;
        try {
            lst = AppLocation.readAll(f, null);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        if (lst == null) {
            return;
        }
        if (!CollectionUtil.isEmpty(lst)) {
            setKey(lst.get(0).getCode());
        }
        for (AppLocation rl : lst) {
            rl.setConfig(sCfg);
            addEntry(rl);
        }
    }
    public void writeXml(BuildOptions sCfg, boolean flag, String uid, Path work) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = f.newDocumentBuilder();
            Document document = builder.newDocument();
            Element elRoot = document.createElement(texts[11]);
            document.appendChild(elRoot);
            elRoot.setAttribute(texts[13], BuildInfo.getVersionInfo());
            elRoot.setAttribute(texts[16], BuildInfo.getVersion());
            if (flag) {
                for (AppLocation rl : sortedValues()) {
                    appendEntryElement(document, elRoot, rl, "");
                }
            } else {
                String str = "";
                AppLocation rl = findEntry(uid, sCfg);
                if (rl != null) {
                    appendEntryElement(document, elRoot, rl, str);
                } else {
                    if (sCfg != null) {
                        Log.report(texts[36], sCfg.getSuffix(true));
                    }
                }
            }
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer xform = tf.newTransformer();
            // format and write the file
            xform.setOutputProperty(texts[33], texts[37]);
            xform.setOutputProperty(texts[46], "");
            DOMSource source = new DOMSource(document);
            java.io.File f2 = FileLocator.resolve(work, fileName(sCfg));
            StreamResult file = new StreamResult(f2);
            xform.transform(source, file);
        } catch (ParserConfigurationException pce) {
            Log.logger.debug(Log.stackTrace(pce));
        } catch (TransformerException te) {
            Log.logger.debug(Log.stackTrace(te));
        }
    }

    private void appendTextElement(Document doc, Element parent_element,
                                   String name, String content) {
        Element element = doc.createElement(name);
        Text content_node = doc.createTextNode(content);
        element.appendChild(content_node);
        parent_element.appendChild(element);
    }
    protected void appendEntryElement(Document doc, Element elRoot,
                                      AppLocation rl, String mode) {
        Element elRl = doc.createElement(texts[42]);
        elRoot.appendChild(elRl);
        // set attributes
        elRl.setAttribute(texts[44], rl.getName());
        elRl.setAttribute(texts[10], rl.getType());
        // key element
        appendTextElement(doc, elRl, texts[34], getKey());
        appendTextElement(doc, elRl, texts[38], rl.getDescription());
        // entry values
        appendTextElement(doc, elRl, texts[15], rl.getPath().toString());
        appendTextElement(doc, elRl, texts[1], String.valueOf(rl.getCount()));
        appendTextElement(doc, elRl, texts[6], rl.getDate().toString());
        appendTextElement(doc, elRl, texts[4], rl.getComment());
        String wo_mach = mode; String ans = texts[32];
        if (wo_mach == null || wo_mach.equals("")) {
            wo_mach = AppContext.getInstance().getMachineName();
        }
        appendTextElement(doc, elRl, ans, wo_mach);
        if (ArrayUtil.current() == null)
            Globals.Matrix.setValues(new ArrayUtil[4]);
    }
}
