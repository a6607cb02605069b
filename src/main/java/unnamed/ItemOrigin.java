package unnamed;

/**
 * Where an item that the user can choose comes from: given with the program, read from the project, or
 * defined by the user (such as the "user defined" coordinate type of the import dialog).
 */
public enum ItemOrigin {
	BUILT_IN, PROJECT, USER_DEFINED
}
