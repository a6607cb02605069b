/*
 * Swing panel that edits one selected item: its name, the linked editable and catalog, a duration
 * with a unit, a position, a sub-item and an optional group of items. The constructor takes its
 * services from the dialog context and reads the project's origin offset. It builds a tool panel
 * and a main form panel through initPanels, then loads the selection into the widgets with
 * refreshFields. That order is needed because the combo listeners write to fields that only exist
 * after both panels are built. The position fields, the origin handler and the refresh code all
 * share currentPosition, positionDelta and baseOffset. Model and item events keep the combos in
 * step with the registry, and applyValues writes the edited values back to an item.
 */
package unnamed;

import annotations.NotNull;

import measure.Angle;
import measure.Matrix;
import measure.Matrix4;
import measure.Quaternion;
import measure.Unit;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel implements PageListener, ItemChangeListener, ModelListener {

	/**
	 * Source of the main window, project registry and app. When it is null the constructor returns
	 * at once and leaves every widget unbuilt.
	 */
	protected BaseDialog context = null;
	protected MainWindow2 controller;
	protected Project2 registry = null;
	protected App store = null;
	/**
	 * Owner of the selection, cast to Item3. applyValues passes it to registry.updateItem after an
	 * edit.
	 */
	protected Item3 project;
	protected Item4 selection;
	/**
	 * Created only when the selection has group items. initGroupRow checks the same condition
	 * before it wires a button to this dialog, so that button never sees a null holder.
	 */
	private ItemDialog groupPanelHolder = null;
	/**
	 * Maps each sub-item name to its object. It is refilled every time the sub-item combo is
	 * rebuilt, so it always matches the names that combo offers. A duplicate name keeps the last
	 * entry put.
	 */
	private HashMap<String, Item2> itemsByName = new HashMap<>();
	/**
	 * Catalog passed to item.update. The group combo listener sets it, and refreshFields overrides
	 * it with the selection's own catalog when there is one.
	 */
	private Catalog2 currentGroup = null;
	private JTextField horizontalField;
	private JComboBox itemCombo;
	private JComboBox groupCombo;
	JComboBox subItemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	/**
	 * Origin offset in position units. It starts from the project transform's translation and is
	 * replaced by originChanged. Each delta label shows position minus this value.
	 */
	private Angle baseOffset = new Angle();
	private JLabel verticalLabel;
	private JLabel longitudinalLabel;
	private JLabel horizontalLabel;
	/**
	 * Absolute position shown in the three position fields. Valid typing overwrites one axis at a
	 * time, and a reload from a transform replaces the whole value.
	 */
	private Angle currentPosition = new Angle();
	/**
	 * Position relative to baseOffset, shown in the three delta labels.
	 */
	private Angle positionDelta = new Angle();
	private JCheckBox groupCheckBox;
	private JPanel toolPanel;
	JPanel mainPanel;

	public static void main(String[] args) {
		// Hands a DemoWindow to the Swing event dispatch thread instead of running it on the main
		// thread.
		EventQueue.invokeLater(new DemoWindow());
	}

	public Item4 getSelection() {
		return selection;
	}

	/**
	 * Chooses the editable the panel acts on. The selection's own editable wins, and the item
	 * combo's current entry is the fallback. Returns null when there is no selection.
	 */
	private Editable currentItem() {

		if (selection == null) {
			return null;
		}

		if (selection.getEditable() != null) {
			return selection.getEditable();
		}

		return selectedItemFromCombo();
	}

	/**
	 * Looks up the combo's current name in the registry. An empty combo yields a null name, and
	 * the lookup result is returned unchanged.
	 */
	private Editable selectedItemFromCombo() {
		String name = (String)itemCombo.getSelectedItem();
		return registry.findEditable(name);
	}

	public ItemPropertiesPanel(BaseDialog context, @NotNull Item4 selection) {

		this.context = context;

		if (this.context == null) {
			return;
		}

		this.controller = context.getMainWindow();
		this.registry = context.getProject();
		this.store = context.getApp();

		this.selection = selection;
		this.project = (Item3) selection.getOwner();

		if (this.selection == null || this.controller == null || this.registry == null) {
			return;
		}

		setBounds(100, 100, 450, 300);

        setLayout(new MigLayout("", stringTable[11], stringTable[54]));

		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), stringTable[56], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The group dialog exists only for selections with group items, which is the same test
		// initGroupRow uses to decide whether to show its controls.
		if (selection.getGroupItems().isEmpty() == false) {
			groupPanelHolder = new ItemDialog(stringTable[35], registry, selection);
		}

		// Columns m03, m13 and m23 hold the translation part of the 4x4 transform. Converting them
		// gives the origin offset that every delta is measured from.
		Matrix4 offsetTransform = project.getTransform();
		ConfigSnapshot settings = Application.getInstance().getConfig();

		if (offsetTransform != null) {
			baseOffset = settings.toPosition(offsetTransform.m03, offsetTransform.m13, offsetTransform.m23, true);
		}

		// initPanels must run first, because refreshFields selects combo entries, and that can
		// fire listeners which write to the position fields and the sub-item combo.
		initPanels();
		refreshFields();
	}


	/**
	 * Copies the selection into the widgets. It selects the item and catalog entries, shows the
	 * duration in the unit Formatter picks, shows the absolute position from the global transform,
	 * and shows the delta from the local transform.
	 */
	private void refreshFields() {

		if (selection == null) {
			return;
		}

		if (selection.getEditable() != null) {
			itemCombo.setSelectedItem(selection.getEditable().getName());
		}

		if (selection.getCatalog() != null) {
			groupCombo.setSelectedItem(selection.getCatalog().getName());
		}

		Catalog2 grp = selection.getCatalog();

		// Setting the group combo above can fire its listener, which sets currentGroup from the
		// combo name. This assignment makes the selection's own catalog win whenever there is one.
		if (grp != null) {
			currentGroup = grp;
		}


		long time = selection.getDuration();

		// The stored duration is a raw count. It is divided by the size of one unit of the chosen
		// unit, so the field and the unit combo describe the same amount.
		DurationUnit selectedUnit = Formatter.bestUnit(time);
		double result = time / DurationUnit.convert(Integer.valueOf(1), selectedUnit);
		valueField.setText(""+result);

		unitCombo.setSelectedItem(selectedUnit);

		Matrix4 transform = selection.getTransform();
		Matrix4 localTransform = selection.getLocalTransform();
		ConfigSnapshot conf = Application.getInstance().getConfig();

		if (transform != null) {
			currentPosition = conf.toPosition(
					transform.getM03(), transform.getM13(), transform.getM23(),
					true
			);
		}

		// With no local transform the delta stays at a fresh Angle, so the labels show the default
		// for each axis.
		Angle delta = new Angle();

		if (localTransform != null) {
			delta = conf.toPosition(
					localTransform.getM03(), localTransform.getM13(), localTransform.getM23(),
                    true
			);
		}

		positionDelta = delta;


        // When there is no global transform the fields are left blank rather than showing a stale
        // position.
        horizontalField.setText(transform != null ? "" + Formatter.round(currentPosition.x) : "");
        longitudinalField.setText(transform != null ? "" + Formatter.round(currentPosition.y) : "");
        verticalField.setText(transform != null ? "" + Formatter.round(currentPosition.z) : "");


		// The prefix entry is added only when the delta is zero or positive, so it marks
		// non-negative offsets.
		horizontalLabel.setText(stringTable[61] + (positionDelta.x >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.x) +"");
		longitudinalLabel.setText(stringTable[81] + (positionDelta.y >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.y) +"");
		verticalLabel.setText(stringTable[23] + (positionDelta.z >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.z) +"");

		if (selection.hasSubItem() == true) {
			subItemCombo.setSelectedItem(selection.getSubItemName());
		}
	}

	/**
	 * Refreshes only the three position fields, and only when the event's changed object is the
	 * very instance this panel is editing. The delta labels are not recomputed here.
	 */
	@Override
	public void itemTransformChanged(ItemEvent event) {

		Project2 project = (Project2) event.getValue(stringTable[31]);
		ChangeEvent2 change = (ChangeEvent2)event.getValue(stringTable[16]);

		if (currentItem() == change) {

			// The global transform is read again from the current item, not taken from the event.
			Matrix4 transform = currentItem().getGlobalTransform();

			ConfigSnapshot conf = Application.getInstance().getConfig();

			currentPosition = conf.toPosition(
					transform.getM03(), transform.getM13(), transform.getM23(),
                    true
			);

			horizontalField.setText(""+Formatter.round(currentPosition.x));
			longitudinalField.setText(""+Formatter.round(currentPosition.y));
			verticalField.setText(""+Formatter.round(currentPosition.z));
		}

	}

	/**
	 * Builds both sub-panels. The name, item and catalog rows go into toolPanel through initRows.
	 * The value, group, position and sub-item rows go into mainPanel through setControlsEnabled.
	 */
	protected void initPanels() {

		toolPanel = new JPanel();
        toolPanel.setLayout(new MigLayout("", stringTable[74], stringTable[53]));
		add(toolPanel, stringTable[47]);

		enabledCheckBox = new JCheckBox(stringTable[83]);
		add(enabledCheckBox, stringTable[76]);
		enabledCheckBox.addActionListener(new EnabledListener(this));

		mainPanel = new ItemFormPanel(this);
        mainPanel.setLayout(new MigLayout("", stringTable[74], stringTable[73]));

		// initRows must come before setControlsEnabled. initSubItemCombo reads currentItem, which
		// can fall back to itemCombo, and itemCombo is only created in initRows.
		initRows();
		setControlsEnabled(true);

		validate();
		repaint(50);
	}

	private JCheckBox enabledCheckBox;

	private void initNameRow() {

		JLabel nameLabel = new JLabel(stringTable[2]);
		toolPanel.add(nameLabel, stringTable[22]);

		nameField = new JTextField();
		nameField.setText(selection != null ? selection.getName() : "");
		nameField.setColumns(10);
		toolPanel.add(nameField, stringTable[80]);
	}

	private void initRows() {

		initNameRow();
		initItemCombo();
		initGroupCombo();
	}

	/**
	 * Despite its name, this builds the mainPanel rows. It has to run exactly once, because every
	 * call adds a fresh set of widgets and replaces the field references.
	 */
	private void setControlsEnabled(boolean enable) {

		initValueRow(enable);
		initGroupRow(enable);
		initPositionRow(enable);
		initSubItemRow(enable);
	}

	private void initSubItemRow(boolean enable) {

		// Sends a change object to the registry editor according to its runtime type. A
		// ChangeEvent2 returns right after its edit when no shared label is set. Otherwise the
		// ChangeEvent4 check still runs.
		Consumer<ChangeHandler> performChange = changed -> {

			String extra = CustomDataDialog.getSharedLabel();

			ChangeEvent2 event2;
			if (changed instanceof ChangeEvent2 && (event2 = (ChangeEvent2)changed) != null) {
				registry.getEditor().edit(event2, context);

				if (extra == null) {
					return;
				}
			}

			ChangeEvent4 event4;
			if (changed instanceof ChangeEvent4 && (event4 = (ChangeEvent4)changed) != null) {
				registry.getEditor().edit(event4, context);
			}
		};

		JLabel lbl = new JLabel(stringTable[7]);
		lbl.setEnabled(enable);
		mainPanel.add(lbl, stringTable[69]);

		initSubItemCombo(enable);

		JButton btn = new JButton(stringTable[37]);
		btn.setEnabled(true);

		btn.addActionListener(ActionEvent -> {

			// Acts on the item combo's entry rather than the selection's own editable. Entries
			// that are not ChangeHandlers are ignored.
			Editable item = selectedItemFromCombo();

			if (item instanceof ChangeHandler) {
				ChangeHandler change = (ChangeHandler)item;
				performChange.accept(change);
			}
		});
		btn.setEnabled(enable);

		mainPanel.add(btn, stringTable[24]);
	}

	private void initValueRow(boolean enable) {

		JLabel valueLabel = new JLabel(stringTable[17]);
		valueLabel.setEnabled(enable);
		mainPanel.add(valueLabel, stringTable[63]);

		valueField = new JTextField();
		valueField.setEnabled(enable);
		mainPanel.add(valueField, stringTable[40]);
		valueField.setColumns(10);
		valueField.setText("");

		unitCombo = new JComboBox(DurationUnit.values());
		unitCombo.setEnabled(enable);
		mainPanel.add(unitCombo, stringTable[79]);
	}

	/**
	 * Adds the catalog label, the catalog combo and a button that opens a CatalogDialog on
	 * whatever currentGroup is at click time.
	 */
	private void initGroupCombo() {

		JLabel modelLabel = new JLabel(stringTable[46]);
		toolPanel.add(modelLabel, stringTable[51]);

		rebuildGroupCombo();

		JButton draw = new JButton(stringTable[48]);
		draw.addActionListener(mouseEvent -> {
			new CatalogDialog(registry, currentGroup).setVisible(true);
		});

		toolPanel.add(draw, stringTable[66]);
	}


	private void initGroupRow(boolean enable) {

		// With no group items the row is skipped and groupCheckBox stays null. applyValues checks
		// for that null before reading it.
		if (selection.getGroupItems().size() == 0) {
			return;
		}

		groupCheckBox = new JCheckBox(stringTable[68]);
		JButton btn = new JButton(stringTable[32]);
		btn.setEnabled(false);

		if (selection.getGroupItems().isEmpty() == false) {
			btn.setEnabled(true);
			groupCheckBox.setSelected(true);
		}

		// Keeps the open button enabled only while the box is ticked. The box starts ticked, so
		// the button starts enabled.
		groupCheckBox.addActionListener(actionEvent -> {
            btn.setEnabled(((JCheckBox) actionEvent.getSource()).isSelected());
        });

		groupCheckBox.setEnabled(enable);
		mainPanel.add(groupCheckBox, stringTable[45]);

		btn.addActionListener(event -> {
            // The dialog is made visible before pack, so it may appear once at its old size before
            // being resized.
            groupPanelHolder.setVisible(true);
            groupPanelHolder.pack();
        });

		mainPanel.add(btn, stringTable[26]);
	}

	private void initItemCombo() {

		JLabel modelLabel = new JLabel(stringTable[62]);
		toolPanel.add(modelLabel, stringTable[57]);

		rebuildItemCombo();

		JButton draw = new JButton(stringTable[70]);
		// Resets the current item to an identity transform, using the property map the registry
		// holds for it. The item is then repainted so the view shows the reset.
		draw.addActionListener(mouseEvent -> {

			Editable entity = currentItem();

			if (entity != null) {
				PropertyMap graphicsInfo = registry.getProperties(entity.getPropertiesKey());
				Matrix transformMatrix = new Matrix();
				transformMatrix.setIdentity();
				entity.setTransform(transformMatrix, graphicsInfo, true, true, true);

				MainWindow2.forceRepaint(entity);
			}
		});

		toolPanel.add(draw, stringTable[5]);
	}

	@Deprecated
	private void initPositionRow(boolean enable) {

		JLabel posLabel = new JLabel(stringTable[10]);
		posLabel.setEnabled(enable);
		mainPanel.add(posLabel, stringTable[21]);

		initPositionFields(enable);

		JButton butt = new JButton(stringTable[9]);
		// Builds a transform from currentPosition as the translation and the rotation taken from
		// the item's computed local transform. The typed position is applied while the item keeps
		// its orientation.
		butt.addActionListener(e -> {

			final ConfigSnapshot settings = Application.getInstance().getConfig();

			Matrix4 transform = MatUtil.createMatrix4();

			transform.setTranslation(new Unit(Coordinates.toArray(currentPosition)));

			Editable item = currentItem();

			if (item != null) {
				PropertyMap graphicsInfo = item.getProperties();
				Matrix4 localTransform = Item4.computeTransform(graphicsInfo, item);
				Quaternion rot = new Quaternion();
                localTransform.getRotationScale(rot);
				transform.setRotation(rot);

				Log.logger.error(stringTable[60]);

				item.setTransform(new Matrix(transform), graphicsInfo, true, true);

				MainWindow2.forceRepaint(item);
			}
		});

		butt.setEnabled(enable);
		mainPanel.add(butt, stringTable[77]);
	}

	private JTextField longitudinalField;
	private JTextField verticalField;

	public void applyToSelection() {
		applyValues(selection);
	}

	/**
	 * Reads every edited widget and passes the values to item.update. Afterwards the registry is
	 * told that the item's owner changed. A non-numeric value field makes Double.parseDouble throw
	 * NumberFormatException, and it leaves this method uncaught.
	 */
	public void applyValues(Item4 item) {

		double value = Double.parseDouble(valueField.getText());
		DurationUnit duration = (DurationUnit)unitCombo.getSelectedItem();
		// The cast to long drops any fraction left after converting the typed amount from the
		// chosen unit.
		long time = (long)DurationUnit.convert(Double.valueOf(value), duration);

		ConfigSnapshot settings = Application.getInstance().getConfig();

		String subItemS = (String)subItemCombo.getSelectedItem();

		Item2 i = itemsByName.get(subItemS);

		if (item != null) {

			Editable entity = currentItem();

			ArrayList subItems = null;

			// Group members are passed only while the group row exists and its box is ticked.
			// Otherwise update gets null for them.
			if (groupCheckBox != null && groupCheckBox.isSelected() == true) {
				subItems = groupPanelHolder.getSelectedItems();
			}

			PropertyMap graphicsInfo = null;

			// With no current item both the entity and its property map are passed as null.
			if (entity != null) {
				graphicsInfo = registry.getProperties(entity.getPropertiesKey());
			}

			Matrix matrix = MatUtil.createMatrix();

			item.update(
					time, nameField.getText(), currentGroup, entity,
						graphicsInfo, matrix, subItems
			);


		}

		if (item != null) {
			registry.updateItem((Item3) item.getOwner());
		}
	}


	/**
	 * Fills the sub-item combo from the current item's sub-items and records each one in
	 * itemsByName. The combo is left empty when there are no names or when a shared label is set.
	 */
	private void initSubItemCombo(boolean enable) {

		String extra = CustomDataDialog.getSharedLabel();

		List<Item2> subItemsList = null;

		if (currentItem() != null) {
			subItemsList = currentItem().getSubItems();
		}
		String[] subItems = null;
		if (subItemsList != null) {
			subItems = new String[subItemsList.size()];

			int i = 0;
			// Copies each sub-item's name in list order. When a shared label is set, the loop body
			// runs at least once.
			while ((extra != null && i == 0) || i < subItemsList.size()) {
				Item2 it = subItemsList.get(i);
				subItems[i] = it.getName();
				itemsByName.put(it.getName(), it);
				++i;
			}
		}

		if (subItems != null && subItems.length > 0) {

			this.subItemCombo = new JComboBox(subItems);

			if (extra == null) {
				this.subItemCombo.setEnabled(enable);
				mainPanel.add(this.subItemCombo, stringTable[19]);
				return;
			}
		}

		this.subItemCombo = new JComboBox();
		this.subItemCombo.setEnabled(enable);
		mainPanel.add(this.subItemCombo, stringTable[19]);
	}

	private void initPositionFields(boolean enable) {

		horizontalField = new JTextField();
		horizontalField.setEnabled(enable);
		mainPanel.add(horizontalField, stringTable[29]);
		horizontalField.setColumns(10);
		horizontalField.setText(currentItem() != null ? "" + Formatter.round(currentPosition.x) : "");

		// Changes to the horizontal field update the model. An unparsable value is ignored, so the
		// previous position survives half-typed input such as "-". A valid value is turned into a
		// delta from the origin, for example 12.5 − 10 = 2.5.
		ChangeListener listener = event -> {
            try {
                currentPosition.x = Float.parseFloat(horizontalField.getText());
            } catch (NumberFormatException e) {
                return;
            }
            positionDelta.x = currentPosition.x - baseOffset.x;
            horizontalLabel.setText(stringTable[42] + (positionDelta.x >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.x) +"");
        };

		ComponentUtil.addChangeListener(horizontalField, listener);

		// The label is built after the listener that updates it. The listener only runs on later
		// edits, and by then the label exists.
		horizontalLabel = new JLabel(stringTable[78] + (positionDelta.x >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.x) +"");
		horizontalLabel.setEnabled(enable);
		mainPanel.add(horizontalLabel, stringTable[18]);

		longitudinalField = new JTextField();
		longitudinalField.setEnabled(enable);
		mainPanel.add(longitudinalField, stringTable[3]);
		longitudinalField.setColumns(10);
		longitudinalField.setText(currentItem() != null ? "" + Formatter.round(currentPosition.y) : "");

		ChangeListener listener2 = event -> {
            try {
                currentPosition.y = Float.parseFloat(longitudinalField.getText());
            } catch (NumberFormatException e) {
                return;
            }
            positionDelta.y = currentPosition.y - baseOffset.y;
            longitudinalLabel.setText(stringTable[38] + (positionDelta.y >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.y) +"");
        };

		ComponentUtil.addChangeListener(longitudinalField, listener2);

		longitudinalLabel = new JLabel(stringTable[15] + (positionDelta.y >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.y) +"");
		longitudinalLabel.setEnabled(enable);
		mainPanel.add(longitudinalLabel, stringTable[34]);

        verticalField = new JTextField();
        verticalField.setEnabled(enable);
        mainPanel.add(verticalField, stringTable[39]);
        verticalField.setColumns(10);
        verticalField.setText(currentItem() != null ? "" + Formatter.round(currentPosition.z) : "");

        ChangeListener listener3 = event -> {

            try {
                currentPosition.z = Float.parseFloat(verticalField.getText());
            } catch (NumberFormatException e) {
                return;
            }
            positionDelta.z = currentPosition.z - baseOffset.z;
            verticalLabel.setText(stringTable[75] + (positionDelta.z >= 0 ? stringTable[55] : "") + Formatter.round(positionDelta.z) + "");
        };

        ComponentUtil.addChangeListener(verticalField, listener3);

        verticalLabel = new JLabel(stringTable[52] + (positionDelta.z >= 0 ? stringTable[6] : "") + Formatter.round(positionDelta.z) + "");
        verticalLabel.setEnabled(enable);
        mainPanel.add(verticalLabel, stringTable[41]);
    }

	/**
	 * Builds the catalog combo from the registry and seeds currentGroup from its first entry,
	 * which a JComboBox built from an array selects by default. An empty combo leaves currentGroup
	 * as whatever findCatalog returns for null.
	 */
	private void rebuildGroupCombo() {

		final String extra = CustomDataDialog.getSharedLabel();

		List<Catalog2> groups = registry.getCatalogs();
		String[] gnames = null;

		if (groups != null) {

			gnames = new String[groups.size()];
			int i = 0;
			while ((extra != null && i == 0) || i < groups.size()) {
				Catalog2 grp = groups.get(i);
				gnames[i] = grp.getName();
				++i;
			}

		}

		// A set shared label forces an empty combo even when catalog names are available.
		if (gnames == null || gnames.length <= 0 || extra != null) {
			groupCombo = new JComboBox();
		} else {
			groupCombo = new JComboBox(gnames);
		}

		String groupName = (String)groupCombo.getSelectedItem();

		currentGroup = registry.findCatalog(groupName);

		groupCombo.addActionListener(actionEvent -> {

            String groupName1 = (String)groupCombo.getSelectedItem();
            currentGroup = registry.findCatalog(groupName1);

        });

		toolPanel.add(groupCombo, stringTable[58]);
	}

	/**
	 * Builds the item combo. Its listener reloads the name, the position and the sub-item list
	 * whenever the user picks a different editable.
	 */
	private void rebuildItemCombo() {

		final String extra = CustomDataDialog.getSharedLabel();

		List<Editable> items = registry.getEditables();

		String[] itemNames = null;

		if (items != null) {
			itemNames = new String[items.size()];
			int i = 0;
			while ((extra != null && i == 0) || i < items.size()) {
				Editable entity = items.get(i);
				itemNames[i] = entity.getName();
				++i;
			}
		}

		if (itemNames == null || itemNames.length <= 0 || extra != null) {
			itemCombo = new JComboBox();
		} else {
			itemCombo = new JComboBox(itemNames);
		}

		toolPanel.add(itemCombo, stringTable[72]);

		itemCombo.addActionListener(actionEvent -> {

            final String extra1 = CustomDataDialog.getSharedLabel();
            Editable item = selectedItemFromCombo();
            nameField.setText(item != null ? item.getName() : "");
            Matrix4 transform = item != null ? item.getTransform() : null;
            ConfigSnapshot conf = Application.getInstance().getConfig();

            // When the picked item has no transform, currentPosition keeps its previous value. It
            // is still shown as long as an item was found.
            if (transform != null) {
                currentPosition = conf.toPosition(
                        transform.getM03(), transform.getM13(), transform.getM23(),
                        true
                );
            }

            horizontalField.setText(item != null ? ""+Formatter.round(currentPosition.x) : "");
            longitudinalField.setText(item != null ? ""+Formatter.round(currentPosition.y) : "");
            verticalField.setText(item != null ? ""+Formatter.round(currentPosition.z) : "");

            List<Item2> subItem2List = item != null ? item.getSubItems() : null;
            String[] subItems = new String[0];

            // The map is cleared before the loop so that names from the previously picked item
            // cannot be resolved in applyValues.
            itemsByName.clear();

            if (subItem2List != null) {

                subItems = new String[subItem2List.size()];
                int i = 0;
                while ((extra1 != null && i == 0) || i < subItem2List.size()) {
                    final Item2 it = subItem2List.get(i);
                    subItems[i] = it.getName();
                    itemsByName.put(it.getName(), it);
                    ++i;
                }
            }

			subItemCombo.setModel(new DefaultComboBoxModel(subItems));
        });
	}


	/**
	 * Joins fixed text entries into one description string. As a side effect, the shared label is
	 * set to an empty string when ArrayUtil has no current entry.
	 */
	public String buildDescription() {

		CustomDataDialog.getSharedLabel();
		String extra = stringTable[0];
        StringBuilder sb = new StringBuilder();
        sb.append(stringTable[36] + stringTable[82]);

        if (extra != null) {
            sb.append(stringTable[25] + extra + stringTable[30]);
        }

        sb.append(stringTable[65]);
        sb.append(stringTable[33]);
        sb.append(stringTable[43]);
        sb.append(stringTable[28]);
        sb.append(stringTable[67]);
        sb.append(stringTable[4]);
        sb.append(stringTable[49]);
        sb.append(stringTable[12]);
        sb.append(stringTable[20]);
        sb.append(stringTable[71]);
        sb.append(stringTable[13]);
        sb.append(stringTable[12]);
        sb.append(stringTable[27]);
        sb.append(stringTable[50]);
        sb.append(stringTable[1]);
        sb.append(stringTable[12]);
        sb.append(stringTable[64]);
        sb.append(stringTable[14]);
        sb.append(stringTable[12]);
        sb.append(stringTable[44]);
        sb.append(stringTable[8]);

        if (ArrayUtil.getCurrent() == null) {
            CustomDataDialog.setSharedLabel("");
        }

		return sb.toString();
	}


	/**
	 * Resets every editable in the registry to an identity transform, which is the same step as
	 * the single-item reset button applied to the whole list. Unlike that button, it does not
	 * repaint.
	 */
	public void applyAllItems() {

		List<Editable> items = registry.getEditables();

		final String extra = CustomDataDialog.getSharedLabel();

		int i = 0;
		while ((extra != null && i == 0) || i < items.size()) {

			Editable item = items.get(i);
			PropertyMap graphicsInfo = registry.getProperties(item.getPropertiesKey());
			Matrix transformMatrix = new Matrix();
			transformMatrix.setIdentity();
			item.setTransform(transformMatrix, graphicsInfo, true, true, true);
			++i;
		}
	}

	/**
	 * Rebuilds the item combo's entries from the registry and then re-selects the previously shown
	 * name. Added or removed items update the list without moving the user's selection.
	 */
	private void refreshItemModel() {

		List<Editable> items = registry.getEditables();
		String[] itemNames = null;

		final String extra = CustomDataDialog.getSharedLabel();

		if (items != null) {
			itemNames = new String[items.size()];
			int i = 0;
			while ((extra != null && i == 0) || i < items.size()) {
				Editable entity = items.get(i);
				itemNames[i] = entity.getName();
				++i;
			}
		}

		String groupName = (String)itemCombo.getSelectedItem();
		itemCombo.setModel(new DefaultComboBoxModel(itemNames));
		itemCombo.setSelectedItem(groupName);
	}

	/**
	 * Does for the catalog combo what refreshItemModel does for items: it swaps the model and
	 * restores the previous selection by name.
	 */
	private void refreshGroupModel() {

		final String extra = CustomDataDialog.getSharedLabel();

		List<Catalog2> groups = registry.getCatalogs();
		String[] gnames = null;

		if (groups != null) {
			gnames = new String[groups.size()];
			int i = 0;
			while ((extra != null && i == 0) || i < groups.size()) {
				Catalog2 grp = groups.get(i);
				gnames[i] = grp.getName();
				++i;
			}
		}

		String groupNameS = (String)groupCombo.getSelectedItem();

		groupCombo.setModel(new DefaultComboBoxModel(gnames));
		groupCombo.setSelectedItem(groupNameS);
	}

	@Override
	public void modelChanged(ModelEvent event) {

		final String extra = CustomDataDialog.getSharedLabel();

		// Only SPECIFIC_DATA_MODIFIED is handled. Every other event type is ignored.
		switch (event.getType()) {

			case SPECIFIC_DATA_MODIFIED:
                ChangeEvent2 event2 = event.getItem();
                // The sub-item list is reloaded only when the modified object is the item being
                // edited. For any other item the combo and the map are emptied.
                List<Item2> items3 = event2 != null && currentItem() == event2 ? event2.getSubItems() : null;
                String[] subItems = new String[0];

                itemsByName.clear();

                if (items3 != null) {
                    subItems = new String[items3.size()];
                    int i = 0;
                    while ((extra != null && i == 0) || i < items3.size()) {
                        Item2 subItem2 = items3.get(i);
                        subItems[i] = subItem2.getName();
                        itemsByName.put(subItem2.getName(), subItem2);
                        ++i;
                    }
                }

                subItemCombo.setModel(new DefaultComboBoxModel<>((String[])subItems));
                break;

			default:
                break;
		}
	}

	/**
	 * This and the other empty handlers below leave the panel unchanged for those events.
	 */
	@Override
	public void itemCreated(ItemEvent event) {
	}

	@Override
	public void itemDeleted(ItemEvent event) {
	}

	@Override
	public void itemRenamed(ItemEvent event) {
	}

	/**
	 * Replaces the origin and shows absolute position as origin plus the stored delta. For
	 * example, a new origin x of 20 and a delta x of 2.5 show 22.5.
	 */
	@Override
	public void originChanged(ChangeEvent3 event) {

        baseOffset = (Angle)event.getValue(stringTable[59]);

        horizontalField.setText(""+Formatter.round(baseOffset.x+ positionDelta.x));
        longitudinalField.setText(""+Formatter.round(baseOffset.y+ positionDelta.y));
        verticalField.setText(""+Formatter.round(baseOffset.z+ positionDelta.z));
	}

	@Override
	public void itemSelected(ItemEvent event) {
	}

	@Override
	public void itemDeselected(ItemEvent event) {
	}

	@Override
	public void itemHidden(ItemEvent event) {
	}

	@Override
	public void itemShown(ItemEvent event) {
	}

	@Override
	public void itemLocked(ItemEvent event) {
	}

	@Override
	public void itemUnlocked(ItemEvent event) {
	}

	@Override
	public void itemCopied(ItemEvent event) {
	}

	@Override
	public void itemPasted(ItemEvent event) {
	}

	/**
	 * A new catalog appears in the combo without changing the current selection.
	 */
	@Override
	public void groupAdded(ItemEvent event) {

		refreshGroupModel();
	}

	@Override
	public void groupRenamed(ItemEvent event) {
	}

	@Override
	public void groupRemoved(ItemEvent event) {

		refreshGroupModel();
	}

	/**
	 * Added and removed editables are reflected in the item combo through refreshItemModel.
	 */
	@Override
	public void itemAdded(ItemEvent event) {
		refreshItemModel();
	}

	@Override
	public void itemReordered(ItemEvent event) {
	}

	@Override
	public void itemRemoved(ItemEvent event) {
		refreshItemModel();
	}

	@Override
	public void projectOpened(ItemEvent event) {
	}

	@Override
	public void projectClosed(ItemEvent event) {
	}

	@Override
	public void projectSaved(ItemEvent event) {
	}

	@Override
	public void projectModified(ItemEvent event) {
	}

	@Override
	public void projectReloaded(ItemEvent event) {
	}

	@Override
	public void pageOpened(ChangeEvent3 event) {
	}

	@Override
	public void pageClosed(ChangeEvent3 event) {
	}

	@Override
	public void pageActivated(ChangeEvent3 event) {
	}

	@Override
	public void pageDeactivated(ChangeEvent3 event) {
	}

	@Override
	public void pageRenamed(ChangeEvent3 event) {
	}


    /**
     * Filled once by the static initializer. Labels, titles, layout constraints and log text are
     * all looked up here by index.
     */
    private static final String[] stringTable;

    // Decodes the packed string table: each chunk is XOR-ed with a seed and a position-dependent key.
    static {
        // Holds 84 entries, one per decoded chunk. count is the next slot to fill.
        String[] table = new String[84];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int position = -1;
        int seed = 43;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();

            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 67;
                        break;
                    case 4:
                        key = 83;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 25;
                        break;
                }
                // Each character is combined by XOR with the seed and with a key that repeats
                // every seven positions. The same character therefore maps differently depending
                // on its index within the chunk.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();

            // Moves past the chunk. The character just after it gives the length of the next
            // chunk, which is why position starts at −1 and is incremented at the loop top. For
            // example, the first chunk covers positions 0–3, position 4 holds the next length, and
            // the next chunk starts at 5.
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (lastPart) {
                break;
            }

            // Starts the second packed part with its own seed and first chunk length. lastPart
            // makes the loop end once that part is used up.
            packed = "";
            packedLength = packed.length();
            chunkLength = 8;
            position = -1;
            seed = 73;
            lastPart = true;
        }

        stringTable = table;
    }
}
