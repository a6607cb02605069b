package unnamed;

/**
 * An element that is a ligand: the main window takes it into processing even when it counts no
 * matches.
 */
public class Ligand extends ElementData {
}
