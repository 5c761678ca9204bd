/*
 * Runs INSERT, UPDATE and DELETE statements against a Cosmos DB collection as HTTP requests.
 * execute reads collection and partition metadata from the schema's _rid column, configures the
 * shared translator, and turns the query into one statement, or in batch mode one statement per
 * temp-table row. executeThrottled groups statements into windows sized from a request-unit
 * budget; addRequest translates each statement into a request and flushBatch submits the window to
 * a worker pool. Workers report through storeResult and onFailure into the shared responses table,
 * which processResponses drains into result rows and charge totals before the next window starts.
 */
package CyroDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * As the WorkerListener of every WorkerPool created here, it receives each worker's result or
 * failure on the worker's thread.
 */
public class CosmosBatchWriter extends CosmosQueryEngine implements WorkerListener, QueryExecution {
  /**
   * Monitor the submitting thread waits on, in 20 ms steps while a window's responses arrive, and
   * for the rest of a window when throttled.
   */
  private final Object lock = new Object();
  /**
   * Worker exception kept by onFailure when it is not turned into a row response; a later failure
   * overwrites an earlier one, and executeThrottled rethrows it once all windows have run.
   */
  private Exception pendingError = null;

  // lower-cased names of the key columns (IsKey), used to split SET/WHERE clauses
  private ArrayList<String> keyColumnNames = new ArrayList<String>();

  // request id -> response
  private Hashtable responses = new Hashtable();
  // request id -> key values of a batch DELETE (column name -> value)
  private Hashtable deletedKeys = new Hashtable();

  // request charge of the current batch
  private float requestCharge = 0;
  // charge of requests executed after the current one-second window
  private float overBudgetCharge = 0;

  // statement type shared by every statement in this batch
  private StatementType operation;

  /**
   * Account endpoint followed by the rid-based collection link; addRequest starts url2 from it
   * before the translator's document id replaces it.
   */
  private String resourcePath;
  /**
   * When empty, the translator gets no partition path and addRequest skips the document lookup for
   * statements other than INSERT and UPDATE.
   */
  private String partitionKeyPath2;

  /**
   * Set from ConnectionStringParser.isBatchOperation; when true, statements come from temp-table
   * rows, each statement gets a result row through batchWriter, and a failing row does not stop
   * the others.
   */
  private boolean useBatch;
  /**
   * Result writer and column list of the connection's batch context; execute appends every
   * updatable column to the list, and processResponses writes one value per listed column for each
   * statement.
   */
  private BatchResultWriter batchWriter;
  private List<SqlParameter> batchColumns;
  /**
   * Rid-based link of the collection, which also forms the tail of resourcePath.
   */
  private String resourceLink;

