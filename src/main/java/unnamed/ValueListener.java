package unnamed;

import java.util.EventListener;

/**
 * Told when the value of a {@link QuantityPanel} changed.
 */
public interface ValueListener extends EventListener {
	void valueChanged(ChangeNotifier2 event);
}
