package CyroDex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a document query against one collection, replaying cached pages in single-thread mode or
 * reporting continuation tokens and document counts per page on a worker thread.
 */
public class DocumentQueryExecutor extends CosmosQueryEngine implements QueryExecution, ResultHandler
{
  private static final Object lock = new Object();
  public SqlQueryBuilder queryRequest;
  private PageRequest currentPage;
  private Vector<SchemaData> pages = new Vector<>();

  private String continuationToken;
  private boolean multiThread = false;
  private String requestUrl;
  private final Hashtable columnMappings = new Hashtable<>();
  private Vector<ColumnReference> booleanColumns = new Vector<>();
  private AliasRegistry pathResolver = new AliasRegistry();
  private String documentId;
  /**
   * Negative means no row limit; it is only set from the statement limit for cross-partition
   * queries.
   */
  private Integer maxItemCount = -1;
  /**
   * Rows already emitted by earlier calls, restored from the second part of a saved "token|count"
   * continuation.
   */
  private Integer pushedCount = 0;

  /**
   * Number of column indexes already remapped, so paths are remapped only when a page brings new
   * columns.
   */
  private int seenColumnCount = 0;

  /**
   * A slot per selected column, so a column missing from every document still has a value.
   */
  private RowBuffer rowValues;

  /**
   * Whether the selected columns are read as the documents name them, without mapping them to
   * the table's columns.
   */
  protected boolean rawColumns = false;

