package unnamed;

/**
 * A {@link FormLayoutFactory} under the name some forms use.
 */
public class Layout2 extends FormLayoutFactory {

	public Layout2() {
	}

	/**
	 * @param layout  the layout constraints
	 * @param columns the column constraints
	 * @param rows    the row constraints
	 */
	public Layout2(String layout, String columns, String rows) {
		super(layout, columns, rows);
	}
}
