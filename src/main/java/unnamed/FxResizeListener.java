package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javafx.application.Platform;

/** Gives the video pane of {@link MediaPreviewDialog} the size of the Swing panel that holds it. */
class FxResizeListener extends ComponentAdapter {
	private final MediaPreviewDialog dialog;

	FxResizeListener(MediaPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		int width = dialog.fxPanel.getWidth();
		int height = dialog.fxPanel.getHeight();
		Platform.runLater(() -> dialog.videoPane.setPrefSize(width, height));
	}
}
