package unnamed;

import annotation.MaybeNull;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base class for panels that display a model.
 */
public abstract class BasePanel extends JPanel implements ActionListener {
    /** Indicates if model was modified but commit did not occur. */
    protected boolean dirty = false;

    /** The model assigned to the panel. */
    protected ItemFactory model;

    /** Indicates if panel is locked to avoid re-entrant updates. */
    private boolean locked = false;

    /** Reference to outer form. */
    protected Application context = null;

    private static final String[] labels;

    protected static final String decodedKey;

    private static String[] strings;

    protected static Map<Class<? extends ItemFactory>, ModelHandler> registry =
            new HashMap<Class<? extends ItemFactory>, ModelHandler>();

    static {
        // The packed text holds a first chunk of 7 chars; every later chunk is prefixed by its length.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0007';
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask = switch (j % 7) {
                    case 0 -> 65;
                    case 1 -> 13;
                    case 2 -> 42;
                    case 3 -> 120;
                    case 4 -> 25;
                    case 5 -> 16;
                    default -> 62;
                };
                chars[j] ^= 74 ^ mask;
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) break;
            chunkLength = packed.charAt(pos);
            pos++;
        }
        labels = decoded;
        decodedKey = labels[0];
    }

    /**
     * Creates a panel showing a warning message.
     * @return panel with a red warning label
     */
    public static JPanel createWarningPanel() {
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.PAGE_AXIS));
        String[] current = getStrings();
        containerPanel.setOpaque(true);
        containerPanel.setPreferredSize(new Dimension(300, 100));
        JPanel warningPanel = new JPanel(new GridBagLayout());
        warningPanel.setOpaque(true);
        containerPanel.add(warningPanel);
        warningPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JLabel warningLabel = new JLabel(Messages.get(labels[1], new Object[0]), SwingConstants.CENTER);
        warningLabel.setForeground(Color.RED);
        warningPanel.add(warningLabel, ComponentUtil.constraints(0, 0));
        if (current != null) AppState.store(new int[4]);
        return containerPanel;
    }

    /**
     * Initializes the panel with a reference to the main form.
     * @param context the outer form to access
     */
    public BasePanel(Application context) {
        this.context = context;
        if (AppState.current() != null) setStrings(new String[3]);
    }

    /**
     * When overridden allows for panel to update its layout after a data model change.
     */
    public abstract void refresh();

    /**
     * Will be called when panel component's does anything based on user input can be overridden to handle specific
     * actions.
     * @param e an action invoked by the user
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Indicates that the data model has been modified since last commit.
     */
    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Registers a handler for a model type.
     *
     * @param modelClass specific business model type
     * @param handler handler for specific model
     */
    protected void register(Class<? extends ItemFactory> modelClass, ModelHandler handler) {
        registry.put(modelClass, handler);
    }

    /**
     * Handles event when model is changed externally.
     * @param newModel new model to set
     */
    public void onModelChanged(ItemFactory newModel) {
        if (getLocked()) return;
        if (newModel == this.model) refresh();
    }

    /**
     * Extracts the bound resource of a toggleable model, if any.
     * @param newModel model to set
     * @return model to use
     */
    private ItemFactory prepareModel(ItemFactory newModel) {
        if (newModel instanceof Toggleable) {
            Toggleable refreshableModel = (Toggleable) newModel;
            Toggleable value = refreshableModel.getResource();
            if (value instanceof BoundResource) {
                BoundResource resource = (BoundResource) value;
                resource.setValue(ModelProperty.LIST_ASSEMBLY, null);
                newModel = resource;
            }
        }
        return newModel;
    }

    /**
     * Will swap a model with another. Does this only if the model being swapped is assigned to this panel.
     *
     * @param model model to replace
     * @param modelToAssign to swap with
     * @return <code>true</code> if successful else <code>false</code> if model view is configured for another model
     */
    public boolean swapModel(ItemFactory model, ItemFactory modelToAssign) {
        if (this.model == model) {
            setModel(modelToAssign);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Assigns the data model to the panel and marks the panel dirty.
     * @param model the data model to set
     */
    public void setModel(@MaybeNull ItemFactory model) {
        ItemFactory oldModel = this.model;
        if (model != null) {
            model = prepareModel(model);
            if (oldModel != null && oldModel == model) return;
        }
        this.model = model;
        markDirty();
    }

    /**
     * Handles event for state change.
     * @param stateChange the state change event
     */
    public void onStateChange(ChangeEvent2 stateChange) {
        if (getLocked()) return;
        if (stateChange == null) return;
        if (stateChange.isConsumed()) return;
        if (stateChange.getModel() != this.model) return;
        refresh();
    }

    /**
     * Handles event for selection change.
     * @param selChange the selection change event
     */
    public void onSelectionChange(MultiChangeEvent selChange) {
        if (getLocked()) return;
        if (selChange == null) return;
        if (selChange.getSelection() == null) return;
        if (selChange.getSelection().getModel() != model) return;
        refresh();
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getLocked() {
        return locked;
    }

    /**
     * Marks panel as dirty and refreshes controls.
     */
    public void forceRefresh() {
        markDirty();
        refresh();
    }

    public Application getContext() {
        return context;
    }

    public static void setStrings(String[] strings) {
        BasePanel.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
