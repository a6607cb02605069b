/*
 * Static helpers that turn a tree of ChangeHandler nodes into files: a plain-text report, a full
 * report with an optional second file of segments, per-group text and notes files, a serialized
 * export, and an XML document built in memory. Every message, file type and text constant comes
 * from STRING_TABLE. The static initializer fills that table before any later static field reads
 * it, so the textual order of the static fields matters. Grouping flattens the tree with
 * ChangeEvent4.flatten and buckets leaves by group name. The writeAll and writeGrouped loops then
 * hand each bucket to a per-group writer and stop at the first failure. Values are formatted by
 * runtime type with the French locale and five decimals by default, while coordinates and lengths
 * always use Locale.US.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import measure.Angle;
import measure.Matrix;
import geometry.Matrix4;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility class for exporting measurement data and reports.
 * All methods are static.
 */
public class ReportExporter {
    /* =======================================================================
       Encoded string table, decoded at class initialization
       ======================================================================= */
    private static final String[] STRING_TABLE;

    static {
        // The table has a fixed 134 slots (indices 0 to 133). If the parts produce more segments
        // than that, table[idx++] throws ArrayIndexOutOfBoundsException during class
        // initialization, and if they produce fewer, the trailing slots stay null.
        String[] table = new String[134];
        int idx = 0;
        // two encoded parts, decoded with different key seeds
        String[] parts = { "", "" };
        // Each part has its own seed, which is XORed with a position-dependent mask for every
        // character of that part.
        int[] keySeeds = { 92, 23 };
        for (int part = 0; part < parts.length; part++) {
            String raw = parts[part];
            int rawLen = raw.length();
            int keySeed = keySeeds[part];
            // Only the first segment of a part has a fixed length of 3. Each later segment's
            // length is read from the single character just before it.
            char low = 3; // length of the first segment
            // Offset starts at -1 so that the ++offset at the top of the loop lands on 0 for the
            // first segment and steps past the length character for each later one. For example,
            // after the first segment offset is 3, low is read from index 3, and the next segment
            // is read from 4 to 4 + low.
            int offset = -1;
            while (true) {
                ++offset;
                char[] arr = raw.substring(offset, offset + low).toCharArray();
                int i = 0;
                do {
                    int mask;
                    // The mask repeats every 7 positions, and i restarts at 0 for each segment, so
                    // the mask depends on a character's position within its segment, not within
                    // the whole part.
                    switch (i % 7) {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 67;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    // The character is XORed with keySeed ^ mask. The do-while runs at least once,
                    // so a segment whose length character is zero would index arr[0] of an empty
                    // array and throw.
                    arr[i] = (char) (arr[i] ^ (keySeed ^ mask));
                    i++;
                } while (i < arr.length);
                // Interning makes equal strings from different segments share one instance.
                table[idx++] = new String(arr).intern();
                offset += low;
                // Decoding of a part stops once offset reaches or passes its length. Otherwise the
                // character at offset is taken as the next segment's length.
                if (offset >= rawLen) {
                    break;
                }
                // every following segment is prefixed by its length
                low = raw.charAt(offset);
            }
        }
        // The array is published only after both parts are processed. Every constant below is
        // initialized after this block because static initializers run in textual order.
        STRING_TABLE = table;
    }

    /* =======================================================================
       Constants
       ======================================================================= */

    /** Default locale used when no locale is supplied for formatting numbers. */
    private static final Locale DEFAULT_LOCALE = Locale.FRENCH;
    /**
     * Number of decimals that putFormatted passes to formatValue, paired with DEFAULT_LOCALE.
     */
    private static final int DEFAULT_DECIMALS = 5;

    // Messages
    public static final Messages lengthUnitC = new Messages(STRING_TABLE[82]);
    /**
     * Each constant reads one fixed table index, and the indices are not in sequence. Any change
     * to the table layout means checking every reference in this class.
     */
    public static final Messages lengthUnitD = new Messages(STRING_TABLE[60]);
    public static final Messages lengthUnitE = new Messages(STRING_TABLE[14]);
    public static final Messages lengthUnitF = new Messages(STRING_TABLE[10]);
    public static final Messages lengthUnitG = new Messages(STRING_TABLE[61]);
    public static final Messages lengthUnitH = new Messages(STRING_TABLE[126]);
    public static final Messages lengthUnitI = new Messages(STRING_TABLE[55]);
    public static final Messages lengthUnitJ = new Messages(STRING_TABLE[80]);
    public static final Messages lengthUnitK = new Messages(STRING_TABLE[113]);
    public static final Messages lengthUnitL = new Messages(STRING_TABLE[8]);
    public static final Messages lengthUnitM = new Messages(STRING_TABLE[97]);
    public static final Messages lengthUnitN = new Messages(STRING_TABLE[5]);
    public static final Messages lengthUnitO = new Messages(STRING_TABLE[46]);
    public static final Messages lengthUnitP = new Messages(STRING_TABLE[124]);
    public static final Messages lengthUnitQ = new Messages(STRING_TABLE[22]);
    public static final Messages lengthUnitR = new Messages(STRING_TABLE[117]);
    public static final Messages lengthUnitS = new Messages(STRING_TABLE[67]);
    public static final Messages lengthUnitT = new Messages(STRING_TABLE[52]);
    public static final Messages lengthUnitU = new Messages(STRING_TABLE[21]);

    // String constants
    public static final String textV = STRING_TABLE[87];
    public static final String textW = STRING_TABLE[27];
    public static final String textX = STRING_TABLE[114];
    public static final String textY = STRING_TABLE[102];
    public static final String textZ = STRING_TABLE[74];
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    /**
     * NEWLINE is always a bare line feed whatever the platform. writeFullReport and the per-group
     * writers use it rather than LINE_SEPARATOR.
     */
    public static final String NEWLINE = "\n";
    public static final String textE = STRING_TABLE[9];
    /**
     * Platform-dependent separator. None of the writers in this class use it when joining lines.
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();
    public static final String TAB = "\t";
    public static final String textH = STRING_TABLE[109];

    // File types
    public static final FileTypes fieldUnitI = new FileTypes(STRING_TABLE[41]);
    /**
     * fieldUnitJ drives resolveFile. fieldUnitI and fieldUnitK name the outputs of writeTextFile
     * and writeNotesFile.
     */
    public static final FileTypes fieldUnitJ = new FileTypes(STRING_TABLE[127]);
    public static final FileTypes fieldUnitK = new FileTypes(STRING_TABLE[98]);
    public static final FileTypes fieldUnitL = new FileTypes(STRING_TABLE[128]);
    public static final FileTypes fieldUnitM = new FileTypes(STRING_TABLE[84]);
    public static final FileTypes fieldUnitN = new FileTypes(STRING_TABLE[68]);
    public static final FileTypes fieldUnitO = new FileTypes(STRING_TABLE[63]);
    public static final FileTypes fieldUnitP = new FileTypes(STRING_TABLE[62]);
    public static final FileTypes fieldUnitQ = new FileTypes(STRING_TABLE[100]);
    public static final FileTypes fieldUnitR = new FileTypes(STRING_TABLE[31]);
    public static final FileTypes fieldUnitS = new FileTypes(STRING_TABLE[108]);
    public static final FileTypes fieldUnitT = new FileTypes(STRING_TABLE[70]);
    public static final FileTypes fieldUnitU = new FileTypes(STRING_TABLE[95]);
    public static final FileTypes fieldUnitV = new FileTypes(STRING_TABLE[0]);
    public static final FileTypes fieldUnitW = new FileTypes(STRING_TABLE[89]);
    public static final FileTypes fieldUnitX = new FileTypes(STRING_TABLE[118]);
    public static final FileTypes fieldUnitY = new FileTypes(STRING_TABLE[77]);
    public static final FileTypes fieldUnitZ = new FileTypes(STRING_TABLE[64]);
    public static final FileTypes fieldUnitAa = new FileTypes(STRING_TABLE[24]);
    public static final FileTypes fieldUnitAb = new FileTypes(STRING_TABLE[2]);
    public static final FileTypes fieldUnitAc = new FileTypes(STRING_TABLE[47]);
    public static final FileTypes fieldUnitAd = new FileTypes(STRING_TABLE[111]);
    public static final FileTypes fieldUnitAe = new FileTypes(STRING_TABLE[76]);
    public static final FileTypes fieldUnitAf = new FileTypes(STRING_TABLE[56]);
    public static final FileTypes fieldUnitAg = new FileTypes(STRING_TABLE[26]);
    public static final FileTypes fieldUnitAh = new FileTypes(STRING_TABLE[28]);
    public static final FileTypes fieldUnitAi = new FileTypes(STRING_TABLE[81]);
    public static final FileTypes fieldUnitAj = new FileTypes(STRING_TABLE[44]);
    public static final FileTypes fieldUnitAk = new FileTypes(STRING_TABLE[29]);
    public static final FileTypes fieldUnitAl = new FileTypes(STRING_TABLE[132]);
    public static final FileTypes fieldUnitAm = new FileTypes(STRING_TABLE[86]);
    public static final FileTypes fieldUnitAn = new FileTypes(STRING_TABLE[30]);
    public static final FileTypes fieldUnitAo = new FileTypes(STRING_TABLE[17]);
    public static final FileTypes fieldUnitAp = new FileTypes(STRING_TABLE[15]);
    public static final FileTypes fieldUnitAq = new FileTypes(STRING_TABLE[99]);
    public static final FileTypes fieldUnitAr = new FileTypes(STRING_TABLE[23]);
    public static final FileTypes fieldUnitAs = new FileTypes(STRING_TABLE[75]);
    public static final FileTypes fieldUnitAt = new FileTypes(STRING_TABLE[16]);
    public static final FileTypes fieldUnitAu = new FileTypes(STRING_TABLE[90]);

    // Metric default when the region is metric, imperial otherwise
    public static final FileTypes metricUnitSystem = new FileTypes(STRING_TABLE[71]);
    public static final FileTypes imperialUnitSystem = new FileTypes(STRING_TABLE[131]);
    /**
     * Evaluated once at class initialization. A later change in what RegionCheck reports does not
     * switch the default.
     */
    public static final FileTypes defaultUnitSystem = RegionCheck.isMetricRegion() ? metricUnitSystem : imperialUnitSystem;

    /** Default file kinds */
    public static final FileKind[] unitSystemArray = new FileKind[] { FileKind.DEFAULT };

    /** Not instantiable */
    private ReportExporter() {
    }

    /* =======================================================================
       XML & persistence methods
       ======================================================================= */

    /**
     * Builds an XML document of the tree nodes and prepares a transformer.
     * The document is not written to the file.
     *
     * @param file destination file (unused)
     * @param root a tree node (ChangeHandler) to describe
     * @param matrix transform (unused)
     * @return true on success, false on XML configuration failure
     */
    public static boolean writeXml(File file, ChangeHandler root, Matrix matrix) {
        // Builds the DOM in memory: a root element named from the table, one element per direct
        // child label when the root is a group, then one element per flattened leaf named by its
        // group name.
        try {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();
            // root element
            Element rootEl = doc.createElement(STRING_TABLE[115]);
            doc.appendChild(rootEl);

            // If root is a group, add child elements by label
            if (root instanceof ChangeEvent4) {
                ChangeEvent4 group = (ChangeEvent4) root;
                group.forEachChild((child) -> {
                    rootEl.appendChild(doc.createElement(child.getLabel()));
                });
            }

            // For each leaf, node entry
            java.util.List<ChangeEvent2> flat = ChangeEvent4.flatten(root);
            for (ChangeEvent2 event : flat) {
                String nameOfEvent = event.getGroupName();
                Element child = doc.createElement(nameOfEvent);
                rootEl.appendChild(child);
            }

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Both output properties take their keys from the table, and the second gets an empty
            // value.
            transformer.setOutputProperty(STRING_TABLE[119], STRING_TABLE[121]);
            transformer.setOutputProperty(STRING_TABLE[18], "");
            return true;
        } catch (ParserConfigurationException | javax.xml.transform.TransformerException ex) {
            // log the stack trace at debug level
            Log.logger.debug(Log.stackTraceOf(ex));
            return false;
        }
    }

    /**
     * The charset is looked up by name on every call. An unknown name makes Charset.forName throw
     * at the first read or write.
     */
    private static Charset charset() {
        return Charset.forName(STRING_TABLE[93]);
    }

    /**
     * The caller owns the returned writer and must close it. The path first passes through
     * resolveFile, so the file opened is the resolved one rather than p itself.
     */
    public static BufferedWriter openWriter(Path p) throws IOException {
        File resolved = resolveFile(p);
        Charset charset = charset();
        return new BufferedWriter(new FileWriter(resolved, charset));
    }

    private static File resolveFile(Path p) {
        // openWriter and openReader both go through this one call to fieldUnitJ.resolve with true,
        // so a reader and a writer given the same path open the same file.
        return fieldUnitJ.resolve(p, true).toFile();
    }

    public static BufferedReader openReader(Path p) throws IOException {
        File resolved = resolveFile(p);
        Charset charset = charset();
        return new BufferedReader(new FileReader(resolved, charset));
    }

    /**
     * Unlike openReader, this reads p directly without resolveFile, though it uses the same
     * charset.
     */
    public static List<String> readLines(Path p) throws IOException {
        return Files.readAllLines(p, charset());
    }

    /**
     * Writes grouped ChangeEvent2 lists to disk using the SectionExporter.
     * Returns true if all writes succeeded, false otherwise.
     */
    public static boolean writeGroupedFiles(Path path, Map<String, List<ChangeEvent2>> groups) {
        // Groups are visited in the map's iteration order, which is unspecified for the HashMap
        // that groupByName returns. The first failing group ends the loop, and files already
        // written for earlier groups stay on disk.
        for (Map.Entry<String, List<ChangeEvent2>> entry : groups.entrySet()) {
            String id = entry.getKey();
            List<ChangeEvent2> changeEvent2s = entry.getValue();
            // The group id is logged before its section is written, so the last info line before
            // an error names the failing group.
            Log.logger.info(STRING_TABLE[88], id);
            boolean ok = SectionExporter.writeSection(path, id, changeEvent2s, ExportOption.DEFAULT);
            if (!ok) {
                Log.logger.error(STRING_TABLE[79], id);
                return false;
            }
        }
        return true;
    }

    /* =======================================================================
       Formatting helpers (public)
       ======================================================================= */

    /**
     * Format a value into a string and put it into the given map.
     */
    public static void putFormatted(LinkTarget elem, Object val, Map<LinkTarget, String> info) {
        // A null val makes formatValue return null, and that null is what gets stored for elem.
        info.put(elem, formatValue(val, DEFAULT_LOCALE, DEFAULT_DECIMALS));
    }

    /** The same as {@link #putFormatted}, under the name the scene elements call. */
    public static void put(LinkTarget elem, Object val, Map<LinkTarget, String> info) {
        putFormatted(elem, val, info);
    }

    /** The same as {@link #putFormatted}, under the name the scene elements call. */
    public static void putValue(LinkTarget elem, Object val, Map<LinkTarget, String> info) {
        putFormatted(elem, val, info);
    }

    /**
     * General-purpose value formatting used throughout exports.
     */
    public static String formatValue(Object value, Locale locale, int decimals) {
        // Checks run in order and the first match wins. Strings, booleans, paths and enums return
        // at once without CollectionUtil.normalize, while measures, colors, numbers,
        // BrowserLauncher values and unknown types are all normalized at the end.
        String result;
        if (value == null) {
            return null;
        } else if (value instanceof Measure) {
            result = formatQuantity((Measure<?>) value, locale, decimals);
        } else if (value instanceof java.awt.Color) {
            result = Formats.formatColor((java.awt.Color) value);
        } else if (value instanceof Number) {
            // An integral number such as 42 is printed by toString as "42". Other numbers go to
            // NumberFormatter with the requested decimals and locale.
            if (Formats.isIntegral((Number) value))
                result = value.toString();
            else
                result = NumberFormatter.format((Number) value, decimals, 1, locale);
        } else if (value instanceof BrowserLauncher) {
            result = value.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
            return value.toString();
        } else {
            // An unexpected type is logged as an error but still exported through toString instead
            // of failing the export.
            Log.logger.error(STRING_TABLE[130], value);
            result = value.toString();
        }
        return CollectionUtil.normalize(result);
    }

    /* =======================================================================
       Unit-aware quantity formatting (private)
       ======================================================================= */
    private static String formatQuantity(Measure<?> valueWithUnit, Locale locale, int decimals) {
        // Each known kind is converted to one fixed unit before formatting, so lengths always come
        // out in metres, angles in radians, surfaces in square metres, volumes in cubic metres and
        // times in seconds, whatever unit the measure carried. Any other kind keeps its own unit.
        switch (valueWithUnit.getKind()) {
            case ANGLE:
                return valueWithUnit.convertTo(AngleUnit.RADIAN).format(decimals, locale);
            case SURFACE:
                return valueWithUnit.convertTo(SurfaceUnit.METRE2).format(decimals, locale);
            case VOLUME:
                return valueWithUnit.convertTo(VolumeUnit.METRE3).format(decimals, locale);
            case TIME:
                return valueWithUnit.convertTo(DurationUnit.SECONDS).format(decimals, locale);
            case LENGTH:
                return valueWithUnit.convertTo(Unit.METRE).format(decimals, locale);
            default:
                return valueWithUnit.format(decimals, locale);
        }
    }

    /* =======================================================================
       Grouping routines (ChangeEvent4/ChangeEvent2)
       ======================================================================= */

    public static Map<String, List<ChangeEvent2>> groupByName(ChangeHandler root) {
        // Flatten and then group
        return groupByName(ChangeEvent4.flatten(root));
    }

    /**
     * A null list gives an empty map. Each bucket keeps the input order, so events A(x), B(y),
     * C(x) become {x:[A, C], y:[B]}. A null group name becomes a HashMap key like any other.
     */
    public static Map<String, List<ChangeEvent2>> groupByName(List<ChangeEvent2> changeEvent2s) {
        Map<String, List<ChangeEvent2>> groups = new HashMap<>();
        if(changeEvent2s != null) {
            for (ChangeEvent2 event : changeEvent2s) {
                String name = event.getGroupName();
                List<ChangeEvent2> group = groups.get(name);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(name, group);
                }
                group.add(event);
            }
        }
        return groups;
    }

