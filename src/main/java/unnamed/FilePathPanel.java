/*
 * Shows an editable file path with a browse button and a status label whose icon and tooltip
 * reflect whether the path is usable. Typing (through PathKeyListener), setValue and the browse
 * dialog all lead to updateState. updateState runs validatePath on the field text, derives value
 * from that text plus the configured suffix, and fires onPathChanged to every registered
 * EditorListener. The ready and updating flags make updateState do nothing before construction
 * completes and when it is re-entered while notifying listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Filled once by the static block with 31 entries; the panel reads them only by index, for
     * layout constraints, menu and label text, the font name, icon names and status messages.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] table = new String[31];
        int[] mask = {123, 46, 3, 127, 118, 100, 66};
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int key = 94;
        int position = -1;
        boolean lastBlock = false;
        // Each chunk's characters are XORed with key combined with the seven-entry mask, cycled by
        // index; the character after a chunk gives the next chunk's length; when the first block
        // runs out, a second block with its own key and first length is processed once before the
        // loop stops.
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 24;
            key = 110;
            position = -1;
            lastBlock = true;
        }
        strings = table;
    }

    private JPanel container;

    private AppContext owner;
    private AppConfig source;

    /**
     * ready turns true only at the end of a successful constructor run; updating is set for the
     * length of one validation and notification pass.
     */
    private boolean ready = false;
    private boolean updating = false;


    private JTextField pathField;
    private JButton browseButton;

    private String lastText;
    private JLabel statusLabel;
    private boolean requireExisting;

    /**
     * Derived by updateState, so it can differ from what setValue received: either the field text
     * plus suffix, or empty.
     */
    private String value = "";
    private String suffix = "";
    private String title = "";
    private String tooltip = "";


    private final EventListenerList listeners = new EventListenerList();

    public String getValue() {
        return value;
    }

    /**
     * Stores the argument, but updateState then replaces value with the derived result, so value
     * holds the derived result rather than the argument.
     */
    public void setValue(String value) {
        this.value = value;
        pathField.setText(this.value);
        updateState();
    }

    public void addPathListener(EditorListener l) {
        listeners.add(EditorListener.class, l);
    }

    public void removePathListener(EditorListener l) {
        listeners.remove(EditorListener.class, l);
    }

    /**
     * Returns an array of the listeners registered with addPathListener; updateState iterates over
     * it.
     */
    public EditorListener[] getPathListeners() {
        return listeners.getListeners(EditorListener.class);
    }

    private JLabel titleLabel;

    private JPopupMenu popupMenu;
    private JMenuItem clearItem;
    private JMenuItem browseItem;
    private JMenuItem resetItem;

    /**
     * Any exception while building is logged and swallowed, which leaves the panel partly built
     * with ready still false, so later updateState calls do nothing.
     */
    public FilePathPanel(final JDialog dialog, AppContext owner, AppConfig cfg, String title, String suffix, String tip, boolean require) {
        try {
            container = new JPanel();
            source = cfg;
            this.owner = owner;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tip;
            this.requireExisting = require;

            setLayout(new MigLayout(strings[26], strings[9], strings[8]));
            setPreferredSize(new Dimension(425, 57));

            // An empty title leaves the inner container without a titled border.
            if (!this.title.equals("")) {
                container.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));
            }

