package CyroDex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 * A call in an execution context: runs a query or a procedure and hands each item it produces to
 * its callback.
 */
public class OperationCall {
    /**
     * What a call declares: whether it streams its items and its parameters' names in order.
     */
    public static class Declarations {
        public boolean streaming = false;
        public Vector parameterNames = new Vector();
    }

    /**
     * The context the call runs in; queries run on the connection it holds.
     */
    public ExecutionContext target;
    /**
     * Flag bits tested by hasFlag.
     */
    public int mode;
    public Declarations declarations = new Declarations();
    /**
     * Values of the query's ? markers in order; when null, the declared parameters' values are used,
     * and the current item's values for the parameters without one.
     */
    public Object[] parameters = null;
    /**
     * Parameter values by name.
     */
    public Hashtable values = new Hashtable();
    private ItemCallback callback;
    /**
     * A stack: push adds at the head and peek reads it, so the item pushed last is the current
     * one.
     */
    private final LinkedList items = new LinkedList();
    private final Hashtable attributes = new Hashtable();

    public OperationCall(ItemCallback callback, ExecutionContext target, int mode, ItemData item) {
        this.callback = callback;
        this.target = target;
        this.mode = mode;
        // A null item leaves the stack empty, so getItem gives null until something is pushed.
        if (item != null) {
            items.push(item);
        }
    }

    public OperationCall createCall(ItemCallback callback, ExecutionContext target, int mode, ItemData item) {
        return new OperationCall(callback, target, mode, item);
    }

    public boolean hasFlag(int flag) {
        // True when any bit of flag is set in mode; a flag of 0 is never set.
        return (mode & flag) != 0;
    }

    /**
     * The current item: the one pushed last, or null.
     */
    public ItemData getItem() {
        return (ItemData) items.peek();
    }

    public void pushItem(ItemData item) {
        items.push(item);
    }

    public void popItem() {
        // LinkedList.pop throws NoSuchElementException on an empty stack, so each pop must follow
        // a push.
        items.pop();
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Hands one item to the callback; once the call's cancellation token is set it throws instead.
     */
    public void push(ItemData item)
            throws FunctionException {
        // The token is looked up before every item, so a cancel stops the stream at the next row
        // rather than after the query ends.
        CancellationToken cancel = (CancellationToken) attributes.get("cancellation");
        if (cancel != null && cancel.isCancelled()) {
            throw new CancelledException(null);
        }
        callback.onItem(this, item);
    }

    /**
     * Runs the query text on the context's connection; each row becomes one item (column name to
     * value). The arguments after input replace the call's callback and ? values for this run
     * when given, and properties are set as attributes.
     */
    public void executeQuery(String text, ItemData input, ItemCallback callback, Object[] args, Hashtable properties)
            throws FunctionException {
        // The query runs only when run executes the body, after the callback, ? values, properties
        // and input are in place.
        run(call -> query(text), input, callback, args, properties);
    }

    /**
     * Runs the procedure with this call, with the same arguments as executeQuery.
     */
    public void executeProcedure(Procedure proc, ItemData input, ItemCallback callback, Object[] args, Hashtable properties)
            throws FunctionException {
        run(proc, input, callback, args, properties);
    }

    private void run(Procedure body, ItemData input, ItemCallback callback, Object[] args, Hashtable properties)
            throws FunctionException {
        // Callback and parameters are saved so the finally block restores them even when the body
        // throws; only these two are restored.
        ItemCallback savedCallback = this.callback;
        Object[] savedParameters = parameters;
        if (callback != null) {
            this.callback = callback;
        }
        if (args != null) {
            parameters = args;
        }
        if (properties != null) {
            CallProperties.apply(this, properties);
        }
        // The input becomes the current item for the body, so query falls back to its values for
        // parameters.
        if (input != null) {
            pushItem(input);
        }
        try {
            body.execute(this);
        } finally {
            // Pop only what was pushed here, so the caller's item stack stays as it was.
            if (input != null) {
                popItem();
            }
            this.callback = savedCallback;
            parameters = savedParameters;
        }
    }

    private void query(String text)
            throws FunctionException {
        Object[] args = parameters;
        // Without explicit ? values each declared parameter is looked up by name: values wins when
        // it holds the name, else the current item, else null. Names [id, name], values {id=5},
        // item {name=x} give [5, x].
        if (args == null) {
            args = new Object[declarations.parameterNames.size()];
            for (int n = 0; n < args.length; n++) {
                String name = (String) declarations.parameterNames.get(n);
                args[n] = values.containsKey(name) || getItem() == null ? values.get(name) : getItem().get(name);
            }
        }

        // Statement and result set are closed by try-with-resources even when a callback throws
        // during push.
        try (PreparedStatement st = target.getConnection().prepareStatement(text)) {
            for (int n = 0; n < args.length; n++) {
                // JDBC parameters count from 1.
                st.setObject(n + 1, args[n]);
            }
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                while (rs.next()) {
                    ItemData row = new ItemData();
                    // Column labels are the keys, so an AS alias names the value.
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.put(meta.getColumnLabel(i), rs.getObject(i));
                    }
                    push(row);
                }
            }
        } catch (SQLException e) {
            // A FunctionException from push is not caught here; only SQL failures become rsb:query
            // errors with the driver's message.
            throw new FunctionException("rsb:query", e.getMessage());
        }
    }
}
