package CyroDex;

/**
 * State that can be put back to how it started.
 */
public interface Resettable
{
  /**
   * A reset may fail with any exception, which the caller has to handle.
   */
  void reset() throws Exception;
}
