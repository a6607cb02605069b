package unnamed;

import java.util.EventObject;

/**
 * A step of a job ({@link Context}), with its properties: the job under {@link #JOB}, and an error under
 * {@link #ERROR} when the job failed.
 */
public class TaskEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/** Key of the job in the properties. */
	public static final String JOB = "job";
	/** Key of the error in the properties. */
	public static final String ERROR = "error";

	private final PropertyMap properties;

	public TaskEvent(Context job, PropertyMap properties) {
		super(job);
		this.properties = properties;
	}

	/** @return the properties of the step */
	public PropertyMap getProperties() {
		return properties;
	}
}
