package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The platine button of the main window's tool bar: processes the elements of the project's element model that
 * are not excluded and are counted ({@link MainWindow#collectItemStates}).
 */
class PlatineAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final MainWindow window;
	private final ModelFactory factory;

	/** @param factory the models of the project whose elements are processed */
	PlatineAction(MainWindow window, String name, ModelFactory factory) {
		super(name);
		this.window = window;
		this.factory = factory;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.collectItemStates(factory.getModel(ModelType.DacElements).getElements(), true, true);
	}
}
