package unnamed;

/**
 * The flags of a settings text of version 1 (its version line gives 100001); {@link TickCounter#parse(String)}
 * makes it and loads the text's lines into it.
 */
class FlagOne extends Flags {
}
