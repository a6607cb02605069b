package unnamed;

public class Propagation extends Effect {
	private double rate;
	private int count;
	private Camera2 target;
	
	public Propagation(Context owner) {
		super(owner);
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	/** Sets the shape that is spread. */
	public void setTarget(Camera2 target) {
		this.target = target;
	}

	public Camera2 getTarget() {
		return target;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
	
	@Override
	public String describe(boolean extra) {
		boolean showHitchances = Flags.showPropagationDetails();
		
		String text = new Messages(textTable[4]).toString();
		
		k:
		{
			switch(phase) {
			case DETECT:
				text += new Messages(textTable[12]).toString();

				if (showHitchances)
					break k;
			case PROPAG:
				text += new Messages(textTable[8]).toString();
				if (showHitchances)
					break k;
			case TEXTURING:
				text += new Messages(textTable[10]).toString();
			default:
				break k;
			}
		}
			
		String str = null;
		
		switch(status) {
			case ONGOING:
				str = text;
				str += new Messages(textTable[19]).toString();
				
				if (rate != 0 && count != 0)
					str += textTable[3] + textTable[6] + String.format(textTable[11], rate) +
					  textTable[0] + count + textTable[9];
				
				if (progress > 0)
					str += textTable[15] + (int)progress + textTable[7];
				
				break;
			case DONE_FAIL:
				str = text;
				str += new Messages(textTable[17]).toString();
			
				break;
			case DONE_SUCCESS:
				str = text;
				str += new Messages(textTable[14]).toString();

				str += textTable[18] + textTable[1] + String.format(textTable[2], rate) + textTable[16] + count + textTable[5];
				break;
			default:
				break;
		}
		
		if (extra && detail != null)
			str += textTable[13] + detail;
		
		return str;
	}

	@Override
	public int kind() {
		return 1;
	}
	
	public static void launch(Context owner, Phase phase, Status status, Camera2 ray, String flavor) {
		Propagation propagate = new Propagation(owner);
		
		propagate.setPhase(phase);
		propagate.setStatus(status);
		propagate.setTarget(ray);
		
		if (ray != null) {
			double rate;
			if (ray instanceof SizedTarget)
				rate = ((SizedTarget)ray).getRate();
			else
				rate = ((ScaledTarget)ray).getScaledRate(false);
			
			int count = (ray instanceof SizedTarget) ? ((SizedTarget)ray).getSize() - 1 : 1;
			
			propagate.setRate(rate);
			propagate.setCount(count);
		}
		
		Dispatcher.dispatch(new Command(propagate));
	}
	
	private static final String[] textTable;
	
	// Decodes the text table from two encoded blocks; each part after the first is preceded by its length
	static {
		String[] decoded = new String[20];
		int next = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0007';
		int key = 113;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 35; break;
				case 1: mask = 12; break;
				case 2: mask = 117; break;
				case 3: mask = 52; break;
				case 4: mask = 114; break;
				case 5: mask = 28; break;
				default: mask = 39; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[next++] = new String(chars).intern();
			
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			
			data = "";
			dataLength = data.length();
			partLength = '\u0002';
			key = 46;
			pos = -1;
			lastBlock = true;
		}
		textTable = decoded;
	}
}
