package unnamed;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The set-up dialog of an item. The user either applies a single choice (choosing an account makes its
 * curve the one the user works with), or sets the item up by its options; a check box shows or hides the
 * options, and a button opens the advanced editor.
 */
class SetupPanel extends JDialog {
	private static final long serialVersionUID = 1L;
	/** The item set up. */
	final Object item;
	final JComboBox<String> singleChoiceCombo = new JComboBox<>();
	/** The single-choice combo, as {@link ComboSelectionListener} names it: it lists {@link #itemsByName}. */
	final JComboBox<String> itemCombo = singleChoiceCombo;
	/** The accounts that the single-choice combo lists, by name: those of the item's event (an account's). */
	final Map<String, Account> itemsByName = new LinkedHashMap<>();
	final JButton applyButton = new JButton(Messages.get("setup.apply"));
	final JLabel statusLabel = new JLabel(Messages.get("setup.status"));
	final JComboBox<String> primaryOptionCombo = new JComboBox<>();
	final JButton extraButton = new JButton(Messages.get("setup.extra"));
	final JLabel hintLabel = new JLabel(Messages.get("setup.hint"));
	final JComboBox<String> secondaryOptionCombo = new JComboBox<>();
	final JButton runButton = new JButton(Messages.get("setup.run"));
	/** The editor of the item's advanced settings. */
	final JDialog advancedEditor;

	SetupPanel(String title, Frame owner, Object item) {
		super(owner, title);
		this.item = item;
		ChangeHandler handler = item instanceof ChangeHandler ? (ChangeHandler) item : null;
		advancedEditor = new AdvancedDialog(this, Messages.get("setup.advanced"), handler);
		if (handler != null)
			applyButton.addActionListener(new SetupHandlerListener(this, h -> Application.setChangeHandler((ChangeHandler) h), handler));
		listItems();
		itemCombo.addActionListener(new ComboSelectionListener(this, c -> Application.getInstance().setCurve((CurveResource) c)));
		JRadioButton single = new JRadioButton(Messages.get("setup.single"), true);
		JRadioButton options = new JRadioButton(Messages.get("setup.options"));
		ButtonGroup choice = new ButtonGroup();
		choice.add(single);
		choice.add(options);
		single.addActionListener(new EnableOptionsListener(this));
		options.addActionListener(new DisableOptionsListener(this));
		JCheckBox showOptions = new JCheckBox(Messages.get("setup.showOptions"), true);
		showOptions.addActionListener(new ToggleOptionsListener(this));
		JButton advanced = new JButton(Messages.get("setup.advanced"));
		advanced.addActionListener(new ShowAdvancedEditorListener(this));
		extraButton.addActionListener(new EmptyActionListener(this));

		JPanel content = new JPanel(new GridLayout(0, 2, 5, 5));
		content.add(single);
		content.add(singleChoiceCombo);
		content.add(options);
		content.add(applyButton);
		content.add(showOptions);
		content.add(advanced);
		content.add(statusLabel);
		content.add(primaryOptionCombo);
		content.add(hintLabel);
		content.add(secondaryOptionCombo);
		content.add(extraButton);
		content.add(runButton);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Lists the accounts of the item's event in the single-choice combo, when the item is an account. */
	private void listItems() {
		Event2 event = item instanceof Account ? ((Account) item).getDocument() : null;
		if (event == null)
			return;
		for (Entity page : event.getPages())
			if (page instanceof Account) {
				itemsByName.put(page.getName(), (Account) page);
				itemCombo.addItem(page.getName());
			}
	}
}
