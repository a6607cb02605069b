/*
 * Canvas3D subclass whose constructors pass straight to Java 3D, adding one class-wide tag string
 * that every instance shares.
 */
package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

public class ConfigurableCanvas3D extends Canvas3D {
    public ConfigurableCanvas3D(GraphicsConfiguration graphicsConfiguration) {
        super(graphicsConfiguration);
    }

    public ConfigurableCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreen) {
        super(graphicsConfiguration, offScreen);
    }

    public static void setLastTag(String lastTag) {
        ConfigurableCanvas3D.lastTag = lastTag;
    }

    public static String getLastTag() {
        return lastTag;
    }

    /**
     * The static initializer sets this to empty, so reads return non-null until setLastTag(null)
     * is called.
     */
    private static String lastTag;
    static {if(getLastTag() == null)
        setLastTag("");
    }
}