  @Override
  public void execute(QueryContext queryContext) throws FunctionException
  {

    initialize(queryContext);

    StateStore stateStore = (StateStore)queryContext.getAttribute("statestore");

    // The _rid column carries the partition path and the resource ids
    SqlParameter rootColumn = tableSchema.getColumn("_rid");

    partitionKeyPath = rootColumn.getAttribute("OTHER:PARTITIONPATH");
    // Get database and collection RIDs from the column's attributes
    String dbRid = rootColumn.getAttribute("OTHER:DBRID");
    String collRid = rootColumn.getAttribute("OTHER:COLLRID");
    databaseRid = dbRid;
    collectionRid = collRid;
    databaseId = rootColumn.getAttribute("OTHER:DBID");
    collectionId = rootColumn.getAttribute("OTHER:COLLID");
    indexingMode = rootColumn.getAttribute("OTHER:INDEXINGMODE");
    requestUrl = accountEndpoint + "/dbs/" + dbRid + "/colls/" + collRid;

    // Interpret the partition key path and store into the select query.
    String partitionKeyColumns = PartitionKeyUtils.buildPath(connection, partitionKeyPath);
    if (!StringUtils.isNullOrEmpty(partitionKeyColumns))
      translator.setPartitionKeyPath(partitionKeyColumns);

    // Schema name, defaulting to the one of the _rid column
    String ridName = rootColumn.getSchema();
    String schemaName = StringUtils.isNullOrEmpty(connection.getProperty("schema")) ? ridName : connection.getProperty("schema");

    String resourcePath = "/json/Documents";
    String collectionName = collRid;
    String dateFormat = StringUtils.isNullOrEmpty(connection.getProperty("DateFormat")) ? "yyyy-MM-ddTHH:mm:ss.fff zzz" : connection.getProperty("DateFormat");
    translator.setFormat(dateFormat);

    translator.setStripJsonQuotes(connection.getBooleanProperty("StripJsonQuotes", true));

    translator.build();
    String httpMethod = translator.getHttpMethod();
    Boolean usePost = translator.getUsePost();
    documentId = translator.getDocumentId();

    loadColumnMappings();

    requestUrl += "/docs";
    if (!StringUtils.isNullOrEmpty(documentId))
    {
      requestUrl += "/" + documentId;
      collectionName = documentId.toLowerCase();
      resourcePath = "/json";
    }

    String authToken = buildAuthToken(httpMethod, collectionName.toLowerCase(), "docs");

    multiThread = StringUtils.toBoolean(queryContext.getProperty("onMultiThread"), false);

    continuationToken = connectionProperties.get("rows@next");

    // Split before the null check, so ss is only read once the token is known to be non-empty.
    String[] ss = StringUtils.split(continuationToken, "|");

    // On a worker thread the token is instead read as "partition|continuation" further down.
    if (!StringUtils.isNullOrEmpty(continuationToken) && !multiThread)
    {
      pushedCount = StringUtils.toInt(ss[1], 0);
      connectionProperties.set("x-ms-continuation", ss[0]);
    }

    // Get the session token from the state store and set it into the connection properties
    DocumentQueryExecutor.SessionTokenHolder sessionHolder = (DocumentQueryExecutor.SessionTokenHolder)stateStore.get("sessionToken");
    if (sessionHolder != null)
      connectionProperties.set("x-ms-session-token", sessionHolder.getToken());

    ArrayList list = translator.getPartitionKeyValues();
    // When not using the PartitionKey column, add header to query across partitions
    if (!StringUtils.isNullOrEmpty(partitionKeyColumns) && PartitionKeyUtils.isMissingKey(list))
      connectionProperties.set("enablecrosspartition", "true");

    if (StringUtils.toBoolean(connection.getProperty("ForceQueryOnNonIndexedContainers"), false))
      connectionProperties.set("forceQueryOnNonIndexedContainers", "true");

    // Build the query body when the request is sent as a query.
    if (usePost)
    {
      queryRequest = new SqlQueryBuilder(tableSchema, translator, fromClause, dateFormat);
      queryRequest.setPathSeparator(getSeparator(connection));
      pathResolver = queryRequest.getParameters();

      if (requiresFlatten(query))
        queryRequest.setFunctions((ExpressionList)query.getStatement().getContext().getFunctions());

      connectionProperties.set("contenttype", "application/query+json");
      connectionProperties.set("x-ms-documentdb-isquery", "true");

      // The query goes out as post data
      connectionProperties.set("postdata", queryRequest.toSql());
    }

    // Pin the request to the partition key when key values are given.
    if (!PartitionKeyUtils.isMissingKey(list))
      connectionProperties.set("partitionkey", PartitionKeyUtils.toJsonArray(list, partitionKeyColumns));

    // Capture the row limit of a cross-partition query.
    if (!StringUtils.isNullOrEmpty(partitionKeyColumns) && PartitionKeyUtils.isMissingKey(list) && query.getStatement() instanceof SelectStatement)
    {
      // This limit also becomes the x-ms-max-item-count header unless a page size is configured.
      this.maxItemCount = ((SelectStatement)query.getStatement()).getLimit();
    }
    rowValues = new RowBuffer();

    connectionProperties.set("token", authToken);
    connectionProperties.set("x-ms-date", xmsDate);

    // With no page size and no limit this sends -1, asking the service for its default page size.
    connectionProperties.set("x-ms-max-item-count", StringUtils.ifEmpty(connectionProperties.get("pagesize"), maxItemCount + ""));
    connectionProperties.set("repeatelementxpath", resourcePath);
    connectionProperties.set("requesttype", httpMethod);
    connectionProperties.set("separatorcharacter", getSeparator(connection));

    connectionProperties.set("pushedItems", StringUtils.asString(pushedCount));

    connectionProperties.set("url", requestUrl);
    operationSettings.setContentType("application/query+json");
    operationSettings.addOption(JsonStreamOptions.JSON_STREAM_FLATTEN);

    // Configure a streaming aggregate, if present.
    if (!StringUtils.isNullOrEmpty(translator.getAggregateExpression()))
    {
      operationSettings.addOption(JsonStreamOptions.JSON_STREAM_AGGREGATES);
      operationSettings.addAggregate(translator.getAggregateExpression(), "/json/Documents");
    }

    // Configure a streaming count, if present
    if (translator.hasCount())
    {
      operationSettings.addOption(JsonStreamOptions.JSON_STREAM_AGGREGATES);
      operationSettings.addAggregate(translator.getCountExpression(), "/json/Documents");
    }

    // Collect the boolean columns whose missing values default to false.
    booleanColumns = collectBooleanColumns(translator);

    // Check if we've met the limit. If we have, stop.
    if (maxItemCount > 0 && pushedCount >= maxItemCount)
    {
      return;
    }

    if (translator.isPagedQuery() || translator.isContinuationQuery())
    {
      Hashtable resultStatus = new Hashtable();

      if (!StringUtils.isNullOrEmpty(partitionKeyColumns) && multiThread)
      {
        // List the partition key ranges and return them as one row.
        if (StringUtils.toBoolean(connectionProperties.get("listRangesCall"), false))
        {
          // Replaces the trailing "/docs" segment with "/pkranges" on the collection URL.
          String listRangesUrl = requestUrl.substring(0, requestUrl.lastIndexOf("/docs")) + "/pkranges";
          RequestProperties[] pkRanges = fetchDocument(listRangesUrl, collRid.toLowerCase(), "pkranges", "/json/PartitionKeyRanges", partitionKeyColumns, true);
          StringBuilder sb = new StringBuilder();
          for (RequestProperties p : pkRanges)
          {
            sb.append(sb.length() == 0 ? "" : ",").append(p.get("id"));
          }

          queryContext.getOutput().setFreeForm(true);
          queryContext.setValue("ranges", sb.toString());
          queryContext.emitRow();
        }
        else if (!StringUtils.isNullOrEmpty(continuationToken))
        {
          // The cross-partition header stays beside the range id: the query names no partition
          // key, and the stand-in refuses such a query without it (Cosmos DB takes both).

          // Split the saved token into the partition id and the request's continuation token.
          if (continuationToken.contains("|"))
          {
            // Here the saved token reads "partition|continuation", the reverse of the
            // single-thread form.
            connectionProperties.set("x-ms-continuation", ss[1]);
            connectionProperties.set("partitionid", collRid + "," + ss[0]);
          }
          else
          {
            connectionProperties.set("partitionid", collRid + "," + continuationToken);
          }

          currentPage = new PageRequest();
          do
          {
            // Follow the continuation token of the previous page.
            if (!StringUtils.isNullOrEmpty(currentPage.getContinuation()))
              connectionProperties.set("x-ms-continuation", currentPage.getContinuation());
            requestContext.setAttribute("opSettings", operationSettings);
            requestContext.sendRequest(currentPage = new PageRequest(), connectionProperties, this);
          }
          while (!StringUtils.isNullOrEmpty(currentPage.getContinuation()) && currentPage.getStatus() == 0);
          return;
        }

      }
      else if (!StringUtils.isNullOrEmpty(partitionKeyColumns) && translator.isPagedQuery())
      {
        queryRanges(queryContext);
      }
      else
      {
        String internalToken = connection.getProperty("_internalToken");

        if (!StringUtils.isNullOrEmpty(internalToken))
        {
          connectionProperties.set("x-ms-continuation", internalToken);
        }

        currentPage = new PageRequest();
        requestContext.sendRequest(currentPage, connectionProperties, this);

        // A page without documents caches nothing; it reads as a page without columns.
        SchemaData schemaData = pages.isEmpty() ? new SchemaData(new HashMap(), new Vector()) : pages.get(0);
        HashMap hashMap = schemaData.getIndexMap();
        Vector rows = schemaData.getColumns();

        // The rows@next column carries the next continuation token.
        Object nextRowObject = hashMap.get("rows@next");
        if (nextRowObject != null)
        {
          int nextRow = (Integer)nextRowObject;

          if (nextRow >= 0 && rows.size() > nextRow)
          {
            continuationToken = (String)rows.get(nextRow);

            // Clear the cached pages
            pages = new Vector();
          }
          else
          {
            continuationToken = null;
          }
        }

        collectStatus(resultStatus, hashMap, rows);

        connectionProperties.set("x-ms-continuation", continuationToken);
        // Kept on the connection so the next paged call resumes where this one stopped.
        connection.setProperty("_internalToken", continuationToken);

        // Up-plumb the resource usage figures to the statement level
        applyResultStatus(queryContext, resultStatus);
      }
    }
    else
    {
      requestContext.sendRequest(currentPage = new PageRequest(), connectionProperties, this);

      // Keep the session token for session consistency.
      if (StringUtils.equalsIgnoreCase(consistencyLevel, "session"))
      {
        // The state store is shared between executors; the lock keeps the read-create-put of the
        // holder together.
        synchronized (lock)
        {
          sessionHolder = (DocumentQueryExecutor.SessionTokenHolder)stateStore.get("sessionToken");

          if (sessionHolder == null)
            sessionHolder = new SessionTokenHolder();

          sessionHolder.setToken(currentPage.getSessionToken());
          stateStore.put("sessionToken", sessionHolder);
        }
      }

      // Replay the cached pages unless the request failed.
      if (!currentPage.isFailed())
      {
        if (StringUtils.isNullOrEmpty(continuationToken) && pages.size() > 0)
        {
          // Schema columns are only added when the whole result came back in one pass without a
          // continuation.
          boolean needsSchema = queryRequest != null && queryRequest.needsSchema() || hasStarOrCompoundColumn(query.getStatement().getColumns());

          if (requiresFlatten(query))
          {
            addSchemaColumns(schemaName);
          }
          else if (needsSchema)
          {
            addColumns(fromClause.getName(), schemaName, true);
          }
        }
        else if (requiresFlatten(query) && pages.size() == 0)
        {
          addSchemaColumns(schemaName);
        }

        Integer k = 0;
        for (SchemaData schema : pages)
        {
          // Stop once the row limit is reached.
          if (maxItemCount >= 0 && pushedCount + k >= maxItemCount)
            return;

          replayPage(schema);
          k++;
        }
        return;
      }
    }
  }

/**
 * Maps the internal column names and the selected columns to their table parameters.
 */
  private void loadColumnMappings()
  {
    rowValues = new RowBuffer();

    // Load up all the other:InternalColumnName values for each column
    for(SqlParameter param: tableSchema.getColumns())
    {
      columnMappings.put(StringUtils.normalize(param.getAttribute("other:internalcolumnname")), param);
    }

    // Now, cross reference against the column names seen.
    Vector selectItems = translator.getSelectItems();

    for (int i = 0;i < selectItems.size();i++)
    {
      SqlRequestTranslator.SelectItem selectItem = (SqlRequestTranslator.SelectItem)selectItems.get(i);
      SqlExpression expr = selectItem.getExpression();

      // Every select alias gets an empty slot so missing values still produce a column.
      rowValues.put(selectItem.getAlias(),"");

      if (expr instanceof SqlExpression && !(expr instanceof FunctionExpression) && !(expr instanceof SubqueryExpression) && !this.rawColumns)
      {
        try
        {
          SqlParameter param = tableSchema.getColumn(selectItem.getAlias());
          columnMappings.put(expr.getName().toLowerCase(), param);
        }
        catch (FunctionException e)
        {
          // The table has no such column; leave it unmapped.
        }
      }
    }
  }

