package unnamed;

import java.awt.Color;
import java.util.List;

import measure.Matrix;

/**
 * An object whose changes the user makes through the program's dialogs: it has a label, can be
 * selected, and keeps its properties.
 */
interface ChangeHandler {
	/** @return the label shown for the object */
	String getLabel();

	/** @return whether the object is selected */
	boolean isSelected();

	/** Selects the object or not. */
	void setSelected(boolean selected);

	/** @return the object's properties */
	PropertyMap getProperties();

	/**
	 * @param kind   the kind of change
	 * @param filter what decides besides, or null
	 * @return whether the object takes a change of {@code kind}: a move or turn that {@code filter} lets through
	 */
	default boolean accepts(UnitKind kind, ChangeFilter filter) {
		return kind != UnitKind.DEFAULT && (filter == null || filter.accept(this, kind));
	}

	/**
	 * Adds the object to a plain report: its label, indented by {@code depth} tabs (a group adds its
	 * objects below it).
	 *
	 * @param root   the object the report is of
	 * @param colors the colours the report has named so far, by index
	 * @param matrix the placement the report's points are given in
	 */
	default void appendLines(List<String> lines, int depth, ChangeHandler root, List<Color> colors, Matrix matrix) {
		lines.add("\t".repeat(depth) + getLabel());
	}

	/**
	 * Adds the object to a full report: its label after {@code depth} times {@code indent} (a group adds its
	 * objects below it; {@code detailed}, a line object adds its points).
	 */
	default void appendLines(List<String> lines, int depth, ChangeHandler root, Matrix matrix, String indent,
			boolean detailed) {
		lines.add(indent.repeat(depth) + getLabel());
	}
}
