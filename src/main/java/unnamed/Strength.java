package unnamed;

/**
 * Three strengths, each with a primary, secondary and tertiary value that the options read and save.
 */
public enum Strength {
	SMALL(1.0, 0.5, 0.25), MEDIUM(2.0, 1.0, 0.5), POWERFUL(4.0, 2.0, 1.0);

	private double primary;
	private double secondary;
	private double tertiary;

	Strength(double primary, double secondary, double tertiary) {
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
	}

	public double getPrimary() {
		return primary;
	}

	public void setPrimary(double primary) {
		this.primary = primary;
	}

	public double getSecondary() {
		return secondary;
	}

	public void setSecondary(double secondary) {
		this.secondary = secondary;
	}

	public double getTertiary() {
		return tertiary;
	}

	public void setTertiary(double tertiary) {
		this.tertiary = tertiary;
	}
}
