package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the {@link MigLayout}s of the forms: the layout, column and row constraints are set one after
 * another (or given to the constructor) and {@link #build()} makes the layout. The constraints for the
 * components that go into the form can be kept with it ({@link #constraints(String)}).
 */
public class FormLayoutFactory {
	private String layout = "";
	private String columns = "";
	private String rows = "";
	private String constraints = "";

	public FormLayoutFactory() {
	}

	/**
	 * @param layout  the layout constraints
	 * @param columns the column constraints
	 * @param rows    the row constraints
	 */
	public FormLayoutFactory(String layout, String columns, String rows) {
		layout(layout);
		columns(columns);
		rows(rows);
	}

	/** Sets the layout constraints. */
	public FormLayoutFactory layout(String layout) {
		this.layout = layout == null ? "" : layout;
		return this;
	}

	/** Sets the column constraints. */
	public FormLayoutFactory columns(String columns) {
		this.columns = columns == null ? "" : columns;
		return this;
	}

	/** Sets the row constraints. */
	public FormLayoutFactory rows(String rows) {
		this.rows = rows == null ? "" : rows;
		return this;
	}

	/** The same as {@link #layout(String)}. */
	public FormLayoutFactory layoutConstraints(String layout) {
		return layout(layout);
	}

	/** The same as {@link #columns(String)}. */
	public FormLayoutFactory columnConstraints(String columns) {
		return columns(columns);
	}

	/** The same as {@link #rows(String)}. */
	public FormLayoutFactory rowConstraints(String rows) {
		return rows(rows);
	}

	/** Adds the gaps between the cells to the layout constraints. */
	public FormLayoutFactory gap(String gap) {
		return layout(layout.isEmpty() ? "gap " + gap : layout + ", gap " + gap);
	}

	/** Sets the constraints of the components added to the form. */
	public FormLayoutFactory constraints(String constraints) {
		this.constraints = constraints == null ? "" : constraints;
		return this;
	}

	/** @return the constraints of the components added to the form */
	public String getConstraints() {
		return constraints;
	}

	/** @return a new layout with the constraints set */
	public MigLayout build() {
		return new MigLayout(layout, columns, rows);
	}

	/** The same as {@link #build()}. */
	public MigLayout create() {
		return build();
	}

	/** The same as {@link #build()}. */
	public MigLayout createLayout() {
		return build();
	}
}
