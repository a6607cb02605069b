package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Builder methods for the property pane. This separates the builder from the
 * property pane.
 */
public abstract class PropertyItemsProvider implements PropertyProvider {
    /** A placeholder item used where an item is hidden. */
    public final static PropertyItem NONE;

    public static final int LAYOUT_SINGLE = 1;

    public static final int LAYOUT_PAIR = 2;

    public static final int LAYOUT_TRIPLE = 3;

    protected static FormLayout helpText;

    /** The default width of the fields. */
    protected static int fieldWidth;

    /** The style of the root group. */
    static ItemFlags groupStyle;

    private static AtomicBoolean collapsed;

    private static AtomicBoolean expanded;

    private static final String[] STRINGS;

    static {
        // Two encoded blobs of length-prefixed segments, each with its own key.
        String[] strings = new String[55];
        int count = 0;
        String blob = "";
        int length = ""
                .length();
        char segment = '\u000b';
        int index = -1;
        int key = 43;
        boolean second = false;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + segment).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += segment) < length) {
                segment = blob.charAt(index);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            blob = "";
            length = ""
                    .length();
            segment = '\u0016';
            index = -1;
            key = 102;
        }
        STRINGS = strings;

        NONE = new PropertyItem(new Messages(STRINGS[14]), ModelObject.NO_FIELD, new EmptyCallback(null),
                null);

        helpText = new FormLayout().setColumns(STRINGS[23]);
        fieldWidth = 32;

        groupStyle = new FormLayout().setColumns(STRINGS[51]).setRows(STRINGS[35]).setColumnGroups("")
                .setRowGroups("");

        collapsed = new AtomicBoolean(false);
        expanded = new AtomicBoolean(true);
    }

    // ----------------------------------------
    // Group Item 0.
    // ----------------------------------------
    @Override
    public JComponent buildComponent(ModelObject y) {
        return ComponentFactory.build(buildItems(y));
    }

    @Override
    public PropertyNode[] buildItems(ModelObject y) {
        // The root items, the linked items and the metadata row.
        return new PropertyNode[] { new GroupItem(null, new PropertyNode[] { buildRoot(y) }),
                new GroupItem(null, buildPropertyItems(y)),
                new GroupItem(null, new PropertyNode[] { buildCreatorRow(y) }) };
    }

    /**
     * Generate a text representation of the property pane.
     *
     * @return the model as text. Never null.
     */
    @Override
    public String toText(@NotNull ModelObject y) {
        List<String> sp = new ArrayList<>();
        addLabels(sp);

        // The identity.
        String view = y.getIdentity();
        sp.add(STRINGS[49] + view);

        // Append all of the items as text lines.
        for (PropertyNode a : buildItems(y)) {
            a.appendText(sp, 0);
        }

        // Turn it all into text.
        return String.join("\n", sp);
    }

    private static void addLabels(List<String> sp) {
        sp.add(STRINGS[19]);
        sp.add(STRINGS[10]);
        sp.add(STRINGS[33]);
        sp.add(STRINGS[12]);
        sp.add(STRINGS[50]);
    }

    /**
     * Build the group item for all of the basic subject property items.
     *
     * @param y the model. Never null.
     *
     * @return the node containing all of the items. Never null.
     */
    @Override
    public GroupItem buildRoot(ModelObject y) {
        List<PropertyNode> a = new ArrayList<>(25);

        // The basic items.
        Messages caption = new Messages(STRINGS[42]);
        a.addAll(buildBasicItems(y));
        List<PropertyNode> e = buildDefaultItems(y);
        a.add(new GroupItem(caption, e).withExpanded(collapsed));

        PropertyNode[] abc = a.toArray(new PropertyNode[a.size()]);
        return new GroupItem(null, 0, groupStyle, abc);
    }

    /**
     * The property items for basic subjects.
     *
     * @param y the model. Never null.
     *
     * @return the list. Never null.
     */
    public List<PropertyNode> buildBasicItems(ModelObject y) {
        return buildSectionItems(y, EditState.HIDDEN, EditState.HIDDEN, EditState.ENABLED,
                EditState.ENABLED, EditState.ENABLED, EditState.ENABLED, EditState.HIDDEN,
                EditState.ENABLED);
    }

    /**
     * Create the items for various sections.
     *
     * @param y  the model. Never null.
     * @param lp an edit mode for the layout options.
     * @param tm an edit mode for the visibility options.
     * @param dw an edit mode for the visibility options.
     * @param dm an edit mode for the visibility options.
     * @param d3 an edit mode for the visibility options.
     * @param ct an edit mode for the visibility options.
     * @param id an edit mode for the layout options.
     * @param lz an edit mode for the visibility options and the name item.
     *
     * @return the list. Never null.
     */
    public List<PropertyNode> buildSectionItems(ModelObject y, EditState lp,
            EditState tm, EditState dw, EditState dm, EditState d3, EditState ct,
            EditState id, EditState lz) {
        VisibilityOptions va = new VisibilityOptions(tm, dw, dm, d3, ct, lz);
        LayoutOptions vb = new LayoutOptions(lp, id);

        // The list of property items.
        ArrayList<PropertyNode> a = new ArrayList<>();

        addVisibilitySection(y, va, a);

        // Read-only objects get only the visibility section.
        if (y instanceof ReadOnlyObject) {
            return a;
        }

        addLayoutSection(y, vb, a);

        addNameItem(y, lz, a);

        return a;
    }

    private void addLayoutSection(ModelObject y, LayoutOptions vb, List<PropertyNode> a) {
        List<PropertyNode> list = buildLayoutItems(y, vb);
        FormLayout layout = ComponentUtil.optionsLayout();
        layout.setRowGroups("");
        a.add(new GroupItem(null, 1, layout, list.toArray(new PropertyNode[list.size()])));
    }

    private void addVisibilitySection(ModelObject y, VisibilityOptions va,
            List<PropertyNode> a) {
        List<PropertyNode> list = buildVisibilityItems(y, va);
        FormLayout layout = ComponentUtil.visibilityLayout();
        layout.setRowGroups("");
        a.add(new GroupItem(null, 1, layout, list.toArray(new PropertyNode[list.size()])));
    }

    private void addNameItem(ModelObject y, EditState lz, List<PropertyNode> a) {
        int[] opt = ItemFlags.getFlags();
        if (lz == EditState.HIDDEN) {
            a.add(null);
            if (opt != null)
                return;
        }
        Messages none = Messages.EMPTY;
        List<String> ids = ButtonFactory.listOf(STRINGS[21], STRINGS[54],
                STRINGS[30], STRINGS[1]);
        ButtonFactory styles = new ButtonFactory(none, none, null, ids, 16, EditState.ENABLED, false,
                JToggleButton.class, null, null, FieldSpec.NO_ACTION);
        FieldSpec nameField = new FieldSpec(none, none, lz, JTextField.class, 0, true);
        FormLayout le = ComponentUtil.defaultLayout();
        a.add(new TextItem(new Messages(STRINGS[18]), BindingKey.NAME, ActionKind.SHOWNAME, y,
                le, nameField, styles));
    }

    /**
     * The various visibility settings.
     */
    protected List<PropertyNode> buildVisibilityItems(ModelObject y, VisibilityOptions va) {
        int[] opt = ItemFlags.getFlags();
        List<PropertyNode> list = new ArrayList<>();

        // Read-only objects start with an empty slot.
        if (y instanceof ReadOnlyObject) {
            list.add(null);
            if (opt == null) {
                list.add(createItem(y, ItemKind.COLOR, va.color));
            }
        } else {
            list.add(createItem(y, ItemKind.COLOR, va.color));
        }
        list.add(createItem(y, ItemKind.DRAWN, va.drawn));
        list.add(createItem(y, ItemKind.DRAWN_IN_MAP, va.drawnInMap));
        list.add(createItem(y, ItemKind.DRAWN_IN_3D, va.drawnIn3d));
        if (va.localize == EditState.HIDDEN) {
            list.add(NONE);
            if (opt != null)
                return list;
        }
        list.add(createLocalizeItem(y, va.localize));
        return list;
    }

    /**
     * Build the transparency and propagate items.
     *
     * @param y the object. Never null.
     * @param vb the layout options. Never null.
     *
     * @return the items. Never null.
     */
    private List<PropertyNode> buildLayoutItems(ModelObject y, LayoutOptions vb) {
        int[] opt = ItemFlags.getFlags();
        List<PropertyNode> list = new ArrayList<>();

        if (vb.transparency == EditState.HIDDEN) {
            list.add(NONE);
            if (opt == null) {
                addTransparencyItem(y, vb.transparency, list);
            }
        } else {
            addTransparencyItem(y, vb.transparency, list);
        }
        if (vb.propagate == EditState.HIDDEN) {
            list.add(NONE);
            if (opt != null)
                return list;
        }
        addPropagateItem(y, vb.propagate, list);
        return list;
    }

    private void addTransparencyItem(ModelObject y, EditState tm, List<PropertyNode> a) {
        a.add(new TransparencyItem(new Messages(STRINGS[48]), ItemKind.TRANSPARENCY, y,
                new FormLayout().setColumns(STRINGS[8]).setRows(STRINGS[45]).setColumnGroups("")
                        .setRowGroups(STRINGS[31])));
    }

    private void addPropagateItem(ModelObject obj, EditState sg,
            List<PropertyNode> a) {
        Messages message = new Messages(STRINGS[24]);
        Messages none = Messages.EMPTY;
        ButtonFactory checkBox = new ButtonFactory(message, none, (String) null, 0,
                sg, false, JCheckBox.class);
        a.add(new ActionItem(new Messages(STRINGS[37]), ChangeKind.PROPAGATE, obj, checkBox,
                null));
    }

    /**
     * Create one of the visibility items.
     *
     * @param y     the model. Never null.
     * @param kind  the field for the object. Never null.
     * @param mode  the edit mode. Never null.
     * @param one   the first message.
     * @param two   the second message.
     * @return the property item. Never null
     */
    private PropertyItem createFlagItem(ModelObject y, ItemKind kind,
            EditState mode, Messages one, Messages two) {
        // Nothing to show.
        if (mode == EditState.HIDDEN)
            return NONE;

        switch (kind) {
            case COLOR: {
                String message = y instanceof Item3 ? STRINGS[5]
                        : STRINGS[22];
                return new PropertyItem(new Messages(message), ItemKind.COLOR, y, null);
            }

            case DRAWN: {
                List<String> list = getDrawnChoices();
                ButtonFactory a = new ButtonFactory(one, two,
                        list, fieldWidth, mode, false, JToggleButton.class);
                return new ActionItem(new Messages(STRINGS[25]), kind, y, a, null);
            }

            case DRAWN_IN_MAP: {
                List<String> list = getMapChoices();
                ButtonFactory a = new ButtonFactory(one, two,
                        list, fieldWidth, mode, false, JToggleButton.class);
                return new ActionItem(new Messages(STRINGS[2]), kind, y, a, null);
            }

            case DRAWN_IN_3D: {
                List<String> list = get3dChoices();
                ButtonFactory a = new ButtonFactory(one, two,
                        list, fieldWidth, mode, false, JToggleButton.class);
                return new ActionItem(new Messages(STRINGS[9]), kind, y, a, null);
            }
            default:
        }

        return NONE;
    }

    /**
     * An overridable factory method for creating flag-type property items.
     *
     * @param y     the model. Never null.
     * @param kind  the field for the object. Never null.
     * @param mode  the edit mode. Never null.
     * @return the property item. Never null
     */
    protected PropertyItem createItem(ModelObject y, ItemKind kind, EditState mode) {
        return createFlagItem(y, kind, mode, Messages.EMPTY,
                Messages.EMPTY);
    }

    protected List<String> getDrawnChoices() {
        return ButtonFactory.listOf(STRINGS[0], STRINGS[41], STRINGS[3]);
    }

    protected List<String> getMapChoices() {
        return ButtonFactory.listOf(STRINGS[4], STRINGS[20], STRINGS[11]);
    }

    protected List<String> get3dChoices() {
        return ButtonFactory.listOf(STRINGS[32], STRINGS[29], STRINGS[36]);
    }

    /**
     * Create the localize item.
     *
     * @param y        the model. Never null.
     * @param mode the edit mode. Never null.
     *
     * @return the property item. Never null
     */
    public PropertyItem createLocalizeItem(ModelObject y, EditState mode) {
        LocalizeAction listener = new LocalizeAction(this, "");
        int size = fieldWidth;
        List<String> ids = ButtonFactory.listOf(STRINGS[47], STRINGS[34]);
        Messages one = Messages.EMPTY;
        Messages two = new Messages(STRINGS[46]);
        ButtonFactory a = new ButtonFactory(one, two, null, ids, size, mode,
                false, JButton.class, null, null, listener);
        String message = y instanceof LocalizableObject
                ? STRINGS[39] : STRINGS[26];
        return new ActionItem(new Messages(message),
                ActionKind.LOCALIZE, y, a, helpText);
    }

    /**
     * Build the group item for all of the generic items.
     *
     * @param y The model.
     *
     * @return the list
     */
    public List<PropertyNode> buildDefaultItems(ModelObject y) {
        return createEmptyItems(y, EditState.ENABLED, EditState.ENABLED, EditState.ENABLED,
                EditState.ENABLED);
    }

    /**
     * The type specific items of the panel; none by default.
     *
     * @param y  the object. Never null.
     * @param ec an edit mode.
     * @param es an edit mode.
     * @param el an edit mode.
     * @param ez an edit mode.
     * @return the property items. Never null.
     */
    public List<PropertyNode> createEmptyItems(ModelObject y, EditState ec,
            EditState es, EditState el, EditState ez) {
        return new ArrayList<>();
    }

    // ------------------------------------------------------------
    // Group Item 1.
    // ------------------------------------------------------------
    /**
     * Create the group of linked items.
     *
     * @param y the model. Never null.
     *
     * @return the property items. Never null.
     */
    @Override
    public List<PropertyNode> buildPropertyItems(ModelObject y) {
        ArrayList<PropertyNode> list = new ArrayList<>();
        addVisibleItems(list, y);

        List<PropertyNode> a = new ArrayList<>();
        a.add(new GroupItem(new Messages(STRINGS[6]), 0,
                list.toArray(new PropertyNode[0])).withExpanded(expanded));
        return a;
    }

    /**
     * Add all the current property items for the object.
     *
     * @param a the list to amend. Never null.
     * @param y the subject whose IDs to display. Never null.
     *
     * @return false if the settings are not active, else the result of
     *         the link iteration.
     */
    public boolean addVisibleItems(List<PropertyNode> a, ModelObject y) {
        FileSettings file = FileSettings.getInstance();
        if (!file.isActive())
            return false;

        Consumer<LinkEntry> action = r -> addLinkItem((LinkRequest) r, y, a);
        if (file.getVerbosity() > 1) {
            String name = String.valueOf(y.getValue(BindingKey.NAME));
            Log.LOGGER.debug(STRINGS[16] + name);
        }
        return file.forEachLink(action, y);
    }

    private boolean addLinkItem(LinkRequest link, ModelObject y, List<PropertyNode> a) {
        int[] opt = ItemFlags.getFlags();
        ResolvedLink v = FileSettings.resolve(link, y);
        if (v == null || v.target == null)
            return false;
        LinkTarget target = v.target;
        addItems: {
            if (target == LinkTarget.ALL) {
                // All the registered items to be displayed.
                ItemRegistry.getItems().forEach(d -> {
                    if (d.getEditState(y) == EditState.ENABLED
                            || FileSettings.hasValue(y.getFieldValue(d)))
                        a.add(new PropertyItem(d.getLabel(), d, y, ComponentUtil.defaultLayout()));
                });
                if (opt != null)
                    break addItems;
            }

            // A regular run of the mill link or relationship.
            if (y.getEditState(target, null) == EditState.ENABLED
                    || FileSettings.hasValue(y.getFieldValue(target))) {
                if (target.getFieldKind() == FieldKind.HYPERPATH) {
                    LinkAction listener = new LinkAction(this, "",
                            y, target);
                    a.add(FieldKind.createLinkItem(target.getLabel(), target, ActionKind.FOLLOW_LINK, y, listener));
                    if (opt != null)
                        break addItems;
                }
                a.add(new PropertyItem(target.getLabel(), target, y, ComponentUtil.defaultLayout()));
            }
        }

        Log.LOGGER.debug(STRINGS[43] + target.name());
        return true;
    }

    /**
     * The creator, remove and date created row.
     *
     * @param y The model. Never null.
     */
    @Override
    public PropertyNode buildCreatorRow(ModelObject y) {
        return buildMetadataRow(y, EditState.READ_ONLY, EditState.ENABLED, EditState.READ_ONLY);
    }

    /**
     * A convenience method for customizing the metadata row.
     *
     * @param a  the edit mode of the creator item. Null hides it.
     * @param es the edit mode of the remove item. Null hides it.
     * @param el the edit mode of the date item. Null hides it.
     * @return the metadata row. Never null.
     */
    public PropertyNode buildMetadataRow(ModelObject y, EditState a, EditState es,
            EditState el) {
        FormLayout f1 = new FormLayout(STRINGS[17], STRINGS[13], STRINGS[40]);
        FormLayout f2 = ComponentUtil.defaultLayout();
        FormLayout le = new FormLayout(STRINGS[15], STRINGS[27], "");
        le.setRowGroups(STRINGS[38]);
        List<String> ids = ButtonFactory.listOf(STRINGS[28], STRINGS[7]);
        FieldSpec b = new FieldSpec(Messages.EMPTY, Messages.EMPTY, a, JTextField.class);
        ButtonFactory a3 = new ButtonFactory(Messages.EMPTY, Messages.EMPTY,
                ids, 32, es, false, JButton.class);
        FieldSpec c = new FieldSpec(Messages.EMPTY, Messages.EMPTY, el, JTextField.class);

        return new GroupItem(Messages.EMPTY, LAYOUT_PAIR, f1,
                a == null ? NONE : new TextItem(new Messages(STRINGS[44]), BindingKey.CREATOR, y, b, f2),
                es == null ? NONE : new ActionItem(new Messages(STRINGS[53]), ActionKind.REMOVE, y, a3,
                        le),
                el == null ? NONE : new TextItem(new Messages(STRINGS[52]), BindingKey.DATE_CREATED, y, c, f2));
    }
}
