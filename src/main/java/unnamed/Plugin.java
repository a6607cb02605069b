package unnamed;

import java.util.List;

/**
 * The base class of the program's plug-ins. A plug-in's jar names its subclass of this class; the
 * {@link PluginLoader} creates it, gives it its class loader and attaches it to the program, and
 * then asks it what it offers for the objects the program works with.
 */
public abstract class Plugin {
	private ClassLoader classLoader;
	private App owner;
	private Object loader;

	/** @return the plug-in's name, unique among the plug-ins loaded */
	public abstract String getName();

	/**
	 * Adds to {@code matches} what this plug-in offers for {@code target}; adds nothing when it
	 * offers nothing.
	 *
	 * @param target the object the program asks about
	 * @param matches the list to add to
	 */
	public abstract void collect(Object target, List<PluginMatch> matches);

	/** @return whether the plug-in is switched on; it is unless a subclass says otherwise */
	public boolean isEnabled() {
		return true;
	}

	/** @return whether the plug-in is fit to use: it has a name and is attached to a loader */
	public boolean isValid() {
		return getName() != null && !getName().isEmpty() && loader != null;
	}

	/**
	 * Gives the plug-in the class loader that loaded it.
	 *
	 * @param classLoader the loader
	 */
	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/** @return the class loader that loaded the plug-in, or null before it was set */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Attaches the plug-in to the running program.
	 *
	 * @param owner the program, or null when the loader runs on its own
	 * @param loader the loader that registered the plug-in (a {@link PluginLoader})
	 */
	public void attach(App owner, Object loader) {
		this.owner = owner;
		this.loader = loader;
	}

	/** @return the program the plug-in is attached to, or null */
	protected App getOwner() {
		return owner;
	}
}
