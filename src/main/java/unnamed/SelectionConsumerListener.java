/*
 * Forwards each action event on the document to the stored callback, always handing it the same
 * CurveResource given at construction. The event and the owner are not passed along.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SelectionConsumerListener implements ActionListener {
    final Document2 owner;
    private final Consumer callback;
    private final CurveResource item;
    
    SelectionConsumerListener(Document2 owner, Consumer callback, CurveResource item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        this.callback.accept(this.item);
    }
}
