package unnamed;

import java.util.List;

/**
 * A window or view that offers entries for the {@link ContextMenu} opened over it.
 */
public interface MenuProvider {

	/** @return the entries offered for {@code menu}'s selected item, or null for none */
	List<PluginMatch> getMenuEntries(ContextMenu menu);
}
