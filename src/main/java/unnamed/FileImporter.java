/*
 * Imports point records from a delimited file into a project as SelectedItem objects, running as
 * an ExportTask. execute clears the reporter, then importFile reads the file and stops when it has
 * no rows or its header matches neither the 8-column short layout nor the 21-column full layout.
 * Otherwise it turns each row into a record with buildRecord and hangs the records under nodes of
 * the project's table tree. Rows that are turned down are written as text into the output buffer,
 * which is reported after the record count; publishResults then shows every reporter entry.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import lombok.SneakyThrows;
import measure.Angle;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileImporter extends ExportTask {
    /**
     * Project that receives the records; when null, buildRecord builds positions as plain Angles
     * with no project conversion.
     */
    @Nullable
    private Project workspace;
    /**
     * The second of the two steps, the log field, so setFileName can tell listeners that its text
     * changed.
     */
    @NotNull
    private LinkTarget logStep;
    /**
     * Collects title and text entries for the report; execute clears it at the start of every run.
     */
    @NotNull
    private ReadOptions reporter;
    /**
     * Text summaries of the rows buildRecord turned down; appendSummary adds to it, and execute
     * clears only the reporter, not this buffer.
     */
    private StringBuilder output;
    public static String[] shortHeaders;
    public static String[] fullHeaders;
    public static final NumberFormat numberFormat;
    /**
     * Two editable steps, both always enabled: the path field, and a text field read through
     * getFileName and written through setFileName.
     */
    private LinkTarget[] steps = new LinkTarget[]{ModelObject.create(FieldKind.PATH, FileImporter.strings[17], ExportTask::getPath, ExportTask::setPath, target -> EditState.ENABLED), ModelObject.create(FieldKind.STRING_LOG, FileImporter.strings[24], ExportTask::getFileName, FileImporter::setFileName, target -> EditState.ENABLED)};
    private static String infoTitle;
    private static String startMessage;
    private static String headerMessage;
    private static String failTitle;
    private static String failDetail;
    private static String mismatchMessage;
    private static String errorTitle;
    private static String emptyMessage;
    private static String countMessage;
    private static String detailHeader;
    private static final String[] strings;
    
    static {
        // The table must be filled before the header arrays and message fields below read from it.
        final String[] array = new String[49];
        // The returned index is where the first block ended, so the second call appends its
        // entries right after it.
        final int n = decodeBlock(array, 0, "", 6, 30);
        decodeBlock(array, n, "", 30, 90);
        strings = array;
        shortHeaders = new String[]{strings[14], strings[38], "", "", "", strings[6], strings[20], strings[19]};
        fullHeaders = new String[]{strings[37], strings[27], strings[15], strings[9], strings[36], strings[40], strings[32], strings[11], strings[41], strings[0], strings[7], strings[42], strings[4], strings[18], strings[34], strings[35], strings[31], strings[10], strings[2], strings[23], strings[12]};
        numberFormat = NumberFormat.getInstance(Locale.US);
        infoTitle = strings[26];
        startMessage = strings[5];
        headerMessage = strings[3];
        failTitle = strings[39];
        failDetail = strings[21];
        mismatchMessage = strings[16];
        errorTitle = strings[44];
        emptyMessage = strings[45];
        countMessage = strings[28];
        detailHeader = strings[29];
    }
    
    // Each entry is preceded by its length (the first length is given); every char is XORed with the block key and a 7-step pattern.
    private static int decodeBlock(final String[] target, int index, final String data, int entryLength, final int key) {
        final int length = data.length();
        int position = -1;
        while (true) {
            // The pre-increment steps over the length character read at the end of the previous
            // pass.
            final char[] charArray = data.substring(++position, position + entryLength).toCharArray();
            int i = 0;
            do {
                int n5;
                switch (i % 7) {
                    case 0: {
                        n5 = 64;
                        break;
                    }
                    case 1: {
                        n5 = 34;
                        break;
                    }
                    case 2: {
                        n5 = 76;
                        break;
                    }
                    case 3: {
                        n5 = 29;
                        break;
                    }
                    case 4: {
                        n5 = 120;
                        break;
                    }
                    case 5: {
                        n5 = 15;
                        break;
                    }
                    default: {
                        n5 = 2;
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ (key ^ n5));
            } while (++i < charArray.length);
            // Interned, so equal entries share one instance.
            target[index++] = new String(charArray).intern();
            position += entryLength;
            if (position >= length) {
                return index;
            }
            // The character after an entry gives the next entry's length.
            entryLength = data.charAt(position);
        }
    }
    
    public FileImporter(@Nullable final Project workspace, @Nullable final ReadOptions reporter) {
        this.workspace = workspace;
        this.output = new StringBuilder();
        final boolean flag = SystemFlags.isSet();
        // steps[1] is the log field; setFileName passes it to notifyChanged.
        this.logStep = this.steps[1];
        if (reporter == null) {
            this.reporter = new ReadOptions();
            if (flag) {
                return;
            }
        }
        this.reporter = reporter;
    }
    
    public FileImporter() {
        this(null, null);
    }
    
    /**
     * Builds one record per row into the caller's list; a ParseException leaves the records built
     * so far in the list for importFile to count and attach.
     */
    private void parseRows(final Project project, final String[][] array, final List<SelectedItem> list) throws ParseException {
        final boolean flag = SystemFlags.isClear();
        int i = 0;
        // while the flag is set, the first pass runs without the bounds check and empty records are kept
        boolean checkBounds = !flag;
        while (!checkBounds || i < array.length) {
            final SelectedItem record = this.buildRecord(project, array[i]);
            if (record != null || flag) {
                list.add(record);
            }
            ++i;
            checkBounds = true;
        }
    }
    
    /**
     * Moves each record under a table node and then fires one STRUCTURE_MODIFIED event for the
     * whole batch, not one per record.
     */
    private void attachNodes(final Project project, final List<SelectedItem> list) {
        final boolean flag = SystemFlags.isSet();
        final TableNode rootNode = project.getTree().getRootNode();
        final ChangeEvent4 table = (rootNode != null) ? rootNode.getTable() : null;
        final Iterator<SelectedItem> iterator = list.iterator();
        // the first pass skips the hasNext check unless the flag is set
        boolean checkNext = flag;
        while (!checkNext || iterator.hasNext()) {
            final SelectedItem selectedItem = iterator.next();
            // The stored path is split into segments and resolved against the root table to find
            // the record's parent.
            final String path = (String)selectedItem.getProperty(FileImporter.strings[22]);
            final String[] split = CollectionUtil.isEmpty(path) ? new String[0] : path.split("");
            final ChangeEvent4 resolvedTable = (table != null) ? table.resolve(split, true, true, true, true) : null;
            // Drops the property that buildRecord stored under strings[33].
            selectedItem.removeProperty(FileImporter.strings[33], false);
            selectedItem.setParent(this.pickParent(table, resolvedTable), (String)null);
            checkNext = true;
        }
        if (table != null) {
            table.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, table, false, null);
        }
    }
    
    @Nullable
    private TableNode pickParent(@Nullable final ChangeEvent4 table, @Nullable final ChangeEvent4 resolvedTable) {
        if (table == null) {
            return null;
        }
        return (resolvedTable != null) ? resolvedTable.getNode() : table.getNode();
    }
    
    /**
     * Maps one row to a SelectedItem, or returns null after adding a summary to the output buffer;
     * the result depends on the row length and on SystemFlags.
     */
    private SelectedItem buildRecord(final Project project, final String[] row) throws ParseException {
        String name = "";
        String propertyValue = "";
        final StringBuilder description = new StringBuilder();
        String link = "";
        String type = "";
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        final boolean flag = SystemFlags.isSet();
        boolean parsed = false;
        // rows come in a short (8 columns) or a full (21 columns) layout; anything else is reported
        if (row.length == 8) {
            // Only the last segment of the first column becomes the name.
            final String[] split = row[0].trim().split("");
            name = split[split.length - 1];
            propertyValue = row[1].trim();
            x = this.parseDouble(row[2].trim());
            y = this.parseDouble(row[3].trim());
            z = this.parseDouble(row[4].trim());
            type = row[5].trim();
            link = row[6].trim();
            description.append(row[7].trim());
            parsed = flag;
        }
        if (!parsed) {
            // A row that is neither 8 nor 21 columns long, say 5, is summarized and gives no
            // record.
            if (row.length != 21) {
                this.appendSummary(row);
                return null;
            }
            // Full layout columns: 0 name, 2 property, 3 to 5 coordinates, 16 description, 17 link
            // and 19 type.
            name = row[0].trim();
            propertyValue = row[2].trim();
            description.append(row[16].trim());
            link = row[17].trim();
            x = this.parseDouble(row[3].trim());
            y = this.parseDouble(row[4].trim());
            z = this.parseDouble(row[5].trim());
            type = row[19].trim();
            if (!flag) {
                this.appendSummary(row);
                return null;
            }
        }
        Angle angle;
        SelectedItem item;
        if (project != null) {
            // The project converts the three coordinates into its own Angle; without a project
            // they are used as given.
            angle = project.toAngle(x, y, z, true);
            item = new SelectedItem(App.getInstance(), project);
        }
        else {
            angle = new Angle(x, y, z);
            item = new SelectedItem();
        }
        // Created and modified share one timestamp, so a new record starts unmodified.
        final Date date = new Date();
        item.setCreated(date);
        item.setModified(date);
        item.setName(name, false);
        item.setPosition(angle, null, false);
        item.setDescription(description.toString(), false, false);
        item.setLink(new BrowserLauncher(link, URI.class), false);
        item.setType(type, false, true);
        item.setProperty(FileImporter.strings[33], (Object)propertyValue, false);
        return item;
    }
    
    /**
     * Entry point with no project, so coordinates go straight into an Angle and the item is not
     * tied to a project.
     */
    public SelectedItem parseRecord(final String[] array) throws ParseException {
        return this.buildRecord(null, array);
    }
    
    /**
     * Writes the row's first column under a header line, then the whole row joined, each entry
     * started by a newline so summaries stay apart.
     */
    private void appendSummary(final String[] array) {
        final String join = String.join("", array);
        final StringBuilder sb = new StringBuilder("\n");
        sb.append(Messages.format(FileImporter.headerMessage, new Object[0])).append(array[0].trim()).append("\n");
        sb.append(Messages.format(FileImporter.detailHeader, new Object[0])).append("\n").append(join).append("\n");
        this.output.append(sb);
    }
    
    private double parseDouble(@Nullable final String s) {
        // Passes 0.0 to ValueParser as the default value.
        return ValueParser.parse(s, Double.valueOf(0.0)).doubleValue();
    }
    
    @Override
    public boolean setFileName(final String fileName) {
        // Taken before super changes it, so listeners get both the old and the new value.
        final String previous = this.fileName;
        super.setFileName(fileName);
        this.notifyChanged(this.logStep, previous);
        return true;
    }
    
    @SneakyThrows
    private boolean importFile() {
        final Path path = this.getPath();
        final DelimitedFile file = DelimitedFile.read(path);
        // The start entry is logged before the empty check, so even a file with no rows shows
        // which path was read.
        this.reporter.add(Messages.format(FileImporter.startMessage, new Object[0]), path.toString());
        final List<SelectedItem> list = new ArrayList<SelectedItem>();
        if (this.hasNoData(file)) {
            return false;
        }
        final String[][] rows = file.getRows();
        if (!this.checkHeaders(file.getHeader(), FileImporter.shortHeaders, FileImporter.fullHeaders, this.reporter)) {
            return false;
        }
        try {
            // A ParseException is reported but does not fail the import: the method still returns
            // true with the records parsed so far.
            this.parseRows(this.workspace, rows, list);
        }
        catch (ParseException ex) {
            this.reporter.add(Messages.format(FileImporter.errorTitle, new Object[0]), ex.toString());
            ex.printStackTrace();
        }
        if (!list.isEmpty()) {
            this.attachNodes(this.workspace, list);
        }
        this.reporter.add(Messages.format(FileImporter.countMessage, new Object[0]), Integer.toString(list.size()));
        // Rejected-row summaries come after the count, followed by one failure entry.
        if (!CollectionUtil.isBlank(this.output)) {
            this.reporter.add(Messages.format(FileImporter.infoTitle, new Object[0]), this.output.toString());
            this.reporter.add(Messages.format(FileImporter.failTitle, new Object[0]), Messages.format(FileImporter.failDetail, new Object[0]));
        }
        return true;
    }
    
    /**
     * The layout is picked by comparing the header size with the static header arrays, not with
     * the arrays passed in; any other size adds a failure entry and returns false.
     */
    public boolean checkHeaders(final List<String> header, final String[] shortLayout, final String[] fullLayout, final ReadOptions readOptions) {
        final boolean flag = SystemFlags.isClear();
        if (header.size() == FileImporter.shortHeaders.length) {
            return this.checkRow(header, shortLayout, readOptions);
        }
        if (header.size() == FileImporter.fullHeaders.length) {
            final String[] reordered = new String[fullLayout.length];
            int i = 0;
            // while the flag is set, the first pass runs without the bounds check
            boolean checkBounds = !flag;
            while (!checkBounds || i < fullLayout.length) {
                // A slot is filled with the header entry at the same index only when the expected
                // name appears anywhere in the header; for example, if fullLayout[3] is missing,
                // reordered[3] stays null.
                if (header.contains(fullLayout[i])) {
                    reordered[i] = header.get(i);
                }
                ++i;
                checkBounds = true;
            }
            return this.checkRow(Arrays.asList(reordered), fullLayout, readOptions);
        }
        readOptions.add(Messages.format(FileImporter.failTitle, new Object[0]), Messages.format(FileImporter.failDetail, new Object[0]));
        return false;
    }
    
    /**
     * Compares position by position and does not stop at the first mismatch, so every wrong column
     * name is reported before the single failure entry.
     */
    private boolean checkRow(final List<String> list, final String[] array, final ReadOptions readOptions) {
        final boolean flag = SystemFlags.isClear();
        boolean matches = true;
        int i = 0;
        // while the flag is set, the first pass runs without the bounds check
        boolean checkBounds = !flag;
        while (!checkBounds || i < array.length) {
            if (!CollectionUtil.textEquals(list.get(i), array[i], true)) {
                readOptions.add(Messages.format(FileImporter.mismatchMessage, new Object[0]), array[i]);
                matches = false;
            }
            ++i;
            checkBounds = true;
        }
        if (!matches) {
            readOptions.add(Messages.format(FileImporter.failTitle, new Object[0]), Messages.format(FileImporter.failDetail, new Object[0]));
        }
        return matches;
    }
    
    /**
     * A file whose row array is empty adds an error entry, and importFile returns false.
     */
    private boolean hasNoData(final DelimitedFile file) {
        final boolean empty = CollectionUtil.isEmptyArray(file.getRows());
        if (empty) {
            this.reporter.add(Messages.format(FileImporter.errorTitle, new Object[0]), Messages.format(FileImporter.emptyMessage, new Object[0]));
        }
        return empty;
    }
    
    @Override
    protected boolean execute() {
        // Each run reports only its own entries.
        this.reporter.clear();
        final boolean imported = this.importFile();
        // Results are shown whether or not the import succeeded.
        this.publishResults();
        return imported;
    }
    
    private void publishResults() {
        final Messages title = new Messages(FileImporter.strings[1]);
        final Messages message = new Messages(FileImporter.strings[47]);
        App.getInstance().showReport(title, message, this.reporter.getEntries());
    }
    
    @Override
    protected void reportIssues() {
        final boolean flag = SystemFlags.isClear();
        final Path path = this.getPath();
        final ArrayList<Messages> list = new ArrayList<Messages>();
        issues: {
            // While the task runs, only the running message is added, unless the flag is set.
            if (this.isRunning()) {
                list.add(new Messages(FileImporter.strings[30]));
                if (!flag) {
                    break issues;
                }
            }
            pathChecks: {
                // A missing path skips the file-type check, unless the flag is set.
                if (!this.pathExists()) {
                    list.add(new Messages(FileImporter.strings[13], path));
                    if (!flag) {
                        break pathChecks;
                    }
                }
                if (!FileValidator.CSV.accepts(path.toFile())) {
                    list.add(new Messages(FileImporter.strings[25], path));
                }
            }
            // Added whenever the checks above were not cut short by the running case.
            list.add(new Messages(FileImporter.strings[8]));
        }
        this.setFileName(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    
    @Override
    public Stream<LinkTarget> getSteps() {
        return Stream.of(this.steps);
    }
    
    @Override
    public String getTitle() {
        return FileImporter.strings[46];
    }
    
    @Override
    protected String getHelpText() {
        return FileImporter.strings[48];
    }
    
    @Override
    protected String getSummaryText() {
        return FileImporter.strings[43];
    }
}
