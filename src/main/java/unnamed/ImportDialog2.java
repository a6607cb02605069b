/*
 * Builds and runs a modal Swing dialog for choosing which items to import: a read-only source path
 * row, filter options and a table whose model and rows belong to the context's import controller.
 * Each filter control routes its changes through applyFilter, which pushes the current options
 * into the controller, reapplies it and rebuilds the summary label from per-state counts. A
 * refreshing flag stops those calls from nesting while a filter pass or source load is running.
 * The dialog registers with the context when built and unregisters in dispose, and Escape goes
 * through finish, which commits the controller before disposing.
 */
package unnamed;

import annotations.NotNull;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog listing importable items with source path, filter options and a state summary.
 */
public class ImportDialog2 extends JDialog implements DataListener2, KeyHandler {

	private static final long serialVersionUID = 2627537664082565699L;
	
	/**
	 * Shared application context; it supplies the frame, settings, action registry and import
	 * controller, and receives register/unregister calls for this dialog's lifetime.
	 */
	@NotNull public final AppContext2 context;
	
	/**
	 * Re-entry guard: while true, applyFilter returns at once, so a listener fired during a
	 * refresh or during loadIfPresent cannot start a second pass.
	 */
	boolean refreshing = false;
	
	/*
	 * UI Components
	 */
	private JPanel pathPanel;
	private JPanel filterPanel;
	/**
	 * Optional panel; toggleDetails hides and shows it only when it is non-null.
	 */
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox skipExistingBox;
	private JCheckBox includeBox;
	private JCheckBox filterCheckBox;
	private JLabel summaryLabel;
	private JTextField filterField;
	private JRadioButton containsRadio;
	private JRadioButton exactRadio;
	private JToggleButton collapseButton;
	private JCheckBox ignoreCaseBox;

	
	public ImportDialog2(@NotNull AppContext2 parent) {
		// Passing true makes the dialog modal, so showing it blocks input to the parent frame
		// until it closes.
		super(parent.getFrame(), Messages.format(strings[36]), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.context = Objects.requireNonNull(parent);
		// Registration is undone in dispose; any path that closes the dialog without dispose
		// leaves this dialog registered with the context.
		this.context.register(this);
		addWindowListener(new WindowActivationListener(this));
		addComponentListener(new ResizeListener3(this));
		
		// Failures while building the UI are logged rather than thrown, so the dialog is still
		// returned and positioned, possibly with only part of its content.
		try {
			addWindowListener(new WindowCloseHandler(this));
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		    // Escape anywhere in the window calls finish, which commits the import controller
		    // before disposing rather than simply closing.
		    this.rootPane.registerKeyboardAction(l -> finish(), escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		    
			// dimensions, layout, border etc.
			setSize(883, 486);
			JPanel contentPanel = new JPanel();
			// One group holds both match-mode radios so exactly one of contains or exact stays
			// selected.
			ButtonGroup group = new ButtonGroup();
			this.getContentPane().setLayout(new MigLayout(strings[15], strings[43], strings[14]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(contentPanel, strings[58]);
			contentPanel.setLayout(new MigLayout(strings[17], strings[14], strings[4]));
			
			{
				/*
				 * source path
				 */
				this.pathPanel = new JPanel();
				contentPanel.add(pathPanel, strings[18]);
				pathPanel.setLayout(new MigLayout("", strings[9], strings[48]));
				
				this.iconLabel = new JLabel("");
				this.iconLabel.setIcon(IconLoader.load(strings[27], strings[33], 12));
				pathPanel.add(this.iconLabel, strings[23]);
				
				pathField = new JTextField();
				// The path is display-only; it changes only through applySourcePath, after the
				// source selection action updates the settings.
				pathField.setEnabled(false);
				pathField.setEditable(false);
				pathPanel.add(pathField, strings[34]);
				
				JButton sourceSelectButton = new JButton("");
				sourceSelectButton.addActionListener(arg0 -> {
						// Delegates source selection to the registry action at index 1 instead of
						// opening a chooser here.
						this.context.getSettingsHolder().getActionRegistry().select(1).apply();
					});
				sourceSelectButton.setIcon(IconLoader.load(strings[41], strings[28], 12));
				pathPanel.add(sourceSelectButton, strings[6]);
			}
			{
				// container for filter settings
				this.filterPanel = new JPanel();
				contentPanel.add(filterPanel, strings[63]);
				filterPanel.setLayout(new MigLayout(strings[17], strings[62], strings[37]));
				
				JPanel filterSubPanel1 = new JPanel();
				filterSubPanel1.setLayout(new MigLayout(strings[46], strings[5], strings[11]));
				filterSubPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
				filterPanel.add(filterSubPanel1, strings[42]);
				{
					// search options
					ignoreCaseBox = new JCheckBox(Messages.format(strings[56]), true);
					filterSubPanel1.add(ignoreCaseBox, strings[8]);
					// Both option boxes default to the states set in their constructors, and each
					// toggle reruns the whole filter.
					ignoreCaseBox.addActionListener(l -> applyFilter());
					
					JButton optionsButton = new JButton(Messages.format(strings[12]));
					optionsButton.addActionListener(l -> {
						OptionsDialog nb = new OptionsDialog();
						nb.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
						nb.setLocationRelativeTo(this);
						// After the options dialog closes, the filter is rerun only when
						// ignore-case is selected.
						nb.setOnClose(() -> {
								if (this.ignoreCaseBox.isSelected()) {
									applyFilter();
								}
						});
						nb.setVisible(true);
					});
					filterSubPanel1.add(optionsButton, strings[53]);
				}
				{
					filterCheckBox = new JCheckBox(Messages.format(strings[55]));
					filterCheckBox.setToolTipText(Messages.format(strings[50]));
					filterSubPanel1.add(filterCheckBox, strings[19]);
					// Enabling the text field and both radios follows the checkbox, and
					// applyFilter ignores the field text while the box is clear.
					filterCheckBox.addActionListener(l -> {
						filterField.setEnabled(filterCheckBox.isSelected());
						containsRadio.setEnabled(filterCheckBox.isSelected());
						exactRadio.setEnabled(filterCheckBox.isSelected());
						applyFilter();
					});
				}
				filterField = new JTextField();
				filterField.setHorizontalAlignment(SwingConstants.LEFT);
				filterField.setEnabled(false);
				// Text edits reach the filter through this document listener rather than through
				// an action listener.
				filterField.getDocument().addDocumentListener(new FilterFieldListener(this));
				
				{
					containsRadio = new JRadioButton(Messages.format(strings[65]));
					containsRadio.setToolTipText(Messages.format(strings[60]));
					containsRadio.setSelected(true);
					containsRadio.addActionListener(l -> applyFilter());
					group.add(containsRadio);
					filterSubPanel1.add(containsRadio, strings[21]);
				}
				{
					exactRadio = new JRadioButton(Messages.format(strings[13]));
					exactRadio.setToolTipText(Messages.format(strings[64]));
					exactRadio.addActionListener(l -> applyFilter());
					group.add(exactRadio);
					filterSubPanel1.add(exactRadio, strings[1]);
				}
				{
					filterSubPanel1.add(filterField, strings[32]);
				}
				{
					// Created here but placed later in the table toolbar, because updateSummary
					// needs it before the update section is built.
					summaryLabel = new JLabel(Messages.format(strings[59]));
				}
				{
					skipExistingBox = new JCheckBox(Messages.format(strings[22]));
					skipExistingBox.setToolTipText(Messages.format(strings[52]));
					filterPanel.add(skipExistingBox, strings[24]);
					skipExistingBox.addActionListener(l -> applyFilter());
					// Defaults with skip-existing off and include on; applyFilter then disables
					// includeBox (false || false) and leaves skipExistingBox enabled (true ||
					// true).
					skipExistingBox.setSelected(false);
				}
				{
					includeBox = new JCheckBox(Messages.format(strings[35]));
					includeBox.setToolTipText(Messages.format(strings[66]));
					filterPanel.add(includeBox, strings[29]);
					includeBox.addActionListener(l -> applyFilter());
					includeBox.setSelected(true);
				}
			}
			{
				// update table and import sections
				JPanel updatePanel = new JPanel();
				updatePanel.setBounds(0, 115, 584, 326);
				contentPanel.add(updatePanel, strings[30]);
				updatePanel.setLayout(new MigLayout(strings[17], strings[14], strings[38]));
				{
					JPanel updateTablePanel = new JPanel();
					updateTablePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
					updatePanel.add(updateTablePanel, strings[0]);
					updateTablePanel.setLayout(new MigLayout(strings[17], strings[2], strings[14]));
					
					{
						JButton btnDeselectAll = new JButton("");
						btnDeselectAll.setIcon(IconLoader.load(strings[41], strings[25], 16));
						btnDeselectAll.addActionListener(l -> setAllSelected(false));
						btnDeselectAll.setToolTipText(strings[3]);
						updateTablePanel.add(btnDeselectAll, strings[57]);
					}
					updateTablePanel.add(summaryLabel, strings[44]);
				}
				{
					JScrollPane scrollPane = new JScrollPane();
					updatePanel.add(scrollPane, strings[57]);

					ImportController importController = this.getImportController();
					JTable table = importController.table;
					scrollPane.setViewportView(table);
					// Adds the optional columns by their TableColumns index; the widths below are
					// then set on columns looked up by index, so each index must exist in the
					// column model.
					importController.addColumn(TableColumns.idColumn.index());
					importController.addColumn(TableColumns.chargeColumn.index());
					importController.addColumn(TableColumns.projectNameColumn.index());
					importController.addColumn(TableColumns.projectIdColumn.index());
					importController.addColumn(TableColumns.originUserColumn.index());
					importController.addColumn(TableColumns.importedIdColumn.index());
					importController.addColumn(TableColumns.filteredColumn.index());
					importController.addColumn(TableColumns.ignoredColumn.index());
					
					// Width 25 caps the selection column at a checkbox's width.
					table.getColumnModel().getColumn(TableColumns.selectionColumn.index()).setMaxWidth(25);
					table.getColumnModel().getColumn(TableColumns.stateColumn.index()).setPreferredWidth(90);
					table.getColumnModel().getColumn(TableColumns.fileNameColumn.index()).setPreferredWidth(130);
					table.getColumnModel().getColumn(TableColumns.nameColumn.index()).setPreferredWidth(130);
					table.getColumnModel().getColumn(TableColumns.originColumn.index()).setPreferredWidth(100);
					table.getColumnModel().getColumn(TableColumns.dateColumn.index()).setPreferredWidth(120);
					// Turning on the row sorter lets users sort by clicking headers; sorting is
					// applied over the controller's model order.
					table.setAutoCreateRowSorter(true);
				}
				{
					
					JPanel controlPanel = new JPanel();
					updatePanel.add(controlPanel, strings[31]);
					controlPanel.setLayout(new MigLayout(strings[17], strings[16], strings[14]));
					{
						collapseButton = new JToggleButton("");
						collapseButton.setIcon(IconLoader.load(strings[41], strings[61], 16));
						collapseButton.setSelectedIcon(IconLoader.load(strings[41], strings[10], 16));
						collapseButton.setFocusPainted(false);
						collapseButton.addActionListener(l -> {
								toggleDetails();
							});
						controlPanel.add(collapseButton, strings[57]);
					}
				}
			}

			// Syncs the filter widgets to the checkbox's initial unchecked state, since the action
			// listener runs only on clicks.
			filterField.setEnabled(filterCheckBox.isSelected());
			containsRadio.setEnabled(filterCheckBox.isSelected());
			exactRadio.setEnabled(filterCheckBox.isSelected());
			
			
			// Order matters: the load marks the state as loaded before the summary counts it, then
			// the filter runs once with every widget in place.
			loadIfPresent();
			updateSummary();
			applyFilter();
		}
		catch (Exception ex) {
			Log.logger.error(Log.describe(ex));
		}
		// Runs even when construction failed, so the dialog is always centred on the parent frame.
		this.setLocationRelativeTo(parent.getFrame());
	}
	
	public AppContext getSettings() {
		return this.context.getSettingsHolder().getSettings();
	}
	
	public final ImportController getImportController() {
		return this.context.getImportController();
	}
	
	@Override
	public void doLayout() {
		// Revalidates the table first so its preferred size is current when the dialog lays out
		// its children.
		getImportController().table.revalidate();
		super.doLayout();
	}
	
	/*
	 * collapse or expand the path and filter panels
	 */
	private void toggleDetails() {
		if (collapseButton.isSelected()) {
			this.pathPanel.setVisible(false);
			this.filterPanel.setVisible(false);
			if (extraPanel != null) {
				this.extraPanel.setVisible(false);
			}
			// Shrinks by the path panel's height plus twice the filter panel's height, read from
			// their last laid-out bounds; expanding adds the same sum back, so the height returns
			// to its earlier value only if those panel heights are unchanged.
			this.setSize(
					this.getWidth(),
					this.getHeight() - (this.pathPanel.getHeight() + this.filterPanel.getHeight() + this.filterPanel.getHeight())
					);
		} else {
			this.pathPanel.setVisible(true);
			this.filterPanel.setVisible(true);
			if (extraPanel != null) {
				this.extraPanel.setVisible(true);
			}
			this.setSize(
					this.getWidth(),
					this.getHeight() + (this.pathPanel.getHeight() + this.filterPanel.getHeight() + this.filterPanel.getHeight())
					);
		}
	}
	
	/*
	 * apply the filter settings and update rows
	 */
		final void applyFilter() {
			if (refreshing) {
				return;
			} else {
				refreshing = true;
			}

			String matches = "";

			// The source text is passed as the match string unless both skip-existing and include
			// are selected, in which case it stays empty.
			if (!skipExistingBox.isSelected() || !includeBox.isSelected()) {
			matches = getSettings().getSourceText();
			}

			// With skip off and include on, include is locked (false || false) and skip stays
			// usable; with skip on, include becomes usable, and skip is then usable too because
			// include is still on (false || true).
			includeBox.setEnabled(skipExistingBox.isSelected() || !includeBox.isSelected());
			skipExistingBox.setEnabled(!skipExistingBox.isSelected() || includeBox.isSelected());
			
			ImportController importController = getImportController();

			String filter = "";

			// With an active, non-empty filter the third argument is the contains-radio state;
			// otherwise the filter text stays empty and the third argument becomes the include-box
			// state.
			if (filterCheckBox.isSelected() && !filterField.getText().isEmpty()) {
				filter = filterField.getText();
				importController.filter(matches, filter, containsRadio.isSelected(), ignoreCaseBox.isSelected());
			} else {
				importController.filter(matches, filter, includeBox.isSelected(), ignoreCaseBox.isSelected());
			}

			// Filter settings take effect only after apply, and the summary is recounted only
			// after that.
			importController.apply();
			
			updateSummary();
			// Cleared only at the end of a normal pass; an exception before this line leaves the
			// guard set, and later calls then return at once.
			refreshing = false;
		}
		
	private void updateSummary() {
		final State state = ImportController.state;

		// Counts come back as an array indexed by ItemState index, counted against whether a
		// source has been loaded.
		int[] counts = getImportController().countStates(state.loaded);
		
		int newCount = counts[ItemState.NEW.index()];
		int changedCount = counts[ItemState.OUTDATED.index()];
		int deletedCount = counts[ItemState.DELETED.index()];
		
		// When nothing is new, outdated or deleted, the label shows a fixed message and no
		// per-state text is built.
		if ((newCount + changedCount + deletedCount) == 0) {
			this.summaryLabel.setText(Messages.format(strings[47]));
			return;
		}

		String newSummary = "";
		String changedSummary = "";
		String deletedSummary = "";

		if (newCount > 0) {
			// Plural and singular suffixes are chosen per count; for example 2 new, 1 outdated and
			// 0 deleted joins "2" with the plural new suffix and "1" with the singular outdated
			// suffix.
			newSummary = newCount > 1 ?
					newCount + Messages2.suffix(strings[51]) :
					newCount + Messages2.suffix(strings[7]);
		}
		if (changedCount > 0) {
			changedSummary = changedCount > 1 ?
					changedCount + Messages2.suffix(strings[45]) :
					changedCount + Messages2.suffix(strings[20]);
		}
		if (deletedCount > 0) {
			deletedSummary = deletedCount > 1 ?
					deletedCount + Messages2.suffix(strings[54]) :
					deletedCount + Messages2.suffix(strings[40]);
		}
		
		String summary = newSummary + changedSummary + deletedSummary;
		// Drops the last two characters of the joined text; at least one count is positive here,
		// so the text holds at least one number and suffix.
		summary = summary.substring(0, summary.length() - 2);

		this.summaryLabel.setText(summary);
	}
	
	/*
	 * select/deselect all import items
	 */
	private void setAllSelected(boolean selected) {
		getImportController().selectAll(selected);
	}
	
	/*
	 * apply the configured source path if it exists
	 */
	final void loadIfPresent() {
		// Holds the guard during the load so filter calls triggered meanwhile return at once.
		refreshing = true;
		// A missing source path only logs a warning and leaves the path field and the shared state
		// untouched.
		if (getSettings().getSourcePath().toFile().exists()) {
			this.applySourcePath();
		} else {
			Log.logger.warn("" + strings[39] + getSettings().getSourcePath());
		}
		refreshing = false;
	}
	
	/*
	 * changed source path event applied
	 */
	private void applySourcePath() {
		final State state = ImportController.state;

		Path path = getSettings().getSourcePath();

		// Writes the path and a loaded flag into the controller's shared static state, which
		// updateSummary reads when counting.
		state.path = path;
		this.pathField.setText(path.toString());
		this.pathField.setToolTipText(path.toString());
		Log.logger.info(strings[49] + getSettings().getSourcePath());
		state.loaded = true;
		// Stored as the inverse of the checkbox, read at load time only; later toggles of the box
		// go through applyFilter and do not update this field.
		state.skipExisting = !this.skipExistingBox.isSelected();
	}
	
	/**
	 * close dialog
	 */
	public void finish() {
		// Commits before dispose, so the controller's changes are kept whenever the dialog is
		// finished, including through Escape.
		getImportController().commit();
		this.dispose();
	}
	
	public CompletableFuture<Boolean> cancelImport() {
		Log.logger.error(strings[26]);
		// Logs at error level, then returns the controller's own cancellation future without
		// waiting on it.
		return this.context.getImportController().cancel();
	}
	
	@Override
	public void dispose() {
		// Pairs with the register call in the constructor so the context stops sending events to a
		// closed dialog.
		this.context.unregister(this);
		super.dispose();
	}
	
	@Override
	public void onSourceEvent(DataEvent p) {
		// Refilters first, then asks the controller to refresh its rows so they reflect the new
		// filter.
		this.applyFilter();
		this.getImportController().refreshRows();
	}
	
	@Deprecated
	public void importAll(List<ChangeEvent4> list) {
		// Imports the events one at a time in list order, each with this dialog, the current
		// settings and the context.
		for (ChangeEvent4 e : list) {
			ItemImporter.importItem(this, e, this.getSettings(), this.context);
		}
	}
	
	/*
	 * every key event is consumed
	 */
	@Override
	public boolean consumeKey(KeyEvent e) {
		// Returns true for every key, whatever its code or modifiers.
		return true;
	}
	
	public static void openFor(AppContext2 context) {
		ImportDialog2 dialog = new ImportDialog2(context);
		// Because the dialog is modal, this call blocks until the dialog is closed.
		dialog.setVisible(true);
	}
	
	/*
	 * string table
	 */
	private static final String[] strings;
	static {
		// Builds the 67-slot table read by index throughout this class; the loops fill it one
		// entry at a time and assign the static field only after the final entry is stored.
		String[] decoded = new String[67];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001e';
		int pos = -1;
		outer:
		while (true) {
			int key = 87;
			pos++;
			// Each entry is taken as a chunk whose length is read from the packed text just after
			// the previous chunk.
			String chunk = packed.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyValue = key;
				int xorPending;
				if (charCount <= 1) {
					xorPending = 0;
				} else {
					xorPending = 1;
				}
				while (true) {
					if (xorPending != 0) {
						if (limit <= index) {
							String value = new String(buffer).intern();
							// After a chunk is transformed, the mode decides whether to continue
							// with the current packed text or end the table and leave the outer
							// loop.
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '*';
									pos = -1;
									break;
							}
							key = 40;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						xorPending = 0;
						continue;
					}
					int xorKey = keyValue;
					char[] target = buffer;
					int at = index;
					while (true) {
						char original = target[at];
						int mask;
						// Each character is transformed in place with the current key combined
						// with a per-position value that repeats every seven characters.
						switch (index % 7) {
							case 0:
								mask = 80;
								break;
							case 1:
								mask = 60;
								break;
							case 2:
								mask = 21;
								break;
							case 3:
								mask = 31;
								break;
							case 4:
								mask = 61;
								break;
							case 5:
								mask = 36;
								break;
							default:
								mask = 63;
								break;
						}
						target[at] = (char) (original ^ (xorKey ^ mask));
						index++;
						if (keyValue != 0) {
							xorPending = 1;
							break;
						}
						xorKey = keyValue;
						target = buffer;
						at = keyValue;
					}
				}
			}
		}
	}
}
