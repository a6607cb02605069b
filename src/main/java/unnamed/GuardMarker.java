package unnamed;

/**
 * Marks that a guarded window was built while no guard state was set (see {@link Guard}).
 */
final class GuardMarker {
	/** The marks set last. */
	private static GuardMarker[] marks;

	private GuardMarker() {
	}

	/** Sets the marks. */
	static void mark(GuardMarker[] newMarks) {
		marks = newMarks;
	}
}
