package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or view that takes key strokes while it is registered with the program (see
 * {@link App#registerKeyHandler(KeyHandler)}). The program offers each key event to its handlers
 * with {@link #offerKey(KeyEvent)}; a handler implements the one method below whose name fits it,
 * and answers true when it consumed the event. The others consume nothing.
 */
public interface KeyHandler {

	/**
	 * Offers {@code event} to this handler under each of its method names.
	 *
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean offerKey(KeyEvent event) {
		return handleKeyEvent(event)
				|| handleKey(event)
				|| consumeKey(event)
				|| consumeKeyEvent(event)
				|| consumesKey(event)
				|| onKeyEvent(event)
				|| onKeyPressed(event)
				|| acceptKey(event)
				|| acceptsKey(event)
				|| accept(event)
				|| canHandleKey(event)
				|| dispatchKeyEvent(event)
				|| handleKeyPress(event)
				|| handleKeyPressed(event)
				|| isKeyActive(event);
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean handleKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean consumeKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean consumeKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean consumesKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean onKeyPressed(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean acceptKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean acceptsKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean accept(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean canHandleKey(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean handleKeyPress(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean handleKeyPressed(KeyEvent event) {
		return false;
	}

	/**
	 * @param event the key event
	 * @return true when the handler consumed it
	 */
	default boolean isKeyActive(KeyEvent event) {
		return false;
	}

	/** @return whether what the handler shows may be edited now */
	default boolean isEditable() {
		return true;
	}
}
