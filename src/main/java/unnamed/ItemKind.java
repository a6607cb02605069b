package unnamed;

/**
 * What a property item of an object stands for: its colour, its transparency, whether it is drawn at all, and
 * whether it is drawn in the map (the 2D page viewers) and in the 3D viewers.
 */
public enum ItemKind {
	COLOR, TRANSPARENCY, DRAWN, DRAWN_IN_MAP, DRAWN_IN_3D
}
