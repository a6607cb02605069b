/*
 * Builds the display text for a detection effect and sends finished detection results through the
 * dispatcher. The two static factories create an effect in the DETECT phase with a terminal status
 * and pass it to Dispatcher inside a Command. describe later turns the inherited phase and status
 * into text, using the lazily built phaseMap and statusMap tables and the strings table filled
 * once in the static initializer.
 */
package unnamed;

public class DetectEffect extends Effect {

	private double amount;

	public DetectEffect(Context k) {
		super(k);
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public String describe(boolean chop) {
		int[] flags = ControlFlags.get();
		// Every description starts from strings[14]. PROPAG has no case below, so it keeps only
		// this base text.
		String text = new Messages(strings[14]).toString() + "";

		// without flags the detect phase stops before the texturing text
		switch(phaseMap()[phase.ordinal()]) {
		case 1:
			text += new Messages(strings[0]).toString();
			if (flags == null) break;
		case 3:
			text += new Messages(strings[9]).toString();
		}
		String result = null;
		// statusMap gives 1 for ONGOING, 2 for DONE_SUCCESS and 3 for DONE_FAIL. PENDING (4) and
		// ABORT (5) match no case and leave result null.
		switch (statusMap()[status.ordinal()]) {
		case 1:
			result = text + new Messages(strings[10]).toString();
			// An ONGOING effect shows the amount only once it is nonzero, so the default of 0
			// hides the clause.
			if (amount != 0) result += strings[1] + strings[13] + String.format(strings[7], amount) + strings[11];

			// The cast truncates, so a progress of 42.7 prints as 42.
			if (progress > 0) result += strings[8] + (int) progress + strings[5];
			break;
		case 2:
			result = text + new Messages(strings[12]).toString() + strings[16] + strings[2] + String.format(strings[3], amount) + strings[4];
			break;
		case 3:
			result = text + new Messages(strings[15]).toString() + "";
			break;
		default:
		}
		if (chop && detail != null) result += strings[6] + detail;

		return result;
	}

	public static void detectFail(Context context) {
		// detectFail never sets amount, and the DONE_FAIL text never reads it.
		DetectEffect effect = new DetectEffect(context);
		effect.setPhase(Phase.DETECT);
		effect.setStatus(Status.DONE_FAIL);
		Dispatcher.dispatch(new Command(effect));
	}

	public static void detectSuccess(Context context, double amount) {
		DetectEffect effect = new DetectEffect(context);
		effect.setPhase(Phase.DETECT);
		effect.setStatus(Status.DONE_SUCCESS);
		effect.setAmount(amount);
		Dispatcher.dispatch(new Command(effect));
	}

	@Override
	public int kind() {
		return 3;
	}

	private static volatile int[] phaseMap;
	private static final String[] strings;

	// decodes the string table: the first part with key 42, the second with key 44
	static {
		String[] decoded = new String[17];
		int i = 0;
		String s = "";
		int t = s.length();
		char len = '\u001a';
		int w = -1;
		int key = 42;
		boolean second = false;
		while (true) {
			char[] chars = s.substring(++w, w + len).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0: mask = 68; break;
				case 1: mask = 111; break;
				case 2: mask = 28; break;
				case 3: mask = 113; break;
				case 4: mask = 54; break;
				case 5: mask = 63; break;
				default: mask = 120; break;
				}
				// Each char is XORed with the key combined with a mask that cycles through seven
				// values by position in the segment.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[i++] = new String(chars).intern();
			// The char after each segment holds the next segment's length. When the text runs out,
			// the loop switches once to the second text and key, then stops.
			if ((w += len) < t) {
				len = s.charAt(w);
				continue;
			}
			if (second) break;
			s = "";
			t = s.length();
			len = '\u001a';
			w = -1;
			key = 44;
			second = true;
		}
		strings = decoded;
	}

	static int[] phaseMap() {
		try {
			// The table is built on first use and cached in the volatile field. Threads racing
			// here build equal arrays, so whichever write lands last gives the same result.
			int[] t = phaseMap;
			if (t != null)return t;
		} catch (NoSuchFieldError ex) { throw ex;}
		int[] q = new int[Phase.values().length];
		// Each constant is set in its own try, so a constant missing from Phase leaves only its
		// slot at 0, which matches no case in describe.
		try { q[Phase.DETECT.ordinal()] = 1; } catch (NoSuchFieldError ex) { }
		try { q[Phase.PROPAG.ordinal()] = 2; } catch (NoSuchFieldError ex) { }
		try { q[Phase.TEXTURING.ordinal()] = 3; } catch (NoSuchFieldError ex) { }
		return phaseMap = q;
	}

	private static volatile int[] statusMap;

	static int[] statusMap() {
		try {
			int[] t = statusMap;
			if (t != null) return t;
		} catch (NoSuchFieldError ex)  { throw ex; }
		int[] q = new int[Status.values().length];
		try { q[Status.ABORT.ordinal()] = 5; } catch (NoSuchFieldError ex) { }
		try { q[Status.DONE_FAIL.ordinal()] = 3; } catch (NoSuchFieldError ex) { }
		try { q[Status.DONE_SUCCESS.ordinal()] = 2; } catch (NoSuchFieldError ex) { }
		try { q[Status.ONGOING.ordinal()] = 1; } catch (NoSuchFieldError ex) { }
		try { q[Status.PENDING.ordinal()] = 4; } catch (NoSuchFieldError ex) { }
		return statusMap = q;
	}
}
