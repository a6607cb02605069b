/*
 * Builds a window for linking one item to other items held by the same container. The constructor
 * records the item and its container, then buildForm fills the name field, the combo box of the
 * other items' names and the byName lookup. The table is first loaded with the item's existing
 * references. The add button appends the chosen item to the table, and OK records the chosen item
 * as a reference in both directions. All user-facing texts are indexes into the static strings
 * table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Holds the item being edited (current), its container (project), the rows shown in the table
 * (entries) and the name lookup that both the add and OK buttons use.
 */
public class ItemDialog extends JFrame implements KeyHandler, MouseListener
{

	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	Context2 context = null;
	private Item4 current = null;
	PlacedItem project = null;

	/**
	 * Every addRow in this class is paired with an add here, so row i of tableModel matches
	 * entries.get(i) as long as both are only changed together.
	 */
	ArrayList<Item4> entries = new ArrayList<>();

	/**
	 * Filled once by the static block below; each index is a position in decode order.
	 */
	private static final String[] strings;

	static
	{
		// The UI texts are stored packed and XOR-masked; every chunk after the first is preceded by its length
		String[] packed = {"", ""};
		// Gives the length of the first chunk of each packed part, and keys gives the per-part XOR
		// key.
		char[] firstLengths = {'\t', '\u0019'};
		int[] keys = {10, 25};
		// Cycled by n % 7, so the eighth character of a chunk reuses mask[0].
		int[] mask = {12, 115, 79, 123, 55, 121, 5};
		String[] decoded = new String[69];
		int count = 0;
		for (int part = 0; part < packed.length; part++)
		{
			String data = packed[part];
			int pos = -1;
			char chunkLength = firstLengths[part];
			while (true)
			{
				// pos starts at -1 so the first chunk begins at 0; later, this increment steps
				// past the length character read at the end of the loop.
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int n = 0;
				do
				{
					// The effective key is the part key XOR the mask entry. For example, in part 0
					// the first character is XORed with 10 ^ 12 = 6, and the second with 10 ^ 115
					// = 121.
					chars[n] = (char) (chars[n] ^ (keys[part] ^ mask[n % 7]));
					n++;
				}
				while (n < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				// Stops once the chunk just read reaches the end of the part's data.
				if (pos >= data.length())
					break;
				chunkLength = data.charAt(pos);
			}
		}
		strings = decoded;
	}

	public ArrayList<Item4> getEntries()
	{
		return entries;
	}

	/**
	 * Filled in buildForm. If two items share a name, the later one wins in the map, while the
	 * combo box still shows both names.
	 */
	private HashMap<String, Item4> byName = new HashMap<>();
	private JTextField nameField;
	private JComboBox choiceBox;

	public ItemDialog(String text, Context2 context, Item4 entry)
	{
		this.context = context;
		this.current = entry;
		// Must be set before buildForm runs, because buildForm reads project.getItems().
		this.project = entry.getContainer();

		setTitle(text);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[68], strings[42]));

		JPanel paramPanel = new JPanel();
		contentPanel.add(paramPanel, strings[66]);
		paramPanel.setLayout(new MigLayout("", strings[65], strings[52]));

		addWindowFocusListener(new FocusHandler(this));

		buildForm(paramPanel);

		JPanel entriesPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		entriesPanel.setLayout(new MigLayout("", strings[65], strings[15]));
		entriesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		entriesPanel.add(scrollPane, strings[57]);
		contentPanel.add(entriesPanel, strings[60]);

		Object[] columns = new Object[]{strings[1], strings[25], strings[38], strings[18], strings[6], strings[9], strings[61], strings[34]};
		tableModel = new ItemTableModel(this, null, columns);

		// Preloads rows from existing references, casting each ItemSource to Item4, so a reference
		// of another type throws ClassCastException.
		if (current.getReferences().size() > 0)
		{
			for (ItemSource each : current.getReferences())
			{
				Item4 item = (Item4) each;
				entries.add(item);
				tableModel.addRow(new Object[]
				{
						item.getIdentifier(),
						item.getName(),
						item.getGroup().getLabel(),
						item.getStatus().getDescription(),
						item.getValue(),
						item.getDetail(),
						item.getProperty(strings[39]),
						item.getAttribute(strings[13])
				});
			}
		}

		table = new EntryTable(this, tableModel);

		scrollPane.setViewportView(table);

		table.addMouseListener(new TableMouseListener(this));

		JPanel buttons = new JPanel();
		contentPanel.add(buttons, strings[45]);
		JButton okButton = new JButton(strings[50]);
		buttons.setLayout(new MigLayout("", strings[28], strings[63]));
		buttons.add(okButton, strings[67]);

		// OK reads only the combo-box selection; rows added through the add button are not turned
		// into references here.
		okButton.addActionListener((ActionEvent e) ->
		{
			String itemName = (String) choiceBox.getSelectedItem();
			Item4 item = byName.get(itemName);
			if (item != null)
			{
				current.addReference(item);
				item.getReferencedBy().add(current);
			}
			// Only hides the window, so it can be shown again with its state intact.
			setVisible(false);
		});

