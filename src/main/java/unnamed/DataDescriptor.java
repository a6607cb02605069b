package unnamed;

/**
 * The data entity (DE) that a {@link ConfigSnapshot} describes: its id in the database and its name.
 */
public class DataDescriptor {

	private final int id;
	private final String name;

	public DataDescriptor(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
