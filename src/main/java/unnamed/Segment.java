package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * A segment of a route: the {@link Animation} steps that run one after the other along it, and the
 * properties of the item it moves.
 */
public class Segment implements JsonSerializable {
	/** The key of the steps in the segment's JSON form. */
	private static final String ANIMATIONS = "animations";

	/** The branch flags the segment's readers check; null while none are set. */
	private static int[] flags;

	private final List<Animation> animations = new ArrayList<>();
	private PropertyMap properties = new PropertyMap();

	/** @return the branch flags, or null while none are set */
	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}

	/** @return the live list of the steps, in their order */
	public List<Animation> getAnimations() {
		return animations;
	}

	/** Puts {@code steps} in place of the steps held. */
	public void setAnimations(List<Animation> steps) {
		animations.clear();
		animations.addAll(steps);
	}

	public int getAnimationCount() {
		return animations.size();
	}

	public Animation getAnimation(int index) {
		return animations.get(index);
	}

	public void addAnimation(Animation step) {
		animations.add(step);
	}

	public void insertAnimation(int index, Animation step) {
		animations.add(Math.max(0, Math.min(index, animations.size())), step);
	}

	public void removeAnimation(int index) {
		animations.remove(index);
	}

	/** @return the properties of the item the segment moves */
	public PropertyMap getProperties() {
		return properties;
	}

	public void setProperties(PropertyMap properties) {
		this.properties = properties != null ? properties : new PropertyMap();
	}

	/** Writes the steps, each in its own JSON form. */
	@Override
	public boolean writeJson(JsonObjectBuilder output) {
		JsonArrayBuilder steps = Json.createArrayBuilder();
		for (Animation step : animations) {
			JsonObjectBuilder item = Json.createObjectBuilder();
			step.writeJson(item);
			steps.add(item);
		}
		output.add(ANIMATIONS, steps);
		return true;
	}

	/** Reads the steps {@link #writeJson} wrote, in place of those held. */
	@Override
	public boolean readJson(JsonObject input) {
		animations.clear();
		if (!input.containsKey(ANIMATIONS))
			return false;
		for (JsonObject item : input.getJsonArray(ANIMATIONS).getValuesAs(JsonObject.class))
			animations.add(new Animation(item));
		return true;
	}
}
