package unnamed;

import java.awt.Color;

/**
 * What a shape asks of {@link AppearanceFactory#getStyledAppearance(StyleRequest)}: its class and role, whether it
 * is selected, under the mouse or a ghost, its fill colour, the condition of its opacity, whether its appearance
 * may be shared, and its transparency (-1 for none).
 */
public class StyleRequest {
	public String className;
	public String roleName;
	public boolean selected;
	public boolean hovered;
	public boolean ghost;
	public Color fill;
	public Condition opacity;
	public boolean shared;
	public float transparency = -1;

	public StyleRequest(String className, String roleName) {
		this.className = className;
		this.roleName = roleName;
	}
}
