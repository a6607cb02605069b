package unnamed;

/**
 * The values a panel sets on the model it shows, one {@link Column} each.
 */
public enum ModelProperty implements Column {
	/** The list of the assemblies the model is part of. */
	LIST_ASSEMBLY("listAssembly");

	private final String name;

	ModelProperty(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
