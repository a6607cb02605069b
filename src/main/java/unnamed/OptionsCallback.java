package unnamed;

/**
 * What presents the options of the options panel: the program's context hands it to the panels
 * that show options ({@code AppContext.getOptionsCallback()}).
 */
public interface OptionsCallback {
}