  /**
   * The translator and column setup must come before splitStatement, because buildUpdate reads
   * keyColumnNames while rows are expanded, and batchWriter must have its columns before
   * processResponses writes the first row.
   */
  @Override
  public void execute(QueryContext context) throws FunctionException {
    initialize(context);

    // MaxThreads caps the statements in one window; the default is 100, and values below 1 become
    // 1, e.g. 0 gives 1.
    int maxConcurrent = Math.max(StringUtils.toInt(this.connectionProperties.getProperty("MaxThreads"), 100), 1);
    // Request units the windows may spend per second; the default is 400.
    float writeThroughputBudget = StringUtils.toFloat(this.connectionProperties.getProperty("WriteThroughputBudget"), 400.0F);
    // Starting value of the per-statement cost estimate, read as a whole number; the estimate only
    // rises from observed averages, never below this.
    float minRUCost = StringUtils.toInt(this.connectionProperties.getProperty("BaseRUCostPerStatement"), 0);

    // Every statement in the run, including each expanded row, is handled as this one type in
    // addRequest.
    operation = query.getType();

    // read shared metadata from the table row pseudo-column
    SqlParameter row = this.tableSchema.getColumn("_rid");
    // These attributes of the _rid column are the only source of the partition path and of the
    // collection and database ids and rids used to build request URLs.
    partitionKeyPath2 = PartitionKeyUtils.buildPath(this.connection, row.getAttribute("OTHER:PARTITIONPATH"));
    this.collectionRid = row.getAttribute("OTHER:COLLRID");
    this.collectionId = row.getAttribute("OTHER:COLLID");
    this.databaseRid = row.getAttribute("OTHER:DBRID");
    this.databaseId = row.getAttribute("OTHER:DBID");
    // These connection properties are copied into every request by createRequest: responses repeat
    // at /json, and the separator comes from the connection.
    this.connectionProperties.setProperty("repeatelementxpath", "/json");
    this.connectionProperties.setProperty("separatorcharacter", CosmosQueryEngine.getSeparator(connection));

    // No document id is passed, so this links to the collection itself.
    resourceLink = CosmosQueryEngine.buildResourceLink(databaseRid, collectionRid, null);
    resourcePath = this.accountEndpoint + "/" + resourceLink;

    // DateFormat replaces the built-in default format only when it is non-empty.
    String dateFormat = StringUtils.isNullOrEmpty(connection.getProperty("DateFormat")) ? "yyyy-MM-ddTHH:mm:ss.fff zzz" : connection.getProperty("DateFormat");
    if (!StringUtils.isNullOrEmpty(partitionKeyPath2))
      translator.setPartitionKeyPath(partitionKeyPath2);

    translator.setFormat(dateFormat);
    translator.setStripJsonQuotes(connection.getBooleanProperty("StripJsonQuotes", true));
    useBatch = ConnectionStringParser.isBatchOperation(query.getStatement());
    batchWriter = connection.getBatchContext().getResultWriter();
    batchColumns = connection.getBatchContext().getResultColumns();

    // every updatable column is addressed by its JSON path
    for (int i = 0; i < tableSchema.getColumnCount(); i++) {
      // A key column addresses the document, so a batch UPDATE puts it in WHERE.
      if (StringUtils.toBoolean(tableSchema.getColumnAt(i).getAttribute("IsKey"), false))
        keyColumnNames.add(tableSchema.getColumnName(i).toLowerCase());
      // Key columns are recorded before this check, so a key that is not updatable still goes to
      // WHERE in a batch UPDATE.
      if (!tableSchema.isUpdatable(i))
        continue;

      String columnName = tableSchema.getColumnName(i);
      // Each updatable column is registered under the same two property names, pointing the column
      // at its /json/<name> element.
      this.connectionProperties.setProperty("elementname#", columnName);
      this.connectionProperties.setProperty("elementpath#", "/json/" + columnName);
      // Only updatable columns become result columns of a batch.
      if (useBatch)
        batchColumns.add(tableSchema.getColumnAt(i));
    }

    // Set once, before processResponses writes any row.
    if (useBatch)
      batchWriter.setColumns(batchColumns.toArray(new SqlParameter[0]));

    // statements are submitted in batches paced by the throughput budget
    ArrayList<SqlStatement> statements = splitStatement(query);
    executeThrottled(statements, maxConcurrent, writeThroughputBudget, minRUCost);
  }

