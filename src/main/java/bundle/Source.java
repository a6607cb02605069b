package bundle;

import java.nio.file.Path;
import java.util.Objects;

/**
 * The place of a resource: where it is kept and its path there.
 */
public final class Source {
	private final Kind kind;
	private final Path path;

	private Source(Kind kind, Path path) {
		this.kind = Objects.requireNonNull(kind);
		this.path = Objects.requireNonNull(path);
	}

	/** @return the source of the resource at {@code path} in {@code kind} */
	public static Source of(Kind kind, Path path) {
		return new Source(kind, path);
	}

	public Path getPath() {
		return path;
	}

	@Override
	public String toString() {
		return kind + ":" + path;
	}
}
