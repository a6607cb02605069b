package unnamed;

/**
 * One thing that a {@link Plugin} offers for an object the program asked about (see
 * {@link PluginLoader#findPlugins(Object)}): the plug-in, the object and what the plug-in offers for
 * it.
 */
public class PluginMatch {
	private final Plugin plugin;
	private final Object target;
	private final Object offer;

	/**
	 * @param plugin the plug-in that matched
	 * @param target the object asked about
	 * @param offer what the plug-in offers for it (an action, a view, an importer...)
	 */
	public PluginMatch(Plugin plugin, Object target, Object offer) {
		this.plugin = plugin;
		this.target = target;
		this.offer = offer;
	}

	/** @return the plug-in that matched */
	public Plugin getPlugin() {
		return plugin;
	}

	/** @return the object asked about */
	public Object getTarget() {
		return target;
	}

	/** @return what the plug-in offers for the object */
	public Object getOffer() {
		return offer;
	}

	@Override
	public String toString() {
		return plugin.getName() + ": " + offer;
	}
}
