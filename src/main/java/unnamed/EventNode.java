/*
 * Wraps one event group so the model can expose it as an exportable, always selectable entry.
 * Value lookups by key go to the group, and there are no child objects or headings.
 */
package unnamed;

import annotation.Nullable2;

public class EventNode implements Exportable {
    private EventModel model;
    private EventGroup group;

    public EventModel getModel() {
        return this.model;
    }

    public EventGroup getGroup() {
        return this.group;
    }

    public boolean isSelectable() {
        return true;
    }

    @Nullable2
    public Object getValue(String key) {
        // A null group yields null, which getValueAsString turns into an empty string.
        if (this.group == null) {
            return null;
        } else {
            // An Evaluator group gets FIELD_KEY plus the key split into single characters, so "ab"
            // becomes ["a", "b"]. Any other group is handed to Query.evaluate with the whole key.
            return this.group instanceof Evaluator ? ((Evaluator) this.group).evaluate(FIELD_KEY, key.split("")) : Query.evaluate(key, this.group);
        }
    }

    @Nullable2
    public Object getValueAsString(String key) {
        Object value = this.getValue(key);
        if (value == null) {
            return new String("");
        } else {
            return value.toString();
        }
    }

    public Object getChild(String key) {
        return null;
    }

    public String getHeading(String key) {
        return null;
    }

    private static final String FIELD_KEY;

    // decodes the field key
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 29;
                    break;
            }
            // Each character is XORed with a constant combined with one of seven masks, picked by
            // its index modulo 7.
            chars[index] = (char) (chars[index] ^ (15 ^ mask));
            index++;
        } while (index < chars.length);
        FIELD_KEY = new String(chars).intern();
    }

    /**
     * Both references are stored as given, and the node does not change either one.
     */
    public EventNode(EventModel model, EventGroup group) {
        this.model = model;
        this.group = group;
    }
}