  /*
   * Feed the statements into a worker pool sized so each in-flight window
   * stays within the configured RU budget.
   */
  private void executeThrottled(ArrayList<SqlStatement> statements, int maxConcurrent, float budget, float avgRuCostTrack) throws FunctionException {
    // maxPending is the window size; it starts at 1, so the first window measures a real charge
    // before statements are sent together. Example with budget 400 and MaxThreads 100 in batch
    // mode: one row costing 10 RU in 150 ms gives an average of 10, ruAllocated 390 and remaining
    // 850, so capacity is 39 and the next window holds 39 statements.
    int maxPending = 1, totalSubmitted = 0;
    float totalCharge = 0;
    float ruAllocated = budget;
    ArrayList<BatchRequest> pending = new ArrayList<BatchRequest>();
    // Replaced by a pool of the new window size after each flush; finally closes whichever pool is
    // current.
    WorkerPool pool = new WorkerPool(this, maxPending);
    // Start of the current one-second window; response timestamps and the remaining time are
    // measured against it.
    long windowStart = Platform.getDefault().currentTimeMillis();

    try {
      for (int i = 0; i < statements.size(); i++) {
        // In batch mode, a statement that fails translation still takes a slot, with its error
        // response already stored.
        addRequest(pending, statements.get(i), i);
        // Keep filling until the window is full or the last statement has been added, so a short
        // tail is still flushed.
        if (pending.size() < maxPending && i < statements.size() - 1)
          continue;

        // Adds the number of successful rows that carry a charge, which is always 0 outside batch
        // mode; requestCharge now holds this window's lookups and responses.
        totalSubmitted += flushBatch(pool, pending, windowStart);

        // adjust throughput budget and pacing based on the observed charge
        totalCharge += requestCharge;
        if (totalSubmitted > 0)
          avgRuCostTrack = Math.max(totalCharge / totalSubmitted, avgRuCostTrack);

        long remaining = 1000L - (Platform.getDefault().currentTimeMillis() - windowStart);
        // If any row finished after the window's second ended, or the window has run out, a new
        // window starts now with the budget less this window's charge (e.g. 400 − 90 leaves 310);
        // otherwise the charge comes out of what is left.
        if (overBudgetCharge > 0 || remaining < 0) {
          ruAllocated = budget - requestCharge;
          remaining = 1000;
          windowStart = Platform.getDefault().currentTimeMillis();
        }
        else
          ruAllocated -= requestCharge;

        // The number of statements the remaining units pay for at the current estimate; with no
        // estimate (0) it counts as one.
        float capacity = (avgRuCostTrack > 0 ? ruAllocated / avgRuCostTrack : 1);
        // Wait out the window when time is up, when under 200 ms remain with less than a fifth of
        // the budget left (80 of 400), or when not even one more statement fits; then a fresh
        // window starts with the full budget.
        if (remaining <= 0 || (remaining < 200 && ruAllocated < .2 * budget) || capacity < 1) {
          applyThrottle(remaining);
          windowStart = Platform.getDefault().currentTimeMillis();
          ruAllocated = budget;
          capacity = (avgRuCostTrack > 0 ? ruAllocated / avgRuCostTrack : 1);
        }

        // The window size is the affordable count, capped at MaxThreads and at least 1; e.g. a
        // capacity of 39.7 gives 39.
        maxPending = Math.min((int) Math.floor(capacity), maxConcurrent);
        if (maxPending < 1)
          maxPending = 1;
        // flushBatch closed the previous pool, so each window gets a new pool sized to it.
        pool = new WorkerPool(this, maxPending);
        // Both charges belong to one window and are cleared before the next statements add their
        // lookup charges.
        requestCharge = overBudgetCharge = 0;
      }

      // A worker failure kept by onFailure surfaces only after all windows have run.
      if (pendingError != null)
        throw ErrorUtils.wrap(pendingError);
    }

    finally {
      pool.close();
    }
  }

  /**
   * Called with the window's remaining milliseconds; zero or less means the window is already
   * over, so no wait happens.
   */
  private void applyThrottle(long timeout) throws FunctionException {
    if ((int) timeout > 0)
      StringUtils.waitOn(lock, (int) timeout);
  }

  /**
   * Submits the window's requests and blocks until the responses table holds one entry per
   * request. Failed placeholders are not submitted, because addRequest already stored their error
   * response, so they count toward the total without a worker. The list is cleared even on error,
   * because executeThrottled reuses it for the next window.
   */
  private int flushBatch(WorkerPool pool, ArrayList<BatchRequest> batch, long windowStart) throws FunctionException {
    try {
      for (BatchRequest request : batch) {
        if (request.isFailed())
          continue;

        pool.submit(request);
      }

      // block until all responses arrive
      do {
        // storeResult and onFailure add the entries from worker threads while this thread polls.
        StringUtils.waitOn(lock, 20);
      }
      while (responses.size() < batch.size());

      // Every request has answered, so the pool can be closed before the rows are written.
      pool.close();
      return processResponses(this.requestContext, windowStart, batch);
    }
    finally {
      batch.clear();
    }
  }

