package CyroDex;

/**
 * Options of a JSON response read as it streams in (OperationSettings.addOption).
 */
public final class JsonStreamOptions
{
  /**
   * Nested objects become columns of their own unless the request row's FlattenObjects says
   * otherwise.
   */
  public static final String JSON_STREAM_FLATTEN = "flatten";
  /**
   * The settings' aggregates are computed over the streamed rows.
   */
  public static final String JSON_STREAM_AGGREGATES = "aggregates";

  /**
   * Only the option names are used; the class is never instantiated.
   */
  private JsonStreamOptions()
  {
  }
}
