/*
 * Each time the date picker dialog is shown, registers it with the current app session, which must
 * exist by then.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownRefreshListener extends ComponentAdapter {
    final DatePickerDialog owner;

    ShownRefreshListener(DatePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        App.getSession().register(owner);
    }
}
