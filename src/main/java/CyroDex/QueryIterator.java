package CyroDex;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Iterates items produced by a call that runs on a background thread.
 */
public class QueryIterator implements ItemCallback {
    /**
     * Holds ItemData items and FunctionException objects in arrival order, shared by the worker
     * thread and the reader under lock.
     */
    private LinkedList queue = new LinkedList();
    private Thread thread = null;
    private final Object lock = new Object();
    /**
     * State 0 means not started, 1 running, 2 failing, 3 finished.
     */
    private int state = 0;
    private FunctionException error = null;
    private long lastActivity = 0L;
    private CancellationToken cancellation;
    private OperationCall request = null;
    private String queryText = null;
    private Procedure procedure = null;
    private BatchHandler batch = null;
    private Item options = null;
    private ItemData itemContext = null;
    private int callType = 0;
    /**
     * The number of queued items before the overflow policy applies; errors are always queued
     * whatever the size.
     */
    private int queueSize = 5000;
    /**
     * 0 drops items once the queue is full; 1 blocks the producer until there is room.
     */
    private int overflowPolicy = 1;
    private int timeoutMillis = 120000;
    private ItemCallback delegate = null;
    private StatusListener statusListener = null;
    private ProgressListener extraListener = null;

    /**
     * Constructs a QueryIterator with a given query.
     *
     * @param conn  The execution context.
     * @param query The query string.
     * @param input Additional parameters.
     * @throws FunctionException If an error occurred.
     */
    private QueryIterator(ExecutionContext conn, String query, Item input)
            throws FunctionException {
        cancellation = new CancellationToken();
        request = copyCall(conn.getCall(), this, cancellation);
        callType = 0;
        queryText = query;
        options = input;
    }

    /**
     * Constructs a QueryIterator with a given procedure.
     *
     * @param conn  The execution context.
     * @param proc  The procedure.
     * @param input Additional parameters.
     * @throws FunctionException If an error occurred.
     */
    private QueryIterator(ExecutionContext conn, Procedure proc, Item input)
            throws FunctionException {
        cancellation = new CancellationToken();
        request = copyCall(conn.getCall(), this, cancellation);
        callType = 1;
        procedure = proc;
        options = input;
    }

    /**
     * Constructs a QueryIterator with a given batch handler.
     *
     * @param conn  The execution context.
     * @param cb    The batch handler.
     * @param input Additional parameters.
     * @throws FunctionException If an error occurred.
     */
    private QueryIterator(ExecutionContext conn, BatchHandler cb, Item input)
            throws FunctionException {
        cancellation = new CancellationToken();
        request = copyCall(conn.getCall(), this, cancellation);
        callType = 2;
        batch = cb;
        options = input;
    }

    /**
     * Applies properties to the request.
     *
     * @param properties The properties to apply.
     * @throws FunctionException If an error occurred.
     */
    private void applyProperties(Hashtable properties)
            throws FunctionException {
        if (properties != null) {
            CallProperties.apply(request, properties);
        }
    }

    /**
     * Sets the delegate callback.
     *
     * @param source The callback that receives each item first.
     */
    private void setDelegate(ItemCallback source) {
        delegate = source;
    }

    /**
     * Overwrites iterator's queue size. The size must be greater than 0.
     *
     * @param value The size of the queue.
     * @throws FunctionException If an error occurred.
     */
    public void setQueueSize(int value)
            throws FunctionException {
        if (value <= 0) {
            throw new FunctionException("rsb:iterator", "Invalid queue size.");
        }

        if (queueSize != value) {
            synchronized (lock) {
                queueSize = value;
                ThreadUtil.signal(lock);
            }
        }
    }

    /**
     * Overwrites iterator's queue overflow policy.
     *
     * @param value The overflow policy.
     * @throws FunctionException If an error occurred.
     */
    public void setOverflowPolicy(int value)
            throws FunctionException {
        if (value != 0 && value != 1) {
            throw new FunctionException("rsb:iterator", "Unknown overflow policy.");
        }

        if (overflowPolicy != value) {
            synchronized (lock) {
                overflowPolicy = value;
                ThreadUtil.signal(lock);
            }
        }
    }

