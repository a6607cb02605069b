/*
 * Swing action that, when fired, writes one fixed message to the shared logger at error level; the
 * message is built once in the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ErrorAction extends AbstractAction
{
    ErrorAction( String title )
    {
        super( title );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        Log.logger.error( errorMessage );
    }

    private static final long serialVersionUID = 1L;

    private static final String errorMessage;

    // Decodes the XOR-masked message text.
    static
    {
        char[] chars = "".toCharArray();
        for( int j = 0; j < chars.length; j++ )
        {
            int mask;
            switch( j % 7 )
            {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 33;
                    break;
            }
            // Each char is XORed with 79 combined with a mask picked by j % 7, so the masks repeat
            // every seven characters; for example, j = 9 uses the case-2 mask.
            chars[j] ^= 79 ^ mask;
        }
        // Interning lets equal strings share one instance.
        errorMessage = new String( chars ).intern();
    }
}
