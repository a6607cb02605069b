/*
 * Shows a modal dialog with a message, an OK button and a toggle button that shows or hides a
 * scrollable detail area, repacking the dialog on each toggle. Escape and Enter both hide the
 * dialog. saveTextToFile appends the detail text to a timestamped file in the configuration path's
 * parent directory. Button labels, BorderLayout constraints, the date pattern and the log prefix
 * come from a string table filled by the static initializer.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class TextDetailDialog extends JDialog {
    /**
     * Default and collapsed share a 350x100 minimum, while expanded raises the minimum height to
     * 250 and is capped at 800x600.
     */
    public static final Dimension defaultMinimumSize = new Dimension(350, 100);
    public static final Dimension expandedMinimumSize = new Dimension(350, 250);
    public static final Dimension collapsedMinimumSize = new Dimension(350, 100);
    public static final Dimension maximumExpandedSize = new Dimension(800, 600);
    public static final Dimension preferredPanelSize = new Dimension(350, 80);

    private JScrollPane detailScroll;
    private JTextArea detailArea;

    /**
     * Hides rather than disposes, so the same dialog can be shown again.
     */
    ActionListener escapeAction;

    private static final String[] strings;

    static {
        // Uses the same segment scheme as above, with a first length of 5, xor 10 and its own
        // 7-position masks.
        String[] pool = new String[13];
        int count = 0;

        String payload = "";
        int payloadLength = payload.length();
        char delim = 5;
        int index = -1;
        int xor = 10;
        boolean lastPayload = false;

        // Decodes the string table from two payloads, each char masked by its position
        while (true) {
            index++;
            char[] arr = payload.substring(index, index + delim).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                arr[i] = (char) (arr[i] ^ (xor ^ mask));
                i++;
            } while (i < arr.length);

            pool[count++] = new String(arr).intern();
            if ((index += delim) < payloadLength) {
                delim = payload.charAt(index);
                continue;
            }

            if (lastPayload) {
                break;
            }

            payload = "";
            payloadLength = payload.length();
            // The character's code value is used as the first segment length of the second
            // payload.
            delim = ',';
            index = -1;
            xor = 53;
            lastPayload = true;
        }

        strings = pool;
    }

    public TextDetailDialog(String aTitle, String aText, String aDetailText, Window aParentWindow) {
        super(aParentWindow, ModalityType.APPLICATION_MODAL);

        AppState[] state0 = AppStateRegistry.getStates();

        escapeAction = evt -> setVisible(false);

        if (aParentWindow != null) {
            setLocationRelativeTo(aParentWindow);
        }

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires the action wherever focus sits inside the dialog.
        rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setMinimumSize(defaultMinimumSize);
        setTitle(aTitle);

        JTextArea textArea = new JTextArea();
        textArea.setEditable(false);

        // The message is shown only when AppStateRegistry.getStates() returns null; otherwise, and
        // for a null aText, the area is left empty.
        if (aText != null) {
            textArea.setText(aText);

            if (state0 != null) {
                textArea.setText("");
            }
        } else {
            textArea.setText("");
        }

        JButton okBtn = new JButton(strings[10]);
        JButton detailBtn = new JButton(strings[2]);

        JPanel buttons = new JPanel();
        buttons.add(okBtn);
        buttons.add(detailBtn);

        JPanel upperPanel = new JPanel();
        upperPanel.setLayout(new BorderLayout());
        upperPanel.add(textArea, strings[12]);
        upperPanel.add(buttons, strings[9]);

        getContentPane().add(upperPanel, strings[0]);

        detailScroll = new JScrollPane();
        getContentPane().add(detailScroll, strings[1]);

        detailArea = new JTextArea();
        detailArea.setEditable(false);

        if (aDetailText != null) {
            detailArea.setText(aDetailText);

            if (state0 != null) {
                detailArea.setText("");
            }
        } else {
            detailArea.setText("");
        }

        detailScroll.setViewportView(detailArea);
        // The dialog starts collapsed, with only the message and the buttons showing.
        detailScroll.setVisible(false);

        okBtn.addActionListener(evt -> setVisible(false));
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Enter goes through doClick so that it runs the same listener that hides the dialog.
        buttons.registerKeyboardAction(evt -> okBtn.doClick(), enter, JComponent.WHEN_IN_FOCUSED_WINDOW);

        detailBtn.addActionListener(evt -> {
            AppState[] state0RN = AppStateRegistry.getStates();

            // If the details are visible, they are hidden, the label and minimum size are
            // switched, and the block exits when state0RN is null. Otherwise, or when state0RN is
            // non-null, it falls through to showing the details with the expanded limits.
            toggle: {
                if (detailScroll.isVisible()) {
                    detailScroll.setVisible(false);
                    detailBtn.setText(strings[3]);
                    setMinimumSize(collapsedMinimumSize);
                    if (state0RN == null) {
                        break toggle;
                    }
                }
                detailScroll.setVisible(true);
                detailBtn.setText(strings[5]);
                setMinimumSize(expandedMinimumSize);
                setMaximumSize(maximumExpandedSize);
            }

            // Resets the preferred size before pack, so pack sizes the dialog from this preference
            // within the current minimum and maximum.
            setPreferredSize(preferredPanelSize);
            revalidate();
            repaint();
            pack();
        });

        // Moves the caret of the detail area to the start so it opens scrolled to the top.
        scrollToTop();
    }

    public void scrollToTop() {
        detailArea.setCaretPosition(0);
    }

    /**
     * Writes to the parent directory of the configuration path, named filename + timestamp + unit
     * symbol. The writer opens in append mode, so saving twice within the same timestamp adds to
     * one file. An IOException is logged with its stack trace and not rethrown.
     */
    public void saveTextToFile(String filename) {
        Path directory = AppEnvironment.getInstance().getConfigPath().getParent();
        AppState[] rn = AppStateRegistry.getStates();
        Date currentDate = new Date();
        String pattern = strings[4];
        DateFormat dateFormat = new SimpleDateFormat(pattern);

        String timestamp = dateFormat.format(currentDate);
        timestamp = timestamp
            .replace("", "")
            .replace("", "")
        ;
        String unit = ReportExporter.fieldUnitI.getSymbol();

        String baseName = filename + "";
        filename = baseName + timestamp + unit;
        Path fileMeta = directory.resolve(filename);

        // Try-with-resources closes the writer even when println fails.
        try (PrintWriter writer = new PrintWriter(new FileWriter(fileMeta.toFile(), true))) {
            writer.println(detailArea.getText());
            writer.flush();
        } catch (IOException e) {
            Log.logger.error(strings[11] + e.getMessage());
            Log.logger.error(Log.formatStackTrace(e));
        }
    }

    public static void main(String[] args) {
        String title = strings[8];
        String text = strings[7];
        String detailText = strings[6];

        TextDetailDialog dialog = new TextDetailDialog(title, text, detailText, null);
        dialog.setVisible(true);
    }
}
