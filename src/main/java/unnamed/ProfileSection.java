package unnamed;

/**
 * The section of a fitting file that describes a fitted profile.
 */
public class ProfileSection extends Helpers {
}
