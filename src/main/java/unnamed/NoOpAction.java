/*
 * Swing action that carries only a label; firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction
{

    NoOpAction( String text )
    {
        super( text );
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
    }



    private static final long serialVersionUID = 1L;
}