  /**
   * Translates one statement with the shared translator and appends its request to the window,
   * keyed by the statement's index. In batch mode a failure becomes that row's error response plus
   * a placeholder; outside batch mode it propagates and stops the run.
   */
  private void addRequest(ArrayList<BatchRequest> list, SqlStatement statement, int id) throws FunctionException {
    try {
      RequestProperties request;
      String url, requestBody = "", requestType = "", url2 = resourcePath;

      // A statement that failed earlier is reported here, so in batch mode it becomes an error row
      // like any translation failure.
      if (statement.error != null)
        throw ErrorUtils.wrap(statement.error);

      translator.setQuery(statement.getStatement());
      translator.build();
      // A condition the request cannot hold to the document refuses the statement before it is sent.
      if (!translator.getUnsupportedClauses().isEmpty())
        throw new FunctionException("501", "Not supported: " + translator.getUnsupportedClauses());
      requestType = translator.getHttpMethod();

      // The translator's document id, or empty when it has none.
      url2 = StringUtils.ifEmpty(translator.getDocumentId(), "");

      String collLink;
      // ridAsPartitionKey selects rid-based URLs and a lower-cased rid link, which is the
      // collection rid when there is no document id; otherwise the URL and the link use the
      // database and collection ids.
      if (this.ridAsPartitionKey) {
        url = CosmosQueryEngine.buildResourcePath(accountEndpoint, databaseRid, collectionRid, url2, false);
        collLink = StringUtils.ifEmpty(url2.toLowerCase(), collectionRid.toLowerCase());
      }
      else {
        url = CosmosQueryEngine.buildResourcePath(accountEndpoint, databaseId, collectionId, url2, true);
        collLink = CosmosQueryEngine.buildResourceLink(databaseId, collectionId, url2);
      }

      // INSERT sends the translated document as the body.
      if (operation == StatementType.INSERT) {
        requestBody = translator.getRequestBody();
      }
      else if (operation == StatementType.UPDATE) {
        String modifyUrl = url;
        // without partition key values, select the document by its rid path so the partition keys are included
        if (PartitionKeyUtils.isEmpty(translator.getPartitionKeyValues())) {
          modifyUrl = CosmosQueryEngine.buildResourcePath(accountEndpoint, databaseRid, collectionRid, translator.getDocumentId(), false);
        }

        // UPDATE sends the merged or replaced document from buildUpdateBody, which can also fill
        // in the partition key values.
        requestBody = buildUpdateBody(partitionKeyPath2, modifyUrl, collLink);
      }
      else if (!StringUtils.isNullOrEmpty(partitionKeyPath2) && PartitionKeyUtils.isEmpty(translator.getPartitionKeyValues())) {
        // look up the documents to obtain their partition keys
        url2 = CosmosQueryEngine.buildResourcePath(accountEndpoint, databaseRid, collectionRid, translator.getDocumentId(), false);

        // Reached for any type other than INSERT and UPDATE when a partition path exists but the
        // statement gave no key values; the documents are found by the rid path of the
        // translator's document id.
        RequestProperties[] responses = queryDocumentsByQuery(url2, "docs", partitionKeyPath2, "/json/Documents");

        // With no response the values stay empty, so createRequest rejects the statement.
        if (responses != null) {
          // replace the id list with one that carries the partition keys
          translator.setPartitionKeyValues(PartitionKeyUtils.parseColumns(responses[0], connection, tableSchema, partitionKeyPath2));

          // The lookup's own charge counts toward this window.
          if (!StringUtils.isNullOrEmpty(responses[0].get("RequestCharge"))) {
            requestCharge += StringUtils.toFloat(responses[0].get("RequestCharge"), 0.0F);
          }
        }
      }

      // createRequest throws when the partition key values are still empty, and the catch below
      // handles that like any translation error.
      request = createRequest(url, requestType, requestBody, operation);

      // The final false marks the request as not failed, so flushBatch submits it.
      list.add(new BatchRequest(id, this.requestContext, request, operation, collLink, translator.getParameters(), requestType, useBatch, false));
      // A deleted document comes back empty, so its batch row gets the key values the DELETE named.
      if (useBatch && operation == StatementType.DELETE)
        deletedKeys.put(id + "", translator.getIdsByColumn());
    }
    catch (FunctionException ex) {
      if (useBatch) {
        // Stored before anything is submitted, so flushBatch's count of responses already includes
        // this row.
        responses.put(id + "", errorResponse(ex));
        // add a placeholder request so the failed statement keeps its slot in the batch
        list.add(new BatchRequest(id, this.requestContext, null, operation, null, translator.getParameters(), null, useBatch, true));
        return;
      }

      // Outside batch mode one bad statement aborts the whole run.
      throw ex;
    }
    finally {
      // translator is shared by every statement, so it is reset even on failure. Otherwise the
      // next statement would inherit parsed state.
      translator.reset();
      // A lookup above leaves its own response format (RAW for a read) in the shared settings,
      // whether it succeeded or failed; the writes are read as JSON rows again.
      setupRequestSettings(requestContext);
    }
  }

