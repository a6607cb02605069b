package unnamed;

public class Detection extends Effect {
	private double amount;
	
	public Detection(Owner owner) {
		super(owner);
	}
	
	public void setAmount(double amount) {
		this.amount = amount;
	}
	
	@Override
	public String describe(boolean extra) {
		boolean showHitchances = Flags.showDetectionDetails();
		
		String text = new Messages(textTable[10]).toString();
		
		k: {
			switch(phase) {
			case DETECT: text += new Messages(textTable[1]).toString(); if (!showHitchances) break k;
			case TEXTURING: text += new Messages(textTable[16]).toString();
			default: break k;
			}
		}
		
		String str = null;
		
		switch(state) {
			case ONGOING: str = text;
						  str += new Messages(textTable[14]).toString();
						  
						  if (amount != 0)
						  	str += textTable[13] + textTable[15] + String.format(textTable[5], amount) + textTable[4];
						  
						  if (remaining > 0)
							  str += textTable[8] + (int)remaining + textTable[11];
						  
						  break;
			case DONE_FAIL:
				str = text + new Messages(textTable[3]).toString();
						 
				break;
			case DONE_SUCCESS:
				str = text;
						  
				str += new Messages(textTable[6]).toString();
				str += textTable[7] + textTable[9] + String.format(textTable[2], amount) + textTable[0];
			
				break;
			default:
				break;
		}
		
		if (extra  && detail != null)
			str += textTable[12] +  detail;
		
		return str;
	}

	@Override
	public int getCategory() {
		return 3;
	}

	public static void launchDetectFailed(Owner self) {
		Detection detectFail = new Detection(self);
		detectFail.setPhase(Phase.DETECT);
		detectFail.setState(State.DONE_FAIL);
		
		JobQueue.submit(new Job(detectFail));
	}

	public static void launchDetectSucceeded(Owner owner, double angle) {
		Detection detection = new Detection(owner);
		detection.setPhase(Phase.DETECT);
		detection.setState(State.DONE_SUCCESS);
		detection.setAmount(angle);
		
		JobQueue.submit(new Job(detection));
	}
	
	private static final String[] textTable;
	
	// Decodes the text table from two encoded blocks; each part after the first is preceded by its length
	static {
		String[] decoded = new String[17];
		int next = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0003';
		int key = 59;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 21; break;
				case 1: mask = 3; break;
				case 2: mask = 16; break;
				case 3: mask = 6; break;
				case 4: mask = 11; break;
				case 5: mask = 39; break;
				default: mask = 34; break;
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
			partLength = '\t';
			key = 104;
			pos = -1;
			lastBlock = true;
		}
		textTable = decoded;
	}
}
