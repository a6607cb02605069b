package unnamed;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * The screen area a component is shown in: how many device pixels a pixel of the component takes.
 */
public class Viewport {
	private final Component component;

	public Viewport(Component component) {
		this.component = component;
	}

	/** @return the screen's scale for the component (1 on a screen that is not scaled, 1 without a screen) */
	public float getScale() {
		GraphicsConfiguration gc = component.getGraphicsConfiguration();
		if (gc == null && !GraphicsEnvironment.isHeadless())
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		return gc == null ? 1F : (float) gc.getDefaultTransform().getScaleX();
	}
}
