/*
 * Builds a Swing toolbar of action buttons tied to one Project. The constructor stores the model
 * and then calls buildButtons, and the call order there fixes the order of buttons and separators.
 * Each button's Messages and icon name come from the texts table filled by the static initializer.
 * Clicks pass the model, or paths taken from it, to helpers such as AppContext3, ItemConfig,
 * FileImporter, CsvExporter and CollectionUtil.runCommand. Some buttons are added or enabled only
 * when CheckResult, App or Platform2 checks pass, and values the listeners capture are read once,
 * at build time.
 */
package unnamed;

import annotations.NotNull;

import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class ScanToolBar extends ActionPanel {

    private static final long serialVersionUID = 1L;

    private JButton              scanButton;
    private JButton              cancelButton;
    private JButton              shareButton;
    private JButton              reportButton;
    private JButton              importButton;
    private JButton              exportButton;
    private JButton              openOutputButton;
    private JButton              openInputButton;

    /**
     * Non-null by construction, since the constructor rejects a null model with requireNonNull.
     */
    private @NotNull Project model;

    public ScanToolBar(final AppContext4 parent, int flags, final Project model) {
        super(parent, flags);
        // Must be assigned before buildButtons, because the add methods read the model and their
        // listeners capture it.
        this.model = Objects.requireNonNull(model);
        buildButtons();
    }

    /**
     * Called from the constructor and always returns true. Separators go before import and before
     * open-output, so open-output ends up left of open-input.
     */
    @Override
    public final boolean buildButtons() {
        addScanButton();
        addCancelButton();
        addShareButton();
        addOptionalShareButton();
        addImportButton();
        addExportButton();
        addOpenOutputButton();
        addOpenInputButton();
        return true;
    }

    private void addScanButton() {
        scanButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[5] }), getButtonStyle(), null, null,
                new Messages(texts[19]), getButtonSize());
        scanButton.addActionListener((e) -> {
                final Messages operation = new Messages(texts[20]);
                AppContext3.getInstance().startOperation(this.model, operation);
        });
        add(scanButton);
    }

    private void addCancelButton() {
        cancelButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[11] }), getButtonStyle(), null, null,
                new Messages(texts[6]), getButtonSize());
        cancelButton.addActionListener((e) -> AppContext3.getInstance().cancelOperation(this.model));
        add(cancelButton);
    }

    private void addShareButton() {
        // The first share button is added only when CheckResult.MSCREATOR.d() is true.
        if( !CheckResult.MSCREATOR.d()) {
            return;
        }
        shareButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[1] }), "", null, null,
                new Messages(texts[9]), getButtonSize());
        shareButton.addActionListener((e) -> ItemConfig.share(model));
        add(shareButton);
    }

    private void addOptionalShareButton() {
        final App app = App.getInstance();
        // Stops unless App exists and either advanced mode is on or MSCREATOR.d() holds. When
        // MSCREATOR.d() is true, both share methods add a button and shareButton keeps this second
        // one.
        if (app == null || !app.isAdvancedMode() && !CheckResult.MSCREATOR.d()) {
            return;
        }
        shareButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[4] }), "", null, null,
                new Messages(texts[3]), getButtonSize());
        shareButton.addActionListener((e) -> ItemConfig.share(this.model));
        add(shareButton);
    }

    private void addImportButton() {
        add(new JToolBar.Separator());
        importButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[16] }), getButtonStyle(), null, null,
                new Messages(texts[15]), getButtonSize());
        // Each click builds a fresh FileImporter from the model and null, then runs it.
        importButton.addActionListener((e) -> new FileImporter(this.model, null).run());
        add(importButton);
    }

    private void addExportButton() {
        // The config is read once here. If it is null, no export button is added; otherwise the
        // listener keeps this reference even if the model later changes.
        final ItemConfig itemConfig = this.model.getScanConfig();
        if( itemConfig == null) {
            return;
        }
        final Messages title = new Messages(texts[17]);
        exportButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[13] }), getButtonStyle(), null, null,
                title, getButtonSize());
        exportButton.addActionListener((e) -> exportCsv(itemConfig, title));
        add(exportButton);
    }

    private void addOpenInputButton() {
        final Messages title = new Messages(texts[14]);
        openInputButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[2] }), "", null, null,
                title, getButtonSize());
        // Both paths resolve under getScanFolder(false) and are fixed when the button is built.
        var scan = this.model != null ? this.model.getScanFolder(false).resolve(texts[8]).toAbsolutePath()
                .toString()
                : "";
        var mappings = this.model != null ? this.model.getScanFolder(false).resolve(texts[7]).toAbsolutePath()
                .toString() : "";
        // runCommand gets pairs of a setting key and a value: the input key with the scan path,
        // then the output key with the mappings path.
        openInputButton.addActionListener(e -> CollectionUtil
                .runCommand(texts[18],
                        new String[] { FolderSetting.FOLDER_INPUT_PATH.getKey(), scan,
                        FolderSetting.FOLDER_OUTPUT_PATH.getKey(), mappings }));
        // Enabled only when Platform2 reports support and MSCREATOR_SCAN.d() is true. The same
        // rule holds for open-output.
        openInputButton.setEnabled(Platform2.isSupported() && CheckResult.MSCREATOR_SCAN.d());
        add(openInputButton);
    }

    private void addOpenOutputButton() {
        add(new JToolBar.Separator());
        final Messages title = new Messages(texts[0]);
        openOutputButton = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.loadIcons(new String[] { texts[12] }), "", null, null,
                title, getButtonSize());
        // Uses getScanFolder(true), unlike the open-input paths, which use false.
        var scanResults = this.model != null ? this.model.getScanFolder(true)
                .toAbsolutePath().toString() : "";
        openOutputButton.addActionListener(e -> CollectionUtil.runCommand(texts[10],
                new String[] { FolderSetting.FOLDER_OUTPUT_PATH.getKey(), scanResults }));
        openOutputButton.setEnabled(Platform2.isSupported() && CheckResult.MSCREATOR_SCAN.d());
        add(openOutputButton);
    }

    /**
     * Static and public, so it can export without a toolbar instance.
     */
    public static void exportCsv(final ItemConfig itemConfig, final Messages title) {
        CsvExporter.exportConfig(FileValidator.CSV, itemConfig, title);
    }

    private static final String[] texts;
    // Decodes the obfuscated string table in two blocks of length-prefixed chunks.
    static {
        // Holds 21 entries, matching the texts indices 0 to 20 used above.
        final String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length comes from a char constant. Later lengths are read from the
        // character that follows each chunk.
        char chunkLength = ')';
        // Starts at -1 so the increment at the top of the loop lands on the first character.
        int position = -1;
        int seed = 117;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Copies the next chunkLength characters, starting right after the length character
            // just skipped.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                // The key cycles through seven values by index mod 7 and restarts at index 0 for
                // every chunk.
                switch (index % 7) {
                    case 0:
                        key = 28;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 88;
                        break;
                }
                // Each character is XORed with seed XOR key, so the seed changes the result for a
                // whole block.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk. If this still lies inside the data, that character is the next
            // length, and the position++ at the loop top skips it.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The end of the second block ends decoding; the end of the first switches to the
            // second.
            if (lastBlock) {
                break;
            }
            // Resets the data, starting length, position and seed for the second block, then sets
            // lastBlock so its end stops the loop.
            data = "";
            dataLength = data.length();
            chunkLength = '#';
            position = -1;
            seed = 33;
            lastBlock = true;
        }
        // Published only after both blocks are decoded.
        texts = decoded;
    }
}
