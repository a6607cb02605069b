package unnamed;

/**
 * The section of a fitting file that describes a fitted point.
 */
public class PointSection extends Helpers {
}
