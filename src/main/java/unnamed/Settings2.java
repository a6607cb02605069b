package unnamed;

/**
 * A flag that the screens share: 0 until a screen sets it.
 */
final class Settings2 {
	private static volatile int flag;

	private Settings2() {
	}

	static int getState() {
		return flag;
	}

	static int getFlagA() {
		return flag;
	}

	static int getFlagB() {
		return flag;
	}

	static void setFlag(int value) {
		flag = value;
	}
}
