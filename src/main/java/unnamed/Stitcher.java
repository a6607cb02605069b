package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Runs the external stitcher program.
 */
public final class Stitcher {
	private Stitcher() {
	}

	/**
	 * Runs a command and waits for it to end.
	 *
	 * @param output           gets what the command writes (its output and its errors)
	 * @param workingDirectory the folder the command runs in
	 * @param command          the program and its arguments
	 * @return the command's exit code; -1 when it could not be run or was interrupted
	 */
	public static int run(Writer output, File workingDirectory, String[] command) {
		ProcessBuilder builder = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true);
		try {
			Process process = builder.start();
			try (InputStream in = process.getInputStream();
					Reader reader = new InputStreamReader(in, Charset.defaultCharset())) {
				reader.transferTo(output);
			}
			return process.waitFor();
		} catch (IOException e) {
			Log.logger.error("cannot run " + command[0] + ": " + e.getMessage());
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
