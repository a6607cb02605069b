package unnamed;

import java.awt.Color;
import java.util.Map;

import measure.Vector32;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Builds the appearances of {@link AppearanceFactory}. A shape's request is first turned into a key (its selection
 * state, the name its attributes are kept under, ghost, shared, and its colour), so that equal requests share one
 * appearance; the appearance is then built from the key with the attributes kept under that name.
 */
final class AppearanceBuilder {
	private static final String SEPARATOR = "\t";
	/** The transparency of a ghost that has no transparency of its own. */
	private static final float GHOST_TRANSPARENCY = 0.5f;

	private AppearanceBuilder() {
	}

	/**
	 * @return the key of the appearance of a shape: its attributes are those kept under its role, when any are,
	 *         else those under its class; its colour is the one set for that name, else its fill
	 */
	static String build(SelectionState state, String className, String roleName, boolean isGhost, String tipText,
			Color fill, Condition opacity, boolean shared, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		String locator = className == null ? "" : className;
		if (roleName != null && !roleName.isEmpty() && (transparencies.containsKey(roleName)
				|| polygons.containsKey(roleName) || lines.containsKey(roleName) || points.containsKey(roleName)
				|| materials.containsKey(roleName) || AppearanceFactory.overrideVectors.containsKey(roleName)))
			locator = roleName;
		Vector32 color = AppearanceFactory.overrideVectorFor(state, isGhost, locator, fill, opacity);
		if (state == SelectionState.SELECTED || state == SelectionState.HOVERED)
			color = AppearanceFactory.selectionVectorFor(state, locator, AppearanceFactory.vectorToColor(color), null);
		return String.join(SEPARATOR, state.name(), locator, String.valueOf(isGhost), String.valueOf(shared),
				String.valueOf(color.x), String.valueOf(color.y), String.valueOf(color.z));
	}

	/**
	 * @param key a key made by {@link #build(SelectionState, String, String, boolean, String, Color, Condition,
	 *        boolean, Map, Map, Map, Map, Map)}
	 * @return a new appearance for the key: the attributes kept under its name (copies), else the defaults given;
	 *         lines are widened under the mouse and when selected; ghosts are see-through
	 */
	static Appearance build(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
			RenderingAttributes renderingAttributes, float outlineWidth, float wireWidth, float hoverWidth,
			float shininess) {
		String[] fields = key.split(SEPARATOR, -1);
		SelectionState state = SelectionState.valueOf(fields[0]);
		String locator = fields[1];
		boolean ghost = Boolean.parseBoolean(fields[2]);
		boolean shared = Boolean.parseBoolean(fields[3]);
		Vector32 color = new Vector32(Float.parseFloat(fields[4]), Float.parseFloat(fields[5]),
				Float.parseFloat(fields[6]));

		Appearance appearance = new Appearance();
		Material material = materials.get(locator);
		if (material == null) {
			material = AppearanceFactory.createMaterial(color, shininess);
		} else {
			material = (Material) material.cloneNodeComponent(true);
			if (state != SelectionState.UNSELECTED)
				AppearanceFactory.setMaterialColors(material, color);
		}
		appearance.setMaterial(material);
		appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.NICEST));

		LineAttributes line = lines.get(locator);
		if (line == null && lineAttributes != null) {
			line = (LineAttributes) lineAttributes.cloneNodeComponent(true);
			line.setLineWidth(wireWidth);
		} else if (line != null) {
			line = (LineAttributes) line.cloneNodeComponent(true);
		}
		if (line != null) {
			if (state == SelectionState.HOVERED)
				line.setLineWidth(Math.max(line.getLineWidth(), hoverWidth));
			else if (state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX)
				line.setLineWidth(Math.max(line.getLineWidth(), outlineWidth));
			appearance.setLineAttributes(line);
		}

		PolygonAttributes polygon = polygons.get(locator);
		if (polygon != null)
			appearance.setPolygonAttributes((PolygonAttributes) polygon.cloneNodeComponent(true));
		PointAttributes point = points.get(locator);
		if (point != null)
			appearance.setPointAttributes((PointAttributes) point.cloneNodeComponent(true));
		TransparencyAttributes transparency = transparencies.get(locator);
		if (transparency != null)
			appearance.setTransparencyAttributes((TransparencyAttributes) transparency.cloneNodeComponent(true));
		else if (ghost)
			appearance.setTransparencyAttributes(
					new TransparencyAttributes(TransparencyAttributes.FASTEST, GHOST_TRANSPARENCY));
		if (renderingAttributes != null)
			appearance.setRenderingAttributes((RenderingAttributes) renderingAttributes.cloneNodeComponent(true));

		if (!shared) {
			appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
			appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
			appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
			appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
		}
		return appearance;
	}

	/** Gives {@code appearance} the colour {@code color}: its material's, or a flat colouring when it has none. */
	static void setColor(Appearance appearance, Vector32 color) {
		if (appearance == null || color == null)
			return;
		Material material = appearance.getMaterial();
		if (material != null)
			material.setDiffuseColor(color);
		else
			appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
	}
}
