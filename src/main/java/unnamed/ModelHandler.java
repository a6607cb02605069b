package unnamed;

/**
 * Handles the models of one type for the panels that show them ({@link BasePanel#register(Class, ModelHandler)}).
 */
public interface ModelHandler {
}
