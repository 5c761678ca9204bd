package CyroDex;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A thread of a WorkerPool: takes the pool's items one at a time, runs them and tells the listener
 * of each result or failure, until the pool closes.
 */
public class Worker extends Thread {
  private final BlockingQueue<WorkItem> queue;
  private final WorkerListener listener;
  private volatile boolean stopped;
  private RequestProperties result;

  Worker(String name, BlockingQueue<WorkItem> queue, WorkerListener listener) {
    super(name);
    // Daemon, so a worker waiting for work never keeps the JVM from exiting.
    setDaemon(true);
    this.queue = queue;
    this.listener = listener;
  }

  /**
   * The row the last item gave; null when it failed.
   */
  public RequestProperties getResult() {
    return result;
  }

  void shutdown() {
    stopped = true;
    // The interrupt ends a wait in poll; the flag ends the loop after a running item finishes.
    interrupt();
  }

  @Override
  public void run() {
    listener.onWorkerStarted(this);
    try {
      while (!stopped) {
        // Take an item at once when there is one, so onWorkerIdle comes only when the queue is
        // empty.
        WorkItem item = queue.poll();
        if (item == null) {
          listener.onWorkerIdle(this);
          // A timed wait, so the stopped flag is checked at least every 100 ms.
          item = queue.poll(100, TimeUnit.MILLISECONDS);
          if (item == null)
            continue;
        }

        // Cleared first so a failed item leaves no earlier result behind.
        result = null;
        listener.onRequestStarted(this, item);
        try {
          result = item.execute();
        }
        catch (Exception ex) {
          listener.onFailure(this, item, ex);
          // A failure does not end the worker; it goes on to the next item.
          continue;
        }
        listener.storeResult(this, item);
      }
    }
    catch (InterruptedException ex) {
      // closed while waiting for work
    }
    finally {
      listener.onWorkerStopped(this);
    }
  }
}