  /**
   * Builds one HTTP request from the connection properties, then sets the body, method, content
   * type, partition key and URL. INSERT bodies go out as plain UTF-8 text, all other types with a
   * query JSON content type. The translator must hold partition key values by now, from the
   * statement or from a lookup; otherwise an error is thrown.
   */
  private RequestProperties createRequest(String url, String requestType, String body, StatementType operation) throws FunctionException {
    RequestProperties request = requestContext.newRequest();
    // Copies the connection properties into the request, including the per-column element settings
    // from execute.
    StringUtils.copyProps(this.connectionProperties, request, false);

    // An empty body leaves postdata unset, as for a DELETE, whose body stays empty.
    if (!StringUtils.isNullOrEmpty(body))
      request.set("postdata", body);
    request.set("requesttype", requestType);
    request.set("contenttype", operation == StatementType.INSERT ? "text/plain; charset=UTF-8" : "application/query+json");

    ArrayList partKeys = translator.getPartitionKeyValues();

    if (PartitionKeyUtils.isEmpty(partKeys)) {
      throw ErrorFactory.create("Partition key value parameter is required in order to execute the operation.");
    }

    // The values are serialized as a JSON array along the partition key path.
    request.set("partitionkey", PartitionKeyUtils.toJsonArray(partKeys, partitionKeyPath2));
    request.set("url", url);

    return request;
  }

  /**
   * Returns the JSON body for an UPDATE. For a partial update the current document is read, the
   * SET values are applied to its parsed rows, and the result is serialized again; a full replace
   * is written straight from the translator. Either path can fill in the translator's partition
   * key values when the statement lacked them, so createRequest can go on.
   */
  private String buildUpdateBody(String partitionKeyPath, String url, String collLink) throws FunctionException {
    RequestProperties[] responses = null;
    if (!translator.isFullReplace()) {
      boolean requestHasPartitionKey = !PartitionKeyUtils.isEmpty(translator.getPartitionKeyValues());
      String json;

      // The rid-based link is used in lower case.
      if (this.ridAsPartitionKey)
        collLink = collLink.toLowerCase();

      // With partition key values the document is read directly; without them it is found by a
      // query on the rid path built in addRequest.
      if (requestHasPartitionKey) {
        responses = fetchDocument(url, collLink, "docs", "/json", partitionKeyPath, false);
      }
      else {
        responses = queryDocumentsByQuery(url, "docs", partitionKeyPath, "/json/Documents");
      }

      // reconstruct the rows
      json = responses[0].get("result");
      JsonReader parser = new JsonReader();
      Vector headers = new Vector();
      Vector rows = parser.readArray("/json", "json", json, false);

      // The read's charge counts toward this window.
      if (!StringUtils.isNullOrEmpty(responses[0].get("RequestCharge")))
        requestCharge += StringUtils.toFloat(responses[0].get("RequestCharge"), 0.0F);

      if (!StringUtils.isNullOrEmpty(partitionKeyPath) && !requestHasPartitionKey) {
        translator.setPartitionKeyValues(PartitionKeyUtils.parseColumns(responses[0], connection, tableSchema, partitionKeyPath));
      }

      // Applies the SET values to the fetched rows and collects the headers, which merge then
      // combines with the rows before they are written.
      translator.applyUpdates(headers, rows, null);
      JsonWriter.merge(rows, headers, 1);

      return JsonWriter.write(rows, false);
    }
    else {
      TextBuilder tb = new TextBuilder();
      // A full replace writes the whole document into the builder, so no read is needed.
      translator.applyUpdates(null, null, tb);

      String json = tb.toString();

      // Partition key values are read back out of the document that will be sent.
      translator.setPartitionKeyValues(PartitionKeyUtils.parseWithPartition(connection, tableSchema, partitionKeyPath, json, true));

      return json;
    }
  }