  /**
   * Emits schema rows for the function tables of the query, or adds the columns of every table in the FROM clause.
   */
  private void addSchemaColumns(String schemaName) throws FunctionException
  {
    if (queryRequest.hasFunctions())
    {
      // Add the current table.
      addColumns(fromClause.getName(), schemaName, true);

      ExpressionList sqlFunctions = (ExpressionList)query.getStatement().getContext().getFunctions();

      for(SqlFieldInfo sqlFieldInfo: (ExpressionList<SqlFieldInfo>)sqlFunctions)
      {
        requestContext.setValue("TableName", sqlFieldInfo.getTableName());
        requestContext.setValue("ColumnName", sqlFieldInfo.getColumnName());
        requestContext.setValue("@isschema", "true");

        requestContext.emitRow();
      }
    }
    else
    {
      ExpressionList structuredFrom = ((SelectStatement)query.getStatement()).getFromTables();

      Vector selectItems = translator.getSelectItems();

      // Make sure every selected column has a value slot.
      for (int i = 0;i < selectItems.size();i++)
      {
        SqlRequestTranslator.SelectItem selectItem = (SqlRequestTranslator.SelectItem)selectItems.get(i);
        String name = StringUtils.isNullOrEmpty(selectItem.getExpression().getName()) ? selectItem.getAlias() : selectItem.getExpression().getName();

        if (!rowValues.contains(name))
          rowValues.put(name, "");
      }

      // Add the columns of all the tables involved.
      for(SqlQuery from: (ExpressionList<SqlQuery>)structuredFrom)
      {
        addColumns(from.getName(), schemaName, true);
      }
    }
  }

