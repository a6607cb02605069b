package unnamed;

/**
 * The section of a fitting file that describes a fitted cylinder.
 */
public class CylinderSection extends Helpers {
}
