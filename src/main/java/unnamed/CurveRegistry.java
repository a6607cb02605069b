package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The curves of an {@link ItemStore} that are shown in the scene.
 */
public class CurveRegistry {
	private final List<CurveResource> curves = new ArrayList<>();

	/** Shows a curve in the scene, once. */
	public void attach(CurveResource curve) {
		if (curve != null && !curves.contains(curve))
			curves.add(curve);
	}

	/** Takes a curve out of the scene. */
	public void detach(CurveResource curve) {
		curves.remove(curve);
	}

	public boolean isAttached(CurveResource curve) {
		return curves.contains(curve);
	}

	/** @return the curves shown */
	public List<CurveResource> getCurves() {
		return new ArrayList<>(curves);
	}
}
