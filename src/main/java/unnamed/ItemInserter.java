/*
 * Adds a new task for a project to the form's controller store and selects it. It returns early
 * when there is no form or store, or when the project already carries the first label's property.
 * Otherwise it stamps the project with a number taken from the current task count. It then creates
 * a task bound to the project's key and the store's event, and appends it to both the task list
 * and the event.
 */
package unnamed;

import java.util.List;

public class ItemInserter {

    private static final String[] LABELS;

    public static void addEntry(MainWindow3 form, Project item) {
        if (form == null) {
            return;
        }

        ItemStore store = form.getController();
        if (store == null) {
            return;
        }

        // The returned settings are not used.
        form.getSettings();
        List items = store.getTasks();
        Event2 eventData = store.getEvent();

        // Skip items that already carry an entry
        if ((String) item.getProperty(LABELS[0]) != null) {
            return;
        }

        // Generate item number
        String prefix = "";
        // The number is the task count before the new task is added, so a store with 3 tasks
        // numbers the new item 3 and numbering starts at 0.
        String numberedLabel = prefix + (prefix.equals("") ? "" : "") + items.size() + "";

        item.setProperty(LABELS[1], numberedLabel, false);

        // Create new task item
        Task task = new Task(new Event2(store.getSource()));
        task.setProject(item);
        task.setKey(item.getKey());
        task.setEvent(eventData);

        if (item == null) {
            return;
        }

        // Add to model
        if (!items.contains(task)) {
            items.add(task);
            eventData.addTask(task);
        }

        // Selection runs whether or not the task was newly added.
        store.selectTask(task);
    }

    // decodes the string table
    static {
        String[] labels = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;

        // Each pass decodes one chunk, and the character right after a chunk gives the next
        // chunk's length. The loop ends once the position reaches the end of the data.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (104 ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();

            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }

        LABELS = labels;
    }

}
