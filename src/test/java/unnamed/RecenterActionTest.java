/*
 * Puts a camera at (3, 4, 5), selects it in the shared Application2, and runs RecenterAction on a
 * scene built from the view's renderer. It checks that the scene's centre moved to the camera's
 * position. It also checks the tracker was told the origin and then the centre, and that the page
 * was centred as well.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;
import geometry.Vector3;

class RecenterActionTest {

	@Test
	void movesTheViewsCentreToTheSelectedCamerasCentre() {
		PageViewer page = new PageViewer(null, LoadMode.AUTOMATIC, "page");
		ViewModel view = new ViewModel(page);
		Camera2 camera = new Camera2("camera");
		Matrix4 m = new Matrix4();
		m.setIdentity();
		// The camera's matrix is the identity plus a translation, so its centre is (3, 4, 5).
		m.setTranslation(new Vector3d(3, 4, 5));
		camera.setMatrix(m);
		camera.setView(view);
		Application2.getInstance().selectCurve(camera);
		Scene2 scene = new Scene2(new Vector3(), view.getRenderer());
		List<Object> told = new ArrayList<>();
		scene.tracker = told::add;

		new RecenterAction(scene, "Recenter").actionPerformed(null);

		assertEquals(new Vector3(3, 4, 5), scene.center);
		// The tracker receives the old origin first, then the new centre, and nothing else.
		assertEquals(List.of(scene.origin, scene.center), told);
		// centerOn reports false when nothing moves, which proves the action already centred the
		// page on x 3, y 4.
		assertFalse(page.centerOn(3, 4, page.getScale()), "the page is centred on the camera already");
	}
}
