/*
 * Button handler for an advanced dialog that, on each action, hands its stored change handler to
 * its stored consumer and ignores the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class FirstHandlerListener implements ActionListener {

	private final Consumer consumer;
	private final ChangeHandler handler;
final AdvancedDialog owner;

	FirstHandlerListener(AdvancedDialog owner, Consumer cons, ChangeHandler handler) {
		this.owner = owner;
		this.consumer = cons;
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The same handler instance is passed on every click.
		consumer.accept(handler);
	}

}