  /**
   * Handles one page of results: caches it for replay or, on a worker thread, reports the continuation token and the
   * document count.
   *
   * @param row
   */
  @Override
  public void onPageResult(RequestProperties row) throws FunctionException
  {
    // Keeps the widest column index map seen, since later pages may carry more columns.
    if (columnIndexMap == null || row.getColumnIndexes().size() > columnIndexMap.size())
      columnIndexMap = row.getColumnIndexes();

    Vector rowData = row.getValues();
    String pageToken = currentPage.getContinuation();

    if (booleanColumns.size() > 0)
    {
      fillMissingValues(rowData, columnIndexMap);
    }

    if (!multiThread)
    {
      // Pages past the row limit are dropped without caching.
      if (maxItemCount > 0 && pushedCount > (maxItemCount - 1))
        return;

      // Re-map the column paths when new columns appear.
      if (seenColumnCount < columnIndexMap.size())
      {
        Vector selectItems = translator.getSelectItems();
        for (int i = 0;i < selectItems.size();i++)
        {
          SqlRequestTranslator.SelectItem selectItem = (SqlRequestTranslator.SelectItem)selectItems.get(i);
          SqlExpression expr = selectItem.getExpression();

          if (expr instanceof FunctionExpression)
          {
            columnIndexMap = remapKeys(columnIndexMap);
          }
          else if (expr instanceof SqlExpression)
          {
            mapColumnPath(expr.getName());
          }
          else if(expr instanceof ColumnReference)
          {
            mapColumnPath(((ColumnReference)expr).getName());
          }
        }

        seenColumnCount = columnIndexMap.size();
      }

      // Detect the column types from the first rows.
      if (rowCount < rowScanDepth && StringUtils.isNullOrEmpty(continuationToken))
      {
        detectColumnTypes(row, columnMappings, typeDetectionEnabled);
      }

      rowCount = rowCount + 1;
      pages.add(new SchemaData(columnIndexMap, rowData));
    }
    else
    {

      // Save the continuation token.
      if (!StringUtils.isNullOrEmpty(pageToken))
      {
        // Keep only the partition part of the saved token
        if (continuationToken.contains("|"))
        {
          String[] ss = StringUtils.split(continuationToken, "|");
          continuationToken = ss[0];
        }

        // Worker threads share the context, so the executors' common lock guards its writes.
        synchronized (lock)
        {
          // Set the continuation token on the context.
          requestContext.setValue("continuationToken", continuationToken + "|" + pageToken);
        }
      }

      // Pull the "documentsCount" statistic out of the resource usage header.
      String resourceUsage = currentPage.response.getHeaders().get("x-ms-resource-usage");
      String docCount = "";

      if (!StringUtils.isNullOrEmpty(resourceUsage))
      {
        String[] split = StringUtils.split(resourceUsage, ";");
        for(String s: split)
        {
          if (StringUtils.startsWith(s, "documentsCount", true))
          {
            // For a part such as "documentsCount=42" this keeps "42"; with no such part the count
            // stays empty.
            docCount = s.substring(s.indexOf("=") + 1);
            break;
          }
        }
      }

      synchronized (lock)
      {
        requestContext.setValue("documentsCount", docCount);
        // The row goes out with its own values.
        requestContext.getOutput().setColumns(row.getColumnIndexes());
        requestContext.getOutput().setValues(rowData);
      }

      requestContext.emitRow();
    }
  }

/**
 * Sets empty or missing values of the collected boolean columns to false.
 *
 * @param row
 * @param columnNames
 */
  private void fillMissingValues(Vector row, HashMap columnNames)
  {
    for (ColumnReference columnRef: booleanColumns)
    {
      String columnName = StringUtils.ifEmpty(columnRef.getName(), columnRef.getFullName());
      // A column with no name stops the whole loop, leaving later columns unfilled.
      if (StringUtils.isNullOrEmpty(columnName))
        break;

      if (columnNames.containsKey(StringUtils.normalize(columnName)))
      {
        Integer colIndex = (Integer)columnNames.get(StringUtils.normalize(columnName));

        // A row shorter than the column index is grown with nulls before the value is set.
        if (colIndex >= 0 && (colIndex >= row.size() || StringUtils.isNullOrEmpty((String)row.get(colIndex))))
        {
          if (colIndex >= row.size())
          {
            row.setSize(colIndex + 1);
          }

          row.set(colIndex, "false");
        }
      }
    }

  }

