package unnamed;

import java.util.ArrayList;
import java.util.List;

import measure.Position2;

/**
 * The section of a solid: one closed outline, or several (the two ends of a joined solid), in the scene.
 */
public class Profile {
	private final List<List<Position2>> loops = new ArrayList<>();

	/** Adds a closed outline (its corners in turn). */
	public void addLoop(List<Position2> loop) {
		loops.add(new ArrayList<>(loop));
	}

	/** @return the outlines, in the order they were added */
	public List<List<Position2>> getLoops() {
		return loops;
	}

	/** @return the first outline, or an empty list */
	public List<Position2> getOutline() {
		return loops.isEmpty() ? new ArrayList<>() : loops.get(0);
	}

	public boolean isEmpty() {
		return loops.isEmpty();
	}
}
