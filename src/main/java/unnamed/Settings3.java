package unnamed;

/**
 * The program's display options: whether the three display toggles are on, and whether they
 * are switched off as a whole. One instance holds them for the whole program.
 */
public class Settings3 {
	private static final Settings3 instance = new Settings3();

	private boolean disabled;
	private boolean firstSelected;
	private boolean secondSelected;
	private boolean thirdSelected;
	private final PropertyMap properties = new PropertyMap();
	/** The kind of change the quantity panels show their values for. */
	public UnitKind unitKind = UnitKind.DEFAULT;

	/** @return the program's display options */
	public static Settings3 getInstance() {
		return instance;
	}

	/** @return whether the toggles are switched off as a whole */
	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isFirstSelected() {
		return firstSelected;
	}

	public void setFirstSelected(boolean selected) {
		firstSelected = selected;
	}

	public boolean isSecondSelected() {
		return secondSelected;
	}

	public void setSecondSelected(boolean selected) {
		secondSelected = selected;
	}

	public boolean isThirdSelected() {
		return thirdSelected;
	}

	public void setThirdSelected(boolean selected) {
		thirdSelected = selected;
	}

	/** @return the other display options, by name */
	public PropertyMap getProperties() {
		return properties;
	}

	/** The keys held while the pointer moves. */
	public static class Modifiers {
		/** Whether moved points snap to their targets. */
		public boolean snap;
	}

	/** Whether the views draw handles plainly, without guides and edges. */
	public boolean simplified;
	private Object selection;
	private Modifiers modifiers;

	/** @return the program's display options, as {@link #getInstance()} */
	public static Settings3 current() {
		return instance;
	}

	/** @return what is selected for editing in the views, or null */
	public Object getSelection() {
		return selection;
	}

	public void setSelection(Object selection) {
		this.selection = selection;
	}

	/** @return the keys held while the pointer moves, or null when none is known */
	public Modifiers getModifiers() {
		return modifiers;
	}

	public void setModifiers(Modifiers modifiers) {
		this.modifiers = modifiers;
	}

	/** @return the options the quantity panels move and turn the selection with: the display options' properties */
	public PropertyMap getTransformOptions() {
		return properties;
	}

	private TargetDimension target;

	/** @return the size the edits aim at (locked or not), or null when none is set */
	public TargetDimension getTarget() {
		return target;
	}

	public void setTarget(TargetDimension target) {
		this.target = target;
	}
}
