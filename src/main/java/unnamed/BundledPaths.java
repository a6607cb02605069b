package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the jar files that a {@link Plugin} class brings with it; when the program runs from its
 * development tree, the {@link PluginLoader} copies them into the plug-in folder before it creates the
 * plug-in.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BundledPaths {

	/** @return the paths of the jar files, relative to the development tree */
	String[] paths();
}
