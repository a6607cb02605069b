/*
 * Holds an indexed, named on/off switch with an optional colour, and notifies its observers with
 * no argument whenever the enabled flag or the colour actually changes. Setting a value equal to
 * the current one sends nothing.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;

public class ObservableToggle extends Observable {

    final int index;
    final String name;
    private Color color;
    boolean enabled = true;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            notifyChanged();
        }
    }

    /**
     * Synchronized, so the read of the flag and the flip happen under this object's lock;
     * setEnabled itself is not synchronized.
     */
    public synchronized void toggle() {
        setEnabled(!this.enabled);
    }

    ObservableToggle(int index, String name) {
        this(index, name, null);
    }

    public ObservableToggle(int index, String name, Color color) {
        this.index = index;
        this.name = name;
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color newColor) {
        boolean changed = false;
        // A null colour counts as a real value. Null to null sends nothing. Null to red, or red to
        // null, sends one notification, since equals(null) is false. Red to an equal red sends
        // none.
        if (this.color == null) {
            changed = ((this.color = newColor) != null);
        } else if (!this.color.equals(newColor)) {
            changed = true;
            this.color = newColor;
        }
        if (changed) notifyChanged();
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers();
    }


}
