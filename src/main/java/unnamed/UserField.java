package unnamed;

/**
 * The facts about the licensed user that a licence holds.
 */
public enum UserField {
	USER_NAME, USER_MAIL, USER_COMPANY
}
