package unnamed;

/**
 * The base class of the program's modules. A {@link ModuleSpec} names the module types that make up
 * one part of the program by their class.
 */
public abstract class ModuleBase {
}
