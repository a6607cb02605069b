package unnamed;

/**
 * Where an element (such as an {@link Annotation}) comes from: the structure of a model, or the user.
 */
public enum ElementKind {
	/** Part of the structure of the model it belongs to. */
	STRUCTURE,
	/** Made by the user. */
	USER_DEFINED
}
