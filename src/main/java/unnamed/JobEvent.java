package unnamed;

import java.util.EventObject;

/**
 * What a {@link JobScheduler} tells its listeners when a job group starts or ends: the scheduler,
 * the event type, the state, the group index, the progress and the job, under their keys in one
 * property map.
 */
public class JobEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final PropertyMap properties;

	/**
	 * @param properties the values of the event, under their keys
	 */
	public JobEvent(PropertyMap properties) {
		super(properties);
		this.properties = properties;
	}

	/** @return the values of the event, under their keys */
	public PropertyMap getProperties() {
		return properties;
	}

	/** @return the same as {@link #getProperties()} */
	public PropertyMap getParams() {
		return properties;
	}
}