  /**
   * Outside batch mode the query is the only statement; in batch mode each temp-table row becomes
   * its own statement.
   */
  private ArrayList<SqlStatement> splitStatement(SqlStatement statement) throws FunctionException {
    if (useBatch)
      return expandTemplates(statement);

    ArrayList<SqlStatement> list = new ArrayList<SqlStatement>();
    list.add(statement);

    return list;
  }

  /**
   * Yields no statements when the query names no temp table, so nothing is sent; any exception
   * from opening the table is wrapped.
   */
  private ArrayList<SqlStatement> expandTemplates(SqlStatement statement) throws FunctionException {
    ColumnMapping updatable = null;
    ArrayList<SqlStatement> list = new ArrayList<SqlStatement>();
    TempTableCursor et = null;

    String tempTableName = ConnectionStringParser.getTempTableName(statement.getStatement());

    try {
      et = StringUtils.isNullOrEmpty(tempTableName) ? null : connection.getBatchContext().openTempTable(SqlQuery.parse(tempTableName).getFullName());
    }
    catch (Exception e) {
      throw ErrorUtils.wrap(e);
    }

    if (et != null) {
      // Maps the temp table's columns to parameters of the target table.
      updatable = new ColumnMapping(et, statement, connection, tableSchema, true);

      // setup missing elements as NULL
      for (int i = 0; i < updatable.parameters.length; i++) {
        // A column with no matching parameter gets a placeholder parameter under its own name, so
        // the builders can read parameters[i] for every column.
        if (updatable.parameters[i] == null) {
          updatable.parameters[i] = new SqlParameter(updatable.columnNames[i], null);
        }
      }

      // One statement per row; a type other than INSERT, UPDATE or DELETE yields null, and that
      // row is skipped.
      while (et.next()) {
        SqlStatement next = buildStatement(statement, updatable, et);
        if (next != null)
          list.add(next);
      }
    }

    return list;
  }

  /**
   * Retargets a parsed template to this row's values and a bracketed table reference: [name],
   * [schema].[name] or [catalog].[schema].[name], e.g. catalog db, schema dbo and table Items give
   * [db].[dbo].[Items].
   */
  private SqlStatement buildStatement(SqlStatement sourceStatement, ColumnMapping updatable, TempTableCursor et) throws FunctionException {
    SqlStatement statement = null;

    ParsedStatement s = sourceStatement.getStatement();
    SqlQuery cn = s.getTable();

    String tbl = "[" + cn.getName() + "]";
    String schema = cn.getSchema();
    String cat = cn.getCatalog();

    if (!StringUtils.isNullOrEmpty(schema)) {
      tbl = "[" + schema + "]." + tbl;
      // A catalog is only added when a schema is present.
      if (!StringUtils.isNullOrEmpty(cat)) {
        tbl = "[" + cat + "]." + tbl;
      }
    }

    if (sourceStatement.getType() == StatementType.INSERT) {
      statement = buildInsert(updatable, et, tbl);
    }
    else if (sourceStatement.getType() == StatementType.UPDATE) {
      statement = buildUpdate(updatable, et, tbl);
    }
    else if (sourceStatement.getType() == StatementType.DELETE) {
      statement = buildDelete(updatable, et, tbl);
    }
    return statement;
  }

  /**
   * Each column with a value in the row becomes an equality, joined by AND in column order, e.g.
   * id 5 and pk a give id = 5 AND pk = a, each literal typed from the parameter's data type. A row
   * with no values leaves the criteria null.
   */
  private SqlStatement buildDelete(ColumnMapping updatable, TempTableCursor et, String tbl) throws FunctionException {
    SqlStatement statement;
    SqlExpression where = null;

    for (int i = 0; i < updatable.columnNames.length; i++) {
      if (!et.hasValue(et.getColumnIndex(updatable.columnNames[i])))
        continue;

      String expr = et.getString(et.getColumnIndex(updatable.columnNames[i]));
      String ep = updatable.parameters[i].getName();
      ConnectionStringParser.ValueKind type = ConnectionStringParser.toValueType(updatable.parameters[i].getDataType());

      ColumnReference le = new ColumnReference(ep);
      LiteralExpression re = new LiteralExpression(type, expr);
      ComparisonExpression be = new ComparisonExpression(le, ComparisonOperator.EQUAL, re);

      if (where == null)
        where = be;
      else
        where = new LogicalExpression(where, Conjunction.And, be);
    }

    // The parsed template only supplies a DELETE statement object; its table and criteria are
    // replaced.
    statement = SqlStatement.parse("DELETE FROM t");
    statement.getStatement().setTableName(SqlQuery.parse(tbl).getFullName());
    statement.getStatement().setTableReference(tbl);
    statement.getStatement().setCriteria(where);

    return statement;
  }

