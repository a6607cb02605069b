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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MediaPreviewDialog extends JDialog implements ListSelectionListener, ChangeListener2, KeyHandler, SelectionListener {
    private static final boolean DEBUG = false;

    private JSplitPane splitPane;
    private JPanel contentPanel;
    private JList<MediaItem> list;
    private JScrollPane listScroll;
    private JToolBar toolBar;
    private JButton importButton;
    private JButton removeButton;
    private JButton detailsButton;
    private JLabel titleLabel;
    BorderPane videoPane;
    private final ImageViewer imagePanel;
    final JFXPanel fxPanel;
    private MediaPlayer mediaPlayer;
    private final JPanel cardPanel;
    private final MediaView mediaView;

    private static final String videoCard;
    private static final String imageCard;
    private static final String blankCard;

    private DefaultListModel<MediaItem> listModel;
    private MediaSource source;
    private boolean dropEnabled;
    static final FileNameExtensionFilter mediaFileFilter;

    private final DropTarget dropTarget;
    private String title;

    // ---- Card Panel fields ----
    private final CardLayout cardLayout;

    private static final String[] STRINGS;

    public void setWindowTitle(String s) {
        if (s.equals("")) {
            title = Messages.translate(STRINGS[73], "");
            this.setTitle(title);
            return;
        }

        title = Messages.translate(STRINGS[69], "") + s;
        this.setTitle(title);
    }

    void loadFile(File file) {
        int index = source.addPath(file.toPath(), false, true);
        refreshList();
        list.setSelectedIndex(index);
    }

    public MediaPreviewDialog(Window owner) {
        super(owner, ModalityType.MODELESS);
        dropEnabled = false;
        title = "";
        contentPanel = new JPanel();
        dropTarget = new MediaDropTarget(this);
        this.setIconImage(Toolkit.getDefaultToolkit()
                .getImage(ResourceLocator.getFileUrl(STRINGS[54])));
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        importButton = createImportButton();
        removeButton = createRemoveButton();
        detailsButton = createDetailsButton();
        if (importButton != null) {
            toolBar.add(importButton);
        }

        if (removeButton != null) {
            toolBar.add(removeButton);
        }

        if (detailsButton != null) {
            toolBar.add(detailsButton);
        }

        listModel = new DefaultListModel<>();
        list = new JList<>(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(0);
        list.addListSelectionListener(this);
        list.setCellRenderer(new MediaCellRenderer());
        listScroll = new JScrollPane(list);
        imagePanel = new ImageViewer(null, "", "");
        contentPanel.setLayout(new MigLayout(STRINGS[6], STRINGS[5], STRINGS[8]));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listScroll, contentPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(150);
        Dimension size = new Dimension(100, 50);
        listScroll.setMinimumSize(size);
        size = new Dimension(100, 200);
        imagePanel.setMinimumSize(size);
        titleLabel = new JLabel(STRINGS[80]);
        size = new Dimension(700, 500);
        splitPane.setPreferredSize(size);
        setWindowTitle("");
        this.getContentPane().add(STRINGS[53], toolBar);
        this.getContentPane().add(splitPane);
        this.getContentPane().setDropTarget(dropTarget);
        this.pack();
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
        this.addWindowListener(new WindowCloseHandler(this));
        fxPanel = new JFXPanel();
        mediaView = new MediaView(mediaPlayer);
        videoPane = new BorderPane(mediaView);
        Platform.runLater(() -> {
            Scene scene = new Scene(videoPane);
            mediaView.fitWidthProperty().bind(videoPane.widthProperty());
            mediaView.fitHeightProperty().bind(videoPane.heightProperty());
            mediaView.setPreserveRatio(true);
            fxPanel.setScene(scene);
            fxPanel.addComponentListener(new FxResizeListener(this));
        });
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(imagePanel, STRINGS[58]);
        cardPanel.add(fxPanel, STRINGS[76]);
        JPanel blankPanel = new JPanel(new BorderLayout());
        blankPanel.add(new JLabel(STRINGS[51], 0), STRINGS[38]);
        cardPanel.add(blankPanel, STRINGS[0]);
        contentPanel.add(titleLabel, STRINGS[68]);
        contentPanel.add(cardPanel, STRINGS[77]);
        cardLayout.show(cardPanel, STRINGS[0]);
    }

    private JButton createImportButton() {
        Messages caption = new Messages(STRINGS[36]);
        return createToolButton(caption, (event) -> {
            showFileChooser(Messages.translate(STRINGS[16], new Object[0]), STRINGS[74], STRINGS[43]);
        });
    }

    private JButton createToolButton(Messages caption, ActionListener listener) {
        List keys = ButtonFactory.toList(new String[] { STRINGS[64] });
        JButton button = ButtonFactory.create(Messages.TOOLBAR_GROUP, keys, STRINGS[26], "", null, caption, 32);
        button.addActionListener(listener);
        return button;
    }

    private JButton createRemoveButton() {
        List keys = ButtonFactory.toList(new String[] { STRINGS[45] });
        JButton button = ButtonFactory.create(Messages.TOOLBAR_GROUP, keys, STRINGS[3], "", null, new Messages(STRINGS[46]), 32);
        button.addActionListener((event) -> {
            removeSelected();
        });
        return button;
    }

    // Prints the state of the Swing host panel and then the JavaFX media view.
    private void dumpDiagnostics() {
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[12]);
        System.out.println(STRINGS[70] + isVisible());
        System.out.println(STRINGS[32] + fxPanel.isShowing());
        System.out.println(STRINGS[41] + fxPanel.getParent()
                .getClass()
                .getSimpleName());
        System.out.println(STRINGS[14] + fxPanel.getWidth() + "" + fxPanel.getHeight());
        System.out.println(STRINGS[71] + fxPanel.getLocationOnScreen());
        for (Component component : cardPanel.getComponents()) {
            if (component.isVisible()) {
                if (component == fxPanel) {
                    System.out.println(STRINGS[17]);
                } else if (component == imagePanel) {
                    System.out.println(STRINGS[67]);
                } else {
                    System.out.println(STRINGS[82]);
                }
                break;
            }
        }

        Platform.runLater(() -> {
            System.out.println(STRINGS[24]);
            if (mediaPlayer == null) {
                System.out.println(STRINGS[13]);
                System.out.println(STRINGS[4] + (mediaView.getMediaPlayer() == null ? STRINGS[15] : STRINGS[18]));
            } else {
                System.out.println(STRINGS[7] + mediaPlayer.hashCode() + "");
                System.out.println(STRINGS[52] + mediaPlayer.getStatus());
                if (mediaPlayer.getError() != null) {
                    System.out.println(STRINGS[42] + mediaPlayer.getError());
                }

                System.out.println(STRINGS[2] + (mediaView.getMediaPlayer() == null
                        ? STRINGS[81]
                        : STRINGS[34] + mediaView.getMediaPlayer().hashCode()));
            }

            System.out.println(STRINGS[22] + mediaView.isVisible());
            String parentName;
            if (mediaView.getParent() != null) {
                parentName = mediaView.getParent()
                        .getClass()
                        .getSimpleName();
            } else {
                parentName = STRINGS[28];
            }

            System.out.println(STRINGS[19] + parentName);
            System.out.println(STRINGS[61] + mediaView.getScene());
            Bounds layoutBounds = mediaView.getLayoutBounds();
            System.out.println(STRINGS[59] + layoutBounds.getWidth() + "" + layoutBounds.getHeight());

            try {
                Bounds screenBounds = mediaView.localToScreen(layoutBounds);
                if (screenBounds != null) {
                    System.out.println(STRINGS[33] + screenBounds.getMinX() + STRINGS[27] + screenBounds.getMinY());
                    System.out.println(STRINGS[40] + screenBounds.getWidth() + "" + screenBounds.getHeight());
                } else {
                    System.out.println(STRINGS[21]);
                }
            } catch (Exception e) {
                System.out.println(STRINGS[66] + e.getMessage());
            }

            System.out.println(STRINGS[78] + videoPane.getWidth() + "" + videoPane.getHeight());
            System.out.println(STRINGS[30]);
        });
    }

    private void removeSelected() {
        if (list != null && list.getSelectedIndex() != -1 && source != null) {
            int index = list.getSelectedIndex();
            source.removeItem(index, true);
            refreshList();
        }
    }

    private JButton createDetailsButton() {
        List keys = ButtonFactory.toList(new String[] { STRINGS[72] });
        JButton button = ButtonFactory.create(Messages.TOOLBAR_GROUP, keys, STRINGS[44], "", null, new Messages(STRINGS[23]), 32);
        button.addActionListener((event) -> {
            MediaItem selected = selectedItem();
            if (selected instanceof ImageItem) {
                ImageItem imageItem = (ImageItem)selected;
                imagePanel.setImage(imageItem.getImage());
            }

        });
        return button;
    }

    private void showFileChooser(String dialogTitle, String directory, String mode) {
        FileChooser chooser = new FileChooser();
        chooser.setCurrentDirectory(new File(directory));
        chooser.setDialogTitle(dialogTitle);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.addChoosableFileFilter(mediaFileFilter);
        if (chooser.showDialog(this, Messages.translate(STRINGS[29], new Object[0])) == JFileChooser.APPROVE_OPTION) {
            List files = Arrays.asList(chooser.getSelectedFiles());
            if (mode.equals(STRINGS[49])) {
                for(int i = 0; i < files.size(); ++i) {
                    File file = (File)files.get(i);
                    source.addPath(file.toPath(), false, true);
                }

                refreshList();
            }
        }

    }

    private void showItem(MediaItem item) {
        Media media = null;
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem)item;
            media = videoItem.getMedia();
            titleLabel.setText(STRINGS[25] + videoItem.getName());
            titleLabel.setToolTipText(videoItem.getUrl()
                    .toString());
            imagePanel.setImage((BufferedImage)null);
            cardLayout.show(cardPanel, STRINGS[1]);
        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem)item;
            titleLabel.setText(STRINGS[47] + imageItem.getName());
            titleLabel.setToolTipText(imageItem.getUrl()
                    .toString());
            imagePanel.setImage(imageItem.getImage());
            cardLayout.show(cardPanel, STRINGS[62]);
        } else {
            imagePanel.setImage((BufferedImage)null);
            titleLabel.setText(Messages.translate(STRINGS[65], new Object[0]));
            cardLayout.show(cardPanel, STRINGS[79]);
        }

        playMedia(media, 5);
    }

    private void playMedia(Media media, int retries) {
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(() -> {
                playMedia(media, retries);
            });
        } else {
            String threadName = Thread.currentThread().getName();
            String mediaUri = media != null ? media.getSource() : STRINGS[50];
            log("" + threadName + STRINGS[55] + mediaUri);
            if (mediaPlayer != null) {
                log("" + threadName + STRINGS[39] + mediaPlayer.hashCode());
                mediaPlayer.stop();
                mediaPlayer.dispose();
                mediaPlayer = null;
            }

            if (media == null) {
                log("" + threadName + STRINGS[31]);
                mediaView.setMediaPlayer(null);
            } else {
                log("" + threadName + STRINGS[56] + media.getSource());
                mediaPlayer = new MediaPlayer(media);
                MediaPlayer player = mediaPlayer;
                mediaPlayer.setOnError(() -> {
                    if (player == mediaPlayer) {
                        System.err.println(STRINGS[48] + mediaPlayer.getError());
                        if (retries > 0) {
                            playMedia(media, retries - 1);
                            return;
                        }

                        System.err.println(STRINGS[9]);
                    }

                });
                mediaView.setMediaPlayer(mediaPlayer);
                mediaPlayer.play();
                log("" + threadName + STRINGS[20] + mediaPlayer.hashCode());
            }

        }
    }

    private void log(String message) {
    }

    final void stopPlayer() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            Platform.runLater(() -> {
                player.stop();
                player.dispose();
            });
            mediaPlayer = null;
        }

    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            showItem(selectedItem());
        }

    }

    private MediaItem selectedItem() {
        return list.getSelectedValue();
    }

    private void setDropEnabled(boolean enabled) {
        if (enabled != dropEnabled) {
            dropEnabled = enabled;
            if (enabled) {
                this.getContentPane().setDropTarget(dropTarget);
                return;
            }

            this.getContentPane().setDropTarget(null);
        }

    }

    private void refreshList() {
        MediaItem selected = selectedItem();
        listModel.removeAllElements();
        if (source == null) {
            showItem((MediaItem)null);
            return;
        }

        listModel.addAll(source.getItems());
        if (listModel.contains(selected)) {
            list.setSelectedValue(selected, true);
            showItem(selectedItem());
        } else {
            if (!listModel.isEmpty()) {
                list.setSelectedIndex(0);
            }

            showItem(selectedItem());
        }

    }

    private void reset() {
        source = null;
        refreshList();
        setWindowTitle("");
    }

    public void onSourceRemoved(Camera2 removed) {
        if (source == removed) {
            reset();
        }

    }

    @Override
    public boolean handleKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                return true;
            case KeyEvent.VK_DELETE:
                if (event.getID() == KeyEvent.KEY_PRESSED) {
                    removeSelected();
                }
            default:
                return true;
        }
    }

    public void showSource(MediaSource newSource) {
        if (!isVisible()) {
            setVisible(true);
        }

        reset();
        source = newSource;
        refreshList();
        showItem(source.getSelectedItem());
        this.toFront();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            Application.getKeyDispatcher()
                    .addKeyHandler((KeyHandler) this);
        } else {
            Application.getKeyDispatcher()
                    .removeKeyHandler((KeyHandler) this);
        }

        super.setVisible(visible);
    }

    @Override
    public void onChange(ChangeEvent2 event) {
        switch (event.getKind()) {
            case ITEM_DELETED:
                reset();
            default:
        }
    }

    @Override
    public void onSelectionChanged(SelectionEvent event) {
        SelectionEventType kind = event.getKind();
        switch (kind) {
            case SELECTION_CHANGED:
                MediaSource selectedSource = null;
                Set selection = event.getSelection();
                if (!CollectionUtils.isNullOrEmpty(selection) && selection.size() == 1) {
                    Camera2 element = (Camera2)CollectionUtils.onlyElement(selection);
                    selectedSource = element instanceof MediaSource ? (MediaSource)element : null;
                }

                if (selectedSource != null) {
                    importButton.setEnabled(true);
                    removeButton.setEnabled(true);
                    if (isShowing() && source != selectedSource) {
                        showSource(selectedSource);
                    }
                } else if (isVisible()) {
                    importButton.setEnabled(false);
                    removeButton.setEnabled(false);
                    setWindowTitle("");
                    if (!isVisible()) {
                        return;
                    }

                    reset();
                    this.dispose();
                }
                break;
            default:
        }

    }

    // Decodes the string table used by this dialog.
    static {
        String[] strings = new String[83];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 61;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (lastBlock) {
                break;
            }

            data = "";
            dataLength = data.length();
            chunkLength = '\u0014';
            pos = -1;
            key = 108;
            lastBlock = true;
        }

        STRINGS = strings;
        videoCard = STRINGS[76];
        imageCard = STRINGS[58];
        blankCard = STRINGS[0];
        mediaFileFilter = new FileNameExtensionFilter(STRINGS[57], STRINGS[60], STRINGS[37], STRINGS[35], STRINGS[75],
                STRINGS[11], STRINGS[63]);
    }
}
