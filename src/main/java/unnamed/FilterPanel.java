/*
 * Builds a Swing filter bar: a text field with apply, reset and expand buttons, plus a hidden
 * panel of check boxes, one per option row parsed from the constructor's option strings.
 * Committing non-blank text turns each checked row into a Condition, links them into an OR chain
 * of ConditionGroup objects, sends that chain in a FilterEvent to every registered FilterListener,
 * then asks the owner App to apply the filter. Resetting sends a cleared event instead and
 * restores the placeholder text, colour, font and cursors. The edited flag ties these together: it
 * decides the text style, whether Escape is bound, and which event refresh resends.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * Input filter box able to accept a structured format
 * 
 *      e.g.
 *      [ Filter text HERE______] [...]
 *      ^                       ^
 *   input box         	  expand (...)
 * 
 *      -> after expanding:
 * 
 *      [ Filter text HERE______] [...]
 *      
 *      Option 0 [x] 
 *      Option 1 [x] 
 *      Option 2 [x] 
 */
public class FilterPanel extends JPanel {
	// Components
	private static final Font defaultFont;
	/**
	 * Key constants for option rows; like the other static constants they are copied from fixed
	 * slots of the string table at the end of the static initializer.
	 */
	private static final String contentKey;
	private static final String nameKey;
	private static final String typeKey;
	private static final String matchModeKey;
	private static final String checkboxKey;
	private static final String iconFolder;
	private static final String[] strings;
	/**
	 * May be null; every use below checks it first.
	 */
	App owner;
	private JButton resetButton, applyButton;
	private JToggleButton expandToggle;
	JTextField textField;

	/**
	 * Placeholder shown when no filter is set; commitInput, hasUserText and the Escape action
	 * compare the field against it to mean "no input".
	 */
	String defaultText = Messages.get(strings[19]);
	Color highlightColor = null;

	// Properties
	private Color defaultForeground = Color.GRAY;
	private Color editedForeground = Color.BLUE;
	/**
	 * True from the first committed filter until the next resetInput; guards the one-time style
	 * change and Escape binding in commitInput.
	 */
	private boolean edited = false;

	/**
	 * One map per option string, in input order; buildOptionBoxes stores each row's check box in
	 * it and fireFilterChanged reads the boxes back.
	 */
	private ArrayList<PropertyMap> optionRows = null;
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Conditions to start checked; null or empty means every option starts checked.
	 */
	private String[] selectedValues = null;

	static {
		// Decode the string table
		final String[] decoded = new String[47];
		// Fills the 47-slot string table in two passes, each with its own key and first chunk
		// length; within a pass the character after each chunk gives the next chunk's length.
		int count = 0;
		setGlobalArgs(null);
		String data = "";
		int dataLength = "".length();
		int chunkLength = 6;
		int index = -1;
		int key = 111;
		boolean lastPart = false;
		while (true) {
			index++;
			final char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 17;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 17;
					break;
				}
				// Each character is XORed with the pass key combined with a mask picked by its
				// position modulo 7.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();

			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}

