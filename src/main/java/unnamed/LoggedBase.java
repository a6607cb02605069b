/*
 * Passes a file name to NamedBase and logs a debug message that embeds it between two entries of a
 * decoded text table.
 */
package unnamed;

/**
 * 已弃用; 创建时记录调试日志的 NamedBase.
 *
 */
@Deprecated
public class LoggedBase extends NamedBase {
	private static final String[] strings;

	// 解码字符串表
	static {
		String[] decoded = new String[2];
		int count = 0;
		String source = "";
		int chunkLength = 29;
		int position = -1;
		// Each chunk is XORed with 121 ^ a mask chosen by index mod 7; the character after a chunk
		// gives the next chunk length, and the loop ends when the source is used up.
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 18;
					break;
				}
				chars[index] = (char) (chars[index] ^ (121 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= source.length()) {
				break;
			}
			chunkLength = source.charAt(position);
		}
		strings = decoded;
	}

	public LoggedBase(String fileName) {
		super(fileName);
		Log.logger.debug(strings[1] + fileName + strings[0]);
	}
}
