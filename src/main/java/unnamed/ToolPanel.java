package unnamed;

import javax.swing.JPanel;

/**
 * The middle panel of an {@link AccountView}: the parts its flags ask for, in this order: the table of the
 * event's tasks ({@link #TABLE}), the event's name and position ({@link #POSITION}), and the task being edited
 * with its button that adds it ({@link #LIST}).
 */
public class ToolPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The flag of the table of tasks. */
	public static final byte TABLE = 1;
	/** The flag of the name and position. */
	public static final byte POSITION = 2;
	/** The flag of the task being edited. */
	public static final byte LIST = 4;

	private final AccountView view;
	private final byte flags;

	/**
	 * @param view  the screen
	 * @param flags the parts to show ({@link #TABLE}, {@link #POSITION}, {@link #LIST}, or'ed)
	 */
	public ToolPanel(AccountView view, byte flags) {
		this.view = view;
		this.flags = flags;
		if (has(TABLE))
			view.addTablePanel(this, new JPanel());
		if (has(POSITION)) {
			JPanel positionPanel = new JPanel();
			view.addPositionPanel(positionPanel);
			add(positionPanel);
		}
		if (has(LIST))
			view.addListPanel(this, new JPanel());
	}

	/** @return whether the panel shows the part of {@code flag} */
	public boolean has(byte flag) {
		return (flags & flag) != 0;
	}

	/** @return the screen the panel belongs to */
	public AccountView getView() {
		return view;
	}
}
