package unnamed;

/**
 * The result of a document save or remove; the IN/OUT codes name the validation states a project's type may carry.
 */
public enum ResultCode {
	NONE, FILEOK, FILEERROR, CANCELED, REMOVED, INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
