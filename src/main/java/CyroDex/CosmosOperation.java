package CyroDex;

/**
 * Marker interface for operations.
 */
public interface CosmosOperation extends Operation {
}
