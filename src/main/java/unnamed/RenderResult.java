package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/**
 * What a rendering or processing run gave: the file it wrote, the picture it made, a message, and how
 * it ended.
 */
public class RenderResult {
	private Path path;
	private BufferedImage image;
	private String message;
	private ResultStatus status;

	public RenderResult(Path path, BufferedImage image, String message, ResultStatus status) {
		this.path = path;
		this.image = image;
		this.message = message;
		this.status = status == null ? ResultStatus.UNKNOWN : status;
	}

	/** @return a result with nothing in it yet that ended as {@code status} */
	public static RenderResult of(ResultStatus status) {
		return new RenderResult(null, null, null, status);
	}

	public ResultStatus getStatus() {
		return status;
	}

	public void setStatus(ResultStatus status) {
		this.status = status == null ? ResultStatus.UNKNOWN : status;
	}

	/** @return whether the run ended well */
	public boolean isSuccess() {
		return status == ResultStatus.SUCCESS;
	}

	/** @return whether there is a picture */
	public boolean isValid() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	/** @return the file written, or null */
	public Path toPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	/** @return the absolute name of the file written, or null */
	public String getAbsolutePath() {
		return path == null ? null : path.toAbsolutePath().toString();
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return status + (message == null ? "" : ": " + message);
	}
}
