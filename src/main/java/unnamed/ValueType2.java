package unnamed;

/**
 * The owner of a {@link ResultBox}: the part of the program that asked for the value of an element
 * and reads it from the box once it is set.
 */
public interface ValueType2 {
}
