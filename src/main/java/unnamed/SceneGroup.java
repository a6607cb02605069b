package unnamed;

/**
 * A group of the scene that items are placed under, described by its label.
 */
public class SceneGroup extends Camera2 {
	/** What describes a group: its label. */
	public static class Descriptor {
		private final String label;

		public Descriptor(String label) {
			this.label = label == null ? "" : label;
		}

		public String getLabel() {
			return label;
		}
	}

	private Descriptor descriptor;

	public SceneGroup(String label) {
		super(label);
		this.descriptor = new Descriptor(label);
	}

	public Descriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(Descriptor descriptor) {
		this.descriptor = descriptor == null ? new Descriptor("") : descriptor;
	}
}
