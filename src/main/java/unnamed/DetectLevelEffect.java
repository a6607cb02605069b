/*
 * Builds the display text for a detection effect that carries a level and an amount, and
 * dispatches new effects taken from a change event. start copies the phase and status it is given,
 * reads the amount and level from the source when there is one, and sends the effect through
 * Dispatcher in a Command. describe maps phase and status through the lazily cached phaseMap and
 * statusMap tables to pick entries from the strings table, which the static initializer fills
 * once.
 */
package unnamed;

public class DetectLevelEffect extends Effect {

	private int level;

	private double amount;

	public DetectLevelEffect(Context c) {
		super(c);
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public String describe(boolean chop) {
		int[] flags = ControlFlags.get();
		String text = new Messages(strings[19]).toString() + "";
		// without flags each phase adds only its own text
		switch(phaseMap()[phase.ordinal()]) {
		case 1:
			text += new Messages(strings[18]).toString();
			if (flags == null) 
				break;
		case 2:
			text += new Messages(strings[6]).toString();
			if (flags == null)
				break;
		case 3:
			text += new Messages(strings[9]).toString();
		}

		String result = null;
		// Only ONGOING, DONE_SUCCESS and DONE_FAIL have cases, so PENDING and ABORT leave result
		// null.
		switch(statusMap()[status.ordinal()]) {
		case 1:
			result = text + new Messages(strings[13]).toString();
			// The clause needs both values nonzero, so an effect started with a null source, where
			// both stay 0, omits it. Progress is truncated by the cast.
			if (amount != 0 && level != 0) result += strings[10] + strings[4] + String.format(strings[5], amount) + strings[2] + level + strings[15];
			if (progress > 0) result += strings[17] + (int) progress + strings[3];
			break;
		case 2:
			// Unlike ONGOING, success always prints the amount and level, even when they are 0.
			result = text + new Messages(strings[8]).toString() + strings[7] + strings[12] + String.format(strings[14], amount) + strings[1] + level + strings[16];
			break;
		case 3:
			result = text + new Messages(strings[0]).toString() + "";
			break;
		default:
		}

		if (chop && detail != null) result += strings[11] + detail;

		return result;
	}

	@Override
	public int kind() {
		return 1;
	}

	public static void start(Context context, Phase phase, Status status, ChangeEvent2 ce, String name) {
		DetectLevelEffect effect = new DetectLevelEffect(context);
		effect.setPhase(phase);
		effect.setStatus(status);
		effect.setSource(ce);
		if (ce != null) {
			// Any source that is not a Unit2 is cast to Structure and asked for getAmount(false).
			double f = ce instanceof Unit2 ? ((Unit2)ce).getAmount() : ((Structure) ce).getAmount(false);
			// A Unit2 at level 3 gives level 2. Every other source gets a fixed level of 1.
			int i = ce instanceof Unit2 ? ((Unit2) ce).getLevel() - 1 : 1;
			effect.setAmount(f);
			effect.setLevel(i);
		}
		Dispatcher.dispatch(new Command(effect));
	}

	private static volatile int[] phaseMap;
	private static final String[] strings;

	// decodes the string table: the first part with key 82, the second with key 63
	static {
		String[] decoded = new String[20];
		int i = 0;
		String s = "";
		int t = s.length();
		char len = '\u001a';
		int w = -1;
		int key = 82;
		boolean second = false;
		while (true) {
			char[] chars = s.substring(++w, w + len).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0: mask = 101; break;
				case 1: mask = 40; break;
				case 2: mask = 87; break;
				case 3: mask = 113; break;
				case 4: mask = 104; break;
				case 5: mask = 96; break;
				default: mask = 3; break;
				}
				// Each char is XORed with key ^ mask, and the mask cycles through seven values by
				// position.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[i++] = new String(chars).intern();
			// The char after a segment gives the next segment's length. Once the text is used up,
			// the loop runs one more pass over the second text with key 63.
			if ((w += len) < t) {
				len = s.charAt(w);
				continue;
			}
			if (second) break;
			s = "";
			t = s.length();
			len = '\u001a';
			w = -1;
			key = 63;
			second = true;
		}
		strings = decoded;
	}

	static int[] phaseMap() {
		try {
			// The array is built once and kept in the volatile field. Concurrent first calls each
			// build an identical array.
			int[] t = phaseMap;
			if (t != null)return t;
		} catch (NoSuchFieldError ex) { throw ex;}
		int[] q = new int[Phase.values().length];
		// A separate try per constant means a constant absent from Phase leaves its slot at 0, and
		// describe then adds no phase text.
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
