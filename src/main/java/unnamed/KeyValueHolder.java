/*
 * Pairs an Item2 key and a Handler, both fixed at construction, with a value that starts as null
 * and can be replaced through setValue.
 */
package unnamed;

public class KeyValueHolder {
    private Item2 key;
    private Object value = null;
    private Handler handler;

    public KeyValueHolder(Item2 key, Handler handler) {
        this.key = key;
        this.handler = handler;
    }

    public Item2 getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Handler getHandler() {
        return handler;
    }
}
