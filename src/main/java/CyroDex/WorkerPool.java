package CyroDex;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs work items on up to a fixed number of threads. Threads start as items are submitted, and
 * close() stops them once they are done with the item in hand.
 */
public class WorkerPool {
  private final WorkerListener listener;
  private final int size;
  private final LinkedBlockingQueue<WorkItem> queue = new LinkedBlockingQueue<WorkItem>();
  private final ArrayList<Worker> workers = new ArrayList<Worker>();

  public WorkerPool(WorkerListener listener, int size) {
    this.listener = listener;
    // A size below 1 still gives one thread.
    this.size = Math.max(size, 1);
  }

  public synchronized void submit(WorkItem item) {
    queue.add(item);
    // Each submit starts a thread until size is reached, even when a running one is idle; all
    // share the one queue.
    if (workers.size() < size) {
      String label = StringUtils.ifEmpty(listener.getLabel(), "worker");
      // Threads are numbered from 1 in the order they start.
      Worker worker = new Worker(label + "-" + (workers.size() + 1), queue, listener);
      workers.add(worker);
      worker.start();
    }
  }

  /**
   * Stops the threads; items not yet taken are dropped.
   */
  public synchronized void close() {
    // Cleared before the threads stop so none takes another item.
    queue.clear();
    for (Worker worker : workers)
      worker.shutdown();
    // A later submit starts threads anew, since the list is empty again.
    workers.clear();
  }
}
