package unnamed;

import java.util.function.BiFunction;

/**
 * A packet handler of {@link PacketRegistry}: the type number and name of a kind of object, and the
 * function that creates such an object from a {@link ParseRequest}, reporting to a {@link Callback}.
 */
public class Handler {
	/** The type number the handler is registered under. */
	public final int typeId;
	/** The name of the kind of object, as sources name it. */
	public final String name;
	private final BiFunction<ParseRequest, Callback, Camera2> creator;

	/** A handler of type {@code typeId}, called {@code name}, that creates its objects with {@code creator}. */
	public Handler(int typeId, String name, BiFunction<ParseRequest, Callback, Camera2> creator) {
		this.typeId = typeId;
		this.name = name;
		this.creator = creator;
	}

	/** @return the object that {@code request} describes, or null when none can be made of it */
	public Camera2 create(ParseRequest request, Callback callback) {
		return creator.apply(request, callback);
	}
}
