/*
 * Swing action that resets the selection model, then passes the application's active scene node to
 * the application's assign call, or null if the reset model does not accept that node.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Assigns the application's active node to the model if it accepts it
 *
 */
class SelectCurrentAction extends AbstractAction
{
    final SelectionModel target;
    SelectCurrentAction( SelectionModel asset, String text )
    {
        super( text );
        target = asset;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Reset runs first, so accepts is asked of the reset model.
        target.reset();
        Application ncApplication = Application.getInstance();
        SceneNode active = ncApplication.getActiveNode();
        if( target.accepts( ( Object )active ) )
            {}
        else
            active = null;
        ncApplication.assign( target, active );
    }
}
