package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Takes a conversion's progress: its share done and speed (0..1), and the sources whose reading has begun. */
public class ProgressReporter {
	private volatile float progress;
	private volatile float speed;
	private final List<String> fetched = new CopyOnWriteArrayList<>();

	public void accept(float progress, float speed) {
		this.progress = progress;
		this.speed = speed;
	}

	public void addFetched(String name) {
		fetched.add(name);
	}

	public float getProgress() {
		return progress;
	}

	public float getSpeed() {
		return speed;
	}

	public List<String> getFetched() {
		return fetched;
	}
}
