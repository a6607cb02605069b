package unnamed;

import java.util.EventObject;

/**
 * A step of a {@link ProgressTask}, told to its {@link StrConst} listeners. Its properties hold what
 * the step is (the task, the counts, the part done, as the task names them); a listener may put its
 * answer back into them.
 */
public class ProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final PropertyMap properties;

	/**
	 * @param source     the task
	 * @param properties what the step is
	 */
	public ProgressEvent(ProgressTask source, PropertyMap properties) {
		super(source);
		this.properties = properties;
	}

	/** @return what the step is */
	public PropertyMap getProperties() {
		return properties;
	}
}
