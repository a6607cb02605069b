/*
 * Builds a modeless dialog that shows a bold description line above wrapped, read-only text, with
 * buttons to copy that text, open a log file or its folder, and close. Layout and label strings
 * come from a static table filled once at class load. Showing the dialog adds it to the shared
 * WindowRegistry, and dispose removes it. Escape disposes the dialog, while the close button only
 * hides it. As a KeyHandler, it claims keys only while it is the active window.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextInfoDialog extends JDialog implements KeyHandler
{
    public TextInfoDialog( Window parent, String title, String desc, String text )
    {
        super( parent, ModalityType.MODELESS );
        // Application-modal dialogs opened elsewhere do not block this window, so it stays usable
        // alongside them.
        setModalExclusionType( ModalExclusionType.APPLICATION_EXCLUDE );

        // An empty title is replaced by a default from the string table.
        if( FileChooserUtil.isEmpty( title ) )
            title = strings[7];
        setTitle( title );

        KeyStroke ks = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
        // Escape anywhere in the window runs closeListener, which disposes the dialog; this works
        // because field initializers run before this constructor body.
        rootPane.registerKeyboardAction( closeListener, ks, JComponent.WHEN_IN_FOCUSED_WINDOW );

        setIconImage( Toolkit.getDefaultToolkit().getImage( ConnectionDialog.class.getResource( strings[0] ) ) );
        getContentPane().setLayout( new MigLayout( strings[22], strings[5], strings[10] ) );

        JPanel descPanel = new JPanel();
        getContentPane().add( descPanel, strings[6] );
        descPanel.setLayout( new MigLayout( "", strings[9], strings[25] ) );

        JLabel descLabel = new JLabel( strings[17] );
        descLabel.setFont( new Font( strings[1], Font.BOLD, 12 ) );
        // The text passed to the JLabel constructor is replaced here by a table prefix followed by
        // desc.
        descLabel.setText( strings[8] + desc );

        descPanel.add( descLabel, strings[3] );

        scrollPane = new JScrollPane();
        getContentPane().add( scrollPane, strings[4] );

        textArea = new JTextArea();
        textArea.setLineWrap( true );
        // Read-only, but the text can still be selected.
        textArea.setEditable( false );
        textArea.setText( text );
        scrollPane.setViewportView( textArea );

        addActionButtons( text );

        // setText can leave the caret at the end of the text; moving it to 0 keeps the view at the
        // start.
        scrollToTop();

        setMinimumSize( new Dimension( 800, 600 ) );
        setPreferredSize( new Dimension( 100, 800 ) );
        // With a null parent, this centers the dialog on the screen.
        setLocationRelativeTo( parent );
    }



    private void addActionButtons( String text )
    {
        JPanel actionPanel = new JPanel();
        getContentPane().add( actionPanel, strings[18] );
        actionPanel.setLayout( new MigLayout( strings[15], strings[11], strings[2] ) );

        JButton copyButton = new JButton( Messages.format( strings[23] ) );
        actionPanel.add( copyButton, strings[24] );
        copyButton.setToolTipText( strings[16] );
        // Copies the constructor's text, which matches the area's contents because the area is not
        // editable.
        copyButton.addActionListener( e ->
        {
            try
            {
                StringSelection selection = new StringSelection( text );
                // A null owner means no callback when another program takes the clipboard.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents( selection, null );
            }
            catch( Exception ex )
            {
                // Any failure is logged, and the dialog stays open.
                Log.logger.error( strings[27] );
            }
        } );


        JButton openLatestLogButton = new JButton( Messages.format( strings[14] ) );
        actionPanel.add( openLatestLogButton, strings[20] );
        JButton openLogsFolderButton = new JButton( Messages.format( strings[19] ) );
        actionPanel.add( openLogsFolderButton, strings[26] );
        // When the log folder yields no file, both log buttons are disabled and get no listeners;
        // otherwise both use the first entry.
        File[] files = Log.getRecentFiles( Log.logFolder, 1 );
        if( files.length == 0 )
        {
            openLatestLogButton.setEnabled( false );
            openLogsFolderButton.setEnabled( false );
        }
        else
        {
            openLatestLogButton.addActionListener( e -> BrowserLauncher.open(
                    files[0] ) );
            // Opens the directory that holds that file rather than Log.logFolder itself.
            openLogsFolderButton.addActionListener( e -> BrowserLauncher.open(
                    files[0].getParentFile() ) );
        }

        JButton closeButton = new JButton( Messages.format( strings[21] ) );
        actionPanel.add( closeButton, strings[12] );
        // Hiding goes through the setVisible override, so the dialog is added to the registry
        // again rather than removed; only dispose removes it.
        closeButton.addActionListener( e -> setVisible( false ) );
    }

    public void scrollToTop()
    {
        textArea.setCaretPosition( 0 );
    }



    @Override
    public void dispose()
    {
        WindowRegistry nc = WindowRegistry.getInstance();
        // The registry instance may be null, in which case tracking is skipped.
        if( nc != null )
            nc.remove( this );
        super.dispose();
    }



    @Override
    public void setVisible( boolean state )
    {
        WindowRegistry nc = WindowRegistry.getInstance();
        // Adds on every call, whether state is true or false.
        if( nc != null )
            nc.add( this );
        super.setVisible( state );
    }



    @Override
    public boolean acceptsKey( KeyEvent e )
    {
        // Keys are handled only while this window is active.
        return isActive();
    }



    private JScrollPane scrollPane;
    private JTextArea textArea;

    private ActionListener closeListener = ( ActionEvent e ) ->
    {
        dispose();
    };

    private static final long serialVersionUID = 1L;
    private static final String[] strings;



    // Decodes the packed string table: two blocks of length-prefixed, XOR-masked chunks.
    static
    {
        // Holds all 28 table entries; both blocks below fill it in order.
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 42;
        int position = -1;
        int key = 111;
        boolean lastBlock = false;
        while( true )
        {
            position++;
            // position starts at -1 and is incremented first, so the first chunk covers indexes 0
            // to 41; the char right after a chunk gives the next chunk's length and is skipped by
            // the next increment.
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            for( int j = 0; j < chars.length; j++ )
            {
                int mask;
                switch( j % 7 )
                {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[j] ^= key ^ mask;
            }
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if( position < packedLength )
            {
                chunkLength = packed.charAt( position );
                continue;
            }
            // The first block ends by switching to a second block with its own key and first chunk
            // length; when that block ends, the loop stops.
            if( lastBlock )
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = 14;
            position = -1;
            key = 29;
            lastBlock = true;
        }
        strings = decoded;
    }
}
