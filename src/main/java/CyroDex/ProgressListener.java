package CyroDex;

/**
 * Follows the progress of an iteration.
 */
public interface ProgressListener {
}
