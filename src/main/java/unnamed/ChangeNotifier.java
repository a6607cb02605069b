package unnamed;

import java.util.Observable;

class ChangeNotifier
        extends Observable {

    private final ValueSource source;

    public ChangeNotifier(ValueSource source) {
        this.source = source;
    }

    void fireChange() {
        setChanged();
        notifyObservers(this.source);
    }
}
