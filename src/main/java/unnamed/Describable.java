/*
 * Marks types whose text form comes from their own toString.
 */
package unnamed;

interface Describable{
    @Override
    String toString();


}