    /* =======================================================================
       Report writing (large: plain-text and simplified reports)
       ======================================================================= */

    /**
     * Create a plain-text report for the provided ChangeHandler.
     *
     * @param out destination file
     * @param item root ChangeHandler to describe (group or leaf)
     * @param colors colors list
     * @param matrix transform matrix
     * @return true if file written
     */
    public static boolean writeReport(File out, ChangeHandler item, ArrayList<Color> colors, Matrix matrix) {
        // Lines are joined with "\n" and written through FileWriter(out), which uses the platform
        // default charset rather than the table charset that openWriter applies.
        List<String> lines = new ArrayList<>();
        // header
        App app = App.current();
        String name = app.getName();
        String version = app.getVersion();
        lines.add(STRING_TABLE[96] + name + STRING_TABLE[94] + version + "");
        lines.add("");
        // The timestamp is taken when the header is built, using a pattern from the table and a
        // SimpleDateFormat local to this call.
        lines.add(new SimpleDateFormat(STRING_TABLE[122]).format(new Date()));
        lines.add(STRING_TABLE[48]);
        lines.add(STRING_TABLE[11]);
        lines.add(STRING_TABLE[72]);
        lines.add(STRING_TABLE[39]);
        lines.add(STRING_TABLE[110]);
        // The string concatenation turns a null label into the text "null" instead of throwing.
        lines.add("" + item.getLabel()); // root label

        // recursive content
        item.appendLines(lines, 0, item, colors, matrix);

        lines.add(STRING_TABLE[57]);
        lines.add(STRING_TABLE[69]);
        // Because the list ends with an empty string, the join gives content that ends in "\n".
        // For example, ["a", ""] joins to "a\n".
        lines.add(""); // final newline

        String content = String.join("\n", lines);
        try (BufferedWriter w = new BufferedWriter(new FileWriter(out))) {
            w.write(content);
            return true;
        } catch (IOException e) {
            String msg = Log.stackTraceOf(e);
            Log.logger.error(STRING_TABLE[42] + msg);
            return false;
        }
    }

