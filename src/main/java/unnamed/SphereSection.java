package unnamed;

/**
 * The section of a fitting file that describes a fitted sphere.
 */
public class SphereSection extends Helpers {
}
