package CyroDex;

/**
 * Told by a WorkerPool what its workers do. Every call comes on the worker's own thread.
 */
public interface WorkerListener {
  /**
   * Called first, before the worker takes any item.
   */
  void onWorkerStarted(Worker worker);

  /**
   * Called last, from a finally, however the worker ends.
   */
  void onWorkerStopped(Worker worker);

  /**
   * The worker waits for work.
   */
  void onWorkerIdle(Worker worker);

  void onRequestStarted(Worker worker, WorkItem item);

  /**
   * The item is done; its result is the worker's result.
   */
  void storeResult(Worker worker, WorkItem item);

  /**
   * The item threw; the worker has no result for it.
   */
  void onFailure(Worker worker, WorkItem item, Exception ex);

  /**
   * The pool reads the label each time it starts a thread.
   */
  void setLabel(String label);

  /**
   * The name the pool gives its threads; null for the default.
   */
  String getLabel();
}
