/*
 * An Exportable whose check returns true on every call; it only keeps the context it was built
 * with.
 */
package unnamed;

class AcceptAllFilter implements Exportable {

	final AppContext2 outer;

	AcceptAllFilter(AppContext2 appContext2) {
		outer = appContext2;
	}

	@Override
	public boolean isExportable() {
		return true;
	}
}
