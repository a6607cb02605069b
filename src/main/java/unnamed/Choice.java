package unnamed;

/**
 * One of the values that the user can choose among: a unit of a {@link QuantityType}, or the outcome of a
 * question put to the user ({@link #SUCCESS}, {@link #FAIL}, {@link #SKIP}).
 */
public interface Choice {
	/** The question was answered and what was asked was done. */
	Choice SUCCESS = Outcome.SUCCESS;
	/** The question was answered but what was asked could not be done. */
	Choice FAIL = Outcome.FAIL;
	/** The question was put aside. */
	Choice SKIP = Outcome.SKIP;

	/** @return the text shown for the choice */
	String getLabel();

	/** The outcomes of a question put to the user. */
	enum Outcome implements Choice {
		SUCCESS, FAIL, SKIP;

		@Override
		public String getLabel() {
			return Messages.get(name());
		}
	}
}
