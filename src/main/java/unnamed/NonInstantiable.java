/*
 * Holds only a private constructor, so no instances can be created.
 */
package unnamed;

public class NonInstantiable
{
	private NonInstantiable() {
	}
}
