package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Bounds;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Modeless dialog showing a media library
 */
public class MediaBrowserDialog extends JDialog
        implements ListSelectionListener, ItemChangeListener, KeyHandler, SelectionEventListener {
    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        String[] decoded = new String[83];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 93;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 126;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 16;
                            break;
                        case 3:
                            mask = 124;
                            break;
                        case 4:
                            mask = 28;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 17;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                offset += chunkLength;
                if (part == 0) {
                    if (offset < packedLength) {
                        chunkLength = packed.charAt(offset);
                    } else {
                        break outer;
                    }
                } else {
                    if (offset < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0007';
                    offset = -1;
                }
                key = 89;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
        STRINGS = decoded;
    }

    private JList<LibraryEntry> list;
    private JSplitPane splitPane;
    private JScrollPane listScroll;
    private boolean dropEnabled;
    private Library currentLibrary;
    private String title = "";
    private JPanel contentPanel = new JPanel();
    private JToolBar toolBar;
    private JButton addButton;
    private JButton removeButton;
    private JButton previewButton;
    private DefaultListModel<LibraryEntry> listModel;
    private JLabel infoLabel;

    public void updateTitle(String appTitle) {
        if (appTitle.equals("")) {
            this.title = Messages.format(STRINGS[33], "");
            setTitle(this.title);
        } else {
            this.title = Messages.format(STRINGS[42], "") + appTitle;
            setTitle(this.title);
        }
    }

    private void addFile(File file) {
        int index = this.currentLibrary.addEntry(file.toPath(), false, true);
        refreshList();
        this.list.setSelectedIndex(index);
    }

    private final DropTarget dropTarget = new DropHandler(this);

    public MediaBrowserDialog(Window owner) {
        super(owner, ModalityType.MODELESS);
        setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.resolveFileUrl(STRINGS[5])));
        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        addButton = createAddButton();
        removeButton = createRemoveButton();
        previewButton = createPreviewButton();
        if (addButton != null) {
            toolBar.add(addButton);
        }
        if (removeButton != null) {
            toolBar.add(removeButton);
        }
        if (previewButton != null) {
            toolBar.add(previewButton);
        }
        listModel = new DefaultListModel<LibraryEntry>();
        list = new JList<LibraryEntry>(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addListSelectionListener(this);
        list.setCellRenderer(new ItemRenderer());
        listScroll = new JScrollPane(list);
        imagePanel = new ImagePanel(null, "", "");
        contentPanel.setLayout(new MigLayout(STRINGS[40], STRINGS[38], STRINGS[75]));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);
        listScroll.setMinimumSize(new Dimension(100, 50));

        this.imagePanel.setMinimumSize(new Dimension(100, 200));
        infoLabel = new JLabel(STRINGS[81]);
        splitPane.setPreferredSize(new Dimension(700, 500));
        updateTitle("");
        getContentPane().add(STRINGS[11], toolBar);
        getContentPane().add(splitPane);

        getContentPane().setDropTarget(this.dropTarget);
        pack();
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        addWindowListener(new WindowCloseHandler2(this));

        // JavaFX initialization
        fxPanel = new JFXPanel();
        mediaView = new MediaView(mediaPlayer);
        videoPane = new BorderPane(mediaView);
        Platform.runLater(() -> {
            Scene scene = new Scene(videoPane);
            mediaView.fitWidthProperty().bind(videoPane.widthProperty());
            mediaView.fitHeightProperty().bind(videoPane.heightProperty());
            mediaView.setPreserveRatio(true);
            fxPanel.setScene(scene);
            fxPanel.addComponentListener(new ResizeListener4(this));
        });

        // Add something to show when nothing is selected.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(imagePanel, STRINGS[23]);
        cardPanel.add(fxPanel, STRINGS[61]);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(STRINGS[10], SwingConstants.CENTER), STRINGS[56]);
        cardPanel.add(panel, STRINGS[68]);

        // Assemble the content components
        contentPanel.add(infoLabel, STRINGS[37]);
        contentPanel.add(cardPanel, STRINGS[54]);

        // Start with the empty card
        cardLayout.show(cardPanel, EMPTY_CARD);

    }

    private JButton createAddButton() {
        JButton button = createButton(new Messages(STRINGS[6]), doNothing -> {
            if (this.currentLibrary == null) {
                return;
            }
            openFileChooser(
                    Messages.format(STRINGS[64], new Object[0]),
                    STRINGS[4],
                    STRINGS[52]);
        });

        return button;
    }

    private JButton createButton(Messages tooltip, ActionListener actionListener) {
        List iconSet = ButtonFactory.loadIcons(new String[] { STRINGS[16] });

        JButton button = ButtonFactory.createButton(Messages.EMPTY,
                iconSet, STRINGS[73], "",
                null, tooltip, 32);
        button.addActionListener(actionListener);
        return button;
    }

    private JButton createRemoveButton() {
        List iconSet = ButtonFactory.loadIcons(new String[] { STRINGS[32] });

        JButton button = ButtonFactory.createButton(Messages.EMPTY,
                iconSet, STRINGS[53], "",
                null, new Messages(STRINGS[13]), 32);
        button.addActionListener(doNothing -> {
            removeSelected();
        });
        return button;
    }

    private void dumpDebugState() {
        System.out.println(STRINGS[36]);
        System.out.println(STRINGS[70]);

        // Check if we're visible at all
        System.out.println(STRINGS[74] + this.isVisible());
        System.out.println(STRINGS[15] + fxPanel.isShowing());
        System.out.println(STRINGS[43] + fxPanel.getParent().getClass().getSimpleName());
        System.out.println(STRINGS[79] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(STRINGS[67] + fxPanel.getLocationOnScreen());

        // Check what's actually visible in the card panel
        for (Component comp : cardPanel.getComponents()) {
            if (comp.isVisible()) {
                if (comp == fxPanel)
                    System.out.println(STRINGS[48]);
                else if (comp == imagePanel)
                    System.out.println(STRINGS[26]);
                else
                    System.out.println(STRINGS[12]);
                break;
            }
        }

        // Check MediaPlayer state
        Platform.runLater(() -> {
            System.out.println(STRINGS[58]);
            if (mediaPlayer != null) {
                System.out.println(STRINGS[71] + mediaPlayer.hashCode() + "");
                System.out.println(STRINGS[60] + mediaPlayer.getStatus());
                if (mediaPlayer.getError() != null) {
                    System.out.println(STRINGS[46] + mediaPlayer.getError());
                }
                System.out.println(STRINGS[39] +
                        (mediaView.getMediaPlayer() != null ? STRINGS[76] + mediaView.getMediaPlayer().hashCode()
                                : STRINGS[65]));
            } else {
                System.out.println(STRINGS[50]);
                System.out.println(STRINGS[80] +
                        (mediaView.getMediaPlayer() != null ? STRINGS[8] : STRINGS[7]));
            }

            System.out.println(STRINGS[57] + mediaView.isVisible());
            System.out.println(STRINGS[31] +
                    (mediaView.getParent() != null ? mediaView.getParent().getClass().getSimpleName() : STRINGS[34]));

            // Check JavaFX scene
            System.out.println(STRINGS[69] + mediaView.getScene());
            Bounds localBounds = mediaView.getLayoutBounds();
            System.out.println(STRINGS[14] +
                    localBounds.getWidth() + "" + localBounds.getHeight());

            // Convert local bounds to screen coordinates
            try {
                Bounds screenBounds = mediaView.localToScreen(localBounds);
                if (screenBounds != null) {
                    System.out.println(STRINGS[55] +
                            screenBounds.getMinX() + STRINGS[19] + screenBounds.getMinY());
                    System.out.println(STRINGS[18] +
                            screenBounds.getWidth() + "" + screenBounds.getHeight());
                } else {
                    System.out.println(STRINGS[24]);
                }
            } catch (Exception e) {
                System.out.println(STRINGS[1] + e.getMessage());
            }

            System.out.println(STRINGS[2] + videoPane.getWidth() + "" + videoPane.getHeight());
            System.out.println(STRINGS[47]);
        });
    }

    private void removeSelected() {
        if (this.list != null && this.list.getSelectedIndex() != -1 && this.currentLibrary != null) {
            int index = this.list.getSelectedIndex();
            this.currentLibrary.removeEntry(index, true);
            refreshList();
            // Go back to the same selection. Otherwise, go at the top of the list.
        }
    }

    private JButton createPreviewButton() {
        List iconSet = ButtonFactory.loadIcons(new String[] { STRINGS[21] });

        JButton button = ButtonFactory.createButton(Messages.EMPTY,
                iconSet, STRINGS[41], "",
                null, new Messages(STRINGS[49]), 32);
        button.addActionListener(doNothing -> {
            LibraryEntry item = getSelectedItem();
            if (item instanceof ImageEntry) {
                ImageEntry img = (ImageEntry) item;
                imagePanel.setImage(img.getImage());
            }
        });
        return button;
    }

    private void openFileChooser(String title, String startDirectory, String returnAction) {
        FileChooser fc = new FileChooser();
        fc.setCurrentDirectory(new File(startDirectory));
        fc.setDialogTitle(title);
        fc.setMultiSelectionEnabled(true);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(mediaFilter);
        int chooserStatus = fc.showDialog(this, Messages.format(STRINGS[82], new Object[0]));
        if (chooserStatus == JFileChooser.APPROVE_OPTION) {
            var files = Arrays.asList(fc.getSelectedFiles());
            if (returnAction.equals(STRINGS[35])) {
                for (int index = 0; index < files.size(); index++) {
                    this.currentLibrary.addEntry(files.get(index).toPath(), false, true);
                }
                refreshList();
            }
        }
    }

    private void showItem(LibraryEntry item) {
        Media mediaFile = null;

        if (item instanceof VideoEntry) {
            VideoEntry movie = (VideoEntry) item;
            mediaFile = movie.getMedia();
            infoLabel.setText(STRINGS[28] + movie.getName());
            infoLabel.setToolTipText(movie.getPath().toString());
            imagePanel.setImage((BufferedImage) null);
            cardLayout.show(cardPanel, VIDEO_CARD);
        } else if (item instanceof ImageEntry) {
            ImageEntry img = (ImageEntry) item;
            infoLabel.setText(STRINGS[59] + img.getName());
            infoLabel.setToolTipText(img.getPath().toString());
            imagePanel.setImage(img.getImage());
            cardLayout.show(cardPanel, IMAGE_CARD);
        } else {
            imagePanel.setImage((BufferedImage) null);
            infoLabel.setText(Messages.format(STRINGS[66], new Object[0]));
            cardLayout.show(cardPanel, EMPTY_CARD);
        }

        playMedia(mediaFile, 5);
    }

    final JFXPanel fxPanel;
    private MediaPlayer mediaPlayer;
    private final MediaView mediaView;
    BorderPane videoPane;

    // CardLayout management
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private static final String IMAGE_CARD = STRINGS[27];
    private static final String VIDEO_CARD = STRINGS[51];
    private static final String EMPTY_CARD = STRINGS[22];

    final static FileNameExtensionFilter mediaFilter = new FileNameExtensionFilter(
            STRINGS[62],
            STRINGS[45],
            STRINGS[0],
            STRINGS[72],
            STRINGS[3],
            STRINGS[20],
            STRINGS[25]);
    private final ImagePanel imagePanel;

    private void playMedia(Media mediaFile, int count) {
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> playMedia(mediaFile, count));
            return;
        }
        String currentThread = Thread.currentThread().getName();

        String mediaFileLabel = (mediaFile != null) ? mediaFile.getSource() : STRINGS[17];
        log(""
                + currentThread + STRINGS[44] + mediaFileLabel);
        if (mediaPlayer != null) {
            log(currentThread + STRINGS[9]
                    + mediaPlayer.hashCode());
            mediaPlayer.stop();
            mediaPlayer.dispose();
            mediaPlayer = null;
        }
        if (mediaFile != null) {
            log(currentThread + STRINGS[30]
                    + mediaFile.getSource());
            mediaPlayer = new MediaPlayer(mediaFile);
            var player = mediaPlayer;
            mediaPlayer.setOnError(() -> {
                if (player == mediaPlayer) {
                    System.err.println(STRINGS[77] + mediaPlayer.getError());
                    if (count > 0) {
                        playMedia(mediaFile, count - 1);
                    } else {
                        System.err.println(STRINGS[78]);
                    }
                }
            });

            mediaView.setMediaPlayer(mediaPlayer);
            mediaPlayer.play();
            log(currentThread + STRINGS[29] + mediaPlayer.hashCode());

        } else {
            log(currentThread + STRINGS[63]);
            mediaView.setMediaPlayer(null);
        }

    }

    private void log(String message) {
        // Verbose logging is switched off.
    }

    final void stopPlayer() {
        if (mediaPlayer != null) {
            final var stopPlayer = mediaPlayer;
            Platform.runLater(() -> {
                stopPlayer.stop();
                stopPlayer.dispose();
            });
            mediaPlayer = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.
     * ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            LibraryEntry item = getSelectedItem();
            showItem(item);
        }
    }

    private LibraryEntry getSelectedItem() {

        return list.getSelectedValue();
    }

    private void setDropEnabled(boolean enabled) {
        if (enabled != this.dropEnabled) {
            this.dropEnabled = enabled;
            if (this.dropEnabled) {
                getContentPane().setDropTarget(this.dropTarget);
            } else {
                getContentPane().setDropTarget(null);
            }
        }
    }

    private void refreshList() {
        LibraryEntry itemToKeepSelected = getSelectedItem();
        listModel.removeAllElements();
        if (this.currentLibrary == null) {
            showItem(null);
            return;
        }

        listModel.addAll(this.currentLibrary.entries());
        if (listModel.contains(itemToKeepSelected)) {
            list.setSelectedValue(itemToKeepSelected, true);
            showItem(getSelectedItem());
            return;
        } else if (!listModel.isEmpty()) {
            list.setSelectedIndex(0);
        }
        showItem(getSelectedItem());
    }

    private void clearLibrary() {

        this.currentLibrary = null;
        refreshList();
        updateTitle("");

    }

    public void onElementRemoved(Selection selection) {
        if (this.currentLibrary == selection) {
            clearLibrary();
        }
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_RIGHT:
                break;
            case KeyEvent.VK_DELETE:
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    removeSelected();
                }
                break;
        }
        return true;
    }

    public void showLibrary(Library library) {
        if (!isVisible()) {
            setVisible(true);
        }

        clearLibrary();
        this.currentLibrary = library;
        refreshList();

        setDropEnabled(this.currentLibrary.isEditable());

        this.toFront();
    }

    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            AppSession.getInstance().addKeyHandler(this);
        } else {
            AppSession.getInstance().removeKeyHandler(this);
        }
        super.setVisible(flag);
    }

    /*
     * MODEL EVENT HANDLING SECTION.
     */
    @Override
    public void onModelEvent(ModelEvent event) {
        switch (event.getType()) {
            case ITEM_DELETED:
                clearLibrary();
                break;
            default:
                break;
        }
    }

    // SELECTION MANAGEMENT

    @Override
    public void onChangeEvent(ChangeEvent3 e) {
        ChangeType2 flag = e.getType();

        switch (flag) {
            case SELECTION_CHANGED:
                Library library = null;
                Set<Selection> selection = e.getSelection();
                if (!CollectionHelper.isEmpty(selection) && selection.size() == 1) {
                    Selection element = (Selection) CollectionHelper.first(selection);
                    library = (element instanceof Library) ? (Library) element : null;
                }
                if (library != null) {
                    addButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    if (!isShowing()) {
                        break;
                    } else if (this.currentLibrary == library) {
                        break;
                    }
                    showLibrary(library);
                    break;
                }
                // Maybe hide the dialog.
                if (!isVisible()) {
                    break;
                }
                addButton.setEnabled(false);
                removeButton.setEnabled(false);
                updateTitle("");
                if (!isVisible()) {
                    break;
                }
                clearLibrary();
                this.dispose();
                break;
            case VIEW_CHANGED:
                // Do nothing.
                break;
            // Unimplemented cases for suppressing the warning.
            case MULTI_SELECTION:
                break;
            case HOVER_CHANGED:
                break;
            case MULTI_SELECTION_LIGHT:
                break;
            case UNDEFINED:
                break;
            default:
                break;
        }
    }

    private static final boolean verbose = false;
}