    /**
     * Sets the iterator's timeout in seconds.
     *
     * @param value The timeout in seconds.
     */
    public void setTimeout(int value) {
        // The check compares seconds with the stored milliseconds, so the new value is written in
        // nearly every case; a value of 0 or less turns the timeout off.
        if (timeoutMillis != value) {
            synchronized (lock) {
                timeoutMillis = value * 1000;
            }
        }
    }

    /**
     * Resets the internal timer for timeout.
     */
    public void resetDeadline() {
        synchronized (lock) {
            // checkDeadline measures how long has passed since the last activity; 0 turns the check
            // off.
            lastActivity = (timeoutMillis > 0
                    ? System.currentTimeMillis()
                    : 0);
        }
    }

    /**
     * Returns true if iteration is completed.
     *
     * @return True if the iteration is completed.
     */
    public boolean isDone() {
        // The iteration is done only once the worker has finished and every queued item, error
        // included, has been read.
        return state == 3 &&
                queue.size() <= 0;
    }

    /**
     * Sets the iteration's status listener.
     *
     * @param listener The status listener.
     */
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * Waits a defined time amount for the next item to become available in the queue.
     *
     * @param wait The amount of time to wait.
     * @return True if an item is available.
     * @throws FunctionException If an error occurred.
     */
    public boolean waitForNext(int wait)
            throws FunctionException {
        checkDeadline(false);

        // Check queue
        fill(wait);

        return queue.size() > 0;
    }

    /**
     * Gets the next item.
     *
     * @return The next item.
     * @throws FunctionException If an error occurred.
     */
    public Item next()
            throws FunctionException {
        // Blocks until an item is available; a queued error is thrown in its place.
        ItemData[] cursor = new ItemData[1];
        drain(cursor, 0, 1);

        DataItem output = new DataItem(cursor[0]);
        output.setDetached(true);

        return output;
    }

    /**
     * Cancels the running call with the given error.
     *
     * @param e The error that caused the failure.
     */
    public void fail(FunctionException e) {
        // Only a running call can fail; later calls do nothing, so the first error wins.
        if (state != 1) {
            return;
        }

        cancellation.cancel();
        setError(e);
        setState(2);

        synchronized (lock) {
            // If the worker finished on its own first, it is not interrupted.
            if (state != 3) {
                thread.interrupt();

                setState(3);
            }
        }
    }

    /**
     * Receives an item produced by the call and queues it.
     *
     * @param request The call producing the item.
     * @param source  The item.
     * @throws FunctionException If an error occurred.
     */
    @Override
    public void onItem(OperationCall request, ItemData source)
            throws FunctionException {
        if (delegate != null) {
            delegate.onItem(request, source);
        }

        ItemData data = null;

        // Streaming calls pass the source on or move it out of the source instead of copying; when
        // feature 40 is on, the source is cleared after the move.
        if (request.declarations != null &&
                request.declarations.streaming) {
            if (CallSupport.isFeatureEnabled(40)) {
                data = ItemData.move(source, false);
                source.clear("*");
            }
            else {
                data = source;
            }
        }
        else {
            data = ItemData.copy(source, false);
        }

        enqueue(data);

        // Throwing here stops the producing call once the iterator has failed.
        if (state == 2) {
            if (error == null) {
                error = new CancelledException(null);
            }

            throw error;
        }
    }

    private void checkDeadline(boolean peek)
            throws FunctionException {
        if (lastActivity > 0 &&
                timeoutMillis > 0 &&
                System.currentTimeMillis() -
                        lastActivity > timeoutMillis) {
            // When not peeking, a queued error is thrown before the timeout message, so the real
            // cause wins.
            if (!peek) {
                synchronized (lock) {
                    for (Object o : queue) {
                        if (o instanceof FunctionException) {
                            throw (FunctionException) o;
                        }
                    }
                }
            }
            throw new FunctionException("rsb:iterator", "Timeout.");
        }
    }

