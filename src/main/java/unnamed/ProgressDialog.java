/*
 * Shows an undecorated, fixed-size dialog with a message label above a progress bar, which starts
 * in indeterminate mode. setProgress, setMessage and open each queue their work on the Swing event
 * thread with invokeLater. That lets them be called from a background thread, and their effects
 * apply in the order of the calls. The title and the initial message come from the strings table.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 10;
        int pos = -1;
        while (true) {
            ++pos;
            char[] cs = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // every chunk holds at least one character
            do {
                int mask = 73 ^ (switch (j % 7) {
                    case 0 -> 39;
                    case 1 -> 31;
                    case 2 -> 20;
                    case 3 -> 24;
                    case 4 -> 67;
                    case 5 -> 123;
                    default -> 124;
                });
                cs[j] = (char) (cs[j] ^ mask);
                ++j;
            } while (j < cs.length);
            decoded[count++] = new String(cs).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        this.buildLayout();
        this.setLocationRelativeTo(parent);
    }

    /** A dialog over the owner of {@code panels}' frame, not modal. */
    public ProgressDialog(PanelFactory panels) {
        this(panels.getOwnerFrame(), false);
    }

    /** @param fraction the part of the work done, 0 to 1 (null: not known) */
    public void setProgress(Float fraction) {
        javax.swing.SwingUtilities.invokeLater(() -> {
            // Null switches the bar to indeterminate and keeps its last value; otherwise a
            // fraction of 0.5 on the default maximum of 100 rounds to 50.
            progressBar.setIndeterminate(fraction == null);
            if (fraction != null)
                progressBar.setValue(Math.round(fraction * progressBar.getMaximum()));
        });
    }

    /** @param message the text shown above the progress bar */
    public void setMessage(String message) {
        javax.swing.SwingUtilities.invokeLater(() -> messageLabel.setText(message));
    }

    /** Shows the dialog. */
    public void open() {
        javax.swing.SwingUtilities.invokeLater(() -> setVisible(true));
    }

    private void buildLayout() {
        this.progressBar = new JProgressBar();
        this.messageLabel = new JLabel();
        // DO_NOTHING_ON_CLOSE set below replaces this setting, so the window system cannot close
        // the dialog and code must hide or dispose it.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setTitle(strings[0]);
        this.setResizable(false);
        this.setUndecorated(true);
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.progressBar.setIndeterminate(true);
        this.messageLabel.setText(strings[1]);
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // -2 is GroupLayout.PREFERRED_SIZE and 32767 is Short.MAX_VALUE. The bar is fixed at 352
        // pixels and pushed to the trailing edge by a stretchable gap, while the label sits 155
        // pixels from the left.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, 32767).addComponent(this.progressBar, -2, 352, -2).addContainerGap()).addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(this.messageLabel).addContainerGap()));
        // Vertically the layout is a 19-pixel gap, the label, an 18-pixel gap, then the bar at a
        // fixed height of 25 pixels.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(19, 19, 19).addComponent(this.messageLabel).addGap(18, 18, 18).addComponent(this.progressBar, -2, 25, -2).addContainerGap()));
        // pack sizes the dialog from these groups before the constructor centres it on the parent.
        this.pack();
    }
}