//Automatically include context-menu functionality for this control

            //build menu items for the popup menu
            popupMenu = new JPopupMenu();
            attachPopupMenu(container, popupMenu);

            resetItem = new JMenuItem(strings[19]);
            popupMenu.add(resetItem);

            clearItem = new JMenuItem(strings[7]);
            popupMenu.add(clearItem);

            browseItem = new JMenuItem(strings[15]);
            popupMenu.add(browseItem);

            container.setLayout(new MigLayout("", strings[21], strings[12]));
            add(container, strings[23]);

            titleLabel = new JLabel(strings[28]);
            container.add(titleLabel, strings[10]);

            statusLabel = new JLabel(strings[6]);
            container.add(statusLabel, strings[16]);

            pathField = new JTextField();
            container.add(pathField, strings[20]);
            pathField.setColumns(10);
            pathField.addKeyListener(new PathKeyListener(this));
            pathField.setToolTipText(tooltip);
            pathField.setFont(new Font(strings[17], Font.PLAIN, 11));
            pathField.setColumns(10);

            browseButton = new JButton();
            browseButton.setIcon(IconLoader.load(strings[24], strings[30], 16));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            container.add(browseButton, strings[1]);

            // Resets the owner, opens a files-only chooser positioned at the current field text,
            // writes an approved choice back into the field, then revalidates.
            browseButton.addActionListener(e -> {
                this.owner.reset();
                File iFile = new File(pathField.getText());
                FileChooser fc = new FileChooser();

                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

                // A relative field text is resolved against the working directory before it is
                // used as the starting location and preselected file.
                fc.setCurrentDirectory(iFile.getAbsoluteFile());
                fc.setSelectedFile(iFile.getAbsoluteFile());

                fc.setDialogTitle(Localizer.translate(strings[22]));
                fc.setApproveButtonText(Localizer.translate(strings[27]));

                File nFile;
                int returnVal = fc.showOpenDialog(dialog);
                dialog.requestFocus();

                switch (returnVal) {
                    case JFileChooser.APPROVE_OPTION:
                        if (fc.getSelectedFile() != null) {

                            // If the chosen file does not exist, its parent directory is used
                            // instead, e.g. choosing a new name out.txt inside /data puts /data
                            // into the field.
                            if (fc.getSelectedFile().exists()) {
                                nFile = fc.getSelectedFile();
                            } else {
                                nFile = new File(fc.getSelectedFile().getParent());
                            }

                            pathField.setText(nFile.getAbsolutePath());
                        }
                        break;

                    default:
                        break;
                }

                fc.removeAll();
                // Revalidates even after a cancel, since the field text may have been edited
                // earlier without a pass.
                updateState();
            });


            // Set last so that the updateState just below, and any later one, runs only once every
            // component exists.
            ready = true;

            ComponentUtil.bindPopup(container, popupMenu);
            updateState();

        } catch (Exception e) {
            Log.logger.error(e);
        }
    }

    /**
     * Returns true or false from the existence checks, and null when the derived path is not
     * writable or an exception occurs; as side effects it sets the field colour and the target's
     * icon and tooltip.
     */
    public static Boolean validatePath(JTextField field, JLabel target, String input, String suffix, boolean requireExisting) {

        boolean clean = FilePicker.separatorFlag();
        String path;
        Boolean isValid = null;
        File vStore;

        try {
            path = input;

            // an explicit input is always checked for a trailing file name
            boolean checkSuffix = true;

            // With no explicit input the field text is used; a trailing separator is dropped, e.g.
            // /data/ becomes /data, and FilePicker.separatorFlag() then decides whether the suffix
            // trim below applies.
            if (path.equals("")) {
                path = field.getText();
                checkSuffix = false;

                if (path.endsWith(File.separator)) {
                    path = path.substring(0, path.lastIndexOf(File.separator));
                    checkSuffix = clean;
                }
            }

            // A path that does not exist and ends with the suffix is cut back to its parent
            // directory, e.g. /data/new.csv with suffix .csv becomes /data, and a bare new.csv
            // becomes the current directory.
            if (checkSuffix) {
                vStore = new File(path);

                if (!vStore.exists()) {
                    if (path.endsWith(suffix)) {
                        int cut = path.lastIndexOf(File.separator);
                        path = cut < 0 ? "." : path.substring(0, cut);
                    }
                }
            }

            String iconName = "";
            String iconStatus = "";
            vStore = new File(path);

            target.setText("");

            // Requires the exact field text to exist, regardless of the trimmed path.
            if (requireExisting){
                if (new File(field.getText()).exists()) {

                    iconName = strings[14];
                    iconStatus = Localizer.translate(strings[25]);
                    field.setForeground(Color.BLACK);
                    isValid = true;
                } else {
                    iconName = strings[3];
                    iconStatus = Localizer.translate(strings[5]);
                    field.setForeground(Color.RED);
                    isValid = false;
                }

            } else {

                // The directory check uses the trimmed path; being writable is not enough for
                // true, since the exact field text must also exist.
                if (vStore.canWrite()) {

                    if (new File(field.getText()).exists()) {

                        iconName = strings[18];
                        iconStatus = Localizer.translate(strings[4]);
                        field.setForeground(Color.BLACK);
                        isValid = true;

                    } else {
                        iconName = strings[2];
                        iconStatus = Localizer.translate(strings[0]);
                        field.setForeground(ColorPalette.ERROR_COLOR);
                        isValid = false;
                    }
                } else {
                    iconName = strings[13];
                    iconStatus = Localizer.translate(strings[29]);
                    // isValid is left null here, which callers must treat like false.
                    field.setForeground(Color.RED);
                }
            }

            target.setIcon(IconLoader.load("", iconName, 16));
            target.setToolTipText(iconStatus);

        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }

        return isValid;
    }

    final void updateState() {

        final boolean suffixFlag = FilePicker.suffixFlag();

        try {
            // Returns without validating or notifying while unconfigured, before construction
            // ends, or when re-entered during a pass, e.g. from a listener; each case clears
            // updating.
            if (source == null || !ready || updating) {
                updating = false;
                return;
            }

            updating = true;

            Boolean isValid = false;
            lastText = pathField.getText();

            // The field text is passed as explicit input with an empty suffix, and since every
            // string ends with the empty string, a path that does not exist is always checked
            // through its parent directory.
            isValid = validatePath(pathField, statusLabel, lastText, "", requireExisting);

            // When FilePicker.suffixFlag() is false the value is the text plus suffix whatever the
            // result; otherwise an invalid path gives an empty value, e.g. /out/a with suffix .csv
            // gives /out/a.csv only when valid.
            if (isValid == null || !isValid) {
                value = "";

                if (!suffixFlag) {
                    value = lastText + this.suffix;
                }

            } else {
                 value = lastText + this.suffix;
            }

            pathField.setToolTipText(pathField.getText());

            ModelEvent event = null;

            // The event is built lazily, only when at least one listener is registered, and the
            // same instance is shared by all of them.
            for (EditorListener l : getPathListeners()) {
                if (event == null) {
                    event = new ModelEvent(this);
                }
                l.onPathChanged(event);
            }

            updating = false;


        } catch (Exception e) {
            Log.logger.error(strings[11] + e.getMessage());
        }

        updating = false;

    }

    /**
     * The given menu is attached to the component through a PopupMouseListener.
     */
    private static void attachPopupMenu(Component component, JPopupMenu menu) {
        component.addMouseListener(new PopupMouseListener(menu));
    }


}
