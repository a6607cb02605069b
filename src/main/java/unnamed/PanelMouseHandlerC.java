package unnamed;

/**
 * Listens to the mouse over another button of a {@link ZoomPanel}, as {@link PanelMouseHandlerA} does.
 */
class PanelMouseHandlerC extends PanelMouseHandlerA {
	PanelMouseHandlerC(ZoomPanel owner) {
		super(owner);
	}
}
