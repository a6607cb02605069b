package measure;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3f;

/**
 * Three float components, x, y and z: a colour (red, green, blue from 0 to 1) as the scene's materials take
 * it, or a point.
 */
public class Vector32 extends Color3f {
	private static final long serialVersionUID = 1L;

	public Vector32() {
		super();
	}

	public Vector32(float x, float y, float z) {
		super(x, y, z);
	}

	/** The colour's red, green and blue, from 0 to 1. */
	public Vector32(Color color) {
		super(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
	}

	public Vector32(Tuple3f tuple) {
		super(tuple);
	}
}
