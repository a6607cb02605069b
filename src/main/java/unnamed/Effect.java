package unnamed;

/**
 * What a step of a job ({@link Context}) has done, told to the user: its phase, its status, how far it is and
 * a detail. Subclasses say which kind of effect they are and word the message ({@link #describe(boolean)}).
 * It is sent with {@link Dispatcher#dispatch(Command)}.
 */
public abstract class Effect {
	/** The job the effect is of. */
	protected final Context context;
	/** The phase the job is in. */
	protected Phase phase;
	/** The status of the step. */
	protected Status status = Status.PENDING;
	/** How far the step is, in percent; 0 when unknown. */
	protected double progress;
	/** A detail to add to the message, or null. */
	protected String detail;

	protected Effect(Context context) {
		this.context = context;
	}

	/** @return the job the effect is of, or null */
	public Context getContext() {
		return context;
	}

	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/** The object of the project the effect is about, or null. */
	protected ChangeEvent2 source;

	/** @return the object of the project the effect is about, or null */
	public ChangeEvent2 getSource() {
		return source;
	}

	public void setSource(ChangeEvent2 source) {
		this.source = source;
	}

	/**
	 * @param withDetail whether to add the detail
	 * @return the message that tells the user of the effect
	 */
	public abstract String describe(boolean withDetail);

	/** @return the kind of effect, a small number that groups the messages */
	public abstract int kind();
}
