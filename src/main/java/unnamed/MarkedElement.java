package unnamed;

/**
 * An element of a read that was marked as faulty: the import counts such elements as errors and
 * shows their mark.
 */
public interface MarkedElement {
	/** @return the text of the mark: what is wrong with the element */
	String getMark();
}
