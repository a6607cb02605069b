package unnamed;

import java.util.List;

/**
 * The kinds of quantity that the program shows with a unit. Each has an enum of its units (all
 * {@link Choice}s shown by their symbols, the first one the SI unit) and the {@link Setting}s that say
 * which unit is shown.
 */
public enum QuantityType {
	LENGTH("length", LengthUnit.class),
	ANGLE("angle", AngleUnit.class),
	SURFACE("surface", SurfaceUnit.class),
	VOLUME("volume", VolumeUnit.class);

	private final String key;
	private final Class<? extends Enum<?>> type;
	private final List<Setting> settings;

	QuantityType(String key, Class<? extends Enum<?>> type) {
		this.key = key;
		this.type = type;
		this.settings = List.of(new Setting(this, key));
	}

	/** @return the key of the quantity in the settings and the messages */
	public String getKey() {
		return key;
	}

	/** @return the enum of the units of the quantity */
	public Class<? extends Enum<?>> getType() {
		return type;
	}

	/** @return the settings of the units shown for the quantity */
	public List<Setting> getSettings() {
		return settings;
	}


	/** Units of length. */
	public enum LengthUnit implements Choice {
		METER("m"), MILLIMETER("mm"), CENTIMETER("cm"), KILOMETER("km"),
		INCH("in"), FOOT("ft"), YARD("yd"), MILE("mi");

		private final String symbol;

		LengthUnit(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String getLabel() {
			return symbol;
		}
	}

	/** Units of angle. */
	public enum AngleUnit implements Choice {
		RADIAN("rad"), DEGREE("\u00b0"), GRADIAN("gon");

		private final String symbol;

		AngleUnit(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String getLabel() {
			return symbol;
		}
	}

	/** Units of surface. */
	public enum SurfaceUnit implements Choice {
		SQUARE_METER("m\u00b2"), SQUARE_CENTIMETER("cm\u00b2"), HECTARE("ha"),
		SQUARE_KILOMETER("km\u00b2"), SQUARE_FOOT("ft\u00b2"), ACRE("ac");

		private final String symbol;

		SurfaceUnit(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String getLabel() {
			return symbol;
		}
	}

	/** Units of volume. */
	public enum VolumeUnit implements Choice {
		CUBIC_METER("m\u00b3"), LITER("l"), CUBIC_CENTIMETER("cm\u00b3"),
		CUBIC_FOOT("ft\u00b3"), GALLON("gal");

		private final String symbol;

		VolumeUnit(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String getLabel() {
			return symbol;
		}
	}
}