    private int drain(ItemData[] cursor, int offset, int len)
            throws FunctionException {
        int count = 0;
        FunctionException queuedError = null;

        if ((cursor != null) &&
                cursor.length > 0 &&
                len > 0) {
            // Trim len if there's not enough space in the array
            if ((offset + len) > cursor.length) {
                // Limits the batch to the room left in the array; with length 4, offset 3 and len
                // 5, len becomes 1.
                len = cursor.length - offset;
            }

            if (len <= 0) {
                return 0;
            }

            checkDeadline(false);

            // Wait for data to exist before attempting to get
            fill(-1);

            synchronized (lock) {
                Object data = null;

                if (queue.size() > 0) {
                    while ((queue.size() > 0) &&
                            len > count &&
                            queuedError == null) {
                        data = queue.peek();

                        // An error is returned only at the start of a batch, so items read before
                        // it are handed out first and the error comes on the next call.
                        if (!(data instanceof ItemData) &&
                                count != 0) {
                            // Can't mix objects and errors
                            break;
                        }

                        if (data instanceof ItemData) {
                            // Item
                            cursor[offset + count++] = (ItemData) data;
                        }
                        else {
                            // Error
                            if (data instanceof FunctionException) {
                                // Throw an exception after getting the data
                                queuedError = (FunctionException) data;
                            }
                            else {
                                queuedError = new FunctionException("rsb:iterator", "Unknown object.  Should not happen. " + data);
                            }
                        }

                        // Each entry, error or item, is removed once it has been read.
                        queue.poll();
                    }

                    // Update timer after using current data
                    resetDeadline();

                    // Notify enqueue there's room for more
                    ThreadUtil.signal(lock);
                }
                else {
                    // No items available
                    throw new FunctionException("rsb:iterator", "No available item.");
                }
            }

            if (queuedError != null) {
                throw queuedError;
            }
        }

        return count;
    }

