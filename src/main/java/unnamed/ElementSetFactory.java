package unnamed;

/**
 * Makes the element set of a {@link Category}: the attributes its tables hold, by key, with their names.
 */
public final class ElementSetFactory {

	private ElementSetFactory() {
	}

	/** @return an empty element set, of no category */
	public static Record create() {
		return create(null);
	}

	/** @return for the tag category, one attribute per {@link TagKind}; for others, none */
	public static Record create(Category category) {
		Record set = new Record();
		if (category == Category.TagElements)
			for (TagKind kind : TagKind.values())
				set.put(kind.getKey(), kind.name());
		return set;
	}
}
