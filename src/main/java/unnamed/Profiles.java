package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import measure.Position2;

/**
 * Builds the profiles of solids: from an outline, a rectangle or a circle in a frame, and the two ends of
 * a solid joined to its partner.
 */
public final class Profiles {
	/** The number of sides a circle's outline has. */
	public static final int CIRCLE_SEGMENTS = 32;

	private Profiles() {
	}

	/** @return the profile of {@code outline}, taken into the scene from {@code frame} (when not null) */
	public static Profile fromPolygon(List<Position2> outline, Conversions frame) {
		Profile profile = new Profile();
		if (outline == null || outline.isEmpty())
			return profile;
		List<Position2> loop = new ArrayList<>();
		for (Position2 p : outline)
			loop.add(frame == null ? new Position2(p) : new Position2(frame.toGlobal(p.x, p.y, p.z)));
		profile.addLoop(loop);
		return profile;
	}

	/** @return a rectangle of {@code width} by {@code height} centred on the frame's origin */
	public static Profile rectangle(Conversions frame, double width, double height) {
		Profile profile = new Profile();
		if (frame != null)
			profile.addLoop(rectangleLoop(frame, width, height));
		return profile;
	}

	/** @return a circle of {@code radius} about the frame's origin */
	public static Profile circle(Conversions frame, double radius) {
		Profile profile = new Profile();
		if (frame != null)
			profile.addLoop(List.of(ShapeBuilder.circlePoints(frame, radius, CIRCLE_SEGMENTS)));
		return profile;
	}

	/** @return the rectangle of each end, the second one's corners in reverse turn when {@code reversed} */
	public static Profile joinRectangles(Conversions frame, double width, double height, Conversions other,
			double otherWidth, double otherHeight, boolean reversed) {
		Profile profile = rectangle(frame, width, height);
		if (other != null)
			profile.addLoop(ordered(rectangleLoop(other, otherWidth, otherHeight), reversed));
		return profile;
	}

	/** @return the circle of each end, the second one's points in reverse turn when {@code reversed} */
	public static Profile joinCircles(Conversions frame, double radius, Conversions other, double otherRadius,
			boolean reversed) {
		Profile profile = circle(frame, radius);
		if (other != null)
			profile.addLoop(ordered(new ArrayList<>(List.of(ShapeBuilder.circlePoints(other, otherRadius,
					CIRCLE_SEGMENTS))), reversed));
		return profile;
	}

	private static List<Position2> rectangleLoop(Conversions frame, double width, double height) {
		List<Position2> loop = new ArrayList<>();
		double[][] corners = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] c : corners)
			loop.add(new Position2(frame.toGlobal(c[0] * width / 2.0, c[1] * height / 2.0, 0.0)));
		return loop;
	}

	private static List<Position2> ordered(List<Position2> loop, boolean reversed) {
		if (reversed)
			Collections.reverse(loop);
		return loop;
	}
}
