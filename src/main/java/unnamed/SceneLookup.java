package unnamed;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds what a viewer's scene holds for a node: each viewer keeps one {@link SceneEntry} per node it
 * was asked for, made the first time.
 */
public final class SceneLookup {
	private static final Map<Object, Map<Object, SceneEntry>> scenes = new WeakHashMap<>();

	private SceneLookup() {
	}

	/** @return the entry of {@code node} in the scene of {@code renderer}; null for no node or viewer */
	public static synchronized SceneEntry find(Object node, Object renderer) {
		if (node == null || renderer == null)
			return null;
		return scenes.computeIfAbsent(renderer, r -> new IdentityHashMap<>()).computeIfAbsent(node, SceneEntry::new);
	}

	/** @return how many nodes the scene of {@code renderer} holds */
	public static synchronized int size(Object renderer) {
		Map<Object, SceneEntry> scene = scenes.get(renderer);
		return scene == null ? 0 : scene.size();
	}
}
