/*
 * A settings section for exporting photos. It is driven by a spreadsheet path, a source folder, an
 * optional target folder and a recursive flag, which are edited through the `items` columns. Each
 * setter calls `updateStatus`, which rebuilds the read-only log text and notifies the log column
 * of the change. `exportFile` saves the current settings file to a location the user picks and
 * makes that copy the new spreadsheet path. `execute` then plans tasks from that spreadsheet, adds
 * them to the project's export session, and writes each photo next to a matching PNG or JPG.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import lombok.SneakyThrows;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class ExportFolderSetting extends SettingsSection {

    private static final Path DEFAULT_SETTINGS_PATH;

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        // Holds the 33 entries referred to as `STRINGS[n]` throughout the class; `count` is the
        // next free slot.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first part's length is taken from a char's code value. After that, each part's
        // length is read from the char stored just after the previous part.
        char partLength = '"';
        int offset = -1;
        int key = 74;
        boolean secondPack = false;
        while (true) {
            offset++;
            // `offset` was advanced past the length char, so this slice is exactly one part of
            // `partLength` chars.
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over the char's position within the part, so
                // position 7 reuses position 0's mask.
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                // Each char is XORed with the current `key` combined with the positional mask. The
                // second packed source uses a different `key`.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are interned so that equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            // More parts remain while the advanced offset is still inside the packed source.
            // Otherwise the loop either switches to the second source or stops once both are done.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPack) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '"';
            offset = -1;
            key = 48;
            secondPack = true;
        }
        STRINGS = decoded;
        // Built only after `STRINGS` is filled, because it is made from four of its entries.
        DEFAULT_SETTINGS_PATH = Paths.get(STRINGS[14], STRINGS[5], STRINGS[9], STRINGS[11]);
    }

    @Nullable
    private final Document2 project;

    private Path folder;
    private Path targetFolder;
    private boolean recursive = true; // By default: include recursive subfolders.

    /**
     * Order matters: index 4 is the read-only log column that the constructor stores in `logItem`.
     * `streamItems` exposes the columns in this same order.
     */
    private Column[] items = new Column[]{
            ItemFactory.create(ItemType.PATH, STRINGS[27], SettingsSection::getExcelPath, SettingsSection::setExcelPath, item -> EditAccess.ENABLED),
            ItemFactory.create(ItemType.FOLDER_PATH, STRINGS[19],
                    ExportFolderSetting::getFolder,
                    ExportFolderSetting::setFolder, item -> EditAccess.ENABLED),
            ItemFactory.create(ItemType.FOLDER_PATH, STRINGS[4],
                    ExportFolderSetting::getTargetFolder,
                    ExportFolderSetting::setTargetFolder, item -> EditAccess.ENABLED),
            ItemFactory.create(ItemType.BOOLEAN, STRINGS[23],
                    ExportFolderSetting::isRecursive,
                    ExportFolderSetting::setRecursive, item -> EditAccess.ENABLED),

            ItemFactory.create(ItemType.STRING_LOG, STRINGS[12], SettingsSection::getMessage, ExportFolderSetting::setMessage, item -> EditAccess.READ_ONLY),

            ItemFactory.create(ItemType.BUTTON, STRINGS[7], item -> new ButtonFactory(new Messages(STRINGS[13]), new Messages(STRINGS[22]), (String) null, 32, EditAccess.ENABLED, true, JButton.class),
                    (item, btn) -> exportFile(), item -> EditAccess.ENABLED),
    };

    @NonNull
    private Column logItem;

    public ExportFolderSetting() {
        this((Document2) null);
    }

    ExportFolderSetting(@Nullable Document2 project) {
        this.project = project;
        updateStatus();
        // `updateStatus` has already run on the line above, so it fires with `logItem` not yet
        // assigned.
        this.logItem = items[4];
        settingsFile = DEFAULT_SETTINGS_PATH.toFile();
    }

    public Path getFolder() {
        return folder;
    }

    public boolean setFolder(Path folder) {
        this.folder = folder;
        updateStatus();
        return true;
    }

    public Path getTargetFolder() {
        return targetFolder;
    }

    public boolean setTargetFolder(Path targetFolder) {
        this.targetFolder = targetFolder;
        updateStatus();
        return true;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public boolean setRecursive(boolean recursive) {
        this.recursive = recursive;
        updateStatus();
        return true;
    }

    /**
     * Sets the log message and notifies the log item of the change.
     *
     * @param msg Text of the message to show
     * @return Always true
     */
    @Override
    public boolean setMessage(String msg) {
        // The old text is captured before the superclass overwrites it, so the change event can
        // carry the previous value.
        final String oldMessage = message;
        super.setMessage(msg);
        fireChanged(logItem, oldMessage);
        return true;
    }

    @Override
    protected void updateStatus() {
        final Path excel = getExcelPath();

        // Each message becomes one line of the log. For example, a valid, recursive setup with an
        // existing directory yields two lines: the recursive notice and the closing `STRINGS[1]`
        // line.
        List<Messages> nPars = new ArrayList<>();
        if (isValid()) {
            if (isRecursive()) nPars.add(new Messages(STRINGS[8]));
            else nPars.add(new Messages(STRINGS[0]));

            // Checks run in order (null, missing, not a directory), and at most one pair of lines
            // is added. The second line of each pair points at a fallback parent folder.
            if (folder == null) {
                nPars.add(new Messages(STRINGS[2], folder));
                nPars.add(new Messages(STRINGS[31], excel.getParent()));
            } else if (!folder.toFile().exists()) {
                nPars.add(new Messages(STRINGS[6], folder));
                nPars.add(new Messages(STRINGS[10], excel.getParent()));
            } else if (!folder.toFile().isDirectory()) {
                nPars.add(new Messages(STRINGS[26], folder));
                nPars.add(new Messages(STRINGS[10], folder.getParent()));
            }
            nPars.add(new Messages(STRINGS[1]));
        } else {
            // This branch reports at most one reason, an unavailable file or else an unreadable
            // spreadsheet, before the closing line.
            if (!isFileAvailable()) {
                nPars.add(new Messages(STRINGS[32], excel));
            } else if (!SpreadsheetExporter.INSTANCE.isReadable(excel)) {
                nPars.add(new Messages(STRINGS[24], excel));
            }
            nPars.add(new Messages(STRINGS[25]));
        }

        // Join the messages into a single log text
        String msg = nPars.stream().map(Messages::toString).collect(Collectors.joining("\n"));
        setMessage(msg);
    }

    @SneakyThrows
    public boolean exportFile() {
        final File exportFile = getSettingsFile();
        project.getPath().getParent();

        List filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(STRINGS[18], STRINGS[28]));
        final String initialName = DateUtil.format(new Date(), STRINGS[3]);
        File f = FileDialogs.show(ChooserMode.SAVE_ONE,
                project.getPath().getParent().toFile(),
                STRINGS[29] + initialName, filters).getFile();
        // When `isMissing` reports the chosen file as missing, the method returns false before
        // anything is copied.
        if (CollectionUtils.isMissing(f)) return false;

        // The copy happens first, so the new spreadsheet path set below names a file that already
        // holds the settings.
        AppPaths.copyFile(f, exportFile);

        setExcelPath(f.toPath());

        // If the system cannot open the file, this is only logged and shown in the message. The
        // method still returns true.
        try {
            Desktop.getDesktop().open(f);
        } catch (Exception ioe) {
            AppLogs.main.warn(STRINGS[16], f.toPath());
            this.setMessage(ioe.getMessage());
        }
        return true;
    }

    @Override
    protected boolean execute() {
        try {
            final Path spreadsheet = getExcelPath();
            // When no source folder is set, the spreadsheet's own folder is used.
            final Path target = CollectionUtils.defaultIfEmpty(getFolder(), spreadsheet.getParent());

            final List<ExportTask> entries = ExportPlanner.plan(spreadsheet, isRecursive(), target);

            final ExportSession session = project.getExportSession();

            // Abort the export if any entry already exists in the session
            validateEntries(entries, session);

            for (ExportTask entry : entries) {
                final Photo photo = session.createPhoto(entry.destination);
                session.add(entry.source, photo, false, ExportMode.DEFAULT);
            }

            session.setComplete(true);
            // The visitor returns true for every photo. A photo is written only when `findFile`
            // locates a PNG or JPG for its relative path.
            session.getPhotos().visit(item -> {
                // Falls back to the processed folder when no target folder is set
                final File targetFolderFile = (CollectionUtils.isEmpty(targetFolder) ? target : targetFolder).resolve(item.getRelativePath()).toFile();

                File targetFile = AppPaths.findFile(targetFolderFile, false, ImageType.PNG, ImageType.JPG);
                if (targetFile != null) item.getWriter().write(targetFile.toPath(), item);
                return true;
            });

            return true;

        } catch (IOException ioe) {
            // A failure is both logged and shown in the section's log text.
            Log.logger.error(ioe.getMessage());
            this.setMessage(ioe.getMessage());
            return false;
        }

    }

    @SneakyThrows
    private void validateEntries(List<ExportTask> entries, ExportSession session) throws IOException {
        // Produces one message per entry whose source key is already in the session. These are
        // joined with newlines into a single exception message.
        List<String> conflicts = entries.stream()
                .filter(entry -> session.contains(entry.source.getKey()))
                .map(entry -> STRINGS[30] + entry.source.getName() + STRINGS[17])
                .collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(conflicts)) {
            throw new IOException(String.join("\n", conflicts));
        }
    }

    @Override
    public Stream<Column> streamItems() {
        return Stream.of(items);
    }

    @Override
    public String getTitle() {
        return STRINGS[20];
    }

    @Override
    protected String getDescription() {
        return STRINGS[21];
    }

    @Override
    protected String getDefaultFileName() {
        return STRINGS[15];
    }

}
