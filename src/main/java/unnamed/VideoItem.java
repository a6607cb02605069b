package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;

/** A video or sound file of a {@link MediaSource}, played by JavaFX's media player. */
public class VideoItem extends MediaItem {

	public VideoItem(Path path) {
		super(path);
	}

	/** @return the file as JavaFX media (made anew at each call, as a player takes it) */
	public Media getMedia() {
		return new Media(getUrl().toString());
	}
}