  /**
   * Whether the column evaluates to the boolean type.
   *
   * @return
   */
  private boolean isBooleanColumn(ColumnReference columnRef)
  {
      try
      {
        ExpressionEvaluator eval = new ExpressionEvaluator();
        eval.setConnection(connection);

        return eval.evaluate(columnRef, false).getType(null) == java.sql.Types.BOOLEAN;
      }
      catch (Exception e)
      {
        // If we can't interpret the column at all, don't attempt to use it.
        return false;
      }
  }

  /**
   * Collects the selected boolean columns.
   * @param query
   */
  private Vector<ColumnReference> collectBooleanColumns(SqlRequestTranslator query)
  {
    for(SqlRequestTranslator.SelectItem item : query.getSelectItems())
    {
      if (item.getExpression() instanceof ColumnReference)
      {
        ColumnReference ref = (ColumnReference)item.getExpression();

        if (isBooleanColumn(ref))
        {
          booleanColumns.add(ref);
        }
      }
    }

    return booleanColumns;
  }

  private void mapColumnPath(String columnName)
  {
    // For a separated path such as "a.b", the index of the last segment "b" is reused for the full
    // path.
    if (columnName.contains(getSeparator(connection)) && !pathResolver.contains(columnName))
    {
      String lastSegment = columnName.substring(columnName.lastIndexOf(getSeparator(connection)) + 1);
      if(columnIndexMap.containsKey(lastSegment)){
        Integer colIndex = (Integer)columnIndexMap.get(lastSegment);
        columnIndexMap.put(columnName, colIndex);
      }
    }
    else if (pathResolver.contains(columnName))
    {
      // Alias names are resolved and looked up in lowercase, then stored under the normalized
      // original name.
      String resolvedName = pathResolver.resolve(columnName).toLowerCase();

      if (columnIndexMap.get(resolvedName) != null)
      {
        Integer colIndex = (Integer) columnIndexMap.get(resolvedName);

        if (colIndex != null)
          columnIndexMap.put(StringUtils.normalize(columnName), colIndex);
      }
    }
  }

