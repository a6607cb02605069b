package unnamed;

/**
 * The kind of change a unit of a scene takes: the default, a move or a turn.
 */
public enum UnitKind {
	DEFAULT, TRANSLATE, ROTATE
}