    private void enqueue(Object item) {
        try {
            // A peek check never throws a queued error; a timeout fails the iterator through the
            // catch below.
            checkDeadline(true);

            synchronized (lock) {
                if (!(item instanceof FunctionException) &&
                        queue.size() >= queueSize) {
                    switch (overflowPolicy) {
                        case 0:
                            // Drop the item
                            break;
                        case 1:
                            // Wait for room, checking the timeout
                            while (queue.size() >= queueSize &&
                                    state != 2) {
                                ThreadUtil.await(lock, 20);
                                checkDeadline(true);
                            }

                            queue.add(item);
                            ThreadUtil.signal(lock);
                            break;
                        default:
                            throw new FunctionException("rsb:iterator", "Unknown overflow policy.");
                    }
                }
                else {
                    queue.add(item);
                    ThreadUtil.signal(lock);
                }
            }
        } catch (FunctionException ex) {
            // An error that could not be queued because of the timeout is still added so the
            // reader sees it.
            if (item instanceof FunctionException) {
                try {
                    synchronized (lock) {
                        queue.add(item);
                        ThreadUtil.signal(lock);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }

            fail(ex);
        }
    }

    private void fill(int timeout)
            throws FunctionException {
        // Check queue
        if (queue.size() > 0) {
            return;
        }

        synchronized (lock) {
            // Start the worker thread on first use
            if (thread == null) {
                if (options != null) {
                    // Takes a snapshot of the input context before the worker thread starts.
                    itemContext = ((DataItem) options).getContext().select("*", true);
                }

                thread = ThreadFactories.DEFAULT.newThread(new Worker());

                thread.setDaemon(true);

                setState(1);
                resetDeadline();
                thread.start();
            }

            // A timeout of 0 only starts the worker, as used for prefetch; a negative timeout
            // waits until an item arrives, the worker finishes or the deadline passes.
            if (timeout == 0) {
                return;
            }

            long end = (timeout > 0
                    ? System.currentTimeMillis() + timeout
                    : 0);

            while (queue.size() <= 0 &&
                    state != 3 &&
                    (end == 0 || end > System.currentTimeMillis())) {
                checkDeadline(false);
                ThreadUtil.await(lock, 20);
            }
        }
    }

    private void setError(FunctionException error) {
        synchronized (lock) {
            this.error = error;
        }
    }

    private void setState(int value) {
        synchronized (lock) {
            state = value;
            ThreadUtil.signal(lock);

            if (statusListener != null) {
                statusListener.onStatusChanged(state);
            }
        }
    }

    private static OperationCall copyCall(OperationCall request, ItemCallback callback, CancellationToken cancel)
            throws FunctionException {
        OperationCall newCall = null;

        if (request != null) {
            ItemData currentItem = null;

            // Flag 8 makes the new call start without the current item.
            if (!request.hasFlag(8)) {
                // Reuse the current item unless the flag is set
                currentItem = request.getItem();
            }

            // Create request
            newCall = request.createCall(callback, request.target, request.mode, currentItem);

            // Clone declarations if present
            newCall.declarations = CallSupport.copyDeclarations(request.declarations);

            // Copy original parameters over
            newCall.parameters = request.parameters;

            // Only parameter values that are not null are copied, in declaration order.
            for (int n = 0; request.declarations != null && n < request.declarations.parameterNames.size(); n++) {
                String column = (String) request.declarations.parameterNames.get(n);

                if (request.values.get(column) != null) {
                    newCall.values.put(column, request.values.get(column));
                }
            }

            // Set a copy of cancellation flag
            newCall.setAttribute("cancellation", cancel);
        }

        return newCall;
    }

    /**
     * Creates a new QueryIterator.
     *
     * @param conn     The execution context.
     * @param source   The source statement.
     * @param input    The input.
     * @param settings The settings.
     * @param listener The listener.
     * @param prefetch Whether to prefetch.
     * @return A new QueryIterator.
     * @throws FunctionException If an error occurred.
     */
    public static QueryIterator create(ExecutionContext conn, Object source, Item input, Hashtable settings, ItemCallback listener, boolean prefetch)
            throws FunctionException {
        if (conn == null) {
            throw new FunctionException("rsb:iterator", "The context must be set.  Shouldn't happen!");
        }

        QueryIterator iterator = null;

        // A null source is run as a query.
        if (source == null || source instanceof String) {
            iterator = new QueryIterator(conn, (String) source, input);
        }
        else if (source instanceof Procedure) {
            iterator = new QueryIterator(conn, (Procedure) source, input);
        }
        else if (source instanceof BatchHandler) {
            iterator = new QueryIterator(conn, (BatchHandler) source, input);
        }
        else {
            throw new FunctionException("rsb:iterator", "Unknown call type.  Shouldn't happen!");
        }

        if (settings != null) {
            iterator.applyProperties(settings);
        }

        if (listener != null) {
            iterator.setDelegate(listener);
        }

        if (prefetch) {
            iterator.fill(0);
        }
        return iterator;
    }

    /**
     * The thread worker.
     */
    class Worker implements Runnable {
        @Override
        public void run() {
            // Do work
            try (ScopedContext scope = ScopedContext.open()) {
                try {
                    ThreadUtil.currentThread().setName("Acme op iterator caller");

                    // Stop if the call has already failed
                    if (state == 2) {
                        return;
                    }

                    if (callType == 0) {
                        // Query
                        request.executeQuery(queryText, itemContext, null, null, null);
                    }
                    else if (callType == 1) {
                        // Execute Procedure
                        request.executeProcedure(procedure, itemContext, null, null, null);
                    }
                    else if (callType == 2) {
                        // Batch
                        try {
                            // Push the item context
                            if (itemContext != null) {
                                request.pushItem(itemContext);
                            }

                            batch.run(request);
                        } finally {
                            if (itemContext != null) {
                                request.popItem();
                            }
                        }
                    }
                    else {
                        throw new FunctionException("rsb:iterator", "Unknown call type: " + callType + ".");
                    }
                } catch (FunctionException e) {
                    // Only set error if it's not the one that caused the failure in the first place
                    if (!e.equals(error)) {
                        enqueue(e);
                    }
                } finally {
                    // Always marks the iteration finished, so readers waiting in fill wake up.
                    setState(3);
                }
            }
        }
    }
}
