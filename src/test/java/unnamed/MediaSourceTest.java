/*
 * Adds a video path and an image path to a media source. It checks the returned indexes, the
 * handling of a duplicate, the kind of each item and the selection as items are removed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MediaSourceTest {

	@Test
	void filesAreAddedOnceByKindAndRemovedWithTheSelection() {
		MediaSource source = new MediaSource("media");
		// addPath returns the item's index. Adding clip.MP4 again returns 0 and adds nothing, so
		// the source keeps two items. The upper-case extension is still taken as video.
		assertEquals(0, source.addPath(Path.of("clip.MP4"), false, true));
		assertEquals(1, source.addPath(Path.of("photo.jpg"), true, true));
		assertEquals(0, source.addPath(Path.of("clip.MP4"), false, true));
		assertEquals(2, source.getItems().size());
		assertTrue(source.getItems().get(0) instanceof VideoItem);
		assertTrue(source.getSelectedItem() instanceof ImageItem);

		// The first removal at index 0 takes the video, and the image stays selected. The second
		// takes the image and leaves nothing selected.
		source.removeItem(0, true);
		assertEquals("photo.jpg", source.getSelectedItem().getName());
		source.removeItem(0, true);
		assertNull(source.getSelectedItem());
	}
}
