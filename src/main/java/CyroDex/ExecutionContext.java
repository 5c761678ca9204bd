package CyroDex;

import java.sql.Connection;

/**
 * The context a statement runs in, handed through the executors to the code they call. It holds
 * the connection queries run on and the call that new calls are copied from.
 */
public class ExecutionContext {
    private final Connection connection;
    private final OperationCall call;

    public ExecutionContext(Connection connection) {
        this.connection = connection;
        // The call is made once with the context, so getCall always returns the same object.
        this.call = new OperationCall(null, this, 0, null);
    }

    public Connection getConnection() {
        return connection;
    }

    public OperationCall getCall() {
        return call;
    }
}
