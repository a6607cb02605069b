/*
 * Swing action that moves the scene's center to the current camera's center point, then updates
 * the view, the tracker and the display.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.jogamp.vecmath.Tuple3f;

import geometry.Vector3;

/** Moves the scene's center to the center point of the current camera. */

class RecenterAction extends AbstractAction {

	final Scene2 target;

	RecenterAction(final Scene2 target, String caption) {
		super(caption);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Camera2 camera = Application2.currentCamera();
		target.center = new Vector3((Tuple3f) camera.getPoint(Anchor.CENTER));
		camera.getView().setCenter(target.center, false);
		// The tracker is optional; when present it is updated with the origin first, then with the
		// new center.
		if (target.tracker != null) {
			target.tracker.update(target.origin);
			target.tracker.update(target.center);
		}
		target.refresh();
	}

}
