/*
 * Swing action whose only effect is calling execute on its ConstantResource each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action that executes its owner. */
class RunAction extends AbstractAction {

	final ConstantResource owner;

	RunAction(ConstantResource owner, String caption) {
		super(caption);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent t) {
		owner.execute();
	}

}
