package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FileConflictDialog extends JDialog  {

    private final JPanel panel = new JPanel();

    private JLabel messageLabel;
    ConflictChoice result = ConflictChoice.NOTHING;

    private static final String[] strings;

    // Decodes the encoded string table, stored in two parts with separate keys.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = '\u001f';
        int key = 81;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0006';
            key = 109;
            pos = -1;
        }
        strings = decoded;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 86;
            case 2:
                return 89;
            case 3:
                return 93;
            case 4:
                return 112;
            case 5:
                return 45;
            default:
                return 65;
        }
    }

    public void setMessage(String newMessage, String detail) {
        messageLabel.setText(Messages.format(strings[16],  newMessage));
    }

    public ConflictChoice getResult() {
        return result;
    }

    ActionListener closeListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            FileConflictDialog.this.dispatchEvent(new WindowEvent(FileConflictDialog.this, WindowEvent.WINDOW_CLOSING));
        }
    };


    /**
     * Create the dialog.
     */
    public FileConflictDialog(Frame parent, String filename, String modelName) {
        super(parent, "", true);
        buildUi(filename, modelName);
    }


    public void buildUi(String filename, String modelName) {

        KeyStroke closeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(closeListener, closeStroke, JComponent.WHEN_FOCUSED);


        setType(Type.UTILITY);
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle(Messages.format(strings[32]   ));
        setModal(true);
        setBounds(100, 100, 447, 357);
        getContentPane().setLayout(new BorderLayout());
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, strings[12]);
        panel.setLayout(new MigLayout("", strings[35], strings[23]));
        messageLabel = new JLabel(Messages.format(strings[9],filename, modelName));
        messageLabel.setFont(new Font(strings[25], Font.BOLD, 11));
        panel.add(messageLabel, strings[10]);
        JLabel skipluplabel = new JLabel(Messages.format(strings[4]   ));
        panel.add(skipluplabel, strings[11]);

        JLabel skiplabel = new JLabel(Messages.format(strings[14]   ));
        skiplabel.setFont(new Font(strings[2], Font.BOLD, 11));
        panel.add(skiplabel, strings[3]);
        JButton skipButton = new JButton(Messages.format(strings[26]   ));
        skipButton.setHorizontalAlignment(SwingConstants.LEFT);
        int flags = RuntimeFlags.get();
        skipButton.setIcon(IconLoader.load(strings[36], strings[24], 32));


        panel.add(skipButton, strings[28]);
        skipButton.addActionListener(e -> {
            result = ConflictChoice.SKIP;
            dispose();
        });


        JButton replaceButton = new JButton(Messages.format(strings[0]   ));
        replaceButton.setHorizontalAlignment(SwingConstants.LEFT);
        replaceButton.setIcon(IconLoader.load(strings[29], strings[30], 32));


        panel.add(replaceButton, strings[33]);
        replaceButton.addActionListener(e -> {
            result = ConflictChoice.REPLACE;
            dispose();
        });


        JLabel skipallabel = new JLabel(Messages.format(strings[22]   ));
        skipallabel.setFont(new Font(strings[2], Font.BOLD, 11));
        panel.add(skipallabel, strings[5]);
        JButton skipAllButton = new JButton(Messages.format(strings[20]   ));
        skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        skipAllButton.setIcon(IconLoader.load(strings[29], strings[7], 32));


        panel.add(skipAllButton, strings[18]);
        skipAllButton.addActionListener(e -> {
            result = ConflictChoice.SKIPALL;
            dispose();
        });

        JButton replaceAllButton = new JButton(Messages.format(strings[34]   ));
        replaceAllButton.setHorizontalAlignment(SwingConstants.LEFT);
        replaceAllButton.setIcon(IconLoader.load(strings[29], strings[17], 32));


        panel.add(replaceAllButton, strings[27]);
        replaceAllButton.addActionListener(e -> {
            result = ConflictChoice.REPLACEALL;
            dispose();
        });
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[21]);
        JButton cancelButton = new JButton(Messages.format(strings[15]   ));
        cancelButton.setIcon(IconLoader.load(strings[19], strings[13], 32));
        cancelButton.addActionListener(e -> {
            result = ConflictChoice.CANCEL;
            dispose();
        });


        buttonPane.setLayout(new MigLayout("", strings[8], strings[1]));
        cancelButton.setActionCommand(strings[6]);
        buttonPane.add(cancelButton, strings[31]);


        addWindowListener(new WindowCloseAdapter(this));
        pack();

        // Stores a fresh flag array when no runtime flags are set.
        if (flags == 0) {
            FlagHolder.set(new int[4]);
        }
    }


}