  /**
   * Builds an UPDATE from one row. Columns whose names appear in keyColumnNames, compared
   * case-insensitively, and the temp table's condition columns go into the WHERE clause. All
   * other columns go into SET.
   */
  private SqlStatement buildUpdate(ColumnMapping updatable, TempTableCursor et, String tbl) throws FunctionException {
    // A row with no key or condition values yields an UPDATE with null criteria, and one with only
    // such values yields an empty SET list.
    SqlStatement statement;
    SqlExpression where = null;
    ExpressionList<SqlExpression> cols = new ExpressionList<SqlExpression>();

    for (int i = 0; i < updatable.columnNames.length; i++) {
      String expr = et.getString(et.getColumnIndex(updatable.columnNames[i]));
      ConnectionStringParser.ValueKind type = ConnectionStringParser.toValueType(updatable.parameters[i].getDataType());

      LiteralExpression re = new LiteralExpression(type, expr);
      SqlParameter target = updatable.parameters[i];

      // Columns without a value in this row are left out of both clauses.
      if (!et.hasValue(et.getColumnIndex(updatable.columnNames[i])))
        continue;

      if (keyColumnNames.contains(target.getName().toLowerCase()) || et.isCondition(et.getColumnIndex(updatable.columnNames[i]))) {
        ColumnReference le = new ColumnReference(target.getName());
        ComparisonExpression be = new ComparisonExpression(le, ComparisonOperator.EQUAL, re);

        if (where == null) {
          where = be;
        }
        else {
          where = new LogicalExpression(where, Conjunction.And, be);
        }
      }
      else {
        cols.add(new ColumnReference(target.getName(), re));
      }
    }

    // The template only supplies the statement object; its table, SET list and criteria are all
    // replaced.
    statement = SqlStatement.parse("UPDATE t set a = ''");
    statement.asUpdate().setTableName(SqlQuery.parse(tbl).getFullName());
    statement.asUpdate().setTableReference(tbl);
    statement.asUpdate().setColumns(cols);
    statement.asUpdate().setCriteria(where);

    return statement;
  }

  /**
   * Each column with a value in the row becomes a column and value pair, in column order; columns
   * without one are left out.
   */
  private SqlStatement buildInsert(ColumnMapping updatable, TempTableCursor et, String tbl) throws FunctionException {
    SqlStatement statement;
    ExpressionList<SqlExpression> cols = new ExpressionList<SqlExpression>();

    for (int i = 0; i < updatable.columnNames.length; i++) {
      if (!et.hasValue(et.getColumnIndex(updatable.columnNames[i])))
        continue;

      String expr = et.getString(et.getColumnIndex(updatable.columnNames[i]));
      String ep = updatable.parameters[i].getName();
      ConnectionStringParser.ValueKind type = ConnectionStringParser.toValueType(updatable.parameters[i].getDataType());

      LiteralExpression re = new LiteralExpression(type, expr);

      cols.add(new ColumnReference(ep, re));
    }

    // The template only supplies the statement object; its table and columns are replaced.
    statement = SqlStatement.parse("INSERT INTO t (c) values ('v')");
    statement.asInsert().setTableName(SqlQuery.parse(tbl).getFullName());
    statement.asInsert().setTableReference(tbl);
    statement.asInsert().setColumns(cols);

    return statement;
  }