  private void replayPage(SchemaData rows) throws FunctionException
  {
    if (columnIndexMap == null)
      columnIndexMap = rows.getIndexMap();

    Vector rowData = rows.getColumns();

    // The output gets the shared column map, so every replayed page uses the widest layout seen.
    requestContext.getOutput().setColumns(columnIndexMap);
    requestContext.getOutput().setValues(rowData);
    requestContext.emitRow();
  }

/**
 * Create a map with the internal column names mapped to their new values.
 * @param columnNames
 * @return
 */
  private HashMap remapKeys(HashMap columnNames)
  {
    HashMap hashMap = new HashMap();

    Enumeration elements = MapUtils.keys(columnNames);

    // Get all the keys
    while(elements.hasMoreElements())
    {
      String key = (String)elements.nextElement();
      Integer colIndex = (Integer)columnNames.get(key);

      // Remap the keys based on another property.
      SqlParameter sqlParameter = (SqlParameter)columnMappings.get(StringUtils.normalize(key));

      if (sqlParameter != null)
        hashMap.put(StringUtils.normalize(sqlParameter.getName()), colIndex);
      else
        hashMap.put(key, colIndex);
    }

    return hashMap;
  }

  /**
   * Takes one row into the row scan: its values feed the type detection, or, with detection off,
   * only its column names are collected. A value read from a JSON string makes its column a
   * string, however the text reads (an id "1" is no number).
   */
  private void detectColumnTypes(RequestProperties row, Hashtable typeMappings, boolean detectTypes)
  {
    setColumnValues(row.getValues(), typeMappings, detectTypes);

    if (detectTypes)
    {
      for (Object name : columnIndexMap.keySet())
      {
        if (row.isText((Integer)columnIndexMap.get(name)) && propertyBag.get((String)name) != null)
          propertyBag.set((String)name, "string");
      }
    }
  }