    /* File kind checks */
    public static boolean isMszType(FileKind f) {
        // Compares the file kind by equals against MSZ and VSZ only. isMszOrVszType below also
        // accepts MSZ2 and tests with matches on a FileFilter2.
        return FileValidator.MSZ.equals(f) || FileValidator.VSZ.equals(f);
    }

    public static boolean isMszOrVszType(FileFilter2 f) {
        return FileValidator.MSZ.matches(f) || FileValidator.MSZ2.matches(f) || FileValidator.VSZ.matches(f);
    }

    /* =======================================================================
       More overloads & wrapper methods
       ======================================================================= */

    public static boolean writeReportDefault(File out, ChangeHandler item, Matrix matrix) {
        // The list handed to writeReport holds exactly one null element (the 64 is only its
        // initial capacity), so appendLines never receives an empty colors list.
        ArrayList<Color> tmp = new ArrayList<>(64);
        tmp.add(null);
        return writeReport(out, item, tmp, matrix);
    }

    public static void writeReportQuietly(File out, ChangeHandler item, Matrix matrix, boolean isMacOs) {
        // The boolean result of writeFullReport is discarded here.
        writeFullReport(out, item, matrix, isMacOs);
    }

    /**
     * Writes the full report and, when the tree holds {@link Unit2} leaves with
     * enough points, an additional segment file next to it.
     *
     * @return true if the report and the segment file (when written) succeeded
     */
    public static boolean writeFullReport(File out, ChangeHandler item, Matrix matrix, boolean isMacOs) {
        // anyError tracks only the segment file, and mainWritten tracks the main report. A segment
        // file that is skipped counts as success.
        boolean anyError = false;
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_TABLE[4]);
        List<String> header = new ArrayList<>();
        // The location printed in both headers is the default directory, unless a current
        // DirectoryResolver exists, in which case it is its root path directly followed by its sub
        // path.
        String fileName = DirectoryResolver.defaultDirectory();
        DirectoryResolver cfg = DirectoryResolver.current();
        if(cfg != null)
            fileName = cfg.rootPath() + "" + cfg.subPath();

