package CyroDex;

/**
 * Handles the parameters of a statement.
 */
public interface ParameterHandler {
}