		JButton cancelButton = new JButton(strings[8]);
		cancelButton.addActionListener((ActionEvent e) ->
		{
			setVisible(false);

		});

		buttons.add(cancelButton, strings[26]);

		// The help text is computed once, at construction, by describe().
		JButton btnNewButton_2 = ButtonFactory.createButton(null, strings[7], strings[7], strings[7], strings[7], strings[41], null, new ActionHandler(this, ""), new Messages(null, describe()), 32);
		btnNewButton_2.setSelected(false);

		buttons.add(btnNewButton_2, strings[30]);
	}

	/**
	 * Concatenates fixed entries of the strings table in a fixed order, with strings[4] recurring
	 * between groups; the result depends only on the static table.
	 */
	public String describe()
	{
		String title = strings[3];

		String retVal = strings[46] + strings[55];

		if (title != null)
			retVal += strings[24] + title + strings[22];

		retVal += strings[2];
		retVal += strings[51];
		retVal += strings[11];
		retVal += strings[33];
		retVal += strings[62];
		retVal += strings[58];
		retVal += strings[16];
		retVal += strings[4];
		retVal += strings[12];
		retVal += strings[48];
		retVal += strings[54];
		retVal += strings[4];
		retVal += strings[17];
		retVal += strings[43];
		retVal += strings[19];
		retVal += strings[4];
		retVal += strings[37];
		retVal += strings[53];
		retVal += strings[4];
		retVal += strings[64];
		retVal += strings[27];
		retVal += strings[4];
		retVal += strings[0];
		retVal += strings[29];

		return retVal;
	}

	private void buildForm(JPanel paramPanel)
	{
		// Sized for every item except current, which relies on current appearing exactly once in
		// project.getItems(); for example, 5 items give 4 name slots.
		final String[] itemNames = new String[project.getItems().size() - 1];

		int count = 0;
		for (ItemSource each : project.getItems())
		{
			Item4 eachItem = (Item4) each;
			if (eachItem != current)
			{
				itemNames[count] = eachItem.getName();
				byName.put(eachItem.getName(), eachItem);
				count++;
			}
		}

		JPanel namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings[65], strings[15]));
		namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[36], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		paramPanel.add(namePanel, strings[57]);

		JLabel lblNewLabel_1 = new JLabel(strings[14]);
		namePanel.add(lblNewLabel_1, strings[35]);

		nameField = new JTextField();
		nameField.setText(current.getName());
		namePanel.add(nameField, strings[32]);
		nameField.setColumns(10);

		JPanel chooserPanel = new JPanel();
		chooserPanel.setLayout(new MigLayout("", strings[65], strings[15]));
		chooserPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		paramPanel.add(chooserPanel, strings[40]);

		JLabel lblNewLabel_2 = new JLabel(strings[56]);
		chooserPanel.add(lblNewLabel_2, strings[10]);

		// An empty array gives an empty combo box, so getSelectedItem returns null,
		// byName.get(null) finds nothing, and both the add and OK buttons do nothing beyond hiding
		// on OK.
		if (itemNames == null || itemNames.length <= 0)
		{
			choiceBox = new JComboBox();
		}
		else
		{
			choiceBox = new JComboBox(itemNames);
		}
		choiceBox.addActionListener((ActionEvent e2) ->
		{});

		chooserPanel.add(choiceBox, strings[59]);

		JButton newForChoiceButton = new JButton(strings[49]);
		newForChoiceButton.addActionListener((ActionEvent e2) ->
		{});

		chooserPanel.add(newForChoiceButton, strings[44]);

		JButton addForChoiceButton = new JButton(strings[5]);
		addForChoiceButton.addActionListener((ActionEvent e2) ->
		{
			// Nothing prevents duplicates: choosing the same item twice adds two rows and two
			// entries.
			String entry = (String) choiceBox.getSelectedItem();
			Item4 item = byName.get(entry);
			if (item == null)
				return;
			entries.add(item);
			tableModel.addRow(new Object[]
			{
					item.getIdentifier(),
					item.getName(),
					item.getGroup().getLabel(),
					item.getStatus().getDescription(),
					item.getValue(),
					item.getDetail(),
					item.getProperty(strings[39]),
					item.getAttribute(strings[13])
			});
		});

		chooserPanel.add(addForChoiceButton, strings[47]);

		JSeparator separator = new JSeparator();
		chooserPanel.add(separator, strings[23]);

		JSeparator separator_1 = new JSeparator();
		chooserPanel.add(separator_1, strings[21]);

	}

	/**
	 * Returns false for every key event.
	 */
	@Override
	public boolean acceptKey(KeyEvent e)
	{
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{

	}

	@Override
	public void mousePressed(MouseEvent e)
	{

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

	}

	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e)
	{

	}




}
