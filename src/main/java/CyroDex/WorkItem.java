package CyroDex;

/**
 * A piece of work a WorkerPool runs on one of its threads.
 */
public interface WorkItem {
  /**
   * The name the result of the work is kept under.
   */
  String getKey();

  /**
   * Does the work; the row it gives is the worker's result.
   */
  RequestProperties execute() throws Exception;
}
