package unnamed;

/**
 * The flags of a settings text of version 2 (its version line gives 100002); {@link TickCounter#parse(String)}
 * makes it and loads the text's lines into it.
 */
class FlagTwo extends Flags {
}
