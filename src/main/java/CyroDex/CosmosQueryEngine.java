/*
 * Turns a parsed SQL statement into signed REST requests against a document database account, and
 * reports results and column metadata back through a shared QueryContext. initialize must run
 * first. It reads the connection and query from the context, builds connectionProperties, and
 * fixes the x-ms-date value used for signing. It also reads options such as type detection and the
 * partition-key column. For SELECT, INSERT, UPDATE and DELETE it resolves the table schema and
 * creates the SqlRequestTranslator that later calls depend on. Request methods copy
 * connectionProperties into a fresh request, sign it through buildAuthToken and execute it.
 * Aggregate helpers fold per-response values into a table keyed by function call, which
 * setProperties writes out.
 */
package CyroDex;

import java.sql.Types;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CosmosQueryEngine {

   /**
    * Response paths and the retry status passed to StringUtils.applyDefaults in initialize; the
    * code and status defaults both point at the same /json/code path.
    */
   private static final String[] errorMessagePaths = { "/json/message" };
   private static final String[] errorCodePaths = { "/json/code" };
   private static final String[] errorStatusPaths = { "/json/code" };
   private static final String[] retryStatusCodes = { "429" };
   /**
    * Replaced by setupRequestSettings at the start of each request-issuing method, so any format
    * set on it lasts only until the next such call.
    */
   protected OperationSettings operationSettings;
   /**
    * Columns that addColumnMetadataExtended reports as read-only and not insertable or updateable.
    */
   private static final String[] systemPropertyNames = { "_etag", "_rid", "_attachments", "_self", "_ts" };

   /**
    * Filled row by row by setColumnValues when type detection is on; its getColumns result is what
    * addColumns reports in that mode.
    */
   protected PropertyBag propertyBag = new PropertyBag();
   protected SqlRequestTranslator translator;
   protected TableSchema tableSchema;
   protected StatementType statementKind;
   /**
    * Set by resolveTableName when a dotted name does not resolve as a table and the part before
    * the dot is taken as the table name.
    */
   protected Boolean schemaPrefixUsed = false;
   protected boolean typeDetectionEnabled;
   protected boolean partitionKeyAsPk;
   /**
    * Read from UseRidAsPK in initialize; decides partitionKeyName, the column that
    * addColumnMetadataExtended matches against the partition key, and the translator's rid
    * setting.
    */
   protected boolean ridAsPartitionKey = true;
   /**
    * Read from rowScanDepth in initialize, defaulting to 100 when the property is missing or not
    * an integer.
    */
   protected int rowScanDepth;
   protected SqlQuery fromClause;
   protected QueryContext requestContext;
   protected RequestProperties connectionProperties;
   protected DbConnection connection;
   protected SqlStatement query;
   protected String consistencyLevel;
   protected String partitionKeyPath;
   protected String databaseRid;
   protected String databaseId;
   protected String collectionId;
   protected String collectionRid;
   protected String indexingMode;
   /**
    * Column name to row index. setColumnValues synchronizes on it, so it must be assigned before
    * that call; a null map there throws NullPointerException.
    */
   protected HashMap columnIndexMap = null;
   /**
    * Set once in initialize. The same value is signed into the master token and sent as the
    * x-ms-date header, so the two always agree.
    */
   protected String xmsDate;
   protected String accountEndpoint;
   protected boolean calculateAggregates = true;
   protected Integer rowCount = 0;
   protected String partitionKeyName;
   /**
    * Column whose value the aggregate helpers pass to updateAggregate as docId; set through
    * setIdColumn and required before those helpers run.
    */
   private String idColumn;
   /**
    * Column names collected by setColumnValues when type detection is off; the values are always
    * empty and only the keys are used.
    */
   private Hashtable<String, String> columnTypes = new Hashtable<String, String>();

   /**
    * Each call builds a new table that maps lowercase function names to a category. Callers can
    * change the result without affecting later calls.
    */
   public static Hashtable<String, String> getFunctionCategories() {
      Hashtable<String, String> result = new Hashtable<String, String>();
      result.put("abs", "mathematical");
      result.put("ceiling", "mathematical");
      result.put("floor", "mathematical");
      result.put("exp", "mathematical");
      result.put("log", "mathematical");
      result.put("log10", "mathematical");
      result.put("round", "mathematical");
      result.put("rand", "mathematical");
      result.put("trunc", "mathematical");
      result.put("sqrt", "mathematical");
      result.put("square", "mathematical");
      result.put("power", "mathematical");
      result.put("sign", "mathematical");
      result.put("acos", "mathematical");
      result.put("asin", "mathematical");
      result.put("atan", "mathematical");
      result.put("atn2", "mathematical");
      result.put("cos", "mathematical");
      result.put("cot", "mathematical");
      result.put("degrees", "mathematical");
      result.put("pi", "mathematical");
      result.put("radians", "mathematical");
      result.put("sin", "mathematical");
      result.put("tan", "mathematical");
      result.put("is_array", "type_checking");
      result.put("is_bool", "type_checking");
      result.put("is_null", "type_checking");
      result.put("is_number", "type_checking");
      result.put("is_object", "type_checking");
      result.put("is_string", "type_checking");
      result.put("is_defined", "type_checking");
      result.put("is_primitive", "type_checking");
      result.put("length", "string");
      result.put("concat", "string");
      result.put("substring", "string");
      result.put("startswith", "string");
      result.put("endswith", "string");
      result.put("contains", "string");
      result.put("stringequals", "string");
      result.put("index_of", "string");
      result.put("left", "string");
      result.put("right", "string");
      result.put("ltrim", "string");
      result.put("rtrim", "string");
      result.put("trim", "string");
      result.put("tostring", "string");
      result.put("lower", "string");
      result.put("upper", "string");
      result.put("replace", "string");
      result.put("replicate", "string");
      result.put("reverse", "string");
      result.put("array", "string");
      result.put("array_length", "arrays");
      result.put("array_contains", "arrays");
      result.put("array_concat", "arrays");
      result.put("array_slice", "arrays");
      result.put("document", "string");
      return result;
   }

   /**
    * Splits path on delimiter and rejoins it with separator. An integer segment becomes [n] and a
    * segment containing a space becomes ["seg"], and neither adds a separator. Example, delimiter
    * "." and separator "/": "a.b c.2.d" gives "a", then a["b c"], then a["b c"][2], then a["b
    * c"][2]/d. A first plain segment gets no leading separator because the builder is still empty.
    */
   static String buildPropertyPath(String path, String separator, String delimiter) {
      StringBuilder pathBuilder = new StringBuilder();
      for (String propertyPath : StringUtils.split(path, delimiter)) {
         if (!StringUtils.isInteger(propertyPath)) {
            if (StringUtils.contains(propertyPath, " ", false)) {
               pathBuilder.append("[\"").append(propertyPath).append("\"]");
            } else {
               if (pathBuilder.length() != 0) {
                  pathBuilder.append(separator);
               }
               pathBuilder.append(propertyPath);
            }
         } else {
            pathBuilder.append("[").append(propertyPath).append("]");
         }
      }
      return pathBuilder.toString();
   }

   /**
    * Wraps each T in single quotes so it reads as a literal in a date pattern, e.g.
    * "yyyy-MM-ddTHH" becomes "yyyy-MM-dd'T'HH".
    */
   static String quoteTimeLiteral(String literal) {
      return StringUtils.replace(literal, "T", "'T'");
   }

   /**
    * The text with every separator replaced, e.g. "a.b" gives "a/b" for separator "." and
    * replacement "/".
    */
   static String replaceSeparator(String text, String replacement, String separator) {
      return StringUtils.replace(text, separator, replacement);
   }

   /**
    * True only when the statement's FROM source is a subquery whose select expression is a
    * non-empty list starting with a FlattenItem.
    */
   protected static boolean requiresFlatten(SqlStatement statement) {
      return isFlattenSource(statement.getStatement());
   }

   protected static boolean isFlattenSource(ParsedStatement source) {
      ExpressionList items = getFlattenedItems(source);
      return items != null && !items.isEmpty();
   }

   /**
    * Returns null for a source that is not a subquery, has no inner query, has a non-list
    * expression, or has a list whose first element is not a FlattenItem. Only the first element is
    * checked, so the returned list may hold other expression kinds after it.
    */
   public static ExpressionList<FlattenItem> getFlattenedItems(ParsedStatement source) {
      if (!(source instanceof SqlSubquerySource)) {
         return null;
      }
      SqlQuery query = source.getQuery();
      if (query == null) {
         return null;
      }
      SqlExpression expr = query.getExpression();
      if (expr instanceof ExpressionList) {
         ExpressionList list = (ExpressionList) expr;
         if (!list.isEmpty() && list.get(0) instanceof FlattenItem) {
            return list;
         }
         return null;
      }
      return null;
   }

   public void initialize(QueryContext context) throws FunctionException {
      requestContext = context;
      connection = (DbConnection) context.getAttribute("connection");
      // A statement already assigned to this engine wins over the context's "query" attribute.
      if (this.query == null) {
         query = (SqlStatement) context.getAttribute("query");
      }
      connectionProperties = context.newRequest();
      // Runs before the config is copied so the context already holds "opSettings" when later
      // steps run.
      setupRequestSettings(context);
      // Static setting shared by every engine in the process, not just this one.
      JsonSettings.defaultElementName = "result";
      StringUtils.copyProps(context.getConfig(), connectionProperties, false);
      ConnectionHelper.configure(connection, connectionProperties);
      // With HTTPTestFile set, a fixed 1970-01-01T00:00:00 date replaces the current time, so the
      // signed tokens repeat from run to run.
      xmsDate = StringUtils.isNullOrEmpty(connection.getProperty("HTTPTestFile")) ? DateFormatter.now().format() : DateFormatter.parse("1970-01-01T00:00:00", "yyyy-MM-dd'T'HH:mm:ss", true).format();
      StringUtils.applyDefaults(connectionProperties, errorMessagePaths, errorCodePaths, errorStatusPaths, retryStatusCodes,
            "EQUALS", null, null, "json");
      accountEndpoint = connectionProperties.getProperty("AccountEndpoint");
      // At most one trailing slash is removed, so appending "/dbs" later yields a single slash,
      // e.g. "E/" becomes "E" and then "E/dbs".
      if (accountEndpoint.endsWith("/")) {
         accountEndpoint = accountEndpoint.substring(0, accountEndpoint.length() - 1);
      }
      String authScheme = connection.getProperty("authscheme");
      // Without an explicit scope and outside AccountKey auth, the scope defaults to the endpoint
      // plus "/.default offline_access", e.g. "E" gives "E/.default offline_access".
      if (StringUtils.isNullOrEmpty(connection.getProperty("scope"))
            && !StringUtils.equals("AccountKey", authScheme)) {
         connectionProperties.setProperty("scope", accountEndpoint + "/.default offline_access");
      }
      // Any typeDetectionScheme other than exactly "None", including an unset one, turns detection
      // on.
      typeDetectionEnabled = !StringUtils.equals(connectionProperties.getProperty("typeDetectionScheme"), "None");
      rowScanDepth = StringUtils.toInt(connectionProperties.getProperty("rowScanDepth"), 100);
      calculateAggregates = StringUtils.toBoolean(connectionProperties.getProperty("calculateAggregates"), true);
      consistencyLevel = StringUtils.ifEmpty(connectionProperties.getProperty("consistencyLevel"), "");
      partitionKeyAsPk = StringUtils.toBoolean(connectionProperties.getProperty("SetPartitionKeyAsPK"), true);
      ridAsPartitionKey = StringUtils.toBoolean(connectionProperties.getProperty("UseRidAsPK"), true);
      partitionKeyName = ridAsPartitionKey ? "_rid" : "id";
      // With no query or a procedure, setup stops here: statementKind, fromClause, tableSchema and
      // translator stay unset, so methods that use them cannot run.
      if (query == null || query.isProcedure()) {
         return;
      }
      statementKind = query.getType();
      // Stored procedures also skip the flatten check and table metadata.
      if (statementKind == StatementType.SP) {
         return;
      }
      boolean flatten = connection.getBooleanProperty("FlattenObjects", true);
      // The error is raised only when FlattenObjects is false and the select list holds a star or a
      // comma-containing expression.
      if (!flatten && hasStarOrCompoundColumn(query.getStatement().getColumns())) {
         throw QueryErrors
               .create("Cannot flatten JSON expressions or array creation. Set FlattenObjects property to 'true' in order to execute this query.");
      }
      // Taken only after the flatten check has passed; loadTableMetadata reads the table and
      // schema names from it.
      fromClause = query.getStatement().getQuery();
      // Only SELECT, INSERT, UPDATE and DELETE reach loadTableMetadata; every other kind ends in
      // the error below.
      if (isDataStatement(statementKind)) {
         loadTableMetadata();
         return;
      }
      throw QueryErrors.create("Not a valid statement type.");
   }

   /**
    * A non-empty "_schemaRid" connection property is used as is; otherwise each call issues a
    * database listing request, because the looked-up rid is not stored here.
    */
   String getSchemaRid(String databaseName) throws FunctionException {
      String rid = "";
      if (StringUtils.isNullOrEmpty(connection.getProperty("_schemaRid"))) {
         rid = fetchSchemaRid(databaseName);
      } else {
         rid = connection.getProperty("_schemaRid");
      }
      return rid;
   }

   /**
    * Lists the account's databases with a GET on the endpoint's /dbs, signed with an empty
    * resource link and type "dbs", and returns the _rid of the first row whose id equals
    * databaseName. An empty response raises not-found, and a non-empty response with no match
    * raises a schema error.
    */
   private String fetchSchemaRid(String databaseName) throws FunctionException {
      RequestProperties reqProperties = requestContext.newRequest();
      StringUtils.copyProps(connectionProperties, reqProperties, false);
      String token = buildAuthToken("GET", "", "dbs");
      reqProperties.setProperty("token", token);
      reqProperties.setProperty("x-ms-date", xmsDate);
      reqProperties.setProperty("repeatelementxpath", "/json/Databases");
      reqProperties.setProperty("requesttype", "GET");
      String url = accountEndpoint + "/" + "dbs";
      reqProperties.setProperty("url", url);
      RequestProperties[] dbResponses = requestContext.execute(new ChargeTracker(), reqProperties);
      if (dbResponses.length == 0) {
         throw QueryErrors.notFound("The requested document, does not exist.");
      }
      for (int i = 0; i < dbResponses.length; i++) {
         if (StringUtils.equals(dbResponses[i].getProperty("id"), databaseName)) {
            return dbResponses[i].getProperty("_rid");
         }
      }
      throw QueryErrors.create(true, "Schema '{0}' does not exist.", new Object[] { databaseName });
   }

   /**
    * Lists the databases of the account (databaseName null) or the containers of one database,
    * one row per resource; each row also holds the resource's JSON text under "_json".
    */
   RequestProperties[] listResources(String databaseName) throws FunctionException {
      RequestProperties reqProperties = requestContext.newRequest();
      StringUtils.copyProps(connectionProperties, reqProperties, false);
      String repeatPath = databaseName == null ? "/json/Databases" : "/json/DocumentCollections";
      // The token signs the unencoded link ("" for databases, "dbs/<name>" for containers) with
      // type "dbs" or "colls", while the URL below uses the encoded name, e.g. "E/dbs" or
      // "E/dbs/<encoded name>/colls".
      reqProperties.setProperty("token",
            buildAuthToken("GET", buildResourceLink(databaseName, null, null), databaseName == null ? "dbs" : "colls"));
      reqProperties.setProperty("x-ms-date", xmsDate);
      reqProperties.setProperty("repeatelementxpath", repeatPath);
      reqProperties.setProperty("elementname#", "_json");
      reqProperties.setProperty("elementpath#", repeatPath);
      reqProperties.setProperty("requesttype", "GET");
      reqProperties.setProperty("url", buildResourcePath(accountEndpoint, databaseName, null, null, true));
      return requestContext.execute(new ChargeTracker(), reqProperties);
   }

   /**
    * A dotted name that resolves as a table is kept whole. Otherwise only the part before the
    * first dot is kept, e.g. "orders.items" becomes "orders". A lookup error counts as not found.
    * Names without a dot are returned unchanged.
    */
   String resolveTableName(String tableName) {
      if (tableName.contains(".")) {
         TableDescriptor table = null;
         try {
            table = ConnectionStringParser.findTable(connection, tableName, false);
         } catch (FunctionException e) {
            // Ignore function exception silently
         }
         if (table == null) {
            schemaPrefixUsed = true;
            tableName = tableName.substring(0, tableName.indexOf("."));
         }
      }
      return tableName;
   }

   /**
    * Signs with this engine's connectionProperties and xmsDate, so it only works after initialize
    * has set both.
    */
   public String buildAuthToken(String method, String resource, String resourceType) throws FunctionException {
      return buildAuthHeader(connectionProperties, method, resource, resourceType, xmsDate);
   }

   /**
    * Three outcomes. AccountKey with tokenType "resource" returns the AccountKey property
    * unchanged. Other AccountKey cases build a master token, with an empty method falling back to
    * the requesttype property. Any other scheme wraps the OAuth access token as type=aad, or fails
    * when none is set.
    */
   public static String buildAuthHeader(RequestProperties props, String method, String resource, String resourceType,
         String xmsDate) throws FunctionException {
      String authHeader = "";
      if (StringUtils.equals(props.getProperty("authscheme"), "AccountKey")) {
         if (StringUtils.equals(props.getProperty("tokenType"), "resource")) {
            authHeader = props.getProperty("AccountKey");
         } else {
            authHeader = buildMasterToken(StringUtils.ifEmpty(method, props.getProperty("requesttype")), resourceType,
                  resource, props.getProperty("AccountKey"), xmsDate);
         }
      } else {
         String accessToken = props.getProperty("oauthaccesstoken");
         if (StringUtils.isNullOrEmpty(accessToken)) {
            throw QueryErrors
                  .authRequired("You must either provide the OAuthAccessToken or set InitiateOAuth to GETANDREFRESH to get one.");
         } else {
            authHeader = StringUtils.urlEncode(Messages.format("type={0}&ver={1}&sig={2}",
                  new String[] { "aad", "1.0", accessToken }));
         }
      }
      return authHeader;
   }

   /**
    * The decoded account key signs a payload of five newline-terminated lines: lowercased verb,
    * lowercased resource type, the resource link with its case kept, the lowercased date, and an
    * empty line. For GET on "dbs" with an empty link that is "get\ndbs\n\n<date>\n\n". The Base64
    * signature is then put into type=master&ver=1.0&sig=... and URL-encoded as a whole.
    */
   public static String buildMasterToken(String requestType, String resourceType, String resource, String key,
         String now) throws FunctionException {
      HmacSigner signer = new HmacSigner();
      signer.setEncoded(false);
      signer.setAlgorithm(13);
      signer.setKey(KeyCodec.decode(StringUtils.toBytes(key)));
      String payload = Messages.format("{0}\n{1}\n{2}\n{3}\n{4}\n",
            new String[] { requestType.toLowerCase(), resourceType.toLowerCase(), resource,
                  now.toLowerCase(), "" });
      signer.update(StringUtils.toBytes(payload));
      signer.finish();
      String signature = StringUtils.base64Encode(signer.getSignature());
      return StringUtils.urlEncode(
            Messages.format("type={0}&ver={1}&sig={2}", new String[] { "master", "1.0", signature }));
   }

   /**
    * Writes each combined aggregate under its function's alias, turning empty strings into null;
    * flush is called once, after every value has been set.
    */
   public void setProperties(QueryContext context, Hashtable<FunctionExpression, String> aggregates) throws FunctionException {
      Enumeration<FunctionExpression> functions = aggregates.keys();
      while (functions.hasMoreElements()) {
         FunctionExpression functionRequest = functions.nextElement();
         String key = functionRequest.getAlias();
         String value = aggregates.get(functionRequest);
         context.setProperty(key, StringUtils.isNullOrEmpty(value) ? null : value);
      }
      context.flush();
   }

   /**
    * Takes the docId cell from the index of idColumn and each select item's cell from the index of
    * its alias. The map must hold both, and the cells must be strings or the casts fail.
    */
   void applyAggregatesToVector(Hashtable<FunctionExpression, String> aggregates, HashMap indexes, Vector rowValues)
         throws FunctionException {
      // If the query had aggregates, correct their values.
      Vector selectItems = translator.getSelectItems();
      String docId = (String) rowValues.get((Integer) indexes.get(idColumn));
      for (int colIndex = 0; colIndex < selectItems.size(); colIndex++) {
         SqlRequestTranslator.SelectItem selectItem = (SqlRequestTranslator.SelectItem) selectItems.get(colIndex);
         String alias = selectItem.getAlias();
         String cell = (String) rowValues.get(((Integer) indexes.get(alias)).intValue());
         updateAggregate(aggregates, selectItem.getExpression(), cell, docId);
      }
   }

   /**
    * Same folding as applyAggregatesToVector, but reads each select item's value and the docId
    * from named properties of one response row.
    */
   void applyAggregatesToRow(Hashtable<FunctionExpression, String> aggregates, RequestProperties props) throws FunctionException {
      Vector selectItems = translator.getSelectItems();
      for (int colIndex = 0; colIndex < selectItems.size(); colIndex++) {
         SqlRequestTranslator.SelectItem selectItem = (SqlRequestTranslator.SelectItem) selectItems.get(colIndex);
         String alias = selectItem.getAlias();
         String value = props.getProperty(alias);
         updateAggregate(aggregates, selectItem.getExpression(), value, props.getProperty(idColumn));
      }
   }

   /**
    * Folds one response value into the running result for an aggregate call; non-function
    * expressions are ignored. The column type comes from the call's first parameter through
    * tableSchema. It stays VARCHAR for "*", for non-column parameters and when the lookup fails.
    */
   private void updateAggregate(Hashtable<FunctionExpression, String> aggregates, SqlExpression expr, String value, String docId)
         throws FunctionException {
      if (expr instanceof FunctionExpression) {
         FunctionExpression aggCall = (FunctionExpression) expr;
         String column = null;
         int colType = Types.VARCHAR;
         ExpressionList parms = aggCall.getParameters();
         SqlExpression operand = (SqlExpression) parms.get(0);
         if (operand instanceof ColumnReference) {
            column = ((ColumnReference) operand).getColumnName();
         }
         try {
            if (column != null && !StringUtils.equals(column, "*")) {
               colType = tableSchema.getColumnType(column);
            }
         } catch (FunctionException e) {
            // Silently ignore; the column type stays VARCHAR.
         }
         // The parser keeps the case the name was written in.
         String aggName = aggCall.getName().toUpperCase();
         String hold = aggregates.get(aggCall);
         value = StringUtils.ifEmpty(value, "");
         // A docId that parses to 0 blanks the value, so that response adds nothing to COUNT, SUM
         // or AVG.
         if (StringUtils.toInt(docId, -1) == 0) {
            value = "";
         }
         if (StringUtils.equals(aggName, "COUNT")) {
            // Missing or non-numeric parts count as 0, e.g. held "3" plus value "2" stores "5".
            long cnt = StringUtils.toLong(hold, 0L) + StringUtils.toLong(value, 0L);
            aggregates.put(aggCall, cnt + "");
         } else if (StringUtils.equals(aggName, "MAX")) {
            // The first value is always stored. After that, INTEGER and DOUBLE columns compare
            // parsed numbers, with unparsable text read as 0, and other types compare the strings.
            if (colType == Types.INTEGER) {
               if (hold == null || StringUtils.toInt(value, 0) > StringUtils.toInt(hold, 0)) {
                  aggregates.put(aggCall, value);
               }
            } else if (colType == Types.DOUBLE) {
               if (hold == null || StringUtils.toDouble(value, 0d) > StringUtils.toDouble(hold, 0d)) {
                  aggregates.put(aggCall, value);
               }
            } else {
               if (hold == null || StringUtils.compare(value, hold) > 0) {
                  aggregates.put(aggCall, value);
               }
            }
         } else if (StringUtils.equals(aggName, "MIN")) {
            // Mirrors MAX with the comparisons reversed; the first value, even an empty one, is
            // always stored.
            if (colType == Types.INTEGER) {
               if (hold == null || StringUtils.toInt(value, 0) < StringUtils.toInt(hold, 0)) {
                  aggregates.put(aggCall, value);
               }
            } else if (colType == Types.DOUBLE) {
               if (hold == null || StringUtils.toDouble(value, 0.0) < StringUtils.toDouble(hold, 0.0)) {
                  aggregates.put(aggCall, value);
               }
            } else {
               if (hold == null || StringUtils.compare(value, hold) < 0) {
                  aggregates.put(aggCall, value);
               }
            }
         } else if (StringUtils.equals(aggName, "SUM")) {
            // The sum stays "" until a non-empty value arrives. DOUBLE columns add as double and
            // all other types as long, e.g. "2" and "3" give "5".
            if ((hold == null || StringUtils.equals(hold, "")) && StringUtils.equals(value, "")) {
               aggregates.put(aggCall, "");
            } else {
               if (colType == Types.DOUBLE) {
                  double newSum = StringUtils.toDouble(hold, 0.0) + StringUtils.toDouble(value, 0.0);
                  aggregates.put(aggCall, newSum + "");
               } else {
                  long lnewSum = StringUtils.toLong(hold, 0L) + StringUtils.toLong(value, 0L);
                  aggregates.put(aggCall, lnewSum + "");
               }
            }
         } else if (StringUtils.equals(aggName, "AVG")) {
            // Each average weighs as many documents as it stands for (the document id column's
            // count; 1 without one), so the combined value is the average over all of them.
            long weight = StringUtils.toLong(docId, 1L);
            if (!StringUtils.equals(value, "") && weight > 0) {
               // Example: a held average of 4.0 over 2 documents and a value of 7 with weight 1
               // give (4.0*2 + 7*1)/3 = 5.0, and 3 is stored as the new weight. Empty values and
               // weights of 0 or less leave both unchanged.
               long held = averageWeights.containsKey(aggCall) ? averageWeights.get(aggCall) : 0L;
               double average = (StringUtils.toDouble(hold, 0.0) * held + StringUtils.toDouble(value, 0.0) * weight)
                     / (held + weight);
               aggregates.put(aggCall, average + "");
               averageWeights.put(aggCall, held + weight);
            }
         }
      }
   }

   /**
    * The schema comes from the statement, then from the connection default. If both are empty and
    * no "<table>.rsd" resource exists, a catalog search by table name must find exactly one table:
    * none raises not-found and several raise an ambiguity error. The translator built at the end
    * is what the request methods rely on.
    */
   private void loadTableMetadata() throws FunctionException {
      String tableName = resolveTableName(fromClause.getTableName());
      String schemaName = StringUtils.isNullOrEmpty(fromClause.getSchemaName()) ? connection.getDefaultSchema()
            : fromClause.getSchemaName();
      if (StringUtils.isNullOrEmpty(schemaName)) {
         if (!tableSchemaExists(tableName)) {
            TableMatches tables = connection.findTables(connection.getCatalogName(), null, tableName, false);
            if (tables.count() <= 1) {
               if (tables.count() == 1) {
                  schemaName = tables.schemaAt(0);
               } else {
                  throw QueryErrors.create(true, "A table could not be found that matches {0}.", new Object[] { tableName });
               }
            } else {
               throw QueryErrors.create("Table '{0}' is ambiguous. Please specify the Schema in the query or as a connection property.",
                     new Object[] { tableName });
            }
         }
      }
      tableSchema = ConnectionStringParser.resolveSchema(requestContext, connection.getCatalogName(), schemaName,
            tableName);
      if (tableSchema.hasColumn("JsonData")) {
         String value = tableSchema.getProperty("JsonData", "OTHER:IsRawJsonDoc");
         if (StringUtils.toBoolean(value, false)) {
            // Uses the table name as written in the statement, not the one returned by
            // resolveTableName.
            ConnectionStringParser.prepareTable(requestContext, fromClause.getTableName(), true);
         }
      }
      translator = new SqlRequestTranslator(query.getStatement(), query.getType(), tableSchema, connection);
      translator.setPathSeparator(getSeparator(connection));
      translator.setUseRidField(ridAsPartitionKey);
   }

   /**
    * Looks for a resource named after the table with ".rsd" appended, e.g. "orders" is looked up
    * as "orders.rsd".
    */
   private boolean tableSchemaExists(String tableName) throws FunctionException {
      StringBuilder builder = new StringBuilder();
      builder.append(tableName).append(".").append("rsd");
      tableName = builder.toString();
      return new ResourceLookup(connection, null).find(tableName) != null;
   }

   /**
    * True on the first star or the first column whose text holds a comma, e.g. a call with two
    * arguments; an empty list gives false.
    */
   protected boolean hasStarOrCompoundColumn(ExpressionList<SqlExpression> columns) {
      for (SqlExpression expr : columns) {
         if (expr instanceof StarExpression) {
            return true;
         }
         if (expr.getText().contains(",")) {
            return true;
         }
      }
      return false;
   }

   void setColumnValues(Vector rowValues, Hashtable typeMappings, boolean detectTypes) {
      // Copies the row's column values into the property bag, or only collects the column names.
      if (detectTypes) {
         synchronized (columnIndexMap) {
            Enumeration<?> keys = MapUtils.keys(columnIndexMap);
            while (keys.hasMoreElements()) {
               String key = (String) keys.nextElement();
               Integer index = (Integer) columnIndexMap.get(key);
               if (index.intValue() < rowValues.size()) {
                  Object obj = rowValues.get(index);
                  String value = "";
                  if (obj instanceof java.lang.String) {
                     value = (String) obj;
                  } else if (obj instanceof java.util.Vector) {
                     value = joinVectorValues((Vector) obj);
                  }
                  String trimmedValue = StringUtils.trimmed(value, true);
                  if (!StringUtils.isWhitespace(trimmedValue)) {
                     value = trimmedValue;
                  }
                  propertyBag.put(key, value);
                  // A SqlParameter type replaces the bag's entry only when that entry reads
                  // "unknown" and typeMappings has the key.
                  if ((typeMappings != null) && (typeMappings.containsKey(key))
                        && (StringUtils.equals(propertyBag.get(key), "unknown"))) {
                     int jdbcType = ((SqlParameter) typeMappings.get(key)).getType();
                     propertyBag.set(key, jdbcTypeToName(jdbcType));
                  }
               }
            }
         }
      } else {
         synchronized (columnIndexMap) {
            Enumeration<?> keys = MapUtils.keys(columnIndexMap);
            while (keys.hasMoreElements()) {
               String key = (String) keys.nextElement();
               columnTypes.put(key, "");
            }
         }
      }
   }

   /**
    * Maps the seven listed JDBC types to type names, with BIGINT as "long"; any other type becomes
    * "string".
    */
   private String jdbcTypeToName(int jdbcType) {
      if (jdbcType == Types.INTEGER) {
         return "integer";
      }
      if (jdbcType == Types.DOUBLE) {
         return "double";
      }
      if (jdbcType == Types.TIMESTAMP) {
         return "datetime";
      }
      if (jdbcType == Types.DATE) {
         return "date";
      }
      if (jdbcType == Types.TIME) {
         return "time";
      }
      if (jdbcType == Types.BOOLEAN) {
         return "boolean";
      }
      if (jdbcType == Types.BIGINT) {
         return "long";
      }
      return "string";
   }

   /**
    * With type detection the columns and their detected types come from propertyBag, and a column
    * with an empty name is reported as _rid. Without it, the names come from columnTypes and every
    * type is "string". In both modes an empty set is seeded with _rid and id, so at least those
    * two rows are emitted.
    */
   void addColumns(String tableName, String schemaName, boolean isVirtual) throws FunctionException {
      ColumnInfo columnInfo;
      Hashtable columns = typeDetectionEnabled ? propertyBag.getColumns() : null;
      Vector<String> columnNames;
      if (columns != null) {
         if (columns.size() == 0) {
            // Ensure that we have backing data for at least the system fields.
            columns.put("_rid", new ColumnInfo("_rid"));
            columns.put("id", new ColumnInfo("id"));
         }
         // Get the columns in ascending order with id first.
         columnNames = sortedKeys(columns.keys());
         for (String column : columnNames) {
            columnInfo = (ColumnInfo) columns.get(column);
            addColumnMetadata(tableName, schemaName,
                  StringUtils.isNullOrEmpty(columnInfo.getName()) ? "_rid" : columnInfo.getName(), columnInfo.getType(),
                  isVirtual);
         }
      } else {
         // No type detection: every column is a string.
         if (columnTypes.size() == 0) {
            // Ensure that we have backing data for at least the system fields.
            columnTypes.put("_rid", "");
            columnTypes.put("id", "");
         }
         // Get the columns in ascending order with id first.
         columnNames = sortedKeys(columnTypes.keys());
         for (String column : columnNames) {
            addColumnMetadata(tableName, schemaName, column, "string", isVirtual);
         }
      }
   }

   /**
    * Null elements are skipped without adding a separator, e.g. [a, null, b] gives "a,b"; an empty
    * or all-null vector gives "".
    */
   private String joinVectorValues(Vector cell) {
      StringBuilder value = new StringBuilder();
      Enumeration values = cell.elements();
      while (values.hasMoreElements()) {
         Object element = values.nextElement();
         if (element != null) {
            if (value.length() == 0) {
               value.append(element);
            } else {
               value.append(",").append(element);
            }
         }
      }
      return value.toString();
   }

   /**
    * Sorts with NameComparator, then moves "id" to the front if present, e.g. {name, id, _rid}
    * becomes id followed by the other two in comparator order.
    */
   private Vector<String> sortedKeys(Enumeration keys) {
      Vector<String> result = new Vector<String>();
      while (keys.hasMoreElements()) {
         result.add((String) keys.nextElement());
      }
      Collections.sort(result, new NameComparator());
      if (result.removeElement("id")) {
         result.add(0, "id");
      }
      return result;
   }

   /**
    * Resets the operation settings, then switches them to RAW when returnRaw is false. The
    * partition key header is built from the translator's values and the given key, so
    * loadTableMetadata must have run. With returnRaw false, the first response is replaced by a
    * copy that carries RequestCharge; an empty response raises not-found.
    */
   public RequestProperties[] fetchDocument(String url, String resource, String resourceType, String name, String partitionKey,
         boolean returnRaw) throws FunctionException {
      setupRequestSettings(requestContext);
      RequestProperties reqProperties = requestContext.newRequest();
      String partitionKeyVal = PartitionKeyUtils.toJsonArray(translator.getPartitionKeyValues(), partitionKey);
      reqProperties.setProperty("partitionkey", partitionKeyVal);
      StringUtils.copyProps(connectionProperties, reqProperties, false);
      String token = buildAuthToken("GET", resource, resourceType);
      reqProperties.setProperty("token", token);
      reqProperties.setProperty("x-ms-date", xmsDate);
      reqProperties.setProperty("repeatelementxpath", name);
      reqProperties.setProperty("requesttype", "GET");
      if (!returnRaw) {
         operationSettings.setFormat(ResponseFormat.RAW);
      }
      reqProperties.setProperty("url", url);
      ChargeTracker charge = new ChargeTracker();
      RequestProperties[] responses = requestContext.execute(charge, reqProperties);
      if (responses.length == 0) {
         throw QueryErrors.notFound("The requested document, does not exist.");
      }
      if (!returnRaw) {
         // Add the RU charge to the response.
         reqProperties = requestContext.newRequest();
         reqProperties.markResponse(true);
         reqProperties.copyFrom(responses[0]);
         reqProperties.setProperty("RequestCharge", charge.getCharge());
         responses[0] = reqProperties;
      }
      return responses;
   }

   public RequestProperties[] queryDocumentsByQuery(String url, String resourceType, String partitionKeyPath, String name)
         throws FunctionException {
      setupRequestSettings(requestContext);
      RequestProperties reqProperties = requestContext.newRequest();
      StringUtils.copyProps(connectionProperties, reqProperties, false);
      reqProperties.setProperty("repeatelementxpath", name);
      // Drops everything from the last slash onward, e.g. ".../colls/c/docs/x" becomes
      // ".../colls/c/docs".
      url = url.substring(0, url.lastIndexOf('/'));
      reqProperties.setProperty("url", url);
      // The query is signed as a POST with the collection rid from the schema's _rid column,
      // lowercased.
      final String token = buildAuthToken("POST", tableSchema.getProperty("_rid", "OTHER:COLLRID").toLowerCase(),
            resourceType);
      reqProperties.setProperty("token", token);
      reqProperties.setProperty("requesttype", "POST");
      reqProperties.setProperty("x-ms-max-item-count", "1");
      reqProperties.setProperty("x-ms-date", xmsDate);
      reqProperties.setProperty("contenttype", "application/query+json");
      reqProperties.setProperty("x-ms-documentdb-isquery", "true");
      // For UPDATE, when a partition key path exists, its value is extracted first, followed by
      // the whole document as "result". Other statements set JSON here.
      if (statementKind == StatementType.UPDATE) {
         if (!StringUtils.isNullOrEmpty(partitionKeyPath)) {
            // Each "#" key set here and below adds a new numbered entry (elementname#1,
            // elementname#2, ...), so every element name pairs with the element path of the same
            // number; the order is kept as written.
            reqProperties.setProperty("elementname#", partitionKeyPath);
            reqProperties.setProperty("elementpath#",
                  name + "/" + buildPropertyPath(partitionKeyPath, "/", getSeparator(connection)));
         }
         reqProperties.setProperty("elementname#", "result");
         reqProperties.setProperty("elementpath#", name);
      } else {
         operationSettings.setFormat(ResponseFormat.JSON);
      }
      // The _rid extraction is added on every path; the format set next replaces whichever one the
      // branch above chose.
      reqProperties.setProperty("elementname#", "_rid");
      reqProperties.setProperty("elementpath#", name + "/" + "_rid");
      operationSettings.setFormat(ResponseFormat.JSON_STREAM_AGGREGATES);
      // Cross-partition querying is enabled only when the collection has a partition key path and
      // the translator found no partition key values.
      if (!StringUtils.isNullOrEmpty(partitionKeyPath) && PartitionKeyUtils.isEmpty(translator.getPartitionKeyValues())) {
         reqProperties.setProperty("enablecrosspartition", "true");
      }
      SqlQueryBuilder queryBuilder = new SqlQueryBuilder(tableSchema, translator, fromClause, null);
      queryBuilder.setPathSeparator(getSeparator(connection));
      String sql = queryBuilder.toSql();
      reqProperties.setProperty("postdata", sql);
      ChargeTracker charge = new ChargeTracker();
      RequestProperties[] responses = requestContext.execute(charge, reqProperties);
      if (responses.length == 0) {
         throw QueryErrors.notFound("The requested document, does not exist.");
      }
      // Add the RU charge to the response.
      reqProperties = requestContext.newRequest();
      reqProperties.markResponse(true);
      reqProperties.copyFrom(responses[0]);
      reqProperties.setProperty("RequestCharge", charge.getCharge());
      responses[0] = reqProperties;
      return responses;
   }

   /**
    * Emits a metadata row with no extra options.
    */
   protected void addColumnMetadata(String tableName, String schemaName, String columnName, String columnType,
         boolean isVirtual) throws FunctionException {
      addColumnMetadataExtended(tableName, schemaName, columnName, columnType, isVirtual, null);
   }

   /**
    * Writes one column's metadata to the context and flushes it as a row. System properties are
    * read-only, not insertable and not updateable. System properties and id count as standard
    * columns. Only the _rid row also carries the database and collection identifiers and the
    * partition path.
    */
   protected void addColumnMetadataExtended(String tableName, String schemaName, String columnName, String columnType,
         boolean isVirtual, Hashtable<String, String> options) throws FunctionException {
      String partitionKeyCol = ridAsPartitionKey ? "_rid" : "id";
      boolean isKey = PartitionKeyUtils.matchesPath(partitionKeyAsPk, columnName, partitionKeyCol, partitionKeyPath,
            connection);
      boolean isReadOnly = StringUtils.inArray(systemPropertyNames, columnName, true);
      boolean isId = StringUtils.equals(columnName, "id");
      if (StringUtils.equals(columnName, "_rid")) {
         requestContext.setProperty("OTHER:PARTITIONPATH", partitionKeyPath);
         requestContext.setProperty("OTHER:DBRID", databaseRid);
         requestContext.setProperty("OTHER:DBID", databaseId);
         requestContext.setProperty("OTHER:COLLRID", collectionRid);
         requestContext.setProperty("OTHER:COLLID", collectionId);
         if (!StringUtils.isNullOrEmpty(indexingMode)) {
            requestContext.setProperty("OTHER:INDEXINGMODE", indexingMode);
         }
      }
      requestContext.setProperty("ColumnName", columnName);
      requestContext.setProperty("other:internalcolumnname", columnName);
      requestContext.setProperty("DataTypeName", columnType);
      requestContext.setProperty("TableName", tableName);
      requestContext.setProperty("IsKey", StringUtils.toBoolString(isKey));
      requestContext.setProperty("BaseCatalogName", connection.getCatalogName());
      requestContext.setProperty("BaseSchemaName", schemaName);
      requestContext.setProperty("IsReadOnly", StringUtils.toBoolString(isReadOnly).toLowerCase());
      requestContext.setProperty("IsStandardColumn", StringUtils.toBoolString(isReadOnly || isId).toLowerCase());
      requestContext.setProperty("IsInsertable", StringUtils.toBoolString(!isReadOnly).toLowerCase());
      requestContext.setProperty("IsUpdateable", StringUtils.toBoolString(!isReadOnly).toLowerCase());
      // Options are set after the fixed properties, so an option with the same name overwrites
      // them.
      if ((options != null) && (options.size() > 0)) {
         Enumeration<String> keys = options.keys();
         while (keys.hasMoreElements()) {
            String propName = keys.nextElement();
            requestContext.setProperty(propName, options.get(propName));
         }
      }
      if (isVirtual) {
         requestContext.setProperty("@isschema", "true");
      }
      requestContext.flush();
   }

   /**
    * Success means a non-empty _rid or id and no error. AffectedRows becomes 1 or 0, and Success
    * is set to match. The error columns are filled only when an error is given. Every other
    * parameter is written back with the value it already had.
    */
   public static void applyResultStatus(RequestProperties stats, FunctionException error, List<SqlParameter> targetList)
         throws FunctionException {
      // Fill in the status columns of the result row.
      String value;
      boolean isError = (error != null);
      boolean success = ((!StringUtils.isNullOrEmpty(stats.getProperty("_rid")))
            || (!StringUtils.isNullOrEmpty(stats.getProperty("id")))) && !isError;
      Iterator<SqlParameter> iter = targetList.iterator();
      while (iter.hasNext()) {
         SqlParameter parameter = iter.next();
         String name = parameter.getName();
         value = stats.getProperty(name);
         if (StringUtils.equals(name, "AffectedRows")) {
            value = success ? "1" : "0";
         } else if (StringUtils.equals(name, "Success")) {
            value = StringUtils.toBoolString(success);
         } else if (isError && StringUtils.equals(name, "ErrorStatusCode")) {
            value = ErrorFormatter.statusCode(error);
         } else if ((isError) && (StringUtils.equals(name, "ErrorDescription") || StringUtils.equals(name, "ErrorMessage"))) {
            value = ErrorFormatter.message(error);
         }
         stats.setProperty(name, value);
      }
   }

   /**
    * Only these four statement kinds load table metadata in initialize.
    */
   private boolean isDataStatement(StatementType statementKey) {
      return (statementKey == StatementType.SELECT || statementKey == StatementType.INSERT
            || statementKey == StatementType.UPDATE || statementKey == StatementType.DELETE);
   }

   public void setIdColumn(String columnName) {
      idColumn = columnName;
   }

   /**
    * Stores the new settings in requestContext, whichever context is passed; initialize assigns
    * requestContext before calling this, so both are the same there.
    */
   protected void setupRequestSettings(QueryContext context) throws FunctionException {
      operationSettings = new OperationSettings(context);
      operationSettings.setFormat(ResponseFormat.JSON_STREAM);
      requestContext.setAttribute("opSettings", operationSettings);
   }

   /**
    * Each level is added only when every level before it is non-empty. ("E","db","c","x",false)
    * gives "E/dbs/db/colls/c/docs/x", while a null database gives "E/dbs" whatever follows. encode
    * applies to the names only, never to the base URL.
    */
   public static String buildResourcePath(String baseUrl, String databaseName, String collectionName, String objectId,
         boolean encode) {
      StringBuilder builder = new StringBuilder();
      String separator = "/";
      builder.append(baseUrl).append(separator).append("dbs");
      if (!StringUtils.isNullOrEmpty(databaseName)) {
         builder.append(separator).append(encode ? StringUtils.encodeSegment(databaseName) : databaseName).append(separator)
               .append("colls");
         if (!StringUtils.isNullOrEmpty(collectionName)) {
            builder.append(separator).append(encode ? StringUtils.encodeSegment(collectionName) : collectionName).append(separator)
                  .append("docs");
            if (!StringUtils.isNullOrEmpty(objectId)) {
               builder.append(separator).append(encode ? StringUtils.encodeSegment(objectId) : objectId);
            }
         }
      }
      return builder.toString();
   }

   /**
    * Builds the link used when signing, without base URL or trailing type. ("db","c",null) gives
    * "dbs/db/colls/c", and a null database gives "".
    */
   public static String buildResourceLink(String databaseName, String collectionName, String objectId) {
      StringBuilder builder = new StringBuilder();
      if (!StringUtils.isNullOrEmpty(databaseName)) {
         builder.append("dbs").append("/").append(databaseName);
         if (!StringUtils.isNullOrEmpty(collectionName)) {
            builder.append("/").append("colls").append("/").append(collectionName);
            if (!StringUtils.isNullOrEmpty(objectId)) {
               builder.append("/").append("docs").append("/").append(objectId);
            }
         }
      }
      return builder.toString();
   }

   /**
    * Falls back to "." when SeparatorCharacter is unset or empty.
    */
   public static String getSeparator(PropertySet properties) {
      return StringUtils.ifEmpty(properties.getProperty("SeparatorCharacter"), ".");
   }

   public static String sanitizeIdentifier(String identifier) {
      if (StringUtils.isNullOrEmpty(identifier)) {
         return identifier;
      }
      char firstChar = identifier.charAt(0);
      // A leading digit is prefixed, so "1abc" becomes "_1abc" before further identifier cleanup.
      if (firstChar >= '0' && firstChar <= '9') {
         identifier = "_" + identifier;
      }
      return StringUtils.toIdentifier(identifier);
   }

   /**
    * Both the status text and the code must match: "Unauthorized" with 401, or "Forbidden" with
    * 403; any other pairing is false.
    */
   protected boolean isAuthError(String status, int statusCode) {
      return (StringUtils.contains(status, "Unauthorized", true) && statusCode == 401)
            || (StringUtils.contains(status, "Forbidden", true) && statusCode == 403);
   }

   /**
    * Returns the column's "other:internalcolumnname" attribute. It falls back to the given name
    * for a null schema, an unknown column, an empty attribute or a lookup error.
    */
   public static String getInternalColumnName(String columnName, TableSchema schema) {
      if (schema == null || !schema.hasColumn(columnName)) {
         return columnName;
      }
      try {
         SqlParameter column = schema.getColumn(columnName);
         String internalName = column.getAttribute("other:internalcolumnname");
         if (StringUtils.isNullOrEmpty(internalName)) {
            return columnName;
         }
         return internalName;
      } catch (FunctionException e) {
         return columnName;
      }
   }

   /**
    * Orders column names with StringUtils.compare; sortedKeys uses it before moving id to the
    * front.
    */
   class NameComparator implements Comparator<Object> {
      @Override
      public int compare(Object o1, Object o2) {
         return StringUtils.compare((String) o1, (String) o2);
      }
   }

   /**
    * Pairs a column-index map with its column list, keeping the references as passed.
    */
   class SchemaData {
      private HashMap indexMap;
      private Vector columns;

      SchemaData(HashMap indexMap, Vector columns) {
         this.indexMap = indexMap;
         this.columns = columns;
      }

      public HashMap getIndexMap() {
         return indexMap;
      }

      public Vector getColumns() {
         return columns;
      }
   }

   /**
    * The number of documents each combined AVG stands for so far.
    */
   private final Hashtable<FunctionExpression, Long> averageWeights = new Hashtable<FunctionExpression, Long>();
}
