package unnamed;

/**
 * The flags of a settings text of version 4 (its version line gives 100004); {@link TickCounter#parse(String)}
 * makes it and loads the text's lines into it.
 */
class FlagFour extends Flags {
}
