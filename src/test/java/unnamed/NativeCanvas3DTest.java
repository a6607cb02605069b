/*
 * Creates an off-screen canvas for the best 3D configuration of the default screen and attaches a
 * 32×32 RGB buffer. It renders a scene holding only a red background, and the centre pixel must be
 * pure red. cleanup runs in finally so the universe's resources are released even when the
 * assertion fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsConfigTemplate3D;
import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Screen3D;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

/** The 3D canvas draws the scene (here off the screen, with OpenGL on the display). */
class NativeCanvas3DTest {
	@Test
	void drawsTheSceneIntoItsBuffer() {
		GraphicsConfiguration config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getBestConfiguration(new GraphicsConfigTemplate3D());
		NativeCanvas3D canvas = new NativeCanvas3D(config, true);
		Screen3D screen = canvas.getScreen3D();
		// Java 3D needs the pixel and physical sizes of an off-screen canvas's screen set before
		// it can render.
		screen.setSize(32, 32);
		screen.setPhysicalScreenWidth(0.01);
		screen.setPhysicalScreenHeight(0.01);
		canvas.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGB,
				new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)));
		SimpleUniverse universe = new SimpleUniverse(canvas);
		try {
			BranchGroup scene = new BranchGroup();
			Background background = new Background(1f, 0f, 0f);
			// A background applies only where the view lies inside its application bounds, so a
			// sphere of radius 100 round the origin covers the viewer.
			background.setApplicationBounds(new BoundingSphere(new Point3d(), 100));
			scene.addChild(background);
			universe.addBranchGraph(scene);

			canvas.renderOffScreenBuffer();
			// Rendering runs asynchronously; waiting here ensures the buffer is read only after
			// the frame is done.
			canvas.waitForOffScreenRendering();
			BufferedImage image = canvas.getOffScreenBuffer().getImage();
			// Masking with 0xffffff drops the alpha byte before comparing with red.
			assertEquals(0xff0000, image.getRGB(16, 16) & 0xffffff, "the scene's red background");
		} finally {
			universe.cleanup();
		}
	}
}
