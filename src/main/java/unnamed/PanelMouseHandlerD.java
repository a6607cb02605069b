package unnamed;

/**
 * Listens to the mouse over another button of a {@link ZoomPanel}, as {@link PanelMouseHandlerA} does.
 */
class PanelMouseHandlerD extends PanelMouseHandlerA {
	PanelMouseHandlerD(ZoomPanel owner) {
		super(owner);
	}
}
