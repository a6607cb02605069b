/*
 * Button handler for a setup panel that, on each action, hands its stored change handler to its
 * stored consumer and ignores the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SetupHandlerListener implements ActionListener {

	private final Consumer consumer;
	private final ChangeHandler handler;
final SetupPanel owner;

	SetupHandlerListener(SetupPanel ref, Consumer cons, ChangeHandler handler) {
		this.owner = ref;
		this.consumer = cons;
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The same handler instance is passed on every click.
		consumer.accept(handler);
	}
}
