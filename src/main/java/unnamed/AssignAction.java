/*
 * Swing action that commits its table, then assigns it the application's active camera.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AssignAction extends AbstractAction {
	
	final Table owner;

	AssignAction(final Table owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent t) {
		owner.commit();
		Application2 main = Application2.getInstance();
		Camera2 add = main.getActiveCamera();
		// A camera the table rejects is assigned as null.
		add = owner.accepts((Object) add) ? add : null;
		main.assign(owner, add);
	}
	
}
