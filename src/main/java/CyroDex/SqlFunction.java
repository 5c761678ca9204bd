package CyroDex;

/**
 * A function the engine evaluates: its name, argument counts, result type and evaluation.
 */
interface SqlFunction {

    Object evaluate(EvaluationContext context, Object[] arguments) throws Exception;

    String getName();

    /**
     * The java.sql.Types code of the result for the given arguments.
     */
    int getReturnType(Object[] arguments);

    /**
     * These give the fewest and, below, the most arguments a call may pass.
     */
    int getMinArgumentCount();

    int getMaxArgumentCount();

    /**
     * Whether the result depends on the arguments only, so it can be computed once.
     */
    boolean isStatic();

    boolean isNamed();

    boolean isVariable();
}
