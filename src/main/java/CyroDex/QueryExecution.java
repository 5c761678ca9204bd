package CyroDex;

/**
 * Runs a statement in a QueryContext, emitting its rows into the context.
 */
public interface QueryExecution
{
  /**
   * The run's rows go into the context rather than into a return value.
   */
  void execute(QueryContext context) throws FunctionException;

  /**
   * A name for the run to be shown in logs; null when it has none.
   */
  String getLabel();
}
