/*
 * Keeps a list of event groups and a parallel list of nodes, each node wrapping one group, and
 * builds a display tree from those nodes. setGroups is the only method shown that fills either
 * list, so the node list stays null and the tree holds just its leading entry until it has been
 * called. getGroupsContaining searches the group list, not the nodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventModel {
    private Metadata settings = new Metadata();

    public Metadata getSettings() {
        return this.settings;
    }

    /**
     * Null until setGroups runs, so getNodes can return null and buildTree has to check for it.
     */
    protected ArrayList<EventNode> nodes = null;
    protected Application host;

    public ArrayList<EventNode> getNodes() {
        return this.nodes;
    }

    public Application getHost() {
        return this.host;
    }

    /**
     * setGroups keeps this in step with nodes, with the same order and one node per group.
     */
    protected ArrayList<EventGroup> groups = new ArrayList();
    private static final String LOG_TAG;

    // decodes the log text
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 86;
                    break;
            }
            // Each character is XORed with a fixed constant combined with one of seven masks,
            // picked by its position modulo 7.
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        LOG_TAG = new String(chars).intern();
    }

    public ArrayList<EventGroup> getGroups() {
        return this.groups;
    }

    public EventModel(Application host) {
        this.host = host;
    }

    /**
     * The root always starts with an entry wrapping null, and each node then gets its own child
     * subtree holding one entry, so two nodes give a root with three children.
     */
    public ItemTree buildTree() {
        Log.logger.debug(LOG_TAG);
        ItemTree root = new ItemTree();
        root.add(new NodeEntry(null));
        if (this.nodes != null) {
            for (EventNode node : this.nodes) {
                ItemTree child = new ItemTree();
                root.add(child);
                child.add(new NodeEntry(node));
            }
        }

        return root;
    }

    public void setGroups(List<EventGroup> list) {
        if (this.nodes != null) {
            // This empties the old list object before it is replaced, so a list obtained earlier
            // from getNodes is cleared rather than left stale.
            this.nodes.clear();
        }

        this.groups.clear();
        this.nodes = new ArrayList();
        // A null argument leaves both lists empty and nodes non-null.
        if (list != null) {
            for (EventGroup group : list) {
                EventNode node = new EventNode(this, group);
                this.nodes.add(node);
                this.groups.add(group);
            }
        }
    }

    public List<EventGroup> getGroupsContaining(Task task) {
        if (task == null) {
            // A null task gives null, while a task found in no group gives an empty list.
            // Membership uses the list's contains, which compares with equals.
            return null;
        } else {
            ArrayList<EventGroup> result = new ArrayList();

            for (int index = 0; index < this.groups.size(); ++index) {
                EventGroup group = this.groups.get(index);
                if (group.getItems().contains(task)) {
                    result.add(group);
                }
            }

            return result;
        }
    }
}
