/*
 * Holds a Folder supplier and two public flags. getValue calls the supplier anew on every call and
 * keeps no result, so any caching is up to callers.
 */
package unnamed;

import java.util.function.Supplier;

public class LazyResult {
	public boolean cacheable;
	public boolean singleton;
	private final Supplier<? extends Folder> supplier;

	public LazyResult(Supplier<? extends Folder> supplier, boolean cacheable, boolean singleton) {
		this.supplier = supplier;
		this.cacheable = cacheable;
		this.singleton = singleton;
	}

	public Folder getValue() {
		return supplier.get();
	}
}
