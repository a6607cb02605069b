package unnamed;

/**
 * A view that the application tells of each change of an item (see {@link Application#addChangeListener(ChangeListener2)}).
 */
public interface ChangeListener extends ChangeListener2 {
}
