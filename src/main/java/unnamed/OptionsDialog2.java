/*
 * Shows a modal options dialog with four check boxes and two mutually exclusive radio buttons,
 * whose labels come from Messages built on entries of the class's string table. showDialog shows
 * the dialog and blocks; confirm and cancel store OK_OPTION or CANCEL_OPTION in result and hide
 * the dialog, which lets showDialog return that code. After that, callers read the choices through
 * isChecked by key, getSelectedOptions and isFirstRadioSelected. Hiding instead of disposing keeps
 * those components and their state in place. main builds one with no owner and shows it directly.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog
{
    private final JPanel contentPanel = new JPanel();
    private JCheckBox checkBox1;
    private JCheckBox checkBox2;
    private JCheckBox checkBox3;
    private JCheckBox checkBox4;
    private JRadioButton radioButton1;
    private JRadioButton radioButton2;
    /**
     * Starts as CANCEL_OPTION, so closing the window without pressing a button makes showDialog
     * return cancel.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    /**
     * The group lets only one of the two radio buttons be selected at a time.
     */
    private final ButtonGroup radioGroup = new ButtonGroup();
    
    public static void main(final String[] args)
    {
        try
        {
            // Built with no owner and disposed on close; any exception while building it is logged
            // with its stack trace.
            final OptionsDialog2 dialog = new OptionsDialog2(null);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        }
        catch(final Exception e)
        {
            Log.logger.error(Log.stackTrace(e));
        }
    }
    
    /**
     * Maps a key to one check box by exact equals, not in the order the boxes were created; an
     * unknown key gives false, and a null key throws NullPointerException because equals is called
     * on it.
     */
    public boolean isChecked(final String checkBoxName)
    {
        if(checkBoxName.equals(strings[4]))
        {
            return checkBox2.isSelected();
        }
        if(checkBoxName.equals(strings[20]))
        {
            return checkBox3.isSelected();
        }
        if(checkBoxName.equals(strings[14]))
        {
            return checkBox4.isSelected();
        }
        if(checkBoxName.equals(strings[15]))
        {
            return checkBox1.isSelected();
        }
        return false;
    }
    
    /**
     * Returns a new list in a fixed order, adding each key only when isChecked returns true for
     * it, so a key that isChecked does not recognise never appears.
     */
    public List<String> getSelectedOptions()
    {
        final List<String> selectedOptions = new ArrayList<>();
        if(isChecked(strings[28])) selectedOptions.add(strings[28]);
        if(isChecked(strings[32])) selectedOptions.add(strings[32]);
        if(isChecked(strings[30])) selectedOptions.add(strings[30]);
        if(isChecked(strings[2])) selectedOptions.add(strings[2]);
        
        return selectedOptions;
    }
    
    public boolean isFirstRadioSelected()
    {
        return radioButton1.isSelected();
    }
    
    public OptionsDialog2(final Window owner)
    {
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // visible.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        setLocationRelativeTo(owner);
        setTitle(Messages.format(strings[1]));
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[23]);
        contentPanel.setLayout(new MigLayout("", strings[18], strings[31]));
        {
            final JPanel checkBoxPanel = new JPanel();
            checkBoxPanel.setBorder(new TitledBorder(null, new Messages(strings[6]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
            contentPanel.add(checkBoxPanel, strings[26]);
            checkBoxPanel.setLayout(new MigLayout("", strings[3], strings[8]));
            {
                checkBox1 = new JCheckBox(new Messages(strings[5]).toString());
                checkBoxPanel.add(checkBox1, strings[27]);
            }
            {
                checkBox2 = new JCheckBox(new Messages(strings[9]).toString());
                checkBoxPanel.add(checkBox2, strings[12]);
            }
            {
                checkBox3 = new JCheckBox(new Messages(strings[21]).toString());
                // checkBox3 and checkBox4 share the same layout constraint, strings[33].
                checkBoxPanel.add(checkBox3, strings[33]);
            }
            {
                checkBox4 = new JCheckBox(new Messages(strings[25]).toString());
                checkBoxPanel.add(checkBox4, strings[33]);
            }
        }
        {
            final JPanel radioButtonPanel = new JPanel();
            contentPanel.add(radioButtonPanel, strings[29]);
            radioButtonPanel.setLayout(new MigLayout("", strings[17], strings[16]));
            {
                radioButton1 = new JRadioButton(new Messages(strings[10]).toString());
                radioGroup.add(radioButton1);
                radioButtonPanel.add(radioButton1, strings[19]);
            }
            {
                radioButton2 = new JRadioButton(new Messages(strings[22]).toString());
                radioGroup.add(radioButton2);
                radioButtonPanel.add(radioButton2, strings[13]);
            }
            {
                // radioButton1 starts selected, so isFirstRadioSelected is true unless the user
                // picks the second button.
                radioButton1.setSelected(true);
            }
        }
        
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPanel, strings[34]);
        {
            final JButton okButton = new JButton(strings[7]);
            okButton.addActionListener((event) -> confirm());
            okButton.setActionCommand(strings[0]);
            buttonPanel.add(okButton);
            // As the root pane's default button, OK also fires on Enter and so calls confirm.
            getRootPane().setDefaultButton(okButton);
        }
        {
            final JButton cancelButton = new JButton(strings[11]);
            cancelButton.addActionListener((event) -> cancel());
            cancelButton.setActionCommand(strings[24]);
            buttonPanel.add(cancelButton);
        }
        pack();
    }
    
    /**
     * Re-centres on the given component, then blocks in setVisible until confirm or cancel hides
     * the dialog, and returns the code they stored.
     */
    public int showDialog(final Component owner)
    {
        setLocationRelativeTo(owner);
        setVisible(true);
        
        return result;
    }
    
    public void confirm()
    {
        result = JOptionPane.OK_OPTION;
        // Hides instead of disposing, which ends the modal wait while the controls stay readable.
        setVisible(false);
    }
    
    public void cancel()
    {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }
    
    static
    {
        // Decodes the XOR-encoded string table; after the first entry, each entry is preceded by its length
        final String[] stringField = new String[35];
        int stringIndex = 0;
        String primaryString = "";
        int primaryLength = primaryString.length();
        char partLength = (char) 2;
        int offset = -1;
        int xorKey = 0x6f;
        boolean secondaryString = false;
        while(true)
        {
            offset++;
            final char[] xorChars = primaryString.substring(offset, offset + partLength).toCharArray();
            int xorFactor = 0;
            do
            {
                // Each char is combined with the current key and a value picked by its position
                // mod 7, so the pattern repeats every seven chars.
                xorChars[xorFactor] = (char) (xorChars[xorFactor] ^ (xorKey ^ switch(xorFactor % 7)
                {
                    case 0 -> 0x47;
                    case 1 -> 0x0c;
                    case 2 -> 0x76;
                    case 3 -> 0x16;
                    case 4 -> 0x4e;
                    case 5 -> 0x19;
                    default -> 0x3b;
                }));
                xorFactor++;
            }
            while(xorFactor < xorChars.length);
            stringField[stringIndex++] = new String(xorChars).intern();
            // The offset moves past the entry just read; if text remains, the char there gives the
            // next entry's length.
            if((offset += partLength) < primaryLength)
            {
                partLength = primaryString.charAt(offset);
                continue;
            }
            // The second pass ends the loop; the first pass switches to the second source with its
            // own first length and key.
            if(secondaryString)
            {
                break;
            }
            primaryString = "";
            primaryLength = primaryString.length();
            partLength = (char) 8;
            offset = -1;
            xorKey = 0x09;
            secondaryString = true;
        }
        
        // Filled during static initialisation, before the constructor reads titles, labels and
        // layout constraints from it.
        strings = stringField;
    }
    
    private static final String[] strings;
}
