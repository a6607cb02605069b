package unnamed;

/**
 * Something whose value can change; a {@link ChangeNotifier} hands it to its observers when it does.
 */
public interface ValueSource {
}