  /**
   * Turns the window's responses into output in request order. In batch mode each response becomes
   * a result row with one value per batch column, and successful rows with a charge add to
   * requestCharge and to the returned count. Otherwise each response is flushed as one result row,
   * and 0 is returned.
   */
  private int processResponses(QueryContext request, long started, ArrayList<BatchRequest> batch) throws FunctionException {
    int totalSuccess = 0;
    RequestProperties response;

    try {
      for (BatchRequest r : batch) {
        response = (RequestProperties) responses.get(r.getKey());

        if (useBatch) {
          Vector vec = new Vector();
          for (SqlParameter p : batchColumns)
            vec.add(response.get(p.getName()));
          batchWriter.addRow(vec);
          if (StringUtils.toBoolean(response.get("Success"), false) && !StringUtils.isNullOrEmpty(response.get("RequestCharge"))) {
            float charge = StringUtils.toFloat(response.get("RequestCharge"), 0.0F);
            requestCharge += charge;
            totalSuccess++;
            // track the charges incurred over budget
            if ((1000 - (StringUtils.toLong(response.get("ExecutedTimestamp"), 0L) - started)) < 0)
              overBudgetCharge += charge;
          }
          continue;
        }

        // Outside batch mode each response goes back to the caller as one successful row.
        ResultSetHelper.prepareRows(request, 1);
        request.getResult().setSuccess(true);

        // hand the response back to the caller
        request.getResult().setRow(response);
        request.flush();
      }

      return totalSuccess;
    }
    catch (Exception ex) {
      throw ErrorUtils.wrap(ex);
    }
    finally {
      // Cleared even on error, so the next window's wait in flushBatch counts only its own
      // responses.
      responses.clear();
    }
  }

  /**
   * Builds a failed response whose batch columns are filled by applyResultStatus from the
   * exception.
   */
  private RequestProperties errorResponse(FunctionException ex) throws FunctionException {
    RequestProperties response = requestContext.newRequest();
    response.setFailed(true);
    CosmosQueryEngine.applyResultStatus(response, ex, batchColumns);
    return response;
  }

  /**
   * These lifecycle callbacks take no action; results arrive only through storeResult and
   * onFailure.
   */
  @Override
  public void onWorkerStarted(Worker worker) {
  }

  @Override
  public void onWorkerStopped(Worker worker) {
  }

  @Override
  public void onWorkerIdle(Worker worker) {
  }

  /*
   * Collect a completed response keyed by its statement id; the submitting thread
   * drains the Hashtable once every statement in the batch has a slot.
   */
  @Override
  public void storeResult(Worker worker, WorkItem request) {
    // A worker with no result still yields an empty response, so every submitted request fills its
    // slot.
    RequestProperties result = worker.getResult() != null ? worker.getResult() : requestContext.newRequest();
    // In batch mode each row reports its own status (AffectedRows, Success).
    if (useBatch) {
      // remove hands the DELETE's key values to this row once and drops them from the table.
      Hashtable keys = (Hashtable) deletedKeys.remove(request.getKey());
      if (keys != null)
        for (Object name : keys.keySet())
          result.set((String) name, (String) keys.get(name));
      try {
        // Status is applied with no exception; if applying it fails, the row is marked failed
        // instead.
        CosmosQueryEngine.applyResultStatus(result, null, batchColumns);
      }
      catch (FunctionException ex) {
        result.setFailed(true);
      }
    }
    // Hashtable is synchronized, so worker threads can add entries while flushBatch polls its
    // size.
    responses.put(request.getKey(), result);
  }

  /**
   * In batch mode the exception becomes the row's error response and the run continues. Otherwise,
   * or if that response cannot be built, the exception is kept for executeThrottled to rethrow,
   * and storeResult still fills the slot so flushBatch stops waiting.
   */
  @Override
  public void onFailure(Worker worker, WorkItem request, Exception ex) {
    // In batch mode a failed row gets its error response, and the other rows still run.
    if (useBatch && ex != null) {
      try {
        responses.put(request.getKey(), errorResponse(ErrorUtils.wrap(ex)));
        return;
      }
      catch (FunctionException e) {
        // kept as the pending error below
      }
    }
    if (ex != null) {
      pendingError = ex;
    }

    // store the result so that responses will be full and the error rethrown in executeThrottled()
    storeResult(worker, request);
  }

  /**
   * No request-start or label handling is needed; getLabel always returns null.
   */
  @Override
  public void onRequestStarted(Worker worker, WorkItem request) {
  }

  @Override
  public void setLabel(String msg) {
  }

  @Override
  public String getLabel() {
    return null;
  }
}
