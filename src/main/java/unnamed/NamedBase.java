package unnamed;

/**
 * An object that carries a name, such as the label of a posted task or of a note.
 */
public class NamedBase {
	private final String name;

	public NamedBase(String name) {
		this.name = name;
	}

	/** @return the name given at creation */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
