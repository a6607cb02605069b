/*
 * Swing action that sets the owner's angle from the current scene node's center point, applies
 * that angle to the node's view, notifies any listener of the reference and the new angle, and
 * then refreshes the owner.
 */
package unnamed;

import geometry.Angle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jogamp.vecmath.Tuple3f;

/**
 * Sets a new angle from the center point of the current scene node
 *
 */
class CenterAction extends AbstractAction
{
    final ViewModel owner;
    CenterAction( ViewModel asset, String text )
    {
        super( text );
        owner = asset;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        SceneNode node = Application.currentNode();
        owner.angle = new Angle( ( Tuple3f )node.getPoint( Anchor.CENTER ) );
        node.getView().apply( owner.angle, false );
        // The listener is optional; when it is null, only the refresh below runs.
        if( owner.listener != null )
        {
            owner.listener.update( owner.reference );
            owner.listener.update( owner.angle );
        }
        owner.refresh();
    }
}
