package unnamed;

/**
 * Listens to the mouse over another button of a {@link ZoomPanel}, as {@link PanelMouseHandlerA} does.
 */
class PanelMouseHandlerB extends PanelMouseHandlerA {
	PanelMouseHandlerB(ZoomPanel owner) {
		super(owner);
	}
}
