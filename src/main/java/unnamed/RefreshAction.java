/*
 * Swing action that calls refresh on the Flags object it was given at construction each time it is
 * fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
    RefreshAction( Flags asset, String text )
    {
        super( text );
        target = asset;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        target.refresh();
    }



    final Flags target;
}