  /**
   * Collects the values of a page's row by column name.
   */
  private void collectStatus(Hashtable status, HashMap columns, Vector row)
  {
    for (Object name : columns.keySet())
    {
      int index = (Integer)columns.get(name);
      if (index < row.size() && row.get(index) != null)
        status.put(name, row.get(index));
    }
  }

  /**
   * Hands the collected values to the statement as attributes of its context.
   */
  private void applyResultStatus(QueryContext context, Hashtable status)
  {
    for (Object name : status.keySet())
    {
      context.setAttribute((String)name, status.get(name));
    }
  }

  @Override
  public String getLabel()
  {
    return null;
  }

  /**
   * The token of the page after the one this run read ("continuation|count"), to be passed back
   * as rows@next; null after the last page.
   */
  public String getNextPageToken()
  {
    return currentPage == null ? null : currentPage.getNextPageToken();
  }

  /**
   * Runs an aggregate on a partitioned container once per partition key range: a worker lists
   * the ranges, then a worker per range, MultiThreadCount at a time, pages through its range.
   * With CalculateAggregates the per-range values are combined into one row; without it, and
   * for GROUP BY (whose groups the combination would merge), each range's rows come back as
   * they are.
   */
  private void queryRanges(QueryContext queryContext) throws FunctionException
  {
    QueryContext listContext = newWorkerContext("listRangesCall", "true");
    new DocumentQueryExecutor().execute(listContext);
    String[] ranges = StringUtils.split(listContext.getRows().get(0).getProperty("ranges"), ",");

    ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, StringUtils.toInt(connection.getProperty("MultiThreadCount"), 5)), ThreadFactories.DEFAULT);
    try
    {
      Vector<Future<QueryContext>> workers = new Vector<>();
      for (String range : ranges)
      {
        QueryContext rangeContext = newWorkerContext("rows@next", range);
        workers.add(pool.submit(() -> {
          new DocumentQueryExecutor().execute(rangeContext);
          return rangeContext;
        }));
      }

      // The count column tells how many documents each range's values stand for.
      setIdColumn(queryRequest.getCountColumnName());
      boolean combine = calculateAggregates && !translator.hasGroupBy();
      Hashtable<FunctionExpression, String> aggregates = new Hashtable<>();
      for (Future<QueryContext> worker : workers)
      {
        for (RequestProperties row : worker.get().getRows())
        {
          if (combine)
          {
            applyAggregatesToRow(aggregates, row);
          }
          else
          {
            for (String name : row.getColumnIndexes().keySet())
              queryContext.setValue(name, row.getProperty(name));
            queryContext.emitRow();
          }
        }
      }

      if (combine)
        setProperties(queryContext, aggregates);
    }
    catch (InterruptedException | ExecutionException e)
    {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      throw cause instanceof FunctionException ? (FunctionException)cause : ErrorFactory.create(e, StringUtils.getMessage(cause), new Object[0]);
    }
    finally
    {
      pool.shutdown();
    }
  }

  /**
   * A context of this connection for a worker of the partition range branch, with the statement,
   * the table and the named setting.
   */
  private QueryContext newWorkerContext(String name, String value)
  {
    QueryContext context = connection.newContext();
    context.setAttribute("query", query);
    context.setAttribute("tableschema", tableSchema);
    context.getConfig().setProperty("onMultiThread", "true");
    context.getConfig().setProperty(name, value);
    return context;
  }


  /**
   * Holds the session token shared through the state store; reset clears it to empty.
   */
  class SessionTokenHolder implements Resettable {
    private String sessionTokenValue = "";

    public SessionTokenHolder()
    {
    }

    public String getToken()
    {
      return sessionTokenValue;
    }

    public void setToken(String sessionToken)
    {
      sessionTokenValue = sessionToken;
    }

    @Override
    public void reset() throws Exception
    {
      sessionTokenValue = "";
    }
  }
}
