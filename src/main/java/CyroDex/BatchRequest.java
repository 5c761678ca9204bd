package CyroDex;

/**
 * One write request of a CosmosBatchWriter round, run on a worker: it signs its request row for
 * its collection link, sends it through the context and gives the first response row with the
 * request charge and the time it ran (RequestCharge, ExecutedTimestamp). A failed request is a
 * placeholder whose statement could not be turned into a request.
 */
public class BatchRequest implements WorkItem {
  private final int id;
  private final QueryContext context;
  private final RequestProperties request;
  final StatementType operation;
  private final String collLink;
  final SqlParameter[] parameters;
  private final String requestType;
  final boolean useBatch;
  private final boolean failed;

  public BatchRequest(int id, QueryContext context, RequestProperties request, StatementType operation, String collLink, SqlParameter[] parameters, String requestType, boolean useBatch, boolean failed) {
    this.id = id;
    this.context = context;
    this.request = request;
    this.operation = operation;
    this.collLink = collLink;
    this.parameters = parameters;
    this.requestType = requestType;
    this.useBatch = useBatch;
    this.failed = failed;
  }

  /**
   * The statement's position in the round as text, which its response is kept under.
   */
  @Override
  public String getKey() {
    // The decimal id, e.g. 3 gives "3".
    return id + "";
  }

  public boolean isFailed() {
    return failed;
  }

  @Override
  public RequestProperties execute() throws FunctionException {
    // One date is used for both the signature and x-ms-date, so the two always agree.
    String date = DateFormatter.now().format();
    // The token is set before sending, because the signature covers the date and the collection
    // link.
    request.set("token", CosmosQueryEngine.buildAuthHeader(request, requestType, collLink, "docs", date));
    request.set("x-ms-date", date);

    ChargeTracker charge = new ChargeTracker();
    RequestProperties[] rows = context.execute(charge, request);

    RequestProperties result = context.newRequest();
    result.markResponse(true);
    // Only the first response row is copied; with no rows, the result holds only RequestCharge and
    // ExecutedTimestamp.
    if (rows.length > 0)
      result.copyFrom(rows[0]);
    result.set("RequestCharge", charge.getCharge());
    // Epoch milliseconds, kept as text.
    result.set("ExecutedTimestamp", Platform.getDefault().currentTimeMillis() + "");
    return result;
  }
}
