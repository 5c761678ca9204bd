/*
 * Drives QueryIterator, which runs a producer (SQL over a JDBC connection or a BatchHandler
 * pushing items) and passes items to the reader through a bounded queue. Tests read with
 * waitForNext then next, then check the completion state and status callbacks. They also cover the
 * overflow policy, how a producer error or fail() comes out of next(), and the idle timeout that
 * cancels a stalled producer.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class QueryIteratorTest {
    /**
     * Builds an item with the single key "n".
     */
    private static ItemData item(int n) {
        ItemData data = new ItemData();
        data.put("n", n);
        return data;
    }

    /** Pushes the items 0..count-1 through the call. */
    private static BatchHandler pushes(int count) {
        return call -> {
            for (int n = 0; n < count; n++) {
                call.push(item(n));
            }
        };
    }

    /**
     * Collects the named column from each item until waitForNext(-1) returns false, so it returns
     * only after the producer has ended.
     */
    private static List<Object> read(QueryIterator it, String column) throws FunctionException {
        List<Object> out = new ArrayList<Object>();
        while (it.waitForNext(-1)) {
            out.add(((DataItem) it.next()).getContext().get(column));
        }
        return out;
    }

    @Test
    void queryTextGivesRowsThroughJdbc() throws Exception {
        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:iterator");
        h2.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(10))");
        h2.createStatement().execute("INSERT INTO T VALUES (1, 'a'), (2, 'b'), (3, 'c')");
        ExecutionContext ctx = new ExecutionContext(h2);
        // The declared parameter min set to 2 binds the single '?', so only ids 2 and 3 are
        // returned.
        ctx.getCall().declarations.parameterNames.add("min");
        ctx.getCall().values.put("min", 2);

        QueryIterator it = QueryIterator.create(ctx, "SELECT ID, NAME FROM T WHERE ID >= ? ORDER BY ID", null, null, null, true);
        assertEquals(List.of("b", "c"), read(it, "NAME"));
        assertTrue(it.isDone());

        QueryIterator bad = QueryIterator.create(ctx, "SELECT NOPE FROM T", null, null, null, false);
        // The bad column is not reported by create: the error comes out of the first next(), with
        // code rsb:query.
        assertEquals("rsb:query", assertThrows(FunctionException.class, bad::next).getCode());

        // A declared parameter the call leaves unset takes its value from the input item.
        ctx.getCall().declarations.parameterNames.add("max");
        // min is set on the call (2) and max only on the input (2), so the call's value wins for
        // min and the query keeps only ID 2.
        DataItem input = new DataItem();
        input.getContext().put("min", 1);
        input.getContext().put("max", 2);
        assertEquals(List.of("b"), read(QueryIterator.create(ctx, "SELECT NAME FROM T WHERE ID >= ? AND ID <= ?", input, null, null, true), "NAME"));

        // The same through this driver's connection: the ? is bound in the condition sent to Cosmos DB.
        try (Connection cosmos = DriverManager.getConnection(SelectTest.URL)) {
            ExecutionContext cosmosCtx = new ExecutionContext(cosmos);
            cosmosCtx.getCall().declarations.parameterNames.add("age");
            cosmosCtx.getCall().values.put("age", 30);
            // The call's age of 30 binds the '?', leaving the two people older than 30.
            assertEquals(List.of("Alice", "Carol"), read(QueryIterator.create(cosmosCtx, "SELECT name FROM people WHERE age > ?", null, null, null, true), "name"));
        }
    }

    @Test
    void batchHandlerItemsThenDone() throws Exception {
        // A handler producer needs no connection, so the context is built on null.
        QueryIterator it = QueryIterator.create(new ExecutionContext(null), pushes(3), null, null, null, false);
        List<Integer> states = new ArrayList<Integer>();
        it.setStatusListener(states::add);
        assertEquals(List.of(0, 1, 2), read(it, "n"));
        assertTrue(it.isDone());
        // The last status reported is 3, the value other tests also treat as the end of the call.
        assertEquals(3, states.get(states.size() - 1));
    }

    @Test
    void overflowPolicyWaitsOrDrops() throws Exception {
        // Each policy runs five pushes against a one-item queue.
        for (int policy = 0; policy <= 1; policy++) {
            CountDownLatch finished = new CountDownLatch(1);
            BatchHandler handler = call -> {
                pushes(5).run(call);
                finished.countDown();
            };
            QueryIterator it = QueryIterator.create(new ExecutionContext(null), handler, null, null, null, false);
            it.setQueueSize(1);
            it.setOverflowPolicy(policy);
            // The zero-length wait comes before the 200 ms window, during which nothing is read
            // and the handler may or may not finish.
            it.waitForNext(0);
            boolean finishedUnread = finished.await(200, TimeUnit.MILLISECONDS);
            List<Object> items = read(it, "n");
            // Under policy 1 the handler blocks on the full queue, so it has not finished and
            // every item arrives in order; under policy 0 it finishes at once and only the first
            // item is kept.
            if (policy == 1) {
                assertFalse(finishedUnread);
                assertEquals(List.of(0, 1, 2, 3, 4), items);
            }
            else {
                assertTrue(finishedUnread);
                assertEquals(List.of(0), items);
            }
        }
    }

    @Test
    void handlerErrorComesOutOfNext() throws Exception {
        // The item pushed before the exception is still delivered, and the following next()
        // rethrows the handler's exception.
        BatchHandler handler = call -> {
            call.push(item(7));
            throw new FunctionException("test", "boom");
        };
        QueryIterator it = QueryIterator.create(new ExecutionContext(null), handler, null, null, null, true);
        assertEquals(7, ((DataItem) it.next()).getContext().get("n"));
        assertEquals("boom", assertThrows(FunctionException.class, it::next).getMessage());
    }

    @Test
    void failEndsTheCallWithoutRunningItAgain() throws Exception {
        int[] runs = new int[1];
        CountDownLatch started = new CountDownLatch(1);
        BatchHandler handler = call -> {
            runs[0]++;
            started.countDown();
            // The handler waits on the runs array for up to 2000, so it is still running when
            // fail() is called.
            synchronized (runs) {
                ThreadUtil.await(runs, 2000);
            }
        };
        QueryIterator it = QueryIterator.create(new ExecutionContext(null), handler, null, null, null, true);
        // Both fail and the worker's end report state 3.
        CountDownLatch ended = new CountDownLatch(2);
        it.setStatusListener(state -> {
            if (state == 3) {
                ended.countDown();
            }
        });
        // fail() is called only after the handler has started, so the test covers ending a call
        // that is running.
        started.await();
        it.fail(new FunctionException("test", "stop"));
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // next() then reports "Interrupted." rather than the message given to fail, and
        // waitForNext says there is nothing more.
        assertEquals("Interrupted.", assertThrows(FunctionException.class, it::next).getMessage());
        assertFalse(it.waitForNext(-1));
        // runs is still 1, so ending the call does not start the handler again.
        assertEquals(1, runs[0]);
    }

    @Test
    void idleTimeoutEndsStalledProducer() throws Exception {
        FunctionException[] ended = new FunctionException[1];
        BatchHandler handler = call -> {
            try {
                pushes(10).run(call);
            } catch (FunctionException e) {
                ended[0] = e;
                throw e;
            }
        };
        QueryIterator it = QueryIterator.create(new ExecutionContext(null), handler, null, null, null, false);
        // With a one-item queue the handler stalls on an early push; a timeout of 1 is passed
        // during the 1300 ms sleep, so that push throws CancelledException, which the handler
        // records and rethrows.
        it.setQueueSize(1);
        it.setTimeout(1);
        it.waitForNext(0);
        Thread.sleep(1300);
        assertThrows(FunctionException.class, it::next);
        assertTrue(ended[0] instanceof CancelledException);
    }
}
