package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class AbstractItemPropertyProvider implements ItemPropertyProvider {

	private static final String[] stringTable;

	// decodes the string table from its chunked, xor-masked form
	static {
		String[] strings = new String[55];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 40;
		while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			strings[count++] = decode(chunk, key);
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (key == 3) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\u001f';
			pos = -1;
			key = 3;
		}
		stringTable = strings;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 44;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public static final PropertyRow emptyElement = new PropertyRow(
			new Messages(stringTable[25]),
			ItemFactory.NO_COLUMN,
			new PlaceholderItem(null),
			null);

	public static final int TAB_BASIC=1;
	public static final int TAB_ADVANCED=2;
	public static final int TAB_EXTENDED=3;

	protected static FormLayoutFactory localizeLabel =
			new FormLayoutFactory().layout(stringTable[30]);

	protected static int comboWidth = 32;
	
	static Flags3 rootGroup = new FormLayoutFactory().layout(stringTable[37]).columns(stringTable[5]).rows("").constraints("");

	private static AtomicBoolean reloadFlag = new AtomicBoolean(false);

	private static AtomicBoolean enabledFlag = new AtomicBoolean(true);
	
	@Override
	public JComponent buildView (ItemFactory entry) {
		return PropertyView.build(createSections(entry));
    }
	
	@Override
	public PropertyElement[] createSections(ItemFactory entry) {
		PropertyElement[] sections = new PropertyElement[3];
		sections[0] = new PropertyGroup(null, new PropertyElement[] {
				createGroup(entry)});
		sections[1] = new PropertyGroup(null, createGroups(entry));
		sections[2] = new PropertyGroup(null, new PropertyElement[] {
				 createCreatorRow(entry)});
		return sections;
	}

	@Override
	public String describe(@NonNull ItemFactory entry) {
		List<String> lines = new ArrayList<>();
		addHeader(lines);
		lines.add(stringTable[26] + entry.getLabel());
		for (PropertyElement section : createSections(entry)) {
			section.appendText(lines, 0);
		}
		return String.join("\n", lines);
	}

	private static void addHeader(List<String> lines) {
		lines.add(stringTable[33]);
		lines.add(stringTable[20]);
		lines.add(stringTable[40]);
		lines.add(stringTable[12]);
		lines.add(stringTable[3]);
	}

	@Override
	public PropertyGroup createGroup(ItemFactory entry) {
		List<PropertyElement> items = new ArrayList<>(25);
		Messages title = new Messages(stringTable[28]);
		items.addAll(createGeneralItems(entry));
		List<PropertyElement> extraItems = createExtraItems(entry);
		PropertyGroup extraGroup = new PropertyGroup(title, extraItems).withToggle(reloadFlag);
		items.add(extraGroup);
		PropertyElement[] itemA = new PropertyElement[items.size()];
		itemA = items.toArray(itemA);
		return new PropertyGroup(null, 0, rootGroup, itemA);
	}

	public List<PropertyElement> createGeneralItems(ItemFactory entry) {
		return createItems(entry,
				EditAccess.HIDDEN,
				EditAccess.HIDDEN,
				EditAccess.ENABLED,
				EditAccess.ENABLED,
				EditAccess.ENABLED,
				EditAccess.ENABLED,
				EditAccess.HIDDEN,
				EditAccess.ENABLED);
	}

	public List<PropertyElement> createItems(ItemFactory entry,
			EditAccess parent,
			EditAccess child,
			EditAccess color,
			EditAccess map, EditAccess threeD, EditAccess flip,
			EditAccess transparency, EditAccess name) {
		DrawAccess drawState = new DrawAccess(child,
				color,
				map, threeD, flip, name);
		FlagAccess flagState = new FlagAccess(parent, transparency);
		List<PropertyElement> items = new ArrayList<>();
		addDrawSection(entry, drawState, items);
		if(entry instanceof CompactItem) {
			return items;
		}
		addFlagSection(entry, flagState, items);
		addNameField(entry, name, items);
		return items;
	}

	private void addFlagSection(ItemFactory entry, FlagAccess flagState, List<PropertyElement> items) {
		List<PropertyElement> flags = createFlagItems(entry, flagState);
		FormLayoutFactory flagsLayout = ComponentUtil.createFlagLayout();
		flagsLayout.constraints("");
		PropertyElement flagSection = new PropertyGroup(null, TAB_BASIC, flagsLayout, flags.toArray(new PropertyElement[flags.size()]));
		items.add(flagSection);
	}

	private void addDrawSection(ItemFactory entry, DrawAccess drawState, List<PropertyElement> items) {
		List<PropertyElement> draws = createDrawItems(entry, drawState);
		FormLayoutFactory drawsLayout = ComponentUtil.createDrawLayout();
		drawsLayout.constraints("");
		PropertyElement drawSection = new PropertyGroup(null, TAB_BASIC, drawsLayout, draws.toArray(new PropertyElement[draws.size()]));
		items.add(drawSection);
	}

	private void addNameField(ItemFactory entry, EditAccess name, List<PropertyElement> items) {
		if(name == EditAccess.HIDDEN) {
			items.add(null);
			return;
		}
		Messages noToolTip = Messages.NONE;
		List<String> values =  ButtonFactory.listOf(
				stringTable[29], stringTable[22], stringTable[34], stringTable[27]);
		ButtonFactory button = new ButtonFactory(noToolTip, noToolTip, null, values, 16, EditAccess.ENABLED, false, JToggleButton.class, null, null, TextFieldFactory.DEFAULT_ACTION);
		TextFieldFactory textField = new TextFieldFactory(noToolTip, noToolTip, name, JTextField.class, 0, true);
		FormLayoutFactory layout = ComponentUtil.createRowLayout();
		items.add(new TextFieldRow(new Messages(stringTable[8]), ScanColumns.NAME, ActionColumn.SHOWNAME, entry, layout, textField, button));
	}

	protected List<PropertyElement> createDrawItems(ItemFactory entry, DrawAccess state) {
		List<PropertyElement> items = new ArrayList<>();
		if (entry instanceof CompactItem) {
			items.add(null);
		} else {
			items.add(createItem(entry, DisplayColumn.COLOR, state.color));
		}
		items.add(createItem(entry, DisplayColumn.DRAWN, state.drawn));
		items.add(createItem(entry, DisplayColumn.DRAWN_IN_MAP, state.drawnInMap));
		items.add(createItem(entry, DisplayColumn.DRAWN_IN_3D, state.drawnIn3D));
		if (state.localize == EditAccess.HIDDEN) {
			items.add(emptyElement);
		} else {
			items.add(createLocalizeItem(entry, state.localize));
		}
		return items;
	}

	private List<PropertyElement> createFlagItems(ItemFactory entry, FlagAccess state) {
		List<PropertyElement> items = new ArrayList<>();
		if (state.transparency == EditAccess.HIDDEN) {
			items.add(emptyElement);
		} else {
			addTransparencyItem(entry, state.transparency, items);
		}
		if (state.propagate == EditAccess.HIDDEN) {
			items.add(emptyElement);
		} else {
			addPropagateItem(entry, state.propagate, items);
		}
		return items;
	}

	private void addTransparencyItem(ItemFactory entry, EditAccess unused, List<PropertyElement> items) {
		FormLayoutFactory layout = new FormLayoutFactory()
				.layout(stringTable[10]).columns(stringTable[4]).rows("").constraints(stringTable[38]);
		items.add(new TransparencyRow(new Messages(stringTable[44]), DisplayColumn.TRANSPARENCY, entry, layout));
	}

	private void addPropagateItem(ItemFactory entry, EditAccess state, List<PropertyElement> items) {
		ButtonFactory checkboxFactory = new ButtonFactory(new Messages(stringTable[46]), Messages.NONE, (String)null, 0, state, false, JCheckBox.class);
		items.add(new ButtonRow(new Messages(stringTable[19]), FlagColumn.PROPAGATE, entry, checkboxFactory, null));
	}

	private PropertyRow createTypedItem(ItemFactory entry, DisplayColumn column, EditAccess editAccess, Messages titleMsg, Messages tooltip) {
		if(editAccess == EditAccess.HIDDEN) {
			return emptyElement;
		}
		ButtonFactory factory = null;
		PropertyRow item;
		String columnName;
		switch (column) {
			case COLOR:
				columnName = entry instanceof ChangeEvent2 ? stringTable[52] : stringTable[51];
				item = new PropertyRow(new Messages(columnName), DisplayColumn.COLOR, entry, null);
				break;
			case DRAWN_IN_3D:
				columnName = stringTable[53];
				List<String> pivotChoices = pivotChoices();
				factory = new ButtonFactory(titleMsg, tooltip, pivotChoices, comboWidth, editAccess, false, JToggleButton.class);
				item = new ButtonRow(new Messages(columnName), column, entry, factory, null);
				break;
			case DRAWN_IN_MAP:
				columnName = stringTable[36];
				List<String> drawChoices = drawChoices();
				factory = new ButtonFactory(titleMsg, tooltip, drawChoices, comboWidth, editAccess, false, JToggleButton.class);
				item = new ButtonRow(new Messages(columnName), column, entry, factory, null);
				break;
			case DRAWN:
				columnName = stringTable[45];
				List<String> colorChoices = colorChoices();
				factory = new ButtonFactory(titleMsg, tooltip, colorChoices, comboWidth, editAccess, false, JToggleButton.class);
				item = new ButtonRow(new Messages(columnName), column, entry, factory, null);
				break;
			default:
				item = emptyElement;
		}
		return item;
	}
	
	protected PropertyRow createItem (ItemFactory entry, DisplayColumn column, EditAccess editAccess) {
		return createTypedItem(entry, column, editAccess, Messages.NONE, Messages.NONE);
	}
	
	protected List<String> colorChoices() {
		return ButtonFactory.listOf(stringTable[21],
				stringTable[31],
				stringTable[11]);
	}

	protected List<String> drawChoices() {
		return ButtonFactory.listOf(stringTable[43],
				stringTable[47],
				stringTable[16]);
	}

	protected List<String> pivotChoices() {
		return ButtonFactory.listOf(stringTable[15],
				stringTable[49],
				stringTable[39]);
	}

	public PropertyRow createLocalizeItem(ItemFactory entry, EditAccess mode) {
		LocalizeAction action = new LocalizeAction(this, "");
		String columnName = stringTable[35];
		List<String> values = ButtonFactory.listOf(stringTable[50], stringTable[9]);
		Messages titleMsg = Messages.NONE;
		Messages tooltip = new Messages(stringTable[14]);
		ButtonFactory factory = new ButtonFactory(titleMsg, tooltip, null, values, comboWidth, mode, false, JButton.class, null, null, action );
		if(entry instanceof LabelItem) {
			columnName = stringTable[32];  
		}
		return new ButtonRow(new Messages(columnName), ActionColumn.LOCALIZE, entry, factory, localizeLabel);
	}

	public List<PropertyElement> createExtraItems(ItemFactory entry) {
		return emptyItems(entry, EditAccess.ENABLED, EditAccess.ENABLED, EditAccess.ENABLED, EditAccess.ENABLED);
	}

	public List<PropertyElement> emptyItems(ItemFactory item, EditAccess inputMask,
			EditAccess outputMask, EditAccess hyperLinkMask,
			EditAccess actionMask) {
		return new ArrayList<>();
	}
	
	@Override
	public List<PropertyElement> createGroups(ItemFactory entry) {
		List<PropertyElement> linkItems = new ArrayList<>();
		addActionItems(linkItems, entry);
		List<PropertyElement> groups = new ArrayList<>();
		Messages linkTitle = new Messages(stringTable[2]);
		groups.add(new PropertyGroup(linkTitle, 0,
				linkItems.toArray(new PropertyElement[0])).withToggle(enabledFlag));
		return groups;
	}

	public boolean addActionItems(List<PropertyElement> items, ItemFactory entry) {
		ActionLinks actionLinks = ActionLinks.getInstance();
		if(! actionLinks.isEnabled()) {
			return false;
		}
		Consumer<ActionOption> displayOption = option -> addLinkItems((LinkOption) option, entry, items);
		if (actionLinks.getVerbosity() > 1) {
			Log.LOG.debug(stringTable[1] + entry.getValue(ScanColumns.NAME));
		}
		return actionLinks.forEachOption(displayOption, entry);
	}
	
	private boolean addLinkItems(LinkOption option, ItemFactory entry, List<PropertyElement> items) {
		ActionDescriptor actionDescriptor = ActionLinks.findDescriptor(option, entry);
		if(actionDescriptor ==null || actionDescriptor.field == null) {
			return false;
		}
		ModelField modelField = actionDescriptor.field;
		boolean stop = false;
		if(modelField == ModelField.ALL) {
			ModelFields.getAll().forEach(t -> {
				if(t.getAccess(entry) == EditAccess.ENABLED||ActionLinks.isSet(entry.getFieldValue(t))) {
					items.add(new PropertyRow(t.getTitle(), t, entry, ComponentUtil.createRowLayout()));
				}
			});
			stop = true;
		}
		if(! stop) {
			if(entry.getAccess(modelField, null) == EditAccess.ENABLED||ActionLinks.isSet(entry.getFieldValue(modelField))) {
				if (modelField.getType() == ItemType.HYPERPATH) {
					FollowLinkAction link = new FollowLinkAction(this, "", entry, modelField);
					items.add(ItemType.createLinkRow(modelField.getTitle(), modelField, ActionColumn.FOLLOW_LINK, entry, link ));
				}
				else {
					items.add(new PropertyRow(modelField.getTitle(), modelField, entry, ComponentUtil.createRowLayout()));
				}
			}
		}
		Log.LOG.debug(stringTable[7] + modelField.name());
		return true;
	}
	
	//creator, removal and date fields
	@Override
	public PropertyElement createCreatorRow(ItemFactory entry) {
		return createRemovableRow(entry, EditAccess.READ_ONLY, EditAccess.ENABLED, EditAccess.READ_ONLY);
	}
	
	public PropertyElement createRemovableRow(ItemFactory entry, EditAccess creator, EditAccess removal, EditAccess date) {
		PropertyElement creatorEntry;
		PropertyElement removalEntry;
		PropertyElement dateEntry;
		FormLayoutFactory creatorGroupLayout = new FormLayoutFactory(
				stringTable[23], stringTable[6], stringTable[24]);
		FormLayoutFactory creatorRowLayout = ComponentUtil.createRowLayout();
		if (creator != null) {
			Messages creatorTitle = new Messages(stringTable[17]); 
			TextFieldFactory textField = new TextFieldFactory(Messages.NONE, 
					Messages.NONE, 
					creator, JTextField.class);
			creatorEntry = new TextFieldRow(creatorTitle,
					ScanColumns.CREATOR, entry, textField, creatorRowLayout);
		}
		else {
			creatorEntry = emptyElement;
		}
		FormLayoutFactory removalRowLayout = new FormLayoutFactory(
				stringTable[13], stringTable[41], "");
		removalRowLayout.constraints(stringTable[42]);
		if (removal != null) {
			List<String> values = ButtonFactory.listOf(stringTable[0], stringTable[18]);
			ButtonFactory button = new ButtonFactory(Messages.NONE, Messages.NONE, values, 32, removal, false, JButton.class);
			Messages removeTitle = new Messages(stringTable[48]);
			removalEntry = new ButtonRow(removeTitle,
					ActionColumn.REMOVE, entry, button, removalRowLayout);
		}
		else {
			removalEntry = emptyElement;
		}
		if (date != null ) {
			Messages dateTitle = new Messages(stringTable[54]);
			TextFieldFactory textField = new TextFieldFactory(Messages.NONE, Messages.NONE, date, JTextField.class);
			dateEntry = new TextFieldRow(
					dateTitle, ScanColumns.DATE_CREATED, entry,
					textField, creatorRowLayout);
		}
		else {
			dateEntry = emptyElement;
		}
		return new PropertyGroup(Messages.NONE, TAB_ADVANCED,
				creatorGroupLayout,
				creatorEntry, removalEntry, dateEntry);
    }

}