			if (lastPart) {
				break;
			}

			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = 29;
			index = -1;
			key = 35;
		}

		// Every key, layout constraint and message id below is read from a fixed slot of this
		// table, so slot numbers must stay in step across the class.
		strings = decoded;
		typeKey = strings[24];
		iconFolder = strings[39];
		nameKey = strings[38];
		matchModeKey = strings[35];
		contentKey = strings[22];
		checkboxKey = strings[13];
		defaultFont = new Font(strings[20], Font.PLAIN, 11);
	}

	/**
	 * EventListenerList accepts the same listener twice, so this identity scan keeps each instance
	 * registered once; equal but distinct objects are still both added.
	 */
	public void addUpdateListener(FilterListener listener) {
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		final FilterListener[] arr = listenerList.getListeners(FilterListener.class);

		for (int i = 0; (i == 0 && flowArgs != null) || i < arr.length; i++) {
			if (arr[i] == listener) { // Prevent duplicate registration
				return;
			}
		}

		listenerList.add(FilterListener.class, listener);
	}

	public void removeUpdateListener(FilterListener listener) {
		listenerList.remove(FilterListener.class, listener);
	}

	public FilterListener[] getUpdateListeners() {
		return listenerList.getListeners(FilterListener.class);
	}

	/**
	 * Escape clears the field only when it holds user text, but always asks the owner to clear its
	 * filter.
	 */
	ActionListener escapeListener = (e) -> {
		if (!textField.getText().equals(defaultText)) {
			resetInput();
			textField.setText(defaultText);
		}

		if (owner != null) {
			owner.clearFilter();
		}
	};

	private void bindEscapeKey() {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work anywhere in the window, not just in the text
		// field; it is bound only while a filter is edited.
		registerKeyboardAction(escapeListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void unbindEscapeKey() {
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	public FilterPanel(App owner, @NotNull String[] options) {
		this(owner, options, null);
	}

	public FilterPanel(App owner, @NotNull String[] options, String[] selectedValues) {
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		this.owner = owner;
		// Rows and selectedValues must be set before initLayout, because buildOptionBoxes iterates
		// the rows and isPreselected reads selectedValues.
		optionRows = parseOptionRows(options);
		this.selectedValues = selectedValues;
		initLayout();

		if (flowArgs != null) {
			ArrayUtil.setArgs(new ArrayUtil[1]);
		}
	}

	/**
	 * Turns each option string into a PropertyMap by splitting it into cells and each cell into
	 * key and value; the key picks which entry the value becomes.
	 */
	private static ArrayList<PropertyMap> parseOptionRows(@NotNull String[] options) {
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		final ArrayList<PropertyMap> arr = new ArrayList<>();
		for (int i = 0, len = options.length; (i == 0 && flowArgs != null) || i < len; i++) {
			final String[] cells = options[i].trim().split("");
			final PropertyMap map = new PropertyMap();

			for (int j = 0, jlen = cells.length; (j == 0 && flowArgs != null) || j < jlen; j++) {
				final String[] expr = cells[j].trim().split("");

				// Cells that do not split into exactly two parts are skipped without a warning.
				if (expr.length == 2) {
					final String key = expr[0].trim();
					final String value = expr[1].trim();

					// Attach key-value pair
					int step;
					if (key.equals(strings[2])) {
						step = 1;
					} else if (key.equals(strings[29])) {
						step = 2;
					} else if (key.equals(strings[3])) {
						step = 3;
					} else if (key.equals(strings[16])) {
						String s = Messages.get(strings[23] + value);

						if (s.startsWith("")) {
							s = value;
						}

						map.put(strings[22], s);
						step = flowArgs != null ? 1 : 0;
					} else {
						step = 4;
					}

					// Later steps are only reached by falling through while global args are set
					switch (step) {
					case 1:
						map.put(strings[38], value);
						if (flowArgs == null) {
							break;
						}
					case 2:
						map.put(strings[12], Condition.textValue(value));
						if (flowArgs == null) {
							break;
						}
					case 3:
						map.put(strings[31], Condition.numberValue(value));
						if (flowArgs == null) {
							break;
						}
					case 4:
						Log.logger.warn(strings[44], key);
					}
				}

			}

			arr.add(map);
		}

		return arr;
	}

	/**
	 * Builds an outer MigLayout with the input row, then fills that row; buildOptionBoxes also
	 * adds the hidden options panel to this outer panel.
	 */
	private void initLayout() {
		setLayout(new MigLayout(strings[8], strings[0], strings[30]));

		JPanel inputPanel = new JPanel();
		add(inputPanel, strings[5]);
		inputPanel.setLayout(new MigLayout(strings[6], strings[40], strings[34]));

		buildTextField(inputPanel);
		buildOptionBoxes(inputPanel);
		buildApplyButton(inputPanel);
		buildResetButton(inputPanel);
	}

	private void buildTextField(JPanel inputPanel) {
		textField = new JTextField();
		textField.setFont(defaultFont);

		textField.setText(defaultText);
		textField.setToolTipText(Messages.get(strings[46]));

		textField.setForeground(defaultForeground);
		inputPanel.add(textField, strings[42]);
		textField.setColumns(10);
		textField.addFocusListener(createFocusHandler());

		textField.addKeyListener(new KeyHandler2(this));
	}
	
	private FocusAdapter createFocusHandler() {
		return new FocusHandler(this);
	}

	private void buildApplyButton(JPanel inputPanel) {
		applyButton = new JButton();
		applyButton.setFocusPainted(false);

		applyButton.setIcon(IconLoader.load(strings[39], strings[10], 12));
		applyButton.setToolTipText(Messages.get(strings[27]));
		// Apply stays usable even with placeholder text; commitInput then turns that into a reset.
		applyButton.setEnabled(true);
		applyButton.addActionListener((e) -> commitInput());

		inputPanel.add(applyButton, strings[4]);
	}

	private void buildResetButton(JPanel inputPanel) {
		resetButton = new JButton();
		resetButton.setFocusPainted(false);

		resetButton.setIcon(IconLoader.load(strings[39], strings[37], 12));
		resetButton.setToolTipText(Messages.get(strings[45]));
		// Disabled until the first successful commit enables it.
		resetButton.setEnabled(false);
		resetButton.addActionListener((e) -> {
			resetInput();

			// reset info
			textField.setText(defaultText);
			textField.setForeground(defaultForeground);
		});

		inputPanel.add(resetButton, strings[17]);
	}

	private void buildOptionBoxes(JPanel inputPanel) {
		JPanel optionsPanel = new JPanel();
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		optionsPanel.setBorder(null);
		// Hidden until the expand toggle is selected; the toggle's listener mirrors its selected
		// state onto this panel.
		optionsPanel.setVisible(false);
		optionsPanel.setLayout(new MigLayout("", strings[9], strings[36]));
		add(optionsPanel, strings[18]);

		// One box per option row, indexed in the same order as optionRows.
		JCheckBox[] checkArr = new JCheckBox[optionRows.size()];
		int i = 0;
		Iterator<PropertyMap> iterator = optionRows.iterator();
		while ((i == 0 && flowArgs != null) || iterator.hasNext()) {
			final PropertyMap row = iterator.next();

			// Attach a check box
			final String name = (String) row.get(strings[14]);
			final String condition = (String) row.get(strings[41]);

			checkArr[i] = new JCheckBox(name);
			// Stored back into the row so fireFilterChanged can tell whether this option is
			// checked.
			row.put(strings[21], checkArr[i]);
			// Changing a box re-runs commitInput, so the filter follows the new selection at once.
			checkArr[i].addActionListener((e) -> commitInput());
			checkArr[i].setSelected(isPreselected(condition));

			optionsPanel.add(checkArr[i], strings[43] + i + strings[26]);
			i++;
		}

		expandToggle = new JToggleButton();
		expandToggle.setFocusPainted(false);

		expandToggle.setIcon(IconLoader.load(strings[25], strings[1], 12));
		expandToggle.setRolloverIcon(IconLoader.load(strings[39], strings[15], 12));
		expandToggle.setSelectedIcon(IconLoader.load(strings[39], strings[32], 12));
		expandToggle.setToolTipText(Messages.get(strings[7]));
		expandToggle.addActionListener((e) -> optionsPanel.setVisible(expandToggle.isSelected()));

		inputPanel.add(expandToggle, strings[11]);
	}

	/**
	 * E.g. selectedValues {"a","c"} checks rows whose condition is "a" or "c" and leaves "b"
	 * unchecked; a null condition is checked only if the list contains null.
	 */
	private boolean isPreselected(String condition) {
		if (CollectionUtil.isEmpty(selectedValues)) {
			return true;
		}

		final int i = Arrays.asList(selectedValues).indexOf(condition);

		return i != -1;
	}

	/**
	 * User text means non-blank and different from the placeholder.
	 */
	private boolean hasUserText() {
		if (!textField.getText().isBlank()) {
			if (!textField.getText().equals(defaultText)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Handle user input and compile search results
	 */
	final void commitInput() {
		// Blank or placeholder text counts as no filter, so listeners get a cleared event rather
		// than a changed one.
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();

		// Ignore default or empty text and clear filter
		if (textField.getText().equals(defaultText) || textField.getText().isBlank()) {
			resetInput();
			if (flowArgs == null) {
				return;
			}
		}

		// Text is trimmed, so "  abc " filters on "abc".
		fireFilterChanged(textField.getText().trim());

		// mark as edited
		if (!edited) {
			// Runs once per edit session; the flag keeps Escape from being registered again on
			// later commits.
			textField.setForeground(editedForeground);
			textField.setFont(new Font(strings[28], Font.BOLD, 11));
			edited = true;
			bindEscapeKey();
			resetButton.setEnabled(true);
		}

		if (owner != null) {
			// Listeners are updated before the owner applies the filter.
			owner.applyFilter((Object) null);
		}
	}

	public void resetInput() {
		// commit empty filter input
		// for current system implementation
		// an empty event is to be fired...

		fireFilterCleared();

		// Listeners are told first, then the widgets return to their idle look and Escape is
		// released.
		edited = false;

		textField.setText(defaultText);
		unbindEscapeKey();

		resetButton.setEnabled(false);
		textField.setForeground(defaultForeground);
		textField.setFont(defaultFont);

		// The owner's window cursor is reset too, since an ongoing filter may have set a busy
		// cursor there.
		final Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// stop blocking the owner's actions
		if (owner != null && owner.getWindow() != null) {
			owner.getWindow().setCursor(cursor);
		}

		setCursor(cursor);
		
		// Sets the class-wide static args once ArrayUtil holds none; this changes how later calls
		// in every FilterPanel branch.
		if (ArrayUtil.getArgs() == null) {
			setGlobalArgs(new String[2]);
		}
	}

	/***
	 * Queue data to be accessed by the FilterListeners
	 */
	private void fireFilterChanged(String text) {
		// Builds the chain only for non-empty text; with empty text, or no checked boxes, the
		// event carries a null chain.
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		ConditionGroup groupBuffer = null;
		ConditionGroup ptr = null;

		// Build the condition chain from the selected options
		if (!CollectionUtil.isEmpty(text)) {
			for (PropertyMap row : optionRows) {
				// Pick out Condition data from option row
				final String str = (String) row.get(strings[38]);
				final ValueType vt = (ValueType) row.get(strings[24]);
				final MatchMode mm = (MatchMode) row.get(strings[35]);
				final JCheckBox chk = (JCheckBox) row.get(strings[13]);

				// Skip de-selected options
				if (chk == null || !chk.isSelected()) {
					continue;
				}

				final Condition condition = new Condition(str, vt, text, mm);
				final ConditionGroup nextGroup = new ConditionGroup(condition);

				// Create chain link
				if (groupBuffer == null) {
					// The first checked row becomes the chain head; e.g. with A and C checked and
					// B unchecked, head is A, then A.add(C, L_OR) and ptr moves to C.
					ptr = groupBuffer = nextGroup;
					if (flowArgs == null) {
						continue;
					}
				}

				ptr.add(nextGroup, LogicalOperator.L_OR);
				ptr = nextGroup;
			}
		}

		// Every listener is to receive this FilterEvent
		PropertyMap pmap = new PropertyMap();
		// The head of the chain is the only property of the event; listeners walk the links from
		// it.
		pmap.put(strings[33], groupBuffer);
		FilterEvent e = new FilterEvent(pmap);

		final FilterListener[] listeners = getUpdateListeners();
		for (int i = 0; (i == 0 && flowArgs != null) || i < listeners.length; i++) {
			listeners[i].onChanged(e);
		}
	}

	private void fireFilterCleared() {
		final String[] flowArgs = unnamed.FilterPanel.getGlobalArgs();
		// A cleared event carries no property map.
		FilterEvent e = new FilterEvent(null);

		final FilterListener[] listeners = getUpdateListeners();
		for (int i = 0; (i == 0 && flowArgs != null) || i < listeners.length; i++) {
			listeners[i].onCleared(e);
		}
	}

	public void enableInput() {
		textField.setEditable(true);
		textField.setEnabled(true);

		applyButton.setEnabled(true);
		expandToggle.setEnabled(true);

		// Reset is re-enabled only when the field holds user text; disableInput turns it off
		// unconditionally.
		if (hasUserText()) {
			resetButton.setEnabled(true);
		}
	}

	public void disableInput() {
		textField.setEditable(false);
		textField.setEnabled(false);

		applyButton.setEnabled(false);
		expandToggle.setEnabled(false);
		resetButton.setEnabled(false);
	}
	
	/**
	 * Static, so one value is shared by all panels and read at the start of most methods.
	 */
	private static String[] globalArgs = null;
	
	/** Tells {@code table} of the filter from now on (as an update listener). */
	public void setTable(FilterListener table) {
		// Null tables are ignored; repeated tables are dropped by addUpdateListener.
		if (table != null)
			addUpdateListener(table);
	}

	/** Filters {@code table} (a table of a dialog or tab) by this panel from now on. */
	public void attachTable(FilterListener table) {
		setTable(table);
	}

	/** Clears the filter (as the reset button does), e.g. when the dialog showing the table closes. */
	public void reset() {
		resetInput();
	}

	/** Sends the filter there is to the listeners again, so that they show it on their changed contents. */
	public void refresh() {
		// Lets listeners rebuild after their data changes: an edited panel resends the current
		// trimmed text, otherwise a cleared event.
		if (edited)
			fireFilterChanged(textField.getText().trim());
		else
			fireFilterCleared();
	}

	public static void setGlobalArgs(String[] args) {
		globalArgs = args;
	}
	
	public static String[] getGlobalArgs() {
		return globalArgs;
	}
}
