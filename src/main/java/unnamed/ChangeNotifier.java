package unnamed;

import java.util.Observable;

class ChangeNotifier
        extends Observable {

    private final ValueSource source;

    public ChangeNotifier(ValueSource source) {
        this.source = source;
    }

    /** Tells the observers that {@code table} changed in the way {@code type} says. */
    void fire(ChangeType type, Table table, boolean adjusting, Object detail) {
        setChanged();
        notifyObservers(type);
    }

    void fireChange() {
        setChanged();
        notifyObservers(this.source);
    }
}