        // write header block
        header.add(STRING_TABLE[103]);
        header.add(STRING_TABLE[13] + App.current().getName());
        header.add(STRING_TABLE[101]);
        header.add(STRING_TABLE[34]);
        header.add(STRING_TABLE[106] + sdf.format(new Date()));
        header.add(STRING_TABLE[20] + fileName);
        header.add(STRING_TABLE[49]);
        header.add(STRING_TABLE[12]);

        // This overload of appendLines takes the matrix, a table string and the macOS flag instead
        // of a colors list.
        item.appendLines(header, 0, item, matrix, STRING_TABLE[45], isMacOs);
        // Save main report
        boolean mainWritten = false;
        // Joined with NEWLINE and with no trailing empty element, so this report does not end with
        // a line feed, unlike writeReport.
        String combined = String.join(NEWLINE, header);
        try (BufferedWriter w = new BufferedWriter(new FileWriter(out))) {
            w.write(combined);
            mainWritten = true;
        } catch (IOException ex) {
            // A failed main write is logged, and the method still goes on to build the segment
            // file.
            Log.logger.error(STRING_TABLE[37] + Log.stackTraceOf(ex));
        }

        // Additional segment export for Unit2 leaves
        boolean empty = true;
        // p supplies the scope that leaf labels are made relative to. For a single Unit2 it is
        // that leaf's parent, and for a group it is the group itself. Any other node type leaves
        // the list empty, so no segment file is made.
        ChangeEvent4 p = null;
        List<Unit2> leaves = new ArrayList<>();
        if (item instanceof Unit2) {
            p = ((Unit2) item).getParent();
            leaves.add((Unit2) item);
        } else if (item instanceof ChangeEvent4) {
            ChangeEvent4 group = (ChangeEvent4) item;
            // Only leaves that are Unit2 instances are collected, and other leaf types are
            // ignored.
            group.forEachLeaf((child) -> {
                if (child instanceof Unit2) {
                    leaves.add((Unit2) child);
                }
            });
            p = group;
        }
        // A segment file needs at least one collected leaf and a non-null p, so a lone Unit2
        // without a parent is skipped.
        boolean writeExtra = !CollectionUtil.isEmpty((Collection<?>) leaves) && p != null;
        if (writeExtra) {
            // header of the extra file
            List<String> extra = new ArrayList<>();
            extra.add(STRING_TABLE[6]);
            extra.add(STRING_TABLE[58] + App.current().getName());
            extra.add(STRING_TABLE[19]);
            extra.add(STRING_TABLE[125]);
            extra.add(STRING_TABLE[33] + sdf.format(new Date()));
            extra.add(STRING_TABLE[50] + fileName);
            extra.add(STRING_TABLE[73]);

            // one label line per active leaf, then one line per segment
            for (Unit2 p2 : leaves) {
                // A leaf is skipped if it is inactive, has no points or has only one point. Only a
                // leaf that passes these checks clears empty, so if every leaf is skipped the
                // header is built but no file is written.
                if (!p2.isActive())
                    continue;
                List<Tuple3f> points = p2.getPoints(false);
                if (CollectionUtil.isEmpty((Collection<?>) points))
                    continue;
                if (points.size() < 2)
                    continue;
                empty = false;
                // The short label comes from the leaf's own parent scope, expressed relative to
                // p's scope.
                String shortLabel = p2.getParent().getScope().labelFor(p.getScope());
                // All spaces are removed from the leaf label, so "Arm left" becomes "Armleft".
                String label = p2.getLabel().replaceAll(" ", "");
                String valuelabels = "";
                String alias = STRING_TABLE[85] + label + TAB + STRING_TABLE[1] + valuelabels + shortLabel + valuelabels;
                // stripNewlines turns a missing note into "". The blank check therefore drops both
                // null and empty notes, and only a real note adds a tab-separated field.
                String note = stripNewlines(p2.getNote());
                if (!CollectionUtil.isBlank(note)) {
                    String replaceNote = note.replace(valuelabels, "");
                    alias = alias + TAB + STRING_TABLE[7] + valuelabels + replaceNote + valuelabels;
                }
                extra.add(alias);
                // closed shapes get an extra segment back to the first point
                int count = points.size();
                count += p2.isClosed() ? 1 : 0;
                for (int i = 0; i < count - 1; i++) {
                    Angle angle = new Angle(points.get(i));
                    Angle angle2 = new Angle(points.get((i + 1) % points.size()));
                    String startText = formatPoint(angle, p2.getConfig(), matrix, null);
                    String endText = formatPoint(angle2, p2.getConfig(), matrix, null);
                    // The diameter is twice the leaf thickness, scaled by the matrix and converted
                    // to millimetres by formatScaled. It is the same on every segment line of the
                    // leaf.
                    String diameterStr = formatScaled(2.0f * p2.getThickness(false), matrix);
                    extra.add(STRING_TABLE[38] + TAB + STRING_TABLE[25] + startText + TAB + STRING_TABLE[35] + endText + TAB + STRING_TABLE[59] + valuelabels + diameterStr + valuelabels);
                }
            }
            // Write the separate extra file if any leaf produced content
            if (!empty) {
                // The path is built by string concatenation, not by File(parent, child), so no
                // separator is inserted between the folder and the table suffix.
                String folder = AppPaths.parentDirectory(out.getAbsolutePath());
                File extraFile = new File(folder + STRING_TABLE[104]);
                String extraCombined = String.join("\n", extra);
                // Written with the platform default charset. A failure here is logged and sets
                // anyError, which makes the method return false even if the main report was
                // written.
                try (BufferedWriter w2 = new BufferedWriter(new FileWriter(extraFile))) {
                    w2.write(extraCombined);
                } catch (IOException ex) {
                    Log.logger.error(STRING_TABLE[51] + Log.stackTraceOf(ex));
                    anyError = true;
                }
            }
        }
        return mainWritten && !anyError;
    }

    /* =======================================================================
       Utility formatting helpers (labels, points, numbers)
       ======================================================================= */

    public static String formatLabel(String label, int index, ChangeHandler item, boolean shouldWriteMainReport) {
        // A blank label is replaced by the default label for index, then sanitized. With the flag
        // set and a group item, the group's prefix is put in front, and finally every space is
        // removed, including spaces inside the prefix.
        String base = CollectionUtil.isBlank(label) ? ChangeEvent2.defaultLabel(index) : label;
        String sanitized = CollectionUtil.sanitize(base);
        String formatted = "" + sanitized;
        if (shouldWriteMainReport && item instanceof ChangeEvent4) {
            ChangeEvent4 group = (ChangeEvent4) item;
            formatted = group.prefixFor(item, shouldWriteMainReport) + formatted;
        }
        return formatted.replaceAll(" ", "");
    }

    /**
     * Null gives "". Only line feed characters are removed, so a "\r\n" ending leaves its "\r"
     * behind before sanitizing.
     */
    public static String stripNewlines(String src) {
        if (src == null)
            return "";
        return CollectionUtil.sanitize(src.replace("\n", ""));
    }

    /**
     * Format a 3D point into a human-friendly string including optional label.
     */
    public static String formatPoint(Angle p, ConfigSnapshot config, Matrix matrix, String header) {
        // The flag is read before formatting. At the end, if peekConfig returns null, the flag is
        // set to the opposite of this value, so each such call toggles it.
        boolean flagH = ControlFlags.readFlagH();
        // The matrix transform is applied to a new Angle built from p rather than to p itself.
        Angle copy = new Angle(p);
        Angle transformed = MatrixFactory2.transform(copy, matrix);
        // convert to millimetres
        float xmm = (float) transformed.x * 1000.0F;
        float ymm = (float) transformed.y * 1000.0F;
        float zmm = (float) transformed.z * 1000.0F;

        // Locale.US keeps a decimal point in coordinates, unlike the French default used by
        // formatValue.
        String xstr = String.format(Locale.US, STRING_TABLE[36], xmm);
        String ystr = String.format(Locale.US, STRING_TABLE[36], ymm);
        String zstr = String.format(Locale.US, STRING_TABLE[36], zmm);

        // The header suffix appears only for a non-blank header. writeFullReport always passes
        // null, so its segment points have no suffix.
        String suffix = CollectionUtil.isBlank(header) ? "" : (STRING_TABLE[105] + header);
        String result = STRING_TABLE[83] + xstr + STRING_TABLE[3] + ystr + STRING_TABLE[66] + zstr + STRING_TABLE[116] + suffix;

        // update the control flag when no configuration is present
        if (ArrayUtil.peekConfig() == null)
            ControlFlags.applyFlag(!flagH);
        return result;
    }

    /**
     * Format a transform composition in readable form.
     */
    public static String formatTransformed(Matrix4 localTransform, Matrix worldTransform, ConfigSnapshot config) {
        // The world transform is composed with the local one, and the config transform is then
        // applied in front, giving config × world × local before it is converted to text.
        Matrix combined = MatUtil.multiply(new Object[] { worldTransform, localTransform });
        Matrix view = MatUtil.multiply(new Matrix[] { config.getTransform(false), combined });
        return MatrixFactory2.toText(new Matrix4(view), true, false);
    }

    /** Format a quantized value followed by a suffix */
    public static String formatMeters(double meters) {
        // The value is quantized by ViewMath first, then printed with the table pattern under
        // Locale.US and the table suffix appended.
        double rounded = ViewMath.quantize(meters);
        return String.format(Locale.US, STRING_TABLE[36], rounded) + STRING_TABLE[112];
    }

    /** Format a scaled length into millimetres-like compact text */
    public static String formatScaled(double meters, Matrix scaleProvider) {
        // A null matrix means a scale of 1, so 0.002 metres becomes 2.0 before the pattern is
        // applied. Otherwise the matrix's scale multiplies the length.
        double scaleFactor = (scaleProvider != null) ? scaleProvider.getScale() : 1.0;
        double mm = scaleFactor * meters * 1000.0;
        return String.format(Locale.US, STRING_TABLE[91], mm) + STRING_TABLE[54];
    }

    /** Map a unit name to the code used in exports */
    public static String toUnitCode(String unitCode) {
        // The input is upper-cased before comparing, so input case does not matter, but a null
        // input throws NullPointerException. One code maps to entry 129, entry 129 maps to entry
        // 53, and anything else maps to entry 43.
        String upper = unitCode.toUpperCase();
        if (upper.equals(STRING_TABLE[65]))
            return STRING_TABLE[129];
        if (upper.equals(STRING_TABLE[129]))
            return STRING_TABLE[53];
        return STRING_TABLE[43];
    }

    /* =======================================================================
       Simple CSV/text/notes writers (per-group)
       ======================================================================= */

    public static boolean writeAllFiles(Path path, Map<String, List<ChangeEvent2>> groups) {
        // Each group goes to writeTextFile, and the first false stops the loop with earlier files
        // left in place.
        for (Map.Entry<String, List<ChangeEvent2>> entry : groups.entrySet()) {
            String objName = entry.getKey();
            List<ChangeEvent2> changeEvent2s = entry.getValue();
            boolean ok = writeTextFile(path, objName, changeEvent2s);
            if (!ok)
                return false;
        }
        return true;
    }

    /**
     * Same loop as writeAllFiles, but each group goes to writeNotesFile.
     */
    public static boolean writeAllGroups(Path path, Map<String, List<ChangeEvent2>> groups) {
        for (Map.Entry<String, List<ChangeEvent2>> entry : groups.entrySet()) {
            String objName = entry.getKey();
            List<ChangeEvent2> changeEvent2s = entry.getValue();
            boolean ok = writeNotesFile(path, objName, changeEvent2s); // may return true if nothing
            if (!ok)
                return false;
        }
        return true;
    }

    /* =======================================================================
       Backup / file ops
       ======================================================================= */

    public static boolean backupFile(File defaultFile, Path sourcePath) {
        // The backup target is a fixed table name resolved inside defaultFile. It is computed
        // before the source check, but nothing is prepared until that check passes.
        Path outPath = defaultFile.toPath().resolve(STRING_TABLE[123]);
        if (CollectionUtil.isEmpty(sourcePath) || !sourcePath.toFile().exists()) {
            Log.logger.error(STRING_TABLE[92] + sourcePath);
            return false;
        }
        // The output path must be prepared before the external tool runs, and a failure to prepare
        // ends the backup with false.
        boolean prepared = AppPaths.prepare(outPath, true);
        if (!prepared)
            return false;
        // The tool receives the source, the default file and the output path as strings. Only an
        // exit code of 0 counts as success.
        int result = ToolRunner.run(sourcePath.toString(), defaultFile.toString(), outPath.toString());
        return result == 0;
    }

    /* =======================================================================
       Per-object text/notes writers
       ======================================================================= */

    public static boolean writeTextFile(Path outMap, String fileName, List<ChangeEvent2> objects) {
        // An empty list counts as success with nothing written. Whether the group is exported at
        // all is decided by its first element only, so the rest of the list follows that choice.
        if (objects.isEmpty())
            return true;
        ChangeEvent2 first = objects.get(0);
        if (!first.isTextExport())
            return true;
        // The file name is resolved through fieldUnitI with true and then placed under outMap.
        File out = outMap.resolve(fieldUnitI.resolve(fileName, true)).toFile();
        try (BufferedWriter w = new BufferedWriter(new FileWriter(out))) {
            // Two header lines come before the event details, both starting with the default
            // header prefix: a table label with the current time, then the first event's sort key
            // joined by tabs.
            w.write(HeaderFormats.DEFAULT.prefix() + STRING_TABLE[40] + DateTimeUtil.formatNowDefault() + NEWLINE);
            w.write(HeaderFormats.DEFAULT.prefix() + CollectionUtil.joinWith(TAB, first.getSortKey()) + STRING_TABLE[133]);
            for (ChangeEvent2 event : objects) {
                event.writeDetails(w);
            }
        } catch (IOException ex) {
            // An IOException is logged and gives false. Exceptions thrown by writeDetails that are
            // not IOException are not caught here.
            Log.logger.error(STRING_TABLE[107] + Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /**
     * Same pattern as writeTextFile, but it is gated on isCsvExport, named through fieldUnitK, and
     * each event writes its notes instead of its details.
     */
    public static boolean writeNotesFile(Path outMap, String fileName, List<ChangeEvent2> objects) {
        if (objects.isEmpty())
            return true;
        ChangeEvent2 first = objects.get(0);
        if (!first.isCsvExport())
            return true;
        File out = outMap.resolve(fieldUnitK.resolve(fileName, true)).toFile();
        try (BufferedWriter w = new BufferedWriter(new FileWriter(out))) {
            // One footer-format line with the current time is written, then a blank line, before
            // the notes.
            w.write(FooterFormats.DEFAULT.prefix() + FooterFormats.DEFAULT.format(STRING_TABLE[78], DateTimeUtil.formatNowDefault()) + NEWLINE);
            w.write(NEWLINE);
            for (ChangeEvent2 event : objects) {
                event.writeNotes(w);
            }
        } catch (IOException ex) {
            Log.logger.error(STRING_TABLE[32] + Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /* =======================================================================
       Serialized export
       ======================================================================= */

    public static boolean writeSerialized(File out, ChangeHandler item, Matrix matrix) {
        // Try-with-resources closes the ExportWriter even when a leaf fails. A null flatten result
        // still leaves the file created and returns true.
        try (ExportWriter eOut = new ExportWriter(out)) {
            List<ChangeEvent2> flat = ChangeEvent4.flatten(item);
            if (flat != null)
                for (ChangeEvent2 leaf : flat)
                    leaf.writeTo(eOut, matrix);
        } catch (IOException ex) {
            // Only IOException is caught, and it is logged at debug level rather than as an error.
            Log.logger.debug(Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /* =======================================================================
       Aliases
       ======================================================================= */

    public static boolean writeReportSimple(File out, ChangeHandler item, Matrix matrix, boolean isMacOs) {
        // Same result as writeFullReport, returned unchanged.
        return writeFullReport(out, item, matrix, isMacOs);
    }

    /* =======================================================================
       Disabled export
       ======================================================================= */

    public static boolean writeDisabled(File out, ChangeHandler item, Matrix matrix) {
        // Always returns false without touching the file.
        return false;
    }

}
