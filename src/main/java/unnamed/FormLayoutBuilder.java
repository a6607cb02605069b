package unnamed;

import java.awt.LayoutManager;

import net.miginfocom.swing.MigLayout;

/**
 * Makes the layout of a form from its layout, column and row constraints (MigLayout's forms).
 */
class FormLayoutBuilder {
	private final String layoutConstraints;
	private final String columnConstraints;
	private final String rowConstraints;

	/**
	 * @param layoutConstraints the form's own constraints
	 * @param columnConstraints the constraints of its columns
	 * @param rowConstraints the constraints of its rows
	 */
	FormLayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	/** @return a new layout with the constraints given */
	LayoutManager build() {
		return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
	}

	/** @return the same as {@link #build()} */
	LayoutManager createLayout() {
		return build();
	}
}
