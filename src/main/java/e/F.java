package e;

import geometry.Normal3f;

/**
 * A direction in space (a {@link Normal3f}), such as the axes a projection is built on.
 */
public class F extends Normal3f {

	private static final long serialVersionUID = 1L;

	public F(float x, float y, float z) {
		super(x, y, z);
	}
}
