package unnamed;

import java.util.LinkedHashMap;

import measure.Angle;

/**
 * The new positions an edit gives to an outline's corners, by corner number.
 */
public class EditSet extends LinkedHashMap<Integer, Angle> {
	private static final long serialVersionUID = 1L;
}
