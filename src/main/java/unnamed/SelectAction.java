/*
 * Swing action that reads the model's item, resets the model, and asks the application to assign
 * that item back, or null when the reset model rejects it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Re-assigns the model's current item to the model if it still accepts it
 *
 */
class SelectAction extends AbstractAction
{
    final SelectionModel target;
    SelectAction( SelectionModel asset, String text )
    {
        super( text );
        target = asset;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        Item active = target.getItem();

        // The item is read before the reset, so the check below tests the earlier item against the
        // reset model.
        target.reset();
        if( target.accepts( ( Object )active ) )
            {}
        else
            active = null;
        Application ncApplication = Application.getInstance();
        ncApplication.assign( target, active );
    }
}
