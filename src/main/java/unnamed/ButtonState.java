package unnamed;

/** What the action buttons of the {@link LicenseDialog} do now; their action command names it. */
public enum ButtonState {
	NONE, ACTIVATE_LICENSE, DEACTIVATE_LICENSE;

	/**
	 * @param name an action command
	 * @return the state of that name, or {@link #NONE}
	 */
	public static ButtonState fromName(String name) {
		for (ButtonState s : values())
			if (s.name().equals(name))
				return s;
		return NONE;
	}
}
