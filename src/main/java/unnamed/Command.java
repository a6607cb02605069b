package unnamed;

/**
 * A command: either one of the program's named commands (the constants), run with
 * {@code execute(Command, argument)} by the object that knows it, or a command that carries an {@link Effect}
 * to the {@link Dispatcher}.
 */
public final class Command {
	/** Lets go of the manipulator that is held in the scene. */
	public static final Command RELEASE_MANIPULATOR = new Command("RELEASE_MANIPULATOR");
	/** Applies a node to the component at the site level. */
	public static final Command APPLY_NODE_IN_SITE_LEVEL_COMPONENT = new Command("APPLY_NODE_IN_SITE_LEVEL_COMPONENT");
	/** Sets the class of the items that the create mode makes. */
	public static final Command SET_ITEM_CREATE_MODE_CLASS = new Command("SET_ITEM_CREATE_MODE_CLASS");

	private final String name;
	private final Effect effect;

	private Command(String name) {
		this.name = name;
		this.effect = null;
	}

	/** A command that carries an effect. */
	public Command(Effect effect) {
		this.name = effect.getClass().getSimpleName();
		this.effect = effect;
	}

	public String getName() {
		return name;
	}

	/** @return the effect carried, or null for a named command */
	public Effect getEffect() {
		return effect;
	}

	@Override
	public String toString() {
		return name;
	}
}
