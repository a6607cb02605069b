package unnamed;

/**
 * How a structure viewer draws the elements: ESON as filled bodies with their outlines, WIREFRAME as outlines only.
 */
public enum RenderStyle {
	ESON, WIREFRAME
}
