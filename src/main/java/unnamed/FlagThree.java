package unnamed;

/**
 * The flags of a settings text of version 3 (its version line gives 100003); {@link TickCounter#parse(String)}
 * makes it and loads the text's lines into it.
 */
class FlagThree extends Flags {
}
