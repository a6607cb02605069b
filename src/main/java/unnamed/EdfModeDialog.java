/*
 * Shows a modal dialog in which the user picks one of two modes with radio buttons and sees a text
 * report built from the DiagnosticCheck values. Clicking either button rebuilds the report: first
 * the checks whose isAvailable is true, then the others. OK stores result 0 and sets the mode from
 * the selected button. Cancel, the Escape key and cancelListener store result 2 and leave the mode
 * as it was passed in. Both paths only hide the dialog, so a caller reads getResult and getMode
 * after the modal show call returns.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class EdfModeDialog extends JDialog {
    private static final long serialVersionUID = -1385175209613859822L;
    public Style defaultStyle;
    public Style monoStyle;
    public Style errorStyle;
    JRadioButton standardButton;
    JRadioButton advancedButton;
    private JPanel buttonPanel;
    private JPanel modePanel;
    private HeaderPanel headerPanel;
    private JButton okButton;
    /**
     * Result code read by getResult: 0 after confirm, and 2 after cancel or when the dialog is
     * hidden without either button.
     */
    public int result = 2;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public String value = "";
    /**
     * Holds the mode passed to the constructor until confirm replaces it with the mode of the
     * selected button.
     */
    private LicenseStatus mode = LicenseStatus.UNDEFINED;
    /**
     * Shared with the Escape key binding so that Escape does the same as the Cancel button.
     */
    ActionListener cancelListener = (e) -> {
        this.cancel();
    };
    private JTextPane textPane;
    private JScrollPane scrollPane;
    private static final String[] strings;

    static {
        String[] decoded = new String[43];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 6;
        int pos = -1;
        int key = 19;
        boolean lastPart = false;
        while (true) {
            ++pos;
            char[] cs = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // every chunk holds at least one character
            do {
                int mask = key ^ (switch (j % 7) {
                    case 0 -> 67;
                    case 1 -> 86;
                    case 2 -> 24;
                    case 3 -> 121;
                    case 4 -> 106;
                    case 5 -> 22;
                    default -> 55;
                });
                cs[j] = (char) (cs[j] ^ mask);
                ++j;
            } while (j < cs.length);
            decoded[count++] = new String(cs).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 23;
            pos = -1;
            key = 82;
            lastPart = true;
        }
    }

    public EdfModeDialog(JDialog parent, LicenseStatus mode) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape cancel whichever component in the dialog has focus.
        this.rootPane.registerKeyboardAction(this.cancelListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        Toolkit tk = Toolkit.getDefaultToolkit();
        this.setIconImage(tk.getImage(EdfModeDialog.class.getResource(strings[40])));
        this.mode = mode;
        this.addWindowListener(new DialogCloser(this, mode));
        boolean flag = AppInfo.isPrimaryFlagSet();
        this.setTitle(strings[3]);
        // pack below replaces this size with the preferred size of the laid-out content.
        this.setSize(380, 407);
        this.getContentPane().setLayout(new MigLayout("", strings[25], strings[19]));
        this.headerPanel = new HeaderPanel(false);
        this.getContentPane().add(this.headerPanel, strings[35]);
        this.modePanel = new JPanel();
        this.modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        this.getContentPane().add(this.modePanel, strings[9]);
        this.modePanel.setLayout(new MigLayout("", strings[30], strings[13]));
        this.standardButton = new JRadioButton(strings[8]);
        this.standardButton.setFont(new Font(strings[5], Font.PLAIN, 12));
        this.standardButton.addActionListener((e) -> {
            this.refreshLog();
        });
        this.modeGroup.add(this.standardButton);
        // The standard mode is preselected, so confirming without touching the buttons yields
        // EDFSTANDARD.
        this.standardButton.setSelected(true);
        this.modePanel.add(this.standardButton, strings[32]);
        this.advancedButton = new JRadioButton(strings[17]);
        this.advancedButton.setFont(new Font(strings[10], Font.PLAIN, 12));
        this.advancedButton.addActionListener((e) -> {
            this.refreshLog();
        });
        this.modeGroup.add(this.advancedButton);
        this.modePanel.add(this.advancedButton, strings[4]);
        this.buttonPanel = new JPanel();
        this.buttonPanel.setBorder(null);
        this.getContentPane().add(this.buttonPanel, strings[20]);
        this.buttonPanel.setLayout(new MigLayout(strings[37], strings[14], strings[27]));
        JPanel panel = new JPanel();
        this.buttonPanel.add(panel, strings[6]);
        panel.setLayout(new MigLayout(strings[2], strings[11], strings[7]));
        JButton cancelButton = new JButton(strings[38]);
        cancelButton.setActionCommand(strings[0]);
        cancelButton.setIcon(IconLoader.loadIcon(strings[29], strings[16], 16));
        cancelButton.addActionListener((e) -> {
            this.cancel();
        });
        panel.add(cancelButton, strings[36]);
        this.okButton = new JButton(strings[31]);
        this.okButton.setFont(new Font(strings[10], Font.BOLD, 11));
        this.okButton.setActionCommand(strings[33]);
        this.okButton.setIcon(IconLoader.loadIcon(strings[21], strings[39], 16));
        this.okButton.addActionListener((e) -> {
            this.confirm();
        });
        // Makes Enter trigger confirm, while Escape is bound to cancel above.
        this.getRootPane().setDefaultButton(this.okButton);
        panel.add(this.okButton, strings[23]);
        this.scrollPane = new JScrollPane();
        this.getContentPane().add(this.scrollPane, strings[15]);
        this.textPane = new JTextPane();
        this.scrollPane.setViewportView(this.textPane);
        this.textPane.setText(strings[18]);
        // Packing before setLocationRelativeTo lets the dialog be centred on the parent using its
        // final size.
        this.pack();
        this.setLocationRelativeTo(parent);
        // monoStyle inherits from the pane's existing style and changes only the font family;
        // errorStyle in turn inherits from monoStyle and adds red text.
        this.defaultStyle = this.textPane.getStyle(strings[34]);
        this.monoStyle = this.textPane.addStyle(strings[22], this.defaultStyle);
        StyleConstants.setFontFamily(this.monoStyle, strings[28]);
        this.errorStyle = this.textPane.addStyle(strings[24], this.monoStyle);
        StyleConstants.setForeground(this.errorStyle, Color.RED);
        if (!flag) {
            AppState.handleFlags(new int[2]);
        }

    }

    /**
     * Rebuilds the report from scratch on every radio-button click, so repeated clicks do not
     * append the same lists again.
     */
    final void refreshLog() {
        boolean flag = AppInfo.isSecondaryFlagSet();
        Document doc = this.textPane.getDocument();

        try {
            // Clears the whole document first; if that fails, the failure is only logged at debug
            // level and the new report is appended after whatever text remains.
            doc.remove(0, doc.getLength());
        } catch (BadLocationException e) {
            Log.logger.debug(Log.formatException(e));
        }

        this.appendText(strings[26]);
        this.appendText(strings[1]);
        DiagnosticCheck[] checks = DiagnosticCheck.values();
        // with the flag set the first entry is read before the bounds check
        for (int i = 0; (flag && i == 0) || i < checks.length; ++i) {
            DiagnosticCheck check = checks[i];
            if (check.isAvailable()) {
                this.appendText(check.getDescription() + "\n");
            }
        }

        // A blank line separates the available checks from the list that follows.
        this.appendText("\n");
        this.appendText(strings[12]);
        this.appendText(strings[42]);
        checks = DiagnosticCheck.values();
        for (int i = 0; (flag && i == 0) || i < checks.length; ++i) {
            DiagnosticCheck check = checks[i];
            // Mirrors the first loop with the condition negated, so each check is listed under one
            // of the two headings according to isAvailable.
            if (!check.isAvailable()) {
                this.appendText(check.getDescription() + "\n");
            }
        }

        this.okButton.setEnabled(true);
    }

    /**
     * Appends at the end of the document. Moving the caret there first collapses any selection, so
     * replaceSelection adds text instead of replacing it. The pane then scrolls to keep the new
     * end in view.
     */
    public void appendText(String string) {
        try {
            Document doc = this.textPane.getDocument();
            this.textPane.setCaretPosition(doc.getLength());
            this.textPane.replaceSelection(string);
            Rectangle caretCoord = this.textPane.modelToView(doc.getLength());
            // modelToView can return null when the pane has not been laid out yet, for example
            // before the dialog is shown, and scrolling is skipped in that case.
            if (caretCoord != null) {
                this.textPane.scrollRectToVisible(caretCoord);
            }
        } catch (BadLocationException e) {
            // Errors go to standard output, not to the Log used in refreshLog.
            System.out.println(strings[41] + e);
        }

    }

    private void confirm() {
        this.result = 0;
        this.setVisible(false);
        this.value = "";
        // The mode is read from the buttons only here; the group keeps one button selected because
        // standard starts selected, so any selection other than standard gives EDFAVANCEE.
        this.mode = this.standardButton.isSelected() ? LicenseStatus.EDFSTANDARD : LicenseStatus.EDFAVANCEE;
    }

    final void cancel() {
        // Leaves mode unchanged, so getMode still returns the value given to the constructor.
        this.result = 2;
        this.setVisible(false);
    }

    public int getResult() {
        return this.result;
    }

    public LicenseStatus getMode() {
        return this.mode;
    }
}
